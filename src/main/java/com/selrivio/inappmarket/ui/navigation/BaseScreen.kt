package com.selrivio.inappmarket.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.selrivio.inappmarket.ui.screen.signin.SignInResult
import com.selrivio.sdk.entity.ScreenId

/**
 * Base class for SDK screens.
 * [route] is the navigation route for this screen.
 * [analyticsSource] is the analytics tag for this screen (may differ from route).
 * [routePattern] is the route pattern for this screen.
 * [authRequirement] declares whether [SignInGate] must run before this screen is shown.
 * Override [onResume] / [onPause] for lifecycle hooks.
 * [screenId] identifies this screen.
 * [screenBackgroundDrawableId] gets background drawable id for this screen.
 * [onRender] renders the screen for the given navigator.
 * [onSignInFailed] runs when sign-in fails (only for non-None [authRequirement]). Default pops the back stack or exits.
 */
abstract class BaseScreen {

    abstract val route: String
    abstract val routePattern: String

    /** Tag used for analytics; may differ from [route]. */
    open val analyticsSource: String get() = ""

    /** Auth gate declaration. Default [AuthRequirement.None] — no gate. */
    open val authRequirement: AuthRequirement get() = AuthRequirement.None

    abstract fun screenId(): ScreenId

    /** Background drawable id for this screen. Default 3. */
    open val screenBackgroundDrawableId: Int get() = 3

    /**
     * Called when this screen becomes visible (ON_RESUME). Override for resume logic;
     * avoid expensive work or [CompositionLocal][androidx.compose.runtime.CompositionLocal] reads here.
     */
    open fun onResume() {}

    /**
     * Called when this screen is hidden (ON_PAUSE). Override for pause handling (e.g. cancel animations).
     */
    open fun onPause() {}

    /**
     * Custom sign-in failure behavior (only applies when [authRequirement] is not [AuthRequirement.None]).
     * Default calls [SelriVioNavigator.popBackStackOrExit].
     */
    open fun onSignInFailed(navigator: SelriVioNavigator) {
        // analyticsSource is passed so the exit or pop is tagged with this screen's analytics
        // name, which defaults to empty.
        navigator.popBackStackOrExit(analyticsSource)
    }

    /**
     * Observes the lifecycle for [onResume] / [onPause] and renders the content,
     * behind [SignInGate] unless [authRequirement] is [AuthRequirement.None].
     */
    @Composable
    fun onRender(navigator: SelriVioNavigator) {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so a new owner drops the old observer and registers a
        // fresh one, and hooks never fire twice.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> onResume()
                    Lifecycle.Event.ON_PAUSE -> onPause()
                    else -> {}
                }
            }
            // Observers added after resume are replayed the current state, so onResume also runs
            // when the screen first appears already resumed.
            lifecycleOwner.lifecycle.addObserver(observer)
            // Removing the observer on dispose keeps hooks from firing for a screen that has left
            // composition.
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
        // Read into a local once, so the gate receives the same requirement instance this
        // composition checked.
        when (val requirement = authRequirement) {
            is AuthRequirement.None -> RenderAuthenticatedContent(navigator)
            else -> {
                // Sign-in failure is routed to onSignInFailed, which subclasses may override
                // instead of the default pop or exit.
                SignInGate(
                    navigator,
                    requirement,
                    { onSignInFailed(navigator) },
                ) {
                    // Content, and with it the background change, composes only once the gate lets
                    // it through.
                    RenderAuthenticatedContent(navigator)
                }
            }
        }
    }

    @Composable
    private fun RenderAuthenticatedContent(navigator: SelriVioNavigator) {
        // Re-runs when the drawable id changes, so a screen switching backgrounds updates the
        // platform without recomposition side effects.
        LaunchedEffect(navigator, screenBackgroundDrawableId) {
            navigator.platform.setScreenBackground(screenBackgroundDrawableId)
        }
        Content(navigator)
    }

    /** Override to render the screen content. Default no-op. */
    @Composable
    open fun Content(navigator: SelriVioNavigator) { /* no-op */
    }

    /**
     * Thin wrapper so subclasses can show the sign-in overlay without calling SignInOverlay
     * directly; defaults keep Google overlay on and guest hidden.
     */
    @Composable
    fun RenderSignInOverlay(
        navigator: SelriVioNavigator,
        isDialogDismissible: Boolean,
        isGuestLoginDisabled: Boolean,
        showGuestLoginIfActive: Boolean = false,
        googleOverlayEnabled: Boolean = true,
        onResult: (Boolean?) -> Unit
    ) {
        // Success reports true, a failed sign-in false and a cancelled one null. Without the
        // Google overlay (the popup) Google sign-in starts at once.
        SignInOverlay(
            navigator,
            guestLoginAllowed = !isGuestLoginDisabled && showGuestLoginIfActive,
            showBackHandler = !isDialogDismissible,
            startGoogleImmediately = !googleOverlayEnabled,
        ) { result ->
            onResult(
                when (result) {
                    SignInResult.Success -> true
                    SignInResult.Failed -> false
                    SignInResult.Cancelled -> null
                }
            )
        }
    }

    /**
     * SCREEN_BG_NONE is distinct from the default id 3, so a screen wanting no background must
     * override explicitly.
     */
    companion object {
        /** Sentinel: no custom background drawable. */
        const val SCREEN_BG_NONE = -1
    }
}
