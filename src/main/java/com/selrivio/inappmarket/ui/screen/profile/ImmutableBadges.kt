/*
 * Wraps badge rows so Compose treats them as stable; the list must never change afterward.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.runtime.Immutable

@Immutable
internal data class ImmutableBadges(val list: List<UnlockedBadgeRowUi>)
