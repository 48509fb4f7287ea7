/*
 * Draws the league version of the player profile popup: the card background, close button,
 * call-to-action buttons, section cards and text colours. One of two palettes is chosen once at
 * construction from the league type, and the same flag picks the close icon drawable. Each
 * composable reads sizes from SelriVioTheme.dimension when it runs. Cta first picks a background,
 * border and content colour for its kind, then builds a box and icon-plus-label row that all kinds
 * share.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * League variant of the player profile popup theme. Weekly and monthly leagues differ only in
 * their palette; all layout dimensions are read from
 * [com.selrivio.inappmarket.ui.theme.SelriVioTheme.dimension] at runtime.
 */
internal class LeaguePlayerProfilePopupTheme(
    private val leagueType: LeagueType,
) : PlayerProfilePopupTheme {

    /**
     * Computed once per instance, so each palette value and the close icon choice below are fixed
     * for the theme's lifetime; any LeagueType other than WEEKLY gets the monthly branch.
     */
    private val isWeekly = leagueType == LeagueType.WEEKLY

    // Weekly palette: dark red chrome, orange-red accents.
    // Monthly palette: dark navy chrome, cyan accents.
    private val CardFill = Color(if (isWeekly) 0xFF3B0000 else 0xFF0B1E3C)
    private val SectionFill = Color(if (isWeekly) 0xFF2A0000 else 0xFF071528)
    private val Accent = Color(if (isWeekly) 0xFFD41E00 else 0xFF00C3FF)
    private val AccentSoft = Color(if (isWeekly) 0xFFFC3600 else 0xFF00DFFD)
    /**
     * Derived from Accent, so it has to stay below Accent, because Kotlin runs property
     * initializers top to bottom.
     */
    private val ChromeTint = Accent.copy(alpha = 0.3f)

    @Composable
    override fun SurfaceBackground(modifier: Modifier) {
        val dimension = SelriVioTheme.dimension
        val shape = RoundedCornerShape(dimension.radius_16)
        // The box has no content and only draws, so its size comes from the caller's modifier.
        // Clipping comes before the fill so the fill keeps the rounded corners, and the border
        // uses the same shape.
        Box(
            modifier
                .clip(shape)
                .background(CardFill)
                .border(
                    dimension.border_105,
                    ChromeTint,
                    shape
                )
        )
    }

    @Composable
    override fun CloseButton(modifier: Modifier, onClick: () -> Unit) {
        val dimension = SelriVioTheme.dimension
        // The close icon has no drawn background and takes its look entirely from the
        // league-specific drawable.
        Image(
            painter = painterResource(
                if (isWeekly) R.drawable.sdk_ic_close_profile_league_weekly
                else R.drawable.sdk_ic_close_profile_league_monthly
            ),
            contentDescription = null,
            modifier = modifier
                .padding(dimension.padding_10)
                .bouncyClickable { onClick() }
        )
    }

    @Composable
    override fun Cta(
        kind: ProfileCtaKind,
        text: String,
        enabled: Boolean,
        onClick: () -> Unit,
    ) {
        val dimension = SelriVioTheme.dimension
        val shape = RoundedCornerShape(dimension.radius_12)
        // Only the fill, border and content colour differ by kind; the 120x36 size and the
        // icon + label row are shared.
        val chrome: Modifier
        val fg: Color
        // Both chrome and fg are vals without initial values, so every branch must assign both or
        // the code will not compile. A new ProfileCtaKind needs a branch here and in the icon
        // switch below.
        when (kind) {
            ProfileCtaKind.FOLLOW -> {
                chrome = Modifier
                    .background(ChromeTint)
                    .border(dimension.padding_2, Accent.copy(alpha = 0.55f), shape)
                // FOLLOW passes Color.Unspecified instead of a palette colour, so PlusGlyph and
                // CtaLabel are left to decide their own colour for it.
                fg = Color.Unspecified
            }
            ProfileCtaKind.FOLLOWING -> {
                chrome = Modifier
                    .background(Accent.copy(alpha = 0.12f))
                    .border(dimension.padding_2, Accent.copy(alpha = 0.55f), shape)
                fg = AccentSoft
            }
            ProfileCtaKind.PLAY -> {
                chrome = Modifier
                    .background(AccentSoft.copy(alpha = 0.14f))
                    .border(dimension.padding_2, AccentSoft.copy(alpha = 0.5f), shape)
                fg = AccentSoft
            }
        }
        // The clip comes before then(chrome) so the kind's fill and border follow the rounded
        // shape, and bouncyClickable comes last so it wraps the whole styled button.
        Box(
            modifier = Modifier
                .width(dimension.btn_width_120)
                .height(dimension.btn_height_36)
                .clip(shape)
                .then(chrome)
                .bouncyClickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = Modifier.padding(bottom = dimension.padding_3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                when (kind) {
                    ProfileCtaKind.FOLLOW -> {
                        PlusGlyph(fg, dimension.icon_12)
                        Spacer(Modifier.width(dimension.padding_4))
                    }
                    ProfileCtaKind.FOLLOWING -> {
                        // The enabled flag is only forwarded to the check mark; nothing else in
                        // this method reads it.
                        FollowingCheckMark(fg, dimension.icon_16, enabled)
                        Spacer(Modifier.width(dimension.padding_4))
                    }
                    // PLAY shows only the label, with no icon and no spacer before it.
                    ProfileCtaKind.PLAY -> Unit
                }
                CtaLabel(text, fg)
            }
        }
    }

    @Composable
    override fun sectionCardModifier(): Modifier {
        val dimension = SelriVioTheme.dimension
        // Fill and border colour follow the league palette.
        val shape = RoundedCornerShape(dimension.radius_12)
        // No size is set here, so the caller sizes the card. The clip comes first so the section
        // fill stays inside the rounded corners.
        return Modifier
            .clip(shape)
            .background(SectionFill)
            .border(dimension.border_1, Accent.copy(alpha = 0.35f), shape)
    }

    @Composable
    override fun primaryTextColor(): Color = Color.Unspecified

    /**
     * This colour is the same for both leagues and does not depend on isWeekly.
     */
    @Composable
    override fun secondaryTextColor(): Color = Color(0xFFE8EDF1)
}
