/*
 * Opens the difficulty screen in each mode and checks which buttons it hides, which game activity
 * a choice starts, and the variant and level stored in GameVariant.
 */
package com.selrivio.bead12.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameVariant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The difficulty screen starts the chosen game. */
@RunWith(RobolectricTestRunner::class)
class DifficultySelectionActivityTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    /** The shipped remote-config defaults offer both variants; no server value is needed. */
    private fun launch(mode: Int): DifficultySelectionActivity {
        // Mode 1 is the computer game and mode 2 the local two-player game, the same extras the
        // home tabs send.
        val intent = Intent(app, DifficultySelectionActivity::class.java).putExtra(DifficultySelectionActivity.EXTRA_GAME_MODE, mode)
        return Robolectric.buildActivity(DifficultySelectionActivity::class.java, intent).setup().get()
    }

    @Test
    fun aLevelStartsTheComputerGameWithThatLevelAndVariant() {
        val screen = launch(1)
        // Against the computer there is no direct start; a level button starts the game.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_start_local_game).visibility)
        // Variant buttons inside ll_variants are tagged with GameVariant names.
        screen.findViewById<LinearLayout>(R.id.ll_variants).findViewWithTag<Button>("BEAD_16").performClick()
        screen.findViewById<View>(R.id.btn_level_hard).performClick()

        // The click records a start intent instead of launching it; nextStartedActivity takes it
        // from the queue.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(SinglePlayerGamePlayActivity::class.java.name, next.component!!.className)
        assertEquals(GameVariant.BEAD_16, GameVariant.selectedGameVariant())
        // Hard is stored as level 3 for the chosen variant.
        assertEquals(3, GameVariant.BEAD_16.singlePlayerDifficulty())
        assertEquals(1, GameVariant.BEAD_12.singlePlayerDifficulty()) // each variant keeps its own level
    }

    @Test
    fun twoPlayersStartTheLocalGameWithoutLevels() {
        val screen = launch(2)
        // Two-player games have no levels, so the level row is gone.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_levels).visibility)
        screen.findViewById<View>(R.id.btn_start_local_game).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MultiPlayerGamePlayActivity::class.java.name, next.component!!.className)
        // No variant was clicked, so BEAD_12 is the selection this screen starts with.
        assertEquals(GameVariant.BEAD_12, GameVariant.selectedGameVariant())
    }
}
