package com.selrivio.bead12.model

import com.selrivio.bead12.R

/**
 * The scripted moves for tutorial mode. The first player — who makes the beatings — is
 * player one. Moves are [from, to] for a plain move and [first, middle, last] for a beat
 * jump; a longer beat is several chained beat moves.
 */
object TutorialScript {

    val firstPlayer = Player.PLAYER_ONE

    /** The opponent bead count used by the tutorial. */
    const val OPPONENT_BEADS = 12

    val playerSteps = listOf(
        TutorialStep(
            listOf(intArrayOf(18, 12)),
            R.string.tutorial_step_move
        ),
        TutorialStep(
            listOf(intArrayOf(12, 13, 14)),
            R.string.tutorial_step_single_beat
        ),
        TutorialStep(
            listOf(intArrayOf(14, 13, 12)),
            R.string.tutorial_step_practice_beat
        ),
        TutorialStep(
            listOf(intArrayOf(10, 6, 2), intArrayOf(2, 8, 14)),
            R.string.tutorial_step_double_beat
        ),
        TutorialStep(
            listOf(intArrayOf(12, 7, 2), intArrayOf(2, 3, 4), intArrayOf(4, 8, 12)),
            R.string.tutorial_step_triple_beat
        ),
        TutorialStep(
            listOf(intArrayOf(23, 18, 13)),
            R.string.tutorial_step_practice_beat_2
        ),
        TutorialStep(
            listOf(
                intArrayOf(14, 8, 2),
                intArrayOf(2, 1, 0),
                intArrayOf(0, 5, 10),
                intArrayOf(10, 6, 2)
            ),
            R.string.tutorial_step_quad_beat
        )
    )

    /** The opponent's move after each player turn. */
    val botTurns = listOf(
        arrayOf(intArrayOf(14, 18)),
        arrayOf(intArrayOf(8, 13)),
        arrayOf(intArrayOf(2, 8)),
        arrayOf(intArrayOf(4, 8)),
        arrayOf(intArrayOf(0, 6)),
        arrayOf(intArrayOf(9, 8))
    )

    /** Opponent beads captured once the first [completedTurns] player turns are done. */
    fun capturedAfter(completedTurns: Int): Int {
        // Clamping makes negative counts give 0 and counts past the script give the full total,
        // 1+1+2+3+1+4 = 12, matching OPPONENT_BEADS.
        return playerSteps.take(completedTurns.coerceIn(0, playerSteps.size))
            .sumOf { it.chainLength }
    }

    fun getTurnCount() = playerSteps.size
}
