package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Stable
import unnamed.g94
import unnamed.ut4

/**
 * Painters and modifier bundled in one stable holder so Compose can treat the set as unchanged
 * between recompositions.
 */
@Stable
private data class BadgeListAssets(
    val containerListItemBgModifier: g94,
    val selectedChipPainter: ut4,
    val badgeLockedPainter: ut4,
    val lockedBgPainter: ut4,
    val badgeProgressBgPainter: ut4,
    val countCircleBgPainter: ut4,
    val chipUnselectedBgPainter: ut4,
    val chipSelectedBgPainter: ut4,
)
