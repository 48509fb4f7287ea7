/*
 * Shows a popup that markets one inventory product and lets the user get it with gems or by
 * watching an ad. The companion inflates the layout, calls onCreateView to bind views, style them
 * and wire clicks, then animates the popup into the root view and logs analytics. Each click goes
 * through initiateRedeem from the IAMView base while a loader covers the card. After a redeem
 * success, data refresh or reload, the product is fetched again by id; the popup then repopulates
 * prices, or once the product is purchased it closes or hands off to a success popup. userProduct,
 * source and the binding are lateinit, so onCreateView must run before any other member reads
 * them.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamInventoryProductMarketingPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils
import com.selrivio.sdk.utils.SDKTabletUtils
import unnamed.AdManager

class IAMInventoryProductMarketingPopupView(context: Context, attributeSet: AttributeSet?) :
    IAMView(context, attributeSet) {

    companion object {

        const val SCREEN_NAME = "IAMInventoryProductMarketingPopupView"

        /**
         * Always returns true; nothing here can decline to show the popup. The `as` cast assumes
         * the layout's root element is this view class and throws ClassCastException otherwise.
         * The view is inflated with attachToRoot false, so rootView only supplies layout params
         * here.
         */
        fun checkAndShowInventoryProductPopupView(
            userProduct: IAMUserProduct,
            message:String,
            mActivity: Activity,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String
        ): Boolean {
            // Inflate inventory product popup view
            val popupView: IAMInventoryProductMarketingPopupView =
                LayoutInflater.from(mActivity)
                    .inflate(
                        R.layout.iam_inventory_product_marketing_popup_view,
                        rootView,
                        false
                    ) as IAMInventoryProductMarketingPopupView

            // Must run before the animation call, which reads inventoryProductViewBinding; that
            // lateinit field is only set inside onCreateView.
            popupView.onCreateView(rootView, callback, userProduct, message, source)

            PopupViewUtils.showPopupViewWithAnimation(
                rootView,
                popupView,
                popupView.inventoryProductViewBinding.clInventoryProductPopupGroup
            )
            // The labels join the product id and the source, so each product and entry point gets
            // its own label.
            IAMGoogleAnalytics.sendCustomEvent("IAM_InvPMarketing_PopupShown", "IAM_InvPMarketing", "IAM_InvPMarketing_PopupShown_" + userProduct.productId, "IAM_InvPMarketing_PopupShown_" + source)
            IAMGoogleAnalytics.sendTracker("IAM_InvPMarketingPopupView")
            return true
        }
    }

    /**
     * Internal so the companion can reach the popup group for the show animation.
     */
    internal lateinit var inventoryProductViewBinding: IamInventoryProductMarketingPopupViewBinding

    /**
     * Replaced with the latest copy from IAMHelperService after refreshes, reloads and successful
     * redeems.
     */
    private lateinit var userProduct: IAMUserProduct

    /**
     * Added to every analytics label and passed on to redeem requests, the gems store and the
     * success popup.
     */
    private lateinit var source: String

    /**
     * Setup order matters: userProduct and source are assigned before populatePurchaseDetails,
     * which may log with them and close the popup right away if the product is already purchased.
     */
    internal fun onCreateView(
        containerView: ViewGroup,
        callback: IAMStoreViewCallback,
        userProduct: IAMUserProduct,
        message: String,
        source:String
    ) {
        onCreateView(SCREEN_NAME)
        this.userProduct = userProduct
        // A reward ad is preloaded only when the product can be paid for by watching ads.
        if (userProduct.isWatchAdCurrencyAvailable) {
            callback.iamLoadRewardAd()
        }
        // Stored on the base view; the redeem and success paths read it later.
        this.callback = callback
        this.source = source
        // The view passed to bind is this popup itself, because it is the inflated layout root.
        inventoryProductViewBinding = IamInventoryProductMarketingPopupViewBinding.bind(this)
        SDKTabletUtils.capMatchConstraintWidth(
            inventoryProductViewBinding.clInventoryProductPopupGroup,
            SDKTabletUtils.popupMaxWidthPx(resources),
        )
        inventoryProductViewBinding.ivInventoryProductClose.setImageDrawable(
            popupCloseDrawable(containerView, userProduct.productType),
        )
        nudgeCornerClose(inventoryProductViewBinding.ivInventoryProductClose)
        inventoryProductViewBinding.inventoryPopupLoaderView.ivLoaderView.setImageDrawable(resources.getDrawable(theme.loaderIcon))
        // Setup Click Listener
        inventoryProductViewBinding.clInventoryProductRoot.setOnClickListener { }

        // Header and typefaces come from the shared theme held by the base view.
        loadHeaderView(inventoryProductViewBinding.storeHeaderView)
        // Hide progressbar.
        hideLoaderView()
        inventoryProductViewBinding.tvInventoryProduct.setTypeface(theme.fontTypeface)
        inventoryProductViewBinding.tvInventoryProductDescription.setTypeface(theme.fontTypeface)
        inventoryProductViewBinding.tvWatchAd.setTypeface(theme.fontTypeface)
        inventoryProductViewBinding.tvGemsCurrency.setTypeface(theme.fontTypeface)
        inventoryProductViewBinding.tvWatchAdMessage.setTypeface(theme.fontTypeface)
        // The card background is picked by product type, as is the close icon above.
        inventoryProductViewBinding.clInventoryProductPopup.background =
            popupCardBackground(containerView, userProduct.productType.productPopupBG())
        inventoryProductViewBinding.ivInventoryProduct.setImageDrawable(context.resources.getDrawable(userProduct.productImage))
        IAMUIUtils.applyProductImageFrame(
            inventoryProductViewBinding.ivInventoryProduct,
            userProduct.productType,
            resources.getDimension(R.dimen.radius_12),
            resources.getDimensionPixelSize(R.dimen.icon_200),
        )

        // Buttons background
        inventoryProductViewBinding.llWatchAd.background =
            IAMButtonBackgrounds.drawable(context, R.drawable.btn_dark_red)
        inventoryProductViewBinding.llGemsCurrency.background =
            IAMButtonBackgrounds.drawable(context, R.drawable.btn_dark_red)

        // products
        inventoryProductViewBinding.tvInventoryProduct.text = userProduct.productTitle
        // The description shows the caller's message, not text taken from the product.
        inventoryProductViewBinding.tvInventoryProductDescription.text = message

        populatePurchaseDetails()

        // Close Click
        inventoryProductViewBinding.ivInventoryProductClose.setOnClickListener {
            IAMUIUtils.animClick(
                inventoryProductViewBinding.ivInventoryProductClose,
                context,
                object : IAMCallback {
                    override fun call() {
                        // The close event is sent after onCloseView, so it still fires once the
                        // popup is gone.
                        onCloseView("IAMInventoryProductMarketingPopupView")
                        IAMGoogleAnalytics.sendCustomEvent("IAM_InvPMarketing_PopupClose", "IAM_InvPMarketing", "IAM_InvPMarketing_PopupClose_" + userProduct.productId, "IAM_InvPMarketing_PopupClose_" + source)
                    }
                },
            )
        }

        // Currency Click
        inventoryProductViewBinding.llGemsCurrency.setOnClickListener {
            IAMUIUtils.animClick(
                inventoryProductViewBinding.llGemsCurrency,
                context,
                object : IAMCallback {
                    override fun call() {
                        // Clicks are ignored once the product is purchased, such as in the moment
                        // before the popup closes.
                        if (!userProduct.isPurchased) {
                            IAMGoogleAnalytics.sendCustomEvent("IAM_InvPMarketing_PClick", "IAM_InvPMarketing", "IAM_InvPMarketing_PClick_" + source, "IAM_InvPMarketing_PClick_" + userProduct.productId)
                            // A gems redeem needs a connection; when offline the callback handles
                            // it and no loader appears.
                            if (!NetworkManager.isConnected()) {
                                callback.handleNoNetwork()
                                return
                            }
                            showLoaderView()
                            // The product is paid for in its own currency, read from
                            // product.currency().
                            initiateRedeem(
                                userProduct.product,
                                userProduct.product.currency(),
                                source,
                                object : IAMView.IAMRedeemRequestViewCallback {
                                    // Only INSUFFICIENT_GEMS opens the gems store; any other
                                    // failure does nothing in this handler. The Activity cast
                                    // assumes the popup was inflated with an Activity context.
                                    override fun onRedeemFailure(error: IAMTransactionRequestError) {
                                        // Not enough gems: open the gems store
                                        if (error == IAMTransactionRequestError.INSUFFICIENT_GEMS) {
                                            IAMStoreView.showInAppMarketView(
                                                context as Activity,
                                                containerView,
                                                callback,
                                                IAMProductType.GEMS,
                                                source,
                                            )
                                        }
                                    }

                                    override fun onRedeemSuccess() {
                                        // Qualified with the outer class, because an unqualified
                                        // call would resolve to this callback's own
                                        // onRedeemSuccess and recurse.
                                        this@IAMInventoryProductMarketingPopupView.onRedeemSuccess(containerView)
                                    }
                                },
                            )
                        }
                    }
                },
            )
        }

        // Watch Ad Click
        inventoryProductViewBinding.llWatchAd.setOnClickListener {
            IAMUIUtils.animClick(
                inventoryProductViewBinding.llWatchAd,
                context,
                object : IAMCallback {
                    override fun call() {
                        if (!userProduct.isPurchased) {
                            IAMGoogleAnalytics.sendCustomEvent("IAM_InvPMarketing_WAdClick", "IAM_InvPMarketing", "IAM_InvPMarketing_WAdClick_" + source, "IAM_InvPMarketing_WAdClick_" + userProduct.productId)
                            // Offline watching is still allowed when a rewarded ad is already
                            // loaded. For example, offline with an ad ready goes on to redeem,
                            // while offline with no ad ready calls handleNoNetwork.
                            if (!NetworkManager.isConnected() && !AdManager.getInstance().isRewardedAdReady()) {
                                callback.handleNoNetwork()
                                return
                            }
                            showLoaderView()
                            initiateRedeem(
                                userProduct.product,
                                IAMCurrency.WATCH_AD,
                                source,
                                object : IAMView.IAMRedeemRequestViewCallback {
                                    // Watch-ad failures are left unhandled in this popup.
                                    override fun onRedeemFailure(error: IAMTransactionRequestError) {
                                    }

                                    override fun onRedeemSuccess() {
                                        this@IAMInventoryProductMarketingPopupView.onRedeemSuccess(containerView)
                                    }
                                },
                            )
                        }
                    }
                },
            )
        }

        // The empty listener consumes taps on the loader overlay, so the buttons below cannot be
        // pressed while a request runs.
        inventoryProductViewBinding.inventoryPopupLoaderView.clLoaderView.setOnClickListener { }
        attachGemsCollectAnimView(inventoryProductViewBinding.root)
    }

    /**
     * Counts as active only while attached to a parent; after removal, parent is null.
     */
    override fun isViewActive(): Boolean {
        return inventoryProductViewBinding.root.parent != null
    }

    /**
     * If the product id is no longer found, the view keeps its current data; when it is found,
     * populatePurchaseDetails closes the popup if the product is now purchased.
     */
    override fun onDataRefreshed() {
        // Refresh product details from the latest inventory data
        val clientSupportedInventoryProduct =
            IAMHelperService.getClientSupportedInventoryProductByProductId(
                userProduct.productId
            )

        clientSupportedInventoryProduct?.let {
            userProduct = it
            populatePurchaseDetails()
        }
    }

    /**
     * Prices are written before the purchase check, so the labels update even on the path that
     * closes.
     */
    private fun populatePurchaseDetails() {
        // Watch ad price
        inventoryProductViewBinding.tvWatchAd.text =
            userProduct.watchAdFormattedPrice.toString()
        // Gems price
        inventoryProductViewBinding.tvGemsCurrency.text =
            userProduct.gemsFormattedPrice.toString()
        // Closing here logs the same close event as the close button.
        if (userProduct.isPurchased) {
            IAMGoogleAnalytics.sendCustomEvent("IAM_InvPMarketing_PopupClose", "IAM_InvPMarketing", "IAM_InvPMarketing_PopupClose_" + userProduct.productId, "IAM_InvPMarketing_PopupClose_" + source)
            onCloseView("IAMInventoryProductMarketingPopupView")
            return
        }
        // Show watch ad details if the product is available in ad
        if (userProduct.isWatchAdCurrencyAvailable) {
            // For example, with watchAdRequired 3 the text is the prefix, " 3 ", then the suffix.
            // At zero or below the message is hidden, but the watch-ad button stays visible.
            if (userProduct.watchAdRequired > 0)  {
                inventoryProductViewBinding.tvWatchAdMessage.text = resources.getString(R.string.watch_ad_message_prefix) + " " + userProduct.watchAdRequired + " " + resources.getString(R.string.watch_ad_message_suffix)
                inventoryProductViewBinding.tvWatchAdMessage.visibility =
                    View.VISIBLE
            } else {
                inventoryProductViewBinding.tvWatchAdMessage.visibility =
                    View.GONE
            }
            inventoryProductViewBinding.llWatchAd.visibility =
                View.VISIBLE
        } else {
            inventoryProductViewBinding.llWatchAd.visibility =
                View.GONE
            inventoryProductViewBinding.tvWatchAdMessage.visibility =
                View.GONE
        }
    }

    /**
     * Unlike onDataRefreshed, a purchased product closes the popup here directly, without sending
     * the close event. A missing product leaves the view unchanged.
     */
    override fun reloadView() {
        // Check if product type is already purchased
        val clientSupportedInventoryProduct =
            IAMHelperService.getClientSupportedInventoryProductByProductId(
                userProduct.productId
            )

        clientSupportedInventoryProduct?.let {
            if (it.isPurchased) {
                onCloseView("IAMInventoryProductMarketingPopupView")
                return
            }
            userProduct = it
            populatePurchaseDetails()
            return
        }
    }


    /**
     * The close event is sent on every back press, even when the press only cancels an ad or is
     * ignored. During an ad, back cancels the request and hides the loader, and the popup stays
     * open. During any other request in process it does nothing; otherwise it closes.
     */
    override fun onBackPressed() {
        IAMGoogleAnalytics.sendCustomEvent("IAM_InvPMarketing_PopupClose", "IAM_InvPMarketing", "IAM_InvPMarketing_PopupClose_" + userProduct.productId, "IAM_InvPMarketing_PopupClose_" + source)
        if (redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
            return
        }
        if (redeemRequestState != RedeemRequestState.IN_PROCESS) {
            onCloseView("IAMStoreView")
        }
    }

    /**
     * Re-reads the product after a redeem. If it is now purchased, the success popup is tried, and
     * this popup closes only when that returns false. If not yet purchased, prices and the ad
     * count are refreshed. If the id is not found, nothing changes.
     */
    fun onRedeemSuccess(containerView: ViewGroup) {
        val clientSupportedInventoryProduct =
            IAMHelperService.getClientSupportedInventoryProductByProductId(
                userProduct.productId,
            )
        if (clientSupportedInventoryProduct != null) {
            if (clientSupportedInventoryProduct.isPurchased) {
                if (
                    !IAMInventoryProductPurchaseSuccessViewV2.checkAndShowInventoryProductPurchaseSuccessPopupView(
                        clientSupportedInventoryProduct,
                        context,
                        containerView,
                        callback,
                        source
                    )
                ) {
                    onCloseView("IAMInventoryProductMarketingPopupView")
                }
            } else {
                userProduct = clientSupportedInventoryProduct
                populatePurchaseDetails()
            }
        }
    }

    /**
     * The overlay's click listener makes this both a progress indicator and an input block.
     */
    override fun showLoaderView() {
        inventoryProductViewBinding.inventoryPopupLoaderView.clLoaderView.visibility =
            View.VISIBLE
        inventoryProductViewBinding.inventoryPopupLoaderView.pbLoaderView.startAnimation()
    }

    /**
     * INVISIBLE rather than GONE, so the overlay keeps its place in the layout.
     */
    override fun hideLoaderView() {
        inventoryProductViewBinding.inventoryPopupLoaderView.clLoaderView.visibility =
            View.INVISIBLE
        inventoryProductViewBinding.inventoryPopupLoaderView.pbLoaderView.stopAnimation()
    }
}
