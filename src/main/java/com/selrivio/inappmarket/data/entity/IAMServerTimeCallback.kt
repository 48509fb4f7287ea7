package com.selrivio.inappmarket.data.entity

/**
 * Delivers server time; onFail carries no reason.
 */
internal interface IAMServerTimeCallback {
    fun onSuccess(serverTime: Long)
    fun onFail()
}
