/*
 * Builds a coroutine block that brings stored state up to this build's version by comparing the
 * version recorded by an earlier run with APP_VERSION. When the recorded version equals or exceeds
 * APP_VERSION nothing is written, so on later launches of the same build the block does nothing.
 */
package unnamed

import com.selrivio.SelriVioSDK
import com.selrivio.bead12.view.activity.LauncherActivity
import com.selrivio.inappmarket.data.local.IAMPrefDao
import kotlinx.coroutines.CoroutineScope
import java.util.Calendar
import kotlin.coroutines.Continuation

/** The app version this build registers (ClientCallback.appVersion). */
private const val APP_VERSION = 28

/**
 * Coroutine body run from the launcher with the app version registered by an earlier run (0 on a
 * first install). A first install only registers this version. An upgrade from an older version
 * registers this version too and lets the social what's-new popup show once; from version 12 or
 * older it also marks the default badges as revealed, lets the full-screen store spot show at once
 * (its last show time is set just over two days before today's midnight) and unlocks the badges
 * earned so far.
 * [completion] is unused (kept for the call site's shape).
 */
fun RegisteredVersionTask(
    registeredVersion: Int,
    activity: LauncherActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
): suspend CoroutineScope.() -> Unit = {
    if (registeredVersion == 0) {
        PreferenceStore.setInt(activity, "PREF_REGISTERED_APP_VERSION", APP_VERSION)
    } else if (registeredVersion < APP_VERSION) {
        val context = activity.applicationContext
        // The bound is inclusive: a recorded 12 takes this path, while 13 does not.
        if (registeredVersion <= 12) {
            IAMPrefDao.saveBooleanValue(context, "badges_forcefully_mark_default_revealed", true)
            // Setting each field to its minimum gives today's local midnight. For example, a
            // launch at 15:40 on a given day yields 00:00 that day, and subtracting 48 hours and
            // one second stores 23:59:59 three calendar days earlier.
            val midnight = Calendar.getInstance()
            midnight.set(Calendar.HOUR_OF_DAY, midnight.getMinimum(Calendar.HOUR_OF_DAY))
            midnight.set(Calendar.MINUTE, midnight.getMinimum(Calendar.MINUTE))
            midnight.set(Calendar.SECOND, midnight.getMinimum(Calendar.SECOND))
            midnight.set(Calendar.MILLISECOND, midnight.getMinimum(Calendar.MILLISECOND))
            // 172,801,000 ms is 48 hours plus one second.
            IAMPrefDao.saveLongVal(context, "iap_fullscreen_spot_show_time", midnight.timeInMillis - 172801000L)
        }
        // An updated install is told once what is new (SocialWhatsNewHelper clears the flag).
        IAMPrefDao.saveBooleanValue(context, IAMPrefDao.PREF_CAN_SHOW_SOCIAL_WHATS_NEW_POPUP, true)
        // The version is written before unlockBadges runs, so it is stored even if that fails.
        PreferenceStore.setInt(activity, "PREF_REGISTERED_APP_VERSION", APP_VERSION)
        // The same bound as above applies, so the badges are unlocked only for upgrades from
        // version 12 or older.
        if (registeredVersion <= 12) {
            SelriVioSDK.getInstance().unlockBadges()
        }
    }
}
