package unnamed

import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback

/**
 * Carries the rewarded unit's events to one watch-ad request. An ad that finishes loading after the
 * request is shown only if the request still wants it and the screen is still alive.
 */
class RewardAdListener(
    private val activity: GameRootActivity,
    private val callback: IAMRewardAdRequestCallback,
) {
    fun onLoaded() {
        if (callback.onRewardedAdLoaded(false) && !activity.isFinishing && !activity.isDestroyed) {
            activity.adManager.showRewardedAd(activity)
        }
    }

    fun onFailedToLoad() = callback.onRewardedAdFailedToLoad()

    fun onFailedToShow() = callback.onRewardedAdFailedToShow()

    fun onEarnedReward() = callback.onUserEarnedReward()

    fun onClosed() = callback.onRewardAdClosed()
}
