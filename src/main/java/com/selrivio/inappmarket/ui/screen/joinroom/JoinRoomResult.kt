/*
 * Models the outcome of joining a room: a success carrying room id, game variant and optional
 * opponent uid, or a failure. toBundle and fromBundle round-trip it through the private keys
 * above. toLegacyResultIntent instead writes separately named extras and returns no intent for a
 * failure.
 */
package com.selrivio.inappmarket.ui.screen.joinroom

import android.content.Intent
import android.os.Bundle
import com.selrivio.inappmarket.ui.navigation.ScreenResult

private const val KEY_SUCCESS = "success"
private const val KEY_ROOM_ID = "room_id"
private const val KEY_GAME_VARIANT = "game_variant"
private const val KEY_OPPONENT_UID = "opponent_uid"

sealed class JoinRoomResult : ScreenResult {

    data class Success(
        val roomId: String,
        val gameVariant: Int,
        val opponentUid: String?
    ) : JoinRoomResult()

    data object Failed : JoinRoomResult()

    /**
     * Failed writes only the false success flag, which fromBundle reads back as Failed.
     */
    override fun toBundle(): Bundle = Bundle().apply {
        when (val result = this@JoinRoomResult) {

            is Success -> {
                putBoolean(KEY_SUCCESS, true)
                putString(KEY_ROOM_ID, result.roomId)
                putInt(KEY_GAME_VARIANT, result.gameVariant)
                putString(KEY_OPPONENT_UID, result.opponentUid)
            }

            Failed -> {
                putBoolean(KEY_SUCCESS, false)
            }
        }
    }

    /**
     * Uses its own extra names, not the bundle keys, and always sets match_type to 2 for a
     * success.
     */
    override fun toLegacyResultIntent(): Intent? = when (this@JoinRoomResult) {
        is Success -> {
            Intent().apply {
                putExtra("match_room_id", roomId)
                putExtra("match_game_variant", gameVariant)
                putExtra("match_type", 2)
                putExtra("opponent_uid", opponentUid)
            }
        }

        is Failed -> null
    }

    override val hasSuccessfulResult: Boolean
        get() = this is Success

    companion object {
        const val SAVED_STATE_KEY = "screen_result_bundle"

        fun fromBundle(bundle: Bundle): JoinRoomResult {
            // A missing flag defaults to false, so an empty bundle decodes as Failed.
            if (!bundle.getBoolean(KEY_SUCCESS, false)) return Failed

            // A true flag with no room id still yields Failed.
            val roomId = bundle.getString(KEY_ROOM_ID) ?: return Failed

            // A missing variant becomes -1 instead of causing a failure.
            val gameVariant = bundle.getInt(KEY_GAME_VARIANT, -1)
            val opponentUid = bundle.getString(KEY_OPPONENT_UID)

            return Success(
                roomId = roomId,
                gameVariant = gameVariant,
                opponentUid = opponentUid
            )
        }
    }
}
