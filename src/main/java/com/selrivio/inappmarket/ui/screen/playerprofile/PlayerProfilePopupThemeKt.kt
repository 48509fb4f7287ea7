/*
 * Provides the active popup theme through a composition local and holds shared drawing helpers: a
 * single-line CTA label in the app's semibold style, and a plus glyph drawn on a square Canvas as
 * two rounded strokes.
 */
@file:JvmName("PlayerProfilePopupThemeKt")

package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * Being static, a change to the provided theme recomposes the whole provided subtree, not only the
 * readers.
 */
val LocalPlayerProfilePopupTheme =
    staticCompositionLocalOf<PlayerProfilePopupTheme> { ClientPlayerProfilePopupTheme }

@Composable
internal fun CtaLabel(text: String, contentColor: Color) {
    // maxLines = 1 keeps long labels on one line; the font size turns the text_16 dimension's
    // number into sp.
    Text(
        text = text,
        color = contentColor,
        style = SelriVioTheme.typography.mSemiBoldText.copy(
            fontSize = SelriVioTheme.dimension.text_16.value.sp,
        ),
        maxLines = 1,
    )
}

@Composable
internal fun PlusGlyph(color: Color, size: Dp) {
    // Modifier.size makes the canvas square, so width and height match inside drawPlusGlyph.
    Canvas(modifier = Modifier.size(size)) {
        drawPlusGlyph(color)
    }
}

// Draws a vertical and a horizontal bar crossing at the centre.
private fun DrawScope.drawPlusGlyph(color: Color) {
    val width = size.width
    val height = size.height
    // Example: at 20 px the thickness is 3.2, and the vertical bar runs from y 3.2 to 16.8 at x
    // 10; round caps add 1.6 at each end.
    val thickness = height * 0.16f
    drawLine(
        color = color,
        start = Offset(x = width * 0.5f, y = thickness),
        end = Offset(x = width * 0.5f, y = height * 0.84f),
        strokeWidth = thickness,
        cap = StrokeCap.Round,
    )
    // The horizontal bar mirrors the vertical one, inset by 16% of the width on each side.
    drawLine(
        color = color,
        start = Offset(x = width * 0.16f, y = height * 0.5f),
        end = Offset(x = width * 0.84f, y = height * 0.5f),
        strokeWidth = thickness,
        cap = StrokeCap.Round,
    )
}
