/*
 * Shows a popup that offers gems for watching an ad, and sends a tap on its call-to-action into
 * the inherited purchase flow for the watch-ad product. The companion's
 * checkAndShowWatchAdPopupView inflates the layout, calls onCreateView to bind views and wire
 * listeners, attaches the popup to the root, logs analytics and asks the callback to load a
 * rewarded ad. onCreateView must run before any other member, because the binding and source are
 * lateinit and the loader, activity and back-press methods read them. A loader overlay covers the
 * popup while a purchase request runs, and back press cancels that request instead of closing.
 */
package com.selrivio.inappmarket.ui.store

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamWatchAdMarketingPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils
import unnamed.AdManager

class IAMWatchAdMarketingPopupView : IAMView {
    /**
     * Resolved when the view is constructed, so inflation throws if the helper returns null; the
     * companion returns early in that case, before inflating.
     */
    private val watchAdProduct: IAMProduct = IAMHelperService.watchAdProduct()!!
    private lateinit var watchAdViewBinding: IamWatchAdMarketingPopupViewBinding
    private lateinit var source: String

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Binds the already-inflated layout to this view, applies theme drawables and fonts, and wires
     * the close, CTA and touch-blocking listeners; callback is stored before any listener can
     * fire.
     */
    internal fun onCreateView(callback: IAMStoreViewCallback, source: String) {
        onCreateView(SCREEN_NAME)
        this.callback = callback

        this.source = source

        watchAdViewBinding = IamWatchAdMarketingPopupViewBinding.bind(this)

        watchAdViewBinding.tvWatchAdCTA.background =
            IAMButtonBackgrounds.drawable(
                context,
                R.drawable.btn_dark_red
            )
        watchAdViewBinding.ivWatchAdClose.setImageDrawable(
            resources.getDrawable(
                theme.btnStoreClose
            )
        )
        nudgeCornerClose(watchAdViewBinding.ivWatchAdClose)

        watchAdViewBinding.clWatchAdRoot.setOnClickListener {
            //For blocking on touch from background
        }

        // Starts with the overlay hidden so the popup can be used until a purchase begins.
        hideLoaderView()

        watchAdViewBinding.watchAdPopupLoaderView.ivLoaderView.setImageDrawable(
            resources.getDrawable(
                theme.loaderIcon
            )
        )

        // set typeface
        watchAdViewBinding.tvWatchAd.typeface = theme.fontTypeface
        watchAdViewBinding.tvGemsQuantity.typeface = theme.fontTypeface
        watchAdViewBinding.tvWatchAdCTA.typeface = theme.fontTypeface


        // Header template
        loadHeaderView(watchAdViewBinding.storeHeaderView)

        // Shows base plus bonus, e.g. quantity 50 and extraQuantity 10 display as the formatted
        // value of 60.
        watchAdViewBinding.tvGemsQuantity.text =
            IAMUIUtils.getFormattedNumber(watchAdProduct.quantity + watchAdProduct.extraQuantity)

        watchAdViewBinding.tvWatchAdCTA.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAdPopupM_Click",
                "IAM_WatchAd",
                "IAM_Click",
                "IAM_WatchAdPopup_Click_" + source
            )
            // Without a connection the purchase only proceeds when offline access is allowed
            if (!NetworkManager.isConnected() && !AdManager.getInstance().isRewardedAdReady()) {
                // Reached only when there is no connection and no rewarded ad is ready; if either
                // one holds, the purchase goes ahead.
                callback.handleNoNetwork()
                return@setOnClickListener
            }
            // The callbacks below close the popup only while it is still attached, since the
            // result may arrive after the popup was dismissed.
            showLoaderView()
            initiatePurchase(
                watchAdProduct,
                source,
                object : IAMPurchaseRequestViewCallback {
                    override fun onPurchaseSuccess() {
                        if (isViewActive()) {
                            onCloseView(SCREEN_NAME)
                        }
                    }

                    override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                        // Any other failure leaves the popup open; an already-purchased product is
                        // handled like success and closes it.
                        if (isViewActive() && error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                            onCloseView(SCREEN_NAME)
                        }
                    }
                }
            )
        }

        watchAdViewBinding.ivWatchAdClose.setOnClickListener {
            onCloseView("IAMRemoveAdsPopupView")
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAdPopupM_PopupClose",
                "IAM_WatchAdPopup",
                "IAM_PopupClose",
                "IAM_WatchAdPopup_PopupClose_" + source
            )
        }
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.setOnClickListener {
            //For blocking on click from background
        }

        val root = watchAdViewBinding.root

        attachGemsCollectAnimView(root)
    }

    override fun showLoaderView() {
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.visibility = View.VISIBLE
        watchAdViewBinding.watchAdPopupLoaderView.pbLoaderView.startAnimation()
    }

    override fun hideLoaderView() {
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.visibility =
            View.INVISIBLE
        watchAdViewBinding.watchAdPopupLoaderView.pbLoaderView.stopAnimation()
    }

    /**
     * Active means the root still has a parent, i.e. it has not been removed from the hierarchy;
     * late purchase callbacks check this before closing.
     */
    override fun isViewActive(): Boolean {
        return watchAdViewBinding.root.parent != null
    }

    override fun onDataRefreshed() {
        //No Implementation
    }

    override fun reloadView() {
        //No Implementation
    }

    override fun onBackPressed() {
        // While a request is in process, back cancels it and removes the overlay but keeps the
        // popup open; otherwise it logs the close and dismisses.
        if (purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
        } else {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAdM_PopupClose",
                "IAM_WatchAd",
                "IAM_PopupClose",
                "IAM_WatchAd_PopupClose_" + source
            )
            onCloseView("IAMRemoveAdsPopupView")
        }
    }

    companion object {

        const val SCREEN_NAME = "IAMWatchAdMPopupView"

        /**
         * Returns false without inflating when no watch-ad product exists, and true once the popup
         * is shown. Passing false for attachToRoot gives the view the root's layout params while
         * PopupViewUtils does the attaching; the cast requires the layout's root element to be
         * this class.
         */
        fun checkAndShowWatchAdPopupView(
            context: Context,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String
        ): Boolean {
            IAMHelperService.watchAdProduct()
                ?: return false
            val view = LayoutInflater.from(context).inflate(
                R.layout.iam_watch_ad_marketing_popup_view,
                rootView,
                false
            ) as IAMWatchAdMarketingPopupView

            view.onCreateView(callback, source)
            PopupViewUtils.showPopupView(
                rootView,
                view
            )

            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAd_MPopupShown",
                "IAM_WatchAd",
                "IAM_PopupShown",
                "IAM_WatchAd_PopupShown_" + source
            )

            // Requests the rewarded ad after the popup is on screen; the CTA's offline check
            // depends on that ad being ready.
            callback.iamLoadRewardAd()
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)

            return true
        }
    }
}
