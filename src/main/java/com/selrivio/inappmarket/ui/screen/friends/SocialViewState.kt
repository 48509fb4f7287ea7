/*
 * Describes the social screen as one of four states: no user, loading, tabs with buddy and
 * following counts, or a search with its results.
 */
package com.selrivio.inappmarket.ui.screen.friends

import com.selrivio.sdk.entity.PlayerInfo

sealed class SocialViewState {
    data object UserMissing : SocialViewState()
    data object Loading : SocialViewState()

    data class Loaded(
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val selectedTab: SocialTab,
        val buddiesCount: Int,
        val followingCount: Int,
    ) : SocialViewState()

    /**
     * Searching carries its own copy of the self player info and name rather than nesting Loaded,
     * and its popup player defaults to null.
     */
    data class Searching(
        val query: String,
        val results: SearchResultsState,
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val gameVariantTitle: String? = null,
        val gameVariantIcon: Int = 0,
        val profilePopupPlayer: PlayerInfo? = null,
        val profilePopupActionVersion: Int = 0
    ) : SocialViewState()
}
