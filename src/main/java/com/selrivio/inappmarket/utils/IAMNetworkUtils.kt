/*
 * Downloads an image over HTTP with OkHttp, decodes it to a Bitmap and hands it to IAMStorageUtils
 * for saving. The result is reported as a Boolean, and errors are logged rather than thrown.
 */
package com.selrivio.inappmarket.utils

import android.graphics.BitmapFactory
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import java.util.concurrent.TimeUnit

internal object IAMNetworkUtils {
    private const val TIMEOUT_CONNECTION = 60000

    /**
     * A new client is built for each download, with 60-second connect, read and write timeouts.
     */
    private fun getOkHttpInstance(): OkHttpClient {
        return OkHttpClient().apply {
            setConnectTimeout(TIMEOUT_CONNECTION.toLong(), TimeUnit.MILLISECONDS)
            setReadTimeout(TIMEOUT_CONNECTION.toLong(), TimeUnit.MILLISECONDS)
            setWriteTimeout(TIMEOUT_CONNECTION.toLong(), TimeUnit.MILLISECONDS)
        }
    }

    fun downloadImage(urlString: String, fileName: String, folder: String): Boolean {
        var response: Response? = null
        try {
            val request = Request.Builder()
                .url(urlString)
                .build()

            response = getOkHttpInstance().newCall(request).execute()

            // Only status 200 proceeds. Any other code, such as 304 or 500, returns false and
            // writes nothing.
            val statusCode = response?.code() ?: 404
            if (statusCode == 200) {
                val bmOptions = BitmapFactory.Options()
                bmOptions.inDither = false
                bmOptions.inPurgeable = true
                bmOptions.inInputShareable = true
                bmOptions.inMutable = true
                val imageStream = response!!.body().byteStream()
                // decodeStream returns null for a body it cannot decode. saveToInternalStorage
                // then writes nothing, yet true is still returned, so true means only that a 200
                // was received.
                val bitmap = BitmapFactory.decodeStream(imageStream, null, bmOptions)
                IAMStorageUtils.saveToInternalStorage(bitmap, fileName, folder)
                return true
            }
            return false
        } catch (e: Exception) {
            // Malformed URLs, timeouts and IO errors all end up here and yield false.
            IAMLoggingHelper.logException("IAMNetworkUtils", e)
            return false
        } finally {
            // always release the response body
            try {
                response?.body()?.close()
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMNetworkUtils", e)
            }
        }
    }
}
