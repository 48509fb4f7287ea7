/*
 * Paints a single rounded rectangle in one color that fills the whole drawing area.
 */
package com.selrivio.inappmarket.ui.theme.badges

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

internal class RoundedFillPainter(
    private val fill: Color,
    private val cornerRadiusPx: Float,
) : Painter() {
    /**
     * With no intrinsic size, the rectangle stretches to the bounds the layout supplies.
     */
    override val intrinsicSize: Size = Size.Unspecified

    override fun DrawScope.onDraw() {
        // A CornerRadius built from one value uses it for both x and y, which gives circular
        // corners.
        drawRoundRect(
            color = fill,
            size = size,
            cornerRadius = CornerRadius(cornerRadiusPx),
        )
    }
}
