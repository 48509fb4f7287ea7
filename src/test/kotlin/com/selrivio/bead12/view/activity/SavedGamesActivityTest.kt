/*
 * Checks SavedGamesActivity against the saved-game table opened through SavedGameDao's helper. One
 * test finishes a real two-player game so that the game itself writes the row. It then opens the
 * list, reviews that row in SinglePlayerGamePlayActivity and steps through its one move. The other
 * test inserts rows directly with chosen creation times, then checks grouping by day, newest
 * first, and deletion. row builds and binds a view holder straight from the adapter, and rowTexts
 * turns each holder into either its title or "# " plus the date header text.
 */
package com.selrivio.bead12.view.activity

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameData
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.GameVariant
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.SavedGameDao
import unnamed.SavedGameViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

/** Saved games, newest first under their date, each reviewable move by move. */
@RunWith(RobolectricTestRunner::class)
class SavedGamesActivityTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // The game database helper is process-wide: the next test must start with empty tables.
        val db = SavedGameDao.openHelper().writableDatabase
        db.delete("saved_game", null, null)
        db.delete("paused_game", null, null)
    }

    /**
     * Runs the work queued on the main looper, including results that background loads post back.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launchList(): SavedGamesActivity {
        val screen = Robolectric.buildActivity(SavedGamesActivity::class.java).setup().get()
        idle()
        return screen
    }

    /** The row at [position] as the list binds it. */
    private fun row(screen: SavedGamesActivity, position: Int): RecyclerView.ViewHolder {
        val list = screen.findViewById<RecyclerView>(R.id.rv_saved_games)
        val adapter = list.adapter!!
        // Binding outside any layout pass means a row need not be on screen to be read. Each call
        // creates a new holder.
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
    }

    private fun rowTexts(screen: SavedGamesActivity): List<String> =
        (0 until screen.findViewById<RecyclerView>(R.id.rv_saved_games).adapter!!.itemCount).map {
            // Any holder that is not a SavedGameViewHolder is taken to be a date header, whose
            // itemView is a TextView.
            when (val holder = row(screen, it)) {
                is SavedGameViewHolder -> holder.titleText.text.toString()
                else -> "# " + (holder.itemView as TextView).text
            }
        }

    /**
     * Every inserted row carries the same minimal game data. Only the title and creation time
     * differ, and creation time alone decides the order and the day grouping.
     */
    private fun insertRow(title: String, time: Long) {
        val values = ContentValues()
        values.put("title", title)
        values.put("game_variant", GameVariant.BEAD_12.id())
        values.put("game_mode", 1)
        values.put("game_data", Gson().toJson(GameData(IntArray(25), ArrayList(), GameResult.PLAYER_ONE_WON, 1000L)))
        values.put("creation_time", time)
        SavedGameDao.openHelper().writableDatabase.insert("saved_game", null, values)
    }

    @Test
    fun aFinishedGameIsListedWithItsTitleAndReviewsToItsLastMove() {
        // A two-player game: one real move, then player one wins; the game's own end task stores it.
        val game = Robolectric.buildActivity(MultiPlayerGamePlayActivity::class.java).setup().get()
        idle()
        val board = game.board!!
        // Tries every from/to pair over the 25 points in order and takes the first one the board
        // accepts. The move is therefore the same on every run from the starting position.
        val move = (0 until 25).flatMap { from -> (0 until 25).map { intArrayOf(from, it) } }
            .first { board.canMoveTo(it[0], it[1]) }
        game.onMoveReceived(move)
        idle()
        // Setting the result by hand and calling finishGame makes the game end now, so the save
        // does not wait for a natural finish.
        board.gameResult = GameResult.PLAYER_ONE_WON
        game.finishGame("test")
        idle()

        val saved = SavedGameDao.savedGames().single()
        // The title must end in a day, month, year and hour:minute stamp, in the order the regex
        // gives.
        assertTrue(saved.gameTitle, Regex("B12_LMWin_\\d\\d_\\d\\d_\\d{4}_\\d\\d:\\d\\d").matches(saved.gameTitle))
        // The two-player screen saves with mode 2. The single-player game and the rows inserted
        // here use mode 1.
        assertEquals(2, saved.gameMode)

        val list = launchList()
        assertEquals(View.GONE, list.findViewById<View>(R.id.tv_saved_games_empty).visibility)
        // Position 0 holds the date header, so the saved game is row 1.
        assertEquals(saved.gameTitle, rowTexts(list)[1])
        (row(list, 1) as SavedGameViewHolder).reviewButton.performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(SinglePlayerGamePlayActivity::class.java.name, next.component!!.className)

        val review = Robolectric.buildActivity(SinglePlayerGamePlayActivity::class.java, next).setup().get()
        idle()
        assertTrue(review.board!!.isReviewMode)
        // One stored move gives a review of length 1. A single forward step reaches position 1,
        // where the review board must match the saved final position.
        assertEquals(1, review.reviewLength)
        review.reviewStep(true)
        assertEquals(1, review.reviewPosition)
        assertArrayEquals(saved.gameData.positionStatus, review.board!!.getReviewPositionStatus())
    }

    @Test
    fun gamesAreListedNewestFirstUnderTheirDayAndCanBeDeleted() {
        val day = SimpleDateFormat("dd MM yyyy HH:mm", Locale.US)
        insertRow("old", day.parse("10 12 2026 09:00")!!.time)
        insertRow("newest", day.parse("12 12 2026 18:00")!!.time)
        insertRow("morning", day.parse("12 12 2026 08:00")!!.time)
        // Headers use the default locale, so the expected header text is formatted the same way.
        val heading = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        val screen = launchList()
        // The later day's header comes first, then its rows by descending time (18:00 before
        // 08:00), then the earlier day's header and its one row.
        assertEquals(
            listOf(
                "# " + heading.format(day.parse("12 12 2026 18:00")!!), "newest", "morning",
                "# " + heading.format(day.parse("10 12 2026 09:00")!!), "old"
            ),
            rowTexts(screen)
        )
        (row(screen, 4) as SavedGameViewHolder).deleteButton.performClick()
        idle()
        assertEquals(listOf("newest", "morning"), SavedGameDao.savedGames().map { it.gameTitle })
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.rv_saved_games).adapter!!.itemCount)

        // The online results tab of the same screen starts empty.
        screen.findViewById<View>(R.id.btn_tab_online_results).performClick()
        assertNotNull(screen.findViewById<TextView>(R.id.tv_saved_games_empty))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_saved_games_empty).visibility)
    }
}
