package com.selrivio.inappmarket.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.data.entity.IAMProductType
import java.text.NumberFormat
import java.util.Collections
import java.util.WeakHashMap

/**
 * Small view helpers for the store screens. Some are also extension functions so callers can
 * import them directly; their JVM names differ from the plain forms.
 */
object IAMUIUtils {

    private const val CLICK_SCALE = 0.9f
    private const val CLICK_MILLIS = 160L
    private const val CORNER_NUDGE_FRACTION = 0.25f
    private val animatingViews: MutableSet<View> = Collections.newSetFromMap(WeakHashMap())
    private val GOLD_COLOURS = intArrayOf(0xFFFFF1A8.toInt(), 0xFFFFCF4A.toInt(), 0xFFC8901E.toInt())

    /** The number with the default locale's grouping, e.g. 1234567 gives "1,234,567". */
    fun getFormattedNumber(number: Long): String = NumberFormat.getIntegerInstance().format(number)

    @JvmName("formattedNumberOf")
    fun Long.getFormattedNumber(): String = getFormattedNumber(this)

    /**
     * Shrinks [view] briefly and springs it back, then runs [callback]. Clicks on a view that is
     * still animating are ignored, so a double tap runs the callback once.
     */
    fun animClick(view: View, context: Context, callback: IAMCallback) {
        if (!animatingViews.add(view)) return
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, CLICK_SCALE, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, CLICK_SCALE, 1f),
        ).apply {
            duration = CLICK_MILLIS
            addListener(object : AnimatorListenerAdapter() {
                // Also reached after a cancel, so the click is never lost.
                override fun onAnimationEnd(animation: Animator) {
                    view.scaleX = 1f
                    view.scaleY = 1f
                    animatingViews.remove(view)
                    callback.call()
                }
            })
            start()
        }
    }

    @JvmName("animClickOn")
    fun View.animClick(context: Context, callback: IAMCallback) = animClick(this, context, callback)

    /** The density bucket of the product images to download: hdpi, xhdpi, xxhdpi or xxxhdpi. */
    fun deviceResolution(context: Context): String {
        val dpi = context.resources.displayMetrics.densityDpi
        return when {
            dpi <= DisplayMetrics.DENSITY_HIGH -> IAMConstants.IMAGE_RESOLUTION_HDPI
            dpi <= DisplayMetrics.DENSITY_XHIGH -> IAMConstants.IMAGE_RESOLUTION_XHDPI
            dpi <= DisplayMetrics.DENSITY_XXHIGH -> IAMConstants.IMAGE_RESOLUTION_XXHDPI
            else -> IAMConstants.IMAGE_RESOLUTION_XXXHDPI
        }
    }

    /** Paints [textView]'s text with a top-to-bottom gold gradient. */
    fun applyGoldTextEffect(textView: TextView) {
        val height = textView.lineHeight.toFloat().coerceAtLeast(1f)
        textView.paint.shader = LinearGradient(0f, 0f, 0f, height, GOLD_COLOURS, null, Shader.TileMode.MIRROR)
        textView.invalidate()
    }

    /**
     * Moves a popup's close button a quarter of its size up and outwards, so it sits over the
     * card's top-right corner.
     */
    fun nudgeCornerClose(closeView: View) {
        closeView.post {
            closeView.translationX = closeView.width * CORNER_NUDGE_FRACTION
            closeView.translationY = -closeView.height * CORNER_NUDGE_FRACTION
        }
    }

    /**
     * Sizes a product image to [sizePx] square and clips it to rounded corners of [cornerRadius].
     * Every product type gets the same frame.
     */
    fun applyProductImageFrame(imageView: ImageView, productType: IAMProductType, cornerRadius: Float, sizePx: Int) {
        imageView.layoutParams?.let {
            it.width = sizePx
            it.height = sizePx
            imageView.layoutParams = it
        }
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        imageView.clipToOutline = true
    }

    @JvmName("applyProductImageFrameOn")
    fun ImageView.applyProductImageFrame(productType: IAMProductType, cornerRadius: Float, sizePx: Int) =
        applyProductImageFrame(this, productType, cornerRadius, sizePx)

    /**
     * Wraps [drawable] so it reports no intrinsic size: a view using it as background is then
     * sized by its content and the drawable stretches to fit.
     */
    fun contentSizedBackground(drawable: Drawable): Drawable = object : DrawableWrapper(drawable) {
        override fun getIntrinsicWidth(): Int = -1
        override fun getIntrinsicHeight(): Int = -1
    }
}
