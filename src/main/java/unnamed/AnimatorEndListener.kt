/*
 * Passes the end of a launcher animator on to the activity; ends with any id other than 0 are
 * ignored.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.selrivio.bead12.view.activity.LauncherActivity

/**
 * End listener of the launcher's animators; [id] selects the action. 0: the splash progress has
 * run its course, so the splash is finished.
 */
class AnimatorEndListener(private val activity: LauncherActivity, private val id: Int) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        when (id) {
            // Android also calls onAnimationEnd after a cancel, so a cancelled splash animation
            // finishes the splash too.
            0 -> activity.onSplashFinished()
        }
    }
}
