/*
 * Carries one leaderboard entry flattened for display: the source row and player info, both
 * nullable, alongside name, country, score, an optional rank and reward quantity, and flags for
 * the own row and for rewards.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.PlayerInfo

data class LeaderRowUi(
    val row: LeaderBoardRow?,
    val playerInfo: PlayerInfo?,
    val uid: String,
    val lazyKey: String,
    val playerName: String,
    val countryCode: String?,
    val isOwnRow: Boolean,
    val scoreAmount: Long,
    val rank: Long?,
    val rewardQuantity: Long?,
    val hasRewardsConfigured: Boolean,
    val hasReward: Boolean,
)
