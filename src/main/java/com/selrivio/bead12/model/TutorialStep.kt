package com.selrivio.bead12.model

import androidx.annotation.StringRes

/** One scripted player turn: its moves and the instruction text shown for it. */
data class TutorialStep(val moves: List<IntArray>, @StringRes val instructionRes: Int) {

    /** The number of opponent beads this step captures (its beating chain length). */
    val chainLength: Int
        get() = if (moves.first().size == 3) moves.size else 0

    /** The points to tap: the landing point of each move, then the starting point. */
    val taps: List<Int>
        get() = moves.map { it.last() } + moves.first()[0]
}
