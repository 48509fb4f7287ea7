/*
 * Holds a board position in board-view coordinates that can carry one bead view and one hint view.
 * Placing either view adds it to the board view and puts its corner at the point minus the given
 * offsets. Adding a hint first removes any earlier hint. Removing a hint stops its pulse
 * animation, then detaches it.
 */
package com.selrivio.bead12.model

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import unnamed.ViewAnimations

class Point(val x: Float, val y: Float) {

    private var hintView: View? = null

    var bead: View? = null

    /**
     * For example, a point at x 100 with offset 20 places the view at x 80.
     */
    fun addBead(beadView: View, boardView: ViewGroup, horizontalOffset: Float, verticalOffset: Float) {
        bead = beadView
        boardView.addView(beadView)
        bead?.x = x - horizontalOffset
        bead?.y = y - verticalOffset
    }

    fun addHintView(view: View, boardView: ViewGroup, horizontalOffset: Float, verticalOffset: Float) {
        // Ensures at most one hint view per point stays on the board.
        removeHintView(boardView)
        boardView.addView(view)
        hintView = view
        hintView?.x = x - horizontalOffset
        hintView?.y = y - verticalOffset
    }

    fun animateHintView(view: View) {
        // Pivot is the point's x and y in the view's own coordinates, so the 1.0 to 1.5 pulse grows about that spot; it
        // repeats every 1600 ms until cleared.
        val animation = ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, x - view.x, y - view.y)
        animation.duration = 1600
        animation.repeatMode = Animation.RESTART
        animation.repeatCount = Animation.INFINITE
        view.startAnimation(animation)
    }


    /**
     * Leaves the bead reference set after detaching it.
     */
    fun removeBead(boardView: ViewGroup) {
        bead?.let {
            boardView.removeView(bead)
        }
    }

    fun removeHintView(boardView: ViewGroup) {
        hintView?.let {
            // Stops the pulse started by animateHintView before the view is detached.
            it.clearAnimation()
            ViewAnimations.clearAnimationState(it)
            boardView.removeView(hintView)
            hintView = null
        }
    }
}
