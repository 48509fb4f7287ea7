/*
 * Holds the create-room outcome, either Success with a room id or Failed. It encodes the outcome
 * two ways: as a Bundle, which fromBundle reads back, and as a result Intent with its own extra
 * names. Decoding falls back to Failed whenever the success flag or the room id is missing.
 */
package com.selrivio.inappmarket.ui.screen.friends

import android.content.Intent
import android.os.Bundle
import com.selrivio.inappmarket.ui.navigation.ScreenResult

sealed class CreateRoomResult : ScreenResult {

    data class Success(
        val roomId: String,
        val gameVariant: Int?,
        val opponentUid: String?
    ) : CreateRoomResult()

    data object Failed : CreateRoomResult()

    override val hasSuccessfulResult: Boolean get() = this is Success

    override fun toBundle(): Bundle = when (this) {
        is Success -> Bundle().apply {
            putBoolean(KEY_SUCCESS, true)
            putString(KEY_ROOM_ID, roomId)
            // The key is written only when gameVariant is non-null. fromBundle checks for the key,
            // so null comes back as null and not as getInt's default of 0.
            gameVariant?.let { putInt(KEY_GAME_VARIANT, it) }
            putString(KEY_OPPONENT_UID, opponentUid)
        }

        Failed -> Bundle().apply { putBoolean(KEY_SUCCESS, false) }
    }

    override fun toLegacyResultIntent(): Intent? = when (this) {
        is Success -> Intent().apply {
            // These extras use their own key names, not the KEY_ constants that toBundle uses.
            putExtra("match_room_id", roomId)
            gameVariant?.let { putExtra("match_game_variant", it) }
            putExtra("match_type", 3)
            putExtra("opponent_uid", opponentUid)
        }

        // Failed produces no result Intent.
        Failed -> null
    }

    companion object {
        const val SAVED_STATE_KEY = "screen_result_bundle"

        private const val KEY_SUCCESS = "success"
        private const val KEY_ROOM_ID = "room_id"
        private const val KEY_GAME_VARIANT = "game_variant"
        private const val KEY_OPPONENT_UID = "opponent_uid"

        fun fromBundle(bundle: Bundle): CreateRoomResult {
            // A missing flag reads as false, so an empty Bundle decodes to Failed.
            val success = bundle.getBoolean(KEY_SUCCESS, false)
            if (!success) return Failed
            // A bundle marked as a success but with no room id also decodes to Failed.
            val roomId = bundle.getString(KEY_ROOM_ID) ?: return Failed
            val gameVariant = bundle.takeIf { it.containsKey(KEY_GAME_VARIANT) }
                ?.getInt(KEY_GAME_VARIANT)
            val opponentUid = bundle.getString(KEY_OPPONENT_UID)
            return Success(
                roomId = roomId,
                gameVariant = gameVariant,
                opponentUid = opponentUid
            )
        }
    }
}
