/*
 * Either Loading, or Ready carrying the league type, period label, leaderboard rows, the own
 * player's row and three flags that govern moving between periods.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import com.selrivio.inappmarket.data.entity.LeagueType

sealed class PastLeagueViewState {
    data object Loading : PastLeagueViewState()
    data class Ready(
        val leagueType: LeagueType,
        val periodLabel: PeriodLabel,
        val rows: List<LeaderRowUi>,
        val ownPlayer: LeaderRowUi,
        val canGoPrevious: Boolean,
        val canGoNext: Boolean,
        val navLocked: Boolean,
    ) : PastLeagueViewState()
}
