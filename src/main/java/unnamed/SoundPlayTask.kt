package unnamed

import android.app.Activity
import android.view.View
import android.view.animation.Animation
import com.selrivio.bead12.R

/**
 * Sound-and-effect work posted by the game's screens; [id] selects it, [arg] is its input.
 * 6 (launcher, 500 ms after start; [arg] the fade-in Animation): fades the SelriVio logo in. The
 *   splash sound would play here too, but the tree has no sound player or sound resources.
 * 27 (online game; [arg] a SoundType): the same gap, there is no sound player to hand it to.
 */
class SoundPlayTask(private val id: Int, private val activity: Activity, private val arg: Any?) : Runnable {

    override fun run() {
        when (id) {
            6 -> {
                if (activity.isFinishing || activity.isDestroyed) return
                val logo = activity.findViewById<View>(R.id.iv_selrivio_logo) ?: return
                logo.visibility = View.VISIBLE
                logo.startAnimation(arg as Animation)
            }
            27 -> Unit
        }
    }
}
