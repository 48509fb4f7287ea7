/*
 * Fills its whole draw area with one color and reports no intrinsic size, so its bounds come
 * entirely from the layout it is placed in.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

private class SolidColorPainter(private val color: Color) : Painter() {
    override val intrinsicSize: Size get() = Size.Unspecified
    override fun DrawScope.onDraw() {
        // A zero or negative width or height skips drawing.
        if (size.width <= 0f || size.height <= 0f) return
        drawRect(color = color, size = size)
    }
}
