/*
 * Holds the reward quantity for a single league reward slot.
 */
package com.selrivio.inappmarket.ui.screen.league

data class LeagueRewardSlotUi(val quantity: Long)
