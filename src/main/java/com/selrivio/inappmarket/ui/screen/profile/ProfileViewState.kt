/*
 * Four mutually exclusive states the profile screen can be in. They range from a bare loading
 * placeholder to a fully populated profile, plus a state for a missing user.
 */
package com.selrivio.inappmarket.ui.screen.profile

import com.selrivio.sdk.entity.User

sealed class ProfileViewState {
    data object Loading : ProfileViewState()

    /**
     * Carries only the header, the user and the guest flag, without the stats, badges and products
     * that Ready adds.
     */
    data class LoadingWithHeader(
        val header: ProfileHeaderUi,
        val user: User,
        val isGuestUser: Boolean,
    ) : ProfileViewState()

    data class Ready(
        val header: ProfileHeaderUi,
        val offlineStats: StatsBlockUi,
        val onlineMatchStats: StatsBlockUi,
        val onlineRankStats: StatsBlockUi,
        val unlockedBadges: List<UnlockedBadgeRowUi>,
        val purchasedProducts: List<PurchasedProductRowUi>,
        val isGuestUser: Boolean,
        val user: User,
    ) : ProfileViewState()

    data object UserMissing : ProfileViewState()
}
