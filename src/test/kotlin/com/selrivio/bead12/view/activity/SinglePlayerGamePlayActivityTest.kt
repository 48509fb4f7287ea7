/*
 * Plays SinglePlayerGamePlayActivity against the computer through the GameScreens helpers. A
 * fixed-seed ClassicMoveFinder plays player one's turns, and each playTurn also lets the computer
 * reply. One test plays an easy game to its end and checks the result popup, the counters, the
 * stored save, and play-again after the interstitial. Another checks that BEAD_16 builds a
 * VariantBoard whose layout follows its frame and that the computer answers on it. A third checks
 * that a game kept on leaving is offered on home's single-player tab and comes back with the same
 * position and history.
 */
package com.selrivio.bead12.view.activity

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.HomeTab
import com.selrivio.bead12.model.Player
import com.selrivio.bead12.model.PlayerMove
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.AdManager
import unnamed.Bead12Board
import unnamed.Bead16MoveFinder
import unnamed.ClassicMoveFinder
import unnamed.SavedGameDao
import unnamed.VariantBoard
import java.util.Random

/** The game against the computer: the variant picks the board, a left game is resumed from home, the game-end interstitial. */
@RunWith(RobolectricTestRunner::class)
class SinglePlayerGamePlayActivityTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * Clearing games after each test keeps saves, kept games and counters from reaching the next
     * test.
     */
    @After
    fun tearDown() = GameScreens.clearGames()

    /** The local player's moves: a fixed-seed search, so a run is repeatable up to the computer's choices. */
    private val player = ClassicMoveFinder().apply { random = Random(3) }

    /**
     * Counts only the PLAYER_TWO entries in the move history, which are the computer's turns. A
     * rise in the count shows that the computer answered.
     */
    private fun opponentTurns(screen: BaseGamePlayActivity) =
        screen.board!!.moveHistory.count { (it as PlayerMove).player == Player.PLAYER_TWO }

    @Test
    fun aGameOnEasyIsPlayedToAResultWhichIsShownCountedAndStored() {
        // The difficulty is stored before the screen starts, so the new game can use it.
        GameVariant.BEAD_12.setSinglePlayerDifficulty(app, 1)
        val screen = GameScreens.start(SinglePlayerGamePlayActivity::class.java).get()
        val board = screen.board!!
        assertTrue(board is Bead12Board)
        assertEquals(12, board.playerOneBeadCount)
        var turns = 0
        // The 200-turn cap ends the loop in any case. If the game is still running by then, the
        // isGameFinished check below fails.
        while (board.gameResult == GameResult.IN_PROCESS && turns++ < 200) {
            assertEquals(Player.PLAYER_ONE, board.currentPlayer) // the computer has answered
            GameScreens.playTurn(screen, player, 3)
        }
        assertTrue(board.gameResult.isGameFinished())
        assertTrue(opponentTurns(screen) > 0)

        val popup = screen.resultPopup!!
        // The popup title must be exactly the result's own text for this screen.
        assertEquals(board.gameResult.resultText(screen, 1), popup.tvTitle.text.toString())
        assertEquals(View.VISIBLE, screen.binding().popupContainer.visibility)
        // Exactly one of the win, loss and draw counters goes up, so the sum is 1 whatever the
        // outcome.
        assertEquals(1, GameVariant.BEAD_12.totalWinCount(app) + GameVariant.BEAD_12.totalLoseCount(app) + GameVariant.BEAD_12.totalDrawCount(app))
        val saved = SavedGameDao.savedGames().single()
        // A single-player save starts with its own title prefix and is stored with mode 1, along
        // with the final position and result.
        assertTrue(saved.gameTitle, saved.gameTitle.startsWith("B12_CP_"))
        assertEquals(1, saved.gameMode)
        assertArrayEquals(board.getPositionStatus(), saved.gameData.positionStatus)
        assertEquals(board.gameResult, saved.gameData.gameResult)

        // "Play again" waits for the game-end interstitial, then a new game starts.
        popup.btnPositive.performClick()
        GameScreens.settle(screen)
        // The primary interstitial must carry the game-end placement, which shows that this ad ran
        // before the new game.
        assertEquals("GAME_END_AGF_L", AdManager.getInstance().interstitials.primary!!.placement)
        // assertNotSame shows that play-again built a new board instead of resetting the old one.
        assertNotSame(board, screen.board)
        assertEquals(GameResult.IN_PROCESS, screen.board!!.gameResult)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, so a long one wraps
    fun bead16BuildsItsOwnBoardAndTheComputerAnswersOnIt() {
        GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
        val screen = GameScreens.start(SinglePlayerGamePlayActivity::class.java).get()
        val board = screen.board!!
        assertTrue(board is VariantBoard)
        // The variant board has 37 positions and 16 beads a side, against the 25 positions and 12
        // beads of the game above.
        assertEquals(37, board.getPositionStatus().size)
        assertEquals(16, board.playerOneBeadCount)
        assertEquals(16, board.playerTwoBeadCount)
        // a panel that grows (a long name wraps) shrinks the board's frame: the board is laid out anew inside it
        val frame = screen.binding().boardFrame
        val height = frame.height
        screen.binding().tvPlayerTwoName.text = "A name far too long for one line of the panel"
        GameScreens.idle(500)
        // The long name wraps, the panel grows and the frame gets shorter. Every view point must
        // still lie inside the frame's new bounds, and all 32 beads must still be children of the
        // frame.
        assertTrue(frame.height < height)
        assertTrue(board.viewPoints!!.all { it.x in 0f..frame.width.toFloat() && it.y in 0f..frame.height.toFloat() })
        assertEquals(32, board.viewPoints!!.count { it.bead?.parent === frame })

        val before = opponentTurns(screen)
        // The variant's own finder plays one turn. opponentTurns rising by exactly one shows that
        // the computer answered once and handed the turn back.
        GameScreens.playTurn(screen, Bead16MoveFinder(), 1)
        assertEquals(Player.PLAYER_ONE, board.currentPlayer)
        assertEquals(before + 1, opponentTurns(screen))
    }

    @Test
    fun aGameKeptOnLeavingIsOfferedOnHomeAndResumesWhereItStopped() {
        val controller = GameScreens.start(SinglePlayerGamePlayActivity::class.java)
        val screen = controller.get()
        GameScreens.playTurn(screen, player, 1)
        val board = screen.board!!
        // The copy fixes the position as it stands now, whatever the board does to its own array
        // later.
        val position = board.getPositionStatus().copyOf()
        val moves = board.moveHistory.size

        // The menu button opens the exit popup.
        screen.binding().menuButton.performClick()
        screen.exitPopup!!.btnPositive.performClick() // keep it for later
        GameScreens.idle(500)
        assertTrue(screen.isFinishing)
        // Runs the rest of the lifecycle after finish, as the system would, before home is opened.
        controller.pause().stop().destroy()

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The tab button is found by its tag, which is the HomeTab name. Clicking it offers the
        // kept game in home's popup container.
        home.findViewById<LinearLayout>(R.id.ll_home_tabs).findViewWithTag<Button>(HomeTab.SINGLE_PLAYER.name).performClick()
        GameScreens.viewWithText(home.findViewById(R.id.home_popup_container), home.getString(R.string.resume))!!.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(SinglePlayerGamePlayActivity::class.java.name, next.component!!.className)

        // Starting from home's intent must restore the kept game: the same position, the same
        // number of moves, player one to move, and a bead count that matches the pieces on the
        // board.
        val resumed = GameScreens.start(SinglePlayerGamePlayActivity::class.java, next).get()
        val again = resumed.board!!
        assertArrayEquals(position, again.getPositionStatus())
        assertEquals(moves, again.moveHistory.size)
        assertEquals(Player.PLAYER_ONE, again.currentPlayer)
        assertEquals(position.count { it == Player.PLAYER_ONE.ordinal }, again.playerOneBeadCount)
    }
}
