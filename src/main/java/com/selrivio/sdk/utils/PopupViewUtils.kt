package com.selrivio.sdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import com.selrivio.sdk.callback.CommonCallback

/**
 * Shows popups by adding them on top of a root container and hides them by removing them again,
 * optionally with a short fade-and-scale animation.
 */
object PopupViewUtils {

    private const val ANIMATION_MILLIS = 200L
    private const val HIDDEN_SCALE = 0.8f

    /** Adds [popup] as the top child of [root]; a popup without layout params fills the root. */
    @JvmStatic
    fun showPopupView(root: ViewGroup, popup: View) {
        (popup.parent as? ViewGroup)?.removeView(popup)
        if (popup.layoutParams == null) {
            root.addView(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            root.addView(popup)
        }
    }

    /**
     * Adds [popup] to [root], then fades and scales [animatedView] (the popup itself unless a
     * panel inside it is given) in from 80%.
     */
    @JvmStatic
    @JvmOverloads
    fun showPopupViewWithAnimation(root: ViewGroup, popup: View, animatedView: View = popup) {
        showPopupView(root, popup)
        fadeAndScale(animatedView, 0f, HIDDEN_SCALE, 1f, 1f).start()
    }

    /** Removes the topmost popup (last child) from [root], then runs [callback]. */
    @JvmStatic
    fun hidePopupView(root: ViewGroup, callback: CommonCallback) {
        if (root.childCount > 0) {
            root.removeViewAt(root.childCount - 1)
        }
        callback.call()
    }

    /**
     * Fades and scales [popup] out, removes it from [root] and then runs [callback]. A popup that
     * is no longer in [root] only runs the callback.
     */
    @JvmStatic
    fun hidePopupViewWithAnimation(root: ViewGroup, popup: View, callback: CommonCallback) {
        if (popup.parent !== root) {
            callback.call()
            return
        }
        fadeAndScale(popup, 1f, 1f, 0f, HIDDEN_SCALE).apply {
            addListener(object : AnimatorListenerAdapter() {
                // Also reached after a cancel, so the popup always goes and the callback runs.
                override fun onAnimationEnd(animation: Animator) {
                    root.removeView(popup)
                    popup.alpha = 1f
                    popup.scaleX = 1f
                    popup.scaleY = 1f
                    callback.call()
                }
            })
            start()
        }
    }

    private fun fadeAndScale(view: View, fromAlpha: Float, fromScale: Float, toAlpha: Float, toScale: Float) =
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha),
            PropertyValuesHolder.ofFloat(View.SCALE_X, fromScale, toScale),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScale, toScale),
        ).setDuration(ANIMATION_MILLIS)
}
