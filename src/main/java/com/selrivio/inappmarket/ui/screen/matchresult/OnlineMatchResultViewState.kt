/*
 * Screen states: Loading until the first fetch ends, then Ready with the results, the totals and
 * the draw-stats flag.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

import com.selrivio.sdk.entity.OnlineMatchResult

sealed class OnlineMatchResultViewState {
    data object Loading : OnlineMatchResultViewState()
    data class Ready(
        val results: List<OnlineMatchResult>,
        val stats: MatchStats,
        val showDrawStats: Boolean
    ) : OnlineMatchResultViewState()
}
