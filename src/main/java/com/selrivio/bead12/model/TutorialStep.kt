package com.selrivio.bead12.model

import androidx.annotation.StringRes

/** One scripted player turn: its moves and the instruction text shown for it. */
data class TutorialStep(val moves: List<IntArray>, @StringRes val instructionRes: Int) {

    /** The number of opponent beads this step captures (its beating chain length). */
    val chainLength: Int
        get() = if (moves.first().size == 3) moves.size else 0

    /** The points to tap: the starting point, then the landing point of each move. */
    val taps: List<Int>
        get() = listOf(moves.first()[0]) + moves.map { it.last() }
}
