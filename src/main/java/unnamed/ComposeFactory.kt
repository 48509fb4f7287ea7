/*
 * Bridges Java theme code to Compose drawing. Java passes colours as Long (the bits of
 * Color.value) and sizes as Float. This object rebuilds Color and Dp values from those before
 * building painters and modifiers. The two private painters report no intrinsic size, so they fill
 * whatever bounds the caller gives them.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/**
 * Painters and modifiers built from plain values, for Java theme code (Compose colours and dps
 * are value classes Java cannot build). Colours are passed packed, as Color.value; sizes of
 * modifiers in dp, of painters in pixels.
 */
object ComposeFactory {

    /**
     * Transparent in packed form; ComposeHelper.painterResource uses it for its empty fallback
     * painter.
     */
    @JvmField
    val TRANSPARENT: Long = Color.Transparent.value.toLong()

    /** Packs an ARGB colour (0xAARRGGBB) as Compose stores it. */
    @JvmStatic
    fun fromArgb(argb: Long): Long = Color(argb).value.toLong()

    @JvmStatic
    fun solidColorPainter(color: Long): Painter = ColorPainter(color(color))

    /** Top-to-bottom gradient over whatever size it is drawn at (it has no size of its own). */
    @JvmStatic
    fun gradientPainter(startColor: Long, endColor: Long): Painter =
        FillPainter(Brush.verticalGradient(listOf(color(startColor), color(endColor))))

    /** A rounded rectangle filled with [fillColor] and outlined with [borderColor]. */
    @JvmStatic
    fun borderPainter(fillColor: Long, borderColor: Long, borderWidthPx: Float, cornerRadiusPx: Float): Painter =
        BorderPainter(color(fillColor), color(borderColor), borderWidthPx, cornerRadiusPx)

    /** A card: rounded corners, background, and a border when [borderWidthDp] is above 0. */
    @JvmStatic
    fun card(backgroundColor: Long, borderColor: Long, borderWidthDp: Float, cornerRadiusDp: Float): Modifier {
        val shape = RoundedCornerShape(cornerRadiusDp.dp)
        // Clipping before the background means later content in the chain is cut to the same
        // rounded shape.
        val card = Modifier.clip(shape).background(color(backgroundColor), shape)
        // Only a positive width adds a border; zero or less gives the plain card.
        return if (borderWidthDp > 0f) card.border(borderWidthDp.dp, color(borderColor), shape) else card
    }

    /** A square-cornered background with a border. */
    @JvmStatic
    fun backgroundWithBorder(backgroundColor: Long, borderColor: Long, borderWidthDp: Float): Modifier =
        Modifier.background(color(backgroundColor), RectangleShape)
            .border(borderWidthDp.dp, color(borderColor), RectangleShape)

    /**
     * toLong and toULong keep all 64 bits, so values from fromArgb or TRANSPARENT turn back into
     * exactly the same Color.
     */
    private fun color(packed: Long) = Color(packed.toULong())

    private class FillPainter(private val brush: Brush) : Painter() {
        // With an unspecified size, the painter has no size of its own and takes the layout's
        // bounds.
        override val intrinsicSize: Size get() = Size.Unspecified

        override fun DrawScope.onDraw() = drawRect(brush)
    }

    private class BorderPainter(
        private val fill: Color,
        private val border: Color,
        private val borderWidthPx: Float,
        private val cornerRadiusPx: Float,
    ) : Painter() {
        override val intrinsicSize: Size get() = Size.Unspecified

        override fun DrawScope.onDraw() {
            val radius = CornerRadius(cornerRadiusPx)
            // The fill is drawn first so the border stroke lies on top of it.
            drawRoundRect(fill, cornerRadius = radius)
            if (borderWidthPx > 0f) {
                // A stroke is centred on its path. Insetting by half the width and shrinking by
                // the whole width keeps the outer edge inside the bounds. Width 4 on 100x60 draws
                // a 96x56 rect at (2,2), whose stroke spans 0 to 100 across.
                val inset = borderWidthPx / 2
                drawRoundRect(
                    border,
                    topLeft = Offset(inset, inset),
                    size = Size(size.width - borderWidthPx, size.height - borderWidthPx),
                    cornerRadius = radius,
                    style = Stroke(borderWidthPx),
                )
            }
        }
    }
}
