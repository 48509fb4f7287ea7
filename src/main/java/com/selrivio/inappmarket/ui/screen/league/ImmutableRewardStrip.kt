package com.selrivio.inappmarket.ui.screen.league

import androidx.compose.runtime.Immutable

/** Immutable holder for the list of reward slots. */
@Immutable
internal data class ImmutableRewardStrip(val slots: List<LeagueRewardSlotUi>)
