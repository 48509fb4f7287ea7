/*
 * Describes a kind of push notification: implementers decide whether data sync is needed, parse
 * the extra string into PushNotificationData, validate it and build the navigation task stack. The
 * last time each kind fired is kept in preferences under a key built from description, so two
 * types sharing a description share one timestamp. Ids resolve to a type through the SDK's own
 * types before the client callback is asked.
 */
package com.selrivio.sdk.entity

import androidx.core.app.TaskStackBuilder
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PrefDao

interface FirebasePushNotificationType {
    val id: Int
    val description: String

    fun isDataSyncRequired(): Boolean

    fun buildExtraData(extras: String?): PushNotificationData?

    fun isValidNotification(pushNotification: FirebasePushNotification, pushNotificationData: PushNotificationData): Boolean

    fun intent(pushNotificationData: PushNotificationData): TaskStackBuilder

    /**
     * @param pushNotificationData
     * @return isValidationDataAvailable
     * check for the required handling of notification availble or not
     */
    fun isValidationDataAvailable(pushNotificationData: PushNotificationData?): Boolean

    fun lastNotificationTime(): Long = PrefDao.getLongValue(
        SelriVioSDK.getInstance().getAppContext(),
        "last_notification_time_" + description
    )

    fun saveLastNotificationTime() {
        PrefDao.saveLongVal(
            SelriVioSDK.getInstance().getAppContext(),
            "last_notification_time_" + description,
            DateUtils.currentDateTimeMillis()
        )
    }

    companion object {
        /**
         * Returns null when neither the SDK types nor the client callback recognise the id.
         */
        fun valueOf(id: Int): FirebasePushNotificationType? {
            var pushNotificationType: FirebasePushNotificationType? =
                SDKFirebasePushNotificationType.valueOf(id)
            if (pushNotificationType == null) {
                pushNotificationType =
                    SelriVioSDK.getInstance().getClientCallback().clientPushNotification(id)
            }
            return pushNotificationType
        }
    }
}
