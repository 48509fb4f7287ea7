/*
 * The opponent creates an invitation room for the signed-in player through InvitationRoomCreator.
 * The inbox view model must then list it as its only invitation. Accepting it through
 * JoinRoomViewModel must start a game for both sides with the first turn the inviter chose and
 * with one shared gameId.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomViewModel
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomViewState
import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.OnlinePlay.idle
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A friend's invitation appears in the player's inbox; accepting it joins the friend's room. */
@RunWith(RobolectricTestRunner::class)
class InvitationInboxTest {

    @After
    fun tearDown() = OnlinePlay.reset()

    @Test
    fun anInvitationShowsInTheInboxAndAcceptingItJoinsTheRoom() {
        val me = OnlinePlay.signInPlayer("Alice")
        val inbox = InvitationInboxViewModel()
        inbox.init(OnlinePlay.variant(), null)
        idle()
        // Before any invitation exists, the loaded inbox reports the NoInvitations empty state.
        assertEquals(EmptyState.NoInvitations, (inbox.viewState.value as InvitationInboxViewState.Loaded).emptyState)

        var friendsGame: MatchRoom? = null
        // The opponent is the owner and the signed-in player is the one invited. Only
        // opponentJoined records anything.
        InvitationRoomCreator(OnlinePlay.variant(), OnlinePlay.opponent(), me, object : InvitationRoomCreatorCallback {
            override fun onFail() = Unit
            override fun opponentJoined(matchRoom: MatchRoom) { friendsGame = matchRoom }
            override fun opponentOldApp(matchRoom: MatchRoom) = Unit
            override fun roomExpired() = Unit
        }).createRoom(MatchRoom.FIRST_TURN_JOINER)
        idle()

        // single fails if the inbox lists no invitation or more than one.
        val row = (inbox.viewState.value as InvitationInboxViewState.Loaded).invitations.single()
        assertEquals("Bob", row.ownerName)

        // accepting opens the join screen for that room (JoinRoomScreen with request code 9014)
        val join = JoinRoomViewModel()
        join.joinInvitationRoom(row.matchRoom.roomId, row.matchRoom.gameVariant)
        idle(2)

        val start = join.viewState.value as JoinRoomViewState.StartGame
        assertEquals(me.uid, start.room.joinerPlayerInfo!!.uid)
        // The joiner keeps the first turn that was set when the room was created, rather than
        // deciding it again.
        assertEquals(MatchRoom.FIRST_TURN_JOINER, start.room.firstTurn)
        assertNotNull("the inviter never saw the player join", friendsGame)
        assertEquals(start.room.gameId, friendsGame!!.gameId)
    }
}
