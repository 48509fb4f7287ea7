/*
 * Immutable set of twelve integer thresholds, with the equality and copy methods a data class
 * provides.
 */
package com.selrivio.bead12.model

import androidx.annotation.Keep

@Keep
data class InAppReviewConditions(
    // Cut off counts
    val tCGameWinPCutoffFinishedGames: Int,
    val tCGameWinPCutoffWinGames: Int,

    val tCGameWinP: Int,

    val tCGameWinPSanity: Int,
    val tOGameWinPCutoffFinishedGames: Int,
    val tOGameWinPCutoffWinGames: Int,
    val tOGameWinP: Int,
    val tOGameWinPSanity: Int,
    val sessionCount: Int,
    val conDaysWhilePlayingGame: Int,
    val shownDays: Int,
    val notShownDays: Int
)
