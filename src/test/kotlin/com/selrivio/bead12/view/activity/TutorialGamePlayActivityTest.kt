/*
 * Plays the tutorial lesson from start to finish through GameScreens taps and settles, reading the
 * screen's step and tap counters after each tap. First it checks that a tap away from the hinted
 * bead changes nothing. Then it replays every tap of TutorialScript.playerSteps in order, skipping
 * taps the screen has already played itself. Last it checks the finished board, the home activity
 * that was started, the first-time preference and the empty list of saved games.
 */
package com.selrivio.bead12.view.activity

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.Player
import com.selrivio.bead12.model.TutorialScript
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.SavedGameDao

/** The guided tutorial played through its script to home. */
@RunWith(RobolectricTestRunner::class)
class TutorialGamePlayActivityTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = GameScreens.clearGames()

    @Test
    fun theScriptedTapsPlayTheLessonToItsEndAndHomeOpens() {
        val screen = GameScreens.start(TutorialGamePlayActivity::class.java).get()
        val board = screen.board!!
        assertTrue(board.isTutorial)
        assertEquals(Player.PLAYER_ONE, board.currentPlayer)

        // a tap on another bead than the one the hand points at is ignored
        GameScreens.tap(screen, 17)
        // After the ignored tap, pickedBead is still -1 and tapIndex is still 0, so no bead was
        // selected and the script did not move forward.
        assertEquals(-1, screen.pickedBead)
        assertEquals(0, screen.tapIndex)

        // Before each tap the counters must match the loop's position. For example, if the screen
        // already reports step 2 tap 1 while the loop is at step 2 tap 0, that tap is skipped
        // instead of being sent twice.
        for ((step, lesson) in TutorialScript.playerSteps.withIndex()) {
            for ((tap, point) in lesson.taps.withIndex()) {
                // a single possible follow-up capture is played by the screen itself
                if (screen.stepIndex > step || screen.stepIndex == step && screen.tapIndex > tap) continue
                assertEquals(step, screen.stepIndex)
                assertEquals(tap, screen.tapIndex)
                GameScreens.tap(screen, point)
                GameScreens.settle(screen)
            }
        }

        // Once the whole script has run, player two has no beads left, and that ends the game as a
        // player-one win.
        assertEquals(0, board.playerTwoBeadCount)
        assertEquals(GameResult.PLAYER_ONE_WON, board.gameResult)
        assertTrue(screen.isFinishing)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        // The flag is read with false as its default, so the check fails if the lesson never wrote
        // it.
        assertTrue(app.getSharedPreferences("pref_table", Context.MODE_PRIVATE).getBoolean("FIRSTTIME_TUTORIAL_SHOWN", false))
        // the lesson is neither stored nor counted
        assertTrue(SavedGameDao.savedGames().isEmpty())
    }
}
