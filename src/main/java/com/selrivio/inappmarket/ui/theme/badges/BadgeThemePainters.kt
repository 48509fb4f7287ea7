/*
 * Builds theme-styled Painter objects for badges and chips during composition. Each function reads
 * the theme dimensions, the current density and color resources, converts dp values to pixels, and
 * caches one painter with remember. The painter classes in this package only draw, so all sizing
 * and color choice happens here.
 */
package com.selrivio.inappmarket.ui.theme.badges

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * Black oval with a white ring whose width is dimension.border_1 in pixels. The colors, dimensions
 * and density are all remember keys, so a density or color change builds a new painter rather than
 * reusing old pixel values.
 */
@Composable
fun rememberBadgeCountCircleBgPainter(): Painter {
    val dimension = SelriVioTheme.dimension
    val density = LocalDensity.current
    val fill = colorResource(R.color.sdk_badge_black)
    val strokeColor = colorResource(R.color.sdk_white)
    return remember(dimension, density, fill, strokeColor) {
        OvalFillStrokePainter(
            fill = fill,
            strokeColor = strokeColor,
            strokeWidthPx = with(density) { dimension.border_1.toPx() },
        )
    }
}

/**
 * Grey rounded rectangle with radius_6 corners and no stroke. toPx multiplies by density, so at
 * density 3 each dp of radius becomes 3 px.
 */
@Composable
fun rememberBadgeProgressTrackPainter(): Painter {
    val dimension = SelriVioTheme.dimension
    val density = LocalDensity.current
    val fill = colorResource(R.color.sdk_grey)
    return remember(dimension, density, fill) {
        RoundedFillPainter(
            fill = fill,
            cornerRadiusPx = with(density) { dimension.radius_6.toPx() },
        )
    }
}

/**
 * Selected and unselected chips share the fill, the border_2 stroke width and the padding_10
 * corner radius. Only the stroke color differs, and it is white here.
 */
@Composable
fun rememberChipSelectedBgPainter(): Painter {
    val dimension = SelriVioTheme.dimension
    val density = LocalDensity.current
    val fill = colorResource(R.color.sdk_mid_light_transparent)
    val strokeColor = colorResource(R.color.sdk_white)
    return remember(dimension, density, fill, strokeColor) {
        RoundedFillStrokePainter(
            fill = fill,
            strokeColor = strokeColor,
            strokeWidthPx = with(density) { dimension.border_2.toPx() },
            cornerRadiusPx = with(density) { dimension.padding_10.toPx() },
        )
    }
}

/**
 * Same shape as the selected chip, but the stroke uses the disabled text color.
 */
@Composable
fun rememberChipUnselectedBgPainter(): Painter {
    val dimension = SelriVioTheme.dimension
    val density = LocalDensity.current
    val fill = colorResource(R.color.sdk_mid_light_transparent)
    val strokeColor = colorResource(R.color.sdk_disabled_text_color)
    return remember(dimension, density, fill, strokeColor) {
        RoundedFillStrokePainter(
            fill = fill,
            strokeColor = strokeColor,
            strokeWidthPx = with(density) { dimension.border_2.toPx() },
            cornerRadiusPx = with(density) { dimension.padding_10.toPx() },
        )
    }
}

/**
 * Same fill as the chips, with no stroke and larger radius_12 corners.
 */
@Composable
fun rememberRoundedLightTransparentPainter(): Painter {
    val dimension = SelriVioTheme.dimension
    val density = LocalDensity.current
    val fill = colorResource(R.color.sdk_mid_light_transparent)
    return remember(dimension, density, fill) {
        RoundedFillPainter(
            fill = fill,
            cornerRadiusPx = with(density) { dimension.radius_12.toPx() },
        )
    }
}
