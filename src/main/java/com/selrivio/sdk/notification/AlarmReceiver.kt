/*
 * Turns the SDK's reminder alarm into a notification. A broadcast carrying AlarmScheduler's action
 * becomes a smart chase-back FirebasePushNotification with the app's reminder strings and the
 * alarm's id. That notification is handed to SDKFirebasePushMessaging.handlePushNotification like
 * any received push.
 */
package com.selrivio.sdk.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.selrivio.inappmarket.R
import com.selrivio.sdk.entity.FirebasePushNotification
import com.selrivio.sdk.entity.SDKFirebasePushNotificationType
import com.selrivio.sdk.firebase.fcm.SDKFirebasePushMessaging
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * Receives the reminder alarm of [AlarmScheduler] and shows it as a smart chase-back notification:
 * the same rules and texts as that push (no reminder for a player who played in the last hours;
 * remote-config copies per idle time), opening the app's default screen.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored, so only broadcasts built by AlarmScheduler act here.
        if (intent.action != AlarmScheduler.ACTION_ALARM) return
        try {
            // A broadcast without the extra uses DEFAULT_ALARM_ID, the same id AlarmScheduler
            // gives to negative ids.
            val id = intent.getIntExtra(AlarmScheduler.EXTRA_ALARM_ID, AlarmScheduler.DEFAULT_ALARM_ID)
            val type = SDKFirebasePushNotificationType.SMART_CHASE_BACK
            // High priority, minSdkVersion 0, empty summary and CTA; the alarm id becomes
            // notificationId.
            val reminder = FirebasePushNotification(
                title = context.getString(R.string.reminder_notification_title),
                body = context.getString(R.string.reminder_notification_body),
                summary = "",
                minSdkVersion = 0,
                type = type.id,
                priority = NotificationCompat.PRIORITY_HIGH,
                primaryCTA = "",
                extra = null,
                screenId = 0,
                notificationId = id,
            )
            SDKFirebasePushMessaging.handlePushNotification(reminder, type)
        } catch (e: Exception) {
            // Failures are logged rather than thrown, so a bad payload doesn't crash the broadcast
            // handling.
            SDKLoggingHelper.logException("AlarmReceiver", e)
        }
    }
}
