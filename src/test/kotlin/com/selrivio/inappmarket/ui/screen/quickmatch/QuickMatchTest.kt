package com.selrivio.inappmarket.ui.screen.quickmatch

import android.content.Intent
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.OnlinePlay.idle
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreator
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J9: quick match pairs the player with a waiting opponent in one room and opens the online game. */
@RunWith(RobolectricTestRunner::class)
class QuickMatchTest {

    @After
    fun tearDown() = OnlinePlay.reset()

    @Test
    fun quickMatchJoinsTheWaitingOpponentsRoomAndStartsTheGame() {
        val me = OnlinePlay.signInPlayer("Alice")
        val variant = OnlinePlay.variant()
        // the server's room counter, then an opponent who found no room and created one (42)
        SDKRemoteDatabaseHelper.lastQuickMatchRoomTable(variant).setValue(41L)
        var opponentsMatch: MatchRoom? = null
        QuickMatchRoomCreator(null, variant, OnlinePlay.opponent(), object : QuickMatchRoomCreatorCallback {
            override fun emptyRoomExist() = Unit
            override fun timeout() = Unit
            override fun onMatchFound(room: MatchRoom) { opponentsMatch = room }
            override fun onFail() = Unit
        }, 1, 1).createRoom()
        idle()

        val intent = Intent(OnlinePlay.app, SdkNavHostActivity::class.java)
            .putExtra(SdkNavHostActivity.START_ROUTE_EXTRA, QuickMatchScreen.routeFor(variant))
        val host = Robolectric.buildActivity(SdkNavHostActivity::class.java, intent).setup().get()
        idle(4)

        // both sides see one room: the opponent owns it, the player joined it, the first turn is set
        val room = opponentsMatch
        assertNotNull("the opponent was never paired", room)
        assertEquals("42", room!!.roomId)
        assertEquals(me.uid, room.joinerPlayerInfo!!.uid)
        assertNotEquals(MatchRoom.NOT_DECIDED, room.firstTurn)
        assertEquals(room.gameId, MultiPlayerDataCache.getInstance().getCurrentMatchRoom()!!.gameId)

        val game = shadowOf(host).nextStartedActivity
        assertEquals(OnlineGamePlayActivity::class.java.name, game!!.component!!.className)
        assertEquals("42", game.getStringExtra("match_room_id"))
        assertEquals("opponent-uid", game.getStringExtra("opponent_uid"))
        assertFalse(game.getBooleanExtra("room_owner", true))
    }
}
