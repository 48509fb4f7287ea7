/*
 * Robolectric test of quick-match pairing through the SDK's in-memory online-play fakes. It seeds
 * the server's last-room counter, lets an opponent's room creator make a room and wait, then runs
 * the player's quick-match view model and checks that both sides end up in the same room.
 * OnlinePlay supplies the signed-in player, the game variant and the opponent, and its idle drives
 * the pending work. tearDown resets it so rooms and users do not leak into other tests.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import android.app.Activity
import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.OnlinePlay.idle
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreator
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Quick match pairs the player with a waiting opponent in one room. */
@RunWith(RobolectricTestRunner::class)
class QuickMatchTest {

    @After
    fun tearDown() = OnlinePlay.reset()

    @Test
    fun quickMatchJoinsTheWaitingOpponentsRoom() {
        val me = OnlinePlay.signInPlayer("Alice")
        val variant = OnlinePlay.variant()
        // the server's room counter, then an opponent who found no room and created one (42)
        SDKRemoteDatabaseHelper.lastQuickMatchRoomTable(variant).setValue(41L)
        var opponentsMatch: MatchRoom? = null
        // Only onMatchFound keeps anything: it stores the room the opponent is paired into, which
        // stays null if no pairing happens.
        QuickMatchRoomCreator(null, variant, OnlinePlay.opponent(), object : QuickMatchRoomCreatorCallback {
            override fun emptyRoomExist() = Unit
            override fun timeout() = Unit
            override fun onMatchFound(room: MatchRoom) { opponentsMatch = room }
            override fun onFail() = Unit
        }, 1, 1).createRoom()
        idle()

        // the player's quick-match screen (QuickMatchScreen runs this view model)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = QuickMatchViewModel()
        // init starts the player's search for the same variant on a real activity; idle(3) runs
        // the pending work so the join and the opponent's match callback can complete.
        screen.init(activity, variant)
        idle(3)

        // both sides see one room: the opponent owns it, the player joined it, the first turn is set
        val room = opponentsMatch
        assertNotNull("the opponent was never paired", room)
        // "42" is one past the seeded counter of 41, so the room joined is the opponent's new one.
        assertEquals("42", room!!.roomId)
        assertEquals(me.uid, room.joinerPlayerInfo!!.uid)
        assertNotEquals(MatchRoom.NOT_DECIDED, room.firstTurn)
        // The view state must be Connecting with a matched room, or the cast fails; its game id
        // and first turn equal what the opponent received.
        val matched = (screen.viewState.value as QuickMatchViewState.Connecting).matchedRoom!!
        assertEquals(room.gameId, matched.gameId)
        assertEquals(room.firstTurn, matched.firstTurn)
        // The opponent is labelled by player name rather than by another label kind.
        assertEquals(OpponentLabel.PlayerName("Bob"), (screen.viewState.value as QuickMatchViewState.Connecting).opponentLabel)
    }
}
