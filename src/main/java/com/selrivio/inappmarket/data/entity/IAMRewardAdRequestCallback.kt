/*
 * Receives each stage of a rewarded-ad request; onRewardedAdLoaded is told whether the ad was
 * already loaded and returns a Boolean.
 */
package com.selrivio.inappmarket.data.entity

interface IAMRewardAdRequestCallback {
  fun rewardVideoLoadRequested()
  fun rewardVideoLoading()
  fun onRewardedAdLoaded(alreadyLoaded: Boolean): Boolean
  fun onRewardedAdFailedToLoad()
  fun onRewardAdClosed()
  fun onRewardedAdFailedToShow()
  fun onUserEarnedReward()
}
