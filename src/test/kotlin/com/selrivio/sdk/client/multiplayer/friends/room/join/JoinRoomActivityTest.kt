/*
 * Tests the older View-based JoinRoomActivity against a room that a friend shares through
 * SharableRoomCreator. The helper signs Alice in and records the code and any join request from
 * the creator's callbacks. One test opens the screen with the code as an extra, then waits for
 * both names and an OK result carrying the owner's uid. The other types the code, taps join and
 * backs out at once, and expects no join request to reach the friend.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.join

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.selrivio.sdk.R
import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.testing.OldScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The older join-room screen joins a friend's shared room by its code and returns the match. */
@RunWith(RobolectricTestRunner::class)
class JoinRoomActivityTest : OldScreenTest() {

    /**
     * These stay null until the creator's callbacks fill them; a null requestedBy means no join
     * request reached the friend's room.
     */
    private var code: String? = null
    private var requestedBy: PlayerInfo? = null

    /** Alice signs in and the friend Bob shares a room; its code arrives in [code]. */
    private fun friendSharesARoom() {
        OnlinePlay.signInPlayer("Alice")
        SharableRoomCreator(OnlinePlay.variant(), OnlinePlay.opponent(), object : SharableRoomCreatorCallback {
            override fun onFail() = Unit
            override fun onRoomIdGenerateFailed() = Unit
            override fun onRoomIdGenerateSuccess(roomId: String) { code = roomId }
            override fun opponentRequested(opponent: PlayerInfo) { requestedBy = opponent }
            override fun opponentJoined(matchRoom: MatchRoom) = Unit
            override fun opponentOldApp(matchRoom: MatchRoom) = Unit
            override fun roomExpired() = Unit
        }).createRoom()
        OnlinePlay.idle()
        assertNotNull("the friend got no code", code)
    }

    @Test
    fun joiningBySharedCodeShowsTheFriendAndReturnsTheMatch() {
        friendSharesARoom()

        // The code comes in as an extra, so the screen looks the room up without any typing.
        val screen = open<JoinRoomActivity>(JoinRoomActivity.joinRoomIntent(app, 9013)
            .putExtra(JoinRoomActivity.EXTRA_MATCH_ROOM_ID, code))
        screen.awaitTexts("Alice", "Bob")
        val result = screen.awaitResult()
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // "opponent-uid" is the uid of the friend who owns the shared room.
        assertEquals("opponent-uid", result.resultData.getStringExtra("opponent_uid"))
    }

    @Test
    fun backDuringTheRoomLookupLeavesTheFriendsRoomUnclaimed() {
        friendSharesARoom()
        // Here the screen opens without the code extra, so the code has to be typed into the
        // field.
        val screen = Robolectric.buildActivity(JoinRoomActivity::class.java, JoinRoomActivity.joinRoomIntent(app, 9013)).setup()
        // The code is typed and joined, and back comes before the room lookup answers.
        screen.get().findViewById<EditText>(R.id.et_enter_room_id).setText(code)
        screen.get().findViewById<View>(R.id.tv_join_room_cta).performClick()
        screen.get().onBackPressed()
        // Back and the whole pause, stop and destroy sequence run before idle, so the room lookup
        // can only answer after the screen is gone.
        screen.pause().stop().destroy()
        OnlinePlay.idle()
        assertNull("the closed screen still asked to join", requestedBy)
    }
}
