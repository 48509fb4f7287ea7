/*
 * Puts a badge detail popup, built in Compose, onto the root view through PopupViewUtils, and
 * keeps the view so that dismiss can hide it. Closing from inside the popup dismisses first, then
 * calls the caller's onDismiss; the unlock tap goes straight to the caller.
 */
package com.selrivio.badges.view

import android.content.Context
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.selrivio.badges.model.BadgeData
import com.selrivio.inappmarket.ui.screen.badges.BadgeDetailPopup
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.utils.PopupViewUtils
import androidx.compose.ui.platform.ViewCompositionStrategy

class BadgeDetailPopupHost(
    private val context: Context,
    private val rootView: ViewGroup
) {
    /**
     * Null while nothing is shown.
     */
    private var composeView: ComposeView? = null

    fun show(badge: BadgeData, onUnlockTap: () -> Unit, onDismiss: () -> Unit) {
        val composeView = ComposeView(context).apply {
            // The composition is released when the view tree's lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SelriVioTheme {
                    BadgeDetailPopup(
                        data = badge,
                        onUnlock = onUnlockTap,
                        onClose = {
                            dismiss()
                            onDismiss()
                        }
                    )
                }
            }
        }
        // dismiss acts only on the view stored here, the one shown most recently.
        this.composeView = composeView
        PopupViewUtils.showPopupView(rootView, composeView)
    }

    fun dismiss() {
        val view = composeView ?: return
        // Cleared before the hide animation, so a second dismiss returns at once.
        composeView = null
        PopupViewUtils.hidePopupViewWithAnimation(rootView, view) {}
    }
}
