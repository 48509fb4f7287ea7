/*
 * Models a social tab's list state; the row-less states extend SocialTabState<Nothing>, so
 * covariant T lets them stand for any row type.
 */
package com.selrivio.inappmarket.ui.screen.friends

sealed class SocialTabState<out T> {
    data object Idle : SocialTabState<Nothing>()
    data object Loading : SocialTabState<Nothing>()
    data object Empty : SocialTabState<Nothing>()
    data class Loaded<T>(
        val rows: List<T>,
        val isLoadingMore: Boolean = false,
        val hasMore: Boolean = false
    ) : SocialTabState<T>()
}
