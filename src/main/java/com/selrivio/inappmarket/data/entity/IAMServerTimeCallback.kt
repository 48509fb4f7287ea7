/*
 * Reports a server time fetch: the time on success, or a bare failure carrying no detail.
 */
package com.selrivio.inappmarket.data.entity

interface IAMServerTimeCallback {
    fun onSuccess(serverTime: Long)
    fun onFail()
}
