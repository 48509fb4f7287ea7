package com.selrivio.sdk.callback

/**
 * A no-argument callback, used to signal that something has finished (a popup hidden, an item
 * bought, a click handled). Kotlin callers pass a lambda; Java callers an anonymous class.
 */
fun interface CommonCallback {
    fun call()
}
