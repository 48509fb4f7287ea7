/*
 * Holds one player's profile as display-ready values, with stats, ranks, badges and follow counts
 * already formatted, while only avatarId, imageUrl and countryCode may be null.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

/**
 * countryFlagEmoji stays non-null even where countryCode is null.
 */
data class PlayerProfileUi(
    val playerName: String,
    val avatarId: String?,
    val imageUrl: String?,
    val countryCode: String?,
    val countryFlagEmoji: String,
    val totalGamesFormatted: String,
    val winsFormatted: String,
    val lossesFormatted: String,
    val winPercentageDisplay: String,
    val lifetimeScoreFormatted: String,
    val lifetimeRankDisplay: String,
    val bestMonthlyRankDisplay: String,
    val bestWeeklyRankDisplay: String,
    val badges: List<PlayerProfileBadgeUi>,
    val followerCountFormatted: String,
    val followingCountFormatted: String,
)
