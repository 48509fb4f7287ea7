package com.selrivio.inappmarket.ui.screen.friends

import unnamed.DisposableResult
import unnamed.LifecycleHolder
import unnamed.LifecycleListener

/** Removes the lifecycle observer when the effect leaves the composition. */
internal class FriendsListScreenContentOnDispose(
    private val lifecycleOwner: LifecycleHolder,
    private val observer: LifecycleListener,
) : DisposableResult {
    /**
     * Called once when the effect leaves; without it the observer stays on the lifecycle after the
     * screen is gone.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
