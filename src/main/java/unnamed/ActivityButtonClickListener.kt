/*
 * Each listener is bound to one button id of the single-player screen. Most ids animate a specific
 * popup or toolbar button and then run a PopupAction, PopupTask or PopupCallback. The kind given
 * to that Runnable picks the activity method it calls. The Runnables hold no state besides the
 * activity and kind, so the same kind always does the same thing.
 */
package unnamed

import android.view.View
import com.selrivio.bead12.view.activity.SinglePlayerGamePlayActivity

/**
 * A click listener that handles button clicks for the SinglePlayerGamePlayActivity.
 */
class ActivityButtonClickListener(
    @JvmField val activity: SinglePlayerGamePlayActivity,
    @JvmField val buttonId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Ids 0 to 3 require resultPopup and 4 to 7 require exitPopup, and a null popup throws on
        // !!. Ids 9 to 11 use the binding, and any id outside 0 to 11 acts as the exit button.
        when (buttonId) {
            // Play again, run after the game-end interstitial.
            0 -> ViewAnimations.animateClick(activity.resultPopup!!.positiveButton, activity, PopupAction(activity, 2))
            1 -> ViewAnimations.animateClick(activity.resultPopup!!.positiveButton, activity, PopupTask(activity, 1))
            // The negative result button returns home, after the interstitial.
            2 -> ViewAnimations.animateClick(activity.resultPopup!!.negativeButton, activity, PopupCallback(activity, 1))
            3 -> ViewAnimations.animateClick(activity.resultPopup!!.negativeButton, activity, PopupTask(activity, 2))
            // Both the close button and the negative button of the exit popup use PopupCallback,
            // but kind 2 only closes the popup while kind 3 leaves the game.
            4 -> ViewAnimations.animateClick(activity.exitPopup!!.closeButton, activity, PopupCallback(activity, 2))
            5 -> ViewAnimations.animateClick(activity.exitPopup!!.positiveButton, activity, PopupAction(activity, 3))
            6 -> ViewAnimations.animateClick(activity.exitPopup!!.neutralButton, activity, PopupTask(activity, 3))
            7 -> ViewAnimations.animateClick(activity.exitPopup!!.negativeButton, activity, PopupCallback(activity, 3))
            // Id 8 acts at once without a press animation. When the exit popup is not shown, it
            // hides the popup, leaves the game and logs the close event; otherwise it only closes
            // the exit popup.
            8 -> {
                if (!activity.isExitPopupShown) {
                    activity.hidePopup()
                    activity.leaveGame(activity.gameState)
                    val analytics = Analytics.instance
                    analytics.logEvent("SinglePlayerCloseClicked", "SinglePlayerCloseClicked", "SinglePlayerCloseClicked", "SinglePlayerCloseClicked")
                } else {
                    activity.closePopup(activity.exitPopup!!)
                }
            }
            9 -> ViewAnimations.animateClick(activity.requireBinding().menuButton, activity, PopupAction(activity, 0))
            10 -> ViewAnimations.animateClick(activity.requireBinding().helpButton, activity, PopupTask(activity, 0))
            11 -> ViewAnimations.animateClick(activity.requireBinding().settingsButton, activity, PopupCallback(activity, 0))
            else -> ViewAnimations.animateClick(activity.requireBinding().exitButton, activity, PopupAction(activity, 1))
        }
    }
}

/**
 * Actions of the game-against-the-computer screen run after a button's press animation, by [kind]:
 * 0 the menu (exit popup), 1 the exit button (back), 2 play again (after the game-end
 * interstitial), 3 keep the game and leave.
 */
class PopupAction(private val activity: SinglePlayerGamePlayActivity, private val kind: Int) : Runnable {
    /**
     * Only kinds 0 to 2 are matched explicitly; any other kind saves and exits.
     */
    override fun run() {
        when (kind) {
            0 -> activity.showExitPopup()
            1 -> activity.backPressed()
            2 -> activity.handlePopupAction(activity.actionPlayAgainAfterAd)
            else -> activity.saveAndExit()
        }
    }
}

/** 0 the rules, 1 play again, 2 view the board (close the popup), 3 restart. */
class PopupTask(private val activity: SinglePlayerGamePlayActivity, private val kind: Int) : Runnable {
    override fun run() {
        // Kinds 1 and 3 both restart the game, from different buttons.
        when (kind) {
            0 -> activity.showRules()
            1 -> activity.restartGame()
            2 -> activity.hidePopup()
            else -> activity.restartGame()
        }
    }
}

/** 0 sound on/off, 1 home (after the game-end interstitial), 2 close the exit popup, 3 leave (resign) the game. */
class PopupCallback(private val activity: SinglePlayerGamePlayActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> activity.toggleSound()
            1 -> activity.handlePopupAction(activity.actionExitAfterAd)
            // When no exit popup exists, it falls back to hiding whatever popup is shown.
            2 -> activity.exitPopup?.let { activity.closePopup(it) } ?: activity.hidePopup()
            else -> activity.leaveGame(activity.gameState)
        }
    }
}
