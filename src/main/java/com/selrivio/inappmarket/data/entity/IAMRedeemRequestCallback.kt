/*
 * Redeem counterpart of the purchase callback, with the same activity and active checks but no
 * reward-ad hook.
 */
package com.selrivio.inappmarket.data.entity

import android.app.Activity

internal interface IAMRedeemRequestCallback {
    fun requestingActivity(): Activity
    fun isActiveRequest(): Boolean
    fun onRedeemRequestFailed(error: IAMTransactionRequestError)
    fun onRedeemRequestFinished()
}
