package com.selrivio.inappmarket.ui.screen.joinroom

import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.OnlinePlay.idle
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J12: the player joins a friend's room by the code the friend shared; a wrong code fails. */
@RunWith(RobolectricTestRunner::class)
class JoinRoomTest {

    @After
    fun tearDown() = OnlinePlay.reset()

    @Test
    fun joiningByTheSharedCodeStartsTheGameAndAWrongCodeFails() {
        val me = OnlinePlay.signInPlayer("Alice")
        var code: String? = null
        var friendsGame: MatchRoom? = null
        SharableRoomCreator(OnlinePlay.variant(), OnlinePlay.opponent(), object : SharableRoomCreatorCallback {
            override fun onFail() = Unit
            override fun onRoomIdGenerateFailed() = Unit
            override fun onRoomIdGenerateSuccess(roomId: String) { code = roomId }
            override fun opponentRequested(opponent: PlayerInfo) = Unit
            override fun opponentJoined(matchRoom: MatchRoom) { friendsGame = matchRoom }
            override fun opponentOldApp(matchRoom: MatchRoom) = Unit
            override fun roomExpired() = Unit
        }).createRoom()
        idle()
        assertNotNull("the friend got no code", code)

        val wrong = JoinRoomViewModel()
        wrong.joinSharedRoom(if (code == "12345678") "87654321" else "12345678")
        val screen = JoinRoomViewModel()
        screen.joinSharedRoom(code!!)
        idle(2)

        assertEquals(JoinRoomViewState.Failed, wrong.viewState.value)
        val start = screen.viewState.value as JoinRoomViewState.StartGame
        assertEquals("opponent-uid", start.room.ownerPlayerInfo.uid)
        assertEquals(me.uid, start.room.joinerPlayerInfo!!.uid)
        assertNotEquals(MatchRoom.NOT_DECIDED, start.room.firstTurn)
        assertEquals(start.room.gameId, friendsGame!!.gameId)
    }
}
