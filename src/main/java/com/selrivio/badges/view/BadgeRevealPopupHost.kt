/*
 * Puts a reveal popup for a list of badges onto the root view, in the same way as the detail host.
 * It keeps one stored ComposeView, shows and hides it through PopupViewUtils, and clears it before
 * hiding. An empty list calls onDismiss at once without creating a view. Share works only when the
 * context is a GameRootActivity.
 */
package com.selrivio.badges.view

import android.content.Context
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.selrivio.GameRootActivity
import com.selrivio.badges.model.BadgeData
import com.selrivio.inappmarket.ui.screen.badges.BadgeRevealView
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.utils.PopupViewUtils
import androidx.compose.ui.platform.ViewCompositionStrategy

class BadgeRevealPopupHost(
    private val context: Context,
    private val rootView: ViewGroup
) {
    private var composeView: ComposeView? = null

    fun show(badges: List<BadgeData>, onDismiss: () -> Unit) {
        // The caller is still notified, so any flow waiting on onDismiss continues.
        if (badges.isEmpty()) {
            onDismiss()
            return
        }
        // Share sends the tapped badge (this popup's image and the badge's share text) through the
        // system chooser; dismiss hides the view before notifying the caller.
        val composeView = ComposeView(context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SelriVioTheme {
                    BadgeRevealView(
                        badges = badges,
                        onShareClick = { data ->
                            (context as? GameRootActivity)?.let {
                                // Passes this ComposeView and a one-item list holding the tapped
                                // badge.
                                BadgeSocialShareHelper.onDefaultShareClick(null, it, null, this@apply, listOf(data.badge), null)
                            }
                        },
                        onDismiss = {
                            dismiss()
                            onDismiss()
                        }
                    )
                }
            }
        }
        this.composeView = composeView
        PopupViewUtils.showPopupView(rootView, composeView)
    }

    fun dismiss() {
        val view = composeView ?: return
        // Cleared first, so repeated dismiss calls do nothing.
        composeView = null
        PopupViewUtils.hidePopupViewWithAnimation(rootView, view) {}
    }
}
