/*
 * Mutable, all-nullable player record; @JvmOverloads lets Java callers omit trailing arguments.
 */
package com.selrivio.sdk.entity

import androidx.annotation.Keep

@Keep
class NotificationData @JvmOverloads constructor(
    var playerUid: String? = null,
    var playerName: String? = null,
    var fcmToken: String? = null,
)
