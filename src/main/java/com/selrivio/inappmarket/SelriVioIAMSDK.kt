/*
 * Serves as the app-facing entry point for an in-app market. It is a process-wide singleton
 * created through initSDK. Store and popup requests go to the UI classes, and gem, product and
 * purchase queries go to IAMHelperService and IAMProductPurchaseService. It holds the current
 * userId, which gates transaction syncing and cleanup and is replaced on login, after which
 * purchases are resynced. Two coroutine scopes are kept: an IO one for analytics updates, and a
 * main-thread one that delivers data-refresh notifications to callbacks registered per screen
 * name.
 */
package com.selrivio.inappmarket

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMClient
import com.selrivio.inappmarket.data.entity.IAMClientCallback
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMPurchaseRequest
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.entity.IAMUserWallet
import com.selrivio.inappmarket.data.entity.IAMUserWalletStatus
import com.selrivio.inappmarket.data.service.IAMDataCleanupService
import com.selrivio.inappmarket.data.service.IAMGoogleService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.data.service.IAMProductPurchaseService
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.store.IAMDailyRewardPopupView
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPopupView
import com.selrivio.inappmarket.ui.store.IAMRemoveAdsPopupView
import com.selrivio.inappmarket.ui.store.IAMStoreView
import com.selrivio.inappmarket.ui.store.IAMWatchAdPopupView
import com.selrivio.inappmarket.utils.IAMUIUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * userId is mutable and nullable, and several methods below check it before acting: a null id
 * skips syncing and cleanup, and isPermanentUser treats null or empty as not permanent.
 */
class SelriVioIAMSDK(
    val appContext: Context,
    val client: IAMClient,
    val clientCallback: IAMClientCallback,
    private var userId: String?,
    private val publicKey: String
) {
    /**
     * Built once per SDK instance from the application context and reachable inside the package
     * only through iamGoogleService().
     */
    private val iamGoogleService: IAMGoogleService = IAMGoogleService(appContext)

    companion object {
        // Stays null until initSDK runs, so both accessors below return null before that call.
        private var mInstance: SelriVioIAMSDK? = null

        // The JvmName gives Java callers currentInstance(), because the default getter name would
        // clash with the getInstance() function in the JVM signatures.
        val instance: SelriVioIAMSDK?
            @JvmName("currentInstance") get() = mInstance

        fun getInstance(): SelriVioIAMSDK? = mInstance

        // The context is compared by reference. When an instance is reused, every other argument
        // is ignored, so a different userId or callback passed here does not reach it.
        fun initSDK(
            appContext: Context,
            client: IAMClient,
            clientCallback: IAMClientCallback,
            userId: String?,
            publicKey: String,
        ): SelriVioIAMSDK {
            // Fast path without locking: once mInstance is set, every call returns that same
            // instance, unless a new Application (another context) starts over.
            val tempInstance = mInstance
            if (tempInstance != null && tempInstance.appContext === appContext) {
                return tempInstance
            }
            // Checks again under the lock because another thread may have stored an instance
            // between the unlocked read and this point; without it two instances could be built
            // for one context.
            synchronized(this) {
                return mInstance?.takeIf { it.appContext === appContext } ?: SelriVioIAMSDK(
                    appContext,
                    client,
                    clientCallback,
                    userId,
                    publicKey
                ).also { mInstance = it }
            }
        }
    }

    /**
     * The Boolean is passed through unchanged from the popup class's check-and-show call, as in
     * the other show methods below.
     */
    fun showWatchAdPopupView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        return IAMWatchAdPopupView.checkAndShowWatchAdPopupView(activity, rootView, callback, source)
    }

    fun showRemoveAdsPopupView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        level: Int,
        source: String
    ): Boolean {
        return IAMRemoveAdsPopupView.checkAndShowRemoveAdsPopupView(
            activity, rootView, callback, level, source
        )
    }

    fun showInAppMarketView(
        activity: Activity,
        rootView: ViewGroup,
        callback: IAMStoreViewCallback,
        defaultProduct: IAMProductType,
        source: String
    ) {
        IAMStoreView.showInAppMarketView(activity, rootView, callback, defaultProduct, source)
    }

    fun showDailyRewardsPopupView(
        activity: Activity, rootView: ViewGroup, callback: IAMStoreViewCallback
    ): Boolean {
        return IAMDailyRewardPopupView.checkAndShowDailyRewardPopupView(activity, rootView, callback)
    }

    fun checkAndShowInventoryProductPopupView(
        productId: String, activity: Activity, rootView: ViewGroup, callback: IAMStoreViewCallback,
        source: String
    ): Boolean {
        // Returns false without touching the UI when no client-supported inventory product has
        // this id.
        val userProduct = IAMHelperService.getClientSupportedInventoryProductByProductId(productId)
            ?: return false
        return IAMInventoryProductPopupView.checkAndShowInventoryProductPopupView(
            userProduct, activity, rootView, callback, source
        )
    }

    /**
     * Computed from the current user's transactions each time, so it follows login changes.
     */
    val availableGems: Long
        get() = IAMHelperService.getAvailableGems()

    /**
     * Reads availableGems again on each access, so the text always reflects the current
     * transaction total.
     */
    val availableGemsFormattedValue: String
        get() = IAMUIUtils.getFormattedNumber(availableGems)

    fun onUserLoggedIn(isRegistered: Boolean, userId: String) {
        // Logging in again with the same id does nothing, so neither the reward purchase nor the
        // sync runs twice for one login.
        if (userId == this.userId) return
        this.userId = userId
        // Only a registered login starts a purchase of the LOGIN_REWARD product, tagged "Login"
        // and with no callback.
        if (isRegistered) {
            IAMProductPurchaseService.initiatePurchase(
                IAMPurchaseRequest(
                    IAMHelperService.rewardProduct(IAMRewardType.LOGIN_REWARD) ?: return,
                    "Login"
                ),
                null
            )
        }
        // Forced, so the transaction list is synced even if it would otherwise be skipped as up to
        // date.
        syncUserWalletAndPurchases(true)
    }

    fun userLoginRewardProduct(): IAMProduct? =
        IAMHelperService.rewardProduct(IAMRewardType.LOGIN_REWARD)

    fun insertDefaultIamProductList(context: Context, encryptedJson: String) {
        IAMHelperService.insertDefaultIamProductList(context, encryptedJson)
    }

    /**
     * Built fresh on every access rather than cached: the current user's gems, as a wallet.
     */
    val userWallet: IAMUserWallet
        get() = IAMUserWallet(userId ?: "", userId, hashMapOf(IAMProductType.GEMS.id().toString() to availableGems),
            IAMUserWalletStatus.ACTIVE, false)

    /**
     * Example: null gives false, an empty id gives false, and any non-empty id gives true.
     */
    fun isPermanentUser(): Boolean = userId.isNullOrEmpty().not()

    fun getClientSupportedActiveOrPurchasedProducts(
        productType: IAMProductType
    ): List<IAMUserProduct> {
        return IAMHelperService.getClientSupportedActiveOrPurchasedInventoryProducts(productType)
    }

    fun getClientSupportedUserProductByProductId(productId: String): IAMUserProduct? {
        return IAMHelperService.getClientSupportedInventoryProductByProductId(productId)
    }

    /**
     * Both conditions must hold for the transaction sync. The analytics launch below runs in every
     * case, even when the sync is skipped.
     */
    fun syncUserWalletAndPurchases(forceSync: Boolean) {
        if (userId != null && !IAMDataCleanupService.isCleanupRequired()) {
            // The wallet and the purchases are both derived from the user's transactions.
            IAMHelperService.syncIAMTransactionList(forceSync)
        }
        // Runs on the IO scope, so callers return before the analytics update completes.
        externalScope.launch {
            // availableGems is read when the coroutine runs on the IO dispatcher, not at launch
            // time.
            IAMGoogleAnalytics.setGemsQuantityProperties(availableGems)
        }
    }

    fun isRemoveAdsPurchased(): Boolean {
        return IAMHelperService.isRemoveAdsPurchased()
    }

    fun checkAndRunCleanupIfRequired() {
        // Cleanup is only considered for a known user.
        if (userId == null) return
        IAMDataCleanupService.checkAndRunCleanupIfRequired()
    }

    fun hintProduct(): IAMProduct? = IAMHelperService.hintProduct()

    fun undoProduct(): IAMProduct? = IAMHelperService.undoProduct()

    fun consumeGems(productType: IAMProductType) {

        // Only HINT and UNDO map to a product. Any other type, or a null hint or undo product,
        // returns without starting a purchase. For example, consumeGems(GEMS) does nothing.
        val iamProduct = when (productType) {
            IAMProductType.HINT -> hintProduct()
            IAMProductType.UNDO -> undoProduct()
            else -> null
        } ?: return

        // Tagged "game_play" and started with no callback, so the caller gets no direct result.
        IAMProductPurchaseService.initiatePurchase(
            IAMPurchaseRequest(iamProduct, "game_play"),
            null
        )
    }

    fun publicKey(): String {
        return publicKey
    }

    internal fun iamGoogleService(): IAMGoogleService {
        return iamGoogleService
    }

    fun sdkTheme(): SDKTheme {
        // The not-null assertion throws a NullPointerException if the client callback returns no
        // theme.
        return clientCallback.sdkTheme()!!
    }

    /**
     * Keyed by screen name, so registering again under the same screen replaces the earlier
     * callback, and unregistering removes it by that key.
     */
    private var iamDataRefreshCallbacks: HashMap<String, IAMDataRefreshCallback> = HashMap()
    fun registerIAMDataRefreshCallback(screen: String, callback: IAMDataRefreshCallback) {
        iamDataRefreshCallbacks[screen] = callback
    }

    fun unregisterIAMDataRefreshCallback(screen: String) {
        iamDataRefreshCallbacks.remove(screen)
    }

    /**
     * SupervisorJob keeps a failing coroutine from cancelling the others launched in the same
     * scope.
     */
    internal val externalScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val mainThreadScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Screens keyed with "IAM_" are only refreshed when the store view must be reloaded
    internal fun postIAMDataRefresh(refreshType: DataRefreshType) {
        mainThreadScope.launch {
            // Iteration runs on the main thread, so each onDataRefreshed is called there. Example:
            // if reloadStoreView() is false, a callback keyed "IAM_store" is skipped and one keyed
            // "home" is called; if it is true, both are called.
            iamDataRefreshCallbacks.forEach {
                if (refreshType.reloadStoreView() || it.key.startsWith("IAM_").not()) {
                    it.value.onDataRefreshed()
                }
            }
        }
    }

    /**
     * Delegates directly; the result comes from IAMProductPurchaseService.
     */
    fun addGemsOnAppMigration(gems: Long): Boolean {
        return IAMProductPurchaseService.addGemsOnAppMigration(gems)
    }

    fun userId(): String? {
        return userId
    }
}
