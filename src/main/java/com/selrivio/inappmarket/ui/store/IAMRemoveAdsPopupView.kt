/*
 * Shows a popup that offers the remove-ads product, entered through
 * checkAndShowRemoveAdsPopupView, which inflates the view, calls onCreateView and adds it to the
 * screen with an animation. onCreateView wires the binding, theme and listeners, then hands the
 * product to loadProductDetails. If the product is not yet known, that method shows the loader,
 * asks the Google service to query product details and calls itself again once the product is
 * available. The popup shows either a consent-fallback layout with a secondary button or the
 * normal layout with price and bonus gems. The buy button starts a purchase, and the popup closes
 * itself on success.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRemoveAdsSecondaryActionViewCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.service.IAMGoogleService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamRemoveAdsPopupViewBinding
import com.selrivio.inappmarket.databinding.IamStoreHeaderViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMConstants
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

import com.selrivio.SelriVioSDK

/**
 * The inflated layout root must be this class, because checkAndShowRemoveAdsPopupView casts the
 * result of inflate to it.
 */
internal class IAMRemoveAdsPopupView(context: Context, attrs: AttributeSet?) :
    IAMView(context, attrs) {

    /**
     * Read by loadProductDetails to pick the layout mode, so onCreateView assigns it before
     * loading. Only ADMOB_CONSENT_FALLBACK changes what is shown.
     */
    private var callingSource: Int = INAPP_CTA_CLICK
    /**
     * Appended to analytics labels in click handlers. It is lateinit, so any click before
     * onCreateView would throw.
     */
    private lateinit var source: String
    /**
     * Set only in onCreateView, while the loader methods and isViewActive all read it. None of
     * them may run before onCreateView.
     */
    internal lateinit var removeAdsViewBinding: IamRemoveAdsPopupViewBinding

    /**
     * Call once, right after inflation and before the view is shown. The fields are assigned first
     * because loadProductDetails and the listeners read them.
     */
    internal fun onCreateView(
        callback: IAMStoreViewCallback,
        removeAdsProduct: IAMProduct?, callingSource: Int, source: String, containerView: ViewGroup
    ) {
        onCreateView(SCREEN_NAME)
        this.callback = callback
        this.source = source
        this.callingSource = callingSource

        // Binds to this view itself, since the view is already the inflated layout root.
        removeAdsViewBinding = IamRemoveAdsPopupViewBinding.bind(this)
        removeAdsViewBinding.tvRemoveAdsCTA.background =
            IAMButtonBackgrounds.drawable(context, R.drawable.btn_light_green)
        removeAdsViewBinding.tvSecondaryActionCTA.background =
            IAMButtonBackgrounds.drawable(context, R.drawable.btn_light_green)
        removeAdsViewBinding.ivRemoveAdsClose.setImageDrawable(
            popupCloseDrawable(containerView, IAMProductType.REMOVE_ADS_PRODUCT)
        )
        nudgeCornerClose(removeAdsViewBinding.ivRemoveAdsClose)
        removeAdsViewBinding.clRemoveAdsPopup.background = popupCardBackground(
            containerView,
            IAMProductType.REMOVE_ADS_PRODUCT.productPopupBG()
        )
        removeAdsViewBinding.removeAdsPopupLoaderView.ivLoaderView.setImageDrawable(
            resources.getDrawable(theme.loaderIcon)
        )
        // An empty listener makes the root clickable, so taps outside the card are consumed and do
        // not reach views beneath the popup.
        removeAdsViewBinding.clRemoveAdsRoot.setOnClickListener { }

        val storeHeaderViewBinding: IamStoreHeaderViewBinding =
            removeAdsViewBinding.storeHeaderView
        loadHeaderView(storeHeaderViewBinding)

        removeAdsViewBinding.tvRemoveAdsTitle.typeface = theme.fontTypeface
        removeAdsViewBinding.tvRemoveAdsSecondaryMessage.typeface = theme.fontTypeface
        removeAdsViewBinding.tvGemsQuantity.typeface = theme.fontTypeface
        removeAdsViewBinding.tvRemoveAdsCTA.typeface = theme.fontTypeface
        removeAdsViewBinding.tvSecondaryActionCTA.typeface = theme.fontTypeface

        removeAdsViewBinding.removeAdsPopupLoaderView.clLoaderView.setOnClickListener {
            //Empty listener for Loader View to disable click on other views
        }

        removeAdsViewBinding.ivRemoveAdsClose.setOnClickListener {
            onCloseView(SCREEN_NAME)
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_RemoveAds_PopupClose",
                "IAM_RemoveAds",
                "IAM_PopupClose",
                "IAM_RemoveAds_PopupClose_$source"
            )
        }

        // A null product is allowed here. loadProductDetails then shows the loader and fetches the
        // product instead.
        loadProductDetails(removeAdsProduct)

        attachGemsCollectAnimView(removeAdsViewBinding.root)
    }

    /**
     * Called with a product to fill the popup, or with null to fetch one. Each call with a product
     * sets the click listeners again, replacing earlier ones.
     */
    fun loadProductDetails(removeAdsProduct: IAMProduct?) {
        if (removeAdsProduct != null) {
            hideLoaderView()

            removeAdsViewBinding.ivRemoveAds.visibility = VISIBLE
            removeAdsViewBinding.tvRemoveAdsTitle.visibility = VISIBLE
            removeAdsViewBinding.tvRemoveAdsCTA.visibility = VISIBLE


            // Consent-fallback mode uses fixed strings instead of product data and hides the bonus
            // gems row.
            if (callingSource == ADMOB_CONSENT_FALLBACK) {
                removeAdsViewBinding.tvSecondaryActionCTA.visibility = VISIBLE
                removeAdsViewBinding.tvRemoveAdsSecondaryMessage.visibility = VISIBLE
                removeAdsViewBinding.llExtraGems.visibility = GONE

                removeAdsViewBinding.tvRemoveAdsTitle.text =
                    resources.getString(R.string.alert)
                removeAdsViewBinding.tvRemoveAdsSecondaryMessage.text =
                    resources.getString(R.string.give_ad_consent_message)

                removeAdsViewBinding.tvRemoveAdsCTA.text = resources.getString(R.string.remove_ads)
                removeAdsViewBinding.tvSecondaryActionCTA.text = resources.getString(R.string.give_ad_consent)

                // If the callback supports a secondary action, the data-refresh callback
                // registered under "IAM_" + SCREEN_NAME is dropped before handing control to it.
                // Otherwise the button just closes the popup.
                removeAdsViewBinding.tvSecondaryActionCTA.setOnClickListener {
                    if (callback is IAMRemoveAdsSecondaryActionViewCallback) {
                        SelriVioSDK.getInstance()
                            .unregisterIAMDataRefreshCallback("IAM_" + SCREEN_NAME)
                        (callback as IAMRemoveAdsSecondaryActionViewCallback).onSecondaryCTAClick()
                    } else {
                        onCloseView(SCREEN_NAME)
                    }
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_RemoveAds_SecondaryActionClick",
                        "IAM_RemoveAds",
                        "IAM_PopupClose",
                        "IAM_RemoveAds_SecondaryActionClick_$source"
                    )
                }
            } else {
                removeAdsViewBinding.tvSecondaryActionCTA.visibility = GONE
                removeAdsViewBinding.tvRemoveAdsSecondaryMessage.visibility = GONE

                removeAdsViewBinding.tvRemoveAdsTitle.text = removeAdsProduct.title
                removeAdsViewBinding.tvRemoveAdsCTA.text = removeAdsProduct.formattedPrice

                // For example, quantity 100 and extraQuantity 50 give 150, shown as "+", the
                // formatted 150, a space and the localized "free" string.
                val totalQuantity = removeAdsProduct.quantity + removeAdsProduct.extraQuantity
                // A total of zero or less hides the bonus row entirely.
                if (totalQuantity > 0) {
                    removeAdsViewBinding.llExtraGems.visibility = VISIBLE
                    removeAdsViewBinding.tvGemsQuantity.text =
                        "+" + IAMUIUtils.getFormattedNumber(removeAdsProduct.quantity + removeAdsProduct.extraQuantity) +
                            " " + resources.getString(R.string.free)
                } else {
                    removeAdsViewBinding.llExtraGems.visibility = GONE
                }
            }

            // A known image enum resolves to a bundled drawable. Otherwise the image is loaded
            // from a folder chosen by the device resolution.
            if (!IAMProductImageDrawable.isUnknown(removeAdsProduct.imageDrawable)) {
                removeAdsViewBinding.ivRemoveAds.setImageDrawable(
                    resources.getDrawable(
                        IAMProductImageDrawable.drawableId(
                            removeAdsProduct.imageDrawable
                        )
                    )
                )
            } else {
                IAMImageUtils.loadIAPProductImage(
                    context,
                    removeAdsViewBinding.ivRemoveAds,
                    removeAdsProduct,
                    IAMConstants.iamProductImageFolderPath(IAMUIUtils.deviceResolution(context))
                )
            }

            // The loader is shown first so that it covers the popup while the purchase runs. Its
            // own empty listener blocks further taps.
            removeAdsViewBinding.tvRemoveAdsCTA.setOnClickListener {
                showLoaderView()

                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_RemoveAdsPopup_Click",
                    "IAM_RemoveAds",
                    "IAM_Click",
                    "IAM_RemoveAdsPopup_Click_$source"
                )

                // Both results check isViewActive, because the popup may have been removed before
                // the purchase finished.
                initiatePurchase(removeAdsProduct, "remove_ads_popup",
                    object : IAMPurchaseRequestViewCallback {
                        override fun onPurchaseSuccess() {
                            if (isViewActive()) {
                                onCloseView(SCREEN_NAME)
                            }
                        }

                        override fun onPurchaseFailure(error: IAMTransactionRequestError) {
                            if (isViewActive()) {
                                hideLoaderView()
                                // An already-owned product closes the popup. Any other error
                                // leaves it open with the loader hidden, so the user can try
                                // again.
                                if (error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                                    onCloseView(SCREEN_NAME)
                                }
                            }
                        }
                    })
            }
        } else {
            // No product yet. The loader stays up until the query returns.
            showLoaderView()

            SelriVioSDK.getInstance().iamGoogleService().requestToQueryProductDetails(
                object : IAMGoogleService.ProductQueryRequestCallback {
                    override fun onProductQueryFinished() {
                        // Posted to the view so that the UI work runs on the main thread, whatever
                        // thread delivers the query result.
                        removeAdsViewBinding.root.post {
                            if (isViewActive()) {
                                // The product is read again after the query. If it is found, this
                                // method is re-entered with a non-null product; if it is still
                                // missing, the popup closes.
                                val removeAdsProduct: IAMProduct? = IAMHelperService.removeAdsProduct()

                                if (removeAdsProduct != null) {
                                    loadProductDetails(removeAdsProduct)
                                } else {
                                    onCloseView(SCREEN_NAME)
                                }
                            }
                        }
                    }
                })
        }
    }

    /**
     * Back is ignored while a purchase is in process, so the popup cannot be dismissed
     * mid-transaction.
     */
    override fun onBackPressed() {
        if (purchaseRequestState != PurchaseRequestState.IN_PROCESS) {

            // Closes under the store view's screen name, then under this popup's name below. The
            // analytics label here has no source suffix.
            onCloseView("IAMStoreView")
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_RemoveAds_PopupClose",
                "IAM_RemoveAds",
                "IAM_PopupClose",
                "IAM_RemoveAds_PopupClose"
            )

            onCloseView(SCREEN_NAME)
        }
    }

    /**
     * Left empty, so this popup does not rebuild when a reload is requested.
     */
    public override fun reloadView() {}

    /**
     * Left empty, so data refreshes do not update the shown product.
     */
    public override fun onDataRefreshed() {}

    override fun showLoaderView() {
        removeAdsViewBinding.removeAdsPopupLoaderView.clLoaderView.visibility = VISIBLE
        removeAdsViewBinding.removeAdsPopupLoaderView.pbLoaderView.startAnimation()
    }

    override fun hideLoaderView() {
        removeAdsViewBinding.removeAdsPopupLoaderView.clLoaderView.visibility = INVISIBLE
        removeAdsViewBinding.removeAdsPopupLoaderView.pbLoaderView.stopAnimation()
    }

    /**
     * Active means the root is still attached to a parent. Once it is removed, async callbacks
     * leave the view untouched.
     */
    override fun isViewActive(): Boolean {
        return removeAdsViewBinding.root.parent != null
    }

    companion object {
        const val SCREEN_NAME = "IAMRemoveAdsPopupView"
        /**
         * Values for callingSource. INAPP_CTA_CLICK is the default.
         */
        const val INAPP_CTA_CLICK = 1
        /**
         * With this source, checkAndShowRemoveAdsPopupView returns false instead of showing a
         * loader when no product is cached.
         */
        const val APP_OPEN_POPUP = 2
        const val ADMOB_CONSENT_FALLBACK = 3
        /**
         * Returns true only when the popup was actually shown. It returns false if remove-ads is
         * already purchased, or for APP_OPEN_POPUP without a cached product.
         */
        fun checkAndShowRemoveAdsPopupView(
            activity: Activity,
            rootView: ViewGroup, callback: IAMStoreViewCallback,
            callingSource: Int, source: String
        ): Boolean {

            if (!IAMHelperService.isRemoveAdsPurchased()) {
                val removeAdsProduct: IAMProduct? = IAMHelperService.removeAdsProduct()
                if (callingSource == APP_OPEN_POPUP && removeAdsProduct == null) {
                    return false
                }

                // Inflated with attachToRoot false. showPopupViewWithAnimation receives rootView
                // and the popup itself.
                var removeAdsPopupView: IAMRemoveAdsPopupView = LayoutInflater.from(activity)
                    .inflate(R.layout.iam_remove_ads_popup_view, rootView, false) as IAMRemoveAdsPopupView

                // Must run before showing, because removeAdsViewBinding is needed for the animated
                // group argument.
                removeAdsPopupView.onCreateView(callback, removeAdsProduct, callingSource, source, rootView)
                PopupViewUtils.showPopupViewWithAnimation(
                    rootView,
                    removeAdsPopupView,
                    removeAdsPopupView.removeAdsViewBinding.clRemoveAdsPopupGroup
                )


                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_RemoveAds_PopupShown",
                    "IAM_RemoveAds",
                    "IAM_PopupShown",
                    "IAM_RemoveAds_PopupShown_$source"
                )
                // The screen-view tracker is sent only on the path where the popup is shown.
                IAMGoogleAnalytics.sendTracker(SCREEN_NAME)

                return true
            }

            return false
        }
    }
}
