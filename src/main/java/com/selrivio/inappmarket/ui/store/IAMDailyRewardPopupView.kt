/*
 * Shows a once-a-day popup that offers a basic gems reward or a doubled reward tied to a rewarded
 * ad, and it replaces whatever the host container held. The companion check decides whether the
 * popup appears at all. It hands off to the watch-ad popup when the user's gem balance or claim
 * count reaches remote-config limits. Otherwise it inflates the layout and calls onCreateView,
 * which must run before any other member because it sets the lateinit binding and products. Each
 * button, and back press, shows the loader and goes through startPurchase to the gems purchase
 * service. That service's callbacks either hide the loader on failure or compare the wallet with
 * the cached availableGems, animate the header count and close the view, and isViewActive guards
 * them once the view is detached.
 */
package com.selrivio.inappmarket.ui.store

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.selrivio.inappmarket.SelriVioIAMSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMGemsPurchaseRequest
import com.selrivio.inappmarket.data.entity.IAMPurchaseRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.remote.IAMFirebaseRemoteDB
import com.selrivio.inappmarket.data.service.IAMGemsPurchaseService
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamDailyRewardPopupViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.service.remoteconfig.IAMRemoteConfigHelper
import com.selrivio.inappmarket.utils.IAMConstants
import com.selrivio.inappmarket.utils.IAMDateUtils
import com.selrivio.inappmarket.utils.IAMImageUtils
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.IAMUIUtils

class IAMDailyRewardPopupView constructor(context: Context, attrs: AttributeSet?) :
    IAMView(context, attrs) {
    companion object {
        const val SCREEN_NAME = "IAMDailyRewardPopupView"
        const val REQUEST_SOURCE = "DailyRewards"

        /*
         *  Checks and shows Daily rewards popup view.
         */
        fun checkAndShowDailyRewardPopupView(
            activity: Activity, rootView: ViewGroup, callback: IAMStoreViewCallback
        ): Boolean {
            // If today's reward already counts as claimed, nothing is shown and false tells the
            // caller no popup was displayed.
            if (IAMHelperService.isDailyRewardClaimed()) {
                return false
            }
            val dailyRewardProduct = IAMHelperService.rewardProduct(IAMRewardType.DAILY_REWARD)
            val daily2XRewardProduct =
                IAMHelperService.rewardProduct(IAMRewardType.DAILY_WATCH_AD_2X_REWARD)
            // The popup needs both the basic and the doubled product to offer its two choices, so
            // either one resolving to null returns false.
            if ((dailyRewardProduct == null) || (daily2XRewardProduct == null)) return false

            val availableGems = SelriVioIAMSDK.instance!!.availableGems
            // The daily reward counts as done for today when the balance is at or above the
            // remote-config cap, or when the combined claims of both products reach the max claim
            // count. In that case the date is saved and the caller gets the watch-ad popup's
            // result instead. For example, a cap of 500 and a balance of 520 take this path.
            if ((availableGems >= IAMRemoteConfigHelper.maxGemsCountDailyRewards()) || (IAMHelperService.dailyRewardClaimCount(
                    listOf(
                        dailyRewardProduct.productId,
                        daily2XRewardProduct.productId
                    )
                ) >= IAMRemoteConfigHelper.maxClaimCountDailyRewards())
            ) {
                // Save todays date if reward is maxed.
                IAMPrefDao.saveLongVal(
                    SelriVioIAMSDK.instance!!.appContext,
                    "daily_reward_claim_date", IAMDateUtils.currentDate().timeInMillis
                )
                return IAMWatchAdPopupView.checkAndShowWatchAdPopupView(
                    activity, rootView, callback, REQUEST_SOURCE
                )
            }


            // Inflating with rootView supplies layout params without attaching. The container is
            // then cleared, so this popup becomes its only child.
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.iam_daily_reward_popup_view, rootView, false)
            rootView.removeAllViews()
            rootView.addView(view)
            // The cast only holds if the root element of iam_daily_reward_popup_view is this
            // class.
            val dailyRewardPopupView = view as com.selrivio.inappmarket.ui.store.IAMDailyRewardPopupView
            dailyRewardPopupView.onCreateView(
                callback, dailyRewardProduct, daily2XRewardProduct
            )
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_DailyRewards_PopupShown",
                "IAM_DailyRewards",
                "IAM_PopupShown",
                "IAM_DailyRewards_PopupShown"
            )
            // Asks the host to load the reward ad early, so it can be ready when the
            // doubled-reward button routes through showRewardAd.
            callback.iamLoadRewardAd()
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            return true
        }
    }

    /**
     * Assigned in onCreateView; any override that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dailyRewardViewBinding: IamDailyRewardPopupViewBinding
    /**
     * Stays null below API 26 or when inflating runs out of memory, and onPurchaseRequestFinished
     * then falls back to a Toast.
     */
    private var gemsCollectView: LottieAnimationView? = null
    private lateinit var dailyRewardProduct: IAMProduct
    private lateinit var daily2XRewardProduct: IAMProduct

    init {
        // Snapshot of the wallet at construction; it is the baseline later compared with the
        // post-purchase balance to detect gained gems.
        availableGems = SelriVioIAMSDK.instance!!.availableGems
    }

    private fun attachGemsCollectAnimView() {
        // Check for animation support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // With attachToRoot true, inflate returns the binding root rather than the new
                // layout, so findViewById searches the root for the animation view.
                gemsCollectView = LayoutInflater.from(context).inflate(
                    R.layout.iam_gems_collect_view, dailyRewardViewBinding.root, true
                ).findViewById(R.id.gemsCollectView)
            } catch (e: OutOfMemoryError) {
                // The OutOfMemoryError is only logged, so the popup keeps working without the
                // collect animation.
                IAMLoggingHelper.logException(SCREEN_NAME, Exception(e.message))
            }
        }
    }

    override fun hideLoaderView() {
        dailyRewardViewBinding.dailyRewardsPopupLoaderView.clLoaderView.visibility = View.INVISIBLE
        dailyRewardViewBinding.dailyRewardsPopupLoaderView.pbLoaderView.stopAnimation()
    }

    override fun showLoaderView() {
        dailyRewardViewBinding.dailyRewardsPopupLoaderView.clLoaderView.visibility = View.VISIBLE
        dailyRewardViewBinding.dailyRewardsPopupLoaderView.pbLoaderView.startAnimation()
    }

    /**
     * The view is active while its root still has a parent; the purchase callbacks use this to
     * skip UI work after removal.
     */
    override fun isViewActive(): Boolean {
        return dailyRewardViewBinding.root.parent != null
    }

    override fun onDataRefreshed() {
    }

    override fun reloadView() {
        // Also moves the availableGems baseline, so a later purchase result is compared against
        // this refreshed balance.
        availableGems = SelriVioIAMSDK.instance!!.availableGems
        dailyRewardViewBinding.tvStoreHeaderGemsCount.text =
            IAMUIUtils.getFormattedNumber(availableGems).toString()
    }

    override fun onBackPressed() {
        // A visible loader means a request is in flight, so back press is ignored. Otherwise back
        // press claims the basic reward instead of only dismissing the popup.
        if (dailyRewardViewBinding.dailyRewardsPopupLoaderView.clLoaderView.visibility != View.VISIBLE) {
            showLoaderView()
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_DailyRewards_Back_Click",
                "IAM_DailyRewards",
                "IAM_Click",
                "IAM_DailyRewards_Back_Click"
            )
            startPurchase(dailyRewardProduct, REQUEST_SOURCE)
        }
    }

    internal fun onCreateView(
        callback: IAMStoreViewCallback,
        dailyRewardProduct: IAMProduct,
        daily2XRewardProduct: IAMProduct
    ) {
        // The base setup runs first, then the callback and products are stored, and only then is
        // the binding created that every later step reads.
        super.onCreateView(SCREEN_NAME)
        this.callback = callback
        this.dailyRewardProduct = dailyRewardProduct
        this.daily2XRewardProduct = daily2XRewardProduct
        dailyRewardViewBinding = IamDailyRewardPopupViewBinding.bind(this)
        // Close CTA setup
        dailyRewardViewBinding.ivDailyRewardClose.setImageDrawable(
            resources.getDrawable(
                theme.btnStoreClose
            )
        )
        // An empty listener makes the root clickable, so taps on blank areas are consumed and do
        // not reach views underneath.
        dailyRewardViewBinding.clDailyRewardsRoot.setOnClickListener { }
        // Loader setup
        hideLoaderView()
        dailyRewardViewBinding.dailyRewardsPopupLoaderView.ivLoaderView.setImageDrawable(
            resources.getDrawable(
                theme.loaderIcon
            )
        )
        // Font setup
        dailyRewardViewBinding.tvDailyRewards.typeface = theme.fontTypeface
        dailyRewardViewBinding.tvGemsQuantity.typeface = theme.fontTypeface
        dailyRewardViewBinding.tvDailyRewardsClaimCTA.typeface = theme.fontTypeface
        dailyRewardViewBinding.tvStoreHeaderGemsCount.typeface = theme.fontTypeface

        // Reward data setup
        dailyRewardViewBinding.tvStoreHeaderGemsCount.text =
            IAMUIUtils.getFormattedNumber(availableGems).toString()
        // The shown amount includes the bonus; a quantity of 50 with an extraQuantity of 10
        // displays 60.
        dailyRewardViewBinding.tvGemsQuantity.text = IAMUIUtils.getFormattedNumber(
            (dailyRewardProduct.quantity + dailyRewardProduct.extraQuantity)
        )
        // A known bundled drawable is used directly; otherwise the image is loaded from the folder
        // chosen by device resolution.
        if (!IAMProductImageDrawable.isUnknown(dailyRewardProduct.imageDrawable)) {
            dailyRewardViewBinding.ivDailyRewards.setImageDrawable(
                resources.getDrawable(
                    IAMProductImageDrawable.drawableId(dailyRewardProduct.imageDrawable)
                )
            )
        } else {
            IAMImageUtils.loadIAPProductImage(
                context,
                dailyRewardViewBinding.ivDailyRewards,
                dailyRewardProduct,
                IAMConstants.iamProductImageFolderPath(
                    IAMUIUtils.deviceResolution(context)
                )
            )
        }

        // 2X Reward Claim CTA
        dailyRewardViewBinding.bgDailyRewardsClaimCTA.setOnClickListener {
            // The loader is shown before the request, and it also blocks further taps and back
            // presses until a callback hides it.
            showLoaderView()
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_DailyRewards_2X_Click",
                "IAM_DailyRewards",
                "IAM_Click",
                "IAM_DailyRewards_2X_Click"
            )
            startPurchase(daily2XRewardProduct, REQUEST_SOURCE)
        }

        // Claim CTA
        dailyRewardViewBinding.ivDailyRewardClose.setOnClickListener {
            // Closing is not a plain dismiss: it claims the basic reward, and the popup closes
            // through onPurchaseRequestFinished.
            showLoaderView()
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_DailyRewards_Close_Click",
                "IAM_DailyRewards",
                "IAM_Click",
                "IAM_DailyRewards_Close_Click"
            )
            startPurchase(dailyRewardProduct, REQUEST_SOURCE)
        }

        // Consumes taps on the loader overlay so the buttons beneath cannot start a second request
        // while it is visible.
        dailyRewardViewBinding.dailyRewardsPopupLoaderView.clLoaderView.setOnClickListener {
        }
        // Inflated last with attachToRoot, so the animation view is added as the root's final
        // child.
        attachGemsCollectAnimView()
    }

    /** Claims [product] through the gems purchase service (the wallet and transaction code). */
    private fun startPurchase(product: IAMProduct, source: String) {
        // requestingActivity casts context, so the view must be inflated from an Activity, as the
        // companion does. isActiveRequest lets the service check that the popup is still attached,
        // and showRewardAd is delegated to the host callback.
        IAMGemsPurchaseService.initiatePurchase(
            IAMGemsPurchaseRequest(product, source),
            object : IAMPurchaseRequestCallback {
                override fun requestingActivity(): Activity = context as Activity
                override fun isActiveRequest(): Boolean = isViewActive()
                override fun onPurchaseRequestFailed(error: IAMTransactionRequestError) =
                    this@IAMDailyRewardPopupView.onPurchaseRequestFailed(error)
                override fun onPurchaseRequestFinished() =
                    this@IAMDailyRewardPopupView.onPurchaseRequestFinished()
                override fun showRewardAd(rewardAdCallback: IAMRewardAdRequestCallback) =
                    callback.iamShowRewardAd(rewardAdCallback)
            }
        )
    }

    private fun onPurchaseRequestFailed(error: IAMTransactionRequestError) {
        if (isViewActive()) {
            hideLoaderView()
            // Only PRODUCT_ALREADY_PURCHASED closes the popup. Any other error just hides the
            // loader and leaves both buttons available to retry.
            if (error == IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED) {
                onCloseView(SCREEN_NAME)
            }
        }
    }

    private fun onPurchaseRequestFinished() {
        if (isViewActive()) {
            dailyRewardViewBinding.clStoreHeaderGemsView.visibility = View.VISIBLE
            val newGems = SelriVioIAMSDK.instance!!.availableGems
            // Gems are detected by comparing the live wallet with the cached baseline, not by
            // reading the product quantity.
            if (newGems > availableGems) {
                val collectedGemsCount = newGems - availableGems
                // A gain larger than the doubled product's quantity is reported with the user id.
                // For example, a baseline of 100, a new balance of 250 and a quantity of 100 give
                // 150, which is over 100, so the alarm is sent.
                if (collectedGemsCount > daily2XRewardProduct.quantity) {
                    IAMFirebaseRemoteDB.checkAndHitMultipleWalletAlarm(
                        SelriVioIAMSDK.instance?.userId()
                    )
                }
                // The old count is kept before availableGems is overwritten, because the header
                // animation runs from the old value to the new one.
                val oldCoinCount = availableGems
                availableGems = newGems
                if (gemsCollectView != null) {
                    gemsCollectView?.visibility = View.VISIBLE
                    gemsCollectView?.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animtion: Animator) {
                        }

                        override fun onAnimationEnd(animtion: Animator) {
                            // The listener removes itself so a later playAnimation does not repeat
                            // the count animation and close.
                            gemsCollectView?.removeAnimatorListener(this)
                            gemsCollectView?.visibility = View.INVISIBLE
                            animateGemsCount(
                                oldCoinCount,
                                availableGems,
                                dailyRewardViewBinding.tvStoreHeaderGemsCount,
                                object : IAMCallback {
                                    override fun call() {
                                        // Waits 300 ms after the count animation before hiding the
                                        // loader and closing the popup.
                                        dailyRewardViewBinding.clStoreHeaderGemsView.postDelayed({
                                            hideLoaderView()
                                            onCloseView(SCREEN_NAME)
                                        }, 300)
                                    }
                                })
                        }

                        override fun onAnimationCancel(animtion: Animator) = Unit
                        override fun onAnimationRepeat(animtion: Animator) = Unit
                    })
                    gemsCollectView?.playAnimation()
                } else {
                    // Used when no animation view exists; the header count still animates before
                    // the popup closes.
                    Toast.makeText(
                        context, resources.getString(R.string.gems_collected), Toast.LENGTH_LONG
                    ).show()
                    animateGemsCount(
                        oldCoinCount,
                        availableGems,
                        dailyRewardViewBinding.tvStoreHeaderGemsCount,
                        object : IAMCallback {
                            override fun call() {
                                dailyRewardViewBinding.clStoreHeaderGemsView.postDelayed({
                                    hideLoaderView()
                                    onCloseView(SCREEN_NAME)
                                }, 300)
                            }
                        })
                }
            } else {
                // With no gain in the wallet, the popup closes at once without any animation.
                onCloseView(SCREEN_NAME)
            }
        }
    }
}
