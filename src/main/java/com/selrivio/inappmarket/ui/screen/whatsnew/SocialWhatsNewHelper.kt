package com.selrivio.inappmarket.ui.screen.whatsnew

import android.content.Intent
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.utils.PopupViewUtils
import androidx.compose.ui.platform.ViewCompositionStrategy

/**
 * Helper class to manage social "What's New" popup logic for lobby screen.
 */
object SocialWhatsNewHelper {

    /**
     * Popup content composable: wires the popup's "Let's Go" and dismiss actions.
     */
    @Composable
    fun socialWhatsNewPopupContent(
        dismiss: () -> Unit,
        callback: CommonCallback,
        activity: GameRootActivity
    ) {
        SocialWhatsNewPopup(
            { onLetsGoClick(dismiss, callback, activity) },
            { runThenNotify(dismiss, callback) },
        )
    }

    /**
     * Wrapper composable that applies the SelriVio theme to the content.
     * Used as the content lambda when creating the popup view.
     */
    @Composable
    fun selriVioThemedContent(
        dismiss: () -> Unit,
        callback: CommonCallback,
        activity: GameRootActivity
    ) {
        SelriVioTheme {
            socialWhatsNewPopupContent(
                dismiss = dismiss,
                callback = callback,
                activity = activity
            )
        }
    }

    /**
     * Dismiss path: runs the caller's [dismiss] first (which hides the popup view),
     * then notifies [callback].
     */
    fun runThenNotify(dismiss: () -> Unit, callback: CommonCallback) {
        dismiss()
        callback.call()
    }

    /**
     * Hides the popup:
     *  1. Capture the current ComposeView in a local, then clear the reference (so
     *     re-entry is safe).
     *  2. Hide the view inside [group] with animation.
     */
    private fun hidePopup(viewRef: ComposeViewRef, group: ViewGroup) {
        val view = viewRef.view
        // The reference is cleared before hiding, so a second dismiss finds null and does not hide
        // the same view twice.
        viewRef.view = null
        if (view != null) {
            // The hide animation needs no completion work, so a no-op is passed.
            PopupViewUtils.hidePopupViewWithAnimation(group, view, ::doNothing)
        }
    }

    private fun doNothing() {}

    /**
     * Popup's "Let's Go" button:
     *  1. Run the caller's [dismiss] (which hides the popup view).
     *  2. Notify [callback].
     *  3. Open the social screen in [SdkNavHostActivity].
     */
    fun onLetsGoClick(dismiss: () -> Unit, callback: CommonCallback, activity: GameRootActivity) {
        // The popup is hidden and the caller notified before the new activity starts, in the same
        // order as a plain dismiss.
        dismiss()
        callback.call()
        SDKAnalyticsCommon.sendCustomEvent(
            "SocialWhatsNewLetsGoClick",
            "SocialWhatsNewLetsGoClick",
            "SocialWhatsNewLetsGoClick",
            "SocialWhatsNewLetsGoClick"
        )
        // The route tells the shared nav host activity to open on the social screen, not its
        // default start.
        val intent = Intent(activity, SdkNavHostActivity::class.java)
            .putExtra("start_route", SocialScreen.routeFor())
        activity.startActivity(intent)
    }

    /**
     * Checks if social whats new popup should be shown and shows it.
     *
     * @param activity The activity context
     * @param popupView The ViewGroup to add the popup to
     * @param callback Called when the popup is dismissed or its "Let's Go" button is clicked.
     * @return true if popup was shown, false otherwise
     */
    fun checkAndShowSocialWhatsNew(
        activity: GameRootActivity,
        popupView: ViewGroup,
        callback: CommonCallback
    ): Boolean {
        val dao = IAMPrefDao
        // This flag gates the popup, and it is set to false once the popup is shown.
        val canShow = dao.getBooleanValue(activity, "can_show_social_whats_new_popup")
        return if (canShow) {
            SDKAnalyticsCommon.sendCustomEvent(
                "SocialWhatsNew",
                "SocialWhatsNew",
                "SocialWhatsNew",
                "SocialWhatsNew"
            )
            // The dismiss lambda must exist before the view it hides, so it reads the view through
            // this holder.
            val viewRef = ComposeViewRef()
            val dismiss: () -> Unit = {
                hidePopup(viewRef, popupView)
            }

            val view = ComposeView(activity)
            // The view is stored before it is shown, so a dismiss at any later point can find it.
            viewRef.view = view
            // This strategy decides when the view's composition is disposed.
            view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            view.setContent {
                selriVioThemedContent(
                    dismiss = dismiss,
                    callback = callback,
                    activity = activity
                )
            }
            // The popup is added to the caller's container, not to a separate window.
            PopupViewUtils.showPopupViewWithAnimation(popupView, view)
            // The popup is shown only once.
            dao.saveBooleanValue(activity, "can_show_social_whats_new_popup", false)
            // True tells the caller a popup now covers the screen and the callback will fire
            // later, on "Let's Go" or dismiss.
            true
        } else {
            // No popup is shown and the callback is never called on this path.
            false
        }
    }

    /**
     * Mutable reference holder so the lambda can capture the ComposeView instance.
     */
    private class ComposeViewRef {
        var view: ComposeView? = null
    }
}
