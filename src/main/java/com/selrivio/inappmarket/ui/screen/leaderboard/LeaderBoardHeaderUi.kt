/*
 * Holds one player's leaderboard header: name, info, and pre-formatted score and rank text.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import com.selrivio.sdk.entity.PlayerInfo

data class LeaderBoardHeaderUi(
    val playerName: String,
    val playerInfo: PlayerInfo,
    val scoreText: String,
    val rankText: String
)
