/*
 * Lists what the player profile popup takes from a theme: text colours, a section card modifier,
 * and composables for the background, close button and call-to-action buttons, so one popup layout
 * can render under different looks.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Theme-specific rendering for the player profile popup.
 */
interface PlayerProfilePopupTheme {
    @Composable
    fun primaryTextColor(): Color

    @Composable
    fun secondaryTextColor(): Color

    @Composable
    fun sectionCardModifier(): Modifier

    @Composable
    fun SurfaceBackground(modifier: Modifier)

    @Composable
    fun CloseButton(modifier: Modifier, onClick: () -> Unit)

    @Composable
    fun Cta(
        kind: ProfileCtaKind,
        text: String,
        enabled: Boolean,
        onClick: () -> Unit,
    )
}
