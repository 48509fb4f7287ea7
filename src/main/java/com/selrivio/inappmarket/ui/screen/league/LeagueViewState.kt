/*
 * Models the league screen as either a loading placeholder or one complete snapshot of display
 * data.
 */
package com.selrivio.inappmarket.ui.screen.league

import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi

sealed class LeagueViewState {
    data object Loading : LeagueViewState()
    /**
     * Every field is required and non-null, so Ready never carries partial data.
     */
    data class Ready(
        val leagueType: LeagueType,
        val rows: List<LeaderRowUi>,
        val ownPlayer: LeagueOwnPlayerUi,
        val rewardStrip: List<LeagueRewardSlotUi>,
        val hasPastLeagues: Boolean
    ) : LeagueViewState()
}
