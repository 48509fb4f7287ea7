/*
 * The states of a player search are idle, loading, loaded with player rows, or empty. Only Loaded
 * carries data.
 */
package com.selrivio.inappmarket.ui.screen.friends

import com.selrivio.sdk.entity.PlayerInfo

sealed class SearchResultsState {
    data object Idle : SearchResultsState()
    data object Loading : SearchResultsState()
    data class Loaded(val rows: List<PlayerInfo>) : SearchResultsState()
    data object Empty : SearchResultsState()
}
