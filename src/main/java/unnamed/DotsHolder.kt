package unnamed

import android.widget.ImageView
import android.widget.LinearLayout

/**
 * The page indicator of the how-to-play pager: one ImageView dot per page in [dotsContainer] and
 * the previous/next arrows, which HowToPlayDots.updateDots dims at either end.
 */
class DotsHolder(
    @JvmField val dotsContainer: LinearLayout,
    @JvmField val prevArrow: ImageView,
    @JvmField val nextArrow: ImageView
)
