/*
 * Runs the end-of-game bookkeeping on the main thread. launch posts a task; run stores and counts
 * the game unless it is a tutorial, and then tells the screen. Storing, counting, dropping the
 * paused copy and unlocking badges share one try block. A failure in any of them is logged to
 * Crashlytics and skips the steps after it, but the screen is still told.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selrivio.SelriVioSDK
import com.selrivio.bead12.model.GameResult

/**
 * What happens once a game has a result (GameBoardBase.finishGame, once per game): against the
 * computer the per-variant and per-level win/lose/draw counters, the winning streak, the best
 * winning time and the comeback flag are updated; two-player games count as played; the game is
 * stored as a saved game and its paused copy is dropped; then the screen is told (onGameOver).
 * Tutorial games are not stored or counted. Runs on the main thread, after the move in hand.
 */
class GameEndTask(private val board: GameBoardBase) : Runnable {

    override fun run() {
        val activity = board.activity
        // A board that is not a GameBoard is never treated as a tutorial.
        val tutorial = (board as? GameBoard)?.isTutorial == true
        if (!tutorial) {
            try {
                board.saveGame()
                recordStats()
                if (board.gameMode == 1 || board.gameMode == 2) {
                    board.gameVariant().deletePausedGame(board.gameMode)
                }
                // a result that meets a badge's rule unlocks it (revealed later on home)
                SelriVioSDK.getInstance().unlockBadgesMainThread(false)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(GameEndTask::class.java.simpleName, "", e)
            }
        }
        // a game left by closing the screen is stored and counted, but nothing is shown; the online
        // screen shows its own result flow
        if (activity.isFinishing || activity.isDestroyed) return
        // The screen receives the result's enum name; mode 3 gets no onGameOver call here.
        if (board.gameMode != 3) activity.onGameOver(board.gameResult.name)
    }

    private fun recordStats() {
        val context = board.activity
        val variant = board.gameVariant()
        when (board.gameMode) {
            1 -> {
                val result = board.gameResult
                when {
                    result.playerOneWon() -> {
                        variant.increasePlayerWinCount(context)
                        variant.increaseConsecutiveWinCount(context)
                        // Integer division drops the fraction, so an elapsed time of 95,400 ms
                        // becomes 95 seconds.
                        val seconds = board.elapsedTime / 1000
                        val best = variant.getBestWinInSeconds(context)
                        // A stored best of 0 or less means none is kept yet, and a win under one
                        // second is never recorded. Example: with a best of 120, a win in 95
                        // stores 95; a later win in 130 leaves it.
                        if (seconds > 0 && (best <= 0 || seconds < best)) variant.setBestWinInSeconds(context, seconds)
                        // The comeback flag is only ever set here, never cleared.
                        if (board.endgameFlying) PreferenceStore.putFlag(context, "WON_AFTER_DOWN_TO_FIVE_BEADS")
                    }
                    // Anything that is neither a player-one win nor a draw counts as a loss; draws
                    // and losses both break the streak.
                    result == GameResult.DRAW -> {
                        variant.increasePlayerDrawCount(context)
                        variant.resetConsecutiveWinCount(context)
                    }
                    else -> {
                        variant.increasePlayerLoseCount(context)
                        variant.resetConsecutiveWinCount(context)
                    }
                }
            }
            // Two-player games only count as played; no winner is recorded. Any other mode records
            // nothing.
            2 -> variant.increaseLocalMultiPlayerPlayedCount(context)
        }
    }

    companion object {
        @JvmStatic
        fun launch(board: GameBoardBase) {
            // A new Handler is made for each call and nothing here keeps it, so the posted task is
            // never removed.
            Handler(Looper.getMainLooper()).post(GameEndTask(board))
        }
    }
}
