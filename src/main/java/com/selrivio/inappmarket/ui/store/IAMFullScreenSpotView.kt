/*
 * Shows a full-screen promotional image popup; tapping the image opens the in-app market store on
 * the board product type, and a close button or back press closes it. The companion's check method
 * is the entry point: it gates display on a stored last-shown time, inflates the layout, wires it
 * through onCreateView and hands it to the popup utility. onCreateView must run before
 * isViewActive or any other binding use, because viewBinding and source are lateinit. Show, tap
 * and close-button events send analytics labelled with the caller's screen name.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.DrawableRes

import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamFullscreenSpotViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PopupViewUtils

internal class IAMFullScreenSpotView constructor(context: Context, attrs: AttributeSet?) :
    IAMView(context, attrs) {

    private lateinit var viewBinding: IamFullscreenSpotViewBinding
    private lateinit var source: String
    /**
     * The loader, reload and refresh hooks do nothing for this popup.
     */
    override fun showLoaderView() {
    }

    override fun hideLoaderView() {
    }

    override fun reloadView() {
    }

    override fun onDataRefreshed() {
    }

    override fun isViewActive(): Boolean = viewBinding.root.parent != null
    override fun onBackPressed() {
        // Back is ignored while a purchase is in process, so the popup cannot be dismissed
        // mid-purchase.
        if (purchaseRequestState != PurchaseRequestState.IN_PROCESS) {
            onCloseView("IAMStoreView")
            IAMGoogleAnalytics.sendCustomEvent(
                event = "IAM_Fullscreen_PopupClose",
                eventCategory = "IAM_Fullscreen",
                eventAction = "IAM_PopupClose",
                eventLabel = "IAM_Fullscreen_PopupClose"
            )
            onCloseView(SCREEN_NAME)
        }
    }

    internal fun onCreateView(
        activity: Activity,
        parent: ViewGroup,
        callback: IAMStoreViewCallback,
        screenName: String,
        @DrawableRes id: Int
    ) {

        this.onCreateView(SCREEN_NAME)
        this.callback = callback
        source = screenName

        // This binds to the already-inflated view, so the view must first be inflated from
        // iam_fullscreen_spot_view, as the companion does.
        viewBinding = IamFullscreenSpotViewBinding.bind(this)

        viewBinding.ivFullscreenSpotClose.setImageDrawable(
            resources.getDrawable(theme.btnStoreClose)
        )

        viewBinding.ivFullscreenSpot.setImageDrawable(resources.getDrawable(id))

        // Consume clicks on the backdrop.
        viewBinding.clFullscreenSpotRoot.setOnClickListener {}
        viewBinding.ivFullscreenSpot.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent(
                event = "IAM_Fullscreen_Click",
                eventCategory = "IAM_Fullscreen",
                eventAction = "IAM_PopupClick",
                eventLabel = "IAM_Fullscreen_Click_${screenName}"
            )
            IAMStoreView.showInAppMarketView(
                activity,
                parent,
                callback,
                IAMProductType.BOARD,
                screenName
            )
        }
        viewBinding.ivFullscreenSpotClose.setOnClickListener {
            onCloseView(SCREEN_NAME)
            IAMGoogleAnalytics.sendCustomEvent(
                event = "IAM_Fullscreen_PopupClose",
                eventCategory = "IAM_Fullscreen",
                eventAction = "IAM_PopupClose",
                eventLabel = "IAM_Fullscreen_PopupClose_$screenName"
            )
        }
    }

    companion object {
        internal const val SCREEN_NAME = "IAMFullScreenSpotView"

        fun checkAndShowIAPFullScreenSpotVIew(
            activity: Activity,
            parent: ViewGroup,
            callback: IAMStoreViewCallback,
            screenName: String,
            @DrawableRes id: Int
        ): Boolean {
            // A stored time of 0 means there is no prior record: the first call only records the
            // current time and returns false, so the popup first appears on a later call.
            val lastShownTime = IAMHelperService.iapFullscreenSpotShowTime(activity)
            if (lastShownTime == 0L) {
                IAMHelperService.markIAPFullscreenSpotShown(activity)
                return false
            }

            // Show at most once every 48 hours (interval in seconds).
            if ((DateUtils.currentDateTimeMillis() - lastShownTime) / 1000 < 172800L) return false

            // The time is recorded before inflating, so the next 48-hour window starts from this
            // display.
            IAMHelperService.markIAPFullscreenSpotShown(activity)
            // The view is inflated without attaching to parent; the cast succeeds only if the
            // layout's root is this class.
            val iamFullScreenSpotView = LayoutInflater.from(activity)
                .inflate(R.layout.iam_fullscreen_spot_view, parent, false) as IAMFullScreenSpotView

            iamFullScreenSpotView.onCreateView(activity, parent, callback, screenName, id)

            PopupViewUtils.showPopupView(parent, iamFullScreenSpotView)
            IAMGoogleAnalytics.sendCustomEvent(
                event = "IAM_Fullscreen_PopupShown",
                eventCategory = "IAM_Fullscreen",
                eventAction = "IAM_PopupShown",
                eventLabel = "IAM_Fullscreen_PopupShown_$screenName"
            )
            IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
            // Returning true tells the caller the popup was shown.
            return true
        }
    }
}
