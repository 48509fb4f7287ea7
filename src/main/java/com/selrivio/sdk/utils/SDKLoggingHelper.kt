package com.selrivio.sdk.utils

import android.util.Log
import com.selrivio.SelriVioSDK

/**
 * SDK-side twin of IAMLoggingHelper: messages go to logcat, exceptions to logcat and to the host
 * app's ClientCallback.logException.
 */
object SDKLoggingHelper {

    @JvmStatic
    fun log(tag: String?, message: String) {
        // Logs at error level whatever the message's severity.
        Log.e(tag, message)
    }

    @JvmStatic
    fun logException(tag: String?, e: Throwable?) {
        val exception = e as? Exception ?: Exception(e)
        Log.e(tag, "", exception)
        // Before the SDK is set up there is no client callback to report to; logcat has it.
        val callback = try {
            SelriVioSDK.getInstance().getClientCallback()
        } catch (notReady: UninitializedPropertyAccessException) {
            null
        }
        callback?.logException(tag, exception)
    }
}
