/*
 * Keeps one process-wide current match room in a volatile field and mirrors its id and game
 * variant into a preference as JSON. Setting a room overwrites both. Reading returns only the
 * in-memory value, which is empty again after a process restart even though the preference
 * remains.
 */
package com.selrivio.sdk.client.multiplayer

import android.content.Context
import com.google.gson.Gson
import com.selrivio.sdk.entity.CachedRoom
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.utils.PrefDao

/**
 * The match room the player is about to play (quick match, shared or invitation room). It is kept in
 * memory for the game screen and, as a [CachedRoom], in the preference that
 * SelriVioSDK.deleteExpiredRooms reads to delete a quick-match room left behind.
 */
class MultiPlayerDataCache private constructor() {

    @Volatile
    private var currentMatchRoom: MatchRoom? = null

    fun getCurrentMatchRoom(): MatchRoom? = currentMatchRoom

    /** Null clears both the room and its saved preference. */
    fun setCurrentMatchRoom(context: Context, matchRoom: MatchRoom?) {
        currentMatchRoom = matchRoom
        val roomId = matchRoom?.roomId
        // A room with a null roomId is kept in memory but writes null to the preference, as a
        // cleared room does.
        PrefDao.saveStringVal(
            context,
            PREF_LAST_QUICK_MATCH_ROOM,
            if (roomId == null) null else Gson().toJson(CachedRoom(roomId, matchRoom.gameVariant)),
        )
    }

    companion object {
        private const val PREF_LAST_QUICK_MATCH_ROOM = "pref_last_saved_quick_match_room"
        private val instance = MultiPlayerDataCache()

        @JvmStatic
        fun getInstance(): MultiPlayerDataCache = instance
    }
}
