/*
 * Helpers that change a view's scale, alpha, translation or rotation directly, so each one leaves
 * visible state that later code must undo. showTapAnimation keeps its endless press animator in
 * the view's tag, and cancelAnimation reads and clears that tag. A view that ran the tap hand
 * should therefore go through cancelAnimation before it is reused. animateClick keeps no handle:
 * its action runs when the X-scale animator ends.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View

/**
 * Small view animations shared by the game screens: a press bounce before a button's action,
 * the tutorial's tapping hand, and resetting a view after an animation.
 */
object ViewAnimations {

    /** Rotates [view] by [degrees] around its top-left corner (the tapping hand's fingertip). */
    @JvmStatic
    fun setRotation(view: View, degrees: Float) {
        // The pivot also applies to scaling, so the tap animation's shrink later pulls the hand
        // toward this same corner.
        view.pivotX = 0f
        view.pivotY = 0f
        view.rotation = degrees
    }

    /** Stops whatever animation runs on [view] and puts its scale and alpha back. */
    @JvmStatic
    fun cancelAnimation(view: View) {
        (view.getTag(TAG_ANIMATOR) as? Animator)?.cancel()
        // Clearing the tag means a second call finds no animator and only resets the properties.
        view.setTag(TAG_ANIMATOR, null)
        view.animate().cancel()
        view.clearAnimation()
        // Cancelling leaves scale and alpha at whatever frame they reached, so they are set back
        // by hand; rotation and translation are left as they are.
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f
    }

    /**
     * Alias of cancelAnimation, with the same behaviour.
     */
    @JvmStatic
    fun cancelAnimations(view: View) = cancelAnimation(view)

    /** Resets the state an animation may have left on [view] before it is reused. */
    @JvmStatic
    fun clearAnimationState(view: View) {
        // Unlike cancelAnimation, this leaves any animator in the tag untouched, and it also
        // zeroes the translation.
        view.animate().cancel()
        view.scaleX = 1f
        view.scaleY = 1f
        view.alpha = 1f
        view.translationX = 0f
        view.translationY = 0f
    }

    /** The tutorial's hand: tilted by [rotation], pressing down and up until cancelled. */
    @JvmStatic
    fun showTapAnimation(hand: View, rotation: Float) {
        // Stops a hand that is already pressing, so two infinite animators never write the same
        // scale.
        cancelAnimation(hand)
        setRotation(hand, rotation)
        val press = ValueAnimator.ofFloat(1f, 0.85f)
        press.duration = 450
        // With REVERSE each cycle goes 1 → 0.85 → 1 over 900 ms, and it never ends by itself, only
        // through cancelAnimation.
        press.repeatCount = ValueAnimator.INFINITE
        press.repeatMode = ValueAnimator.REVERSE
        press.addUpdateListener {
            val scale = it.animatedValue as Float
            hand.scaleX = scale
            hand.scaleY = scale
        }
        // Stored before start so cancelAnimation can always reach it.
        hand.setTag(TAG_ANIMATOR, press)
        press.start()
    }

    /** A short press bounce on [view], then [action]. */
    @JvmStatic
    fun animateClick(view: View, context: Context?, action: Runnable) {
        // Both axes go 1 → 0.9 → 1 in 120 ms, so the view dips to 90% at about 60 ms and is back
        // at full size when the action runs.
        val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f, 1f)
        scaleX.duration = 120
        scaleY.duration = 120
        // Only the X animator carries the listener, so the action runs once. Android also calls
        // onAnimationEnd after a cancel, so a cancelled bounce still runs it.
        scaleX.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                action.run()
            }
        })
        scaleY.start()
        scaleX.start()
    }

    /**
     * Lets Kotlin callers pass a lambda; it is wrapped in a Runnable and sent to the overload
     * above.
     */
    @JvmStatic
    fun animateClick(view: View, context: Context?, action: () -> Unit) =
        animateClick(view, context, Runnable { action() })

    /**
     * The key that showTapAnimation and cancelAnimation share. View.setTag with a key requires an
     * application resource id.
     */
    private val TAG_ANIMATOR = com.selrivio.bead12.view.utils.BoardResources.animatorTag
}
