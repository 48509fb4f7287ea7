package unnamed

import android.view.View

import com.selrivio.bead12.view.activity.MultiPlayerGamePlayActivity

/**
 * actionId picks both the view and the action run on click. The two-player screen has one emoji
 * taunt (emojiButton shows the emoji bubble emojiView, a tap on the bubble dismisses it) and the
 * exit popup; the ids of the taunt panel's acknowledgement and extra emoji views (1 to 4, 7 to 9
 * and any other id) dismiss the bubble. 5 closes: the exit popup before the match ends, the
 * screen after it.
 */
class MultiPlayerClickListener(
    val activity: MultiPlayerGamePlayActivity,
    val actionId: Int
): View.OnClickListener {

    override fun onClick(v: View?) {
        when(actionId) {
            5 -> {
                // Before the match ends, this shows the exit popup and logs the event. After the
                // match ends, it closes the game at once.
                if (!activity.isMatchCompleted) {
                    activity.hidePopup()
                    activity.showExitPopup()
                    Analytics.trackEvent(
                        "MultiPlayerCloseClicked",
                        "MultiPlayerCloseClicked",
                        "MultiPlayerCloseClicked",
                        "MultiPlayerCloseClicked"
                    )
                } else {
                    activity.closeThisGame(null)
                }
            }
            6 -> {
                ViewAnimations.animateClick(activity.binding.emojiButton, activity) {
                    activity.binding.emojiView.visibility = View.VISIBLE
                }
            }
            else ->  {
                ViewAnimations.animateClick(activity.binding.emojiView, activity) {
                    activity.binding.emojiView.visibility = View.GONE
                }
            }
        }
    }
}
