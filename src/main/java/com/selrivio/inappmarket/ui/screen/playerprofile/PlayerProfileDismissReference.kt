/*
 * Exposes the callback's onDismiss as a plain no-argument function that calls it once per
 * invocation.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

internal class PlayerProfileDismissReference(
    private val callback: PlayerProfilePopupCallback,
) : () -> Unit {
    override fun invoke() {
        callback.onDismiss()
    }
}
