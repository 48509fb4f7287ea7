/*
 * Declares the sign-in destination, whose two flags shape the overlay and are encoded into its
 * route. Content renders the overlay, maps its nullable Boolean outcome to a SignInResult and
 * returns that result to the previous back stack entry or, when there is none, to the platform
 * host. The companion builds routes from the flags and rebuilds the screen from a back stack
 * entry's string arguments, whose names must match the route pattern's placeholders.
 */
package com.selrivio.inappmarket.ui.screen.signin

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.sdk.entity.ScreenId

public data class SignInScreen(
    val showGuestLogin: Boolean,
    val showBlocking: Boolean
) : BaseScreen() {

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // A blocking sign-in cannot be closed with one back press; guest login is offered only
        // when asked for.
        RenderSignInOverlay(
            navigator = navigator,
            isDialogDismissible = !showBlocking,
            isGuestLoginDisabled = !showGuestLogin,
            showGuestLoginIfActive = showGuestLogin,
        ) { success ->
            val result = when (success) {
                true -> SignInResult.Success
                false -> SignInResult.Failed
                // A null outcome counts as a cancellation, not a failure.
                null -> SignInResult.Cancelled
            }
            dispatchResult(navigator, result)
        }
    }

    /**
     * Route the [SignInResult] produced by the overlay back to the caller.
     *
     * When there is a previous back stack entry, the result is handed
     * back via [SelriVioNavigator.popBackStackWithResult]; otherwise the
     * platform host is finished with the result.
     */
    private fun dispatchResult(
        navigator: SelriVioNavigator,
        result: SignInResult
    ) {
        // With no previous entry there is no in-app caller to pop back to, so the platform host
        // gets the result instead.
        if (navigator.hasPreviousBackStackEntry()) {
            navigator.popBackStackWithResult(result)
        } else {
            navigator.platform.finishWithResult(result)
        }
    }


    override fun screenId(): ScreenId {
        return ScreenId.SIGN_IN
    }

    public override val screenBackgroundDrawableId: Int
        get() = -1

    public override val analyticsSource: String
        get() = ANALYTICS_SOURCE

    /**
     * For example, flags true and false give signin/true/false, which fills ROUTE_PATTERN's two
     * placeholders in order.
     */
    public override val route: String
        get() = "signin/$showGuestLogin/$showBlocking"
    public override val routePattern: String
        get() = ROUTE_PATTERN

    public companion object {
        public const val ROUTE_PATTERN: String = "signin/{showGuestLogin}/{showBlocking}"
        public const val ANALYTICS_SOURCE: String = "signin"
        public const val ARG_SHOW_GUEST_LOGIN: String = "showGuestLogin"
        public const val ARG_SHOW_BLOCKING: String = "showBlocking"

        /**
         * Builds a short-lived instance only to reuse its route formatting.
         */
        public fun routeFor(showGuestLogin: Boolean, showBlocking: Boolean): String =
            SignInScreen(showGuestLogin, showBlocking).route

        public fun from(backStackEntry: NavBackStackEntry): SignInScreen {
            val arguments = backStackEntry.arguments
            // Any absent value, or one other than exactly "true" or "false" (such as "TRUE" or
            // "1"), falls back to false.
            val showGuestLogin = arguments?.getString(ARG_SHOW_GUEST_LOGIN)?.toBooleanStrictOrNull() ?: false
            val showBlocking = arguments?.getString(ARG_SHOW_BLOCKING)?.toBooleanStrictOrNull() ?: false

            return SignInScreen(showGuestLogin = showGuestLogin, showBlocking = showBlocking)
        }
    }
}
