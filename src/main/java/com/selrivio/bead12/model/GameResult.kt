/*
 * Lists the ways a game can stand, from not started to won, drawn or abandoned. Each constant
 * supplies its own localized result text and overrides only the boolean queries that hold for it;
 * the others stay false. Callers branch on isGameFinished, isDraw, playerOneWon and playerTwoWon,
 * then show resultText. NONE and IN_PROCESS are the only unfinished states, and both give empty
 * text.
 */
package com.selrivio.bead12.model

import android.content.Context
import com.selrivio.bead12.R

enum class GameResult {
    NONE {
        override fun resultText(context: Context, gameMode: Int) = ""
    },
    IN_PROCESS {
        override fun resultText(context: Context, gameMode: Int) = ""
    },
    DRAW {
        override fun isDraw() = true
        override fun isGameFinished() = true
        override fun resultText(context: Context, gameMode: Int) =
            context.resources.getString(R.string.draw_agreed)
    },
    PLAYER_ONE_WON {
        override fun isGameFinished() = true
        override fun playerOneWon() = true

        override fun resultText(context: Context, gameMode: Int): String {
            // Modes 1 and 3 get the second-person wording; any other mode, for example 2, names
            // player one instead.
            return if (gameMode != 1 && gameMode != 3) {
                context.resources.getString(R.string.player_one_won)
            } else {
                context.resources.getString(R.string.you_won)
            }
        }
    },
    PLAYER_TWO_WON {
        override fun isGameFinished() = true
        override fun playerTwoWon() = true

        override fun resultText(context: Context, gameMode: Int): String {
            // Same mode split as PLAYER_ONE_WON, so modes 1 and 3 see this outcome as a loss.
            return if (gameMode != 1 && gameMode != 3) {
                context.resources.getString(R.string.player_two_won)
            } else {
                context.resources.getString(R.string.you_lost)
            }
        }
    },
    /**
     * Finished, but neither a draw nor a win for either side, so every winner query stays false.
     */
    CONNECTION_LOST {
        override fun isGameFinished() = true

        override fun resultText(context: Context, gameMode: Int): String {
            return context.resources.getString(com.selrivio.inappmarket.R.string.sdk_connection_lost)
        }
    },
    /**
     * A departure by player two counts as player one's win, so playerOneWon checks treat it like a
     * victory while the text still reports the departure.
     */
    PLAYER_TWO_LEFT {
        override fun isGameFinished() = true
        override fun playerOneWon() = true

        override fun resultText(context: Context, gameMode: Int): String {
            return context.resources.getString(R.string.opponent_left_result)
        }
    },
    /**
     * Mirror of PLAYER_TWO_LEFT: player two is credited with the win.
     */
    PLAYER_ONE_LEFT {
        override fun isGameFinished() = true
        override fun playerTwoWon() = true

        override fun resultText(context: Context, gameMode: Int): String {
            return context.resources.getString(com.selrivio.inappmarket.R.string.sdk_you_left)
        }
    };

    /**
     * Abstract, so every constant must give its own text; the game mode only changes the wording
     * for the two win states.
     */
    abstract fun resultText(context: Context, gameMode: Int): String

    open fun isGameFinished() = false

    open fun isDraw() = false

    open fun playerOneWon() = false

    open fun playerTwoWon() = false
}
