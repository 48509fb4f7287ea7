package com.selrivio.inappmarket.ui.screen.playerprofile

/** Formatted UI data for the mini player profile: name, avatar, country, followers and following. */
data class MiniPlayerProfileUi(
    val playerName: String,
    val avatarId: String?,
    val imageUrl: String?,
    val countryCode: String?,
    val countryFlagEmoji: String,
    val followerCountFormatted: String?,
    val followingCountFormatted: String?,
)
