/*
 * A process-wide flag admits only the first call, which queues the four SDK steps on the SDK's
 * shared thread pool. The steps run one after another, in the order written, on a single worker.
 */
package unnamed

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * Session-start work the launcher asks for once per process, off the main thread: the one-time
 * clean-up of the in-app purchase data, the backend sync of a session start (leaderboards, IAM
 * transactions, badges, social, products; it waits for Firebase auth), removal of the rooms the
 * player left saved, and re-arming the local reminder alarm from this app open.
 */
object AppInitializer {

    private const val TAG = "AppInitializer"

    @Volatile
    private var initialized = false

    @JvmStatic
    fun initialize() {
        // The flag is set before the work is queued and is never cleared, so later calls return at
        // once even if the first run failed; nothing is retried in the same process.
        synchronized(this) {
            if (initialized) return
            initialized = true
        }
        val sdk = SelriVioSDK.getInstance()
        CustomThreadPoolExecutor.threadPoolExecutor.execute {
            // Each step is tried on its own, so one failing does not skip the others.
            runStep { sdk.runCleanupTask() }
            runStep { sdk.syncDataWithBackend(true) }
            runStep { sdk.deleteExpiredRooms() }
            runStep { sdk.rescheduleAlarms() }
        }
    }

    /**
     * Only Exception is caught and logged under TAG; an Error still propagates and ends the
     * remaining steps of that run.
     */
    private inline fun runStep(step: () -> Unit) {
        try {
            step()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }
}
