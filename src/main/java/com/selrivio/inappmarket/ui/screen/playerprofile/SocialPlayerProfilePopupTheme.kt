/*
 * Draws the social-styled player profile popup by implementing PlayerProfilePopupTheme as a
 * stateless singleton whose composables the popup calls for its surface, text colors, section
 * cards, close button and call-to-action buttons. The only state is private color constants. Sizes
 * are read from SelriVioTheme.dimension on each call. Cta picks one background modifier and one
 * label color per kind, then reuses that color for both the leading glyph and the label so they
 * always match.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.social.rememberSocialPlayerCardBackgroundModifier

/**
 * Social-variant [PlayerProfilePopupTheme]: dark violet card with a light border,
 * amber Follow / Play CTAs and a teal Following CTA.
 */
internal object SocialPlayerProfilePopupTheme : PlayerProfilePopupTheme {

    private val PrimaryText = Color(0xFFCECBF6)
    private val SecondaryText = Color(0xFF8A83B8)

    private val CardFill = Color(0xFF241C4D)
    private val CardBorder = Color(0x24CECBF6)

    // CTA paints.
    private val AmberLt = Color(0xFFFAC775)
    private val Amber = Color(0xFFEF9F27)
    private val FollowInk = Color(0xFF3A2400)
    private val TealLt = Color(0xFF9FE1CB)
    private val FollowingFill = Color(0x1F5DCAA5)
    private val FollowingBorder = Color(0x8C5DCAA5)
    private val PlayFill = Color(0x24EF9F27)
    private val PlayBorder = Color(0x80EF9F27)

    @Composable
    override fun SurfaceBackground(modifier: Modifier) {
        val dim = SelriVioTheme.dimension
        // The Box is clipped to this rounded shape before the rectangular fill, so the fill takes
        // the rounded corners. The border uses the same shape so its outline follows the clip.
        val shape = RoundedCornerShape(dim.radius_16)
        Box(
            modifier = modifier
                .clip(shape)
                .background(CardFill, RectangleShape)
                .border(dim.padding_4, CardBorder, shape),
        )
    }

    @Composable
    override fun primaryTextColor(): Color = PrimaryText

    @Composable
    override fun secondaryTextColor(): Color = SecondaryText

    @Composable
    override fun sectionCardModifier(): Modifier = rememberSocialPlayerCardBackgroundModifier()

    @Composable
    override fun CloseButton(modifier: Modifier, onClick: () -> Unit) {
        // The padding comes before bouncyClickable, so the click region is the icon area inside
        // the padding, not the padded bounds.
        Image(
            painter = painterResource(R.drawable.sdk_ic_close_profile_social),
            contentDescription = null,
            modifier = modifier
                .padding(SelriVioTheme.dimension.padding_10)
                .bouncyClickable { onClick() },
        )
    }

    @Composable
    override fun Cta(
        kind: ProfileCtaKind,
        label: String,
        isActive: Boolean,
        onClick: () -> Unit,
    ) {
        val dim = SelriVioTheme.dimension
        val shape = RoundedCornerShape(dim.radius_12)
        // Clipping in the base modifier, ahead of the background added below, rounds every kind's
        // fill, including the rectangular ones.
        val base = Modifier
            .width(dim.btn_width_120)
            .height(dim.btn_height_36)
            .clip(shape)
        // This when is an expression, so it needs a branch for every ProfileCtaKind; a new kind
        // will not compile until it gets a background and label color here.
        val (bg: Modifier, labelColor: Color) = when (kind) {
            // The default linear gradient runs diagonally from top-left to bottom-right. FOLLOW
            // gets no border.
            ProfileCtaKind.FOLLOW -> Modifier.background(
                Brush.linearGradient(colors = listOf(AmberLt, Amber))
            ) to FollowInk
            ProfileCtaKind.FOLLOWING -> Modifier
                .background(FollowingFill, RectangleShape)
                .border(dim.padding_2, FollowingBorder, shape) to TealLt
            ProfileCtaKind.PLAY -> Modifier
                .background(PlayFill, RectangleShape)
                .border(dim.padding_2, PlayBorder, shape) to AmberLt
        }
        // bouncyClickable comes last in the chain, so it wraps the already sized and clipped
        // button.
        Box(
            modifier = base.then(bg).bouncyClickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The bottom padding lifts the row slightly within the centered Box.
            Row(
                modifier = Modifier.padding(bottom = dim.padding_3),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Leading glyph before the label; Play has none.
                when (kind) {
                    ProfileCtaKind.FOLLOW -> {
                        PlusGlyph(labelColor, dim.icon_12)
                        Spacer(modifier = Modifier.width(dim.padding_4))
                    }
                    ProfileCtaKind.FOLLOWING -> {
                        // isActive is passed only to the Following check mark; FOLLOW and PLAY
                        // ignore it.
                        FollowingCheckMark(labelColor, dim.icon_16, isActive)
                        Spacer(modifier = Modifier.width(dim.padding_4))
                    }
                    ProfileCtaKind.PLAY -> Unit
                }
                // The label is always drawn, after any glyph and its spacer.
                CtaLabel(label, labelColor)
            }
        }
    }
}
