/*
 * Robolectric test of the social what's-new popup. It sets the preference that allows the popup,
 * launches the SDK host activity and calls checkAndShowWhatsNew twice on that activity's popup
 * view. The first call shows the popup and the second is refused. Pressing "Let's go" must run the
 * supplied callback once and start the host activity again on the social screen's route. That
 * route is read back from Robolectric's record of started activities.
 */
package com.selrivio.inappmarket.ui.screen.whatsnew

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.sdk.client.league.SdkNavHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The social what's-new popup shows once and "Let's go" opens the friends screen. */
@RunWith(RobolectricTestRunner::class)
class SocialWhatsNewTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After fun reset() = FirebaseApp.clearInstancesForTest()

    @Test
    fun popupShowsOnceAndLetsGoOpensFriends() {
        IAMPrefDao.saveBooleanValue(app, IAMPrefDao.PREF_CAN_SHOW_SOCIAL_WHATS_NEW_POPUP, true)
        var notified = 0
        ActivityScenario.launch<SdkNavHostActivity>(
            Intent(app, SdkNavHostActivity::class.java).putExtra(SdkNavHostActivity.START_ROUTE_EXTRA, "profile")
        ).onActivity { activity ->
            assertTrue(SelriVioSDK.getInstance().checkAndShowWhatsNew(activity, activity.binding.popupView, { notified++ }))
            // The same call straight after returns false, so the popup shows only once even within
            // one activity.
            assertFalse(SelriVioSDK.getInstance().checkAndShowWhatsNew(activity, activity.binding.popupView, { notified++ }))
        }.use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            compose.onNodeWithTag("social_whats_new").assertExists()
            compose.onNodeWithText(app.getString(R.string.lets_go)).performClick()
            compose.waitForIdle()
            // Both calls' callbacks share this counter, so 1 means a single callback ran, once.
            assertEquals(1, notified)
            scenario.onActivity { activity ->
                val next = shadowOf(activity).nextStartedActivity
                assertEquals(SdkNavHostActivity::class.java.name, next.component!!.className)
                assertEquals(SocialScreen.routeFor(), next.getStringExtra(SdkNavHostActivity.START_ROUTE_EXTRA))
            }
        }
    }
}
