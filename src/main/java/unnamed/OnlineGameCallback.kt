/*
 * Handles the online game screen's popup buttons, either as a Callback through call or as a click
 * listener whose onClick forwards to call. The chosen branch hides the popup, navigates back,
 * leaves or closes the game, or shows the result for review, and most branches also log analytics
 * events. Leaving a running game also reports a first-time variant and the move count.
 */
package unnamed

import android.view.View
import com.selrivio.bead12.model.Callback
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity

/**
 * Popup callbacks of the online game screen; [kind] selects which one runs:
 * 0 declines a draw, 1 goes back, 2 leaves the running game, 3 closes the game,
 * any other value opens the review.
 */
class OnlineGameCallback(val activity: OnlineGamePlayActivity, val kind: Int) : Callback, View.OnClickListener {
    /** As a button's click listener the callback runs on the click. */
    override fun onClick(v: View) {
        call()
    }

    /**
     * The arguments are ignored; only kind decides what happens.
     */
    override fun call(vararg args: Any?) {
        activity.run {
            when (kind) {
                0 -> {
                    activity.hidePopup()
                    Analytics.logEvent(
                        "askDrawPopupNo",
                        "Draw",
                        "askDrawPopupNo",
                        "askDrawPopupNo"
                    )
                }
                1 -> {
                    activity.onBackPressed()
                }
                2 -> {
                    // The variant is read once and its key is used in both LeftInMiddle events
                    // below, after the game has been torn down.
                    val res = activity.gameVariant
                    activity.hidePopup()
                    // Board and gamePlayManager may be null; the safe calls skip just that step,
                    // and the activity is still finished and the events still logged.
                    activity.board?.finishGame()
                    activity.gamePlayManager?.leaveGame()
                    activity.finish()
                    Analytics.logEvent(
                        "OnlineResult",
                        "OnlineResult",
                        "OnlineResult_LeftInMiddle",
                        StringUtils.format("LeftInMiddle", res.key())
                    )
                    Analytics.trackAction(
                        "OnlineResult_LeftInMiddle",
                        "OnlineResult_LeftInMiddle",
                        "OnlineResult_LeftInMiddle"
                    )

                    // The FirstOnlineResult pair is sent only while getBoolean returns false for
                    // this key, and putFlag then records the key before this block exits.
                    if (!PreferenceStore.getBoolean(
                            activity,
                            "FIRSTTIME_ONLINEPLAYER_RESULT"
                        )
                    ) {
                        Analytics.logEvent(
                            "FirstOnlineResult",
                            "FirstOnlineResult",
                            "FirstOnlineResult_LeftInMiddle",
                            StringUtils.format("LeftInMiddle", res.key())
                        )
                        Analytics.trackAction(
                            "FirstOnlineResult_LeftInMiddle",
                            "FirstOnlineResult_LeftInMiddle",
                            "FirstOnlineResult_LeftInMiddle"
                        )
                        PreferenceStore.putFlag(activity, "FIRSTTIME_ONLINEPLAYER_RESULT")
                    }

                    // The two counters are summed before formatting, e.g. 12 and 3 give 15, which
                    // is passed with the MoveCount_num_ prefix.
                    Analytics.logEvent(
                        "MoveCount",
                        "MoveCount",
                        "MoveCount",
                        StringUtils.prefixed(activity.numberDid + activity.numM, "MoveCount_num_")
                    )
                }
                3 -> {
                    // Hides the popup and logs before finishing the screen, so the event is sent
                    // while the activity is still running.
                    activity.hidePopup()
                    Analytics.logEvent(
                        "OnlineGameCloseClicked",
                        "OnlineGameCloseClicked",
                        "OnlineGameCloseClicked",
                        "OnlineGameCloseClicked"
                    )
                    activity.finish()
                }
                else -> {
                    // Against a bot, this branch does nothing at all, so no result, event or retry
                    // happens.
                    if (!activity.isOpponentBot) {
                        activity.showGameResult()
                        Analytics.logEvent(
                            "OnlineGameReviewClicked",
                            "OnlineGameReviewClicked",
                            "OnlineGameReviewClicked",
                            "OnlineGameReviewClicked"
                        )
                        // Runs only after the result is shown and the review event is logged.
                        activity.scheduleDrawRetry()
                    }
                }
            }
        }
    }
}
