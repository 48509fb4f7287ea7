/*
 * Plays one turn for an online opponent who is gone. On a worker thread it computes PLAYER_TWO's
 * move list with GameBot at BOT_DIFFICULTY, then sleeps out whatever remains of MIN_THINK_MILLIS,
 * counted from startTimeMillis. It then hands the result to the main-thread executor. There the
 * activity and board are checked again, because either may have changed during the search and the
 * wait. Only then are listA and listB reset and the first move played. Exceptions on the worker
 * thread are logged rather than thrown.
 */
package unnamed

import com.selrivio.bead12.model.Player
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * The bot that plays for an opponent who left (or timed out): on a worker thread it asks the board
 * for the move the computer opponent would play (the same move finder as the single-player game),
 * waits so that the move does not come instantly, then plays it on the main thread as a received
 * opponent move: a step, or a capture chain played capture by capture from the activity's listB.
 * With no move left the bot is blocked and the player wins.
 */
class BotMoveTask(
    private val activity: OnlineGamePlayActivity,
    private val startTimeMillis: Long,
    private val kind: Int,
) : Runnable {

    override fun run() {
        try {
            val board = activity.board ?: return
            val moves = GameBot(activity.gameVariant, BOT_DIFFICULTY).nextTurn(board, Player.PLAYER_TWO)
            // The wait is counted from when the turn began, not from when the search ended.
            // Started 500 ms ago: it sleeps 700 ms. A search that took 1500 ms gives a negative
            // wait, so there is no sleep.
            val wait = MIN_THINK_MILLIS - (System.currentTimeMillis() - startTimeMillis)
            if (wait > 0) Thread.sleep(wait)
            CustomThreadPoolExecutor.mainThreadExecutor.execute {
                // The screen may have closed during the wait; touching its board then would act on
                // a dead activity.
                if (activity.isFinishing || activity.isDestroyed) return@execute
                val current = activity.board ?: return@execute
                // The game may have ended, or the turn passed, while the move was being found; the
                // stale move is then dropped.
                if (current.gameResult.isGameFinished() || current.currentPlayer != Player.PLAYER_TWO) return@execute
                // A null or empty move list means PLAYER_TWO cannot move, so the game is ended
                // through the activity.
                if (moves.isNullOrEmpty()) {
                    activity.forceFinishGame()
                    return@execute
                }
                activity.listA = null
                // listB gets its own copy of the chain, so it does not share storage with the list
                // the bot returned.
                activity.listB = ArrayList(moves)
                val first = moves[0]
                // A two-point entry is a plain step. Longer entries go to playOpponentBeat, whose
                // flag is true only when the list holds this single entry.
                if (first.size == 2) {
                    activity.playMove(first)
                } else {
                    activity.playOpponentBeat(first, moves.size == 1)
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BotMoveTask", e)
        }
    }

    companion object {
        /** The bot answers no faster than this after its turn began. */
        private const val MIN_THINK_MILLIS = 1200L

        /** The online bot (and the auto move of a timed-out turn) plays at medium strength. */
        const val BOT_DIFFICULTY = 2
    }
}
