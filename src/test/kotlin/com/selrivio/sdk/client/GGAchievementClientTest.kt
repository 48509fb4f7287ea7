/*
 * Robolectric test of Play Games achievements: the client's sign-in request and the pure functions
 * that choose what to do on sync and at app start. A fake player is set, sign-in is requested from
 * a live HomeActivity, and the stored signed-in-once flag shows whether a session began. The rule
 * checks need no Android state.
 */
package com.selrivio.sdk.client

import android.os.Looper
import com.google.android.gms.games.PlayGames
import com.selrivio.SelriVioSDK
import com.selrivio.bead12.view.activity.HomeActivity
import com.selrivio.inappmarket.data.local.IAMPrefDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Play Games sign-in and the achievements sync rules. */
@RunWith(RobolectricTestRunner::class)
class GGAchievementClientTest {

    @After
    fun tearDown() = PlayGames.Testing.reset()

    @Test
    fun bead12KeepsPlayGamesOffAndTheSyncRulesDecide() {
        // Bead 12's client leaves Play Games achievements off: a sign-in request starts no session.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        PlayGames.Testing.setPlayer("player-1", false)
        // After the main looper is drained the flag is still false, so the request started no
        // session even though a player was available.
        SelriVioSDK.getInstance().signInGGAchievements(home)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(IAMPrefDao.getBooleanValue(home, "is_gg_signed_in_once"))

        // Off always skips; a signed-in player syncs; otherwise only a returning player signs in.
        assertEquals(GGSyncAction.SKIP, ggSyncAction(enabled = false, authenticated = true, signedInOnce = true))
        assertEquals(GGSyncAction.SYNC, ggSyncAction(enabled = true, authenticated = true, signedInOnce = false))
        assertEquals(GGSyncAction.SKIP, ggSyncAction(enabled = true, authenticated = false, signedInOnce = false))
        assertEquals(GGSyncAction.AUTHENTICATE, ggSyncAction(enabled = true, authenticated = false, signedInOnce = true))
        assertFalse(shouldAutoInitOnAppStart(enabled = true, signedInOnce = false))
        assertTrue(shouldAutoInitOnAppStart(enabled = true, signedInOnce = true))
    }
}
