/*
 * The opponent creates a shareable room, and its code arrives through the success callback. After
 * idling, the join screen opens with that code, shows both players and finishes with the
 * opponent's uid. The room must exist and the code must be known before the screen opens, which
 * the assert on the code checks.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.join

import android.app.Activity
import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.testing.OldScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older join-room screen joins a friend's shared room by its code and returns the match. */
@RunWith(RobolectricTestRunner::class)
class JoinRoomActivityTest : OldScreenTest() {

    @Test
    fun joiningBySharedCodeShowsTheFriendAndReturnsTheMatch() {
        OnlinePlay.signInPlayer("Alice")
        // Set from the callback; it stays null if no room code was generated.
        var code: String? = null
        SharableRoomCreator(OnlinePlay.variant(), OnlinePlay.opponent(), object : SharableRoomCreatorCallback {
            override fun onFail() = Unit
            override fun onRoomIdGenerateFailed() = Unit
            override fun onRoomIdGenerateSuccess(roomId: String) { code = roomId }
            override fun opponentRequested(opponent: PlayerInfo) = Unit
            override fun opponentJoined(matchRoom: MatchRoom) = Unit
            override fun opponentOldApp(matchRoom: MatchRoom) = Unit
            override fun roomExpired() = Unit
        }).createRoom()
        // Lets the room creation finish so the code is set.
        OnlinePlay.idle()
        assertNotNull("the friend got no code", code)

        // The code goes in as the match room id extra.
        val screen = open<JoinRoomActivity>(JoinRoomActivity.joinRoomIntent(app, 9013)
            .putExtra(JoinRoomActivity.EXTRA_MATCH_ROOM_ID, code))
        screen.awaitTexts("Alice", "Bob")
        // Waits for the screen to finish with its result.
        val result = screen.awaitResult()
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result names the opponent who created the room.
        assertEquals("opponent-uid", result.resultData.getStringExtra("opponent_uid"))
    }
}
