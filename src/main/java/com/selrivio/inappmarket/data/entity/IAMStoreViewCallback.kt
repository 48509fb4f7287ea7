/*
 * Store screen hooks. iamClose and iamShowGemsTab do nothing by default, so implementers need only
 * override the other four.
 */
package com.selrivio.inappmarket.data.entity

interface IAMStoreViewCallback {
    fun notPermanentUser(product: IAMProduct)
    fun handleNoNetwork()
    fun iamClose() {}
    fun iamShowGemsTab() {}
    fun iamShowRewardAd(rewardAdCallback: IAMRewardAdRequestCallback)
    fun iamLoadRewardAd()
}
