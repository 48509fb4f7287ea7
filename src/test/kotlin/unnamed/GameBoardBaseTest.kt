/*
 * Tests the board rules through a real MultiPlayerGamePlayActivity rather than a bare board.
 * screen() starts the activity and idles past the toss popup. position() overwrites the board's
 * state in place with a chosen layout of the 25 points, clears the history and the no-capture
 * count, then redraws and starts the turn. Tests then call the board's checks and applyMove
 * directly or tap points on screen, and use GameScreens.settle to let the screen react before
 * checking popups. Games and remote-config defaults are cleared after each test.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.Player
import com.selrivio.bead12.model.PlayerMove
import com.selrivio.bead12.view.activity.GameScreens
import com.selrivio.bead12.view.activity.MultiPlayerGamePlayActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of GameBoardBase on the Bead 12 board of a two-player screen. */
@RunWith(RobolectricTestRunner::class)
class GameBoardBaseTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        GameScreens.clearGames()
        FirebaseRemoteConfig.resetForTests()
    }

    private fun screen(): MultiPlayerGamePlayActivity {
        val screen = GameScreens.start(MultiPlayerGamePlayActivity::class.java).get()
        GameScreens.idle(1600) // the toss popup
        return screen
    }

    /** Puts [ones] and [twos] on the board with [turn] to move, as a fresh game. */
    private fun MultiPlayerGamePlayActivity.position(ones: IntArray, twos: IntArray, turn: Player = Player.PLAYER_ONE): GameBoard {
        val b = board!!
        // Points not listed stay 0, and listed points get their player's ordinal. Twos are written
        // after ones, so a point named in both lists goes to player two.
        b.positionStatus = IntArray(25).also { p ->
            ones.forEach { p[it] = Player.PLAYER_ONE.ordinal }
            twos.forEach { p[it] = Player.PLAYER_TWO.ordinal }
        }
        // The counts agree with the layout only when ones and twos name distinct points.
        b.playerOneBeadCount = ones.size
        b.playerTwoBeadCount = twos.size
        b.currentPlayer = turn
        b.moveHistory.clear()
        // Reset so that a no-capture count or history from an earlier game on this screen cannot
        // leak into the new position.
        b.movesSinceCapture = 0
        redrawBeads()
        // Called after redrawing, so the turn starts from the new layout.
        startTurn()
        return b
    }

    @Test
    fun stepsFollowTheLinesAndACaptureChainKeepsTheTurn() {
        // Points are numbered row by row on a 5 x 5 grid. Point 20 is row 4, column 0 (sum 4,
        // even), so its diagonal to 16 exists. Point 21 is row 4, column 1 (sum 5), so it has no
        // diagonal.
        val b = screen().position(intArrayOf(10, 20, 21), intArrayOf(6, 8, 24))
        assertTrue(b.canMoveTo(10, 11))
        assertFalse(b.canMoveTo(10, 12)) // not joined
        assertFalse(b.canMoveTo(10, 6)) // taken
        assertTrue(b.canMoveTo(20, 16)) // diagonal from a point with row + column even
        assertFalse(b.canMoveTo(21, 17)) // no diagonal from the others
        assertFalse(b.canMoveTo(6, 7)) // not the side on turn

        assertNull(b.findCapture(10, 0)) // nothing to jump
        // The chain from 10 is two jumps: over 6 onto 2, then from 2 over 8 onto 14.
        assertEquals(2, b.countChainCaptures(10))
        val first = b.findCapture(10, 2)!!
        assertArrayEquals(intArrayOf(10, 6, 2), first)
        // With false, the bead on 6 is taken but the turn stays with player one for the rest of
        // the chain. With true, as in the next step, the turn passes.
        b.applyMove(first, false)
        assertEquals(Player.PLAYER_ONE, b.currentPlayer)
        assertEquals(2, b.playerTwoBeadCount)
        assertArrayEquals(intArrayOf(2, 8, 14), b.findSingleCapture(2))
        b.applyMove(b.findSingleCapture(2)!!, true)

        assertEquals(Player.PLAYER_TWO, b.currentPlayer)
        assertEquals(1, b.playerTwoBeadCount)
        assertEquals(GameResult.IN_PROCESS, b.gameResult)
        // Both jumps are recorded as one PlayerMove holding two moves, which is what lets undo
        // take the whole chain back.
        val turn = b.moveHistory.single() as PlayerMove
        assertEquals(Player.PLAYER_ONE, turn.player)
        assertEquals(2, turn.moves.size)
        assertEquals(Player.PLAYER_ONE.ordinal, b.getPositionStatus()[14])
        assertEquals(Player.NONE.ordinal, b.getPositionStatus()[8])
    }

    @Test
    fun theLastBeadTakenOrASideLeftWithoutAMoveEndsTheGame() {
        val screen = screen()
        // 10 jumps 6 onto 2, taking player two's only bead.
        var b = screen.position(intArrayOf(10), intArrayOf(6))
        b.applyMove(intArrayOf(10, 6, 2), true)
        assertEquals(GameResult.PLAYER_ONE_WON, b.gameResult)
        GameScreens.settle(screen)
        assertEquals(screen.getString(R.string.player_one_won), screen.resultPopup!!.tvTitle.text.toString())
        // The finished game is also added to the local two-player played count for BEAD_12, which
        // starts at 0 in a fresh test.
        assertEquals(1, GameVariant.BEAD_12.getLocalMultiPlayerPlayedCount(app))

        screen.binding().restartButton.performClick()
        GameScreens.idle(1600)
        // player two's last bead in the corner: every neighbour and every jump landing is taken
        b = screen.position(intArrayOf(1, 2, 5, 6, 10, 12, 24), intArrayOf(0))
        b.applyMove(intArrayOf(24, 23), true)
        assertEquals(GameResult.PLAYER_ONE_WON, b.gameResult)
        assertTrue(b.isBlocked)
        GameScreens.settle(screen)
        assertEquals(screen.getString(R.string.no_possible_moves), screen.resultPopup!!.tvMessage.text.toString())
    }

    @Test
    fun theConfiguredNumberOfMovesWithoutACaptureIsADraw() {
        // Set before the screen starts, so the board reads a draw limit of 4 moves without a
        // capture.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("draw_move_count" to 4))
        val screen = screen()
        val b = screen.position(intArrayOf(10, 20), intArrayOf(4, 6))
        b.applyMove(intArrayOf(20, 15), true)
        b.applyMove(intArrayOf(4, 3), true)
        b.applyMove(intArrayOf(10, 6, 2), true) // a capture starts the count again
        assertEquals(0, b.movesSinceCapture)
        b.applyMove(intArrayOf(3, 8), true)
        b.applyMove(intArrayOf(2, 7), true)
        b.applyMove(intArrayOf(8, 9), true)
        assertEquals(GameResult.IN_PROCESS, b.gameResult)
        // This is the fourth move since the capture (3-8, 2-7, 8-9, 7-2), which reaches the limit
        // of 4, so the game is drawn.
        b.applyMove(intArrayOf(7, 2), true)
        assertEquals(4, b.movesSinceCapture)
        assertEquals(GameResult.DRAW, b.gameResult)
        GameScreens.settle(screen)
        assertEquals(View.VISIBLE, screen.binding().popupContainer.visibility)
    }

    @Test
    fun undoTakesBackTheWholeCaptureChain() {
        val screen = screen()
        val b = screen.position(intArrayOf(10, 20), intArrayOf(6, 8, 24))
        val start = b.getPositionStatus().copyOf()
        // Tapping 10 and then 2 plays the first jump through the screen, as a player would.
        GameScreens.tap(screen, 10)
        GameScreens.tap(screen, 2)
        GameScreens.settle(screen) // 2 x 8 -> 14 is the only follow-up: the screen plays it
        assertEquals(Player.PLAYER_TWO, b.currentPlayer)
        assertEquals(1, b.playerTwoBeadCount)

        // One click is expected to restore the position array, the bead count and the turn, and to
        // empty the history.
        screen.binding().undoButton.performClick()
        assertArrayEquals(start, b.getPositionStatus())
        assertEquals(3, b.playerTwoBeadCount)
        assertEquals(Player.PLAYER_ONE, b.currentPlayer)
        assertTrue(b.moveHistory.isEmpty())
        // Bead views follow the undo: the captured beads on 6 and 8 are attached again, and 14 has
        // no attached bead.
        assertTrue(b.pointAt(6).bead!!.parent != null && b.pointAt(8).bead!!.parent != null)
        assertNull(b.pointAt(14).bead?.parent)
    }
}
