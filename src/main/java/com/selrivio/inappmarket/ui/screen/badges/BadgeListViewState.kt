/*
 * Screen state for the badge list: Loading, or Ready with the three row lists and two visibility
 * flags.
 */
package com.selrivio.inappmarket.ui.screen.badges

sealed class BadgeListViewState {
    data object Loading : BadgeListViewState()

    data class Ready(
        val unlockedBadges: List<UnlockedBadgeRowUi>,
        val categories: List<BadgeCategoryRowUi>,
        val listBadges: List<BadgeRowUi>,
        val showCategories: Boolean,
        val showNoUnlockedText: Boolean,
    ) : BadgeListViewState()
}
