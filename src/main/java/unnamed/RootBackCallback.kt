package unnamed

import androidx.activity.OnBackPressedCallback
import com.selrivio.GameRootActivity

/**
 * The game screen's own back handling: a system back reaches [GameRootActivity.backPressed], which
 * a screen overrides to close its popups or confirm leaving; the base implementation steps aside
 * and lets the next handler (or the default finish) take it.
 */
class RootBackCallback(private val activity: GameRootActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.backPressed()
    }
}
