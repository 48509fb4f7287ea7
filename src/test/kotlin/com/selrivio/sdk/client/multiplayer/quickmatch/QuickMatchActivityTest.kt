/*
 * Seeds the quick-match room counter and has the opponent create a waiting room. It then opens the
 * quick-match screen, which must find that room, show both names, and finish with the room's id
 * and the opponent's uid.
 */
package com.selrivio.sdk.client.multiplayer.quickmatch

import android.app.Activity
import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreator
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.testing.OldScreenTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older quick-match screen finds a waiting opponent's room, shows both players and returns the match. */
@RunWith(RobolectricTestRunner::class)
class QuickMatchActivityTest : OldScreenTest() {

    @Test
    fun theWaitingRoomShowsTheOpponentFoundAndReturnsTheMatch() {
        OnlinePlay.signInPlayer("Alice")
        val variant = OnlinePlay.variant()
        // the server's room counter, then an opponent who found no room and created one (42)
        SDKRemoteDatabaseHelper.lastQuickMatchRoomTable(variant).setValue(41L)
        // The callback ignores every outcome; only the waiting room in the database matters.
        QuickMatchRoomCreator(null, variant, OnlinePlay.opponent(), object : QuickMatchRoomCreatorCallback {
            override fun emptyRoomExist() = Unit
            override fun timeout() = Unit
            override fun onMatchFound(room: MatchRoom) = Unit
            override fun onFail() = Unit
        }, 1, 1).createRoom()
        // Lets the room be written before the screen looks for one.
        OnlinePlay.idle()

        val screen = open<QuickMatchActivity> { putExtra(QuickMatchActivity.EXTRA_GAME_VARIANT, variant) }
        screen.awaitTexts("Alice", "Bob")
        val result = screen.awaitResult()
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The room id is the counter value plus one: 41 + 1 = 42.
        assertEquals("42", result.resultData.getStringExtra("match_room_id"))
        // The uid of the opponent who created the room.
        assertEquals("opponent-uid", result.resultData.getStringExtra("opponent_uid"))
    }
}
