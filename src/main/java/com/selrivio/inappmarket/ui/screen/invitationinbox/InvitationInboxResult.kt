/*
 * Models the inbox screen's outcome as Success or Failed and converts it both ways through a
 * Bundle, and one way into an Intent of extras. toBundle and fromBundle share the private keys, so
 * a Success written by one is read back equal by the other, including a null opponentUid.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import android.content.Intent
import android.os.Bundle
import com.selrivio.inappmarket.ui.navigation.ScreenResult

sealed class InvitationInboxResult : ScreenResult {

    /**
     * True only for Success; Failed reports no successful result.
     */
    override val hasSuccessfulResult: Boolean
        get() = this is Success

    override fun toBundle(): Bundle = Bundle().apply {
        when (val r = this@InvitationInboxResult) {
            is Success -> {
                putBoolean(KEY_SUCCESS, true)
                putString(KEY_ROOM_ID, r.roomId)
                putInt(KEY_GAME_VARIANT, r.gameVariant)
                putString(KEY_OPPONENT_UID, r.opponentUid)
            }
            Failed -> {
                putBoolean(KEY_SUCCESS, false)
            }
        }
    }

    /**
     * Failed yields no Intent; Success uses its own extra names, except opponent_uid, which reuses
     * the Bundle key.
     */
    override fun toLegacyResultIntent(): Intent? = when (val r = this) {
        is Success -> Intent().apply {
            putExtra("match_room_id", r.roomId)
            putExtra("match_game_variant", r.gameVariant)
            putExtra("match_type", 2)
            putExtra(KEY_OPPONENT_UID, r.opponentUid)
        }
        Failed -> null
    }

    companion object {
        fun fromBundle(bundle: Bundle): InvitationInboxResult {
            // A missing flag counts as failure, and a success flag without a room id also degrades
            // to Failed.
            val success = bundle.getBoolean(KEY_SUCCESS, false)
            if (!success) return Failed
            val roomId = bundle.getString(KEY_ROOM_ID) ?: return Failed
            // A missing variant reads back as -1, not 0.
            val variant = bundle.getInt(KEY_GAME_VARIANT, -1)
            val opponentUid = bundle.getString(KEY_OPPONENT_UID)
            return Success(roomId = roomId, gameVariant = variant, opponentUid = opponentUid)
        }

        private const val KEY_SUCCESS = "success"
        private const val KEY_ROOM_ID = "room_id"
        private const val KEY_GAME_VARIANT = "game_variant"
        private const val KEY_OPPONENT_UID = "opponent_uid"

        const val SAVED_STATE_KEY = "screen_result_bundle"
    }

    data class Success(
        val roomId: String,
        val gameVariant: Int,
        val opponentUid: String?,
    ) : InvitationInboxResult()

    data object Failed : InvitationInboxResult()
}
