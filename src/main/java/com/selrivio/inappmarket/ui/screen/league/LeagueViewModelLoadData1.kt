package com.selrivio.inappmarket.ui.screen.league

import androidx.lifecycle.viewModelScope
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.entity.LeaderboardType
import kotlinx.coroutines.launch

/** Requests the leaderboard; on success caches it, shows it and starts the countdown. Failures are ignored. */
internal fun LeagueViewModel.loadData(
    leaderboardType: LeaderboardType,
    leaderboardId: String,
) {
    // Tied to viewModelScope, so the request is dropped once the VM is cleared.
    viewModelScope.launch {
        // The board is cached before it is shown, and the countdown only starts once data exists;
        // on failure the current state stays as it is.
        LeaderboardClient.requestLeadersList(
            leaderboardType = leaderboardType,
            leaderboardId = leaderboardId,
            onSuccess = { data ->
                cache.saveLeaders(leaderboardId, data)
                emitReady(data)
                startCountdown()
            },
            onError = { },
        )
    }
}
