/*
 * Loads the player's online match results and lifetime won/lost/drawn totals and publishes them as
 * a state flow for the match result screen. Only the first init call takes effect, and
 * onGameVariantChanged and refresh do nothing until it has run. Each trigger runs loadData, which
 * fetches the list and the totals concurrently on the IO dispatcher and sets a Ready state. The
 * state starts as Loading and is never set back to Loading, so the previous Ready state stays
 * visible during a reload.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OnlineMatchResultViewModel : ViewModel() {

    private val _viewState =
        MutableStateFlow<OnlineMatchResultViewState>(OnlineMatchResultViewState.Loading)
    val viewState = _viewState.asStateFlow()

    private var gameVariant = 0
    private var showAllVariants = false
    /**
     * The first init call sets this, so later init calls are ignored and the other two triggers
     * wait until parameters exist.
     */
    private var initialized = false
    private var loadJob: Job? = null

    init {
        SdkScreenAnalytics.logScreenView("SV_OnlineMatchResult")
    }

    fun init(gameVariant: Int, showAllVariants: Boolean) {
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        this.showAllVariants = showAllVariants
        loadData()
    }

    fun onGameVariantChanged(newGameVariant: Int, newShowAllVariants: Boolean) {
        if (!initialized) return
        // A reload is skipped when neither value changed; for example, switching from variant 2
        // with the flag off to variant 2 with the flag off does nothing.
        if (gameVariant == newGameVariant && showAllVariants == newShowAllVariants) return
        gameVariant = newGameVariant
        showAllVariants = newShowAllVariants
        loadData()
    }

    fun refresh() {
        if (!initialized) return
        loadData()
    }

    private fun loadData() {
        // Each call cancels the previous load before starting a new one, so only the latest
        // load sets the view state.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // If either async fetch fails, coroutineScope cancels the other and rethrows the
                // failure here, where the catch below turns it into the fallback state.
                coroutineScope {
                    val matchResultsDeferred = async {
                        PlayerDao.onlineMatchResultList(gameVariant, showAllVariants)
                    }
                    val statsDeferred = async {
                        val lifetimeLeaderboard = LeaderboardClient.lifetimeLeaderboard(
                            allowPending = true,
                            gameVariant = gameVariant
                        )
                        // A null leaderboard gives all-zero counts instead of an error.
                        lifetimeLeaderboard?.let {
                            MatchStats(
                                won = it.wCnt,
                                lost = it.lCnt,
                                drawn = it.dCnt
                            )
                        } ?: MatchStats(won = 0, lost = 0, drawn = 0)
                    }

                    val matchResults = matchResultsDeferred.await()
                    val stats = statsDeferred.await()
                    val showDrawStats = SelriVioSDK.getInstance().getClient().showDrawStats()

                    // Returns early if a newer load cancelled this job, so a stale result never
                    // overwrites the state.
                    ensureActive()
                    _viewState.value = OnlineMatchResultViewState.Ready(
                        results = matchResults,
                        stats = stats,
                        showDrawStats = showDrawStats
                    )
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that a superseded job ends without writing the
                // fallback state.
                if (e is CancellationException) throw e
                SDKLoggingHelper.logException("OnlineMatchResultViewModel", e)
                // On failure, show an empty result list with zeroed stats
                val stats = MatchStats(won = 0, lost = 0, drawn = 0)
                _viewState.value = OnlineMatchResultViewState.Ready(
                    results = emptyList(),
                    stats = stats,
                    showDrawStats = SelriVioSDK.getInstance().getClient().showDrawStats()
                )
            }
        }
    }
}
