package com.selrivio.sdk.utils

import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Width caps for tablets. A device is a tablet when its configuration's smallest width is at
 * least 600dp; phones get no cap (null), so their layouts keep the full width.
 */
object SDKTabletUtils {

    private const val TABLET_SMALLEST_WIDTH_DP = 600
    private const val POPUP_MAX_WIDTH_DP = 480
    private const val CONTENT_MAX_WIDTH_DP = 720

    /** Popup card width cap in dp, never wider than the screen; null on phones. */
    @JvmStatic
    fun popupMaxWidthDp(smallestScreenWidthDp: Int, screenWidthDp: Int): Int? =
        cap(smallestScreenWidthDp, screenWidthDp, POPUP_MAX_WIDTH_DP)

    /** Page content width cap in dp, never wider than the screen; null on phones. */
    @JvmStatic
    fun contentMaxWidthDp(smallestScreenWidthDp: Int, screenWidthDp: Int): Int? =
        cap(smallestScreenWidthDp, screenWidthDp, CONTENT_MAX_WIDTH_DP)

    @JvmStatic
    fun popupMaxWidthPx(resources: Resources): Int? {
        val configuration = resources.configuration
        return popupMaxWidthDp(configuration.smallestScreenWidthDp, configuration.screenWidthDp)
            ?.let { toPx(resources, it) }
    }

    @JvmStatic
    fun contentMaxWidthPx(resources: Resources): Int? {
        val configuration = resources.configuration
        return contentMaxWidthDp(configuration.smallestScreenWidthDp, configuration.screenWidthDp)
            ?.let { toPx(resources, it) }
    }

    /**
     * Caps a match-constraint (0dp) child of a ConstraintLayout at [maxWidthPx]. A null cap, or a
     * view outside a ConstraintLayout, is left as it is.
     */
    @JvmStatic
    fun capMatchConstraintWidth(view: View, maxWidthPx: Int?) {
        if (maxWidthPx == null) return
        val params = view.layoutParams as? ConstraintLayout.LayoutParams ?: return
        params.matchConstraintMaxWidth = maxWidthPx
        view.layoutParams = params
    }

    /**
     * Gives [view] the fixed width [maxWidthPx] and centres it horizontally in a FrameLayout,
     * LinearLayout or ConstraintLayout parent. A null cap leaves the view as it is.
     */
    @JvmStatic
    fun capWidthAndCentre(view: View, maxWidthPx: Int?) {
        if (maxWidthPx == null) return
        val params = view.layoutParams ?: return
        params.width = maxWidthPx
        when (params) {
            is FrameLayout.LayoutParams -> params.gravity = Gravity.CENTER_HORIZONTAL
            is LinearLayout.LayoutParams -> params.gravity = Gravity.CENTER_HORIZONTAL
            is ConstraintLayout.LayoutParams -> {
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        view.layoutParams = params
    }

    private fun cap(smallestScreenWidthDp: Int, screenWidthDp: Int, maxDp: Int): Int? =
        if (smallestScreenWidthDp < TABLET_SMALLEST_WIDTH_DP) null else min(maxDp, screenWidthDp)

    private fun toPx(resources: Resources, dp: Int): Int =
        (dp * resources.displayMetrics.density).roundToInt()
}
