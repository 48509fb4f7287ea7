package com.selrivio.sdk.client.chat

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.selrivio.inappmarket.ui.screen.chat.EmojiChatTooltip
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.EmojiChatDirection
import com.selrivio.sdk.utils.PopupViewUtils

/**
 * Shows and dismisses the emoji chat overlay [ComposeView] inside the game root view.
 */
class EmojiChatPopup(
    private val context: Context,
    private val rootView: ViewGroup,
    private val callback: GamePlayCallback?
) {

    /** Set to true to start the Compose fade-out; cleared on each [show]. */
    private val closeRequested = mutableStateOf(false)
    private var pendingAfterHide: CommonCallback? = null

    private fun onComposeDismissed() {
        // Cleared first so a close call arriving during the hide sees no popup and runs its
        // callback straight away instead of hiding twice.
        composeView = null
        // The animated close stores a callback, but a dismissal started from inside the tooltip
        // has none, so an empty one keeps hidePopupView's argument non-null.
        val afterHide = pendingAfterHide ?: CommonCallback { }
        pendingAfterHide = null
        rootView.alpha = 1f
        PopupViewUtils.hidePopupView(rootView, afterHide)
        callback?.onChatDismissed()
    }

    /**
     * Requests closing the popup. When [animate] is true, runs the Compose fade-out first, then
     * performs the normal hide ([PopupViewUtils.hidePopupView]). When [animate] is false, hides
     * immediately. [afterHide] runs after [hidePopupView] completes or immediately when not showing.
     */
    fun close(animate: Boolean, afterHide: CommonCallback) {
        // Nothing is showing, so afterHide still runs once and callers can chain on it
        // unconditionally.
        if (composeView == null) {
            afterHide.call()
            return
        }
        if (animate) {
            // Held until the tooltip reports its fade-out finished through onComposeDismissed.
            pendingAfterHide = afterHide
            closeRequested.value = true
        } else {
            // The non-animated path skips onComposeDismissed, so onChatDismissed is not reported
            // here.
            composeView = null
            rootView.alpha = 1f
            PopupViewUtils.hidePopupView(rootView, afterHide)
        }
    }

    private var composeView: ComposeView? = null

    /**
     * Shows the emoji chat popup. [anchor] is the view used for positioning (e.g. emoji chat button).
     *
     * @return The [ComposeView] hosted inside the popup.
     */
    fun show(
        borderColor: Int,
        fillColor: Int,
        textColor: Int,
        anchor: View,
        direction: EmojiChatDirection,
        opponentSdkVersion: Int,
        closeIcon: Int,
    ): View {
        // A previous animated close may have left this true; resetting it keeps the new tooltip
        // from starting its fade-out at once, and dropping the old afterHide stops it firing for
        // this popup.
        closeRequested.value = false
        pendingAfterHide = null
        val location = IntArray(2)
        // Window coordinates give the anchor's top-left corner; the tooltip gets that corner plus
        // width and height as its bounds.
        anchor.getLocationInWindow(location)
        val tooltipX = location[0].toFloat()
        val buttonTop = location[1].toFloat()

        val composeView = ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
        this.composeView = composeView

        composeView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                // The root stays at alpha 0 while the popup shows; restoring it on detach keeps
                // the page visible however the view is removed. The tooltip's own window and its
                // reveal progress (which would set the alpha again) end with the composition.
                composeView.disposeComposition()
                rootView.alpha = 1f
            }
        })

        composeView.setContent {
            SelriVioTheme {
                EmojiChatTooltip(
                    Color(borderColor),
                    Color(fillColor),
                    Color(textColor),
                    tooltipX,
                    buttonTop,
                    tooltipX + anchor.width,
                    buttonTop + anchor.height,
                    direction,
                    closeIcon,
                    opponentSdkVersion,
                    closeRequested.value,
                    { rootView.alpha = it },
                    { sendEmojiChat(it) },
                    { onComposeDismissed() },
                )
            }
        }

        // Hide underlying page while fullscreen popup is shown so only popup content is visible
        rootView.alpha = 0f
        PopupViewUtils.showPopupView(rootView, composeView)
        return composeView
    }

    private fun sendEmojiChat(emojiChat: EmojiChat) {
        callback?.onEmojiSent(emojiChat)
    }


}
