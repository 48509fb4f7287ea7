/*
 * Runs the SDK's Compose screens inside one activity and links them to Android, the ads base class
 * and the host app. onCreate picks the start route from the intent and tracks the banner ad's
 * height as a Compose inset. It then sets up the NavHost, whose placeholder destination at once
 * navigates to the real first screen. Screens call back through the Platform methods for sign-in,
 * store and avatar popups, sharing, network checks and results. Pending handlers kept in fields
 * are called once the asynchronous outcome arrives. Google sign-in and the app's variant picker
 * report back through onActivityResult.
 */
package com.selrivio.sdk.client.league

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.selrivio.GameRootActivity
import com.selrivio.SelriVioSDK
import com.selrivio.badges.model.UserBadge
import com.selrivio.badges.view.BadgesPopupHelper
import com.selrivio.inappmarket.SelriVioIAMSDK
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.databinding.ActivitySdkNavHostBinding
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.navigation.LocalSdkBannerBottomInset
import com.selrivio.inappmarket.ui.navigation.Platform
import com.selrivio.inappmarket.ui.navigation.ScreenResult
import com.selrivio.inappmarket.ui.navigation.SdkRoutes
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.SlideInFromLeft
import com.selrivio.inappmarket.ui.navigation.SlideInFromRight
import com.selrivio.inappmarket.ui.navigation.SlideOutToLeft
import com.selrivio.inappmarket.ui.navigation.SlideOutToRight
import com.selrivio.inappmarket.ui.navigation.rememberSelriVioNavigator
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreen
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomScreen
import com.selrivio.inappmarket.ui.screen.leaderboard.LeaderBoardScreen
import com.selrivio.inappmarket.ui.screen.league.LeagueScreen
import com.selrivio.inappmarket.ui.screen.pastleague.PastLeagueScreen
import com.selrivio.inappmarket.ui.screen.profile.ProfileScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.inappmarket.ui.screen.signin.SignInScreen
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.utils.GameServiceUtils
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * Hosts the SDK's Compose screens: a NavHost over the routes of [SdkRoutes], opened at the route in
 * the "start_route" extra (a route built by a screen's routeFor/route, or a bare route name, which
 * opens that screen with its default arguments). The activity is the screens' [Platform]: it runs
 * Google and guest sign-in through [SignInHelper], the store and avatar popups, the game-variant
 * picker of the app, and returns results to the caller that started it.
 */
class SdkNavHostActivity : GameRootActivity(), Platform {

    companion object {
        const val START_ROUTE_EXTRA = "start_route"
        private const val TAG = "SdkNavHostActivity"
        /**
         * Request code that onActivityResult matches to send the Google sign-in result to
         * onGoogleSignInResult.
         */
        private const val RC_GOOGLE_SIGN_IN = 9006
        /**
         * Route of the placeholder destination. It is left out of screen-view analytics and popped
         * when the real start screen is pushed.
         */
        private const val START_DESTINATION = "sdk_start"

        /** Request codes of the variant picker the navigator asks for (SelriVioNavigator.navigate). */
        private val VARIANT_REQUEST_CODES = setOf(9015, 9016, 9017)

        /**
         * A route with its arguments filled in, for a bare route name (as "signin" from the app's
         * store popup); null when the name needs arguments only its caller knows.
         */
        internal fun defaultRouteFor(route: String): String? = when (route) {
            // Example: the bare name SdkRoutes.SIGN_IN becomes the sign-in route with both flags
            // false, the same route that signIn and notPermanentUser open.
            SdkRoutes.SIGN_IN -> SignInScreen.routeFor(false, false)
            SdkRoutes.PROFILE -> ProfileScreen().route
            SdkRoutes.BADGES -> BadgeListScreen.routeFor()
            SdkRoutes.FRIENDS -> SocialScreen.routeFor()
            SdkRoutes.QUICK_MATCH -> QuickMatchScreen.routeFor()
            SdkRoutes.INVITATION_INBOX -> InvitationInboxScreen.routeFor()
            else -> null
        }
    }

    /**
     * Set in onCreate; popupView and adLoaderView return null until then instead of touching it.
     */
    lateinit var binding: ActivitySdkNavHostBinding
        private set

    /**
     * Set when the NavHost is first composed. Until then it is null, and navigation requests from
     * notPermanentUser, signIn and onActivityResult are dropped.
     */
    private var navigator: SelriVioNavigator? = null
    /**
     * Set by a screen through setSignInResultHandler; deliverSignInResult calls it with every
     * sign-in outcome.
     */
    private var signInResultHandler: ((Boolean) -> Unit)? = null
    /**
     * Called after a successful sign-in, but only while the activity is resumed.
     */
    private var profileReloadHandler: (() -> Unit)? = null
    /**
     * Close handler of the store or avatar popup, used once by iamClose.
     */
    private var onIamCloseHandler: (() -> Unit)? = null
    private var cachedMatchRoom: MatchRoom? = null
    /**
     * True between onResume and onPause; it decides whether the profile reloads after sign-in.
     */
    private var isHostVisible = false
    /**
     * Banner height in dp, written by the ad view's layout listener and given to the screens
     * through LocalSdkBannerBottomInset. Being Compose state, each change recomposes the content.
     */
    private val bannerInset = mutableStateOf(0.dp)

    /** Swallows back while the profile shows its blocking loader. */
    private val profileLoaderBackBlocker = object : OnBackPressedCallback(false) {
        // Consumes the back press and does nothing. The callback starts disabled and acts only
        // while setProfileLoaderBlocksBack(true) is in force.
        override fun handleOnBackPressed() = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySdkNavHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Bound to this activity's lifecycle. While enabled it gets back presses ahead of
        // callbacks added earlier, because the dispatcher tries the most recently added enabled
        // callback first.
        onBackPressedDispatcher.addCallback(this, profileLoaderBackBlocker)

        val requested = intent.getStringExtra(START_ROUTE_EXTRA)
        // A bare name known to defaultRouteFor is expanded, any other string is used as a concrete
        // route, and a missing extra opens the profile. An unknown route makes the placeholder's
        // navigate throw, and the activity finishes.
        val startRoute = requested?.let { defaultRouteFor(it) ?: it } ?: ProfileScreen().route

        binding.adView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val density = v.resources.displayMetrics.density
            // Runs on every layout of the banner. Example: a visible banner 150 px tall at density
            // 3 gives 50.dp; a hidden banner or zero density gives 0.dp.
            bannerInset.value = if (v.visibility == View.VISIBLE && density > 0f) (v.height / density).dp else 0.dp
        }
        binding.sdkNavComposeView.setContent {
            SelriVioTheme {
                CompositionLocalProvider(LocalSdkBannerBottomInset provides bannerInset.value) {
                    SdkNavHost(startRoute)
                }
            }
        }
        // A failure to load ads is logged and does not stop the screens from showing.
        try {
            loadAds(binding.adView)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    @Composable
    private fun SdkNavHost(startRoute: String) {
        val navController = rememberNavController()
        val nav = rememberSelriVioNavigator(this, navController)
        // Keyed on the navigator, so the field is set and the destination listener added once per
        // navigator instance, not on every recomposition.
        remember(nav) {
            navigator = nav
            navController.addOnDestinationChangedListener { _, destination, _ ->
                val name = destination.route?.substringBefore('/')
                // Only the part of the route before the first slash is logged. Example: a pattern
                // such as "league/{type}" is logged as "SDK_league", and the placeholder is never
                // logged.
                if (!name.isNullOrEmpty() && name != START_DESTINATION) {
                    SdkScreenAnalytics.logScreenView("SDK_$name")
                }
            }
            nav
        }
        // Forward navigation slides the new screen in from the right; going back slides it the
        // other way.
        NavHost(
            navController = navController,
            startDestination = START_DESTINATION,
            enterTransition = SlideInFromRight,
            exitTransition = SlideOutToLeft,
            popEnterTransition = SlideInFromLeft,
            popExitTransition = SlideOutToRight,
        ) {
            // A placeholder that replaces itself with the requested screen, so the first screen's
            // arguments come from its concrete route and back from it leaves the host.
            composable(START_DESTINATION) {
                // Keyed on startRoute, so the redirect runs once for the route the activity was
                // opened with.
                LaunchedEffect(startRoute) {
                    try {
                        navController.navigate(startRoute) {
                            popUpTo(START_DESTINATION) { inclusive = true }
                        }
                    } catch (e: IllegalArgumentException) {
                        // navigate throws IllegalArgumentException when the route matches no
                        // registered pattern; the activity then closes rather than showing an
                        // empty host.
                        SDKLoggingHelper.logException(TAG, e)
                        finish()
                    }
                }
            }
            // Each pattern gets a builder that turns the back stack entry's arguments into its
            // screen object; ProfileScreen takes no arguments.
            screen(SignInScreen.ROUTE_PATTERN, nav) { SignInScreen.from(it) }
            screen(ProfileScreen.ROUTE_PATTERN, nav) { ProfileScreen() }
            screen(LeaderBoardScreen.ROUTE_PATTERN, nav) { LeaderBoardScreen.from(it) }
            screen(LeagueScreen.ROUTE_PATTERN, nav) { LeagueScreen.from(it) }
            screen(PastLeagueScreen.ROUTE_PATTERN, nav) { PastLeagueScreen.from(it) }
            screen(BadgeListScreen.ROUTE_PATTERN, nav) { BadgeListScreen.from(it) }
            screen(QuickMatchScreen.ROUTE_PATTERN, nav) { QuickMatchScreen.from(it) }
            screen(SocialScreen.ROUTE_PATTERN, nav) { SocialScreen.from(it) }
            screen(InvitationInboxScreen.ROUTE_PATTERN, nav) { InvitationInboxScreen.from(it) }
            screen(CreateRoomScreen.ROUTE_PATTERN, nav) { CreateRoomScreen.from(it) }
            screen(JoinRoomScreen.ROUTE_PATTERN, nav) { JoinRoomScreen.from(it) }
        }
    }

    /**
     * Registers one destination. Its screen object is built once per back stack entry, so
     * arguments are parsed once and the same object renders across recompositions.
     */
    private fun androidx.navigation.NavGraphBuilder.screen(
        pattern: String,
        nav: SelriVioNavigator,
        build: (androidx.navigation.NavBackStackEntry) -> BaseScreen,
    ) {
        composable(pattern) { entry ->
            val screen = remember(entry) { build(entry) }
            screen.onRender(nav)
        }
    }

    override fun onResume() {
        super.onResume()
        isHostVisible = true
    }

    override fun onPause() {
        // Cleared before the base pause, so a sign-in result arriving from now on skips the
        // profile reload.
        isHostVisible = false
        super.onPause()
    }

    // ───────── GameRootActivity ─────────

    override fun isAppOpenAdAllowed(): Boolean = true

    override fun shouldPreloadFullScreenAds(): Boolean = false

    override fun popupView(): ViewGroup? = if (::binding.isInitialized) binding.popupView else null

    override fun adLoaderView(): ViewGroup? = if (::binding.isInitialized) binding.adLoaderViewRoot.root else null

    /**
     * Empties the popup container at once; the animated flag is not used.
     */
    override fun hidePopup(animated: Boolean) {
        popupView()?.removeAllViews()
    }

    override fun rewardAdStateChanged(ready: Boolean) = Unit

    /** A store product that needs a signed-in player: the sign-in screen opens over the current one. */
    override fun notPermanentUser(product: IAMProduct) {
        navigator?.navController()?.navigate(SignInScreen.routeFor(false, false))
    }

    override fun iamClose() {
        super.iamClose()
        // The handler is cleared before it is called, so it runs at most once, even if it opens
        // another popup that sets a new handler.
        val handler = onIamCloseHandler
        onIamCloseHandler = null
        handler?.invoke()
    }

    // ───────── Platform ─────────

    override fun onExit(source: String) {
        // The source is not used; the activity finishes without setting a result here.
        finish()
    }

    override fun finishWithResult(result: ScreenResult) {
        // The result code and the legacy intent, which may be null, go back to the activity that
        // started this one.
        setResult(result.activityResultCode, result.toLegacyResultIntent())
        finish()
    }

    override fun startOnlineGame(result: ScreenResult) {
        // A result without a legacy intent starts no game.
        val intent = result.toLegacyResultIntent() ?: return
        SelriVioSDK.getInstance().getClientCallback().startOnlineGame(this, intent)
    }

    override fun onPlayNow(leagueType: LeagueType) {
        SDKAnalyticsCommon.sendCustomEvent("LeaguePlayNow", "League", "PlayNow", leagueType.name)
    }

    override fun signIn() {
        navigator?.navController()?.navigate(SignInScreen.routeFor(false, false))
    }

    override fun requestGoogleSignIn() {
        val signInIntent = GameServiceUtils.googleApiClient(this).signInIntent
        // Without an app that answers the sign-in intent (as here, where the sign-in stand-in holds
        // the account), its outcome is read at once.
        if (packageManager.resolveActivity(signInIntent, 0) == null) {
            onGoogleSignInResult(null)
        } else {
            @Suppress("DEPRECATION")
            startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN)
        }
    }

    /**
     * On failure this logs the task's error, sends the SigninFailed event and reports false to the
     * sign-in handler. On success it passes the account to Firebase auth, whose callback reports
     * the outcome later.
     */
    private fun onGoogleSignInResult(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        // task.result is read only after a successful task, because reading it from a failed task
        // throws.
        val account: GoogleSignInAccount? = if (task.isSuccessful) task.result else null
        if (account == null) {
            task.exception?.let { SDKLoggingHelper.logException(TAG, it) }
            SDKAnalyticsCommon.sendCustomEvent(
                "SigninFailed", "Login", "getSignedInAccountFromIntent", "getSignedInAccountFromIntentGO_Failed"
            )
            deliverSignInResult(false)
            return
        }
        SignInHelper.firebaseAuthWithGoogle(account, this, signInCallback)
    }

    override fun requestGuestLogin() {
        // A player who is already logged in is reported as a success at once, without a new guest
        // login.
        if (GameServiceUtils.isLoggedIn(this)) {
            deliverSignInResult(true)
            return
        }
        SignInHelper.guestLogin(this, signInCallback)
    }

    /**
     * Both outcomes go through deliverSignInResult; whether the user is new is not passed on.
     */
    private val signInCallback = object : SignInHelper.SignInCallback {
        override fun onSignInSuccess(isNewUser: Boolean) = deliverSignInResult(true)
        override fun onSignInFailure() = deliverSignInResult(false)
    }

    private fun deliverSignInResult(success: Boolean) {
        // Posted to the UI thread, so the handlers can update screens whatever thread reports the
        // outcome.
        runOnUiThread {
            signInResultHandler?.invoke(success)
            // The profile reloads only after a success while the activity is resumed. A failure,
            // or a result that arrives in the background, leaves it alone.
            if (success && isHostVisible) profileReloadHandler?.invoke()
        }
    }

    /**
     * Returns true when connected. Otherwise it shows the no-network popup for this action and
     * returns false, so the caller stops the action.
     */
    override fun requireNetworkOrShowPopup(actionType: NoNetworkPopupView.NetworkRequiredActionType): Boolean {
        if (NetworkManager.isConnected()) return true
        showNoNetworkPopup(actionType)
        return false
    }

    override fun showNoNetworkPopup(actionType: NoNetworkPopupView.NetworkRequiredActionType) {
        showNoNetworkActionPopupView(actionType)
    }

    /**
     * The app's picker reports back through onActivityResult, which acts only on codes in
     * VARIANT_REQUEST_CODES.
     */
    override fun requestGameVariantSelection(requestCode: Int): Boolean =
        SelriVioSDK.getInstance().getClientCallback().requestGameVariantSelection(this, requestCode)

    /**
     * Passing null stops sign-in outcomes from reaching any screen.
     */
    override fun setSignInResultHandler(handler: ((Boolean) -> Unit)?) {
        signInResultHandler = handler
    }

    override fun openInAppMarket(productType: IAMProductType, source: String, onIamClose: () -> Unit) {
        // Without an IAM SDK instance nothing opens, and onIamClose is never called.
        val iam = SelriVioIAMSDK.getInstance() ?: return
        // Stored before the store is shown, so iamClose finds it when the store closes.
        onIamCloseHandler = onIamClose
        iam.showInAppMarketView(this, binding.popupView, this, productType, source)
    }

    override fun showAvatarPurchase(productId: String, source: String, onIamClose: () -> Unit) {
        val iam = SelriVioIAMSDK.getInstance() ?: return
        onIamCloseHandler = onIamClose
        // When no popup is shown, the handler is dropped at once and onIamClose is not called.
        if (!iam.checkAndShowInventoryProductPopupView(productId, this, binding.popupView, this, source)) {
            onIamCloseHandler = null
        }
    }

    override fun setScreenBackground(composeDrawableId: Int) {
        // SCREEN_BG_NONE clears the root background; any other id is turned into a drawable by the
        // app.
        if (composeDrawableId == BaseScreen.SCREEN_BG_NONE) {
            binding.root.background = null
        } else {
            binding.root.background = SelriVioSDK.getInstance().getClientCallback().composeDrawable(composeDrawableId)
        }
    }

    override fun openOfflineStats() {
        SelriVioSDK.getInstance().getClientCallback().showOfflineStats(this)
    }

    override fun showToastMessage(message: String, longDuration: Boolean) {
        Toast.makeText(this, message, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /** The matched room is where the online game (RealTimeMultiplayerClient.startGame) reads it from. */
    override fun cacheMatchRoom(matchRoom: MatchRoom?) {
        cachedMatchRoom = matchRoom
        MultiPlayerDataCache.getInstance().setCurrentMatchRoom(this, matchRoom)
    }

    override fun setProfileLoaderBlocksBack(blocked: Boolean) {
        // While enabled, back presses do nothing until the flag is set to false again.
        profileLoaderBackBlocker.isEnabled = blocked
    }

    override fun setProfileReloadAfterSignInWhileHostVisible(handler: (() -> Unit)?) {
        profileReloadHandler = handler
    }

    override fun onLegacyAutoRevealRequested(userBadge: UserBadge) {
        // The reveal popup opens in the shared popup container; its completion callback does
        // nothing.
        BadgesPopupHelper.checkAndShowBadgeRevealPopup(this, binding.popupView, userBadge, false) {}
    }

    override fun shareOnWhatsApp(text: String) {
        // Aims the plain-text share at WhatsApp's package directly.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
            .setPackage("com.whatsapp")
        // When nothing resolves the WhatsApp intent, the share falls back to the system chooser.
        if (intent.resolveActivity(packageManager) != null) startActivity(intent) else shareOnOtherChannels(text)
    }

    override fun shareOnOtherChannels(text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // A chooser without a title lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(intent, null))
    }

    @Deprecated("Results of the Google sign-in and the app's variant picker")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Handled whatever the result code, since the outcome is read from the data intent.
            requestCode == RC_GOOGLE_SIGN_IN -> onGoogleSignInResult(data)
            requestCode in VARIANT_REQUEST_CODES -> {
                // A variant result that arrives before the navigator exists is ignored.
                val nav = navigator ?: return
                // The pending navigation continues only when the picker returned OK and the app
                // confirms the chosen variant for this request code. Otherwise it is discarded, so
                // it is not replayed later.
                if (resultCode == Activity.RESULT_OK &&
                    SelriVioSDK.getInstance().getClientCallback().isSelectedGameVariantValid(requestCode)
                ) {
                    nav.navigatePendingAfterVariantSelection()
                } else {
                    nav.clearPendingVariantSelection()
                }
            }
        }
    }
}
