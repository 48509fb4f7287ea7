/*
 * Each test builds its own HomeActivity and reads its tab row, popup container and started
 * intents. Remote config is shared across tests, so it is reset after each one. The notification
 * permission is granted before each test, so only the permission test sees a request.
 */
package com.selrivio.bead12.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrivio.bead12.R
import com.selrivio.bead12.model.HomeTab
import com.selrivio.bead12.model.setting.SettingStatus
import com.selrivio.bead12.model.setting.SettingType
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppSessionUtils
import java.time.Duration

/** Home and its entries: the sound setting, how to play, the update, offline, back to exit. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * POST_NOTIFICATIONS exists from API 33, so the home screen asks for it at launch unless it is
     * granted.
     */
    private val notifications = Manifest.permission.POST_NOTIFICATIONS

    @Before
    fun grantNotifications() = shadowOf(app as android.app.Application).grantPermissions(notifications)

    @After
    fun tearDown() {
        // The update test overrides remote-config defaults; resetting keeps that override out of
        // later tests.
        FirebaseRemoteConfig.resetForTests()
    }

    private fun launch(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Runs every task already due without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tabs(home: HomeActivity): LinearLayout = home.findViewById(R.id.ll_home_tabs)

    /**
     * Tabs are buttons tagged with HomeTab names. The result is null when the tab showed a popup
     * instead of starting a screen.
     */
    private fun clickTab(home: HomeActivity, tab: HomeTab): Intent? {
        tabs(home).findViewWithTag<Button>(tab.name).performClick()
        idle()
        return shadowOf(home).nextStartedActivity
    }

    private fun popup(home: HomeActivity): FrameLayout = home.findViewById(R.id.home_popup_container)

    @Test
    fun homeShowsItsEntriesAndEachOpensItsScreen() {
        val home = launch()
        // Tags in child order are checked against both defaultOrder and a fixed list, so a change
        // in either order fails the test.
        val shown = (0 until tabs(home).childCount).map { tabs(home).getChildAt(it).tag }
        assertEquals(HomeTab.defaultOrder(app).map { it.name }, shown)
        assertEquals(
            listOf("SINGLE_PLAYER", "MULTI_PLAYER", "ONLINE", "PLAY_WITH_FRIENDS", "SAVED_GAMES", "GOAT", "MORE_GAMES"),
            shown
        )
        for (id in intArrayOf(R.id.tv_home_gems, R.id.btn_home_profile, R.id.btn_home_settings, R.id.btn_home_how_to_play, R.id.btn_home_share)) {
            assertEquals(View.VISIBLE, home.findViewById<View>(id).visibility)
        }
        // With the shipped defaults the app is not below any minimum, so the update notice is
        // hidden.
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_update_section).visibility)

        val computer = clickTab(home, HomeTab.SINGLE_PLAYER)!!
        assertEquals(DifficultySelectionActivity::class.java.name, computer.component!!.className)
        // The default of 0 means a missing extra fails the check instead of passing.
        assertEquals(1, computer.getIntExtra(DifficultySelectionActivity.EXTRA_GAME_MODE, 0))
        val twoPlayers = clickTab(home, HomeTab.MULTI_PLAYER)!!
        assertEquals(DifficultySelectionActivity::class.java.name, twoPlayers.component!!.className)
        assertEquals(2, twoPlayers.getIntExtra(DifficultySelectionActivity.EXTRA_GAME_MODE, 0))
        assertEquals(SavedGamesActivity::class.java.name, clickTab(home, HomeTab.SAVED_GAMES)!!.component!!.className)

        // Share wraps an ACTION_SEND with non-empty text in a chooser.
        home.findViewById<View>(R.id.btn_home_share).performClick()
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).isNullOrEmpty())
    }

    @Test
    fun onlineEntriesOfflineShowTheNoNetworkPopupInstead() {
        // Robolectric's device has no validated network.
        val home = launch()
        // The online tab starts nothing; the popup container holds exactly the no-network popup.
        assertNull(clickTab(home, HomeTab.ONLINE))
        assertEquals(View.VISIBLE, popup(home).visibility)
        assertEquals(1, popup(home).childCount)
        // Back goes to the popup, which only its close button dismisses; it never leaves the app.
        repeat(2) { home.onBackPressedDispatcher.onBackPressed() }
        idle()
        assertFalse(home.isFinishing)
        // Still one child after two back presses, so back neither closes nor stacks popups.
        assertEquals(1, popup(home).childCount)
        popup(home).findViewById<View>(R.id.btnNoNetworkPopupClose).performClick()
        idle()
        assertEquals(0, popup(home).childCount)
        assertEquals(View.GONE, popup(home).visibility)
    }

    @Test
    fun anAppBelowTheMinimumVersionShowsTheUpdateNoticeAndBlocksTheSection() {
        // Every current value is written back as a string default, so only the minimum-version
        // entry changes; it lifts this build below the minimum.
        FirebaseRemoteConfig.getInstance().run { setDefaultsAsync(all.mapValues { it.value.asString() as Any } + (HomeActivity.KEY_MIN_SUPPORTED_APP_VERSION to "{\"1\":99999,\"2\":99999}")) }
        val home = launch()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_update_section).visibility)
        // The blocked tab starts nothing and shows the update popup instead.
        assertNull(clickTab(home, HomeTab.SINGLE_PLAYER))
        assertEquals(app.getString(R.string.update_available), popup(home).findViewById<TextView>(R.id.tv_popup_title).text.toString())
        // Sections without a minimum still open.
        assertEquals(SavedGamesActivity::class.java.name, clickTab(home, HomeTab.SAVED_GAMES)!!.component!!.className)
    }

    @Test
    fun soundSettingIsToggledAndKeptAcrossScreens() {
        val home = launch()
        home.findViewById<View>(R.id.btn_home_settings).performClick()
        // The sound toggle is the first child of the settings popup content.
        val sound = popup(home).findViewById<LinearLayout>(R.id.ll_popup_content).getChildAt(0) as Button
        assertEquals(app.getString(R.string.sound_on), sound.text.toString())
        sound.performClick()
        assertEquals(app.getString(R.string.sound_off), sound.text.toString())
        // The toggle is saved at once, not when the popup closes.
        assertEquals(SettingStatus.OFF, AppSessionUtils.loadSetting(app, SettingType.SOUND))

        // A fresh activity reads the saved setting, so its button already says off.
        val again = launch()
        again.findViewById<View>(R.id.btn_home_settings).performClick()
        val soundAgain = popup(again).findViewById<LinearLayout>(R.id.ll_popup_content).getChildAt(0) as Button
        assertEquals(app.getString(R.string.sound_off), soundAgain.text.toString())
        soundAgain.performClick()
        // Toggling again stores ON, so the setting ends as it started.
        assertEquals(SettingStatus.ON, AppSessionUtils.loadSetting(app, SettingType.SOUND))
    }

    @Test
    fun howToPlayPagesThroughItsPagesWithDotsAndArrows() {
        val home = launch()
        home.findViewById<View>(R.id.btn_home_how_to_play).performClick()
        idle() // the pager lays its page out on the next frame
        val dots = home.findViewById<LinearLayout>(R.id.ll_how_to_play_dots)
        val prev = home.findViewById<ImageView>(R.id.iv_how_to_play_prev)
        val next = home.findViewById<ImageView>(R.id.iv_how_to_play_next)
        fun title() = home.findViewById<TextView>(R.id.tv_how_to_play_page_title).text.toString()
        // single throws unless exactly one dot shows the active drawable.
        fun activeDot() = (0 until dots.childCount).single {
            shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.howto_dot_active
        }
        assertEquals(5, dots.childCount)
        assertEquals(0, activeDot())
        val first = title()
        prev.performClick() // nothing before the first page
        idle()
        assertEquals(first, title())
        // At the first page the previous arrow is dimmed to 0.35 and clicking it changes nothing.
        assertEquals(0.35f, prev.alpha)
        next.performClick()
        idle()
        assertEquals(1, activeDot())
        // The page title is compared to literal English text from the app's strings.
        assertEquals("Moving a bead", title())
        assertEquals(1.0f, prev.alpha)
        // From page index 1, five clicks would pass the end, but the pager stops at index 4 of 5
        // pages and dims next. The dots update during each click, with no idle between.
        repeat(5) { next.performClick() } // stops at the last page
        assertEquals(4, activeDot())
        assertEquals(0.35f, next.alpha)
        prev.performClick()
        assertEquals(3, activeDot())
        home.findViewById<View>(R.id.btn_how_to_play_close).performClick()
        idle()
        // Closing removes the popup and hides its container.
        assertEquals(0, popup(home).childCount)
        assertEquals(View.GONE, popup(home).visibility)
    }

    @Test
    fun backTwiceWithinTheIntervalLeavesOnceDoesNot() {
        val home = launch()
        // Each press is followed by idle, so the toast and any finish are processed before the
        // checks.
        val back = { home.onBackPressedDispatcher.onBackPressed(); idle() }
        back()
        assertFalse(home.isFinishing)
        // The first press only shows the hint.
        assertEquals(app.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast())
        // Too late: the second press only shows the hint again ...
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeActivity.EXIT_INTERVAL_MS + 500))
        back()
        assertFalse(home.isFinishing)
        // ... and a third one soon after leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeActivity.EXIT_INTERVAL_MS - 500))
        // With interval X, presses fall at 0, at X + 500 and at 2X; only the last two lie within X
        // of each other, so the third press finishes.
        back()
        assertTrue(home.isFinishing)
    }

    @Test
    fun homeAsksForTheNotificationPermissionUntilItIsGranted() {
        // Granted in @Before, so a launch asks for nothing.
        assertNull(shadowOf(launch()).lastRequestedPermission)
        shadowOf(app as android.app.Application).denyPermissions(notifications)
        // After the permission is denied, a new launch requests exactly the notification
        // permission.
        assertEquals(listOf(notifications), shadowOf(launch()).lastRequestedPermission.requestedPermissions.toList())
    }
}
