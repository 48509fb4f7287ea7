/*
 * Pairs a leaderboard row with a flag emoji, an optional next-reward quantity and a flag for
 * whether a next reward exists.
 */
package com.selrivio.inappmarket.ui.screen.league

import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi

data class LeagueOwnPlayerUi(
    val base: LeaderRowUi,
    val flagEmoji: String,
    val nextRewardQuantity: Long?,
    val hasNextReward: Boolean,
)
