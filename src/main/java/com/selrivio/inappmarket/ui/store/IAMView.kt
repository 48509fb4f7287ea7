/*
 * Base class for in-app store screens that runs gem redeem and gem purchase requests and keeps a
 * header gem counter in step with the SDK balance. A redeem goes to the redeem service when the
 * cached balance covers the price. With watch-ad currency it first runs a purchase of the watch-ad
 * product and then calls itself again. Otherwise it reports insufficient gems. Service results
 * pass through animateGems, which compares the cached availableGems with the SDK's live count, may
 * play a collect animation, and counts the header number toward the new value. Subclasses supply
 * isViewActive, the loader and reloadView, and the state fields make later calls and late results
 * no-ops while a request is pending or after cancellation. Set callback before onCloseView or any
 * reward-ad request, and call attachGemsCollectAnimView before animateGems if the collect
 * animation should play.
 */
package com.selrivio.inappmarket.ui.store

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.Context

import com.airbnb.lottie.LottieAnimationView
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import com.selrivio.inappmarket.data.entity.IAMGemsPurchaseRequest
import com.selrivio.inappmarket.data.entity.IAMGemsRedeemRequest
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMPurchaseRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRedeemRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMGemsPurchaseService
import com.selrivio.inappmarket.data.service.IAMGemsRedeemService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamStoreHeaderViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.store.custom.IAMBackHandleView
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.utils.GameToast
import com.selrivio.sdk.utils.SDKLoggingHelper

import kotlin.math.absoluteValue

import com.selrivio.SelriVioSDK

/**
 * Subclasses decide when the view counts as active. Every asynchronous result checks isViewActive
 * before touching the UI, but still resets the request state when the view is gone.
 */
abstract class IAMView : IAMBackHandleView, IAMDataRefreshCallback {

    /**
     * Redeem tracker: IN_PROCESS while the redeem service call is pending, and WATCH_AD_IN_PROCESS
     * while a watch-ad purchase runs on behalf of a redeem.
     */
    enum class RedeemRequestState {
        NONE,
        IN_PROCESS,
        GEMS_PURCHASE_IN_PROCESS,
        WATCH_AD_IN_PROCESS
    }

    /**
     * Purchase tracker that lets initiatePurchase run one purchase at a time.
     */
    enum class PurchaseRequestState {
        NONE,
        IN_PROCESS,
        FAILED,
        SUCCESS
    }

    /**
     * Set at the start of every redeem or purchase and cleared by cancelCurrentRequest.
     */
    internal var requestedProduct: IAMProduct? = null
    /**
     * Lateinit, so onCloseView or a reward-ad request made before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var callback: IAMStoreViewCallback

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this call
        // happens before theme and availableGems are read from the SDK.
        SelriVioSDK.getInstance().serverTime(null)
    }

    val theme: SDKTheme = SelriVioSDK.getInstance().sdkTheme()
    /**
     * Cached balance that the header shows. animateGems diffs it against the SDK's live value to
     * pick the animation direction.
     */
    var availableGems = SelriVioSDK.getInstance().getAvailableGems()

    /**
     * Stays null when the binding overload of loadHeaderView is used, and header count animations
     * are then skipped.
     */
    private var headerGemsCountView: TextView? = null
    /**
     * Null below API 26, after an inflate error or after a Lottie parse failure. Each of these
     * makes animateGems use the toast fallback.
     */
    private var gemsCollectView: LottieAnimationView? = null

    // Trackers for gems redeem and purchase requests
    internal var redeemRequestState: RedeemRequestState = RedeemRequestState.NONE
    internal var purchaseRequestState: PurchaseRequestState = PurchaseRequestState.NONE

    // Registers this view for IAM data refresh callbacks
    internal fun onCreateView(screenName: String) {
        // The key is the prefix plus screenName, so onCloseView must get the same screenName to
        // remove this registration.
        SelriVioSDK.getInstance().registerIAMDataRefreshCallback(IAM_VIEW_PREFIX + screenName, this)
    }

    // Unregisters the data refresh callback and notifies the store callback about closing
    internal fun onCloseView(screenName: String) {
        SelriVioSDK.getInstance().unregisterIAMDataRefreshCallback(IAM_VIEW_PREFIX + screenName)
        callback.iamClose()
    }

    internal abstract fun isViewActive(): Boolean

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Hides the whole header and does not store any TextView, so later balance changes are not
     * animated in a header.
     */
    fun loadHeaderView(viewBinding: IamStoreHeaderViewBinding) {
        viewBinding.clStoreHeaderView.visibility = View.GONE
    }

    fun loadHeaderView(tvGemsCount: TextView) {
        this.headerGemsCountView = tvGemsCount

        tvGemsCount.typeface = theme.fontTypeface
        // The initial text uses the formatted number. Later animated values below 10000 are
        // written as plain digits.
        tvGemsCount.text = IAMUIUtils.getFormattedNumber(availableGems).toString()
    }

    fun attachGemsCollectAnimView(rootView: ViewGroup) {
        // Only API 26 and above get the Lottie view. Older devices keep gemsCollectView null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // With attachToRoot true, inflate returns rootView itself, so findViewById
                // searches the whole root for the animation view.
                gemsCollectView = LayoutInflater.from(context)
                    .inflate(R.layout.iam_gems_collect_view, rootView, true)
                    .findViewById(R.id.gemsCollectView)
                // Clearing the reference on a parse failure sends later animateGems calls to the
                // toast path instead of a broken animation.
                gemsCollectView?.setFailureListener { e ->
                    IAMLoggingHelper.logException(
                        "IAMStoreView",
                        Exception("Lottie parse failed: ${e.message}")
                    )
                    gemsCollectView = null
                }
            } catch (e: OutOfMemoryError) {
                IAMLoggingHelper.logException("IAMStoreView", Exception(e.message))
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMStoreView", e)
            }
        }
    }

    abstract fun showLoaderView()
    abstract fun hideLoaderView()
    abstract fun reloadView()

    /**
     * Pending service callbacks compare against IN_PROCESS or WATCH_AD_IN_PROCESS, so after this
     * reset any late result changes neither state nor UI.
     */
    fun cancelCurrentRequest() {
        redeemRequestState = RedeemRequestState.NONE
        purchaseRequestState = PurchaseRequestState.NONE
        requestedProduct = null
    }

    /* region Redeem Feature Code */
    fun initiateRedeem(
        product: IAMProduct,
        currency: IAMCurrency,
        source: String,
        requestViewCallback: IAMRedeemRequestViewCallback
    ) {
        // WATCH_AD_IN_PROCESS is let through so that the watch-ad purchase's success callback can
        // re-enter this method. Any other pending redeem makes the call a silent no-op.
        if (redeemRequestState != RedeemRequestState.NONE && redeemRequestState != RedeemRequestState.WATCH_AD_IN_PROCESS) {
            return
        }

        requestedProduct = product

        // Get latest available gems
        availableGems = SelriVioSDK.getInstance().getAvailableGems()

        // This is the re-entry after a watch-ad reward. If the new balance covers the price, the
        // flow ends by animating the reward and reloading, without calling the redeem service.
        if (availableGems >= product.price && redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS) {
            redeemRequestState = RedeemRequestState.NONE

            if (isViewActive()) {
                animateGems(callback = object : IAMCallback {
                    override fun call() {
                        reloadView()
                        hideLoaderView()
                    }
                })
            }
            return
        }

        // Set before the service call so isActiveRequest and the result callbacks see IN_PROCESS.
        // If a watch-ad re-entry still lacks gems, the watch-ad branch below runs again and starts
        // another ad purchase.
        redeemRequestState = RedeemRequestState.IN_PROCESS

        if (availableGems >= product.price) {
            IAMGemsRedeemService.initiateRedeem(
                IAMGemsRedeemRequest(product, source),
                object : IAMRedeemRequestCallback {
                    override fun isActiveRequest(): Boolean {
                        // Returns false once the view is inactive or the request was cancelled, so
                        // the service can tell the result is no longer wanted.
                        return isViewActive() && redeemRequestState == RedeemRequestState.IN_PROCESS
                    }

                    override fun onRedeemRequestFailed(error: IAMTransactionRequestError) {
                        if (redeemRequestState == RedeemRequestState.IN_PROCESS) {
                            redeemRequestState = RedeemRequestState.NONE

                            if (isViewActive()) {
                                // Only the already-purchased error refreshes the balance and the
                                // view. Other errors just hide the loader.
                                if (error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                                    animateGems()
                                    reloadView()
                                }
                                hideLoaderView()
                            }
                        }
                    }

                    override fun onRedeemRequestFinished() {
                        if (redeemRequestState == RedeemRequestState.IN_PROCESS) {
                            redeemRequestState = RedeemRequestState.NONE

                            // The client is told about the purchase even when the view is
                            // inactive. An exception it throws is logged, so the state reset and
                            // UI steps still run.
                            try {
                                SelriVioSDK.getInstance().getClientCallback()
                                    .onInventoryProductPurchased(product, source)
                            } catch (e: Exception) {
                                SDKLoggingHelper.logException("IAMView", e)
                            }

                            if (isViewActive()) {
                                // A redeem usually lowers the SDK balance, so animateGems takes
                                // its count-down branch. For example, with 120 cached and 70 live,
                                // the header counts from 120 to 70.
                                animateGems()

                                // Send success callback to view with gems collection animation (if active)
                                requestViewCallback.onRedeemSuccess()
                                hideLoaderView()
                            }
                        }
                    }

                    override fun requestingActivity(): Activity {
                        // The `as` cast throws ClassCastException if the view's context is not an
                        // Activity.
                        return context as Activity
                    }
                }
            )
        } else if (currency == IAMCurrency.WATCH_AD) {
            // When no watch-ad product is available, the state is reset and the loader hidden,
            // without any call to requestViewCallback.
            val watchAdProduct = IAMHelperService.watchAdProduct()
            if (watchAdProduct != null) {
                redeemRequestState = RedeemRequestState.WATCH_AD_IN_PROCESS

                // This purchase sets its own purchaseRequestState. Its success callback re-enters
                // initiateRedeem only while the view is active and the redeem is still
                // WATCH_AD_IN_PROCESS, so a cancellation in between stops the chain.
                initiatePurchase(watchAdProduct, source, object : IAMPurchaseRequestViewCallback {
                    override fun onPurchaseSuccess() {
                        if (isViewActive() && redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS) {
                            initiateRedeem(product, currency, source, requestViewCallback)
                        }
                    }

                    override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                        if (redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS) {
                            redeemRequestState = RedeemRequestState.NONE
                            hideLoaderView()
                        }
                    }
                })
            } else {
                redeemRequestState = RedeemRequestState.NONE
                hideLoaderView()
            }
        } else {
            redeemRequestState = RedeemRequestState.NONE

            // The analytics event names carry the product ID and the source, so shortfalls can be
            // grouped per item and per entry point.
            IAMGoogleAnalytics.sendCustomEvent(
                "${IAM_VIEW_PREFIX}StoreInventoryItem_NotEnoughGems",
                "${IAM_VIEW_PREFIX}StoreInventoryItem",
                "${IAM_VIEW_PREFIX}StoreInventoryItem_NotEnoughGems_${product.productId}",
                "${IAM_VIEW_PREFIX}StoreInventoryItem_NotEnoughGems_$source"
            )

            GameToast.show(
                context as Activity,
                null,
                GameToast.Type.WARNING,
                resources.getString(R.string.insufficient_gems)
            )

            hideLoaderView()
            // Runs after the loader is hidden. In this method, only the insufficient-gems path
            // reports failure to requestViewCallback.
            requestViewCallback.onRedeemFailure(IAMTransactionRequestError.INSUFFICIENT_GEMS)
        }
    }

    interface IAMRedeemRequestViewCallback {
        fun onRedeemSuccess()
        fun onRedeemFailure(error: IAMTransactionRequestError)
    }
    /* endregion */

    /* region Purchase Feature Code */
    fun initiatePurchase(
        product: IAMProduct,
        source: String,
        requestCallback: IAMPurchaseRequestViewCallback
    ) {
        // A second purchase while one is pending is dropped without calling requestCallback.
        if (purchaseRequestState != PurchaseRequestState.NONE) {
            return
        }

        requestedProduct = product
        purchaseRequestState = PurchaseRequestState.IN_PROCESS

        IAMGemsPurchaseService.initiatePurchase(
            IAMGemsPurchaseRequest(product, source),
            object : IAMPurchaseRequestCallback {
                override fun isActiveRequest(): Boolean {
                    // Unlike the redeem request, this checks only whether the view is active, not
                    // the purchase state.
                    return isViewActive()
                }

                override fun onPurchaseRequestFailed(error: IAMTransactionRequestError) {
                    if (purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
                        purchaseRequestState = PurchaseRequestState.NONE

                        if (isViewActive()) {
                            // The balance is refreshed even on failure. animateGems calls back at
                            // once when the balance is unchanged, and requestCallback hears about
                            // the failure only while the view is active.
                            animateGems(callback = object : IAMCallback {
                                override fun call() {
                                    hideLoaderView()
                                    requestCallback.onPurchaseFailure(error)
                                }
                            })
                        }
                    }
                }

                override fun onPurchaseRequestFinished() {
                    if (purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
                        purchaseRequestState = PurchaseRequestState.NONE

                        if (isViewActive()) {
                            // animateGems runs its callback before the count animation starts, so
                            // reloadView and onPurchaseSuccess happen while the header number is
                            // still counting.
                            animateGems(callback = object : IAMCallback {
                                override fun call() {
                                    reloadView()
                                    hideLoaderView()
                                    requestCallback.onPurchaseSuccess()
                                }
                            })
                        }
                    }
                }

                override fun requestingActivity(): Activity {
                    return context as Activity
                }

                override fun showRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                    // The reward ad is shown by the host through callback, which must already be
                    // initialized.
                    callback.iamShowRewardAd(rewardAdCallback)
                }
            }
        )
    }

    interface IAMPurchaseRequestViewCallback {
        fun onPurchaseSuccess()
        fun onPurchaseFailure(error: IAMTransactionRequestError)
    }
    /* endregion */

    /* region Helper Method Code */
    private fun animateGemsCount(
        fromVal: Long,
        toVal: Long
    ) {
        // Does nothing when no header TextView was bound.
        headerGemsCountView?.let {
            animateGemsCount(fromVal, toVal, it)
        }
    }

    internal fun animateGemsCount(
        fromVal: Long,
        toVal: Long,
        tvGems: TextView,
        callback: IAMCallback? = null
    ) {
        // The threshold is on the target value, not the difference. For example, a target of 12000
        // is written at once in formatted form and the callback fires immediately.
        if (toVal < 10000) {
            // The animator runs the difference from 0, and the display adds it to fromVal. The
            // difference is negative when gems are spent, so the count goes down.
            val animator = ValueAnimator.ofInt(0, (toVal - fromVal).toInt()).apply {
                addUpdateListener {
                    tvGems.text = (fromVal + (it.animatedValue as Int)).toString()
                }

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // The end listener writes the exact target and then runs the callback, so
                        // the callback waits for the whole count animation.
                        tvGems.text = toVal.toString()
                        callback?.call()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })

                // Worked durations: a difference of 10 gives 300 ms, 500 gives 800 ms, and 2000 is
                // capped at 1500 ms.
                val diffValue = (toVal - fromVal).absoluteValue
                val animDuration =
                    if (diffValue < 20) 300L else if (diffValue > 1200) 1500L else 300L + diffValue

                duration = animDuration
            }
            animator.start()
        } else {
            tvGems.text = IAMUIUtils.getFormattedNumber(toVal).toString()
            callback?.call()
        }
    }

    fun animateGems(
        doGemsCollectAnim: Boolean = true,
        callback: IAMCallback? = null
    ) {
        // The live SDK balance is the target. When it equals the cached value, only the callback
        // runs.
        SelriVioSDK.getInstance().let { sdk ->
            val finalGems = sdk.getAvailableGems()
            if (finalGems == availableGems) {
                callback?.call()
                return
            }

            val startGems = availableGems
            // The collect animation plays only for an increase, and only when doGemsCollectAnim is
            // true. Decreases, and increases with the flag off, go to the plain count at the end.
            if (finalGems > startGems && doGemsCollectAnim) {
                // The cache is updated before any animation, so a second call made during the
                // animation sees no difference and returns at once.
                availableGems = finalGems

                // Declared first and assigned afterwards so the listener can refer to itself and
                // remove itself when the animation ends.
                var gemsCollectAnimCallback: Animator.AnimatorListener? = null
                gemsCollectAnimCallback = object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Removing the listener stops later plays from firing this callback and
                        // count animation again.
                        gemsCollectView?.removeAnimatorListener(gemsCollectAnimCallback)
                        gemsCollectView?.visibility = INVISIBLE
                        // The callback runs before the header count starts. This matches the
                        // fallback paths below.
                        callback?.call()
                        animateGemsCount(startGems, availableGems)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                }

                if (gemsCollectView == null) { // no animation view (below 8.0 or failed to load)
                    GameToast.show(
                        context as Activity,
                        null,
                        GameToast.Type.SUCCESS,
                        resources.getString(R.string.gems_collected)
                    )
                    callback?.call()
                    animateGemsCount(startGems, availableGems)
                } else {
                    gemsCollectView?.addAnimatorListener(gemsCollectAnimCallback)
                    gemsCollectView?.visibility = View.VISIBLE

                    // If playAnimation throws, the view is hidden and the listener removed, and
                    // the callback and count then run as they would at animation end.
                    try {
                        gemsCollectView?.playAnimation()
                    } catch (e: Exception) {
                        SDKLoggingHelper.logException("IAMView", e)
                        gemsCollectView?.removeAnimatorListener(gemsCollectAnimCallback)
                        gemsCollectView?.visibility = View.INVISIBLE
                        callback?.call()
                        animateGemsCount(startGems, availableGems)
                    }
                }
            } else {
                // Covers decreases, and increases with the collect animation turned off.
                availableGems = finalGems
                callback?.call()
                animateGemsCount(startGems, availableGems)
            }
        }
    }

    /**
     * Finds the real-money gems pack for a shortfall: the smallest pack whose quantity plus extra
     * covers productPrice minus availableGems. If no pack covers it, the largest pack is returned.
     * It returns null when there are no real-money packs, and on equal totals the earlier pack is
     * kept.
     */
    fun nearestHigherGemsProduct(productPrice: Long): IAMProduct? {
        // For example, a price of 500 with 120 gems needs 380. Out of packs totalling 100, 400 and
        // 1200, the 400 pack is chosen. A need of 2000 returns the 1200 pack, and a non-positive
        // need returns the smallest pack.
        val requiredGems = productPrice - availableGems
        val realMoneyProducts = IAMHelperService.getValidatedActiveProducts(IAMProductType.GEMS)
            .filter { it.currency() == IAMCurrency.REAL_MONEY }
        return realMoneyProducts
            .filter {
                val gemsToCompare = it.quantity + it.extraQuantity
                gemsToCompare >= requiredGems
            }.reduceOrNull { acc, curr ->
                val accQ = acc.quantity + acc.extraQuantity
                val currQ = curr.quantity + curr.extraQuantity
                if (accQ > currQ) curr else acc
            } ?: realMoneyProducts
            .reduceOrNull { acc, curr ->
                val accQ = acc.quantity + acc.extraQuantity
                val currQ = curr.quantity + curr.extraQuantity
                if (accQ < currQ) curr else acc
            }
    }
    /* endregion */

    /* region Host/shell styling */
    /** True when [container] or one of its ancestors is an [IAMStoreView]. */
    fun isStoreSurface(container: View?): Boolean {
        // Walks up from container through its parents, so a view nested anywhere inside an
        // IAMStoreView counts as a store surface.
        var current: View? = container
        while (current != null) {
            if (current is IAMStoreView) return true
            // The safe cast yields null at the first parent that is not a View, which ends the
            // walk.
            current = current.parent as? View
        }
        return false
    }

    fun nudgeCornerClose(closeView: View) {
        IAMUIUtils.nudgeCornerClose(closeView)
    }

    @Suppress("DEPRECATION")
    private fun storeAccentColorRes(productType: IAMProductType): Int = when (productType) {
        IAMProductType.PIECE -> R.color.sdk_store_card_blue_top
        IAMProductType.BOARD -> R.color.sdk_store_card_orange_top
        IAMProductType.AVATARS -> R.color.sdk_store_card_teal_top
        else -> R.color.sdk_store_card_purple_top
    }

    @Suppress("DEPRECATION")
    private fun storeCloseDrawableRes(productType: IAMProductType): Int = when (productType) {
        IAMProductType.PIECE -> R.drawable.sdk_ic_close_store_blue
        IAMProductType.BOARD -> R.drawable.sdk_ic_close_store_orange
        IAMProductType.AVATARS -> R.drawable.sdk_ic_close_store_teal
        else -> R.drawable.sdk_ic_close_store_purple
    }

    @Suppress("DEPRECATION")
    fun popupCloseDrawable(container: View?, productType: IAMProductType): Drawable {
        // Inside the store, the close icon follows the product type's color. Elsewhere it is the
        // theme's close button.
        return if (isStoreSurface(container)) {
            resources.getDrawable(storeCloseDrawableRes(productType))
        } else {
            resources.getDrawable(theme.btnClose)
        }
    }

    @Suppress("DEPRECATION")
    fun popupCardBackground(container: View?, storeCardRes: Int): Drawable {
        // Inside the store the given card resource is used. Elsewhere the theme's popup background
        // and foreground are stacked.
        return when {
            isStoreSurface(container) -> resources.getDrawable(storeCardRes)
            else -> {
                val layerDrawable = LayerDrawable(
                    arrayOf(
                        resources.getDrawable(theme.popupBG),
                        resources.getDrawable(theme.popupFG)
                    )
                )
                val padding = resources.getDimensionPixelSize(R.dimen.padding_3)
                // Layer 1 is the foreground, inset on all four sides so the background layer shows
                // as a border.
                layerDrawable.setLayerInset(1, padding, padding, padding, padding)
                layerDrawable
            }
        }
    }
    /* endregion */

    companion object {
        /**
         * Prefix for the refresh-callback registration keys and for the analytics event names.
         */
        const val IAM_VIEW_PREFIX = "IAM_"
    }
}
