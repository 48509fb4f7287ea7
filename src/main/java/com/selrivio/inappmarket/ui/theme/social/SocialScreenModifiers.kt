/*
 * Builds the fill, border and gradient modifiers for the social screen's search bar, cards, tabs,
 * room bar, buttons and bottom sheet. Each composable reads radii and border widths from
 * SelriVioTheme.dimension during composition. It then caches the finished Modifier chain with
 * remember, keyed on those values and on any parameters, so the chain is rebuilt only when one of
 * them changes. Colors are fixed ARGB literals. In every chain that has a border, background comes
 * before border, so the stroke is drawn over the fill.
 */
package com.selrivio.inappmarket.ui.theme.social

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

@Composable
fun rememberSearchBarBackgroundModifier(): Modifier {
    val shape = SelriVioTheme.dimension.radius_12
    val borderWidth = SelriVioTheme.dimension.padding_1
    // Both shape and borderWidth are keys, so a theme with other dimensions gets a fresh chain
    // instead of a cached one built with old values.
    return remember(shape, borderWidth) {
        Modifier
            .background(Color(0x47000000), RoundedCornerShape(shape))
            .border(borderWidth, Color(0x1AFFFFFF), RoundedCornerShape(shape))
    }
}

/**
 * The shape default is evaluated in composition at each call, and because shape is a remember key,
 * a caller passing another radius gets its own chain.
 */
@Composable
fun rememberSocialPlayerCardBackgroundModifier(
    shape: Dp = SelriVioTheme.dimension.radius_20
): Modifier {
    val borderWidth = SelriVioTheme.dimension.padding_1
    return remember(shape, borderWidth) {
        Modifier
            .background(Color(0x0DFFFFFF), RoundedCornerShape(shape))
            .border(borderWidth, Color(0x1AFFFFFF), RoundedCornerShape(shape))
    }
}

@Composable
fun rememberSocialTabsContainerModifier(): Modifier {
    // With no keys, the chain is built once per call site and kept while that site stays in
    // composition, since nothing in it varies.
    return remember {
        Modifier.background(Color(0x8C000000), CircleShape)
    }
}

@Composable
fun rememberSocialRoomBarBackgroundModifier(): Modifier {
    val density = LocalDensity.current
    // drawLine takes its stroke width in pixels, so the dp dimension is converted with the current
    // density. Keying on the pixel value rebuilds the lambda when density changes; for example,
    // 1.dp at density 2.75 gives 2.75f.
    val dividerThicknessPx = with(density) { SelriVioTheme.dimension.padding_1.toPx() }
    return remember(dividerThicknessPx) {
        // Fills the bar and draws a divider along its top edge.
        Modifier.drawBehind {
            // drawRect with no size or offset fills the whole draw area, and it is drawn before
            // the line so the divider stays visible on top.
            drawRect(Color(0x73080820))
            drawLine(
                color = Color(0x14FFFFFF),
                start = Offset(0f, 0f),
                end = Offset(size.width, 0f),
                strokeWidth = dividerThicknessPx
            )
        }
    }
}

@Composable
fun rememberSocialBuddyBadgeModifier(): Modifier {
    return remember {
        // linearGradient with no start or end runs diagonally from the top-left to the
        // bottom-right of the area being filled.
        Modifier.background(Brush.linearGradient(listOf(Color(0xFF9FE1CB), Color(0xFF5DCAA5))), CircleShape)
    }
}

@Composable
fun rememberBuddiesCountPillBackgroundModifier(): Modifier {
    val borderWidth = SelriVioTheme.dimension.padding_1
    return remember(borderWidth) {
        Modifier
            .background(Color(0x245DCAA5), CircleShape)
            .border(borderWidth, Color(0x4D5DCAA5), CircleShape)
    }
}

@Composable
fun rememberSocialChallengeButtonBackgroundModifier(): Modifier {
    val shape = SelriVioTheme.dimension.radius_12
    val borderWidth = SelriVioTheme.dimension.padding_1
    return remember(shape, borderWidth) {
        Modifier
            .background(Color(0x4DEF9F27), RoundedCornerShape(shape))
            .border(borderWidth, Color(0x80EF9F27), RoundedCornerShape(shape))
    }
}

@Composable
fun rememberSocialJoinRoomButtonBackgroundModifier(): Modifier {
    val shape = SelriVioTheme.dimension.radius_12
    val borderWidth = SelriVioTheme.dimension.padding_1
    return remember(shape, borderWidth) {
        Modifier
            .background(Color(0x267F77DD), RoundedCornerShape(shape))
            .border(borderWidth, Color(0x807F77DD), RoundedCornerShape(shape))
    }
}

@Composable
fun rememberSocialCreateRoomButtonBackgroundModifier(): Modifier {
    val shape = SelriVioTheme.dimension.radius_12
    // There is no border here, so only shape is a key.
    return remember(shape) {
        Modifier.background(
            Brush.linearGradient(
                colors = listOf(Color(0xFFFAC775), Color(0xFFEF9F27))
            ),
            RoundedCornerShape(shape)
        )
    }
}

@Composable
fun rememberSocialBuddyCardBackgroundModifier(
    shape: Dp = SelriVioTheme.dimension.radius_20
): Modifier {
    val borderWidth = SelriVioTheme.dimension.padding_1
    return remember(shape, borderWidth) {
        Modifier
            .background(
                Brush.linearGradient(colors = listOf(Color(0x295DCAA5), Color(0x121D9E75))),
                RoundedCornerShape(shape)
            )
            .border(borderWidth, Color(0x735DCAA5), RoundedCornerShape(shape))
    }
}

@Composable
fun rememberSocialBottomSheetBackgroundModifier(): Modifier {
    val shape = SelriVioTheme.dimension.radius_20
    return remember(shape) {
        Modifier.background(
            Brush.verticalGradient(
                colors = listOf(Color(0xFF241C4D), Color(0xFF1A1438))
            ),
            RoundedCornerShape(topStart = shape, topEnd = shape, bottomStart = 0.dp, bottomEnd = 0.dp)
        )
    }
}

@Composable
fun rememberSocialBottomSheetInputBackgroundModifier(
    focused: Boolean = false
): Modifier {
    val inputShape = SelriVioTheme.dimension.radius_12
    // Focus changes both the border width and the color. Both are remember keys, so each focus
    // toggle builds a new chain rather than reusing the unfocused one.
    val borderWidth =
        if (focused) SelriVioTheme.dimension.border_2 else SelriVioTheme.dimension.padding_1
    val borderColor = if (focused) Color(0xFF4D90FE)
    else Color(0x667F77DD)
    return remember(inputShape, borderWidth, borderColor, focused) {
        Modifier
            .background(Color(0x4D000000), RoundedCornerShape(inputShape))
            .border(borderWidth, borderColor, RoundedCornerShape(inputShape))
    }
}

@Composable
fun rememberSocialBottomSheetCtaBackgroundModifier(alpha: Float = 1f): Modifier {
    val shape = SelriVioTheme.dimension.radius_12
    return remember(shape, alpha) {
        // copy replaces the color's alpha rather than scaling it, so alpha 0.5f gives a
        // half-transparent fill. Because alpha is a key, every distinct alpha value, such as each
        // frame of an animated fade, builds a new chain.
        Modifier.background(Color(0xFFEF9F27).copy(alpha = alpha), RoundedCornerShape(shape))
    }
}

@Composable
fun rememberSocialTabsSliderModifier(): Modifier {
    return remember {
        Modifier.background(Color(0xFFEF9F27), CircleShape)
    }
}
