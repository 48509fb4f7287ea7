/*
 * Plays a whole two-player game on one device through MultiPlayerGamePlayActivity, with
 * GameScreens moving the looper on and making the taps. HomeActivity is set up first so that an ad
 * is ready for the game-start interstitial. The test waits out the toss popup and checks the emoji
 * bubble. It then alternates turns until there is a result: player one plays a searched turn, and
 * player two plays one plain step. Last it checks the result popup, the stored played count, and
 * that the game-end interstitial comes before the screen finishes.
 */
package com.selrivio.bead12.view.activity

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.Player
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.ClassicMoveFinder
import java.util.Random

/** Two people on one device take turns by touch until one of them wins, and the interstitials at its start and end. */
@RunWith(RobolectricTestRunner::class)
class MultiPlayerGamePlayActivityTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * GameScreens keeps games between tests. Clearing them after each test stops played counts and
     * saved games from carrying over into the next one.
     */
    @After
    fun tearDown() = GameScreens.clearGames()

    @Test
    fun afterTheTossBothSidesPlayByTouchAndPlayerOneWinsByCaptures() {
        // home brings the ads up; the new game opens with the game-start interstitial
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Half a second of idle time lets the ads that home requested finish loading before the
        // game screen starts.
        GameScreens.idle(500)
        val screen = GameScreens.start(MultiPlayerGamePlayActivity::class.java).get()
        assertTrue(screen.interstitialShown)
        val board = screen.board!!
        assertTrue(screen.popUpVisible) // who starts
        // 1600 ms of idle time is longer than the toss popup stays up on its own.
        GameScreens.idle(1600)
        assertFalse(screen.popUpVisible) // the toss popup closes itself
        val first = board.firstPlayer
        assertEquals(first, board.currentPlayer)
        // the emoji taunt shows its bubble; a tap on the bubble dismisses it
        screen.binding.emojiButton.performClick()
        GameScreens.idle(500)
        assertTrue(screen.binding.emojiView.isShown)
        screen.binding.emojiView.performClick()
        GameScreens.idle(500)
        assertFalse(screen.binding.emojiView.isShown)

        // player one looks ahead; player two only ever steps (the last step it finds) while it can
        val one = ClassicMoveFinder().apply { random = Random(5) }
        var turns = 0
        // The 300-turn cap stops a game that never ends from hanging the test. In that case the
        // result assertion after the loop fails instead.
        while (board.gameResult == GameResult.IN_PROCESS && turns++ < 300) {
            val side = board.currentPlayer
            if (side == Player.PLAYER_ONE) {
                GameScreens.playTurn(screen, one, 3)
            } else {
                // turns returns every legal turn as a list of steps, and a step array of size 2 is
                // a from/to pair. Player two takes the last option whose first step is such a
                // pair, or otherwise the first option.
                val options = one.turns(board.getPositionStatus(), side.ordinal)
                GameScreens.playMoves(screen, options.lastOrNull { it[0].size == 2 } ?: options.first())
            }
            // Every turn that does not end the game must hand the move to the other side.
            if (board.gameResult == GameResult.IN_PROCESS) assertEquals(side.opponentPlayer(), board.currentPlayer)
        }
        assertEquals(GameResult.PLAYER_ONE_WON, board.gameResult)
        assertEquals(screen.getString(R.string.player_one_won), screen.resultPopup!!.tvTitle.text.toString())
        assertEquals(1, GameVariant.BEAD_12.getLocalMultiPlayerPlayedCount(app))
        // Player two having fewer than 12 beads shows that the win came from captures.
        assertTrue(board.playerTwoBeadCount < 12)

        // "Home" leaves once the game-end interstitial has closed.
        screen.resultPopup!!.btnNegative.performClick()
        // The negative button does not finish the screen straight away. The interstitial loader
        // shows first, and the screen only finishes after a further 500 ms of idle time.
        assertTrue(screen.isShowingAdLoaderView("Interstitial"))
        assertFalse(screen.isFinishing)
        GameScreens.idle(500)
        assertTrue(screen.isFinishing)
    }
}
