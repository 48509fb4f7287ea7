/*
 * Maps a numeric action code to a response on the online game screen. The class serves as both a
 * Callback and a click listener, and any arguments passed to call are ignored.
 */
package unnamed

import android.view.View
import com.selrivio.bead12.model.Callback
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity

class OnlineGameActionCallback : Callback, View.OnClickListener {

    val action: Int
    val activity: OnlineGamePlayActivity

    constructor(activity: OnlineGamePlayActivity, action: Int) {
        this.activity = activity
        this.action = action
    }

    /** As a button's click listener the callback runs on the click. */
    override fun onClick(v: View) {
        call()
    }

    /**
     * Action 0 reopens chat, 1 declines a draw, 3 starts a new game through
     * actionPlayAgainAfterAd, and 2 only hides the popup. Any other code logs a save click once
     * the board's game is finished and otherwise does nothing.
     */
    override fun call(vararg objects: Any?) {
        if (action == 0) {
            // An open chat is closed through gamePlayManager first. The handle is cleared even
            // when the manager is null, before openChat runs.
            if (activity.openChatHandle != null) {
                activity.gamePlayManager?.closeChat(activity.binding().popupContainer, false, ChatClosedCallback(2))
                activity.openChatHandle = null
            }
            activity.openChat()
        } else if (action == 1) {
            activity.hidePopup()
            activity.gamePlayManager?.sendChatMessage("Declined Draw  Request!!")
            Analytics.instance.logEvent(
                "DrawDeclineYou",
                "Draw", "DrawDeclineYou",
                "DrawDeclineYou"
            )
        } else if (action == 3) {
            activity.hidePopup()
            Analytics.instance.logEvent(
                "OnlineGameNewGameClicked",
                "OnlineGameNewGameClicked",
                "OnlineGameNewGameClicked",
                "OnlineGameNewGameClicked"
            )
            activity.handlePopupAction(activity.actionPlayAgainAfterAd)
        } else if (action == 2) {
            activity.hidePopup()
        } else if (activity.board?.gameResult?.isGameFinished() == true) {
            Analytics.instance.logEvent(
                "OnlineGameSaveClicked",
                "OnlineGameSaveClicked",
                "OnlineGameSaveClicked",
                "OnlineGameSaveClicked"
            )
        }
    }
}
