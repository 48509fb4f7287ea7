/*
 * A navigator that wraps a NavHostController with three jobs: network gating, deferred
 * game-variant navigation, and passing results between screens. navigate blocks online-only
 * screens when there is no connection. For quick-game and create-room screens it asks the platform
 * for a variant picker. While the picker is open it parks the screen until
 * navigatePendingAfterVariantSelection or clearPendingVariantSelection is called. Results travel
 * through the previous entry's savedStateHandle under "screen_result_bundle":
 * popBackStackWithResult writes the bundle, and NavigateForResult reads and removes it on
 * ON_RESUME. Both pop methods do nothing while the current entry is not yet RESUMED.
 */
package com.selrivio.inappmarket.ui.navigation

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.SelriVioSDK

data class SelriVioNavigator(
    private val navController: NavHostController,
    val platform: Platform,
) {
    /** Screen whose navigation is deferred until the host picks a game variant. */
    private var pendingGameVariantScreen: BaseScreen? = null

    fun navController(): NavHostController = navController

    fun hasPreviousBackStackEntry(): Boolean = navController.previousBackStackEntry != null

    fun navigate(screen: BaseScreen, skipGameVariantCheck: Boolean = false) {
        val noInternetAllowedScreens = setOf(
            ScreenId.BADGES,
            ScreenId.PROFILE
        )
        // For example, BADGES or PROFILE navigates while offline, but any other screen shows the
        // no-network popup and returns without navigating.
        val requiresInternet = screen.screenId() !in noInternetAllowedScreens
        if (requiresInternet && !NetworkManager.isConnected()) {
            platform.showNoNetworkPopup(
                NoNetworkPopupView.NetworkRequiredActionType.forScreenId(screen.screenId())
            )
            return
        }

        // Game screens ask the host for a variant first. If the host shows a picker,
        // navigation waits for navigatePendingAfterVariantSelection().
        if (!skipGameVariantCheck && (screen.screenId() == ScreenId.ONLINE_QUICK_GAME || screen.screenId() == ScreenId.CREATE_ROOM)) {
            // CREATE_ROOM gives 9015 when opponentUid is null or empty and 9016 otherwise;
            // ONLINE_QUICK_GAME gives 9017.
            val flowType = when (screen.screenId()) {
                ScreenId.CREATE_ROOM -> {
                    val opponentUid = (screen as CreateRoomScreen).opponentUid
                    if (opponentUid.isNullOrEmpty()) 9015 else 9016
                }

                else -> 9017
            }
            val showPicker = platform.requestGameVariantSelection(flowType)
            if (showPicker) {
                pendingGameVariantScreen = screen
                return
            }

            // When no picker is shown, the variant the SDK reports right now goes into the route.
            navController.navigate(routeWithFreshVariant(screen))
            return
        }

        navController.navigate(screen.route)
    }

    /** Navigates to the screen that was deferred for game-variant selection. */
    fun navigatePendingAfterVariantSelection() {
        val pending = pendingGameVariantScreen ?: return
        // Cleared before navigating, so each deferral navigates at most once.
        pendingGameVariantScreen = null
        navController.navigate(routeWithFreshVariant(pending))
    }

    /** Drops the navigation deferred for game-variant selection. */
    fun clearPendingVariantSelection() {
        pendingGameVariantScreen = null
    }

    private fun routeWithFreshVariant(screen: BaseScreen): String {
        // The variant is read at navigation time, not when the screen was deferred, so a choice
        // made in the picker is picked up.
        val variant = SelriVioSDK.getInstance().getClientCallback().selectedGameVariant()
        return when (screen) {
            is QuickMatchScreen -> screen.copy(variant).route
            is CreateRoomScreen -> screen.copy(variant).route
            else -> screen.route
        }
    }

    fun popBackStackWithResult(result: ScreenResult): Boolean {
        // Ignore while a screen transition is in progress.
        if (isTransitionInFlight()) return false

        val previousEntry = navController.previousBackStackEntry ?: return false
        // The result is written before the pop, so the previous entry already holds it when it
        // resumes and NavigateForResult reads it.
        previousEntry.savedStateHandle["screen_result_bundle"] = result.toBundle()
        return navController.popBackStack()
    }

    /**
     * Pops the back stack. If there is nothing to pop, asks the platform to exit.
     * Ignored while a screen transition is in progress.
     */
    fun popBackStackOrExit(source: String) {
        // Ignore while a screen transition is in progress.
        if (isTransitionInFlight()) return

        // popBackStack returns false when nothing was popped; only then is the platform asked to
        // exit with the given source.
        if (!navController.popBackStack()) {
            platform.onExit(source)
        }
    }

    /**
     * Returns true if the current screen is mid-transition, detected by the current
     * back stack entry's lifecycle not yet being RESUMED.
     */
    private fun isTransitionInFlight(): Boolean {
        val currentEntry = navController.currentBackStackEntry ?: return false
        // For example, an entry still STARTED during its enter transition counts as in flight.
        return !currentEntry.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    @Composable
    fun <T : ScreenResult> NavigateForResult(
        screen: BaseScreen?,
        entry: NavBackStackEntry,
        fromBundle: (Bundle) -> T,
        onResult: (T) -> Unit,
    ) {
        val lifecycleOwner = LocalLifecycleOwner.current

        // The observer is re-registered when either the owner or the entry changes. Adding it to a
        // lifecycle that is already RESUMED delivers ON_RESUME at once, so a stored result is read
        // on first composition too.
        DisposableEffect(lifecycleOwner, entry) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    val bundle =
                        entry.savedStateHandle.get<Bundle>("screen_result_bundle")
                    if (bundle != null) {
                        // Removed before delivery, so each result reaches onResult once.
                        entry.savedStateHandle.remove<Bundle>("screen_result_bundle")
                        onResult(fromBundle(bundle))
                    }
                }
            }

            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }

        // Keyed on screen: navigation runs when a different non-null screen arrives, not on
        // recompositions with an equal value, and it still passes through navigate's network and
        // variant checks.
        LaunchedEffect(screen) {
            if (screen != null) {
                navigate(screen)
            }
        }
    }

}

@Composable
fun rememberSelriVioNavigator(
    platform: Platform,
    navController: NavHostController = rememberNavController(),
): SelriVioNavigator {
    // One navigator is kept per navController and platform pair, so its pending variant screen
    // survives recomposition.
    return remember(navController, platform) {
        SelriVioNavigator(
            navController = navController,
            platform = platform,
        )
    }
}
