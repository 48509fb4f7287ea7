/*
 * Carries one push notification's fields; only title, body and type can be reassigned after
 * construction.
 */
package com.selrivio.sdk.entity

data class FirebasePushNotification(
    var title: String,
    var body: String,
    val summary: String,
    val minSdkVersion: Int,
    var type: Int,
    val priority: Int,
    val primaryCTA: String,
    val extra: String?,
    val screenId: Int,
    val notificationId: Int
)
