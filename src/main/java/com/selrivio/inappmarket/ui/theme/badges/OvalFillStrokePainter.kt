/*
 * Draws an oval that fills its bounds, then an outline in a second color over it. The fill is
 * drawn first so the stroke paints on top.
 */
package com.selrivio.inappmarket.ui.theme.badges

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter

internal class OvalFillStrokePainter(
    private val fill: Color,
    private val strokeColor: Color,
    private val strokeWidthPx: Float,
) : Painter() {
    /**
     * With no intrinsic size, the oval takes whatever size the layout gives it.
     */
    override val intrinsicSize: Size = Size.Unspecified

    override fun DrawScope.onDraw() {
        drawOval(color = fill, size = size)
        // Inset the stroke by half its width so it stays inside the bounds
        val inset = strokeWidthPx / 2f
        // The size shrinks by the full stroke width so both sides stay inset. A 40x40 area with a
        // 2 px stroke traces an oval at (1,1) sized 38x38, so the stroke covers 0 to 40.
        drawOval(
            color = strokeColor,
            topLeft = Offset(inset, inset),
            size = Size(size.width - strokeWidthPx, size.height - strokeWidthPx),
            style = Stroke(width = strokeWidthPx),
        )
    }
}
