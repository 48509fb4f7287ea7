/*
 * Bundles the modifier and painters used to draw a badge list into one value; @Stable lets Compose
 * skip unchanged instances when comparing them.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

@Stable
internal data class BadgeListAssets(
    val containerListItemBgModifier: Modifier,
    val selectedChipPainter: Painter,
    val badgeLockedPainter: Painter,
    val lockedBgPainter: Painter,
    val badgeProgressBgPainter: Painter,
    val countCircleBgPainter: Painter,
    val chipUnselectedBgPainter: Painter,
    val chipSelectedBgPainter: Painter,
)
