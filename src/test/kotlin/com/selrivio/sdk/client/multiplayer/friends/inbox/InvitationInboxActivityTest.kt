/*
 * Creates an invitation room between the signed-in player and the opponent, lets the write settle,
 * then opens the inbox and waits for both names.
 */
package com.selrivio.sdk.client.multiplayer.friends.inbox

import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.testing.OldScreenTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older invitation inbox lists a friend's invitation to the player. */
@RunWith(RobolectricTestRunner::class)
class InvitationInboxActivityTest : OldScreenTest() {

    @Test
    fun aFriendsInvitationIsListed() {
        val me = OnlinePlay.signInPlayer("Alice")
        // The callback ignores every outcome; only the room written to the database matters here.
        InvitationRoomCreator(OnlinePlay.variant(), OnlinePlay.opponent(), me, object : InvitationRoomCreatorCallback {
            override fun onFail() = Unit
            override fun opponentJoined(matchRoom: MatchRoom) = Unit
            override fun opponentOldApp(matchRoom: MatchRoom) = Unit
            override fun roomExpired() = Unit
        }).createRoom(MatchRoom.FIRST_TURN_JOINER)
        // Gives the room write time to land before the inbox reads it.
        OnlinePlay.idle()

        // The inbox is opened on the same variant the room was created for.
        open<InvitationInboxActivity> { putExtra(InvitationInboxActivity.EXTRA_GAME_VARIANT, OnlinePlay.variant()) }
            .awaitTexts("Alice", "Bob")
    }
}
