package unnamed

import android.content.Intent
import com.selrivio.bead12.model.Callback
import com.selrivio.bead12.view.activity.HomeActivity
import com.selrivio.bead12.view.activity.MultiPlayerGamePlayActivity
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity
import com.selrivio.bead12.view.activity.SinglePlayerGamePlayActivity

/**
 * Type selects which role this holder plays. The same size and data fields mean different things
 * per role, so a method only works on an instance built for its role.
 *
 * Only the app's roles (a screen's click callback) are here; the holder's library roles (dialog
 * builder, codec list, caches, JSON reader) are not part of this build (the whole file is kept in
 * src/excluded/java/unnamed/StateHolder.kt).
 */
class StateHolder : Callback {
    override fun call(vararg args: Any?) {
        when (type) {
            // Type 4 resumes a saved game from the home screen. Size 2 opens multiplayer and size
            // 1 opens single player. Any other size only hides the popup.
            4 -> {
                val activity = data as HomeActivity
                val analytics = Analytics.instance
                activity.hidePopup()
                when (this.size) {
                    2 -> {
                        val intent = Intent(activity, MultiPlayerGamePlayActivity::class.java)
                        intent.putExtra("Resume_game", true)
                        activity.startActivity(intent)
                        analytics.trackEvent("MultiPlayerResumeClick", "MultiPlayerResumeClick", "MultiPlayerResumeClick", "MultiPlayerResumeClick")
                    }
                    1 -> {
                        val intent = Intent(activity, SinglePlayerGamePlayActivity::class.java)
                        intent.putExtra("Resume_game", true)
                        activity.startActivity(intent)
                        analytics.trackAction("SinglePlayerResumeClick", "SinglePlayerResumeClick", "SinglePlayerResumeClick")
                        analytics.trackEvent("SinglePlayerResumeClick", "SinglePlayerResumeClick", "SinglePlayerResumeClick", "SinglePlayerResumeClick")
                    }
                }
            }
            else -> {
                val activity = data as OnlineGamePlayActivity
                activity.hidePopup()
                val analytics = Analytics.instance
                // The size is appended to the label so replays can be told apart per value in
                // analytics.
                analytics.trackEvent("OnlineGamePlayAgainClicked", "OnlineGamePlayAgainClicked", "OnlineGamePlayAgainClicked_${size}", "OnlineGamePlayAgainClicked_${size}")
                // Play again, after the end-of-game interstitial when one is due.
                activity.handlePopupAction(activity.actionPlayAgainAfterAd)
            }
        }
    }

    var type = 0
    var size = 0
    var data: Any? = null


    constructor(errorDelay: Int, resultCount: Int, callback: Any?) {
        type = resultCount
        this.data = callback
        this.size = errorDelay
    }
}
