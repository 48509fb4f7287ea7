package com.selrivio.inappmarket.ui.screen.leaderboard

import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType

internal class LoadTabRequest(
    private val model: LeaderBoardViewModel,
    private val tab: LeaderboardType,
    private val leaderboardId: String,
    private val tabIndex: Int
) {
    fun invoke() {
        LeaderboardClient.requestLeadersList(
            tab,
            leaderboardId,
            { data: LeaderboardData ->
                model.cache.saveLeaders(leaderboardId, data)
                // The response is cached even when it is dropped, so a later visit to this tab can
                // reuse it.
                val ready = model._viewState.value as? LeaderBoardViewState.Ready
                // Applied only if the user is still on the requesting tab; otherwise a slow
                // response would overwrite another tab's contents.
                if (ready != null && ready.selectedTabIndex == tabIndex) {
                    model._viewState.value = ready.copy(
                        tabState = model.buildLoadedTabState(data, tab)
                    )
                }
            },
            // A failed load ends the spinner with the tab's own score and no rows, as the past
            // league does; nothing is kept, so the next visit asks again.
            { _: String ->
                val ready = model._viewState.value as? LeaderBoardViewState.Ready
                if (ready != null && ready.selectedTabIndex == tabIndex) {
                    model._viewState.value = ready.copy(
                        tabState = model.buildLoadedTabState(LeaderboardData(null, emptyList()), tab)
                    )
                }
            }
        )
    }
}
