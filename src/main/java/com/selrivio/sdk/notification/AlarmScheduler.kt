/*
 * Sets or resets the SDK's one-day reminder alarm. setOneTimeAlarm cancels the alarm already held
 * for the id, then sets a new one a day from now that sends the broadcast AlarmReceiver handles.
 */
package com.selrivio.sdk.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * Schedules the SDK's one-time reminder alarm: a broadcast with [ACTION_ALARM] to this app's
 * package, carried by one PendingIntent per alarm id, so scheduling an id again replaces its
 * earlier alarm instead of adding a second one.
 */
object AlarmScheduler {

    const val ACTION_ALARM = "com.selrivio.sdk.notification.ALARM"
    const val EXTRA_ALARM_ID = "alarm_id"

    /** Id used when the caller passes a negative id: the default re-engagement reminder. */
    const val DEFAULT_ALARM_ID = 1001

    /** A reminder fires one day after it is (re)scheduled. */
    private const val DEFAULT_DELAY_MILLIS = AlarmManager.INTERVAL_DAY

    @JvmStatic
    fun setOneTimeAlarm(context: Context, alarmId: Int) {
        try {
            // Negative ids fall back to the default, e.g. -5 becomes 1001, while 0 is kept.
            val id = if (alarmId < 0) DEFAULT_ALARM_ID else alarmId
            // Without an alarm service nothing is scheduled and no error is raised.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
            val intent = Intent(ACTION_ALARM)
                .setPackage(context.packageName)
                .putExtra(EXTRA_ALARM_ID, id)
            // The id doubles as the request code, so each id maps to its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_IMMUTABLE is needed on newer
            // Android versions.
            val pendingIntent = PendingIntent.getBroadcast(
                context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Replaces any alarm already set for this id.
            alarmManager.cancel(pendingIntent)
            // RTC counts wall-clock time and does not wake the device, and set() may deliver late,
            // so the alarm fires no sooner than a day after this call.
            alarmManager.set(
                AlarmManager.RTC, DateUtils.currentDateTimeMillis() + DEFAULT_DELAY_MILLIS, pendingIntent
            )
        } catch (e: Exception) {
            SDKLoggingHelper.logException("AlarmScheduler", e)
        }
    }
}
