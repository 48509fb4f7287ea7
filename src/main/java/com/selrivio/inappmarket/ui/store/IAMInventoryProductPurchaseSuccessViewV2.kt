package com.selrivio.inappmarket.ui.store

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.databinding.IamInventoryProductPurchaseSuccessPopupViewV2Binding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.utils.PopupViewUtils
import com.airbnb.lottie.LottieCompositionFactory

class IAMInventoryProductPurchaseSuccessViewV2 : IAMView {

    companion object {
        const val SCREEN_NAME = "IAMInventoryProductPurchaseSuccessView"

        /**
         * Checks if an Inventory Product Purchase Success Popup should be displayed and shows the popup if applicable.
         *
         * @param userProduct The user product associated with the popup.
         * @param context The context in which the popup will be displayed.
         * @param rootView The root view where the popup will be attached.
         * @return `true` if the popup was displayed, `false` otherwise.
         */
        fun checkAndShowInventoryProductPurchaseSuccessPopupView(
            userProduct: IAMUserProduct,
            context: Context,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String
        ): Boolean {

            // Nothing is shown, and no event is sent, for a product that has not been purchased.
            if (!userProduct.isPurchased)
                return false

            // Only the sixteen-bead client shows this layout, and only for board products; every
            // other purchased product falls through to the older popup.
            if (SelriVioSDK.getInstance().getClient() == Client.SIXTEEN_BEAD && userProduct.productType == IAMProductType.BOARD) {
                val inventoryProductViewBinder = LayoutInflater.from(context)
                    .inflate(R.layout.iam_inventory_product_purchase_success_popup_view_v2, rootView, false)

                // The layout's root element must be this class, or the cast fails at runtime.
                val productListPurchaseSuccessPopup = inventoryProductViewBinder as IAMInventoryProductPurchaseSuccessViewV2
                // The view is fully set up before it is shown, so bindings and listeners exist by
                // the time it appears.
                productListPurchaseSuccessPopup.onCreateView(callback, userProduct, source, rootView)

                // Show the popup view
                PopupViewUtils.showPopupView(rootView, productListPurchaseSuccessPopup)

                IAMGoogleAnalytics.sendCustomEvent("IAM_InvPPSuccess_PopupShown", "IAM_InvPPSuccess",
                    "IAM_InvPPSuccess_PopupShown_${userProduct.productId}", "IAM_InvPPSuccess_PopupShown_$source")
                IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
                return true
            }

            return IAMInventoryProductPurchaseSuccessView.checkAndShowInventoryProductPurchaseSuccessPopupView(userProduct, context, rootView, callback, source)
        }
    }


    /**
     * Represents the user product associated with the current view.
     */
    private lateinit var userProduct: IAMUserProduct

    /**
     * Represents the binding for the purchase success popup view of an inventory product.
     */
    private lateinit var inventoryProductViewBinding: IamInventoryProductPurchaseSuccessPopupViewV2Binding
    /**
     * Set in onCreateView and used as the suffix of every analytics event this popup sends.
     */
    private lateinit var source: String

    /**
     * Constructs a new instance of the IAMInventoryProductPurchaseSuccessViewV2.
     *
     * @param context The context of the application.
     * @param attrs The attribute set from the XML layout file.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Called when the view is created.
     *
     * @param callback The callback to handle user interactions with the view.
     * @param userProduct The user product associated with the view.
     * @param containerView The parent container view.
     */
    internal fun onCreateView(callback: IAMStoreViewCallback, userProduct: IAMUserProduct, source: String, containerView: ViewGroup) {

        // Registers this screen by name before any setup below.
        onCreateView(SCREEN_NAME)

        this.userProduct = userProduct

        // A reward ad is loaded early only when the product can be paid for by watching an ad.
        if (userProduct.isWatchAdCurrencyAvailable) {
            callback.iamLoadRewardAd()
        }

        this.callback = callback

        this.source = source

        // Bind the purchase success layout to this view
        inventoryProductViewBinding = IamInventoryProductPurchaseSuccessPopupViewV2Binding.bind(this)

        // The close icon is chosen from the container and the product type.
        inventoryProductViewBinding.ivInventoryProductClose.setImageDrawable(popupCloseDrawable(containerView, userProduct.productType))
        // Consume clicks on the popup body
        inventoryProductViewBinding.clInventoryProductRoot.setOnClickListener { }

        // The header view is passed to loadHeaderView for setup.
        inventoryProductViewBinding.storeHeaderView.let(::loadHeaderView)

        hideLoaderView()

        //Setup Font
        inventoryProductViewBinding.tvInventoryProduct.typeface = theme.fontTypeface

        // productImage is treated as a drawable resource id.
        inventoryProductViewBinding.ivInventoryProduct.setImageDrawable(context.resources.getDrawable(userProduct.productImage))
        inventoryProductViewBinding.tvInventoryProduct.text = userProduct.productTitle

        // Runs after the title and image are set, because a failure here can close the popup at
        // once.
        populatePurchaseDetails()

        // Set the close button click listener
        inventoryProductViewBinding.ivInventoryProductClose.setOnClickListener {
            IAMUIUtils.animClick(inventoryProductViewBinding.ivInventoryProductClose, context, object : IAMCallback {
                override fun call() {
                    onCloseView(SCREEN_NAME)
                    IAMGoogleAnalytics.sendCustomEvent("IAMInventoryProductPurchaseSuccessClose", "IAM_InvPPSuccess",
                        "IAMInventoryProductPurchaseSuccessClose_${userProduct.productId}", "IAMInventoryProductPurchaseSuccessClose_$source")
                }
            })
        }

        // Attach the Gems Collect Animation view to the root view
        attachGemsCollectAnimView(inventoryProductViewBinding.root)

    }

    private fun populatePurchaseDetails() {
        if (userProduct.isPurchased) {
            val compositionTask = LottieCompositionFactory.fromAsset(context, "firework.lottie")

            compositionTask.addListener{
                // The success listener may run off the main thread, so view changes are posted to
                // the view's own queue.
                inventoryProductViewBinding.root.post{
                    // The composition can arrive after the popup is closed; a view detached from
                    // its parent must not start the animation or close itself a second time.
                    if (isViewActive()) {
                        inventoryProductViewBinding.purchaseSuccessLottieView.setComposition(it)
                        inventoryProductViewBinding.purchaseSuccessLottieView.visibility = View.VISIBLE
                        inventoryProductViewBinding.purchaseSuccessLottieView.addAnimatorListener(object : Animator.AnimatorListener {
                            // The popup closes itself when the firework finishes, so the user
                            // never has to tap close after a successful purchase.
                            override fun onAnimationEnd(animation: Animator) {
                                IAMGoogleAnalytics.sendCustomEvent("IAM_InvPPSuccess_AutoPopupClose", "IAM_InvPPSuccess",
                                    "IAM_InvPPSuccess_AutoPopupClose_${userProduct.productId}", "IAM_InvPPSuccess_AutoPopupClose_$source")
                                onCloseView(SCREEN_NAME)
                            }
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {}
                        })

                        inventoryProductViewBinding.purchaseSuccessLottieView.playAnimation()
                    }
                }
            }
            compositionTask.addFailureListener {
                IAMLoggingHelper.logException(SCREEN_NAME, java.lang.Exception("Lottie parse failed: ${it.message}"))
                // Without the animation there is nothing to wait for, so the popup closes after a
                // 500 ms pause instead of staying open.
                closeAfterDelay()
            }
        } else {
            IAMGoogleAnalytics.sendCustomEvent("IAM_InvPPSuccess_PopupClose", "IAM_InvPPSuccess",
                "IAM_InvPPSuccess_PopupClose_${userProduct.productId}", "IAM_InvPPSuccess_PopupClose_$source")

            onCloseView(SCREEN_NAME)
        }
    }

    override fun onBackPressed() {
        IAMGoogleAnalytics.sendCustomEvent("IAM_InvPPSuccess_PopupClose", "IAM_InvPPSuccess",
            "IAM_InvPPSuccess_PopupClose_${userProduct.productId}", "IAM_InvPPSuccess_PopupClose_$source")
        // Back press closes under the store screen name, unlike the close button and auto-close,
        // which use this popup's own name.
        onCloseView("IAMStoreView")
    }

    private fun closeAfterDelay() {
        val root = inventoryProductViewBinding.root
        root.postDelayed({
            // The user may already have closed the popup during the 500 ms wait; this check keeps
            // the auto-close event from being sent for a popup that is gone.
            if (isViewActive()) {
                IAMGoogleAnalytics.sendCustomEvent("IAM_InvPPSuccess_AutoPopupClose", "IAM_InvPPSuccess",
                    "IAM_InvPPSuccess_AutoPopupClose_${userProduct.productId}", "IAM_InvPPSuccess_AutoPopupClose_$source")
                onCloseView(SCREEN_NAME)
            }
        },500)
    }

    override fun isViewActive(): Boolean {
        // A popup counts as active only while it is attached to a parent; closing it is expected
        // to detach it.
        return inventoryProductViewBinding.root.parent != null
    }

    override fun onDataRefreshed() {

    }

    override fun reloadView() {

    }

    override fun showLoaderView() {
    }

    override fun hideLoaderView() {
    }
}
