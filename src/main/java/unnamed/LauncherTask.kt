/*
 * A Runnable the launcher screen posts for deferred start-up work; id chooses which job runs.
 */
package unnamed

import com.selrivio.SelriVioSDK
import com.selrivio.bead12.view.activity.LauncherActivity

/**
 * Work the launcher posts; [id] selects it.
 * 0 (pool thread): inserts the default in-app products, which also sets the "inserted" flag, then
 *   lets a deep link that waited for them navigate (on the main thread).
 * 1 (6 s after start): ends the splash even if its animation never reported its end.
 */
class LauncherTask(private val activity: LauncherActivity, private val id: Int) : Runnable {

    override fun run() {
        when (id) {
            0 -> {
                // The shipped (encrypted) default product list is not part of this source; with
                // no data only the flag is set and the products come from the product sync.
                SelriVioSDK.getInstance().insertDefaultIamProductList(activity, DEFAULT_IAM_PRODUCTS)
                // Navigation waits for the product insert and must run on the UI thread, so it is
                // posted there afterwards.
                activity.runOnUiThread { activity.navigateNext() }
            }
            // Id 1 only ends the splash, and any other id does nothing.
            1 -> activity.onSplashFinished()
        }
    }

    private companion object {
        const val DEFAULT_IAM_PRODUCTS = ""
    }
}
