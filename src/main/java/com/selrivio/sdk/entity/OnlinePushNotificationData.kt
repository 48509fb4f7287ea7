/*
 * Stateless singleton implementing PushNotificationData; every reference shares one instance.
 */
package com.selrivio.sdk.entity

import androidx.annotation.Keep

@Keep
object OnlinePushNotificationData: PushNotificationData
