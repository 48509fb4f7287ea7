package com.selrivio.inappmarket.ui.screen.profile

/**
 * UI model for the profile header: player name, avatar, country code, gems and
 * following/followers counts.
 */
data class ProfileHeaderUi(
    val playerName: String,
    val avatarSource: AvatarSource,
    val rawCountryCode: String?,
    val gemsFormatted: String,
    val followingCountFormatted: String,
    val followersCountFormatted: String
)
