/*
 * Moves the launcher's splash progress bar along with an animator; for any id other than 2 the
 * updates do nothing.
 */
package unnamed

import android.animation.ValueAnimator
import com.selrivio.bead12.view.activity.LauncherActivity
import kotlin.math.roundToInt

/**
 * Update listener of the launcher's animators; [id] selects the action. 2: the splash progress bar
 * follows the animated fraction (0 to 1 fills it from 0 to its max).
 */
class AnimationProgressListener(private val activity: LauncherActivity, private val id: Int) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (id) {
            2 -> {
                val progressBar = activity.binding.progressBar
                // Example: with max 100 and a fraction of 0.374, the product is 37.4, so the bar
                // shows 37.
                progressBar.progress = (animation.animatedFraction * progressBar.max).roundToInt()
            }
        }
    }
}
