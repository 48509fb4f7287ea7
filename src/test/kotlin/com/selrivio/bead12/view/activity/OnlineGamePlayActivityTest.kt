package com.selrivio.bead12.view.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.OnlineGameDataV2
import com.selrivio.bead12.model.Player
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.client.multiplayer.OnlinePlay
import com.selrivio.sdk.client.multiplayer.OnlinePlay.idle
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV4
import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.entity.SDKGameResultMethod
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigKeys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.OnlineGamePlayCallback

/**
 * The online game against a second client in the same database tree. The opponent
 * plays through its own GamePlayManagerV4 (the owner of a quick-match room who moves first); the
 * player's screen is OnlineGamePlayActivity as GameLauncher starts it.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineGamePlayActivityTest {

    /** The opponent client's side of the game. */
    private class OpponentClient : GamePlayCallback {
        var ready = false
        val movesReceived = ArrayList<String>()
        var emojiReceived: EmojiChat? = null
        override fun onChatMessageReceived(chatMessage: String) = Unit
        override fun onEmojiSent(emojiChat: EmojiChat) = Unit
        override fun onEmojiReceived(emojiChat: EmojiChat) { emojiReceived = emojiChat }
        override fun quitGame() = Unit
        override fun onMoveSent() = Unit
        override fun onMoveReceived(message: String) { movesReceived.add(message) }
        override fun onTimeout() = Unit
        override fun onError() = Unit
        override fun onTick(millisUntilFinished: Long) = Unit
        override fun opponentLeft() = Unit
        override fun onNetworkLost() = Unit
        override fun onDrawRequestReceived(drawMethod: SDKGameResultMethod) = Unit
        override fun onDrawRequestDeclined() = Unit
        override fun opponentReady() { ready = true }
    }

    @get:Rule val compose = createEmptyComposeRule()

    @After
    fun tearDown() {
        OnlinePlay.reset()
        FirebaseRemoteConfig.resetForTests()
    }

    /** The opponent's quick-match room of [variant] joined by the player, and the player's game screen on it. */
    private fun startGame(variant: Int = OnlinePlay.variant(), opponentClient: OpponentClient = OpponentClient(), opponentStarts: Boolean = true): Pair<OnlineGamePlayActivity, GamePlayManagerV4> {
        val room = MatchRoom(OnlinePlay.opponent(), "42", SDKRemoteDatabaseHelper.gameRoomTable().push().key!!, variant, null)
        room.joinerPlayerInfo = OnlinePlay.signInPlayer("Alice")
        room.decideTurn(MatchRoom.FIRST_TURN_OWNER)
        MultiPlayerDataCache.getInstance().setCurrentMatchRoom(OnlinePlay.app, room)
        val opponent = GamePlayManagerV4(Robolectric.buildActivity(Activity::class.java).setup().get(), "opponent-uid", room, opponentClient)
        if (opponentStarts) opponent.startGame()
        val intent = Intent(OnlinePlay.app, OnlineGamePlayActivity::class.java)
            .putExtra("match_type", 1).putExtra("match_room_id", "42")
            .putExtra("opponent_uid", "opponent-uid").putExtra("room_owner", false)
        val game = Robolectric.buildActivity(OnlineGamePlayActivity::class.java, intent).setup().get()
        idle(3)
        return game to opponent
    }

    private fun move(vararg steps: IntArray, draw: Boolean = false): String =
        Gson().toJson(OnlineGameDataV2().apply { m = arrayListOf(*steps); d = draw })

    @Test
    fun opponentsMovesArriveOnTheBoardAndAFinishedMatchIsStored() {
        val variant = OnlinePlay.variant()
        val opponentClient = OpponentClient()
        val (game, opponent) = startGame(variant, opponentClient)

        val board = game.board!!
        assertTrue("the two clients never met in the room", opponentClient.ready)
        assertEquals(GameResult.IN_PROCESS, board.gameResult)
        assertEquals(Player.PLAYER_TWO, board.currentPlayer)

        // the opponent steps 17 -> 12 on its side of the board, which is 7 -> 12 on the player's
        opponent.sendMove(move(intArrayOf(17, 12)))
        idle(3)
        assertEquals(Player.PLAYER_TWO.ordinal, board.positionStatus[12])
        assertEquals(Player.NONE.ordinal, board.positionStatus[7])
        assertEquals(Player.PLAYER_ONE, board.currentPlayer)

        // the opponent agrees a draw; the match ends and its result is kept for the result list
        opponent.sendMove(move(draw = true))
        idle(3)
        assertEquals(GameResult.DRAW, board.gameResult)
        val results = PlayerDao.onlineMatchResultList(variant, false)
        assertEquals(1, results.size)
        assertEquals("Bob", results[0].opponentPlayerName)
        assertEquals(SDKGameResult.DRAW, results[0].gameResult)
    }

    @Test
    fun newGameAfterTheMatchWaitsForTheGameEndInterstitial() {
        val (game, opponent) = startGame()
        opponent.sendMove(move(draw = true))
        idle(3)

        // "new game" on the result popup shows the interstitial (the stand-in's ad loaded with the
        // screen); the screen goes on to the next match only once the ad has closed.
        game.resultPopupBinding!!.btnSecondary.performClick()
        assertTrue(game.isShowingAdLoaderView("Interstitial"))
        assertFalse(game.isFinishing)
        idle(1)
        assertTrue(game.interstitialShown)
        assertFalse(game.isShowingAdLoaderView())
        assertTrue(game.isFinishing)
    }

    @Test
    fun anEmojiPickedInThePickerReachesTheOpponent() {
        val opponentClient = OpponentClient()
        val (game, _) = startGame(opponentClient = opponentClient)
        // the online bar is on screen, the local game's undo is not
        assertTrue(game.binding().ivEmojiChat.isShown)
        assertFalse(game.binding().undoButton.isShown)
        game.binding().ivEmojiChat.performClick()
        idle(1)
        val emoji = EmojiChat.emojiChats(110).first()
        compose.onNodeWithText(emoji.chat()).performClick()
        // the picker folds away (Compose's clock), then hands the emoji on to the game manager
        compose.mainClock.advanceTimeBy(1000)
        idle(3)
        assertEquals(emoji, opponentClient.emojiReceived)
        // the page's popups (draw offers, results) show again once the picker has gone
        assertEquals(1f, game.binding().popupContainer.alpha)
    }

    @Test
    fun anEmojiWithoutAnAnimationShowsItsOwnCharacterAfterAnAnimatedOne() {
        val (game, opponent) = startGame()
        val bubble = game.binding().opponentEmojiView
        opponent.sendChatMessage(EmojiChat.ANGRY_EMOJI.description())
        idle(1)
        assertTrue(bubble.getChildAt(0).isShown)
        // the shushing face has no Lottie asset: the angry face's animation goes, its character shows
        opponent.sendChatMessage(EmojiChat.SHUSHING_EMOJI.description())
        idle(1)
        assertFalse(bubble.getChildAt(0).isShown)
        val character = bubble.getChildAt(1) as TextView
        assertTrue(character.isShown)
        assertEquals(EmojiChat.SHUSHING_EMOJI.chat(), character.text.toString())
    }

    @Test
    fun aBead12RoomGetsABead12BoardWhateverVariantIsStored() {
        GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
        val (game, _) = startGame(GameVariant.BEAD_12.id())
        assertEquals(GameVariant.BEAD_12, game.board!!.gameVariant())
    }

    @Test
    fun anOpponentWhoNeverOpensTheRoomEndsTheWaitingScreen() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>(SDKRemoteConfigKeys.KEY_ONLINE_MATCH_WAIT_TIME to 1000))
        // the opponent has the first turn but its client never creates the game room
        val (game, _) = startGame(opponentStarts = false)
        idle(4)
        assertEquals(GameResult.NONE, game.board!!.gameResult)
        assertTrue(game.isFinishing)
    }

    @Test
    fun aLossOnTimeIsKeptInTheOnlineResults() {
        val (game, _) = startGame()
        // the third automatic move was used up: the next timeout loses the game
        game.board!!.spareCounter = 3
        OnlineGamePlayCallback(game).onTimeout()
        idle(1)
        assertEquals(GameResult.PLAYER_TWO_WON, game.board!!.gameResult)
        assertEquals(SDKGameResult.LOSE, PlayerDao.onlineMatchResultList(OnlinePlay.variant(), false).single().gameResult)
    }
}
