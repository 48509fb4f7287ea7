package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleEventObserver

/** Removes the lifecycle observer when the effect leaves the composition. */
internal class FriendsListScreenContentOnDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Called once when the effect leaves; without it the observer stays on the lifecycle after the
     * screen is gone.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
