/*
 * Adds an animated placeholder effect clipped to the given shape: a translucent base fill with a
 * highlight gradient band sweeping left to right. An infinite transition drives a progress value
 * from 0 to 1, and the draw lambda reads it on each frame.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

fun Modifier.shimmer(
    shape: Shape = RectangleShape,
    baseColor: Color = Color(0x22000000),
    highlightColor: Color = Color(0x55FFFFFF),
    durationMillis: Int = 1200,
): Modifier =
    composed {
        // Because this is remembered inside composed, each element using the modifier keeps its
        // own transition.
        val transition = rememberInfiniteTransition(label = "shimmer")
        val progress by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = durationMillis, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart,
                ),
            label = "shimmer-progress",
        )
        clip(shape).drawBehind {
            val width = size.width
            // Skips drawing until the element has a positive width, which avoids a zero-length
            // gradient.
            if (width <= 0f) return@drawBehind
            drawRect(color = baseColor)
            // Highlight band sweeps from one width left of the start to past the right edge
            val offsetX = 3f * width * progress - width
            // The gradient spans one width. Outside it, the default clamp mode repeats the
            // transparent end colors, so only the band shows.
            drawRect(
                brush =
                    Brush.linearGradient(
                        colors = listOf(Color.Transparent, highlightColor, Color.Transparent),
                        start = Offset(offsetX, 0f),
                        end = Offset(offsetX + width, 0f),
                    ),
            )
        }
    }
