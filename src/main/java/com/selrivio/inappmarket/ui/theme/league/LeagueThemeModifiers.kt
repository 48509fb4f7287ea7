/*
 * Builds the drawing modifiers and brushes for league rows, rank cards, reward cards, reward
 * lines, separators and the timer pill. Colors are picked by whether the LeagueType is WEEKLY and
 * by LeagueRewardTier. Each public composable reads theme dimensions, LocalDensity and color
 * resources, converts dp to pixels once inside remember, and returns a drawBehind Modifier or a
 * Brush that is rebuilt only when its remember keys change. The private DrawScope helpers at the
 * end paint filled and stroked rectangles in call order, so each later layer covers earlier ones
 * where they overlap.
 */
package com.selrivio.inappmarket.ui.theme.league

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * The when is exhaustive, so adding a tier stops compilation until it gets a color here; callers
 * use the result at full alpha for borders and with lowered alpha for glows and fades.
 */
private fun accentColor(tier: LeagueRewardTier): Color = when (tier) {
    LeagueRewardTier.GOLD -> Color(0xFFFFD700)
    LeagueRewardTier.SILVER -> Color(0xFFC0C0C0)
    LeagueRewardTier.BRONZE -> Color(0xFFB8732C)
}

/**
 * Background fill plus inset border for league player rows, border width taken from the theme dimensions.
 */
@Composable
fun rememberLeaguePlayerBgModifier(type: LeagueType): Modifier {
    val dimension = SelriVioTheme.dimension
    val density = LocalDensity.current
    val isWeekly = type == LeagueType.WEEKLY
    // colorResource is composable, so the color is resolved outside remember and then passed as a
    // key, which rebuilds the modifier if the resource changes.
    val border = colorResource(id = if (isWeekly) R.color.sdk_bright_maroon else R.color.sdk_bright_blue)
    // The keys cover every value the draw lambda captures; isWeekly comes from type, so it cannot
    // go stale while type is a key.
    return remember(type, dimension, density, border) {
        // Converted once here instead of on every draw pass inside drawBehind.
        val borderPx = with(density) { dimension.border_2.toPx() }

        Modifier.drawBehind {
            val bg = if (isWeekly) Color(0xFF3B0000) else Color(0xFF0B1E3C)
            drawLeaguePlayerBackground(bg, borderPx, border)
        }
    }
}

/** Base rank row/card border + background, using theme dimensions and shared colors. */
@Composable
fun rememberLeagueRankCardModifier(type: LeagueType): Modifier {
    val dims = SelriVioTheme.dimension
    val density = LocalDensity.current
    // All pixel sizes are computed at remember time, so a new density produces new keys and
    // recomputed pixel values.
    return remember(type, dims, density) {
        with(density) {
            val cornerRadius = dims.padding_12.toPx()
            val borderWidth = dims.padding_2.toPx()
            // Both insets use the same padding, so the card is inset equally on all four sides.
            val insetX = dims.padding_4.toPx()
            val insetY = dims.padding_4.toPx()
            val isWeekly = type == LeagueType.WEEKLY
            
            // This brush only shows as the border ring, because the solid bg drawn afterwards
            // covers its interior.
            val brush = if (isWeekly) {
                Brush.verticalGradient(
                    0.0f to Color(0xFFFC3600),
                    0.5f to Color(0xFFD41E00),
                    1.0f to Color(0xFF710A00)
                )
            } else {
                Brush.verticalGradient(
                    0.0f to Color(0xFF00DFFD),
                    0.5f to Color(0xFF00C3FF),
                    1.0f to Color(0xFF007AF4)
                )
            }
            val bg = if (isWeekly) Color(0xFF3B0000) else Color(0xFF0B1E3C)

            Modifier.drawBehind {
                drawLeagueRankCard(
                    cornerRadius, borderWidth, brush, insetX, insetY, bg
                )
            }
        }
    }
}

/** Radial glow, background, border and inner gradient for reward-tier cards. */
@Composable
fun rememberLeagueRewardCardBgModifier(type: LeagueType, tier: LeagueRewardTier): Modifier {
    val dims = SelriVioTheme.dimension
    val density = LocalDensity.current
    
    return remember(type, tier, dims, density) {
        // Alpha variants of the tier accent: the glow fades from 0.2 to fully clear, and the inner
        // overlay runs from transparent to a stronger tint.
        val accent = accentColor(tier)
        val radialStart = accent.copy(alpha = 0.2f)
        val radialEnd = accent.copy(alpha = 0f)
        val innerStart = Color.Transparent
        val innerMid = accent.copy(alpha = 0.06666667f)
        val innerEnd = accent.copy(alpha = 0.27450982f)
        val bg = if (type == LeagueType.WEEKLY) Color(0xFF3B0000) else Color(0xFF0B1E3C)

        with(density) {
            val pad16 = dims.padding_16.toPx() // Outer Corner
            val pad1 = dims.padding_1.toPx()   // Background inset
            val pad2 = dims.padding_2.toPx()   // Inner Border Width
            // A fixed dp radius rather than a theme dimension; since the glow is centered, on a
            // card wider than 560dp the horizontal edges lie past the radius and get the
            // transparent end color.
            val radialGradRadius = 280.dp.toPx()

            Modifier.drawBehind {
                // Inner radii are the outer radius minus each inset, keeping inset shapes
                // concentric; with pad16 = 32px and pad1 = 2px the background corners are 30px.
                val inner1 = pad16 - pad1
                val inner2 = pad16 - pad2
                
                // Arguments follow drawLeagueRewardCard's parameter order, with pad2 filling both
                // the borderWidth and gradientInset slots.
                drawLeagueRewardCard(radialStart, radialEnd, radialGradRadius, pad16, pad1,bg, inner1, accent, pad2, innerStart, innerMid, innerEnd, pad2, inner2)
            }
        }
    }
}

/** Fading line brush tinted by the `LeagueRewardTier`. */
@Composable
fun rememberLeagueRewardLineBrush(tier: LeagueRewardTier) : Brush {
    // Holds a Color, used as the opaque middle stop of the gradient.
    val brush = when (tier) {
        LeagueRewardTier.GOLD -> Color(0xFFFFD966)
        LeagueRewardTier.SILVER -> Color(0xFFE8E8E8)
        LeagueRewardTier.BRONZE -> Color(0xFFE0A475)
    }
    val fadeColor = accentColor(tier).copy(alpha = 0f)
    // brush and fadeColor both derive from tier alone, so they never change the result apart from
    // tier.
    return remember(tier, brush, fadeColor) {
        Brush.verticalGradient(
            0.0f to fadeColor,
            0.5f to brush,
            1.0f to fadeColor
        )
    }
}

/** Fading separator brush in the league's accent color. */
@Composable
fun rememberLeagueSeparatorBrush(type: LeagueType): Brush {
    val color = colorResource(id = if (type == LeagueType.WEEKLY) R.color.sdk_bright_maroon else R.color.sdk_bright_blue)
    // Keyed only on the resolved color, because type affects nothing else in this brush.
    return remember(color) {
        val fadeColor = color.copy(alpha = 0f)

        // Fades from clear at the top to full color at the middle and back to clear at the bottom.
        Brush.verticalGradient(
            colorStops = arrayOf(
                0.0f to fadeColor,
                0.5f to color,
                1.0f to color.copy(alpha = 0f)
            )
        )
    }
}

/** Layered rounded background (bg, border, inner segments) for the timer pill, tinted by league type. */
@Composable
fun rememberLeagueTimerBgModifier(type: LeagueType): Modifier {
    val dims = SelriVioTheme.dimension
    val density = LocalDensity.current
    val isWeekly = type == LeagueType.WEEKLY
    val segBorder = colorResource(id = if (isWeekly) R.color.sdk_bright_maroon else R.color.sdk_bright_blue)

    return remember(type, dims, density, segBorder) {
        val borderWidth = with(density) { dims.padding_2.toPx() }
        val outerStrokeWidth = with(density) { dims.padding_1.toPx() }

        with(density) {
            val pad16 = dims.padding_16.toPx()
            val pad2 = borderWidth
            
            // These are ARGB ints with a reduced alpha byte, so the outer layer paints
            // semi-transparently over whatever lies behind.
            val outerBorder = Color(if (isWeekly) 0x333B0000 else 0x33A8EFFF)
            val segBg = if (isWeekly) Color(0xFF3B0000) else Color(0xFF0B1E3C)
            val segFill = Color(0x33CCFFFF)
            val valFill = if (isWeekly) Color(0xFF3B0000) else Color(0xFF142A4F)

            Modifier.drawBehind {
                // Arguments map by position: outerBorder fills and strokes the full pill, segBg
                // fills and segFill strokes the layer inset by pad2, and valFill fills and
                // segBorder strokes the layer inset by outerStrokeWidth, with each corner radius
                // reduced by its inset.
                drawLeagueTimerBackground(
                    pad16, pad16 - pad2, pad16 - outerStrokeWidth,
                    outerBorder, outerBorder, outerStrokeWidth,
                    pad2, segBg, segFill, borderWidth,
                    outerStrokeWidth, valFill, segBorder, borderWidth
                   
                )
            }
        }
    }
}

/**
 * Fills the whole area, then strokes a rectangle inset by half the stroke width, since a Stroke is
 * centered on its path; a 4px stroke on a 100x50 area sits at (2,2) with size 96x46, so the border
 * covers exactly the outer 4px.
 */
private fun DrawScope.drawLeaguePlayerBackground(background: Color, strokeWidth: Float, border: Color) {
    drawRect(color = background, size = size)
    val offset = strokeWidth / 2f
    drawRect(
        color = border,
        topLeft = androidx.compose.ui.geometry.Offset(offset, offset),
        size = androidx.compose.ui.geometry.Size(size.width - strokeWidth, size.height - strokeWidth),
        style = Stroke(width = strokeWidth)
    )
}

/**
 * Draws the gradient as a rounded rect inset by insetX and insetY, then a solid bg rounded rect a
 * further borderWidth inside it, so only a borderWidth-wide ring of the gradient stays visible.
 */
private fun DrawScope.drawLeagueRankCard(
    cornerRadius: Float,
    borderWidth: Float,
    borderBrush: Brush,
    insetX: Float,
    insetY: Float,
    bg: Color
) {
    // Clamped at 0 so a border wider than the corner radius cannot give a negative radius; 24px
    // corners, a 4px border and 8px insets on a 200x80 area give a 184x64 border shape with 24px
    // corners and a 176x56 bg with 20px corners.
    val innerCornerRadius = (cornerRadius - borderWidth).let { if (it < 0f) 0f else it }
    drawRoundRect(
        brush = borderBrush,
        topLeft = androidx.compose.ui.geometry.Offset(insetX, insetY),
        size = androidx.compose.ui.geometry.Size(
            width = size.width - 2f * insetX,
            height = size.height - 2f * insetY
        ),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(cornerRadius, cornerRadius)
    )
    val bgInsetX = insetX + borderWidth
    val bgInsetY = insetY + borderWidth
    drawRoundRect(
        color = bg,
        topLeft = androidx.compose.ui.geometry.Offset(bgInsetX, bgInsetY),
        size = androidx.compose.ui.geometry.Size(
            width = size.width - 2f * bgInsetX,
            height = size.height - 2f * bgInsetY
        ),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(innerCornerRadius, innerCornerRadius)
    )
}

/**
 * Paints four layers in order: a radial glow over the full area, the solid bg at backgroundInset,
 * a border stroke on that same shape, and a vertical tint overlay at gradientInset.
 */
private fun DrawScope.drawLeagueRewardCard(
    radialStart: Color,
    radialEnd: Color,
    radialGradRadius: Float,
    cornerRadius: Float,
    backgroundInset: Float,
    bg: Color,
    insetCornerRadius: Float,
    border: Color,
    borderWidth: Float,
    innerStart: Color,
    innerMid: Color,
    innerEnd: Color,
    gradientInset: Float,
    gradientCornerRadius: Float
) {
    // Centered on the area; past radialGradRadius the default clamp tile mode repeats the end
    // color, which the caller makes transparent.
    val radialBrush = Brush.radialGradient(
        colors = listOf(radialStart, radialEnd),
        center = androidx.compose.ui.geometry.Offset(size.width / 2f, size.height / 2f),
        radius = radialGradRadius
    )
    drawRoundRect(brush = radialBrush, cornerRadius = androidx.compose.ui.geometry.CornerRadius(cornerRadius, cornerRadius))

    drawRoundRect(
        color = bg,
        topLeft = androidx.compose.ui.geometry.Offset(backgroundInset, backgroundInset),
        size = androidx.compose.ui.geometry.Size(
            width = size.width - 2f * backgroundInset,
            height = size.height - 2f * backgroundInset
        ),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(insetCornerRadius, insetCornerRadius)
    )

    // The stroke is centered on the inset outline, so half of borderWidth lies over the glow and
    // half over the bg just drawn.
    drawRoundRect(
        color = border,
        topLeft = androidx.compose.ui.geometry.Offset(backgroundInset, backgroundInset),
        size = androidx.compose.ui.geometry.Size(
            width = size.width - 2f * backgroundInset,
            height = size.height - 2f * backgroundInset
        ),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(insetCornerRadius, insetCornerRadius),
        style = Stroke(width = borderWidth)
    )

    // Compose resolves an infinite end y to the drawing height, so the three stops span the area
    // from top to bottom.
    val innerGradientBrush = Brush.linearGradient(
        colorStops = arrayOf(
            0.0f to innerStart,
            0.5f to innerMid,
            1.0f to innerEnd
        ),
        start = androidx.compose.ui.geometry.Offset(0f, 0f),
        end = androidx.compose.ui.geometry.Offset(0f, Float.POSITIVE_INFINITY)
    )
    drawRoundRect(
        brush = innerGradientBrush,
        topLeft = androidx.compose.ui.geometry.Offset(gradientInset, gradientInset),
        size = androidx.compose.ui.geometry.Size(
            width = size.width - 2f * gradientInset,
            height = size.height - 2f * gradientInset
        ),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(gradientCornerRadius, gradientCornerRadius)
    )
}

/**
 * Draws three filled-then-stroked rounded-rect pairs, each pair sharing one inset and one corner
 * radius: the full area, the layer at segmentsInset, and the layer at backgroundInset.
 */
private fun DrawScope.drawLeagueTimerBackground(
    corner: Float,
    segmentCorner: Float,
    innerCorner: Float,
    segmentsBg: Color,
    segmentsBorder: Color,
    segmentsBorderWidth: Float,
    segmentsInset: Float,
    borderColor: Color,
    backgroundCol: Color,
    borderWith: Float,
    backgroundInset: Float,
    backgroundBorderColor: Color,
    backgroundColor: Color,
    backgroundBorderWidth: Float
) {
    drawRoundRect(color = segmentsBg, size = size, cornerRadius = androidx.compose.ui.geometry.CornerRadius(corner, corner))
    drawRoundRect(
        color = segmentsBorder,
        size = size,
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(corner, corner),
        style = Stroke(width = segmentsBorderWidth)
    )

    // Segments Fill
    val segSize = androidx.compose.ui.geometry.Size(size.width - 2f * segmentsInset, size.height - 2f * segmentsInset)
    drawRoundRect(
        color = borderColor,
        topLeft = androidx.compose.ui.geometry.Offset(segmentsInset, segmentsInset),
        size = segSize,
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(segmentCorner, segmentCorner)
    )
    drawRoundRect(
        color = backgroundCol,
        topLeft = androidx.compose.ui.geometry.Offset(segmentsInset, segmentsInset),
        size = segSize,
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(segmentCorner, segmentCorner),
        style = Stroke(width = borderWith)
    )

    // Value Fill
    val valSize = androidx.compose.ui.geometry.Size(size.width - 2f * backgroundInset, size.height - 2f * backgroundInset)
    // This pair is drawn last, so it covers the segment layer wherever the two overlap.
    drawRoundRect(
        color = backgroundBorderColor,
        topLeft = androidx.compose.ui.geometry.Offset(backgroundInset, backgroundInset),
        size = valSize,
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(innerCorner, innerCorner)
    )
    drawRoundRect(
        color = backgroundColor,
        topLeft = androidx.compose.ui.geometry.Offset(backgroundInset, backgroundInset),
        size = valSize,
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(innerCorner, innerCorner),
        style = Stroke(width = backgroundBorderWidth)
    )
}
