package unnamed

/** A screen that shows whether a rewarded ad is ready (e.g. on its watch-ad button). */
interface RewardAdStateListener {
    fun rewardAdStateChanged(ready: Boolean)
}
