/*
 * The signed-in player creates a room through CreateRoomViewModel and gets a shareable code and
 * link. The opponent then reads the shared room under that code from the remote database and joins
 * it with SharedRoomJoiner. After settling, both sides must have reached a started game with the
 * same gameId. OnlinePlay.reset in tearDown clears the signed-in players and rooms.
 */
package com.selrivio.inappmarket.ui.screen.createroom

import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.OnlinePlay.idle
import com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom.SharedRoomJoiner
import com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom.SharedRoomJoinerCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Creating a room shows a code and a link to share; a friend who uses the code starts the game. */
@RunWith(RobolectricTestRunner::class)
class CreateRoomTest {

    @After
    fun tearDown() = OnlinePlay.reset()

    @Test
    fun createdRoomHasAShareableCodeThatAFriendJoins() {
        val me = OnlinePlay.signInPlayer("Alice")
        val screen = CreateRoomViewModel()
        screen.init(OnlinePlay.variant(), null, Int.MIN_VALUE, false)
        idle()

        val waiting = screen.viewState.value as CreateRoomViewState.WaitingForOpponent
        val card = waiting.shareCard as WaitingShareCardState.Sharing
        // The value itself is passed as the failure message, so a bad code or link shows up in the
        // assertion error.
        assertTrue(card.roomId, card.roomId.matches(Regex("\\d{8}")))
        assertTrue(card.shareUrl, card.shareUrl.endsWith("/join?rid=${card.roomId}"))

        // the friend types the code: the joiner reads the room under it and asks to join
        var friendsGame: MatchRoom? = null
        // The read is asynchronous. Its listener runs only when idle lets the pending work go
        // ahead.
        SDKRemoteDatabaseHelper.getSharedMatchRoomRef(card.roomId).get().addOnSuccessListener { snapshot ->
            val room = snapshot.getValue(MatchRoom::class.java)!!
            SharedRoomJoiner(room, OnlinePlay.opponent(), object : SharedRoomJoinerCallback {
                override fun onFail() = Unit
                override fun declined() = Unit
                override fun startGame(room: MatchRoom) { friendsGame = room }
            }).joinRoom(card.roomId)
        }
        // The join needs the opponent's request and the owner's reply to go through before the
        // owner's state can be read.
        idle(2)

        val start = screen.viewState.value as CreateRoomViewState.StartGame
        assertEquals(me.uid, start.room.ownerPlayerInfo.uid)
        // The joiner's uid is the one OnlinePlay.opponent carries.
        assertEquals("opponent-uid", start.room.joinerPlayerInfo!!.uid)
        // The first turn must have been decided by the time the game starts.
        assertNotEquals(MatchRoom.NOT_DECIDED, start.room.firstTurn)
        assertNotNull("the friend's side never started", friendsGame)
        assertEquals(start.room.gameId, friendsGame!!.gameId)
    }
}
