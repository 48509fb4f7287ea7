/*
 * Renders an activity's decor view into an ARGB bitmap and saves it as a PNG in dir. Before
 * drawing, it runs pending main-looper work, and it lays out a view that was never sized at a
 * fixed 1080×1920.
 */
package com.selrivio.bead12

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/** Draws an activity's decor view into a Bitmap and writes it as PNG (needs @GraphicsMode(NATIVE)). */
object Screenshots {
    /**
     * A relative default is resolved against the working directory of the test JVM.
     */
    val dir: File = File(System.getProperty("screenshot.dir") ?: "target/screenshots")

    fun capture(activity: Activity, name: String): File {
        // Runs pending posts and layout first, so the picture shows the settled screen.
        ShadowLooper.idleMainLooper()
        val root: View = activity.window.decorView
        // A view never laid out has zero size, and createBitmap rejects zero dimensions, so it is
        // measured and laid out here first.
        if (root.width == 0 || root.height == 0) {
            root.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return write(bitmap, name)
    }

    fun write(bitmap: Bitmap, name: String): File {
        // mkdirs has no effect when the directory exists; a file with the same name is
        // overwritten.
        dir.mkdirs()
        val file = File(dir, "$name.png")
        // PNG is lossless, so the quality argument has no effect; use closes the stream even if
        // compress fails.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
        return file
    }
}
