/*
 * Saves bitmaps into the app's private files directory and checks whether they exist. Both methods
 * use the flat name "<folder>_<fileName without slashes>", which IAMImageUtils also rebuilds when
 * loading from disk.
 */
package com.selrivio.inappmarket.utils

import android.content.Context
import android.graphics.Bitmap
import com.selrivio.SelriVioSDK
import java.io.File
import java.io.FileOutputStream

internal object IAMStorageUtils {
    /**
     * Save the file bitmap to app internal memory
     *
     * @param bitmap the bitmap image to save
     */
    fun saveToInternalStorage(
        bitmap: Bitmap?,
        fileName: String,
        folder: String
    ) {
        val context = SelriVioSDK.getInstance().getAppContext()
        // Remove / from images only to be used as filepaths
        var imageFilepath = fileName
        // For example, "promo/banner.png" becomes "promobanner.png", so the result is always a
        // single file directly in filesDir.
        if (imageFilepath.contains("/")) {
            imageFilepath = fileName.replace("/", "")
        }
        try {
            val storedFileName = "${folder}_$imageFilepath"
            // A null bitmap leads to a silent return without writing anything.
            if (context.filesDir != null && bitmap != null) {
                // MODE_PRIVATE overwrites any existing file of the same name.
                val fos: FileOutputStream = context.openFileOutput(storedFileName, Context.MODE_PRIVATE)
                // The extension is the text after the first dot of the stored name:
                // "iap_product_images_a.png" gives "png". Anything else is written as JPEG at
                // quality 100.
                val extension = storedFileName.substring(storedFileName.indexOf(".", 0) + 1)
                if (extension.equals("png", ignoreCase = true)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                }
                fos.close()
            }
        } catch (e: Exception) {
            // Errors are only logged, so callers cannot tell that the save failed.
            IAMLoggingHelper.logException("IAMNetworkUtils", e)
        }
    }

    fun isFileExist(fileName: String?, folder: String): Boolean {
        return try {
            if (fileName == null) {
                false
            } else {
                val context = SelriVioSDK.getInstance().getAppContext()
                var imageFilepath = fileName
                // Remove all slashes, the same way saveToInternalStorage does
                if (imageFilepath.contains("/")) {
                    imageFilepath = imageFilepath.replace("/", "")
                }
                // Any exception here, such as a missing context, is caught below and reported as
                // false.
                File(context!!.filesDir.path, "${folder}_$imageFilepath").exists()
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException("IAMStorageUtils", e)
            false
        }
    }
}
