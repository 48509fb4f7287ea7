/*
 * Draws ten small dots in a ring centred in the view, with one dot drawn larger, and moves the
 * larger dot around the ring while an animation runs. startAnimation creates a repeating
 * BounceAnimation whose every frame invalidates the view, so onDraw redraws the ring. Each repeat,
 * every 150 ms, advances dotPosition and wraps it from 10 back to 1. stopAnimation cancels and
 * drops the current animation, and startAnimation calls it first so only one runs at a time.
 */
package com.selrivio.inappmarket.ui.store.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import com.selrivio.inappmarket.R

class CircularLoadingProgressBarView : View {

    private var bounceAnimation: BounceAnimation? = null
    private val dotRadius = resources.getDimension(R.dimen.radius_4)
    private val bounceDotRadius = resources.getDimension(R.dimen.radius_8)
    /**
     * One-based index of the enlarged dot, kept within 1..dotAmount by the repeat listener.
     */
    private var dotPosition = 1
    private val dotAmount = 10
    private var mPaintProgress: Paint = Paint()     // paint object

    constructor(context: Context, attrs: AttributeSet) :
            super(context, attrs) {
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        initUI()
    }

    constructor(context: Context) : super(context) {
        initUI()
    }

    private fun createDotInCircle(canvas: Canvas) {
        // Insets the ring so the enlarged dot stays inside the view; for example, width 100 and
        // bounceDotRadius 8 give 50 - 5.6 = 44.4.
        val radius = width / 2 - (bounceDotRadius * 0.7)
        // Dot i sits at i * 36 degrees, so ten dots cover 360 degrees and dot 10 lands on the
        // positive x-axis; coordinates are relative to the centre set by onDraw.
        for (i in 1..dotAmount) {
            if (i == dotPosition) {
                canvas.drawCircle(
                    (radius * Math.cos(i * 36 * (Math.PI / 180))).toFloat(),
                    (radius * Math.sin(i * 36 * (Math.PI / 180))).toFloat(),
                    bounceDotRadius, mPaintProgress
                )

            } else {
                canvas.drawCircle(
                    (radius * Math.cos(i * 36 * (Math.PI / 180))).toFloat(),
                    (radius * Math.sin(i * 36 * (Math.PI / 180))).toFloat(),
                    dotRadius, mPaintProgress
                )
            }
        }
    }

    /**
     *  Init UI with resources and settings
     */
    private fun initUI() {
        mPaintProgress.color = resources.getColor(R.color.sdk_white)

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Moves the origin to the view centre so createDotInCircle can place dots with plain polar
        // coordinates.
        canvas.translate(width / 2f, height / 2f)
        createDotInCircle(canvas)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Called to start the bounce animation
     */
    fun startAnimation() {
        // Cancels any running animation first, so repeated calls never leave two animations
        // invalidating the view.
        stopAnimation()
        bounceAnimation = BounceAnimation(this)
        bounceAnimation?.duration = 150
        bounceAnimation?.repeatCount = Animation.INFINITE
        bounceAnimation?.interpolator = LinearInterpolator()
        bounceAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
                // Steps the large dot once per repeat rather than per frame; with 10 dots a full
                // lap takes 1.5 seconds.
                dotPosition++
                if (dotPosition > dotAmount) {
                    dotPosition = 1
                }


            }

            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

        })
        startAnimation(bounceAnimation)
    }

    /**
     * Called to stop the bounce animation
     */
    fun stopAnimation() {
        bounceAnimation?.cancel()
        bounceAnimation = null
    }

    class BounceAnimation(private val loaderView: CircularLoadingProgressBarView) :
        Animation() {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            super.applyTransformation(interpolatedTime, t)
            // The animation only forces redraws; the dot's position comes from dotPosition, not
            // from interpolatedTime.
            loaderView.invalidate()
        }
    }
}
