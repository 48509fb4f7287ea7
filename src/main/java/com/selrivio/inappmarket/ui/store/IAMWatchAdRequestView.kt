/*
 * Starts a reward-ad purchase for the watch-ad product as soon as its view is created, with no
 * call-to-action step. The companion returns false when IAMHelperService has no watch-ad product.
 * Otherwise it inflates the layout and runs onCreateView, which binds the header and loader and
 * then calls startPurchase. It then shows the view, logs analytics and asks the callback to load
 * the reward ad. Purchase results close the view only while it is still attached, and a back press
 * cancels an in-flight request before a later one closes the view.
 */
package com.selrivio.inappmarket.ui.store

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamWatchAdRequestViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.sdk.utils.PopupViewUtils

import unnamed.AdManager

class IAMWatchAdRequestView(context: Context, attributeSet: AttributeSet?) : IAMView(context, attributeSet) {

    companion object {
        const val SCREEN_NAME = "IAMWatchAdRequestView"

        fun checkAndShowWatchAdRequestView(
            context: Context,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String
        ) : Boolean {

            // Must run before inflation, because the view's watchAdProduct initializer asserts
            // that the product is non-null.
            if(IAMHelperService.watchAdProduct() == null) {
                return false
            }

            val popupView =
                LayoutInflater.from(context).inflate(R.layout.iam_watch_ad_request_view, rootView, false) as IAMWatchAdRequestView
            // Because onCreateView ends with startPurchase, the request has already started when
            // the view is added, and before iamLoadRewardAd is called below.
            popupView.onCreateView(callback, source)
            PopupViewUtils.showPopupView(rootView, popupView)

            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAd_RequestShown",
                "IAM_WatchAd",
                "IAM_PopupShown",
                "IAM_WatchAd_RequestShown_$source"
            )

            callback.iamLoadRewardAd()

            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)

            return true
        }
    }

    /**
     * Captured once at construction. checkAndShowWatchAdRequestView makes sure the product exists
     * before the view is inflated.
     */
    private val watchAdProduct : IAMProduct = IAMHelperService.watchAdProduct()!!

    private lateinit var source: String

    private lateinit var watchAdViewBinding: IamWatchAdRequestViewBinding

    /**
     * Skips the request only when the network is down and no rewarded ad is ready. In that case it
     * reports through handleNoNetwork and leaves the loader hidden. Otherwise it shows the loader
     * and starts the purchase.
     */
    private fun startPurchase() {
        if(!NetworkManager.isConnected() && !AdManager.getInstance().isRewardedAdReady()) {
            callback.handleNoNetwork()
            return
        }
        showLoaderView()
        initiatePurchase(
            watchAdProduct,
            source,
            object : IAMPurchaseRequestViewCallback {
                // Results can arrive after the view has been removed, so both callbacks check
                // isViewActive first.
                override fun onPurchaseSuccess() {
                    if (isViewActive()) {
                        onCloseView(IAMWatchAdPopupView.SCREEN_NAME)
                    }
                }

                override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                    if (!isViewActive()) {
                        return
                    }
                    // Only PRODUCT_ALREADY_PURCHASED closes the view. Other errors leave it on
                    // screen.
                    when(error) {
                        IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED -> {
                            onCloseView(IAMWatchAdPopupView.SCREEN_NAME)
                        }
                        else -> {
                            //Do nothing!
                        }
                    }
                }
            }
        )
    }

    /**
     * The binding is assigned first, because hideLoaderView, loadHeaderView and startPurchase all
     * read it. startPurchase runs last, so the loader and the header are already bound when it
     * shows the loader.
     */
    internal fun onCreateView(
        callback: IAMStoreViewCallback,
        source: String
    ) {
        onCreateView(SCREEN_NAME)

        this.callback = callback
        this.source = source
        watchAdViewBinding = IamWatchAdRequestViewBinding.bind(this)

        // An empty listener makes the root clickable, so taps do not fall through to the views
        // beneath.
        watchAdViewBinding.clWatchAdRoot.setOnClickListener {
            //Do nothing
        }
        hideLoaderView()
        watchAdViewBinding.watchAdPopupLoaderView.ivLoaderView.setImageDrawable(
            resources.getDrawable(
                theme.loaderIcon
            )
        )
        loadHeaderView(watchAdViewBinding.storeHeaderView)
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.setOnClickListener {
            //Do nothing
        }
        attachGemsCollectAnimView(watchAdViewBinding.root)

        startPurchase()
    }

    /**
     * The view counts as active while it is attached to a parent container.
     */
    override fun isViewActive(): Boolean {
        return watchAdViewBinding.root.parent != null
    }

    /**
     * While a purchase is in process, back cancels the request and hides the loader, and the view
     * stays open. Otherwise it logs the close and closes the view.
     */
    override fun onBackPressed() {
        if(purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
            return
        }
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_WatchAd_RequestClose",
            "IAM_WatchAd",
            "IAM_PopupClose",
            "IAM_WatchAd_RequestClose_$source"
        )
        onCloseView("IAMRemoveAdsPopupView")
    }

    override fun reloadView() {
        //Do nothing!
    }

    override fun onDataRefreshed() {
        //Do nothing!
    }

    override fun showLoaderView() {
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.visibility = VISIBLE
        watchAdViewBinding.watchAdPopupLoaderView.pbLoaderView.startAnimation()
    }

    override fun hideLoaderView() {
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.visibility = INVISIBLE
        watchAdViewBinding.watchAdPopupLoaderView.pbLoaderView.stopAnimation()
    }
}
