/*
 * Models the leaderboard screen as one of three states: still loading, no user available, or ready
 * with a header, tab list, selected tab index and that tab's content.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import com.selrivio.sdk.entity.LeaderboardType

sealed class LeaderBoardViewState {
    data object Loading : LeaderBoardViewState()

    data object UserMissing : LeaderBoardViewState()

    data class Ready(
        val header: LeaderBoardHeaderUi,
        val tabs: List<LeaderboardType>,
        val selectedTabIndex: Int,
        val tabState: LeaderBoardTabState,
    ) : LeaderBoardViewState()
}
