/*
 * Draws a filled circle with a white ring and a white check mark in a corner of the enclosing Box.
 * It scales and fades the badge in or out whenever selected changes. The enter spring has a
 * damping ratio of 0.5, so it overshoots and gives a small bounce, while the exit uses a plain
 * scale and fade. Because the check mark's coordinates are fractions of the canvas, the mark keeps
 * its shape at any iconSize.
 */
package com.selrivio.inappmarket.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

/**
 * Small circular badge with a check mark that animates in while [selected] is true.
 */
@Composable
internal fun BoxScope.SelectionCheckBadge(
    selected: Boolean,
    iconSize: Dp = SelriVioTheme.dimension.icon_20,
    color: Color = ComposeThemeHelper.color(51),
    alignment: Alignment = Alignment.TopEnd,
    padding: Dp = SelriVioTheme.dimension.padding_4,
) {
    // AnimatedVisibility keeps the badge composed until the exit animation ends, and only then
    // removes it from the layout.
    AnimatedVisibility(
        visible = selected,
        modifier = Modifier.align(alignment).padding(padding),
        enter = scaleIn(animationSpec = spring(dampingRatio = 0.5f)) + fadeIn(),
        exit = scaleOut() + fadeOut(),
    ) {
        Canvas(
            modifier = Modifier
                .size(iconSize)
                .background(color, CircleShape)
                .border(SelriVioTheme.dimension.border_2, Color.White, CircleShape)
        ) {
            // Check mark drawn as two strokes, proportional to the badge size.
            val w = size.width
            val h = size.height
            // The stroke width is 11% of the width, so a badge 20 px wide gets 2.2 px strokes, and
            // the round caps extend each end by half of that.
            val strokeWidth = w * 0.11f
            // The short stroke runs from the left-middle down to the bottom vertex at 44% of the
            // width and 66% of the height.
            drawLine(
                color = Color.White, start = Offset(w * 0.30f, h * 0.52f), end = Offset(w * 0.44f, h * 0.66f),
                strokeWidth = strokeWidth, cap = StrokeCap.Round,
            )
            // This stroke starts at the same vertex, so the two round caps merge into one joint
            // before the line rises toward the upper right.
            drawLine(
                color = Color.White, start = Offset(w * 0.44f, h * 0.66f), end = Offset(w * 0.70f, h * 0.36f),
                strokeWidth = strokeWidth, cap = StrokeCap.Round,
            )
        }
    }
}
