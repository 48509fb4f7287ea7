/*
 * Gives the host game one process-wide entry point to sign-in state, the in-app market, badges,
 * achievements, multiplayer and social screens, mostly by forwarding to static services and view
 * helpers. init builds the singleton and must run before getInstance, because mInstance is
 * lateinit. The signed-in user is read lazily from SignInHelper and cached in memory, and most
 * guards here (isLoggedIn, isPermanentUser, saveGameData) depend on that cache. Background work
 * goes to an IO coroutine scope. Market refresh listeners live in a map that this class touches
 * only from a main-thread scope. Backend sync waits for Firebase auth through
 * whenFirebaseAuthReady before any service call runs.
 */
package com.selrivio

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView

import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.view.BadgesPopupHelper
import com.selrivio.inappmarket.SelriVioIAMSDK
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import com.selrivio.inappmarket.data.entity.IAMGemsPurchaseRequest
import com.selrivio.inappmarket.data.entity.IAMGemsRedeemRequest
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.service.IAMGemsPurchaseService
import com.selrivio.inappmarket.data.service.IAMGemsRedeemService
import com.selrivio.inappmarket.data.service.IAMGoogleService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreen
import com.selrivio.inappmarket.ui.screen.whatsnew.SocialWhatsNewHelper
import com.selrivio.inappmarket.ui.store.IAMFullScreenSpotView
import com.selrivio.inappmarket.ui.store.IAMInventoryProductMarketingPopupView
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPopupView
import com.selrivio.inappmarket.ui.store.IAMRemoveAdsPopupView
import com.selrivio.inappmarket.ui.store.IAMStoreView
import com.selrivio.inappmarket.ui.store.IAMWatchAdMarketingPopupView
import com.selrivio.inappmarket.ui.store.IAMWatchAdPopupView
import com.selrivio.inappmarket.ui.store.IAMWatchAdRequestView
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.callback.ClientCallback
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.EditProfileCallback
import com.selrivio.sdk.client.EditProfileError
import com.selrivio.sdk.client.GGAchievementClient
import com.selrivio.sdk.client.InAppReviewClient
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.RealTimeMultiplayerClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationReceiver
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.CachedRoom
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.notification.AlarmScheduler
import com.selrivio.sdk.social.SocialRepository
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKUiUtils
import com.google.firebase.auth.FirebaseAuth

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import com.google.gson.Gson

/**
 * Holds the per-application configuration passed to init; the constructor is private, so instances
 * come only from init.
 */
class SelriVioSDK private constructor(
    private val appContext: Context,
    private val client: Client,
    private val webClientId: String,
    private val publicKey: String,
    private val clientCallback: ClientCallback,
) {
    /**
     * Created on first use, either by iamGoogleService() from onAppStart or by an auto-recovery
     * launch; the default lazy mode synchronizes that first creation across threads.
     */
    private val iamGoogleService: IAMGoogleService by lazy { IAMGoogleService(appContext) }
    /**
     * Keyed by screen name, so registering a second callback for the same screen replaces the
     * first. Entries are added and removed through mainThreadScope launches, and
     * postIAMDataRefresh iterates the map on the same dispatcher.
     */
    internal var iamDataRefreshCallbacks: HashMap<String, IAMDataRefreshCallback> = HashMap()
    /**
     * Makes concurrent postIAMDataRefresh coroutines deliver one after another instead of
     * interleaving.
     */
    internal val iamRefreshMutex = Mutex()
    /**
     * SupervisorJob keeps one failed background job, such as a recovery task, from cancelling the
     * scope's other children; nothing here cancels the scope, so it stays usable for the life of
     * the instance.
     */
    private val externalScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Dispatchers.Main posts each launch to the main looper, so code launched here runs after the
     * current main-thread work finishes, not inline.
     */
    private val mainThreadScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * In-memory copy of the signed-in user, filled on demand by getUser and replaced by
     * reloadUser; while it is null, every getUser call reads persistence again.
     */
    private var user: User? = null
    private var invitationReceiver: InvitationReceiver? = null
    private var mAuth: FirebaseAuth? = null

    companion object {
        /**
         * Because this is lateinit, reading it through getInstance before init has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mInstance: SelriVioSDK

        @JvmStatic
        fun getInstance(): SelriVioSDK = mInstance

        /**
         * Creates and assigns the singleton when none exists yet (the Application calls this in
         * onCreate); once it exists, later calls with the same application context return it and
         * ignore their arguments. A new Application (another context, as in a fresh process or a
         * test) gets a new instance bound to it.
         */
        @JvmStatic
        @Synchronized
        fun init(
            appContext: Context,
            client: Client,
            webClientId: String,
            publicKey: String,
            clientCallback: ClientCallback,
        ): SelriVioSDK {
            // !== compares the context by reference, so a distinct context object produces a new
            // instance even if it is equal.
            if (!::mInstance.isInitialized || mInstance.appContext !== appContext) {
                mInstance = SelriVioSDK(appContext, client, webClientId, publicKey, clientCallback)
            }
            return mInstance
        }
    }

    fun getPublicKey(): String = publicKey

    /**
     * Removes the remote records of the rooms last saved on this device: first the game room by
     * its id, then the quick-match room by the id and variant stored in its cached JSON. Any
     * exception, including malformed JSON rejected by Gson, is logged and ends the method, so a
     * throw in the first step skips the second.
     */
    fun deleteExpiredRooms() {
        try {
            val context = appContext
            val lastSavedRoomId = PrefDao.getStringVal(context, "pref_last_saved_game_id")
            if (!lastSavedRoomId.isNullOrEmpty()) {
                // The stored id is cleared before the remote delete is requested, so a later call
                // does not request it again.
                PrefDao.saveStringVal(context, "pref_last_saved_game_id", null)
                SDKRemoteDatabaseHelper.gameRoomRecord(lastSavedRoomId).setValue(null)
            }

            val lastQuickMatchRoomVal = PrefDao.getStringVal(context, "pref_last_saved_quick_match_room")
            if (!SDKUiUtils.isEmpty(lastQuickMatchRoomVal)) {
                // The nullable cast lets a JSON literal null, which Gson maps to null, fall
                // through the check below instead of failing.
                val cachedRoom = Gson().fromJson(lastQuickMatchRoomVal, CachedRoom::class.java) as CachedRoom?
                if (cachedRoom != null) {
                    SDKRemoteDatabaseHelper.quickMatchRoomRecord(cachedRoom.roomId, cachedRoom.gameVariant).setValue(null)
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SelriVioSDK", e)
        }
    }

    /**
     * Fetches the FirebaseAuth instance on the first call and reuses it afterwards.
     */
    fun mAuth(): FirebaseAuth {
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance()
        }
        return mAuth!!
    }

    /**
     * Runs [action] right away when no user is signed in or Firebase auth already has a current user.
     * Otherwise waits for an auth state change via a listener; if none arrives within [maxWaitMs]
     * the listener is removed and [action] is not run.
     */
    fun whenFirebaseAuthReady(maxWaitMs: Long = 30_000L, action: () -> Unit) {
        // With no cached user there is nothing to wait for, so the action runs at once and
        // Firebase is not consulted.
        if (!isLoggedIn) {
            action()
            return
        }
        val auth = mAuth()
        if (auth.currentUser != null) {
            action()
            return
        }
        SDKAnalyticsCommon.sendCustomEvent("FirebaseAuthRaceDetected", "FirebaseAuth", "Wait", "Start")
        val startTime = DateUtils.currentDateTimeMillis()
        val handler = Handler(Looper.getMainLooper())
        // Shared by the listener and the timeout so that only the first of them acts: the action
        // runs at most once, and a timeout after success does nothing.
        var done = false
        val listener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            if (!done && firebaseAuth.currentUser != null) {
                done = true
                // The label carries the wait time: a wait started at 10,000 ms and resolved at
                // 10,450 ms reads Ready_450ms.
                SDKAnalyticsCommon.sendCustomEvent(
                    "FirebaseAuthRaceResolved", "FirebaseAuth", "Wait",
                    "Ready_" + (DateUtils.currentDateTimeMillis() - startTime) + "ms"
                )
                action()
            }
        }
        auth.addAuthStateListener(listener)
        // The timeout runs on the main looper; with the default 30,000 ms its label becomes
        // Timeout_30000ms.
        handler.postDelayed({
            if (!done) {
                done = true
                auth.removeAuthStateListener(listener)
                SDKAnalyticsCommon.sendCustomEvent("FirebaseAuthRaceResolved", "FirebaseAuth", "Wait", "Timeout_${maxWaitMs}ms")
            }
        }, maxWaitMs)
    }

    /**
     * Runs the sync steps in order once Firebase auth is ready, or at once when nobody is signed
     * in; if the auth wait times out, none of them run. Leaderboards sync only at session start,
     * and the recovery task is launched on the IO scope rather than on the caller's thread.
     */
    fun syncDataWithBackend(isSessionStart: Boolean) {
        whenFirebaseAuthReady {
            if (isSessionStart) {
                LeaderboardClient.syncLeaderboards(null)
            }
            IAMHelperService.syncIAMTransactionList(isSessionStart)
            BadgesService.syncBadgeList(isSessionStart)
            SocialRepository.syncPending()
            IAMHelperService.downSyncIAMProductList(null)
            externalScope.launch { iamGoogleService.runAutoRecoveryTask() }
        }
    }

    /**
     * True whenever getUser finds a user, whether cached or persisted.
     */
    val isLoggedIn: Boolean
        get() = getUser() != null

    /**
     * With nobody signed in, the user counts as neither guest nor permanent. With a user,
     * playerType 1 or 2 means guest and any other value means permanent, so the two flags are
     * exact opposites only while a user exists.
     */
    val isGuestUser: Boolean
        get() = getUser()?.let {
            it.playerType == 2 || it.playerType == 1
        } ?: false

    val isPermanentUser: Boolean
        get() = getUser()?.let {
            it.playerType != 2 && it.playerType != 1
        } ?: false

    fun isRemoveAdsPurchased(): Boolean = IAMHelperService.isRemoveAdsPurchased()

    fun userLoginRewardProduct(): IAMProduct? = null

    fun addGemsOnAppMigration(gemsToAdd: Long): Boolean = IAMGemsPurchaseService.addGemsOnAppMigration(gemsToAdd)

    /**
     * Returns the first product with that id that uses the REWARDS currency, is ACTIVE and is
     * validated; returns null when none matches, which claimRewardProduct turns into false.
     */
    fun rewardProductById(productId: String): IAMProduct? =
        IAMProductDao.getProductListByIds(listOf(productId))
            .firstOrNull { it.currency() === IAMCurrency.REWARDS && it.status() === IAMProductStatus.ACTIVE && it.isValidated }

    /**
     * A true result means only that a purchase request was handed to IAMGemsPurchaseService with
     * no callback; the outcome is not reported back here.
     */
    fun claimRewardProduct(productId: String, source: String): Boolean {
        val product = rewardProductById(productId) ?: return false
        val request = IAMGemsPurchaseRequest(product, source)
        IAMGemsPurchaseService.initiatePurchase(request, null)
        return true
    }

    /**
     * Spends gems on the product for HINT, UNDO or GAME_CUSTOM with source "game_play"; any other
     * type, or a type whose product the helper returns as null, returns without doing anything.
     */
    fun consumeGems(productType: IAMProductType) {
        val product = when (productType) {
            IAMProductType.HINT -> IAMHelperService.hintProduct()
            IAMProductType.UNDO -> IAMHelperService.undoProduct()
            IAMProductType.GAME_CUSTOM -> IAMHelperService.gameCustomProduct()
            else -> null
        } ?: return
        IAMGemsRedeemService.initiateRedeem(IAMGemsRedeemRequest(product, "game_play"), null)
    }

    /**
     * Grants the login reward only when the user is new and permanent and userLoginRewardProduct
     * yields a product, then tells the market of the sign-in when a uid is known.
     */
    internal fun onUserLoggedIn(isNewUser: Boolean) {
        if (isNewUser && isPermanentUser) {
            val product = userLoginRewardProduct()
            if (product != null) {
                val request = IAMGemsPurchaseRequest(product, "Login")
                IAMGemsPurchaseService.initiatePurchase(request, null)
            }
        }
        // The market keeps its own user id; it learns of the sign-in here.
        userId()?.let { SelriVioIAMSDK.getInstance()?.onUserLoggedIn(isPermanentUser, it) }
    }

    /**
     * Reads the persisted user only while the cache is empty, so a change of user made elsewhere
     * is seen here only after reloadUser.
     */
    fun getUser(): User? {
        if (user == null) {
            user = SignInHelper.getCurrentUser(appContext)
        }
        return user
    }

    fun getAppContext(): Context = appContext

    fun getClient(): Client = client

    /**
     * Builds a new client on every call; nothing is cached.
     */
    fun multiplayerClient(activity: Activity?): RealTimeMultiplayerClient {
        return RealTimeMultiplayerClient(activity)
    }

    fun inAppReviewClient(): InAppReviewClient = InAppReviewClient.getInstance()

    /**
     * Created on the first call and reused for the life of this instance.
     */
    fun invitationReceiver(): InvitationReceiver {
        if (invitationReceiver == null) {
            invitationReceiver = InvitationReceiver()
        }
        return invitationReceiver!!
    }

    fun hintProduct(): IAMProduct? = IAMHelperService.hintProduct()

    fun undoProduct(): IAMProduct? = IAMHelperService.undoProduct()

    fun gameCustomProduct(): IAMProduct? = IAMHelperService.gameCustomProduct()

    //----- IAP Related Actions - Start -----------------------------------------------------

    fun updateServerTimeIfRequired(hardRefresh: Boolean, callback: ServerTimeCallback) =
        updateServerTimeIfRequired(hardRefresh, callback, failFastWhenOffline = false)

    /**
     * Fetches the server time when [hardRefresh] is set or the cached value is older than two hours;
     * otherwise returns the cached value to [callback]. [failFastWhenOffline] is passed on to the fetch.
     */
    fun updateServerTimeIfRequired(
        hardRefresh: Boolean,
        callback: ServerTimeCallback,
        failFastWhenOffline: Boolean
    ) {
        if (hardRefresh) {
            SDKRemoteDatabaseHelper.getServerTime(callback, failFastWhenOffline)
        } else {
            val lastServerTimeUpdated = PrefDao.getLongValue(appContext, "pref_last_server_time_updated")
            // INTERVAL_HOUR is 3,600,000 ms, so the threshold is 7,200,000 ms: a value saved 3
            // hours ago is stale and fetched again, while one saved 90 minutes ago is served from
            // the cache.
            val staleThresholdMillis = 2 * AlarmManager.INTERVAL_HOUR
            val isStale = lastServerTimeUpdated < DateUtils.currentDateTimeMillis() - staleThresholdMillis
            if (isStale) {
                SDKRemoteDatabaseHelper.getServerTime(callback, failFastWhenOffline)
            } else {
                // Answers synchronously with the stored value from serverTime(), without touching
                // the network.
                callback.onSuccess(serverTime())
            }
        }
    }

    fun getAvailableGems(): Long = IAMHelperService.getAvailableGems()

    /**
     * Formats the same gem count through IAMUIUtils.
     */
    fun getAvailableGemsFormattedValue(): String = IAMUIUtils.getFormattedNumber(getAvailableGems())

    /**
     * Cancels every notification this app has posted; a failure is logged through the client
     * callback rather than thrown.
     */
    fun clearNotifications() {
        try {
            val manager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancelAll()
        } catch (e: Exception) {
            clientCallback.logException("SelriVioSDK", e)
        }
    }

    /** Inserts the default IAM product list from an encrypted JSON string. */
    fun insertDefaultIamProductList(context: Context, encryptedJson: String) {
        IAMHelperService.insertDefaultIamProductList(context, encryptedJson)
    }

    /**
     * Transactions sync only for a signed-in user, but the recovery task is launched in every
     * case.
     */
    internal fun syncIAMTransactions(forceSync: Boolean) {
        if (isLoggedIn)
            IAMHelperService.syncIAMTransactionList(forceSync)

        externalScope.launch { iamGoogleService.runAutoRecoveryTask() }
    }

    fun runCleanupTask() {
        IAMHelperService.runCleanupTask()
    }

    fun registerIAMDataRefreshCallback(screen: String, callback: IAMDataRefreshCallback) {
        // Registration, removal and refresh all run on the main thread (the callbacks are views),
        // so the map is never touched from two threads; a refresh posted right after this call
        // may not reach the new callback yet.
        mainThreadScope.launch {
            iamDataRefreshCallbacks[screen] = callback
        }
    }

    /**
     * Removal is queued on the main thread like registration, so a refresh that is already running
     * still reaches the old entry.
     */
    fun unregisterIAMDataRefreshCallback(screen: String) {
        mainThreadScope.launch {
            iamDataRefreshCallbacks.remove(screen)
        }
    }

    /**
     * Delivers a refresh to the registered screens on the main thread under the mutex; a callback
     * that throws is logged and the remaining callbacks still run.
     */
    internal fun postIAMDataRefresh(refreshType: DataRefreshType) {
        mainThreadScope.launch {
            iamRefreshMutex.withLock {
                try {
                    // A callback that registers or unregisters a screen during this loop only
                    // queues a new main-thread coroutine, so the map is not changed while it is
                    // being iterated.
                    iamDataRefreshCallbacks.forEach { (screen, callback) ->
                        try {
                            // "IAM_" screens (store views) refresh only when the store must reload.
                            if (refreshType.reloadStoreView() || !screen.startsWith("IAM_")) {
                                callback.onDataRefreshed()
                            }
                        } catch (e: Exception) {
                            clientCallback.logException("SelriVioSDK", e)
                        }
                    }
                } finally {
                    // Placed in finally, so the gems analytics property is updated after every
                    // refresh pass, even one cut short, but only for permanent users.
                    if (isPermanentUser) {
                        IAMGoogleAnalytics.setGemsQuantityProperties(getAvailableGems())
                    }
                }
            }
        }
    }

    /**
     * Forwards with the last two arguments fixed at false and 0; the PlayerProfile overload below
     * does the same.
     */
    fun setPlayerImage(activity: Activity?, playerInfo: PlayerInfo?, imageView: ImageView?, rounded: Boolean) {
        SDKUiUtils.loadPlayerImage(
            imageView,
            activity,
            playerInfo,
            rounded,
            false, 0
        )
    }

    fun setPlayerImage(activity: Activity?, playerInfo: PlayerProfile?, imageView: ImageView?, rounded: Boolean) {
        SDKUiUtils.loadPlayerImage(imageView, activity, playerInfo, rounded, false, 0)
    }

    /**
     * Stores the FCM token on the current user, marks the user for up-sync, saves it and
     * starts [upSyncUser].
     */
    fun saveFcmToken(token: String) {
        // Without a signed-in user the token is dropped: nothing is saved and no up-sync starts.
        val user = getUser() ?: return
        user.fcmToken = token
        user.isUpSyncPending = true
        SignInHelper.saveUser(appContext, user, SignInHelper.UserOrigin.DEVICE)
        upSyncUser()
    }

    /**
     * Stores game data on the current user, or in preferences when nobody is signed in.
     * [sync] marks the user for up-sync.
     */
    fun saveGameData(gameData: String, sync: Boolean) {
        val user = getUser()
        if (user == null) {
            // gameData() reads this preference back whenever no user exists or the user holds no
            // game data.
            PrefDao.saveStringVal(appContext, "pref_signed_out_game_data", gameData)
            return
        }
        user.gameData = gameData
        // The OR keeps an earlier pending flag, so a save with sync false after one with sync true
        // still leaves the user marked for up-sync.
        user.isUpSyncPending = sync || user.isUpSyncPending
        SignInHelper.saveUser(appContext, user, SignInHelper.UserOrigin.DEVICE)
    }

    /** Reloads the current user from persistence. */
    internal fun reloadUser() {
        // Overwrites the cache even with null, so while nobody is signed in the next getUser reads
        // persistence again.
        user = SignInHelper.getCurrentUser(appContext)
    }

    /** Starts achievements and the IAM Google service, then syncs IAM transactions in the background. */
    fun onAppStart() {
        GGAchievementClient.getInstance().autoInitOnAppStart()
        // Touching the lazy service here creates it at app start instead of on the first sync.
        iamGoogleService()
        // The sync runs on the IO scope, so onAppStart returns without waiting for it.
        externalScope.launch {
            syncIAMTransactions(false)
        }
    }

    /** Uploads the local user to the backend if an up-sync is pending, then reports the result to [onResult]. */
    fun upSyncUser(onResult: ((Boolean) -> Unit)? = null) {
        // With no user the result is false and nothing is sent.
        val user = getUser() ?: run {
            onResult?.invoke(false)
            return
        }
        // With nothing pending there is no network call and the result is true; otherwise the
        // result follows the UserClient callback. The user passed to onSuccess is not stored, so
        // the cached user is left as it is.
        if (user.isUpSyncPending) {
            UserClient.upSyncUser(appContext, object : EditProfileCallback {
                override fun onSuccess(user: User) {
                    onResult?.invoke(true)
                }

                override fun onFailure(error: EditProfileError, message: String?) {
                    onResult?.invoke(false)
                }
            })
        } else {
            onResult?.invoke(true)
        }
    }

    /**
     * Returns the stored server time without fetching; the overload below always asks the backend
     * instead.
     */
    fun serverTime(): Long {
        return PrefDao.getLongValue(appContext, "pref_server_time")
    }

    fun serverTime(callback: ServerTimeCallback?) {
        SDKRemoteDatabaseHelper.getServerTime(callback)
    }

    fun userId(): String? {
        return getUser()?.uid
    }

    /**
     * Prefers the user's game data; when nobody is signed in or the user holds none, falls back to
     * the signed-out preference.
     */
    fun gameData(): String? {
        val user = getUser()
        return user?.getGameData()
            ?: PrefDao.getStringVal(appContext, "pref_signed_out_game_data")
    }

    fun deviceId(): String {
        return SignInHelper.getDeviceId(appContext)
    }

    internal fun getMainThreadScope() = mainThreadScope

    fun getWebClientId() = webClientId

    fun getClientCallback(): ClientCallback = clientCallback

    fun getClientSupportedActiveOrPurchasedProducts(productType: IAMProductType): List<IAMUserProduct> {
        return IAMHelperService.getClientSupportedActiveOrPurchasedInventoryProducts(productType)
    }

    fun getClientSupportedUserProductByProductId(productId: String): IAMUserProduct? {
        return IAMHelperService.getClientSupportedInventoryProductByProductId(productId)
    }

    internal fun iamGoogleService() = iamGoogleService

    internal fun getExternalScope() = externalScope

    @JvmOverloads
    fun checkAndShowWhatsNew(
        activity: GameRootActivity,
        popupView: ViewGroup,
        whatsNewCallback: CommonCallback,
        iapSource: String = "",
        iapSpotImageId: Int = 0,
        iapCallback: IAMStoreViewCallback? = null,
    ): Boolean {

        if (SocialWhatsNewHelper.checkAndShowSocialWhatsNew(activity, popupView, whatsNewCallback)) {
            return true
        }

        return if (iapCallback != null && iapSpotImageId != 0) {
            IAMFullScreenSpotView.checkAndShowIAPFullScreenSpotVIew(
                activity,
                popupView,
                iapCallback,
                iapSource,
                iapSpotImageId
            )
        } else {
            false
        }
    }

    /**
     * Looks up the user's product by id and returns false, without attempting a popup, when the
     * helper finds no client-supported product.
     */
    fun checkAndShowInventoryProductPopupView(
        productId: String,
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
        selectedCurrency: IAMCurrency? = null
    ): Boolean {
        // Use helper service to get user entitlement by product ID
        val userProduct = IAMHelperService.getClientSupportedInventoryProductByProductId(productId)
            ?: return false

        return IAMInventoryProductPopupView.checkAndShowInventoryProductPopupView(
            userProduct,
            activity,
            rootView,
            callback,
            source,
            true,
            selectedCurrency
        )
    }

    /**
     * Same as the id overload but without the lookup; the caller supplies the product.
     */
    fun checkAndShowInventoryProductPopupView(
        userProduct: IAMUserProduct,
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
        selectedCurrency: IAMCurrency? = null
    ): Boolean {
        return IAMInventoryProductPopupView.checkAndShowInventoryProductPopupView(
            userProduct,
            activity,
            rootView,
            callback,
            source,
            true,
            selectedCurrency
        )
    }

    fun checkAndShowInventoryProductMarketingPopupView(
        product: IAMUserProduct,
        message: String,
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
    ): Boolean {
        return IAMInventoryProductMarketingPopupView.checkAndShowInventoryProductPopupView(
            product,
            message,
            activity,
            rootView,
            callback,
            source
        )
    }

    /**
     * Returns the helper's result unchanged, as do the two watch-ad methods below.
     */
    fun showWatchAdMarketingPopupView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String,
    ): Boolean {
        return IAMWatchAdMarketingPopupView.checkAndShowWatchAdPopupView(
            activity,
            rootView,
            callback,
            source
        )
    }

    fun showWatchAdPopupView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        return IAMWatchAdPopupView.checkAndShowWatchAdPopupView(
            activity,
            rootView,
            callback,
            source
        )
    }

    fun showWatchAdRequestView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        return IAMWatchAdRequestView.checkAndShowWatchAdRequestView(
            activity,
            rootView,
            callback,
            source
        )
    }

    fun showInAppMarketView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        defaultProduct: IAMProductType,
        source: String
    ) {
        IAMStoreView.showInAppMarketView(
            activity,
            rootView,
            callback,
            defaultProduct,
            source
        )
    }

    /**
     * With exactly five arguments Kotlin resolves to the overload above, which uses no defaults;
     * this one is chosen when a gems product or an auto-open id is passed.
     */
    fun showInAppMarketView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        defaultProduct: IAMProductType,
        source: String,
        selectedGemsProduct: IAMProduct? = null,
        autoOpenProductId: String? = null
    ) {
        return IAMStoreView.showInAppMarketView(
            activity,
            rootView,
            callback,
            defaultProduct,
            source,
            selectedGemsProduct,
            autoOpenProductId
        )
    }

    fun showRemoveAdsPopupView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        callingSource: Int,
        source: String,
    ): Boolean {
        return IAMRemoveAdsPopupView.checkAndShowRemoveAdsPopupView(
            activity,
            rootView,
            callback,
            callingSource,
            source
        )
    }

    // -----  IAP Related Actions - End -----------------------------------------------------
    // ----- Achievement Related Actions - Start ---------------------------------------------

    fun signInGGAchievements(activity: Activity) {
        GGAchievementClient.getInstance().signIn(activity)
    }

    suspend fun unlockBadges() {
        BadgesService.unlockBadges()
    }

    suspend fun unlockBadges(markRevealed: Boolean) {
        BadgesService.unlockBadges(markRevealed)
    }

    /**
     * Launches the unlock on the IO scope and returns at once, with no completion signal, so it
     * can be called from the main thread.
     */
    fun unlockBadgesMainThread(markRevealed: Boolean) {
        externalScope.launch {
            BadgesService.unlockBadges(markRevealed)
        }
    }

    /**
     * Fire-and-forget on the IO scope, like unlockBadgesMainThread.
     */
    fun unlockLifetimeLeaderboardBadges() {
        externalScope.launch {
            BadgesService.checkAndUnlockLifetimeLeaderboardBadges()
        }
    }

    /**
     * Returns false without showing anything when BadgesService has no badge waiting to be
     * revealed.
     */
    fun checkAndShowBadgeRevealPopup(
        context: GameRootActivity,
        popupView: ViewGroup,
        callback: CommonCallback
    ): Boolean {
        val userBadge = BadgesService.badgeToReveal() ?: return false

        return BadgesPopupHelper.checkAndShowBadgeRevealPopup(
            context,
            popupView,
            userBadge,
            true,
            callback
        )
    }

    fun syncGGAchievements(activity: Activity) {
        GGAchievementClient.getInstance().syncGGAchievements(activity)
    }

    // ----- Achievement Related Actions - End ---------------------------------------------

    fun rescheduleAlarms() {
        AlarmScheduler.setOneTimeAlarm(appContext, -1)
    }

    // ----  Social Client Related Actions  - Start -----------------------------------------------------
    fun openBadgesScreen(context: Context) {
        // The target screen is passed as the "start_route" extra; openInvitationInbox below
        // differs only in the route it sends.
        val intent = Intent(context, SdkNavHostActivity::class.java).apply {
            putExtra(
                "start_route",
                BadgeListScreen.routeFor()
            )
        }
        context.startActivity(intent)
    }

    fun openInvitationInbox(context: Context) {
        val intent = Intent(context, SdkNavHostActivity::class.java).apply {
            putExtra(
                "start_route",
                InvitationInboxScreen.routeFor()
            )
        }
        context.startActivity(intent)
    }
    // ----  Social Client Related Actions  - End

    // ----  Application System Related Actions - Start -----------------------------------------------------

    fun sdkTheme(): SDKTheme = clientCallback.sdkTheme()

    // ----  Application System Related Actions - End

}
