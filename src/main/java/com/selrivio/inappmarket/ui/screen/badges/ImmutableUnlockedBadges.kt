/*
 * Wraps an unlocked badge row list so Compose can treat it as immutable.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Immutable

@Immutable
private data class ImmutableUnlockedBadges(
    val list: List<UnlockedBadgeRowUi>,
)
