/*
 * Renders a laid-out view into a bitmap, optionally cuts it to a vertical band, writes it as a PNG
 * into one fixed cache file and returns a FileProvider content Uri for sharing. Both public
 * overloads take the same path: captureView draws the view, a crop is chosen, saveBitmapToCache
 * writes and wraps the file, then the bitmaps are recycled. One overload finds its band from child
 * views by id, the other from window Y coordinates. Every call overwrites the same file, and any
 * exception is logged and turned into null.
 */
package com.selrivio.badges.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import java.io.File
import java.io.FileOutputStream

object BadgeShareImageHelper {

    private const val SHARE_DIR = "badge_share"
    private const val SHARE_FILE = "badge_share.png"
    private const val AUTHORITY_SUFFIX = ".badge.share.provider"

    private fun captureView(view: View): Bitmap? {
        // A view that has not been laid out yet gives null here, because createBitmap rejects zero
        // sizes.
        if (view.width == 0 || view.height == 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun saveBitmapToCache(context: Context, bitmap: Bitmap): Uri {
        // The result of mkdirs is not checked; if the folder is missing, FileOutputStream throws
        // and the caller's catch returns null.
        val dir = File(context.cacheDir, SHARE_DIR).apply { if (!exists()) mkdirs() }
        val file = File(dir, SHARE_FILE)
        // The fixed file name means each share replaces the previous image.
        FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        return FileProvider.getUriForFile(
            context,
            context.packageName + AUTHORITY_SUFFIX,
            file
        )
    }

    /**
     * Captures [view] and crops it: the bottom aligns with [R.id.tv_badge_desc] bottom + padding,
     * the top with [R.id.ivtubeGradiant] when the view has no [R.id.tvToolbar].
     * With [viewsToHide], those views are hidden for capture only so none appear in the image.
     */
    fun captureViewUri(context: Context, view: View, viewsToHide: List<View> = emptyList()): Uri? {
        // This is declared outside the try so the catch can restore visibilities if an exception
        // is thrown after hiding.
        var savedVisibilities: Map<View, Int> = emptyMap()
        return try {
            savedVisibilities = viewsToHide.associateWith { it.visibility }
            // INVISIBLE keeps each view's space, so the positions of the views used for cropping
            // stay the same.
            viewsToHide.forEach { it.visibility = View.INVISIBLE }
            val captured = captureView(view)
            // Visibilities are restored before the null check below, so views reappear even when
            // the capture fails.
            savedVisibilities.forEach { (v, visibility) -> v.visibility = visibility }
            val full = captured ?: return null
            val descView = view.findViewById<View>(R.id.tv_badge_desc)
            val crop = if (descView != null && descView.bottom > 0) {
                val paddingPx = context.resources.getDimensionPixelSize(R.dimen.padding_16)
                // For example, with desc bottom 900, padding 48 and full height 1200, cropBottom
                // is 948; a gradient top of 200 then gives a band 748 tall.
                val cropBottom = (descView.bottom + paddingPx).coerceAtMost(full.height)
                val cropTop = when {
                    view.findViewById<View>(R.id.tvToolbar) != null -> 0
                    else -> {
                        val tubeGradient = view.findViewById<View>(R.id.ivtubeGradiant)
                        (tubeGradient?.top ?: 0).coerceAtLeast(0).coerceAtMost(cropBottom)
                    }
                }
                val height = (cropBottom - cropTop).coerceAtLeast(0)
                // A new bitmap is cut only when rows are actually removed; otherwise full is
                // reused.
                if (height > 0 && (cropTop > 0 || height < full.height)) {
                    Bitmap.createBitmap(full, 0, cropTop, full.width, height)
                } else {
                    full
                }
            } else {
                full
            }
            val uri = saveBitmapToCache(context, crop)
            // full is recycled separately only when a distinct crop exists, so one bitmap is never
            // recycled twice.
            if (crop != full) full.recycle()
            crop.recycle()
            uri
        } catch (e: Exception) {
            // This covers exceptions thrown between hiding and the restore above.
            savedVisibilities.forEach { (v, visibility) -> v.visibility = visibility }
            IAMLoggingHelper.logException("BadgeShareImageHelper", e)
            null
        }
    }

    /**
     * Captures only the region between window Y = [cropTopPx] and [cropBottomPx].
     */
    fun captureViewUri(context: Context, view: View, cropTopPx: Int, cropBottomPx: Int): Uri? {
        return try {
            val full = captureView(view) ?: return null
            val viewLocation = IntArray(2)
            view.getLocationInWindow(viewLocation)
            val viewScreenTop = viewLocation[1]
            // Converts window Y to view-local Y: with view top 150 and a range of 400 to 1000 on a
            // 1200 tall bitmap, rows 250 to 850 are kept.
            val cropTop = (cropTopPx - viewScreenTop).coerceAtLeast(0)
            val cropBottom = (cropBottomPx - viewScreenTop).coerceAtMost(full.height)
            val height = (cropBottom - cropTop).coerceAtLeast(0)
            // An empty or inverted range falls back to the whole image rather than failing.
            val crop = if (height <= 0 || (cropTop <= 0 && height >= full.height)) {
                full
            } else {
                Bitmap.createBitmap(full, 0, cropTop, full.width, height)
            }
            val uri = saveBitmapToCache(context, crop)
            if (crop != full) full.recycle()
            crop.recycle()
            uri
        } catch (e: Exception) {
            IAMLoggingHelper.logException("BadgeShareImageHelper", e)
            null
        }
    }
}
