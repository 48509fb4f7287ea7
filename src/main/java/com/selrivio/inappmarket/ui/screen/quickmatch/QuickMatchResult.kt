/*
 * Carries a quick-match screen's outcome as either a matched room or a failure. It converts the
 * outcome to a Bundle for saved state and back, or to an Intent for older callers. toBundle and
 * fromBundle share the private keys, so a written Success reads back equal, while Failed yields no
 * Intent.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import android.content.Intent
import android.os.Bundle
import com.selrivio.inappmarket.ui.navigation.ScreenResult

sealed class QuickMatchResult : ScreenResult {

    data class Success(
        val roomId: String,
        val gameVariant: Int,
        val opponentUid: String?,
        val isRoomOwner: Boolean,
    ) : QuickMatchResult()

    data object Failed : QuickMatchResult()

    override val hasSuccessfulResult: Boolean
        get() = this is Success

    override fun toBundle(): Bundle = Bundle().apply {
        when (val result = this@QuickMatchResult) {
            is Success -> {
                putBoolean(KEY_SUCCESS, true)
                putString(KEY_ROOM_ID, result.roomId)
                putInt(KEY_GAME_VARIANT, result.gameVariant)
                putString(KEY_OPPONENT_UID, result.opponentUid)
                putBoolean(KEY_ROOM_OWNER, result.isRoomOwner)
            }
            // Only the flag is stored, so fromBundle turns this back into Failed.
            Failed -> putBoolean(KEY_SUCCESS, false)
        }
    }

    override fun toLegacyResultIntent(): Intent? = when (val result = this@QuickMatchResult) {
        is Success -> Intent().apply {
            // The Intent uses its own literal keys, not the companion's Bundle keys.
            putExtra("match_type", 1)
            putExtra("match_room_id", result.roomId)
            putExtra("match_game_variant", result.gameVariant)
            putExtra("opponent_uid", result.opponentUid)
            putExtra("room_owner", result.isRoomOwner)
        }
        Failed -> null // No legacy result intent on failure
    }

    companion object {
        const val SAVED_STATE_KEY = "screen_result_bundle"

        private const val KEY_SUCCESS = "success"
        private const val KEY_ROOM_ID = "room_id"
        private const val KEY_GAME_VARIANT = "game_variant"
        private const val KEY_OPPONENT_UID = "opponent_uid"
        private const val KEY_ROOM_OWNER = "room_owner"

        fun fromBundle(bundle: Bundle): QuickMatchResult {
            // A missing flag defaults to false, so an empty Bundle reads as Failed.
            val success = bundle.getBoolean(KEY_SUCCESS, false)
            if (!success) return Failed
            // A success flag without a room id still reads as Failed.
            val roomId = bundle.getString(KEY_ROOM_ID) ?: return Failed
            // If the variant key is absent, getInt gives 0.
            return Success(
                roomId = roomId,
                gameVariant = bundle.getInt(KEY_GAME_VARIANT),
                opponentUid = bundle.getString(KEY_OPPONENT_UID),
                isRoomOwner = bundle.getBoolean(KEY_ROOM_OWNER, false),
            )
        }
    }
}
