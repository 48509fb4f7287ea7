/*
 * Shows the in-app store as a full-screen view that slides in from the right and stacks one
 * section per supported product type in a scroll view: a gems grid, a remove-ads card and
 * client-specific inventory grids. showInAppMarketView inflates the view and calls onCreateView,
 * which binds the layout and posts onGemsProductReady; that calls populateProducts, which rebuilds
 * every tab and section from scratch once the gem list holds a real-money product, and otherwise
 * queries product details and tries again. The tab strip and the sections share state:
 * productTabOrdering, productTabs and productStores are keyed by product type and replaced on each
 * rebuild, and selectedProductTab records the highlighted tab, which a scroll listener keeps in
 * step with the scroll position. Purchases and redemptions go through the inherited
 * initiatePurchase and initiateRedeem with the loader shown, and their callbacks touch the views
 * only while isViewActive still holds.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.service.IAMGoogleService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamProductTabViewBinding
import com.selrivio.inappmarket.databinding.IamStoreInventoryViewBinding
import com.selrivio.inappmarket.databinding.IamStoreRemoveAdsViewBinding
import com.selrivio.inappmarket.databinding.IamStoreViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkActionPopupView
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.store.adapter.InventoryGemProductAdapter
import com.selrivio.inappmarket.ui.store.adapter.InventoryProductAdapter
import com.selrivio.inappmarket.utils.IAMConstants
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils
import com.selrivio.sdk.utils.SDKTabletUtils

/**
 * Must be the root class of R.layout.iam_store_view, because showInAppMarketView casts the
 * inflated root to this type.
 */
internal class IAMStoreView(context: Context, attributeSet: AttributeSet?):
    IAMView(context,attributeSet) {

    /**
     * Remote folder for product images, chosen from the device resolution once at construction and
     * passed to the gems adapter and the remote-ads image loader.
     */
    private val imageRemoteFolder = IAMConstants.iamProductImageFolderPath(
        IAMUIUtils.deviceResolution(
            context
        )
    )
    /**
     * Set in onCreateView; used as the host for the no-network popup and to run its close callback
     * on the UI thread.
     */
    private lateinit var activity: Activity
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * UNKNOWN_PRODUCT means no tab is highlighted; selectTab skips restyling the previous tab in
     * that case.
     */
    private var selectedProductTab = IAMProductType.UNKNOWN_PRODUCT
    /**
     * Product types in the order their tabs were added, which is also the order of their sections;
     * the remove-ads card never enters this list because it gets no tab.
     */
    private var productTabOrdering = ArrayList<IAMProductType>()
    /**
     * Tab bindings keyed by product type; replaced with a fresh map on every rebuild in
     * populateProducts, so bindings from an earlier build are dropped.
     */
    private var productTabs = HashMap<IAMProductType, IamProductTabViewBinding>()
    /**
     * Section bindings keyed by product type; selectTab and syncSelectedTabToScroll read each
     * section's y from here to scroll to it or to find the visible one.
     */
    private var productStores = HashMap<IAMProductType, IamStoreInventoryViewBinding>()
    /**
     * Tab selected after the first build when no tab was selected before; overwritten by
     * onCreateView.
     */
    private var defaultProduct = IAMProductType.GEMS
    /**
     * Guards against adding a second scroll listener on repeated rebuilds; reset when the view
     * leaves the window.
     */
    private var isScrollListenerAttached = false
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private lateinit var storeViewBinding: IamStoreViewBinding
    private lateinit var source: String
    /**
     * Product id to open automatically once its inventory section is built; cleared after first
     * use so later rebuilds do not reopen it.
     */
    private var autoOpenProductId: String? = null
    /**
     * Set when the slide-out starts; it is never reset here, so any later close request is
     * ignored.
     */
    private var isSlideOutRunning = false

    internal companion object {
        /**
         * Duration shared by the shrink animation of the old tab and the grow animation of the new
         * one.
         */
        private const val TAB_ANIM_DURATION_MS = 250L
        /**
         * Unselected tabs are drawn at 88% size and 60% opacity; a selected tab animates back to
         * 1.0 for both.
         */
        private const val UNSELECTED_TAB_SCALE = 0.88f
        private const val UNSELECTED_TAB_ALPHA = 0.6f
        const val SCREEN_NAME = "IAMStoreView"

        /**
         * Entry point: builds the store under rootView, slides it in and records the show. The
         * product and id arguments are passed through to onCreateView unchanged.
         */
        fun showInAppMarketView(activity: Activity, rootView: ViewGroup,
                                callback: IAMStoreViewCallback, defaultProduct: IAMProductType,
                                source: String, selectedGemsProduct: IAMProduct? = null,
                                autoOpenProductId: String? = null) {
            val layoutInflater = LayoutInflater.from(activity)
            // Inflating with rootView as parent but attachToRoot false gives the view the parent's
            // layout params without adding it; PopupViewUtils adds it afterwards.
            val view = layoutInflater.inflate(R.layout.iam_store_view, rootView, false)
            val iamView = view as IAMStoreView
            // Runs before the view is shown so every binding and field is set before the view is
            // attached and posted work runs.
            iamView.onCreateView(activity, callback, defaultProduct, source,
                selectedGemsProduct, autoOpenProductId)
            // Starts one screen width off to the right, so the 200 ms animation below slides it in
            // from the edge to its resting position at 0.
            iamView.translationX = activity.resources.displayMetrics.widthPixels.toFloat()
            PopupViewUtils.showPopupView(rootView, iamView)
            iamView.animate()
                .translationX(0f)
                .setDuration(200L)
                .setInterpolator(DecelerateInterpolator())
            // Asks the host to preload a reward ad so watch-ad gem offers can be shown without
            // waiting.
            callback.iamLoadRewardAd()
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_StoreView_Shown",
                SCREEN_NAME,
                "IAM_PopupShown",
                "IAM_StoreView_Shown_$source"
            )
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
        }
    }

    /**
     * Slides the view out to the right, then closes it.
     */
    internal fun closeViewWithSlide() {
        // A second call while the first slide is running would start another animation and close
        // the view twice, so it returns early.
        if (isSlideOutRunning) return
        isSlideOutRunning = true
        // Moves the view right by its own width, which puts it just off screen, and only then
        // closes it in the end action.
        animate()
            .translationX(width.toFloat())
            .setDuration(200L)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                closeViewAfterSlide()
            }
    }

    private fun closeViewAfterSlide() {
        onCloseView(SCREEN_NAME)
    }

    override fun onDetachedFromWindow() {
        // Removes the scroll listener added in populateProducts and clears the flag so a later
        // rebuild can attach a new one.
        scrollChangedListener?.let {
            viewTreeObserver.removeOnScrollChangedListener(it)
        }
        scrollChangedListener = null
        isScrollListenerAttached = false
        super.onDetachedFromWindow()
    }


    override fun isViewActive(): Boolean {
        // Treats the store as active while its root still has a parent; purchase, redeem and query
        // callbacks check this before touching views.
        return (storeViewBinding.root.parent != null)
    }


    private fun handleBackClick() {
        // Plays the click animation first; the close event is logged and the slide-out started
        // only in the callback.
        IAMUIUtils.animClick(storeViewBinding.ivStoreBack, context, object : IAMCallback {
            override fun call() {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAMStoreView_Close",
                    "IAMStoreView_Close",
                    "Close",
                    SCREEN_NAME
                )
                closeViewWithSlide()
            }

        })
    }

    private fun selectDefaultTab() {
        // Passing true scrolls the scroll view to the default section as well as highlighting its
        // tab.
        selectTab(defaultProduct, true)
    }

    override fun onDataRefreshed() {
        // Refreshes the gem counter with animateGems(false), then rebuilds the sections from the
        // refreshed product data.
        animateGems(false)
        reloadView()
    }

    override fun reloadView() {
        // Rebuilds only when validated gem products exist; with an empty list the current sections
        // stay as they are.
        val validGems =
            IAMHelperService.getValidatedActiveProducts(IAMProductType.GEMS)
        if (validGems.isNotEmpty()) {
            populateProducts(validGems)
        }
    }


    private fun selectTabSilently(selectedTab: IAMProductType) {
        // Highlights the tab without scrolling, used when the scroll position is restored
        // separately.
        selectTab(selectedTab, false)
    }

    /**
     * Runs once after onCreateView, posted to the root view: fills the store, then, if the host
     * passed a gems product, starts its purchase straight away.
     */
    private fun onGemsProductReady(gemProduct: IAMProduct?, callBackSource: String) {
        val gemProducts =
            IAMHelperService.getValidatedActiveProducts(IAMProductType.GEMS)
        // May not build anything yet: populateProducts starts a product query when no real-money
        // gem product is available yet.
        populateProducts(gemProducts)
        animateGems()
        attachGemsCollectAnimView(
            storeViewBinding.root
        )
        // Only a product of type GEMS triggers the automatic purchase; null or any other type just
        // shows the store.
        if (gemProduct != null) {
            if (gemProduct.productType() == IAMProductType.GEMS) {
                if (!NetworkManager.isConnected()) {
                    // Without a connection the purchase is not started and the no-network popup is
                    // shown instead.
                    showNetworkActionPopupView()
                    return
                }
                // The purchase source is "store_" plus the caller's source, for example
                // "store_home" for source "home".
                initiatePurchase(
                    gemProduct,
                    "store_$callBackSource",
                    object : IAMPurchaseRequestViewCallback {
                        override fun onPurchaseFailure(errorCode: IAMTransactionRequestError) {
                            // Each result is ignored if the store was closed while the purchase
                            // was running.
                            if (isViewActive()) {
                                hideLoaderView()
                                // An already-owned product still animates the gem counter, as a
                                // success does.
                                if (errorCode == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                                    animateGems()
                                }
                            }
                        }

                        override fun onPurchaseSuccess() {
                            if (isViewActive()) {
                                hideLoaderView()
                                animateGems()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Called after [IAMRedeemRequestViewCallback.onRedeemSuccess]: shows the purchase success popup
     * if the redeemed inventory product is now purchased, then refreshes the store.
     */
    internal fun onRedeemSuccess(IAMPopupView: ViewGroup, redeemedProduct: IAMUserProduct) {
        // Reads the product again after the redeem so that isPurchased reflects the new state
        // rather than the copy held by the adapter.
        val updatedProduct =
            IAMHelperService.getClientSupportedInventoryProductByProductId(redeemedProduct.productId)
        // The success popup is only considered when the product is now purchased; reloadView runs
        // either way.
        if (updatedProduct != null && updatedProduct.isPurchased) {
            // The popup container is made visible only when this call reports that it showed a
            // popup.
            if (IAMInventoryProductPurchaseSuccessViewV2.checkAndShowInventoryProductPurchaseSuccessPopupView(
                    updatedProduct,
                    context,
                    IAMPopupView,
                    object : IAMStoreViewCallback {
                        override fun iamClose() {
                            // Closing the success popup just hides the container; unlike the other
                            // popups it does not reload the store.
                            PopupViewUtils.hidePopupView(storeViewBinding.storePopupView) {}
                        }

                        override fun iamLoadRewardAd() {
                            callback.iamLoadRewardAd()
                        }

                        override fun iamShowGemsTab() {
                            super.iamShowGemsTab()
                        }

                        override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                            callback.iamShowRewardAd(rewardAdCallback)
                        }

                        override fun notPermanentUser(product: IAMProduct) {
                            callback.notPermanentUser(product)
                        }

                        override fun handleNoNetwork() {
                            // Offline handling inside the popup reuses the store's own no-network
                            // popup.
                            showNetworkActionPopupView()
                        }
                    },
                    source
                )
            ) {
                storeViewBinding.storePopupView.visibility = View.VISIBLE
            }
        }
        reloadView()
    }

    /**
     * Selects the last tab whose section starts above 65% of the visible scroll area.
     */
    private fun syncSelectedTabToScroll() {
        // Focus line sits 65% down the visible area in content coordinates; for scrollY 400 and
        // height 1000 it is at 1050.
        val focusYInContent = storeViewBinding.svStoreView.scrollY + storeViewBinding.svStoreView.height * 0.65
        // Starts from the first tab so that something is selected even when no section lies above
        // the focus line.
        var selected: IAMProductType = productTabOrdering[0]
        // Checks sections in tab order and keeps the last one starting at or above the focus line;
        // with sections at 0, 900 and 1600 and focus 1050, the second one wins.
        productTabOrdering.forEach { productType ->
            val section = productStores[productType]!!.root
            if (section.y <= focusYInContent) {
                selected = productType
            }
        }
        // Passes false because the user is already scrolling; scrolling to the section here would
        // fight the user's gesture.
        selectTab(selected, false)
    }

    /**
     * Adds the gems tab and its section; tab and section are added together so productTabOrdering
     * matches the section order.
     */
    private fun populateGemsProductView(gemsProducts: List<IAMProduct>) {
        addInventoryProductTabView(IAMProductType.GEMS)
        // Drops REWARDS-currency products, then orders by currency sortingOrder and, within one
        // currency, by ascending price; two products of the same currency priced 100 and 50 show
        // the 50 one first.
        val validGemsProduct =
            gemsProducts.filter { it.currency() != IAMCurrency.REWARDS }.sortedWith(
                compareBy<IAMProduct> { it.currency().sortingOrder() }
                    .thenBy { it.price }
            )
        val gemsBinding = IamStoreInventoryViewBinding.inflate(inflater)
        // Sections are appended in call order, so the supportedInventoryProductsTypes order in
        // populateProducts sets the vertical order of the store.
        storeViewBinding.llStoreInventory.addView(gemsBinding.root)
        gemsBinding.tvInventoryHeading.background = resources.getDrawable(IAMProductType.GEMS.productHeaderBG())
        productStores[IAMProductType.GEMS] = gemsBinding
        gemsBinding.tvInventoryHeading.typeface = theme.fontTypeface
        gemsBinding.tvInventoryHeading.text = IAMProductType.GEMS.storeHeading(context)
        // Grids use 5 columns when the client runs in landscape and 3 in every other orientation.
        gemsBinding.rvInventoryItems.layoutManager = if (SelriVioSDK.getInstance().getClient().screenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            GridLayoutManager(context, 5)
        } else {
            GridLayoutManager(context, 3)
        }
        gemsBinding.rvInventoryItems.setHasFixedSize(true)
        gemsBinding.rvInventoryItems.adapter =
            InventoryGemProductAdapter(
                theme,
                validGemsProduct,
                imageRemoteFolder,
                context,
                object : InventoryGemProductAdapter.PurchaseClickCallback {
                    override fun purchase(gemProduct: IAMProduct) {
                        // The network check comes before any analytics, permanent-user check or
                        // loader, so offline taps only show the no-network popup.
                        if (!NetworkManager.isConnected()) {
                            showNetworkActionPopupView()
                            return
                        }
                        // Real-money gem packs are handed to the host's notPermanentUser instead
                        // of being bought when the user is not permanent; other currencies skip
                        // this check.
                        if (gemProduct.currency() == IAMCurrency.REAL_MONEY) {
                            if (!SelriVioSDK.getInstance().isPermanentUser) {
                                callback.notPermanentUser(gemProduct)
                                return
                            }
                        }
                        showLoaderView()
                        // Watch-ad offers and paid packs are logged under different events; the
                        // paid event carries the product id in its label.
                        if (gemProduct.currency() == IAMCurrency.WATCH_AD) {
                            IAMGoogleAnalytics.sendCustomEvent(
                                "IAM_StoreWatchAd_Click",
                                "IAM_StoreWatchAd",
                                "IAM_Click",
                                "IAM_StoreWatchAd_Click_$source"
                            )
                        } else {
                            val iamActionLabel = "IAM_Gems_PurchaseClick_${gemProduct.productId}"
                            IAMGoogleAnalytics.sendCustomEvent(
                                "IAM_Gems_PurchaseClick",
                                "IAM_Gems",
                                iamActionLabel,
                                "IAM_Gems_PurchaseClick_$source"
                            )
                        }
                        // The loader stays up until one of the callbacks below hides it.
                        initiatePurchase(
                            gemProduct,
                            "store_$source",
                            object : IAMPurchaseRequestViewCallback {
                                override fun onPurchaseFailure(errorCode: IAMTransactionRequestError) {
                                    // The callbacks act only if the store is still attached, since
                                    // the purchase may finish after it was closed.
                                    if (isViewActive()) {
                                        hideLoaderView()
                                        if (errorCode == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                                            animateGems()
                                        }
                                    }
                                }

                                override fun onPurchaseSuccess() {
                                    if (isViewActive()) {
                                        hideLoaderView()
                                        animateGems()
                                    }
                                }
                            })
                    }

                })

    }

    /**
     * Adds a tab and a grid section for one client-specific inventory type, wires its detail and
     * purchase taps, and opens a deep-linked product if it is in this list.
     */
    private fun populateInventoryProductView(
        productType: IAMProductType,
        products: List<IAMUserProduct>
    ) {
        addInventoryProductTabView(productType)
        val inventoryBinding = IamStoreInventoryViewBinding.inflate(inflater)
        storeViewBinding.llStoreInventory.addView(inventoryBinding.root)
        inventoryBinding.tvInventoryHeading.background = resources.getDrawable(productType.productHeaderBG())
        productStores[productType] = inventoryBinding
        inventoryBinding.tvInventoryHeading.typeface = theme.fontTypeface
        inventoryBinding.tvInventoryHeading.text = productType.storeHeading(context)
        inventoryBinding.rvInventoryItems.layoutManager = if (SelriVioSDK.getInstance().getClient().screenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            GridLayoutManager(context, 5)
        } else {
            GridLayoutManager(context, 3)
        }
        inventoryBinding.rvInventoryItems.setHasFixedSize(true)
        val productAdapter = InventoryProductAdapter(theme, products, context)
        productAdapter.callback = (object : InventoryProductAdapter.PurchaseClickCallback {
            // Opens the detail popup for a product in the store's popup container; the callback
            // below decides what happens when the popup closes or asks for the gems tab.
            override fun productDetail(product: IAMUserProduct) {
                val storeCallback = object : IAMStoreViewCallback {
                    override fun notPermanentUser(product: IAMProduct) {
                        callback.notPermanentUser(product)
                    }

                    override fun handleNoNetwork() {
                        showNetworkActionPopupView()
                    }

                    override fun iamClose() {
                        // Closing the detail popup reloads the store and refreshes the gem counter
                        // once the hide completes, since the popup may have changed inventory
                        // state.
                        PopupViewUtils.hidePopupView(storeViewBinding.storePopupView) {
                            reloadView()
                            animateGems(false)
                        }
                    }

                    override fun iamLoadRewardAd() {
                        callback.iamLoadRewardAd()
                    }

                    override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                        callback.iamShowRewardAd(rewardAdCallback)
                    }

                    override fun iamShowGemsTab() {
                        PopupViewUtils.hidePopupView(storeViewBinding.storePopupView) {
                            animateGems(false)
                        }
                        // Scrolls to the gems section while the popup is still hiding, so both
                        // happen together.
                        selectTab(IAMProductType.GEMS, true)
                    }

                }
                IAMInventoryProductPopupView.checkAndShowInventoryProductPopupView(
                    product,
                    context as Activity,
                    storeViewBinding.storePopupView,
                    storeCallback,
                    "store",
                    false
                )
                storeViewBinding.storePopupView.visibility = View.VISIBLE
            }

            override fun purchase(
                inventoryProduct: IAMUserProduct,
                costCurrency: IAMCurrency
            ) {
                // Analytics context is the currency id followed by a fixed suffix, and the event
                // is sent before the network check, so offline taps are logged too.
                val iamContext = "${costCurrency.id()}IAM_StoreInventoryItem_c"
                val iamActionLabel = "IAM_StoreInventoryItem_Click_${inventoryProduct.productId}"
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_StoreInventoryItem_Click",
                    iamContext,
                    iamActionLabel,
                    "IAM_StoreInventoryItem_Click_$source"
                )
                if (!NetworkManager.isConnected()) {
                    showNetworkActionPopupView()
                    return
                }
                // When the price is within availableGems the detail popup is shown; otherwise
                // initiateRedeem is called directly with the loader on.
                if (inventoryProduct.product.price <= availableGems) {
                    val storeCallback = object : IAMStoreViewCallback {
                        override fun notPermanentUser(product: IAMProduct) {
                            callback.notPermanentUser(product)
                        }
                        override fun handleNoNetwork() {
                            showNetworkActionPopupView()
                        }

                        override fun iamClose() {
                            PopupViewUtils.hidePopupView(storeViewBinding.storePopupView) {
                                reloadView()
                                animateGems(false)
                            }
                        }

                        override fun iamLoadRewardAd() {
                            callback.iamLoadRewardAd()
                        }

                        override fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) {
                            callback.iamShowRewardAd(rewardAdCallback)
                        }

                        override fun iamShowGemsTab() {
                            PopupViewUtils.hidePopupView(storeViewBinding.storePopupView) {
                                animateGems(false)
                            }
                            selectTab(IAMProductType.GEMS, true)
                        }

                    }
                    IAMInventoryProductPopupView.checkAndShowInventoryProductPopupView(
                        inventoryProduct,
                        context as Activity,
                        storeViewBinding.storePopupView,
                        storeCallback,
                        "store",
                        false
                    )
                    storeViewBinding.storePopupView.visibility = View.VISIBLE
                } else {
                    showLoaderView()
                    initiateRedeem(
                        inventoryProduct.product,
                        costCurrency,
                        "store",
                        object : IAMRedeemRequestViewCallback {
                            override fun onRedeemSuccess() {
                                // Qualified with this@IAMStoreView because the anonymous callback
                                // has its own onRedeemSuccess with no arguments.
                                this@IAMStoreView.onRedeemSuccess(
                                    storeViewBinding.storePopupView,
                                    inventoryProduct
                                )
                            }

                            override fun onRedeemFailure(errorCode: IAMTransactionRequestError) {
                                // The loader is hidden on every failure; only INSUFFICIENT_GEMS
                                // also scrolls to the gems section so the user can buy more.
                                hideLoaderView()
                                if (errorCode == IAMTransactionRequestError.INSUFFICIENT_GEMS) {
                                    selectTab(IAMProductType.GEMS, true)
                                }
                            }
                        })

                }
            }

        })
        inventoryBinding.rvInventoryItems.adapter = productAdapter
        // Copied to a local because the field is mutable and Kotlin cannot smart-cast a var
        // property to non-null.
        val deepLinkProductId = autoOpenProductId
        if (deepLinkProductId != null) {
            val userProduct = products.firstOrNull { it.productId == deepLinkProductId }
            if (userProduct != null) {
                // Cleared before opening so a rebuild through reloadView does not open the same
                // product again.
                autoOpenProductId = null
                selectTab(productType, true)
                // Posted so the section has been laid out and has a real y before
                // scrollToInventoryProduct reads it.
                storeViewBinding.root.post {
                    scrollToInventoryProduct(productType, productAdapter, userProduct)
                }
            }
        }
    }

    private fun scrollToInventoryProduct(
        productType: IAMProductType,
        inventoryAdapter: InventoryProductAdapter,
        userProduct: IAMUserProduct
    ) {
        val scrollView = storeViewBinding.svStoreView
        // Jumps without animation to the section's y; a missing section falls back to 0, the top
        // of the scroll view.
        val sectionTop = productStores[productType]?.root?.y?.toInt() ?: 0
        scrollView.scrollTo(0, sectionTop)
        // Reuses the adapter's callback so the deep-linked product opens the same detail popup as
        // a tap on it.
        inventoryAdapter.callback?.productDetail(userProduct)
    }

    /**
     * Rebuilds the whole store as soon as any gem product uses REAL_MONEY; if none does, or the
     * list is empty, it queries product details and calls itself again after the query.
     */
    private fun populateProducts(gemsProducts: List<IAMProduct>) {
        if (gemsProducts.isNotEmpty()) {
            gemsProducts.forEach { product ->
                if (product.currency() == IAMCurrency.REAL_MONEY) {
                    hideLoaderView()
                    // Scroll position is saved before the views are removed and put back at the
                    // end, so a rebuild does not jump to the top.
                    val scrollY = storeViewBinding.svStoreView.scrollY
                    storeViewBinding.llStoreInventory.removeAllViews()
                    storeViewBinding.tlProductTabs.removeAllViews()
                    // Fresh collections rather than clear(), so the populate calls below fill only
                    // new tabs and sections.
                    productTabOrdering = ArrayList()
                    productTabs = HashMap()
                    productStores = HashMap()
                    val supportedInventoryProducts =
                        SelriVioSDK.getInstance().getClient().supportedInventoryProductsTypes()
                    supportedInventoryProducts.forEach { type ->
                        when (type) {
                            IAMProductType.GEMS -> {
                                // All of gemsProducts is passed here; populateGemsProductView
                                // itself drops the REWARDS products.
                                populateGemsProductView(gemsProducts)
                            }
                            IAMProductType.REMOVE_ADS_PRODUCT -> {
                                val removeAdsProduct: IAMProduct? =
                                    IAMHelperService.removeAdsProduct()
                                // The remove-ads card is built only when a remove-ads product
                                // exists, and populateRemoveAdsView also skips it once it was
                                // bought.
                                if (removeAdsProduct != null) {
                                    populateRemoveAdsView(removeAdsProduct)
                                }
                            }
                            else -> {
                                // Other types are shown only when they are client-specific and
                                // have at least one active or purchased product, so an empty type
                                // gets neither tab nor section.
                                if (type.isClientSpecificProduct()) {
                                    val products =
                                        IAMHelperService.getClientSupportedActiveOrPurchasedInventoryProducts(
                                            type
                                        )
                                    if (products.isNotEmpty()) {
                                        populateInventoryProductView(type, products)
                                    }
                                }
                            }

                        }

                    }
                    // Shows the bottom spacer of the first tabbed section; this relies on at least
                    // one tab having been added above.
                    productStores[productTabOrdering.first()]!!.inventoryBottomSpaceView.visibility = View.VISIBLE
                    val previousSelectedProductTab = selectedProductTab
                    // A rebuild keeps the user's tab: selectedProductTab is reset to UNKNOWN so
                    // selectTab does not treat it as already selected and does not restyle an old
                    // binding that no longer exists.
                    if (selectedProductTab != IAMProductType.UNKNOWN_PRODUCT) {
                        selectedProductTab = IAMProductType.UNKNOWN_PRODUCT
                        // Posted to the tab strip so the new tabs and sections are laid out before
                        // selection reads their views.
                        storeViewBinding.tlProductTabs.post {
                            selectTabSilently(previousSelectedProductTab)
                        }
                    } else if (productTabOrdering.contains(defaultProduct)) {
                        storeViewBinding.tlProductTabs.post {
                            selectDefaultTab()
                        }
                    }
                    // With one tab or none the strip is hidden, since there is nothing to switch
                    // between.
                    if (productTabOrdering.size <= 1) {
                        storeViewBinding.tlProductTabs.visibility = View.GONE
                    } else {
                        storeViewBinding.tlProductTabs.visibility = View.VISIBLE
                    }
                    // The listener is added once per attachment; later rebuilds reuse it because
                    // it reads productTabOrdering and productStores at call time.
                    if (!isScrollListenerAttached) {
                        val listener = ViewTreeObserver.OnScrollChangedListener {
                            syncSelectedTabToScroll()
                        }
                        storeViewBinding.svStoreView.viewTreeObserver
                            .addOnScrollChangedListener(listener)
                        scrollChangedListener = listener
                        isScrollListenerAttached = true
                    }
                    storeViewBinding.svStoreView.scrollY = scrollY
                    return
                }
            }
        }
        showLoaderView()
        // Falls through to here when no real-money gem product exists yet, with the loader shown
        // while the query runs.
        SelriVioSDK.getInstance().iamGoogleService().requestToQueryProductDetails(object :
            IAMGoogleService.ProductQueryRequestCallback {
            override fun onProductQueryFinished() {
                // The query ends on a background thread; the views are rebuilt on the UI thread.
                storeViewBinding.root.post {
                // The store may have been closed while the query ran; then nothing is rebuilt.
                if (isViewActive()) {
                    val validGems =
                        IAMHelperService.getValidatedActiveProducts(IAMProductType.GEMS)
                    // Still no validated gem products after the query means there is nothing to
                    // sell, so the store slides out.
                    if (validGems.isNotEmpty()) {
                        populateProducts(validGems)
                    } else {
                        closeViewWithSlide()
                    }
                }
                }
            }

        })

    }

    private fun populateRemoveAdsView(removeAdsProduct: IAMProduct) {
        // Builds nothing once remove-ads is bought; the card never gets a tab or a productStores
        // entry, so scroll sync and selectTab never point at it.
        if (!IAMHelperService.isRemoveAdsPurchased()) {
            // Bonus gems shown on the card are quantity plus extraQuantity; 0 and 500 give "+500"
            // with the gems icon, and a sum of 0 hides both the count and the icon.
            val bonusQuantity = removeAdsProduct.quantity + removeAdsProduct.extraQuantity
            val removeAdsViewBinding = IamStoreRemoveAdsViewBinding.inflate(inflater)
            storeViewBinding.llStoreInventory.addView(removeAdsViewBinding.root)
            removeAdsViewBinding.tvRemoveAdsTitle.typeface = theme.fontTypeface
            removeAdsViewBinding.tvGemsQuantity.typeface = theme.fontTypeface
            removeAdsViewBinding.tvRemoveAdsPrice.typeface = theme.fontTypeface
            removeAdsViewBinding.tvRemoveAdsTitle.text = removeAdsProduct.title
            removeAdsViewBinding.tvGemsQuantity.visibility = if (bonusQuantity > 0L) {
                removeAdsViewBinding.ivGems.visibility = View.VISIBLE
                removeAdsViewBinding.tvGemsQuantity.text = "+" + IAMUIUtils.getFormattedNumber(bonusQuantity)
                View.VISIBLE
            } else {
                removeAdsViewBinding.ivGems.visibility = View.GONE
                View.GONE
            }
            removeAdsViewBinding.tvRemoveAdsPrice.text = removeAdsProduct.formattedPrice
            // An unknown drawable means the image is loaded from the remote folder; otherwise the
            // bundled drawable mapped from imageDrawable is used.
            if (IAMProductImageDrawable.isUnknown(removeAdsProduct.imageDrawable)) {
                IAMImageUtils.loadIAPProductImage(
                    context,
                    removeAdsViewBinding.ivRemoveAds,
                    removeAdsProduct,
                    imageRemoteFolder
                )
            } else {
                removeAdsViewBinding.ivRemoveAds.setImageDrawable(
                    resources.getDrawable(
                        IAMProductImageDrawable.drawableId(
                            removeAdsProduct.imageDrawable
                        )
                    )
                )
            }
            removeAdsViewBinding.clRemoveAds.setOnClickListener {
                onRemoveAdsPurchaseClick(removeAdsProduct)
            }
        }
    }

    private fun onRemoveAdsPurchaseClick(removeAdsProduct: IAMProduct) {
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_RemoveAds_PurchaseClick",
            "IAM_RemoveAds",
            "IAM_Click",
            "IAM_RemoveAds_PurchaseClick_$source"
        )
        // Logging happens before the network check, so an offline tap is recorded but starts no
        // purchase.
        if (!NetworkManager.isConnected()) {
            showNetworkActionPopupView()
            return
        }
        showLoaderView()
        // Same result handling as gem purchases: the loader is hidden and the gem counter animated
        // on success or when the product is already owned.
        initiatePurchase(
            removeAdsProduct,
            "store_$source",
            object : IAMPurchaseRequestViewCallback {
                override fun onPurchaseFailure(errorCode: IAMTransactionRequestError) {
                    if (isViewActive()) {
                        hideLoaderView()
                        if (errorCode == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                            animateGems()
                        }
                    }
                }

                override fun onPurchaseSuccess() {
                    if (isViewActive()) {
                        hideLoaderView()
                        animateGems()
                    }
                }
            })
    }

    /**
     * Adds one tab in its unselected look and appends its type to productTabOrdering; callers add
     * the matching section straight after.
     */
    private fun addInventoryProductTabView(productType: IAMProductType) {
        val tabBinding = IamProductTabViewBinding.inflate(inflater)
        // Zero width with weight 1 makes every tab share the strip width equally, so three tabs
        // each take a third minus margins.
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        lp.leftMargin = resources.getDimensionPixelSize(R.dimen.padding_3)
        lp.rightMargin = resources.getDimensionPixelSize(R.dimen.padding_3)
        storeViewBinding.tlProductTabs.addView(tabBinding.root, lp)
        tabBinding.tvProductTab.text = productType.storeHeading(context)
        tabBinding.tvProductTab.typeface = theme.fontTypeface
        tabBinding.tvProductTab.background = resources.getDrawable(productType.productTabDisabled())
        // Scale tabs from their bottom centre
        tabBinding.tvProductTab.addOnLayoutChangeListener { view, left, top, right, bottom, _, _, _, _ ->
            view.pivotX = (right - left) / 2f
            view.pivotY = (bottom - top).toFloat()
        }
        tabBinding.tvProductTab.scaleX = UNSELECTED_TAB_SCALE
        tabBinding.tvProductTab.scaleY = UNSELECTED_TAB_SCALE
        tabBinding.tvProductTab.alpha = UNSELECTED_TAB_ALPHA
        productTabs[productType] = tabBinding
        productTabOrdering.add(productType)
        tabBinding.tvProductTab.setOnClickListener {
            onProductTabClick(
                productType
            )
        }
    }

    private fun onProductTabClick(selectedTab: IAMProductType) {
        selectTab(selectedTab, true)
    }

    /**
     * Selects a tab and animates the previously selected tab back to its unselected scale/alpha.
     */
    internal fun selectTab(tabToSelect: IAMProductType, onSelect: Boolean) {
        // Scrolling and the grow and shrink animations run only on a real change; the background
        // and highlighter below are reapplied even when the tab is already selected.
        if (selectedProductTab != tabToSelect) {
            if (onSelect) {
                // Gems is scrolled to using the scroll view's x for both coordinates, while every
                // other tab scrolls to its section's y.
                if (tabToSelect == IAMProductType.GEMS) {
                    val targetX = storeViewBinding.svStoreView.x.toInt()
                    val targetY = storeViewBinding.svStoreView.x.toInt()
                    storeViewBinding.svStoreView.smoothScrollTo(
                        targetX,
                        targetY
                    )
                } else {
                    val targetX = storeViewBinding.svStoreView.x.toInt()
                    // Requires the tab to have a section in productStores; only tabbed types,
                    // added in pairs with their sections, are passed here.
                    val targetY = productStores[tabToSelect]!!.root.y.toInt()
                    storeViewBinding.svStoreView.smoothScrollTo(
                        targetX,
                        targetY
                    )
                }
            }
            if (selectedProductTab != IAMProductType.UNKNOWN_PRODUCT) {
                // The previous tab gets its disabled background and shrinks and dims to the
                // unselected scale and alpha.
                val previousTabView = productTabs[selectedProductTab]!!.tvProductTab
                previousTabView.background = resources.getDrawable(selectedProductTab.productTabDisabled())
                previousTabView.animate().scaleX(UNSELECTED_TAB_SCALE).scaleY(UNSELECTED_TAB_SCALE)
                    .alpha(UNSELECTED_TAB_ALPHA)
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(TAB_ANIM_DURATION_MS)
            }
            // Updated before the lookup below, so the selected binding and the final background
            // both refer to tabToSelect.
            selectedProductTab = tabToSelect
            val selectedTabView = productTabs[selectedProductTab]!!.tvProductTab
            // The overshoot interpolator makes the new tab briefly grow past full size before
            // settling at 1.
            selectedTabView.animate().scaleX(1f).scaleY(1f).alpha(1f)
                .setInterpolator(OvershootInterpolator())
                .setDuration(TAB_ANIM_DURATION_MS)
        }
        // Applies the selected background and the matching highlighter colour for the tab.
        productTabs[selectedProductTab]!!.tvProductTab.background = resources.getDrawable(tabToSelect.productTabBG())
        storeViewBinding.tabHighlighter.background = resources.getDrawable(tabToSelect.productTabHighlighter())
    }

    /**
     * Does nothing; used as the loader's click handler so taps on the loader are consumed and do
     * not reach the store views beneath it.
     */
    private fun noOpClick() {

    }

    internal fun showNetworkActionPopupView() {
        // Dims the popup container behind the no-network popup; onClose makes it transparent
        // again.
        storeViewBinding.storePopupView.setBackgroundColor(resources.getColor(R.color.sdk_transparent_dark))
        NoNetworkActionPopupView.showNoNetworkActionPopupView(
            storeViewBinding.storePopupView,
            activity,
            NoNetworkPopupView.NetworkRequiredActionType.STORE_VIEW,
            object : NoNetworkPopupView.NoNetworkPopupCallback {
                override fun onClose() {
                    // The close callback is moved to the UI thread before touching views, as it is
                    // not guaranteed to arrive there.
                    activity.runOnUiThread {
                        storeViewBinding.storePopupView.setBackgroundColor(resources.getColor(android.R.color.transparent))
                        PopupViewUtils.hidePopupView(storeViewBinding.storePopupView) {}
                    }
                }

            })
    }

    /**
     * Creates the store view and subviews
     */
    internal fun onCreateView(
        activity: Activity,
        callback: IAMStoreViewCallback,
        defaultProduct: IAMProductType,
        source: String,
        selectedGemsProduct: IAMProduct? = null,
        autoOpenProductId: String? = null
    ) {
        // Base setup runs first; the fields below must be set before the posted
        // onGemsProductReady, which reads callback, source and the bindings.
        onCreateView(SCREEN_NAME)
        this.activity = activity
        this.callback = callback
        this.source = source
        this.defaultProduct = defaultProduct
        this.autoOpenProductId = autoOpenProductId
        // Binds to this view itself, since the inflated layout root is the store view.
        storeViewBinding = IamStoreViewBinding.bind(this)
        // Limits the inventory column to the SDK's maximum content width and centres it, so
        // sections do not stretch across wide screens.
        SDKTabletUtils.capWidthAndCentre(
            storeViewBinding.llStoreInventory,
            SDKTabletUtils.contentMaxWidthPx(resources)
        )
        // The loader stays visible until populateProducts finds a real-money gem product or a
        // purchase callback hides it.
        showLoaderView()
        loadHeaderView(storeViewBinding.tvStoreHeaderGemsCount)
        storeViewBinding.ivStoreBack.setOnClickListener {
            handleBackClick()
        }
        storeViewBinding.storeLoaderView.clLoaderView.setOnClickListener {
            noOpClick()
        }
        storeViewBinding.storeLoaderView.ivLoaderView.setImageDrawable(resources.getDrawable(theme.loaderIcon))
        // Posted so product loading starts after the view has been added and laid out by
        // showInAppMarketView.
        storeViewBinding.root.post {
            onGemsProductReady(selectedGemsProduct, source)
        }
    }

    /**
     * Hides the loader popup view
     */
    public override fun hideLoaderView() {
        // INVISIBLE rather than GONE keeps the loader's layout space and stops its progress
        // animation.
        storeViewBinding.storeLoaderView.clLoaderView.visibility = View.INVISIBLE
        storeViewBinding.storeLoaderView.pbLoaderView.stopAnimation()
    }

    public override fun showLoaderView() {
        storeViewBinding.storeLoaderView.clLoaderView.visibility = View.VISIBLE
        storeViewBinding.storeLoaderView.pbLoaderView.startAnimation()
    }

    override fun onBackPressed() {
        // Back goes to the inventory popup first when one is open as the container's first child.
        if (storeViewBinding.storePopupView.visibility == View.VISIBLE && storeViewBinding.storePopupView.childCount != 0 &&
            storeViewBinding.storePopupView.getChildAt(0) is IAMInventoryProductPopupView
        ) {
            (storeViewBinding.storePopupView.getChildAt(0) as IAMInventoryProductPopupView).onBackPressed()
        } else {
            // Without a popup, a running watch-ad redeem or watch-ad purchase is cancelled and the
            // loader hidden instead of closing the store.
            if (redeemRequestState == RedeemRequestState.WATCH_AD_IN_PROCESS) {
                cancelCurrentRequest()
                hideLoaderView()
            } else if (purchaseRequestState == PurchaseRequestState.IN_PROCESS &&
                (requestedProduct?.currency() ?: null) == IAMCurrency.WATCH_AD
            ) {
                cancelCurrentRequest()
                hideLoaderView()
            } else if (purchaseRequestState != PurchaseRequestState.IN_PROCESS &&
                redeemRequestState != RedeemRequestState.IN_PROCESS
            ) {
                closeViewWithSlide()
            }
        }
    }
}
