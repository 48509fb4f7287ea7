/*
 * Builds a Compose outline for a rounded rectangle with a triangular arrow pointing up from its
 * top edge. The body starts arrowHeight below the top, and the arrow tip touches y = 0. The tip
 * sits arrowEndInset from the end edge: from the right edge in left-to-right layouts and from the
 * left edge in right-to-left layouts. The corner radius and the arrow's base points are clamped so
 * that the corners and the arrow stay apart.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.min

private class BuddiesTooltipShape(
    private val arrowHeight: Dp,
    private val arrowWidth: Dp,
    private val arrowEndInset: Dp,
    private val cornerRadius: Dp
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val arrowHeightPx = with(density) { arrowHeight.toPx() }
        val arrowHalfWidthPx = with(density) { arrowWidth.toPx() / 2f }
        // Clamping to half the smaller of the width and the body height keeps opposite corners
        // from overlapping. For example, with size 200×60 and a 10 px arrow, the body is 50 px
        // tall, so a requested 32 px radius becomes 25 px.
        val resolvedCornerRadius = with(density) { cornerRadius.toPx() }
            .coerceAtMost(min(size.width, size.height - arrowHeightPx) / 2f)

        val arrowEndXPx = if (layoutDirection == LayoutDirection.Rtl) {
            with(density) { arrowEndInset.toPx() }
        } else {
            size.width - with(density) { arrowEndInset.toPx() }
        }

        val path = Path().apply {
            // The path starts where the top-left corner ends, on the body's top edge, and runs
            // clockwise.
            moveTo(resolvedCornerRadius, arrowHeightPx)
            // The base points cannot enter a corner curve, so an arrow near the edge gets a
            // narrower base. For example, with width 200, inset 12, arrow width 16 and radius 8,
            // the tip is at x = 188, and the right base point at 196 is cut to 192.
            lineTo(
                (arrowEndXPx - arrowHalfWidthPx).coerceAtLeast(resolvedCornerRadius),
                arrowHeightPx
            )
            lineTo(arrowEndXPx, 0f)
            lineTo(
                (arrowEndXPx + arrowHalfWidthPx).coerceAtMost(size.width - resolvedCornerRadius),
                arrowHeightPx
            )
            lineTo(size.width - resolvedCornerRadius, arrowHeightPx)
            // Each corner is a quadratic curve whose control point is the rectangle's own corner.
            quadraticTo(
                size.width,
                arrowHeightPx,
                size.width,
                arrowHeightPx + resolvedCornerRadius
            )
            lineTo(size.width, size.height - resolvedCornerRadius)
            quadraticTo(
                size.width,
                size.height,
                size.width - resolvedCornerRadius,
                size.height
            )
            lineTo(resolvedCornerRadius, size.height)
            quadraticTo(
                0f,
                size.height,
                0f,
                size.height - resolvedCornerRadius
            )
            lineTo(0f, arrowHeightPx + resolvedCornerRadius)
            quadraticTo(
                0f,
                arrowHeightPx,
                resolvedCornerRadius,
                arrowHeightPx
            )
            close()
        }

        return Outline.Generic(path)
    }
}
