/*
 * Plays a game screen on Robolectric's simulated clock. Every tap is followed by settle, which
 * advances the clock until the screen waits for the local player, the game ends or the screen
 * finishes. playTurn asks a MoveFinder for a turn and plays it through playMoves, which taps the
 * first step and then follows any capture chain the screen asks for. clearGames gives each test
 * empty saved-game tables.
 */
package com.selrivio.bead12.view.activity

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrivio.bead12.model.GameResult
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.MoveFinder
import unnamed.SavedGameDao
import java.time.Duration

/** Drives the game screens as a player does: taps on the board's points, then waits for the screen. */
object GameScreens {

    fun idle(ms: Long) {
        // Advances the simulated clock and runs every main-looper task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Starts a game screen and lets it lay out its board. */
    fun <T : BaseGamePlayActivity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> {
        // setup brings the activity to resumed before settle waits for its first turn.
        val controller = Robolectric.buildActivity(type, intent).setup()
        settle(controller.get())
        return controller
    }

    /**
     * Runs animations, the computer's thread and posted work until the local player may move, the
     * game is over or the screen has finished.
     */
    fun settle(screen: BaseGamePlayActivity) {
        // At most 120 × 250 ms = 30 simulated seconds; if no stop condition is met, it returns
        // without failing.
        repeat(120) {
            idle(250)
            val b = screen.board
            // && binds tighter than ||, so finishing alone is enough, and the result check needs a
            // board.
            if (screen.isFinishing || b != null && b.gameResult.isGameFinished()) {
                // After the end, the end-of-game work posted on the looper gets 2 more simulated
                // seconds.
                idle(2000)
                return
            }
            if (b != null && screen.isMoveAllowed && screen.isHumanTurn(b.currentPlayer)) return
            // Real time passes only here, letting the computer's own thread finish its search
            // while the clock is held.
            Thread.sleep(5)
        }
    }

    /** A touch lifted on [point] of the board. */
    fun tap(screen: BaseGamePlayActivity, point: Int) {
        val p = screen.board!!.pointAt(point)
        // Only the lift is sent, with no ACTION_DOWN before it; the board frame reacts to this
        // single event.
        val event = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, p.x, p.y, 0)
        screen.binding().boardFrame.dispatchTouchEvent(event)
        event.recycle()
    }

    /** The side on turn plays [finder]'s choice by taps. */
    fun playTurn(screen: BaseGamePlayActivity, finder: MoveFinder, depth: Int) {
        val b = screen.board!!
        // The finder works on a copy, so its search never writes into the board's own position
        // array.
        playMoves(screen, finder.findTurn(b.getPositionStatus().copyOf(), b.currentPlayer, depth, 0, 0)!!)
    }

    /** Taps [turn]'s bead and target, then carries on a capture chain while the screen asks for it. */
    fun playMoves(screen: BaseGamePlayActivity, turn: List<IntArray>) {
        val b = screen.board!!
        val side = b.currentPlayer
        // Element 0 of the first step is the bead to pick up, and its last element is the target
        // point.
        tap(screen, turn[0][0])
        tap(screen, turn[0][turn[0].size - 1])
        settle(screen)
        // chainBead is -1 unless the screen waits for the same bead to capture again; a game that
        // ends or passes the turn also stops the loop.
        while (b.gameResult == GameResult.IN_PROCESS && b.currentPlayer == side && screen.chainBead != -1) {
            val from = screen.chainBead
            // The planned step from the chain bead is preferred if its element 2 is still a legal
            // capture. With step [10, 13, 16] and chainBead 10, point 16 is tapped.
            val to = turn.firstOrNull { it.size == 3 && it[0] == from && b.findCapture(from, it[2]) != null }?.get(2)
                ?: (0 until b.graph.size).first { b.findCapture(from, it) != null }
            tap(screen, to)
            settle(screen)
        }
    }

    /** The first view under [root] showing [text]. */
    fun viewWithText(root: View, text: String): View? {
        // Unlike LaunchApp's search, hidden views are not skipped here.
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The game database is process-wide: each test starts with empty tables. */
    fun clearGames() {
        // A null where clause deletes every row, so saved and paused games from earlier tests are
        // gone.
        val db = SavedGameDao.openHelper().writableDatabase
        db.delete("saved_game", null, null)
        db.delete("paused_game", null, null)
    }
}
