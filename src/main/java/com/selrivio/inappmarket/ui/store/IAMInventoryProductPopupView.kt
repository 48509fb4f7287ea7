/*
 * Shows a popup for one inventory item that the user can redeem with gems or by watching a
 * rewarded ad, switching between three sibling groups in one layout: the item card, a watch-ad
 * prompt and a gems offer. The companion helper inflates the layout and calls onCreateView, which
 * binds the views, stores the product, callback, source and container, and wires every click. It
 * then animates in whichever group onCreateView left visible. Redeem clicks go through
 * initiateRedeem with one shared redeemCallback; an INSUFFICIENT_GEMS failure opens the gems
 * offer, and a successful offer purchase redeems the original item again. After a refresh or a
 * successful redeem, the product is re-fetched by id from IAMHelperService, and the card is
 * repopulated or the popup closes.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamInventoryProductPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.utils.IAMConstants
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils
import com.selrivio.sdk.utils.SDKTabletUtils
import unnamed.AdManager
import com.selrivio.SelriVioSDK

/**
 * Built by layout inflation through this (Context, AttributeSet) constructor. onCreateView must
 * run before any other member, because the lateinit fields and the binding are only assigned
 * there.
 */
internal class IAMInventoryProductPopupView(context: Context, attributeSet: AttributeSet?) :
    IAMView(context, attributeSet) {
    /**
     * Replaced each time a refreshed copy is found by productId. The click lambdas read this field
     * when they run, so they always act on the latest copy.
     */
    private lateinit var userProduct: IAMUserProduct
    /**
     * Appended to every analytics label and passed to initiateRedeem. Gems offer purchases use it
     * with a "gems_offer_" prefix.
     */
    private lateinit var source: String
    /**
     * The parent the popup is shown in. Drawable helpers use it for backgrounds and close icons,
     * and it is handed on to the store view and the success popup.
     */
    private lateinit var containerView: ViewGroup
    /**
     * When false, routeToGemsTab asks the host callback to show the gems tab instead of opening
     * the store view itself.
     */
    private var canRedirectToStore = true

    /**
     * Internal so the companion can read which popup group is visible after onCreateView.
     */
    internal lateinit var inventoryProductViewBinding: IamInventoryProductPopupViewBinding

    /**
     * Assigned in onCreateView before any click can fire. It is shared by the gems button, the
     * watch-ad button, the watch-ad prompt CTA, the auto-triggered gems redeem and the gems offer
     * purchase success.
     */
    private lateinit var redeemCallback: IAMRedeemRequestViewCallback

    /**
     * INVISIBLE keeps the loader's layout space. The progress animation is also stopped, so it
     * does not keep running while hidden.
     */
    override fun hideLoaderView() {
        inventoryProductViewBinding.inventoryPopupLoaderView.clLoaderView.visibility = INVISIBLE
        inventoryProductViewBinding.inventoryPopupLoaderView.pbLoaderView.stopAnimation()
    }

    /**
     * Covers three states. If the item is purchased, both price buttons and the ad message become
     * INVISIBLE and the owned badge shows. If it is unpurchased with ad currency, the watch-ad
     * button and its message show. If it is unpurchased without ad currency, they collapse with
     * GONE. The gems button shows whenever the item is unpurchased.
     */
    private fun populatePurchaseDetails() {
        // Only the watch-ad price is rewritten on refresh. The gems price text is set once in
        // onCreateView.
        inventoryProductViewBinding.tvWatchAd.text = userProduct.watchAdFormattedPrice

        if (userProduct.isPurchased) {
            inventoryProductViewBinding.llWatchAd.visibility = INVISIBLE
            inventoryProductViewBinding.tvWatchAdMessage2.visibility = INVISIBLE
            inventoryProductViewBinding.llGemsCurrency.visibility = INVISIBLE
            inventoryProductViewBinding.ivInventoryProductOwnedBadge.visibility = VISIBLE
        } else {
            if (userProduct.isWatchAdCurrencyAvailable) {
                inventoryProductViewBinding.llWatchAd.visibility = VISIBLE
                inventoryProductViewBinding.tvWatchAdMessage2.visibility = VISIBLE
                // Joins two string resources around watchAdRequired, so a value of 3 gives
                // "<prefix> 3 <suffix>".
                inventoryProductViewBinding.tvWatchAdMessage2.text =
                    "${resources.getString(R.string.watch_ad_message_prefix)} ${userProduct.watchAdRequired} ${
                        resources.getString(R.string.watch_ad_message_suffix)
                    }"
            } else {
                inventoryProductViewBinding.llWatchAd.visibility = GONE
                inventoryProductViewBinding.tvWatchAdMessage2.visibility = GONE
            }

            inventoryProductViewBinding.llGemsCurrency.visibility = VISIBLE
            inventoryProductViewBinding.ivInventoryProductOwnedBadge.visibility = INVISIBLE
        }
    }

    /**
     * Unlike reloadView, this keeps the popup open even when the item is now purchased, so the
     * owned badge appears instead. A null lookup leaves the view unchanged.
     */
    override fun onDataRefreshed() {
        val refreshedUserProduct: IAMUserProduct? =
            IAMHelperService.getClientSupportedInventoryProductByProductId(userProduct.productId)
        if (refreshedUserProduct != null) {
            userProduct = refreshedUserProduct
            populatePurchaseDetails()
        }
    }

    /**
     * Closes the popup as soon as the refreshed item reports purchased; otherwise it repopulates.
     * A null lookup does nothing.
     */
    override fun reloadView() {
        val refreshedUserProduct: IAMUserProduct? =
            IAMHelperService.getClientSupportedInventoryProductByProductId(userProduct.productId)
        if (refreshedUserProduct != null) {
            if (refreshedUserProduct.isPurchased) {
                onCloseView(IAMInventoryProductPopupView::class.java.simpleName)
            } else {
                userProduct = refreshedUserProduct
                populatePurchaseDetails()
            }
        }
    }

    override fun showLoaderView() {
        inventoryProductViewBinding.inventoryPopupLoaderView.clLoaderView.visibility = VISIBLE
        inventoryProductViewBinding.inventoryPopupLoaderView.pbLoaderView.startAnimation()
    }

    /**
     * The popup counts as active while its root is still attached to a parent. Async purchase
     * results check this before touching views that may already have been removed.
     */
    override fun isViewActive(): Boolean {
        return inventoryProductViewBinding.root.parent != null
    }

    /**
     * The close event is sent on every back press, even when nothing closes.
     */
    override fun onBackPressed() {
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_InventoryProduct_PopupClose",
            "IAM_InventoryProduct",
            "IAM_InventoryProduct_PopupClose_${userProduct.productId}",
            "IAM_InventoryProduct_PopupClose_$source"
        )
        // Branches run in priority order. A visible gems offer returns to the card unless a
        // purchase is running. A running watch-ad redeem is cancelled and its loader hidden.
        // Otherwise the popup closes unless a redeem is in process, in which case back is ignored.
        // A visible watch-ad prompt is not checked here, so it falls through to closing.
        if (inventoryProductViewBinding.clGemsOfferPopupGroup.visibility == VISIBLE
            && purchaseRequestState != PurchaseRequestState.IN_PROCESS) {
            hideGemsOfferView()
        } else if (redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS) {
            cancelCurrentRequest()
            hideLoaderView()
        } else if (redeemRequestState != RedeemRequestState.IN_PROCESS) {
            onCloseView(IAMStoreView::class.java.simpleName)
        }
    }

    /**
     * Both hide helpers restore the item card group as the visible one.
     */
    private fun hideGemsOfferView() {
        inventoryProductViewBinding.clGemsOfferPopupGroup.visibility = GONE
        inventoryProductViewBinding.clInventoryProductPopupGroup.visibility = VISIBLE
    }

    private fun hideWatchAdView() {
        inventoryProductViewBinding.clWatchAdPopupGroup.visibility = GONE
        inventoryProductViewBinding.clInventoryProductPopupGroup.visibility = VISIBLE
    }

    /**
     * Opening the store casts context to Activity. The companion inflates with an Activity, so
     * this holds for popups created through it.
     */
    private fun routeToGemsTab() {
        if (canRedirectToStore) {
            IAMStoreView.showInAppMarketView(
                context as Activity,
                containerView,
                callback,
                IAMProductType.GEMS,
                source
            )
        } else {
            // Removes this popup's data refresh registration under the "IAM_" plus simple-name key
            // before handing control to the host.
            SelriVioSDK.getInstance().unregisterIAMDataRefreshCallback("IAM_"+IAMInventoryProductPopupView::class.java.simpleName)
            callback.iamShowGemsTab()
        }
    }

    /**
     * If no gems product comes back for the item's price, the offer is skipped entirely and the
     * user is routed to the gems tab.
     */
    private fun showGemsOfferView() {
        val gemsProduct: IAMProduct? = nearestHigherGemsProduct(userProduct.product.price)
        if (gemsProduct == null) {
            routeToGemsTab()
            return
        }

        inventoryProductViewBinding.tvGemsOfferTitle.typeface = theme.fontTypeface
        inventoryProductViewBinding.tvGemsOfferStruckQty.typeface = theme.fontTypeface
        inventoryProductViewBinding.tvGemsOfferQty.typeface = theme.fontTypeface
        inventoryProductViewBinding.tvGemsOfferCTA.typeface = theme.fontTypeface
        inventoryProductViewBinding.tvGemsOfferOtherOptions.typeface = theme.fontTypeface
        // ORs in the underline flag so the existing paint flags are kept.
        inventoryProductViewBinding.tvGemsOfferOtherOptions.paintFlags =
            inventoryProductViewBinding.tvGemsOfferOtherOptions.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        inventoryProductViewBinding.clGemsOfferPopup.background = popupCardBackground(containerView, IAMProductType.GEMS.productPopupBG())
        inventoryProductViewBinding.ivGemsOfferClose.setImageDrawable(popupCloseDrawable(containerView, IAMProductType.GEMS))
        nudgeCornerClose(inventoryProductViewBinding.ivGemsOfferClose)

        // When bonus gems exist, the base quantity is shown separately and the total below. For
        // example, quantity 100 and extraQuantity 20 show " 100 " and "120".
        if (gemsProduct.extraQuantity > 0) {
            inventoryProductViewBinding.tvGemsOfferStruckQty.visibility = VISIBLE
            inventoryProductViewBinding.tvGemsOfferStruckQty.text = " ${IAMUIUtils.getFormattedNumber(gemsProduct.quantity)} "
        } else {
            inventoryProductViewBinding.tvGemsOfferStruckQty.visibility = GONE
        }
        inventoryProductViewBinding.tvGemsOfferQty.text = IAMUIUtils.getFormattedNumber(gemsProduct.quantity + gemsProduct.extraQuantity)
        // A known bundled drawable id is used directly. Otherwise the image is loaded from the
        // folder that matches the device resolution.
        if (!IAMProductImageDrawable.isUnknown(gemsProduct.imageDrawable)) {
            inventoryProductViewBinding.ivGemsOfferImage.setImageDrawable(resources.getDrawable(
                IAMProductImageDrawable.drawableId(gemsProduct.imageDrawable)))
        } else {
            IAMImageUtils.loadIAPProductImage(
                context,
                inventoryProductViewBinding.ivGemsOfferImage,
                gemsProduct,
                IAMConstants.iamProductImageFolderPath(IAMUIUtils.deviceResolution(context))
            )
        }
        inventoryProductViewBinding.tvGemsOfferCTA.text = gemsProduct.formattedPrice

        // Listeners are reassigned each time the offer opens, so they always capture the current
        // gemsProduct.
        inventoryProductViewBinding.tvGemsOfferCTA.setOnClickListener {
            IAMUIUtils.animClick(inventoryProductViewBinding.tvGemsOfferCTA, context, object : IAMCallback {
                override fun call() {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_GemsOffer_PurchaseClick",
                        "IAM_GemsOffer",
                        "IAM_GemsOffer_PurchaseClick_${gemsProduct.productId}",
                        "IAM_GemsOffer_PurchaseClick_$source"
                    )
                    // Real-money offers need a permanent user. Otherwise the host is notified and
                    // no loader or purchase starts.
                    if (gemsProduct.currency() == IAMCurrency.REAL_MONEY && !SelriVioSDK.getInstance().isPermanentUser) {
                        callback.notPermanentUser(gemsProduct)
                        return
                    }

                    showLoaderView()
                    initiatePurchase(gemsProduct, "gems_offer_$source", object:
                        IAMPurchaseRequestViewCallback {
                        override fun onPurchaseFailure(error:
                                                       IAMTransactionRequestError) {
                            // The result may arrive after the popup was removed, hence the active
                            // check. Only PRODUCT_ALREADY_PURCHASED triggers the gems animation;
                            // other errors just hide the loader.
                            if (isViewActive()) {
                                hideLoaderView()
                                if (error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                                    animateGems()
                                }
                            }
                        }

                        // After buying gems, the offer closes and the loader reappears for a fresh
                        // redeem of the original item in its own currency. That redeem uses
                        // redeemCallback, so a second INSUFFICIENT_GEMS reopens this offer.
                        override fun onPurchaseSuccess() {
                            if (isViewActive()) {
                                hideGemsOfferView()
                                showLoaderView()

                                initiateRedeem(userProduct.product, userProduct.product.currency(), source, redeemCallback)
                            }
                        }
                    })
                }
            })
        }

        inventoryProductViewBinding.tvGemsOfferOtherOptions.setOnClickListener {
            IAMUIUtils.animClick(inventoryProductViewBinding.tvGemsOfferOtherOptions, context, object : IAMCallback {
                override fun call() {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_GemsOffer_OtherOptions",
                        "IAM_GemsOffer",
                        "IAM_GemsOffer_OtherOptions",
                        "IAM_GemsOffer_OtherOptions_$source"
                    )
                    // The user leaves the offer for the full gems tab, either in the store view or
                    // through the host, depending on canRedirectToStore.
                    routeToGemsTab()
                }
            })
        }
        inventoryProductViewBinding.ivGemsOfferClose.setOnClickListener {
            IAMUIUtils.animClick(inventoryProductViewBinding.ivGemsOfferClose, context, object : IAMCallback {
                override fun call() {
                    hideGemsOfferView()
                }
            })
        }

        // The visibility switch runs last, so the offer only appears once its texts, images and
        // listeners are in place.
        inventoryProductViewBinding.clInventoryProductPopupGroup.visibility = INVISIBLE
        inventoryProductViewBinding.clWatchAdPopupGroup.visibility = GONE
        inventoryProductViewBinding.clGemsOfferPopupGroup.visibility = VISIBLE
    }

    /**
     * Only swaps the card and the watch-ad prompt; the gems offer group is left as it is.
     */
    private fun showWatchAdView() {
        inventoryProductViewBinding.clWatchAdPopupGroup.visibility = VISIBLE
        inventoryProductViewBinding.clInventoryProductPopupGroup.visibility = INVISIBLE
    }

    /**
     * The container argument is forwarded to the success popup. If the refreshed item is
     * purchased, the success popup is tried, and the view closes only when that popup reports it
     * could not show. If the item is still unpurchased, the card is repopulated. A null lookup
     * changes nothing.
     */
    private fun onRedeemSuccess(containerView: ViewGroup) {
        val refreshedUserProduct: IAMUserProduct? =
            IAMHelperService.getClientSupportedInventoryProductByProductId(userProduct.productId)
        if (refreshedUserProduct != null) {
            if (refreshedUserProduct.isPurchased) {
                val canShowPurchaseSuccessView = IAMInventoryProductPurchaseSuccessViewV2.checkAndShowInventoryProductPurchaseSuccessPopupView(
                    refreshedUserProduct,
                    context,
                    containerView,
                    callback,
                    source
                )
                if (!canShowPurchaseSuccessView) {
                    onCloseView("IAMInventoryProductMarketingPopupView")
                }
            } else {
                userProduct = refreshedUserProduct
                populatePurchaseDetails()
            }
        }
    }

    /**
     * Order matters here. The base onCreateView runs first, then the fields are stored, then the
     * binding is created, and only after that are views touched. The last step picks the starting
     * state from purchaseTriggeredCurrency.
     */
    internal fun onCreateView(
        callback: IAMStoreViewCallback,
        userProduct: IAMUserProduct,
        purchaseTriggeredCurrency: IAMCurrency?,
        source: String,
        containerView: ViewGroup,
        canRedirectToStore: Boolean
    ) {
        onCreateView(IAMInventoryProductPopupView::class.java.simpleName)

        this.userProduct = userProduct
        if (userProduct.isWatchAdCurrencyAvailable) {
            // Uses the parameter, because this.callback is not assigned until the next line.
            callback.iamLoadRewardAd()
        }
        this.callback = callback
        this.source = source
        this.containerView = containerView
        this.canRedirectToStore = canRedirectToStore

        // The binding attaches to this already-inflated view. Every binding access below depends
        // on it.
        inventoryProductViewBinding = IamInventoryProductPopupViewBinding.bind(this)

        // Cap the popup width to the SDK's popup maximum.
        SDKTabletUtils.capMatchConstraintWidth(
            inventoryProductViewBinding.clInventoryProductPopupGroup,
            SDKTabletUtils.popupMaxWidthPx(resources)
        )
        // Both CTA buttons get their backgrounds from IAMButtonBackgrounds rather than from the
        // layout.
        inventoryProductViewBinding.tvWatchAdCTA.background =
            IAMButtonBackgrounds.drawable(context, R.drawable.btn_dark_red)
        inventoryProductViewBinding.tvGemsOfferCTA.background =
            IAMButtonBackgrounds.drawable(context, R.drawable.btn_light_green)

        inventoryProductViewBinding.ivInventoryProductClose.setImageDrawable(popupCloseDrawable(containerView, userProduct.productType))
        nudgeCornerClose(inventoryProductViewBinding.ivInventoryProductClose)

        inventoryProductViewBinding.inventoryPopupLoaderView.ivLoaderView.setImageDrawable(resources.getDrawable(theme.loaderIcon))
        // An empty listener makes the root clickable, so taps on the popup are consumed and do not
        // reach views behind it.
        inventoryProductViewBinding.clInventoryProductRoot.setOnClickListener {}

        loadHeaderView(inventoryProductViewBinding.storeHeaderView)
        // Starts with the loader hidden, whatever state the layout declares.
        hideLoaderView()

        inventoryProductViewBinding.tvInventoryProduct.typeface = this.theme.fontTypeface
        inventoryProductViewBinding.tvWatchAd.typeface = this.theme.fontTypeface
        inventoryProductViewBinding.tvGemsCurrency.typeface = this.theme.fontTypeface
        inventoryProductViewBinding.tvWatchAdEarnGems.typeface = this.theme.fontTypeface
        inventoryProductViewBinding.tvWatchAdGemsQuantity.typeface = this.theme.fontTypeface
        inventoryProductViewBinding.tvWatchAdCTA.typeface = this.theme.fontTypeface
        inventoryProductViewBinding.tvWatchAdMessage.typeface = this.theme.fontTypeface

        inventoryProductViewBinding.clInventoryProductPopup.background =
            popupCardBackground(containerView, userProduct.productType.productPopupBG())
        // productImage is used as a drawable resource id.
        inventoryProductViewBinding.ivInventoryProduct.setImageDrawable(context.resources.getDrawable(userProduct.productImage))
        IAMUIUtils.applyProductImageFrame(
            inventoryProductViewBinding.ivInventoryProduct,
            userProduct.productType,
            resources.getDimension(R.dimen.radius_12),
            resources.getDimensionPixelSize(R.dimen.icon_200)
        )
        inventoryProductViewBinding.llWatchAd.background = IAMButtonBackgrounds.drawable(context, R.drawable.btn_dark_red)
        inventoryProductViewBinding.llGemsCurrency.background = IAMButtonBackgrounds.drawable(context, R.drawable.btn_dark_red)

        inventoryProductViewBinding.tvWatchAd.text = "${userProduct.watchAdFormattedPrice}"
        inventoryProductViewBinding.tvGemsCurrency.text = "${userProduct.gemsFormattedPrice}"
        inventoryProductViewBinding.tvInventoryProduct.text = userProduct.productTitle
        // Sets the initial button, message and badge visibility for the current purchase state.
        populatePurchaseDetails()

        // Closes the popup first, then logs the close event with the product id and source.
        inventoryProductViewBinding.ivInventoryProductClose.setOnClickListener {
            IAMUIUtils.animClick(inventoryProductViewBinding.ivInventoryProductClose, context, object : IAMCallback {
                override fun call() {
                    onCloseView(IAMInventoryProductPopupView::class.java.simpleName)
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_InventoryProduct_PopupClose",
                        "IAM_InventoryProduct",
                        "IAM_InventoryProduct_PopupClose_${userProduct.productId}",
                        "IAM_InventoryProduct_PopupClose_$source"
                    )
                }
            })
        }
        inventoryProductViewBinding.ivWatchAdPopupClose.setOnClickListener {
            IAMUIUtils.animClick(inventoryProductViewBinding.ivWatchAdPopupClose, context, object : IAMCallback {
                override fun call() {
                    hideWatchAdView()
                }
            })
        }
        // Failures other than INSUFFICIENT_GEMS get no handling in this callback.
        redeemCallback = object: IAMRedeemRequestViewCallback {
            override fun onRedeemFailure(error: IAMTransactionRequestError) {
                if (error == IAMTransactionRequestError.INSUFFICIENT_GEMS) {
                    showGemsOfferView()
                }
            }

            override fun onRedeemSuccess() {
                // Qualified this is needed, because the anonymous object declares its own
                // onRedeemSuccess.
                this@IAMInventoryProductPopupView.onRedeemSuccess(containerView)
            }
        }
        // Purchased items ignore taps. The network check happens before the loader, so offline
        // taps never show it.
        inventoryProductViewBinding.llGemsCurrency.setOnClickListener {
            IAMUIUtils.animClick(inventoryProductViewBinding.llGemsCurrency, context, object : IAMCallback {
                override fun call() {
                    if (userProduct.isPurchased) {
                        return
                    }
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_InventoryProduct_PurchaseClick",
                        "IAM_InventoryProduct",
                        "IAM_InventoryProduct_PurchaseClick_$source",
                        "IAM_InventoryProduct_PurchaseClick_${userProduct.productId}"
                    )
                    if (!NetworkManager.isConnected()) {
                        callback.handleNoNetwork()
                        return
                    }
                    showLoaderView()
                    // Redeems in the product's own currency. A shortfall ends in onRedeemFailure
                    // opening the gems offer.
                    initiateRedeem(userProduct.product, userProduct.product.currency(), source, redeemCallback)
                }
            })
        }
        inventoryProductViewBinding.llWatchAd.setOnClickListener {
            IAMUIUtils.animClick(inventoryProductViewBinding.llWatchAd, context, object : IAMCallback {
                override fun call() {
                    if (userProduct.isPurchased) {
                        return
                    }

                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_InventoryProduct_WatchAdClick",
                        "IAM_InventoryProduct",
                        "IAM_InventoryProduct_WatchAdClick_$source",
                        "IAM_InventoryProduct_WatchAdClick_${userProduct.productId}"
                    )
                    // Offline use is still allowed when a rewarded ad is already loaded. The tap
                    // is blocked only when offline and no ad is ready.
                    if (!NetworkManager.isConnected() && !AdManager.getInstance().isRewardedAdReady()) {
                        callback.handleNoNetwork()
                        return
                    }
                    showLoaderView()
                    initiateRedeem(userProduct.product, IAMCurrency.WATCH_AD, source, redeemCallback)
                }
            })
        }
        // An empty listener makes the loader swallow taps while it is shown.
        inventoryProductViewBinding.inventoryPopupLoaderView.clLoaderView.setOnClickListener {  }

        attachGemsCollectAnimView(inventoryProductViewBinding.rootView)

        // Resets to the default state: card visible, watch-ad prompt hidden.
        hideWatchAdView()

        // An automatic action runs only for an unpurchased item opened with a triggering currency.
        // With no currency, the card stays idle.
        if (!userProduct.isPurchased && purchaseTriggeredCurrency != null) {
            // The watch-ad prompt appears only when ad currency is available and a watch-ad
            // product exists. If watchAdProduct is null, the card stays shown.
            if (purchaseTriggeredCurrency == IAMCurrency.WATCH_AD && userProduct.isWatchAdCurrencyAvailable) {
                val watchAdProduct = IAMHelperService.watchAdProduct()
                if (watchAdProduct != null) {
                    showWatchAdView()
                    inventoryProductViewBinding.ivWatchAdPopupClose.setImageDrawable(popupCloseDrawable(containerView, watchAdProduct.productType()))
                    nudgeCornerClose(inventoryProductViewBinding.ivWatchAdPopupClose)
                    inventoryProductViewBinding.clWatchAdPopup.background =
                        popupCardBackground(containerView, watchAdProduct.productType().productPopupBG())
                    // Shows base plus bonus quantity; for example, 10 and 5 display "15".
                    inventoryProductViewBinding.tvWatchAdGemsQuantity.text = IAMUIUtils.getFormattedNumber(watchAdProduct.quantity + watchAdProduct.extraQuantity)
                    // Prefixes the item's price to the message string, for example "50
                    // <watch_ad_message>".
                    inventoryProductViewBinding.tvWatchAdMessage.text = "${userProduct.product.price} ${resources.getString(R.string.watch_ad_message)}"
                    if (!IAMProductImageDrawable.isUnknown(watchAdProduct.imageDrawable)) {
                        inventoryProductViewBinding.ivWatchAdGems.setImageDrawable(resources.getDrawable(
                            IAMProductImageDrawable.drawableId(watchAdProduct.imageDrawable)))
                    } else {
                        IAMImageUtils.loadIAPProductImage(
                            context,
                            inventoryProductViewBinding.ivWatchAdGems,
                            watchAdProduct,
                            IAMConstants.iamProductImageFolderPath(IAMUIUtils.deviceResolution(context))
                        )
                    }
                    // This CTA listener is set only in this branch and has no click animation,
                    // unlike the other buttons.
                    inventoryProductViewBinding.tvWatchAdCTA.setOnClickListener {
                        // The loader is shown before the network check and hidden again on the
                        // no-network path.
                        showLoaderView()
                        // Hiding the prompt brings the card back behind the loader while the
                        // redeem runs.
                        hideWatchAdView()
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_InventoryProduct_WatchAdAppClick",
                            "IAM_InventoryProduct",
                            "IAM_InventoryProduct_WatchAdAppClick_$source",
                            "IAM_InventoryProduct_WatchAdAppClick_${userProduct.productId}"
                        )
                        if (!NetworkManager.isConnected() && !AdManager.getInstance().isRewardedAdReady()) {
                            hideLoaderView()
                            callback.handleNoNetwork()
                            return@setOnClickListener
                        }
                        initiateRedeem(userProduct.product, IAMCurrency.WATCH_AD, source, redeemCallback)
                    }
                }
            } else if (purchaseTriggeredCurrency == IAMCurrency.GEMS && availableGems < userProduct.product.price) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InventoryProduct_PurchaseAppClick",
                    "IAM_InventoryProduct",
                    "IAM_InventoryProduct_PurchaseAppClick_$source",
                    "IAM_InventoryProduct_PurchaseAppClick_${userProduct.productId}"
                )
                showLoaderView()
                // Starts the redeem immediately on open. A failure with INSUFFICIENT_GEMS then
                // opens the gems offer through redeemCallback.
                initiateRedeem(userProduct.product, userProduct.product.currency(), source, redeemCallback)
            }
        }
    }

    companion object {
        /**
         * Screen name sent to the analytics tracker each time the popup is shown.
         */
        internal const val SCREEN_NAME = "IAMInventoryProductPopupView"

        /**
         * Always returns true once the popup is attached. By default, redirection to the store is
         * allowed and no currency triggers an automatic action.
         */
        fun checkAndShowInventoryProductPopupView(
            userProduct: IAMUserProduct,
            activity: Activity,
            rootView: ViewGroup,
            callback: IAMStoreViewCallback,
            source: String,
            canRedirectToStore: Boolean=true,
            selectedCurrency: IAMCurrency?=null
        ): Boolean {
            // Inflates without attaching, so onCreateView can finish before the popup is shown.
            // The cast requires the layout's root to be this class.
            val productPopupView: IAMInventoryProductPopupView =
                LayoutInflater.from(activity).inflate(
                    R.layout.iam_inventory_product_popup_view,
                    rootView,
                    false
                ) as IAMInventoryProductPopupView
            productPopupView.onCreateView(callback, userProduct, selectedCurrency,
                source, rootView, canRedirectToStore)

            // The animated child follows the state onCreateView left: a visible gems offer first,
            // then the watch-ad prompt, and otherwise the item card.
            val popupInitialChildView = if (productPopupView.inventoryProductViewBinding.clGemsOfferPopupGroup.visibility == View.VISIBLE) {
                productPopupView.inventoryProductViewBinding.clGemsOfferPopupGroup
            } else if (productPopupView.inventoryProductViewBinding.clWatchAdPopupGroup.visibility == View.VISIBLE) {
                productPopupView.inventoryProductViewBinding.clWatchAdPopupGroup
            } else  {
                productPopupView.inventoryProductViewBinding.clInventoryProductPopupGroup
            }

            PopupViewUtils.showPopupViewWithAnimation(
                rootView,
                productPopupView,
                popupInitialChildView
            )

            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_InventoryProduct_PopupShown",
                "IAM_InventoryProduct",
                "IAM_InventoryProduct_PopupShown_${userProduct.productId}",
                "IAM_InventoryProduct_PopupShown_${source}_${selectedCurrency?.description() ?: ""}"
            )
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }
}
