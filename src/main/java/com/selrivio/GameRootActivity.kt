/*
 * Base activity for game screens that connects each screen to ads, back handling, online
 * invitations and display-scaling diagnostics. attachBaseContext records any scaling anomaly
 * before onCreate. onCreate then sets orientation and edge-to-edge, registers the root back
 * callback, logs notification opens and reports those diagnostics. It also creates the AdManager
 * and, when offline, registers one app-wide reload-on-reconnect callback. The app-open flow runs
 * prepareAppOpenSplashOnForeground, then showAppOpenAdOnForeground, then a delayed
 * showAppOpenAdAfterDelay, gated by canShowAppOpenAd and a job counter so only the latest
 * scheduled show proceeds. onResume and onPause register invitations, reattach banners, resume
 * interstitials and clear an app-open blocker after one resume/pause cycle.
 */
package com.selrivio

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkActionPopupView
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationCallback
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationReceiver
import com.selrivio.sdk.entity.FirebasePushNotificationType
import com.selrivio.sdk.entity.PushNotification
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.notification.NotificationUtils
import com.selrivio.sdk.utils.DashedCircularLoaderView
import com.selrivio.sdk.utils.OnlineInvitationSnack
import com.selrivio.sdk.utils.SDKLoggingHelper
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import unnamed.DnsSinkholeProbe
import unnamed.AdManager
import unnamed.AdState
import unnamed.AppOpenAdBlocker
import unnamed.RewardAdStateListener
import unnamed.ForegroundAppOpenAdListener
import unnamed.InterstitialAdUnit
import unnamed.NoNetworkCallback
import unnamed.RewardAdListener
import unnamed.RootBackCallback
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Abstract root for screens that also serves the in-app store callbacks (close, gems tab, reward
 * ad requests, no network) and receives rewarded-ad readiness. Subclasses supply
 * isAppOpenAdAllowed, shouldPreloadFullScreenAds, popupView, adLoaderView, hidePopup and
 * rewardAdStateChanged.
 */
abstract class GameRootActivity : AppCompatActivity(), IAMStoreViewCallback, RewardAdStateListener {
    companion object 
    {
        // Intent extra read by reportNotificationOpen; when present but read as -1, the open is
        // logged as Deeplink rather than by notification type.
        const val NOTIFICATION_ID_EXTRA = "notification_id"
        // Tag used by the app-open flow with showAdLoaderView and hideAdLoaderView; only this tag
        // attaches the client's splash overlay into the loader.
        const val APP_OPEN_AD_LOADER_TAG = "AppOpen"
        const val APP_OPEN_SPLASH_DISMISS_DELAY_MS = 1000L
        // Delay between raising the loader and the attempt to show the app-open ad in
        // showAppOpenAdAfterDelay.
        const val APP_OPEN_SPLASH_PRESENT_DELAY_MS = 500L

        // Elevation given to the loader so it draws above sibling popups; hideAdLoaderView resets
        // it to 0.
        private const val AD_LOADER_TRANSLATION_Z = 1000f
        private const val SCALING_TAG = "GameRootScaling"
        // Process-wide and volatile: scaling diagnostics are reported at most once per process,
        // whichever activity finds the anomaly first.
        @Volatile private var scalingReported = false

        // A single shared callback object, so every screen registers the same instance under the
        // same key; the reload is posted to the main looper rather than run in the callback.
        private val adsReloadOnRegain = object : NetworkManager.NetworkStateCallback {
            override fun onStateChanged(isConnected: Boolean) {
                Handler(Looper.getMainLooper()).post { reloadAdsIfNetworkRestored() }
            }
        }

        // Does nothing while still disconnected. Once connected, it resets the persisted
        // offline-session counter, the analytics property and AdManager.offlineSessionCount to 0.
        // It then requests interstitial, rewarded and app-open loads plus a preload with the
        // application context, so no activity has to be alive.
        fun reloadAdsIfNetworkRestored() {
            if (NetworkManager.isConnected()) {
                val appContext = SelriVioSDK.getInstance().getAppContext()
                IAMPrefDao.saveIntVal(appContext, "pref_continues_session_count_without_network", 0)
                IAMGoogleAnalytics.setContinuesSessionWithoutNetworkProperty(0)
                AdManager.offlineSessionCount = 0
                val adManager = AdManager.factory.create()
                adManager.loadInterstitialAds(appContext)
                adManager.loadRewardedAds(appContext)
                adManager.loadAppOpenAds()
                adManager.preloadAds()
            }
        }

        // Runs after the splash delay; shows the app open ad only if this job is still the current one.
        private fun showAppOpenAdAfterDelay(rescheduledSplashJobId: Int, activity: GameRootActivity) {
            // Stale jobs stop here: each showAppOpenAdOnForeground call increments
            // appOpenSplashJobId. If it runs twice within the delay, e.g. jobs 3 then 4, the
            // posted job 3 no longer matches and returns. A finishing or destroyed activity also
            // aborts.
            if (rescheduledSplashJobId != activity.appOpenSplashJobId || activity.isFinishing || activity.isDestroyed) return 

            // Without a manager instance nothing is shown or logged, and the listener's pending
            // flag is left as it is.
            val adManager = AdManager.instance ?: return
            val splashAdListener = activity.foregroundAppOpenAdListener
            val appOpenAd = adManager.appOpen
            // A loaded app-open unit is shown through the foreground listener and the method ends;
            // the rest only handles the no-ad case.
            if (appOpenAd != null) {
                appOpenAd.showAd(activity, splashAdListener)
                return
            }
            // The missing ad is attributed in priority order: ads SDK not initialized (split by
            // whether the client allows ad requests), then Remove Ads purchased, otherwise
            // Unknown.
            if (!AdManager.admobInitialized) {
                // True when the client callback reports that ads may not be requested; this picks
                // the canReqAdsFalse action over AdmobNotInitialized.
                val noClientCallbackCanRequestAds = !SelriVioSDK.getInstance().getClientCallback().canRequestAds()
                IAMGoogleAnalytics.sendAdEvent(
                    "AM_AppOpen",
                    mapOf(
                        Pair("Category", "Show"),
                        Pair("State", "InstanceNull"),
                        Pair("Action", if (noClientCallbackCanRequestAds) "canReqAdsFalse" else "AdmobNotInitialized")
                    ),
                    "AM_AppOpenShowInstanceNull_" + if (noClientCallbackCanRequestAds) "canReqAdsFalse" else "AdmobNotInitialized"
                )
            } else if (SelriVioSDK.getInstance().isRemoveAdsPurchased()) {
                IAMGoogleAnalytics.sendAdEvent(
                    "AM_AppOpen",
                    mapOf(Pair("Category", "Show"), Pair("State", "InstanceNull"), Pair("Action", "RemoveAds")),
                    "AM_AppOpenShowInstanceNull_RemoveAds"
                )
            } else {
                IAMGoogleAnalytics.sendAdEvent(
                    "AM_AppOpen",
                    mapOf(Pair("Category", "Show"), Pair("State", "InstanceNull"), Pair("Action", "Unknown")),
                    "AM_AppOpenShowInstanceNull_Unknown"
                )
            }
            // After logging, a preload is requested and the splash listener is marked not pending.
            adManager.preloadAds()
            splashAdListener.setPending(false)
        }
}

    /**
     * Registered in onCreate; backPressed disables it for one dispatch and reassertBackPriority
     * re-adds it.
     */
    private val rootBackCallback = RootBackCallback( this)

    //set in onCreate
    lateinit var adManager: AdManager
    /**
     * Obtained in onCreate; the invitation callback is registered in onResume and unregistered in
     * onPause, so invitations reach this screen only while it is resumed.
     */
    private var invitationReceiver: InvitationReceiver? = null
    /**
     * Tag of the last showAdLoaderView call; a non-empty tag passed to hideAdLoaderView or
     * isShowingAdLoaderView only acts when it matches this.
     */
    private var currentLoaderView = ""

    /**
     * Screens that opt out through canShowOnlineInvitation get a system notification. Otherwise
     * onOnlineInvitationReceived shows in-app UI, and a false return also falls back to a
     * notification. Each outcome is logged in the PlayOnlineInvitation funnel.
     */
    private val invitationCallback = InvitationCallback { notification ->
        if (!canShowOnlineInvitation()) {
            fallBackToNotification(notification, "ScreenOptedOut")
        } else if (onOnlineInvitationReceived(notification)) {
            logInvitation("Shown", screenName())
        } else {
            fallBackToNotification(notification, "ClientDeclined")
        }
    }

    /**
     * Posts the invitation as an inbox notification and logs NotificationPosted with the reason
     * the in-app path was skipped.
     */
    private fun fallBackToNotification(notification: PushNotification,suppressionReason: String
    ) {
        NotificationUtils.createInboxNotification(this, notification)
        logInvitation("NotificationPosted", suppressionReason)
    }

    /**
     * True only on API 31 (S) and above for the CALL and SEARCH keys; onKeyDown and onKeyUp
     * consume these keys without passing them to the superclass.
     */
    private fun isFallbackCrashKey(keyCode: Int): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            (keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_SEARCH)
    }

    /**
     * Marks the first onResume after creation, on which banner reattach and interstitial resume
     * are skipped.
     */
    private var isFirstOnResume = true
    private fun logPush(state: String, label: String = "") {
        logFunnel("PushNotification", state, label)
    }

    /**
     * Runs only when the intent carries the notification id extra. Example: id -1 logs Deeplink.
     * An id whose type has a description logs Typed with that description. Otherwise it logs
     * Untyped with the number, e.g. "7".
     */
    private fun reportNotificationOpen() {
        if (!intent.hasExtra(NOTIFICATION_ID_EXTRA)) return
        val notificationId = intent.getIntExtra(NOTIFICATION_ID_EXTRA, -1)
        val notificationType = if (notificationId == -1) null
            else FirebasePushNotificationType.valueOf(notificationId)
        val typeLabel = notificationType?.description
        when {
            notificationId == -1 -> logPush("Deeplink")
            typeLabel != null -> logPush("Typed", typeLabel)
            else -> logPush("Untyped", notificationId.toString())
        }
    }

    /**
     * Both are set in attachBaseContext, before onCreate, and read by reportScalingDiagnostics.
     */
    private var scalingAnomaly = false
    private var scalingDiagnostics: String? = null

    /**
     * Sends at most one non-fatal exception per process, and only after attachBaseContext found an
     * anomaly. It joins that snapshot with the activity's own configuration, the real display size
     * and, on API 30+, the window bounds. The flag is set before collecting, so a failure inside
     * still prevents a second report; failures are logged under the scaling tag.
     */
    private fun reportScalingDiagnostics() {
        if (scalingReported || !scalingAnomaly) return
        scalingReported = true
        try {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager?.defaultDisplay?.getRealMetrics(metrics)
            val winBounds = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowManager?.currentWindowMetrics?.bounds?.toString() ?: "n/a"
            } else "n/a"
            val cfg = @Suppress("DEPRECATION") resources.configuration
            val detail = scalingDiagnostics +
                    " | actCfg[dpi=${cfg.densityDpi} font=${cfg.fontScale} wDp=${cfg.screenWidthDp}]" +
                    " realDisplay[px=${metrics.widthPixels}x${metrics.heightPixels}" +
                    " density=${metrics.density} dpi=${metrics.densityDpi}]" +
                    " winBounds=$winBounds anomaly=$scalingAnomaly"
                SDKLoggingHelper.logException(
        this::class.java.simpleName, IllegalStateException("ScalingDiagnostics $detail"))
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SCALING_TAG, e)
        }
    }

    /**
     * Subclass policy; checked first in canShowAppOpenAd.
     */
    abstract fun isAppOpenAdAllowed(): Boolean
    /**
     * Returning false routes every invitation to a system notification instead of in-app UI.
     */
    open fun canShowOnlineInvitation(): Boolean = true

    /**
     * Saved by loadAds; onResume uses it to reattach the banner and onDestroy passes it to
     * AdManager.destroy.
     */
    private var mBannerAdContainerView: ViewGroup? = null

    /**
     * A blocker survives until the pause after the next resume. Example: set while resumed, this
     * becomes false, so that pause keeps it. The next onResume arms the reset, and the following
     * onPause clears it.
     */
    private var canResetAppOpenAdBlocker = false

    /**
     * When true, loadAds also loads rewarded, interstitial and app-open ads.
     */
    abstract fun shouldPreloadFullScreenAds(): Boolean
    abstract fun popupView(): ViewGroup?
    abstract fun adLoaderView(): ViewGroup?

    abstract fun hidePopup(animated: Boolean = true)

    /**
     * Notified on resume with whether a rewarded ad is ready,
     * to refresh the reward button.
     */
    abstract override fun rewardAdStateChanged(ready: Boolean)

    /**
     * Shows a snack and returns whether one was created. Accept opens the invitation inbox, Ignore
     * rejects the invitation when the extras hold an opponent_uid String, and Dismiss only logs.
     * An override that returns false triggers the notification fallback.
     */
    open fun onOnlineInvitationReceived(notification: PushNotification): Boolean {
        val opponentUid = notification.extras?.get("opponent_uid") as? String
        return OnlineInvitationSnack.show(
            this,
            notification,
            {
                logInvitation("Accepted", screenName())
                SelriVioSDK.getInstance().openInvitationInbox(this)
            },
            {
                logInvitation("Ignored", screenName())
                opponentUid?.let { SelriVioSDK.getInstance().multiplayerClient(this).rejectInvitation(it) }
            },
            {
                logInvitation("Dismissed", screenName())
            }
        ) != null
    }

    /**
     * Shared with showAppOpenAdAfterDelay, which either shows the ad through it or clears its
     * pending flag.
     */
    private val foregroundAppOpenAdListener = ForegroundAppOpenAdListener(this)
    /**
     * Incremented for each scheduled show; only the posted job whose captured id still matches
     * proceeds.
     */
    private var appOpenSplashJobId = 0
    /**
     * Non-null while the client's splash view is attached inside the loader, which also stops a
     * second one from being added.
     */
    private var appOpenSplashOverlay: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation comes from the SDK client; on IllegalStateException it is logged and the
        // orientation is left unchanged.
        try {
            requestedOrientation = SelriVioSDK.getInstance().getClient().screenOrientation()
        } catch (e: IllegalStateException) {
            SDKLoggingHelper.logException(this::class.java.simpleName, e)
        }

        // Edge-to-edge setup: transparent status bar, default-scrim navigation bar.
        enableEdgeToEdge(SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))

        super.onCreate(savedInstanceState)
        // Bound to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, rootBackCallback)
        val core = SelriVioSDK.getInstance()
        // Clears pending notifications, then logs whether this launch came from one.
        core.clearNotifications()
        reportNotificationOpen()
        invitationReceiver = core.invitationReceiver()
        invitationReceiver?.resetListener()
        // Relies on attachBaseContext having already filled scalingAnomaly and scalingDiagnostics.
        reportScalingDiagnostics()
        // Must run before onResume, onPause and onDestroy, which use this lateinit field.
        adManager = AdManager.factory.create()
        core.getClientCallback().ensureAdsInitialized(this)
        // Report once that the ad environment started without network.
        if (!NetworkManager.isConnected() && !DnsSinkholeProbe.offlineReported) {
            DnsSinkholeProbe.offlineReported = true
            DnsSinkholeProbe.sendAdEnvEvent("Offline", "Screen", "AM_AdEnvOffline")
        }
        // Ads that an offline start left unloaded are loaded once the network is back, whichever
        // screen is open then: one app-wide listener, whichever screen registered it.
        if (!NetworkManager.isConnected()) {
            NetworkManager.runOnceOnNetworkAvailable("AdsReloadOnRegain", adsReloadOnRegain)
        }
    }

    /**
     * Requests rewarded, interstitial and app-open loads and then a preload, all with this
     * activity as context.
     */
    fun refreshAds() {
        adManager.loadRewardedAds(this)
        adManager.loadInterstitialAds(this)
        adManager.loadAppOpenAds()
        adManager.preloadAds()
    }

    /**
     * Keeps the banner container for onResume and onDestroy, loads the banner into it, and loads
     * full-screen ads only when the subclass opts in.
     */
    fun loadAds(bannerAdContainerView: ViewGroup) {
        mBannerAdContainerView = bannerAdContainerView

        adManager.loadBannerAd(this, bannerAdContainerView)
        if (shouldPreloadFullScreenAds()) {
            refreshAds()
        }
    }

    /**
     * Screen-level gate returning (allowed, reason); the first failing check wins. Subclass
     * disallows gives "A", a showing interstitial "B", a showing rewarded ad "C", an app-open
     * already showing "D", then any blocker gives its own reason. An empty reason means allowed;
     * callers check AdManager.canShowAppOpenAd separately afterwards.
     */
    fun canShowAppOpenAd(): Pair<Boolean, String> {
        if (!isAppOpenAdAllowed()) {
            return false to "A"
        }
        val interstitialAdSet = adManager.interstitials
        if (interstitialAdSet != null) {
            // Nullable casts let either interstitial slot be empty.
            val primaryInterstitial = interstitialAdSet.primary as InterstitialAdUnit?
            val secondaryInterstitial = interstitialAdSet.secondary as InterstitialAdUnit?
            if ((primaryInterstitial != null && primaryInterstitial.state === AdState.SHOWING) ||
                (secondaryInterstitial != null && secondaryInterstitial.state === AdState.SHOWING)
            ) {
                return false to "B"
            }
        }
        val rewardedAdUnit = adManager.rewarded
        if (rewardedAdUnit != null && rewardedAdUnit.isShowing) {
            return false to "C"
        }
        val appOpenAdUnit = adManager.appOpen
        if (appOpenAdUnit != null && appOpenAdUnit.isShowingAd) {
            return false to "D"
        }
        if (appOpenAdBlocker !==
            AppOpenAdBlocker.NONE
        ) {
            return false to appOpenAdBlocker.reason
        }
        return true to ""
    }

    private var appOpenAdBlocker: AppOpenAdBlocker = AppOpenAdBlocker.NONE

    /**
     * Passing NONE is ignored, so this never clears a blocker; only onPause does. Setting a new
     * one also disarms the reset, so the current pause keeps it.
     */
    fun setAppOpenAdBlocker(blocker: AppOpenAdBlocker) {
        if (blocker !==
            AppOpenAdBlocker.NONE
        ) {
            appOpenAdBlocker = blocker
            canResetAppOpenAdBlocker = false
        }
    }

    /**
     * Raises the loader early on return from background only if both the screen gate and the
     * manager gate allow. A manager refusal, or a missing instance with reason InstanceNull, is
     * logged as PreRaiseSkip with the reason. A screen refusal logs nothing.
     */
    fun prepareAppOpenSplashOnForeground(movedFromBackground: Boolean) {
        if (movedFromBackground && !isFinishing && !isDestroyed) {
            val (canShow, _) = canShowAppOpenAd()
            if (canShow) {
                val (canShowAppOpenAd, showSkipReason) =
                    AdManager.instance?.canShowAppOpenAd() ?: Pair(false, "InstanceNull")
                if (canShowAppOpenAd) {
                    showAdLoaderView(APP_OPEN_AD_LOADER_TAG)
                } else
                {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "CanShowAppOpenAd", "PreRaiseSkip", "NA",
                        "PreRaiseSkip_$showSkipReason"
                    )
                }
            }
        }
    }

    /**
     * An empty tag matches any owner; a non-empty tag must equal the last shown tag. The loader
     * must also be VISIBLE, so a null loader gives false.
     */
    fun isShowingAdLoaderView(visibilityTag: String = ""): Boolean {
        return (visibilityTag== ""|| visibilityTag== currentLoaderView ) &&
                adLoaderView()?.visibility == View.VISIBLE

    }

    /**
     * No-op without a loader container. Otherwise it raises the loader, makes it swallow touches
     * and records the tag. For the app-open tag it attaches the client's splash overlay once, if
     * one is supplied. It then makes the loader visible and animates the dashed loader child if
     * present.
     */
    fun showAdLoaderView(visibilityTag: String) {
        val adLoaderView = adLoaderView()
        if (adLoaderView != null) {
            adLoaderView.bringToFront()
            // With no outline, the raised translationZ casts no shadow.
            adLoaderView.outlineProvider = null
            // Raise the loader above any popup/card siblings.
            adLoaderView.translationZ = AD_LOADER_TRANSLATION_Z
            // Consume all touches so views below the loader do not receive them.
            adLoaderView.isClickable = true
            adLoaderView.isFocusable = true
            adLoaderView.setOnTouchListener { _, _ -> true }
            currentLoaderView = visibilityTag
            if (visibilityTag == APP_OPEN_AD_LOADER_TAG && appOpenSplashOverlay == null) {
                val splashOverlayView = SelriVioSDK.getInstance().getClientCallback().appOpenAdLoaderSplashView(this)
                if (splashOverlayView != null) {
                    adLoaderView.addView(
                        splashOverlayView,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    appOpenSplashOverlay = splashOverlayView
                }
            }
            adLoaderView.visibility = View.VISIBLE

            val dashedAdLoaderView = adLoaderView.findViewById<DashedCircularLoaderView?>(R.id.dashed_loader)
            dashedAdLoaderView?.animateView()
        }
    }

    /**
     * If the screen gate fails or there is no manager, it logs a combined label and hides the
     * loader. For example, "falseD_NotNull_true" means an app-open ad was already showing and one
     * was ready. Otherwise it skips when remote config requires a real return from background or
     * when the manager gate refuses, hiding the loader in each case. When allowed, it shows the
     * loader and posts a delayed show.
     */
    fun showAppOpenAdOnForeground(movedFromBackground: Boolean) {
        val (showSkipFlag, showSkipReason) = canShowAppOpenAd()
        val appOpenAd = AdManager.instance?.appOpen
        // Readiness only feeds the analytics labels here.
        val appOpenAdReady = appOpenAd != null && appOpenAd.isAdAvailable()
        val (canShowAdSkipFlag, canShowAdSkipReason) =
            AdManager.instance?.canShowAppOpenAd() ?: Pair(false, "InstanceNull")

        if (showSkipFlag && AdManager.instance != null) {
            // Optionally require that the app actually came back from the background.
            if (!movedFromBackground &&
                SDKRemoteConfigHelper.appOpenAdRequireMovedFromBackground()
            ) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "CanShowAppOpenAd", "BeforeStop", "NA",
                    "BeforeStop_$appOpenAdReady"
                )
                hideAdLoaderView(APP_OPEN_AD_LOADER_TAG)
                return
            }
            if (!canShowAdSkipFlag) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "CanShowAppOpenAd", "ShowSkip", this::class.java.simpleName,
                    "ShowSkip_$canShowAdSkipReason"
                )
                hideAdLoaderView(APP_OPEN_AD_LOADER_TAG)
                return
            }

            IAMGoogleAnalytics.sendCustomEvent(
                "CanShowAppOpenAd",
                "CurrentActivity_NotNull",
                this::class.java.simpleName,
                "True_NotNull"
            )

            if (!isFinishing && !isDestroyed) {
                showAdLoaderView(APP_OPEN_AD_LOADER_TAG)
            }
            // Pre-increment so the posted job captures the new id; any later call bumps the
            // counter and makes this job stale.
            val rescheduledSplashJobId = ++appOpenSplashJobId
            // Posted on the decor view, so it runs on the main thread after 500 ms.
            window.decorView.postDelayed({
                showAppOpenAdAfterDelay(rescheduledSplashJobId, this)
            }, APP_OPEN_SPLASH_PRESENT_DELAY_MS)
        } else {
            IAMGoogleAnalytics.sendCustomEvent(
                "CanShowAppOpenAd",
                "CurrentActivity_NotNull",
                this::class.java.simpleName,
                showSkipFlag.toString() + showSkipReason +
                    "_" + (if (AdManager.instance == null) "Null" else "NotNull") +
                    "_" + appOpenAdReady
            )
            hideAdLoaderView(APP_OPEN_AD_LOADER_TAG)
        }
    }

    /**
     * An empty tag hides the loader whatever shown it. It restores Z and touch handling and
     * detaches the splash overlay.
     */
    fun hideAdLoaderView(visibilityTag: String = "") {
        val appOpenAdLoaderView = adLoaderView()
        if ((visibilityTag== "" ||visibilityTag == currentLoaderView)) {
            appOpenAdLoaderView?.visibility = View.GONE
            // Detached so the next app-open show asks the client callback for its splash view
            // again.
            appOpenSplashOverlay?.let {appOpenAdLoaderView?.removeView(it)}
            appOpenSplashOverlay = null
            // Release the touch interception raised in showAdLoaderView.
            appOpenAdLoaderView?.translationZ = 0f
            appOpenAdLoaderView?.setOnTouchListener(null)
            appOpenAdLoaderView?.isClickable = false
        }
    }

    /**
     * Disables the root callback for one dispatch so the event reaches the next enabled callback
     * or default handling instead of re-entering it; finally re-enables it even if dispatch
     * throws.
     */
    open fun backPressed() {
        rootBackCallback.isEnabled = false
        try {
            onBackPressedDispatcher.onBackPressed()
        } finally {
            rootBackCallback.isEnabled = true
        }
    }

    /**
     * Runs before onCreate on the incoming context. An anomaly is flagged when the configured
     * width is more than 2 dp off pixels/density, density is unusable, dpi differs from the stable
     * dpi, or font scale is not 1. Example: 1080 px at density 2.625 gives 411 dp, so a
     * screenWidthDp of 414 differs by 3 and counts. Exceptions are logged and super is always
     * called.
     */
    override fun attachBaseContext(newBase: Context) {
        try {
            val cfg = newBase.resources.configuration
            val dm = newBase.resources.displayMetrics
            val stableDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            // -1 when density is not positive, which makes invariantOk false.
            val expectedDp = if (dm.density > 0f) (dm.widthPixels / dm.density).roundToInt() else -1
            // An anomaly is a width that does not match the display metrics, a non-stable
            // density or a font scale other than 1.
            val invariantOk = expectedDp > 0 && abs(cfg.screenWidthDp - expectedDp) <= 2
            scalingAnomaly = !invariantOk || cfg.densityDpi != stableDpi || cfg.fontScale != 1f
            if (scalingAnomaly && !scalingReported) {
                val expectedHeightDp = if (dm.density > 0f) (dm.heightPixels / dm.density).roundToInt() else -1
                scalingDiagnostics =
                    "model=${Build.MANUFACTURER}/${Build.MODEL} device=${Build.DEVICE} " +
                        "api=${Build.VERSION.SDK_INT} rel=${Build.VERSION.RELEASE} " +
                        "cfg[dpi=${cfg.densityDpi} font=${cfg.fontScale} wDp=${cfg.screenWidthDp} " +
                        "hDp=${cfg.screenHeightDp} swDp=${cfg.smallestScreenWidthDp} orient=${cfg.orientation}] " +
                        "dm[px=${dm.widthPixels}x${dm.heightPixels} density=${dm.density} dpi=${dm.densityDpi} " +
                        "scaledDensity=${dm.scaledDensity} xdpi=${dm.xdpi} ydpi=${dm.ydpi}] " +
                        "stableDpi=$stableDpi expectedDp=${expectedDp}x$expectedHeightDp invariantOk=$invariantOk"
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SCALING_TAG, e)
        }
        super.attachBaseContext(newBase)
    }

    /**
     * Cancels the pending no-network callback only when the popup container's first child is the
     * no-network popup. It then releases ads and the banner before super.onDestroy.
     */
    override fun onDestroy() {
        val noNetViewGenre = popupView()
        if (noNetViewGenre != null
            && noNetViewGenre.childCount != 0
            && noNetViewGenre.getChildAt(0) is NoNetworkPopupView
        ) {
            NetworkManager.cancelOnNetworkAvailable("NoNetworkPopup")
        }
        adManager.destroy(mBannerAdContainerView)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (isFallbackCrashKey(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (isFallbackCrashKey(keyCode)) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Does nothing when the subclass has no popup container.
     */
    fun showNoNetworkActionPopupView(actionType: NoNetworkPopupView.NetworkRequiredActionType) {
        val noNetViewGenre = popupView()
        if (noNetViewGenre != null) {
            NoNetworkActionPopupView.showNoNetworkActionPopupView(noNetViewGenre, this, actionType, NoNetworkCallback(this))
        }
    }

    /**
     * Hides both system bars, revealable by swipe. The insets listener shows the status bar while
     * the navigation bar is visible and returns the insets unchanged.
     */
    fun setupSystemBarBehavior() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.statusBars())
        controller.hide(WindowInsetsCompat.Type.navigationBars())
        // Keep the status bar in step with the navigation bar's visibility.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            if (insets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
                controller.show(WindowInsetsCompat.Type.statusBars())
            } else {
                controller.hide(WindowInsetsCompat.Type.statusBars())
            }
            insets
        }
    }

    override fun iamClose() {
        super.iamClose()
    }

    override fun iamShowGemsTab() {
        super.iamShowGemsTab()
    }

    override fun iamLoadRewardAd() {
        adManager.loadRewardedAds(this)
    }

    /**
     * Attaches a new listener to the rewarded unit first. If an ad is ready, it reports loaded and
     * shows it; if one is loading, it only reports loading. Otherwise it reports a load request
     * and starts loading. The second assignment covers a rewarded unit that was null at the first
     * one.
     */
    override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
        val listener = RewardAdListener(this, rewardAdCallback)
        adManager.rewarded?.rewardListener = listener

        if (adManager.isRewardedAdReady()) {
            rewardAdCallback.onRewardedAdLoaded(true)
            adManager.showRewardedAd(this)
        } else if (adManager.rewarded?.isLoading == true) {
            rewardAdCallback.rewardVideoLoading()
        } else {
            rewardAdCallback.rewardVideoLoadRequested()
            adManager.loadRewardedAds(this)
            adManager.rewarded?.rewardListener = listener
        }
    }

    override fun handleNoNetwork() {
        showNoNetworkActionPopupView(NoNetworkPopupView.NetworkRequiredActionType.STORE_VIEW)
    }

    /**
     * Removing and re-adding makes this the most recently added callback, which the dispatcher
     * tries first.
     */
    fun reassertBackPriority() {
        rootBackCallback.remove()
        onBackPressedDispatcher.addCallback(this, rootBackCallback)
    }

    /**
     * Registers for invitations; on later resumes it reattaches a moved banner and resumes
     * interstitials. It makes this activity the manager's current activity and rewarded host, and
     * pushes rewarded readiness to the subclass. It also resumes a visible no-network popup and
     * arms the blocker reset if a blocker is present.
     */
    override fun onResume() {
        super.onResume()
        invitationReceiver?.registerInvitationCallback(invitationCallback)
        if (!isFirstOnResume) {
            mBannerAdContainerView?.let { banner ->
            // Re-attach only when the banner's container changed and is not gone.
                val unit = adManager.banner
               if (unit != null && banner !== unit.container &&
                    banner.visibility != View.GONE) {
                    unit.attach(this, banner)
                }
            }
            val interstitialAdSet = adManager.interstitials
            if (interstitialAdSet != null) {
                (interstitialAdSet.primary as InterstitialAdUnit?)?.resume(this)
                (interstitialAdSet.secondary as InterstitialAdUnit?)?.resume(this)
            }
        }
        isFirstOnResume = false
        adManager.currentActivity = this
        adManager.rewarded?.host = this
        rewardAdStateChanged(adManager.isRewardedAdReady())

        val popupView = popupView()
        if (popupView != null && popupView.visibility == View.VISIBLE
            && popupView.childCount != 0
            && popupView.getChildAt(0) is NoNetworkPopupView) {
            (popupView.getChildAt(0) as NoNetworkPopupView).onResume()
        }
        // Armed only when a blocker exists at resume; the next onPause clears it.
        canResetAppOpenAdBlocker = appOpenAdBlocker !=
            AppOpenAdBlocker.NONE

    }

    override fun onPause() {
        // Unregisters before the rest of the pause, so invitations stop while this screen is not
        // in front.
        invitationReceiver?.unregisterInvitationCallback(invitationCallback)
        adManager.onPause()
        super.onPause()
        if (canResetAppOpenAdBlocker && appOpenAdBlocker !==
            AppOpenAdBlocker.NONE
        ) {
            appOpenAdBlocker = AppOpenAdBlocker.NONE
        }
    }

    /**
     * Concrete subclass name, used as the label for invitation outcomes.
     */
    private fun screenName(): String = this.javaClass.simpleName

    private fun logInvitation(state: String, label: String = "") =
        logFunnel("PlayOnlineInvitation", state, label)

    /**
     * Sends State and, only for a non-blank label, Label; the LinkedHashMap keeps State first.
     */
    fun logFunnel(event: String, state: String, label: String = "") {
        val properties = LinkedHashMap<String, String>(2).apply {
            put("State", state)
            if (!label.isBlank()) put("Label", label)
        }
        IAMGoogleAnalytics.sendAdEvent(event, properties)
    }
}
