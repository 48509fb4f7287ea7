/*
 * Describes the badge gallery as a navigation destination. The constructor values are encoded into
 * a path string by route and decoded back by from. Content uses them to start a view model and
 * connects its callbacks to the navigator. A null key travels as a placeholder segment and a
 * missing popup id as -1, so route, ROUTE_PATTERN and from must change together.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * Typed screen for the badge gallery.
 *
 * @property preferredBadgeKey optional badge key passed to the view model on open.
 * @property showBadgePopupOnLoad whether a badge popup should be shown on load.
 * @property popupBadgeId target badge id used together with [showBadgePopupOnLoad].
 */
data class BadgeListScreen(
    val preferredBadgeKey: String?,
    val showBadgePopupOnLoad: Boolean,
    val popupBadgeId: Int
) : BaseScreen() {

    override fun screenId() = ScreenId.BADGES

    override val analyticsSource: String get() = ANALYTICS_SOURCE

    override val routePattern: String get() = ROUTE_PATTERN

    /**
     * For example, a null key, true and 7 give "badges/_/true/7". A real key equal to the
     * placeholder decodes back to null.
     */
    override val route: String get() =
        "badges/${preferredBadgeKey ?: ABSENT_KEY_SENTINEL}/$showBadgePopupOnLoad/$popupBadgeId"

    override val authRequirement: AuthRequirement get() = AuthRequirement.None

    override fun onResume() {
        super.onResume()
    }

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // Fails at once when composed without a view-model store owner. The owner's default
        // creation extras are used when it has a default factory; otherwise empty extras are
        // passed.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val creationExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val viewModel: BadgeListViewModel = viewModel(viewModelStoreOwner = viewModelStoreOwner, extras = creationExtras)

        // Keyed on the three arguments, so init runs when the content enters composition and again
        // only if one of them changes, not on every recomposition.
        LaunchedEffect(preferredBadgeKey, showBadgePopupOnLoad, popupBadgeId) {
            viewModel.init(
                preferredBadgeKeyToReveal = preferredBadgeKey,
                showBadgePopupOnLoad = showBadgePopupOnLoad,
                popupBadgeId = popupBadgeId,
            )
        }

        BadgeListScreenContent(
            gallery = viewModel,
            onNavBack = { navigator.popBackStackOrExit(ANALYTICS_SOURCE) },
            onQuickMatch = {
                SDKAnalyticsCommon.sendCustomEvent("BadgesPlayOnlineClick", "Badges", "PlayOnlineClick",  "PlayOnlineClick")
                navigator.navigate(QuickMatchScreen(gameVariant = viewModel.currentGameVariant()))
            },
            onTapUnlockedBadge = { navigator.platform.onLegacyAutoRevealRequested(it) },
        )
    }

    companion object {
        const val ANALYTICS_SOURCE = "badges"
        const val ARG_PREFERRED_KEY = "preferredKey"
        const val ARG_SHOW_POPUP = "showPopup"
        const val ARG_POPUP_BADGE_ID = "popupBadgeId"

        const val ABSENT_KEY_SENTINEL = "_"

        const val ROUTE_PATTERN =
            "badges/{$ARG_PREFERRED_KEY}/{$ARG_SHOW_POPUP}/{$ARG_POPUP_BADGE_ID}"

        /** Rebuild a typed instance from the nav back-stack entry. */
        fun from(backStackEntry: NavBackStackEntry): BadgeListScreen {
            val raw = backStackEntry.arguments?.getString(ARG_PREFERRED_KEY)
            // Reverses the null-to-placeholder encoding done in route; a missing argument also
            // yields null.
            val key = if (raw == null || raw == ABSENT_KEY_SENTINEL) null else raw
            // The strict parse accepts only "true" or "false"; any other text, or a missing
            // argument, becomes false.
            val show = backStackEntry.arguments?.getString(ARG_SHOW_POPUP)?.toBooleanStrictOrNull() ?: false
            // A missing or non-numeric id falls back to -1, the same default routeFor uses.
            val id = backStackEntry.arguments?.getString(ARG_POPUP_BADGE_ID)?.toIntOrNull() ?: -1
            return BadgeListScreen(key, show, id)
        }

        /** Build the concrete route for the supplied arguments. */
        fun routeFor(
            preferredBadgeKey: String? = null,
            showBadgePopupOnLoad: Boolean = false,
            popupBadgeId: Int = -1
        ): String = BadgeListScreen(preferredBadgeKey, showBadgePopupOnLoad, popupBadgeId).route
    }
}
