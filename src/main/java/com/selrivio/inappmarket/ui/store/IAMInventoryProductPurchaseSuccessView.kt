/*
 * Shows a popup after an inventory product purchase. It plays a firework Lottie animation and
 * closes itself in four cases: when the animation ends, shortly after the animation fails to load,
 * on the close button, or on back. The companion's check-and-show function is the entry point: it
 * inflates the layout, fills the views through onCreateView, attaches the popup to the root and
 * logs that it was shown. onCreateView must run before any other member, since userProduct, source
 * and the binding are lateinit and only set there. Each way of closing sends its own analytics
 * event tagged with the product id and the source.
 */
package com.selrivio.inappmarket.ui.store

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.databinding.IamInventoryProductPurchaseSuccessPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask

class IAMInventoryProductPurchaseSuccessView(context: Context, attributeSet: AttributeSet?) :
    IAMView(context, attributeSet) {

    private lateinit var inventoryProductViewBinding: IamInventoryProductPurchaseSuccessPopupViewBinding
    /**
     * Set in onCreateView; reading it earlier, for example on a back press before setup, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var source: String
    lateinit var userProduct: IAMUserProduct

    /**
     * Back press logs a close event and passes "IAMStoreView" to onCloseView, while the other
     * close paths pass SCREEN_NAME.
     */
    override fun onBackPressed() {
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_InvPPSuccess_PopupClose",
            "IAM_InvPPSuccess",
            "IAM_InvPPSuccess_PopupClose_${userProduct.productId}",
            "IAM_InvPPSuccess_PopupClose_$source"
        )
        onCloseView("IAMStoreView")
    }

    internal fun onCreateView(
        callback: IAMStoreViewCallback,
        userProduct: IAMUserProduct,
        source: String,
        containerView: ViewGroup,
    ) {
        onCreateView(SCREEN_NAME)
        this.userProduct = userProduct
        // The reward ad is requested only when the product reports watch-ad currency available;
        // the callback is used here before it is stored in the field.
        if (userProduct.isWatchAdCurrencyAvailable)
            callback.iamLoadRewardAd()
        this.callback = callback
        this.source = source
        // bind(this) works because this view is itself the root of the inflated popup layout.
        inventoryProductViewBinding = IamInventoryProductPurchaseSuccessPopupViewBinding.bind(this)
        inventoryProductViewBinding.ivInventoryProductClose.setImageDrawable(this.popupCloseDrawable(containerView, userProduct.productType))

        // An empty listener makes the root clickable, so taps on the popup area are consumed here
        // instead of reaching views behind it.
        inventoryProductViewBinding.clInventoryProductRoot.setOnClickListener {}

        loadHeaderView(inventoryProductViewBinding.storeHeaderView)
        hideLoaderView()

        inventoryProductViewBinding.tvInventoryProduct.typeface = theme.fontTypeface

        inventoryProductViewBinding.clInventoryProductPopup.background =
            popupCardBackground(containerView, userProduct.productType.productPopupBG())
        inventoryProductViewBinding.ivInventoryProduct.setImageDrawable(context.resources.getDrawable(userProduct.productImage))
        IAMUIUtils.applyProductImageFrame(
            inventoryProductViewBinding.ivInventoryProduct,
            userProduct.productType,
            resources.getDimension(R.dimen.radius_12),
            resources.getDimensionPixelSize(R.dimen.icon_200),
        )
        inventoryProductViewBinding.tvInventoryProduct.text = userProduct.productTitle

        // Runs after the product views are filled; for an unpurchased product it closes the popup
        // at once, and the remaining setup below still runs.
        populatePurchaseDetails()

        inventoryProductViewBinding.ivInventoryProductClose.setOnClickListener {
            // The close runs through animClick, which receives the callback that closes the popup
            // and then logs the manual close event.
            IAMUIUtils.animClick(
                inventoryProductViewBinding.ivInventoryProductClose,
                context,
                object : IAMCallback {
                    override fun call() {
                        onCloseView(SCREEN_NAME)
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAMInventoryProductPurchaseSuccessClose",
                            "IAM_InvPPSuccess",
                            "IAMInventoryProductPurchaseSuccessClose_${userProduct.productId}",
                            "IAMInventoryProductPurchaseSuccessClose_$source"
                        )
                    }
                }
            )
        }

        attachGemsCollectAnimView(inventoryProductViewBinding.root)
    }

    override fun onDataRefreshed() {
    }

    override fun reloadView() {
    }

    override fun showLoaderView() {
    }

    override fun hideLoaderView() {
    }

    /**
     * The root loses its parent once the popup is removed, so delayed or asynchronous callbacks
     * use this to skip work on a closed popup.
     */
    internal override fun isViewActive(): Boolean = inventoryProductViewBinding.root.parent != null

    // Plays the firework animation and closes the popup when it ends; closes right away if nothing was purchased.
    private fun populatePurchaseDetails() {
        // The companion already refuses unpurchased products; this check covers callers that reach
        // onCreateView another way.
        if (!userProduct.isPurchased) {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvPPSuccess_PopupClose",
                "IAM_InvPPSuccess",
                "IAM_InvPPSuccess_PopupClose_${userProduct.productId}",
                "IAM_InvPPSuccess_PopupClose_$source"
            )
            onCloseView(SCREEN_NAME)
            return
        }

        // The composition loads asynchronously, so the popup is already filled, and possibly
        // shown, before either listener fires.
        val compositionTask: LottieTask<LottieComposition> =
            LottieCompositionFactory.fromAsset(context, FIREWORK_ANIMATION_ASSET_PATH)

        compositionTask.addListener { composition ->
            this@IAMInventoryProductPurchaseSuccessView.inventoryProductViewBinding.root.post {
                if (this@IAMInventoryProductPurchaseSuccessView.isViewActive()) {
                    this@IAMInventoryProductPurchaseSuccessView.inventoryProductViewBinding.purchaseSuccessLottieView.setComposition(
                        composition)
                    this@IAMInventoryProductPurchaseSuccessView.inventoryProductViewBinding.purchaseSuccessLottieView.visibility =
                        View.VISIBLE
                    // Listens on the view's underlying animator to close the popup once the animation ends
                    this@IAMInventoryProductPurchaseSuccessView.inventoryProductViewBinding.purchaseSuccessLottieView.addAnimatorListener(
                        object : Animator.AnimatorListener {
                            // A cancelled animation does not close the popup; only onAnimationEnd
                            // does.
                            override fun onAnimationCancel(p0: Animator) {
                            }

                            // A normal end closes the popup automatically and logs it as an auto
                            // close rather than a user close.
                            override fun onAnimationEnd(p0: Animator) {
                                IAMGoogleAnalytics.sendCustomEvent(
                                    "IAM_InvPPSuccess_AutoPopupClose",
                                    "IAM_InvPPSuccess",
                                    "IAM_InvPPSuccess_AutoPopupClose_${userProduct.productId}",
                                    "IAM_InvPPSuccess_AutoPopupClose_$source"
                                )
                                onCloseView(SCREEN_NAME)
                            }

                            override fun onAnimationRepeat(p0: Animator) {
                            }

                            override fun onAnimationStart(p0: Animator) {
                            }

                        }
                    )
                    this@IAMInventoryProductPurchaseSuccessView.inventoryProductViewBinding.purchaseSuccessLottieView.playAnimation()
                }
            }
        }

        // If loading fails, the error is logged and the popup still closes itself, so it never
        // stays open without an animation.
        compositionTask.addFailureListener { e ->
            IAMLoggingHelper.logException(SCREEN_NAME, Exception("Lottie parse failed: ${e.message}"))
            closeAfterDelay()
        }
    }

    private fun closeAfterDelay() {
        inventoryProductViewBinding.root.postDelayed({
            // The user may have closed the popup during the delay; without this check the close
            // event would be logged and onCloseView called a second time.
            if (isViewActive()) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InvPPSuccess_AutoPopupClose",
                    "IAM_InvPPSuccess",
                    "IAM_InvPPSuccess_AutoPopupClose_${userProduct.productId}",
                    "IAM_InvPPSuccess_AutoPopupClose_$source"
                )
                onCloseView(SCREEN_NAME)
            }
        }, POPUP_AUTO_CLOSE_DELAY_MS)
    }

    companion object {
        const val SCREEN_NAME = "IAMInventoryProductPurchaseSuccessView"
        private const val FIREWORK_ANIMATION_ASSET_PATH = "firework.lottie"
        /**
         * With 500 ms, a failed animation load leaves the popup visible for half a second before
         * it closes.
         */
        private const val POPUP_AUTO_CLOSE_DELAY_MS = 500L

        /**
         * Returns false without inflating anything for an unpurchased product, and true once the
         * popup has been built, attached and logged.
         */
        fun checkAndShowInventoryProductPurchaseSuccessPopupView(
            userProduct: IAMUserProduct,
            context: Context,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String,
        ): Boolean {

            if (!userProduct.isPurchased) {
                return false
            }

            // The cast succeeds only if the layout's root element is this class; passing false
            // keeps the inflater from attaching it, since showPopupView adds it later.
            val view = LayoutInflater.from(context).inflate(
                R.layout.iam_inventory_product_purchase_success_popup_view,
                rootView, false
            ) as IAMInventoryProductPurchaseSuccessView
            // Setup runs before the popup is attached; the Lottie callback checks isViewActive
            // when it runs, so the animation plays only if the popup is attached by then.
            view.onCreateView(callback, userProduct, source, rootView)
            PopupViewUtils.showPopupView(rootView, view)
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InvPPSuccess_PopupShown",
                "IAM_InvPPSuccess",
                "IAM_InvPPSuccess_PopupShown_${userProduct.productId}",
                "IAM_InvPPSuccess_PopupShown_$source"
            )
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }

}
