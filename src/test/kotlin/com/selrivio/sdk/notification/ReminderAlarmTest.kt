/*
 * Checks the local reminder alarm that SelriVioSDK arms through rescheduleAlarms, reading
 * Robolectric's shadows of AlarmManager and NotificationManager. fireAlarm takes the one scheduled
 * alarm, sends the broadcast its PendingIntent carries, and drains the main looper so the
 * receiver's work is done before any assertion. One test expects a single alarm at least a day
 * away and a notification that opens HomeActivity. The other expects no notification when a recent
 * play time is stored.
 */
package com.selrivio.sdk.notification

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.selrivio.SelriVioSDK
import com.selrivio.bead12.view.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The local reminder alarm is armed for a day later and, when it fires, reminds an idle player. */
@RunWith(RobolectricTestRunner::class)
class ReminderAlarmTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @After fun reset() = FirebaseApp.clearInstancesForTest()

    private fun fireAlarm() {
        // single() fails if zero alarms or several alarms are scheduled, so calling this also
        // checks that re-arming never stacks alarms.
        val alarm = alarms.scheduledAlarms.single()
        app.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        // Idling the main looper runs the work the receiver queued before the test looks at
        // notifications.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun reminderIsArmedOnceAndFiresANotificationThatOpensHome() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Captured before arming, so a trigger time computed from any later clock reading still
        // meets the lower bound below.
        val now = System.currentTimeMillis()
        SelriVioSDK.getInstance().rescheduleAlarms()
        SelriVioSDK.getInstance().rescheduleAlarms() // re-arming replaces the alarm
        val alarm = alarms.scheduledAlarms.single()
        assertTrue(alarm.triggerAtTime >= now + AlarmManager.INTERVAL_DAY)

        fireAlarm()
        val reminder = notifications.allNotifications.single()
        val tap = shadowOf(reminder.contentIntent).savedIntents.last()
        assertEquals(HomeActivity::class.java.name, tap.component!!.className)
        assertTrue(!reminder.extras.getCharSequence(Notification.EXTRA_TITLE).isNullOrEmpty())
    }

    @Test
    fun aPlayerWhoPlayedRecentlyIsNotReminded() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Stores a last-play time one minute ago, so the player counts as recently active when the
        // alarm fires.
        app.getSharedPreferences("pref_table", Context.MODE_PRIVATE).edit()
            .putLong("PREF_USER_LAST_PLAY_DATE", System.currentTimeMillis() - 60_000).apply()
        SelriVioSDK.getInstance().rescheduleAlarms()
        fireAlarm()
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
