package com.selrivio.sdk.entity

/**
 * Only generatePlayerName, uid, sdkVersion and appVersion are required; every other field
 * defaults to null.
 */
data class EditProfileRequest(
    val generatePlayerName: Boolean,
    val uid: String,
    val gameName: String? = null,
    val proposalKey: String? = null,
    val sdkVersion: Int,
    val appVersion: Int,
    val avatarId: String? = null,
    val playerImg: String? = null,
    val countryCode: String? = null,
    val fcmToken: String? = null,
    val gameData: String? = null
)
