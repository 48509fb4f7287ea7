package unnamed

import android.view.View

import com.selrivio.bead12.view.activity.MultiPlayerGamePlayActivity

/**
 * actionId picks both the view and the action run on click. Ids 7 and 9 share a view but run
 * different actions. Any id outside 0 to 9 falls to the last branch.
 */
class MultiPlayerClickListener(
    val activity: MultiPlayerGamePlayActivity,
    val actionId: Int
): View.OnClickListener {

    override fun onClick(v: View?) {
        when(actionId) {
            0 -> {
                ViewActions.perform(activity.binding.emojiView, activity, MultiPlayerClickAction(activity, 0))
            }
            1 -> {
                ViewActions.perform(activity.popupViews.taptosendAck, activity, MultiPlayerClickAction(activity, 2))
            }
            2 -> ViewActions.perform(activity.popupViews.taptoGoBackAck, activity, MultiPlayerViewAction(activity, 2))
            3 -> {
                ViewActions.perform(activity.popupViews.emojiFourView, activity, MultiPlayerPanelAction(activity, 2))
            }
            4 -> {
                ViewActions.perform(activity.popupViews.emojiThreeView, activity, MultiPlayerClickAction(activity, 3))
            }
            5 -> {
                // Before the match ends, this shows the bumble popup and logs the event. After the
                // match ends, it closes the game at once.
                if (!activity.isMatchCompleted) {
                    activity.hidePopup()
                    activity.initBumblePopUp(
                        activity.mBumblePopViewHolder
                    )
                    FirebaseUtil.logAnalyticsEvent(
                        "MultiPlayerCloseClicked",
                        "MultiPlayerCloseClicked",
                        "MultiPlayerCloseClicked",
                        "MultiPlayerCloseClicked"
                    )
                } else {
                    activity.closeThisGame(activity.popupViews)
                }
            }
            6 -> {
                ViewActions.perform(activity.binding.emojiButton, activity, MultiPlayerViewAction(activity, 0))
            }
            7 -> {
                ViewActions.perform(activity.gameViews.taptoGoBackAck, activity, MultiPlayerViewAction(activity, 1))
            }
            9 -> {
                ViewActions.perform(activity.gameViews.taptoGoBackAck, activity, MultiPlayerPanelAction(activity, 0))
            }
            8 -> {
                ViewActions.perform(activity.gameViews.emojiThreeView, activity, MultiPlayerPanelAction(activity, 1))
            }
            else ->  {
                ViewActions.perform(activity.gameViews.emojiThreeView, activity, MultiPlayerClickAction(activity, 1))
            }
        }
    }
}
