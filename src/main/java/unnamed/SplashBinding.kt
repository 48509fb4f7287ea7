package unnamed

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrivio.bead12.view.utils.TextProgressBar
import android.widget.ImageView

/**
 * Views of the splash layout (activity_splash) that LauncherActivity works with: the root, the ad
 * loader frame, the background container (the root itself), the foreground image and the text
 * progress bar.
 */
class SplashBinding(
    val root: ConstraintLayout,
    val adLoaderViewRoot: FrameLayout,
    val container: ConstraintLayout,
    val splashForeground: ImageView,
    val progressBar: TextProgressBar,
)
