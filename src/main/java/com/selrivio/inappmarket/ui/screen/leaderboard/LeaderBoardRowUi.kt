/*
 * Wraps a raw LeaderBoardRow with pre-formatted text, a flag emoji, isSelf and isEloRow markers,
 * and a lazyKey string.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import com.selrivio.sdk.entity.LeaderBoardRow

data class LeaderBoardRowUi(
    val row: LeaderBoardRow,
    val playerName: String,
    val isSelf: Boolean,
    val flagEmoji: String,
    val scoreFormatted: String,
    val rankFormatted: String,
    val isEloRow: Boolean,
    val lazyKey: String
)
