/*
 * Counts started activities to detect when the app leaves and re-enters the foreground. The count
 * reaching zero marks the background, unless the stopping activity is being recreated for a
 * configuration change. The next start from zero then either clears that recreation mark or runs
 * the foreground work: a network notice and, for a game screen, the splash and the app open ad.
 */
package com.selrivio.bead12

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.ui.network.NetworkManager
import unnamed.AppOpenAdManager

/**
 * Tells when the app goes to the background (its last started activity stops) and comes back (an
 * activity starts with none started). Coming back, a game screen gets the app open ad chance:
 * the splash is raised early when the app was really in the background, then the ad is shown
 * if the screen and the ad rules allow it. A configuration change (rotation) is no trip to the
 * background.
 */
internal class AppForegroundTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Activities started and not yet stopped.
     */
    private var startedCount = 0

    /** True once the app has been in the background since the last foreground. */
    private var inBackground = false

    /** The last started activity stopped only to be recreated for a configuration change. */
    private var recreating = false

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount != 1) return
        // This is the new instance after a rotation, so no foreground work runs.
        if (recreating) {
            recreating = false
            return
        }
        // False on the very first start, because inBackground starts false, so a cold start is not
        // treated as a return from the background.
        val movedFromBackground = inBackground
        inBackground = false
        NetworkManager.onAppForeground()
        if (activity is GameRootActivity) {
            activity.prepareAppOpenSplashOnForeground(movedFromBackground)
            activity.showAppOpenAdOnForeground(movedFromBackground)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Kept at zero or above, even if a stop arrives without a matching start.
        if (startedCount > 0) startedCount--
        if (startedCount != 0) return
        if (activity.isChangingConfigurations) {
            recreating = true
        } else {
            inBackground = true
            NetworkManager.onAppBackground()
            // The app-open ad waits for the configured time away (ao_ad_min_bg_seconds).
            AppOpenAdManager.lastBackgroundTimeMillis = System.currentTimeMillis()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
