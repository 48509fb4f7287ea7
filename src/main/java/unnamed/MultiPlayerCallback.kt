/*
 * A Callback for the multiplayer game screen whose action is chosen by kind. With 0 it forwards to
 * back-press handling. With 1 it handles a player leaving mid-game and reports analytics. Any
 * other value opens the result popup hint, but only while the board is not shown.
 */
package unnamed

import com.selrivio.bead12.model.Callback
import com.selrivio.bead12.view.activity.MultiPlayerGamePlayActivity

class MultiPlayerCallback(private val activity: MultiPlayerGamePlayActivity, private val kind: Int) : Callback {

    public override fun call(vararg args: Any?) {
        when (kind) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                // The popup is hidden and the session is told the player left before the result is
                // reported and the leave action runs.
                activity.hidePopup()
                activity.gameSession.onPlayerLeft()
                val variant = activity.variant
                val leftInMiddle = StringUtils.format("LeftInMiddle", variant.key())
                Analytics.trackEvent("MultiPlayerResult", "MultiPlayerResult", "MultiPlayerResult_LeftInMiddle", leftInMiddle)
                Analytics.trackAction("MultiPlayerResult_LeftInMiddle", "MultiPlayerResult_LeftInMiddle", "MultiPlayerResult_LeftInMiddle")
                // The first-time events are sent only while FIRSTTIME_MULTIPLAYER_RESULT reads
                // false, and they are followed by putFlag on that same key.
                if (!PreferenceStore.getBoolean(activity, "FIRSTTIME_MULTIPLAYER_RESULT")) {
                    val firstLeftInMiddle = StringUtils.format("LeftInMiddle", variant.key())
                    Analytics.trackEvent(
                        "FirstMultiPResult",
                        "FirstMultiPResult",
                        "FirstMultiPResult_LeftInMiddle",
                        firstLeftInMiddle
                    )
                    Analytics.trackAction(
                        "FirstMultiPResult_LeftInMiddle",
                        "FirstMultiPResult_LeftInMiddle",
                        "FirstMultiPResult_LeftInMiddle"
                    )
                    PreferenceStore.putFlag(activity, "FIRSTTIME_MULTIPLAYER_RESULT")
                }
                activity.handleAction(activity.leaveAction)
            }
            else -> {
                // If the board is already shown, this branch does nothing: no event is sent and
                // hintTo is not called.
                if (!activity.isBoardShown) {
                    Analytics.trackEvent(
                        "MultiPlayerViewBoardClicked",
                        "MultiPlayerViewBoardClicked",
                        "MultiPlayerViewBoardClicked",
                        "MultiPlayerViewBoardClicked"
                    )
                    activity.hintTo(activity.resultPopup)
                }
            }
        }
    }
}
