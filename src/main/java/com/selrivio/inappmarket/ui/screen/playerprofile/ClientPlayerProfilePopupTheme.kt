/*
 * Implements PlayerProfilePopupTheme by drawing popup pieces and returning colors and modifiers
 * looked up from ComposeThemeHelper by numeric key. Each composable reads its sizes from
 * SelriVioTheme.dimension. Cta stacks a stretched background image under a row that holds an
 * optional icon and the label, and one accent color tints both.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

/**
 * Client implementation of the player profile popup styling, backed by the
 * color, modifier and painter tokens of [ComposeThemeHelper].
 */
object ClientPlayerProfilePopupTheme : PlayerProfilePopupTheme {

    @Composable
    override fun SurfaceBackground(modifier: Modifier) {
        val dim = SelriVioTheme.dimension
        // Modifier order matters here: the caller's modifier goes first, then theme modifier 1011
        // outside the padding_4 inset, then modifier 1010 inside it.
        Box(
            modifier = modifier
                .then(ComposeThemeHelper.modifier(1011))
                .padding(dim.padding_4)
                .then(ComposeThemeHelper.modifier(1010)),
        )
    }

    @Composable
    override fun CloseButton(modifier: Modifier, onClick: () -> Unit) {
        val dim = SelriVioTheme.dimension
        // bouncyClickable is applied before padding_10, so the touch area also covers the padding
        // around the painter.
        Image(
            painter = ComposeThemeHelper.painter(6),
            contentDescription = null,
            modifier = modifier.bouncyClickable(onClick = { onClick() }).padding(dim.padding_10),
        )
    }

    @Composable
    override fun Cta(
        kind: ProfileCtaKind,
        label: String,
        followingFocused: Boolean,
        onClick: () -> Unit,
    ) {
        val dim = SelriVioTheme.dimension
        // One accent color is read once and shared by the icon and the label, so they always
        // match.
        val accent = ComposeThemeHelper.color(21)
        Box(
            modifier = Modifier
                .width(dim.btn_width_120)
                .height(dim.btn_height_36)
                .bouncyClickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // Button background stretched behind the row content
            Image(
                painter = ComposeThemeHelper.painter(39),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds,
            )
            // The bottom padding_3 lifts the content slightly above the true center of the fixed
            // 120 by 36 box.
            Row(
                modifier = Modifier.padding(bottom = dim.padding_3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // FOLLOW and FOLLOWING each put an icon and a padding_4 gap before the label,
                // while PLAY shows the label alone; followingFocused only affects
                // FollowingCheckMark.
                when (kind) {
                    ProfileCtaKind.FOLLOW -> {
                        PlusGlyph(accent, dim.icon_12)
                        Spacer(modifier = Modifier.width(dim.padding_4))
                    }
                    ProfileCtaKind.FOLLOWING -> {
                        FollowingCheckMark(accent, dim.icon_16, followingFocused)
                        Spacer(modifier = Modifier.width(dim.padding_4))
                    }
                    ProfileCtaKind.PLAY -> Unit
                }
                CtaLabel(label, accent)
            }
        }
    }

    @Composable
    override fun primaryTextColor(): Color = ComposeThemeHelper.color(35)

    @Composable
    override fun secondaryTextColor(): Color = ComposeThemeHelper.color(12)

    @Composable
    override fun sectionCardModifier(): Modifier = ComposeThemeHelper.modifier(1014)
}
