/*
 * Checks which screen the launcher opens once its splash ends, running it under Robolectric as the
 * program would start it. Each test first writes the flags it needs into the launcher's
 * preferences file. It then launches with either a plain intent or an ACTION_VIEW link.
 * startedAfterSplash advances the main looper past the splash, waits for the pooled task's result
 * and returns the next started intent. A stored tutorial flag or an older registered version sends
 * the user home instead of to the tutorial. The link path decides the deeplink extras that home
 * receives.
 */
package com.selrivio.bead12.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.test.core.app.ApplicationProvider
import com.selrivio.bead12.R
import com.selrivio.inappmarket.ui.store.IAMFullScreenSpotView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Splash and routing, deep links and what's new after an upgrade: the launcher as the program starts it. */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * The launcher reads its flags from this file. A test must write to it before calling
     * launch(), or the launcher will not see the values.
     */
    private val prefs = app.getSharedPreferences("pref_table", Context.MODE_PRIVATE)

    /**
     * setup() runs the activity through create, start and resume. The two view checks fail at once
     * if the splash layout was not inflated.
     */
    private fun launch(intent: Intent = Intent(app, LauncherActivity::class.java)): LauncherActivity {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        assertNotNull(activity.findViewById<View>(R.id.player_progress_bar))
        assertNotNull(activity.findViewById<View>(R.id.iv_selrivio_logo))
        return activity
    }

    private fun startedAfterSplash(activity: LauncherActivity): Intent? {
        // Seven seconds of virtual time on the main looper is enough to get past the splash wait.
        // Everything that falls due in that time runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        // The real sleep gives the pool thread time to finish and post its result. The second idle
        // then runs that posted work, and only after it is the routing intent recorded. Without
        // these two steps, nextStartedActivity could still be null.
        Thread.sleep(200) // the default-products task runs on the pool, then posts back
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun firstRunShowsTheSplashThenTheTutorial() {
        val next = startedAfterSplash(launch())
        assertEquals(TutorialGamePlayActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun laterRunGoesHome() {
        prefs.edit().putBoolean("FIRSTTIME_TUTORIAL_SHOWN", true).apply()
        val next = startedAfterSplash(launch())
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun anUpgradedInstallSkipsTheTutorialAndSeesWhatsNewOnce() {
        // Any stored registered version marks the install as an upgrade rather than a new one, so
        // routing goes straight home and skips the tutorial.
        prefs.edit().putInt("PREF_REGISTERED_APP_VERSION", 12).apply()
        val next = startedAfterSplash(launch())
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        // Each call builds a new HomeActivity from the same intent. Two calls therefore show what
        // the first and the second visit put into the popup container's first child.
        fun popupOnHome() = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
            .findViewById<ViewGroup>(R.id.home_popup_container).getChildAt(0)
        // The social what's-new first, then (the next time) the store spot the upgrade also offers.
        assertTrue(popupOnHome() is ComposeView)
        assertTrue(popupOnHome() is IAMFullScreenSpotView)
    }

    @Test
    fun aSharedRoomLinkOpensHomeWithTheRoom() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://twelve.boardhub.example/join?rid=ABC123"))
            .setClass(app, LauncherActivity::class.java)
        val next = startedAfterSplash(launch(link))
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        // The join path gives home deeplink code 2 and passes on the rid query value. An unmatched
        // path sets no code, so getIntExtra returns its default of 0, as the last test checks.
        assertEquals(2, next.getIntExtra("deeplink", 0))
        assertEquals("ABC123", next.getStringExtra("rid"))
    }

    @Test
    fun anUnknownLinkPathFallsBackToHome() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://twelve.boardhub.example/elsewhere"))
            .setClass(app, LauncherActivity::class.java)
        val next = startedAfterSplash(launch(link))
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertEquals(0, next.getIntExtra("deeplink", 0))
    }
}
