/*
 * Writes log lines to Logcat at error level and forwards exceptions to the client callback, if one
 * is registered.
 */
package com.selrivio.inappmarket.utils

import android.util.Log
import com.selrivio.SelriVioSDK

internal object IAMLoggingHelper {

    fun log(tag: String?, message: String) {
        Log.e(tag, message)
    }

    /**
     * The message is wrapped in a new Exception so that callers holding only text can report it.
     */
    fun logException(tag: String, e: String?) {
        SelriVioSDK.getInstance().getClientCallback()?.logException(tag, Exception(e))
    }

    fun logException(tag: String, e: Exception) {
        SelriVioSDK.getInstance().getClientCallback()?.logException(tag, e)
    }
}
