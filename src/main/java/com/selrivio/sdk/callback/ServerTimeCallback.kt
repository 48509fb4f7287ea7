/*
 * Receives the server time as a Long, or failure.
 */
package com.selrivio.sdk.callback

interface ServerTimeCallback : Callback {
    fun onSuccess(serverTime: Long)
    fun onFailed()
}
