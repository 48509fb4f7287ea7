/*
 * Connects the no-network popup's close event to the game root activity, so any close of the popup
 * ends in hidePopup.
 */
package unnamed

import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView

/** Closing the no-network popup (by the user or because the network came back) hides it. */
class NoNetworkCallback(private val activity: GameRootActivity) : NoNetworkPopupView.NoNetworkPopupCallback {
    override fun onClose() {
        activity.hidePopup()
    }
}
