/*
 * Push payload for a badge unlock: a cut-off time and an optional badge key.
 */
package com.selrivio.sdk.entity

data class BadgeUnlockPushNotificationData(
    val cutOffTime: Long,
    val badgeKey: String?,
) : PushNotificationData
