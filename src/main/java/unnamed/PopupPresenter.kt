/*
 * Keeps at most one card in a FrameLayout container. show clears the container, adds the card
 * centred with a fade and scale-in, and turns the container into a dimmed, clickable layer. hide
 * undoes all of that, and isShowing reports whether a visible card is present.
 */
package unnamed

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * Shows a popup card centred in a game screen's popup container, over a dimmed background. A tap
 * on the dimmed area outside the card runs [onClose] (when given); the screen's hidePopup clears
 * the container again.
 */
object PopupPresenter {

    /** Dim colour behind a popup card. */
    private const val SCRIM = 0x99000000.toInt()

    @JvmStatic
    @JvmOverloads
    fun show(
        activity: Activity,
        container: FrameLayout,
        card: View,
        background: Drawable?,
        onClose: (() -> Unit)?,
        flags: Int = 0,
    ) {
        // A finishing activity gets nothing, so its container and click listener are left as they
        // were.
        if (activity.isFinishing) return
        container.removeAllViews()
        (card.parent as? android.view.ViewGroup)?.removeView(card)
        if (background != null) card.background = background
        // the card keeps the width its layout gives it
        val params = FrameLayout.LayoutParams(
            card.layoutParams?.width ?: FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        container.addView(card, params)
        // A clickable card takes its own taps, so only taps outside it reach the container's
        // listener.
        card.isClickable = true
        container.setBackgroundColor(SCRIM)
        container.setOnClickListener { onClose?.invoke() }
        container.visibility = View.VISIBLE
        // The card starts fully transparent at 90% size and reaches full opacity and size in 180
        // ms.
        card.alpha = 0f
        card.scaleX = 0.9f
        card.scaleY = 0.9f
        card.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(180).start()
    }

    /** Removes any popup from [container] and hides it. */
    @JvmStatic
    fun hide(container: FrameLayout) {
        container.removeAllViews()
        container.setOnClickListener(null)
        container.isClickable = false
        // INVISIBLE keeps the container's place in the layout, unlike GONE.
        container.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun isShowing(container: FrameLayout): Boolean =
        container.visibility == View.VISIBLE && container.childCount > 0
}
