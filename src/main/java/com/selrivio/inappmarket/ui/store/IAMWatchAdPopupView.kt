/*
 * Shows a modal popup that offers a reward-ad product granting gems, and starts its purchase when
 * the call-to-action is tapped. The companion entry point returns false without inflating anything
 * when IAMHelperService has no watch-ad product. Otherwise it inflates the layout, calls
 * onCreateView to bind views and listeners, shows the popup with an animation, logs analytics and
 * asks the callback to load the reward ad. The product is captured once when the view is built and
 * is reused for both display and purchase. Purchase results close the popup only while it is still
 * attached, and a back press cancels an in-flight request before a later one closes the popup.
 */
package com.selrivio.inappmarket.ui.store

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamWatchAdPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.utils.IAMConstants
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

import unnamed.AdManager

class IAMWatchAdPopupView(context: Context, attributeSet: AttributeSet?) : IAMView(context, attributeSet) {

    companion object {
        const val SCREEN_NAME = "IAMWatchAdPopupView"

        /**
         * Returns true only when the popup was shown. The null check must run before inflation,
         * because inflating constructs the view and its watchAdProduct initializer asserts that
         * the product is non-null.
         */
        fun checkAndShowWatchAdPopupView(
            context: Context,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String
        ) : Boolean {

            if(IAMHelperService.watchAdProduct() == null) {
                return false
            }

            // Inflated with attachToRoot false so that PopupViewUtils adds the popup itself.
            // onCreateView must run first, because the animation target comes from the binding
            // that it sets.
            val popupView =
                LayoutInflater.from(context).inflate(R.layout.iam_watch_ad_popup_view, rootView, false) as IAMWatchAdPopupView
            popupView.onCreateView(callback, source, rootView)
            PopupViewUtils.showPopupViewWithAnimation(rootView, popupView, popupView.watchAdViewBinding.clWatchAdPopupGroup)

            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAd_PopupShown",
                "IAM_WatchAd",
                "IAM_PopupShown",
                "IAM_WatchAd_PopupShown_$source"
            )

            // The reward ad load is requested after the popup is visible, so the ad may still be
            // loading when the user taps the call-to-action.
            callback.iamLoadRewardAd()

            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)

            return true
        }
    }

    /**
     * Read once when the view is built, so later changes in IAMHelperService do not affect this
     * popup. It assumes a product exists, which checkAndShowWatchAdPopupView checks first.
     */
    private val watchAdProduct : IAMProduct = IAMHelperService.watchAdProduct()!!

    private lateinit var source: String

    /**
     * Internal so that the companion can pass the popup group to the show animation. It is set in
     * onCreateView, and every loader and isViewActive call needs it set first.
     */
    internal lateinit var watchAdViewBinding: IamWatchAdPopupViewBinding

    /**
     * Order matters here: the binding is assigned before hideLoaderView or any other member that
     * reads it. The container and the product type are used to build the close icon and the card
     * background.
     */
    internal fun onCreateView(
        callback: IAMStoreViewCallback,
        source: String,
        containerView: ViewGroup
    ) {
        onCreateView(SCREEN_NAME)

        this.callback = callback
        this.source = source
        watchAdViewBinding = IamWatchAdPopupViewBinding.bind(this)
        watchAdViewBinding.tvWatchAdCTA.apply {
            background = IAMButtonBackgrounds.drawable(this@IAMWatchAdPopupView.context, R.drawable.btn_dark_red)
        }
        watchAdViewBinding.ivWatchAdClose.setImageDrawable(popupCloseDrawable(containerView, watchAdProduct.productType()))
        nudgeCornerClose(watchAdViewBinding.ivWatchAdClose)

        watchAdViewBinding.clWatchAdPopup.background = popupCardBackground(
            containerView,
            watchAdProduct.productType().productPopupBG()
        )
        // An empty listener still makes the root clickable, so taps on the popup area are consumed
        // instead of reaching the views underneath.
        watchAdViewBinding.clWatchAdRoot.setOnClickListener {
            //Do nothing
        }
        // The loader starts hidden with its animation stopped, and it is shown only while a
        // purchase request runs.
        hideLoaderView()
        watchAdViewBinding.watchAdPopupLoaderView.ivLoaderView.setImageDrawable(
            resources.getDrawable(
                theme.loaderIcon
            )
        )
        watchAdViewBinding.tvWatchAd.typeface = theme.fontTypeface
        watchAdViewBinding.tvGemsQuantity.typeface = theme.fontTypeface
        watchAdViewBinding.tvWatchAdCTA.typeface = theme.fontTypeface
        loadHeaderView(watchAdViewBinding.storeHeaderView)
        // Shows the total grant. For example, a quantity of 50 plus an extraQuantity of 10 is
        // formatted from 60.
        watchAdViewBinding.tvGemsQuantity.text =
            IAMUIUtils.getFormattedNumber(watchAdProduct.quantity + watchAdProduct.extraQuantity)
        // A known image id maps to a bundled drawable. Otherwise the image is loaded from a folder
        // chosen by the device resolution.
        if (!IAMProductImageDrawable.isUnknown(watchAdProduct.imageDrawable)) {
            watchAdViewBinding.ivWatchAd.setImageDrawable(
                resources.getDrawable(
                    IAMProductImageDrawable.drawableId(watchAdProduct.imageDrawable)
                )
            )
        } else {
            IAMImageUtils.loadIAPProductImage(
                context,
                watchAdViewBinding.ivWatchAd,
                watchAdProduct,
                IAMConstants.iamProductImageFolderPath(
                    IAMUIUtils.deviceResolution(
                        context
                    )
                )
            )
        }
        watchAdViewBinding.tvWatchAdCTA.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAdPopup_Click",
                "IAM_WatchAd",
                "IAM_Click",
                "IAM_WatchAdPopup_Click_$source"
            )
            // Blocks the tap only when the network is down and no rewarded ad is ready, so an ad
            // that has already loaded can still be shown offline.
            if(!NetworkManager.isConnected() && !AdManager.getInstance().isRewardedAdReady()) {
                callback.handleNoNetwork()
                return@setOnClickListener
            }
            // The loader covers the popup until the purchase callback arrives, and its empty click
            // listener swallows taps in the meantime.
            showLoaderView()
            initiatePurchase(
                watchAdProduct,
                source,
                object : IAMPurchaseRequestViewCallback {
                    override fun onPurchaseSuccess() {
                        // Results can arrive after the popup has been removed, so each callback
                        // checks isViewActive before touching the view.
                        if (isViewActive()) {
                            onCloseView(SCREEN_NAME)
                        }
                    }

                    override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                        if (!isViewActive()) {
                            return
                        }
                        // Only PRODUCT_ALREADY_PURCHASED closes the popup. Any other error leaves
                        // it open.
                        when(error) {
                            IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED -> {
                                onCloseView(SCREEN_NAME)
                            }
                            else -> {
                                //Do nothing!
                            }
                        }
                    }
                }
            )
        }
        watchAdViewBinding.ivWatchAdClose.setOnClickListener {
            onCloseView("IAMRemoveAdsPopupView")
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAdPopup_PopupClose",
                "IAM_WatchAdPopup",
                "IAM_PopupClose",
                "IAM_WatchAdPopup_PopupClose_$source"
            )
        }
        watchAdViewBinding.watchAdPopupLoaderView.clLoaderView.setOnClickListener {
            //Do nothing
        }
        attachGemsCollectAnimView(watchAdViewBinding.root)
    }

    /**
     * The popup counts as active while it has a parent, and as closed once it is removed from its
     * container.
     */
    override fun isViewActive(): Boolean {
        return watchAdViewBinding.root.parent != null
    }

    /**
     * While a purchase is in process, back cancels the request and hides the loader but keeps the
     * popup open. A second back press then logs the close and closes the popup.
     */
    override fun onBackPressed() {
        if(purchaseRequestState == PurchaseRequestState.IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
            return
        }
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_WatchAd_PopupClose",
            "IAM_WatchAd",
            "IAM_PopupClose",
            "IAM_WatchAd_PopupClose_$source"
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
