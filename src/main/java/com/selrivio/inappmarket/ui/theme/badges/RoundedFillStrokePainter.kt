/*
 * Paints a rounded rectangle fill, then an outline with the same corner radius over it. The fill
 * is drawn first so the stroke stays visible.
 */
package com.selrivio.inappmarket.ui.theme.badges

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter

internal class RoundedFillStrokePainter(
    private val fill: Color,
    private val strokeColor: Color,
    private val strokeWidthPx: Float,
    private val cornerRadiusPx: Float,
) : Painter() {
    /**
     * With no intrinsic size, drawing follows the bounds the layout provides.
     */
    override val intrinsicSize: Size = Size.Unspecified

    override fun DrawScope.onDraw() {
        // The fill and the stroke share one CornerRadius, which is circular because x and y are
        // equal.
        val corner = CornerRadius(cornerRadiusPx)
        drawRoundRect(
            color = fill,
            size = size,
            cornerRadius = corner,
        )
        // Inset the stroke by half its width so it stays inside the bounds
        val inset = strokeWidthPx / 2f
        // copy keeps the Size but reduces width and height by the whole stroke width, so the inset
        // applies on both sides. For a 100x40 area with a 2 px stroke, the path is 98x38 at (1,1).
        drawRoundRect(
            color = strokeColor,
            topLeft = Offset(inset, inset),
            size = size.copy(
                width = size.width - strokeWidthPx,
                height = size.height - strokeWidthPx,
            ),
            cornerRadius = corner,
            style = Stroke(width = strokeWidthPx),
        )
    }
}
