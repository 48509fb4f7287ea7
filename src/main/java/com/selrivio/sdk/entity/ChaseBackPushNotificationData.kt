/*
 * Push payload that carries only a cut-off time and implements PushNotificationData.
 */
package com.selrivio.sdk.entity

data class ChaseBackPushNotificationData(
    val cutOffTime: Long,
) : PushNotificationData
