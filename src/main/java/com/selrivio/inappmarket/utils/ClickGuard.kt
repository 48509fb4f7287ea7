/*
 * Debounces repeated clicks on one target: a second click on the same object is refused until
 * DEBOUNCE_MS has passed since the last allowed click.
 */
package com.selrivio.inappmarket.utils

import android.os.SystemClock
import java.lang.ref.WeakReference

/**
 * Tiny helper to debounce rapid repeated clicks on the same target.
 */
internal object ClickGuard {
    const val DEBOUNCE_MS = 600L
    private var lastTarget: WeakReference<Any>? = null
    private var lastClickAt: Long = 0L

    @Synchronized
    fun allowClick(target: Any): Boolean {
        val now = SystemClock.elapsedRealtime()
        val sameTarget = lastTarget?.get() === target
        // A click on a different object passes at once. A click on the same object 400 ms after
        // the last allowed one is refused, and at 600 ms it passes. A collected target never
        // matches, so it passes. Refused clicks leave the timestamp alone.
        val allowed = !sameTarget || (now - lastClickAt) >= DEBOUNCE_MS
        if (allowed) {
            lastTarget = WeakReference(target)
            lastClickAt = now
        }
        return allowed
    }
}
