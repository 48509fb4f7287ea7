/*
 * Holds a snapshot of player statistics that badge rules read through the BadgeComputationData
 * interface. As a data class it gets value equality and copy(), so a changed snapshot can be built
 * by replacing single counts.
 */
package com.selrivio.bead12.model.badges

import com.selrivio.badges.model.BadgeComputationData

/**
 * Fields group by mode: 16-bead computer play split by difficulty, 12-bead computer play, online
 * play, then totals and streaks.
 */
data class BadgeComputationDataImpl(
    val bead16ComputerWinCount: Int,
    val bead16ComputerEasyWinCount: Int,
    val bead16ComputerMediumWinCount: Int,
    val bead16ComputerHardWinCount: Int,
    val bead16ComputerBestWinInSeconds: Long,

    val bead12ComputerPlayCount: Int,
    val bead12ComputerWinCount: Int,

    val onlineModeWinCount: Int,
    val onlineModePlayCount: Int,


    val maxBeadsCapturedInMoveByPlayer: Int,


    val totalGameWinCount: Int,
    val totalGamePlayCount: Int,
    val isWonGameAfterDownToFiveBeads: Boolean,
    val consecutiveDaysWhilePlaying: Int,
    val consecutiveWinCount: Int,
    val consecutiveOnlineModeWinCount: Int,
    val consecutiveBead16ComputerWinCount: Int,

    val consecutiveDaysWhilePlayingOnline: Int
) : BadgeComputationData
