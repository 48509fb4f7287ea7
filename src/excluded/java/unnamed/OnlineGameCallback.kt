package unnamed

import com.selrivio.bead12.model.Callback
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity

/**
 * Popup callbacks of the online game screen; [kind] selects which one runs:
 * 0 declines a draw, 1 goes back, 2 leaves the running game, 3 closes the game,
 * any other value opens the review.
 */
class OnlineGameCallback(val activity: OnlineGamePlayActivity, val kind: Int) : Callback {
    override fun call(vararg args: Any?) {
        activity.run {
            when (kind) {
                0 -> {
                    activity.hidePopup()
                    AnalyticsHelper.logEvent(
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
                    // The variant is read before the game is torn down so its key can still be
                    // logged afterwards.
                    val res = activity.gameVariant
                    activity.hidePopup()
                    // The board is finished before the online game is left, then the screen closes
                    // for this game id.
                    activity.board.finishGame()
                    // leaveGame is skipped when there is no game play manager.
                    activity.gamePlayManager?.leaveGame()
                    activity.finishOnline(activity.gameId)
                    AnalyticsHelper.logEvent(
                        "OnlineResult",
                        "OnlineResult",
                        "OnlineResult_LeftInMiddle",
                        AppSessionUtils.format("LeftInMiddle", res.key())
                    )
                    AnalyticsHelper.logEventOnly(
                        "OnlineResult_LeftInMiddle",
                        "OnlineResult_LeftInMiddle",
                        "OnlineResult_LeftInMiddle"
                    )

                    // The first-result events fire once per install: the flag is set right after,
                    // so later exits skip this block.
                    if (!AnalyticsHelper.isFlagSet(
                            activity,
                            "FIRSTTIME_ONLINEPLAYER_RESULT"
                        )
                    ) {
                        AnalyticsHelper.logEvent(
                            "FirstOnlineResult",
                            "FirstOnlineResult",
                            "FirstOnlineResult_LeftInMiddle",
                            AppSessionUtils.format("LeftInMiddle", res.key())
                        )
                        AnalyticsHelper.logEventOnly(
                            "FirstOnlineResult_LeftInMiddle",
                            "FirstOnlineResult_LeftInMiddle",
                            "FirstOnlineResult_LeftInMiddle"
                        )
                        AnalyticsHelper.setFlag(activity, "FIRSTTIME_ONLINEPLAYER_RESULT")
                    }

                    // The logged move count is the sum of draw button showings and moves sent.
                    AnalyticsHelper.logEvent(
                        "MoveCount",
                        "MoveCount",
                        "MoveCount",
                        AppSessionUtils.formatCount(activity.drawButtonShownCount + activity.moveSentCount, "MoveCount_num_")
                    )
                }
                3 -> {
                    activity.hidePopup()
                    AnalyticsHelper.logEvent(
                        "OnlineGameCloseClicked",
                        "OnlineGameCloseClicked",
                        "OnlineGameCloseClicked",
                        "OnlineGameCloseClicked"
                    )
                    // Logging comes first so the close event is recorded before the screen
                    // finishes.
                    activity.finishOnline(activity.gameId)
                }
                else -> {
                    // Against a bot the review does nothing: no result, event or draw retry.
                    if (!activity.isOpponentBot) {
                        activity.showResult(activity.resultPopupBinding)
                        AnalyticsHelper.logEvent(
                            "OnlineGameReviewClicked",
                            "OnlineGameReviewClicked",
                            "OnlineGameReviewClicked",
                            "OnlineGameReviewClicked"
                        )
                        activity.scheduleDrawRetry()
                    }
                }
            }
        }
    }
}
