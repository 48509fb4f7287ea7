/*
 * Lets a purchase flow get the requesting Activity, check that the request is still active, report
 * failure or completion, and show a rewarded ad.
 */
package com.selrivio.inappmarket.data.entity

import android.app.Activity

internal interface IAMPurchaseRequestCallback {
    fun requestingActivity(): Activity
    fun isActiveRequest(): Boolean
    fun onPurchaseRequestFailed(error: IAMTransactionRequestError)
    fun onPurchaseRequestFinished()
    fun showRewardAd(rewardAdCallback: IAMRewardAdRequestCallback)
}
