package com.selrivio.sdk.entity

/**
 * Only generatePlayerName, userId, sdkVersion and appVersion are required; every other field
 * defaults to null.
 */
data class EditProfileRequest(
    val generatePlayerName: Boolean,
    val userId: String,
    val playerName: String? = null,
    val searchKey: String? = null,
    val sdkVersion: Int,
    val appVersion: Int,
    val avatarId: String? = null,
    val playerImg: String? = null,
    val countryCode: String? = null,
    val fcmToken: String? = null,
    val gameData: String? = null
)
