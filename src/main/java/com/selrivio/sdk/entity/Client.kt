package com.selrivio.sdk.entity

import android.app.Activity
import unnamed.AdManager

/**
 * False whenever ads are disabled, before any screen measurement happens.
 */
internal fun canUseLargeAnchoredAdaptiveBanner(activity: Activity): Boolean {
    if (!AdManager.enabled) {
        return false
    }
    val displayMetrics = activity.resources.displayMetrics
    // Pixels divided by density give dp; 1080 px at density 3.0 is 360 dp.
    val widthDp = displayMetrics.widthPixels / displayMetrics.density
    val heightDp = displayMetrics.heightPixels / displayMetrics.density
    // Both minimums must hold, so a 360x600 dp screen returns false.
    return widthDp >= 320f && heightDp >= 650f
}
