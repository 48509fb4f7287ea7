/*
 * Feeds push payloads straight into SDKFirebaseMessagingService.onMessageReceived and reads back
 * what the shadow NotificationManager posted. Each notification is found by its title, and each
 * tap target is the last intent saved in its content PendingIntent. deliver builds the JSON string
 * sent under the "content" data key, so each case can vary type, screenId, minSdkVersion and
 * extra. The badge test skips delivery and checks the intent stack that the notification type
 * builds itself.
 */
package com.selrivio.sdk.firebase.fcm

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.selrivio.bead12.view.activity.HomeActivity
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.entity.BadgeUnlockPushNotificationData
import com.selrivio.sdk.entity.SDKFirebasePushNotificationType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push delivered to the messaging service posts its notification, whose tap opens its screen. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Clears Firebase app instances so the next test starts from none.
     */
    @After fun reset() = FirebaseApp.clearInstancesForTest()

    private fun deliver(type: Int, title: String, id: Int, extra: String? = null, screenId: Int = 0, minSdk: Int = 0) {
        // extra travels as a JSON string inside the JSON, so its quotes are escaped:
        // {"cutOffTime":3600} is sent as the string "{\"cutOffTime\":3600}". With no extra, the
        // field is a bare null.
        val content = """{"title":"$title","body":"Come back","summary":"","minSdkVersion":$minSdk,"type":$type,
            "priority":1,"primaryCTA":"Play","extra":${extra?.let { "\"" + it.replace("\"", "\\\"") + "\"" } ?: "null"},
            "screenId":$screenId,"notificationId":$id}"""
        val service = Robolectric.setupService(SDKFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("app").addData("content", content).build())
    }

    /**
     * Returns null when no posted notification has that title, which is how the drop cases assert.
     */
    private fun posted(title: String): Notification? = shadowOf(manager).allNotifications
        .firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title }

    private fun tapIntent(n: Notification): Intent = shadowOf(n.contentIntent).savedIntents.last()

    @Test
    fun eachPushShowsItsNotificationAndItsTapOpensItsScreen() {
        // Notifications post only with this permission granted, as the denial case in the last
        // test shows.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        // Chase-back (type 1) for a player who has not played: opens home with the notification id.
        deliver(1, "We miss you", 11, extra = """{"cutOffTime":3600}""")
        val chaseBack = tapIntent(posted("We miss you")!!)
        assertEquals(HomeActivity::class.java.name, chaseBack.component!!.className)
        assertEquals(1, chaseBack.getIntExtra("notification_id", 0))

        // League (type 4) naming the profile screen: opens the SDK host on the profile.
        deliver(4, "League ends soon", 12, screenId = 2)
        val league = tapIntent(posted("League ends soon")!!)
        assertEquals(SdkNavHostActivity::class.java.name, league.component!!.className)
        assertEquals("profile", league.getStringExtra(SdkNavHostActivity.START_ROUTE_EXTRA))
    }

    @Test
    fun aBadgeUnlockTapOpensTheBadgeListAboveHome() {
        // Builds the tap's task stack directly: home sits at the bottom, and the SDK host opened
        // on this badge's list route sits on top.
        val stack = SDKFirebasePushNotificationType.BADGE_UNLOCK.intent(BadgeUnlockPushNotificationData(3600, "badge_2")).intents
        assertEquals(HomeActivity::class.java.name, stack.first().component!!.className)
        assertEquals(SdkNavHostActivity::class.java.name, stack.last().component!!.className)
        assertEquals(BadgeListScreen.routeFor("badge_2"), stack.last().getStringExtra(SdkNavHostActivity.START_ROUTE_EXTRA))
    }

    @Test
    fun pushesTheDeviceCannotShowAreDropped() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A push with a minimum SDK the device is not expected to meet must be dropped, and so
        // must a chase-back with a zero cut-off time.
        deliver(4, "Needs a newer SDK", 21, minSdk = 111)
        assertNull(posted("Needs a newer SDK"))
        deliver(1, "No cut-off", 22, extra = """{"cutOffTime":0}""")
        assertNull(posted("No cut-off"))

        // With the permission revoked, even a plain league push is not posted.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        deliver(4, "Not allowed", 23)
        assertNull(posted("Not allowed"))
    }
}
