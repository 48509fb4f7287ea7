/*
 * Robolectric tests for the popup that shows another player's profile. Each test signs a player
 * in, launches the SDK host activity on its profile route, builds the popup on that activity's
 * popup view and shows it. It then drains the main looper so the server call and recomposition
 * finish before the semantics tree is checked. One test answers the server call through a
 * registered handler and records the id it was asked for; the other registers no handler and
 * expects the error text.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.FirebaseApp
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.JsonParser
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.profile.PlayerProfilePopup
import com.selrivio.sdk.testing.signInPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Another player's profile popup, loaded from the server's getPlayerProfile. */
@RunWith(RobolectricTestRunner::class)
class PlayerProfilePopupTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After fun reset() {
        GoogleSignIn.Testing.reset()
        FirebaseApp.clearInstancesForTest()
    }

    private fun settle() {
        // Three rounds of draining the paused main looper, with a 50 ms sleep between them (about
        // 150 ms of wall time), let work posted back from other threads land; waitForIdle then
        // waits for the last recomposition.
        repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        compose.waitForIdle()
    }

    private fun showPopup(playerId: String) {
        // The popup needs a live activity for its theme and popupView container, so it is built
        // inside onActivity; the scenario is left open so the activity stays up while the test
        // asserts.
        ActivityScenario.launch<SdkNavHostActivity>(
            Intent(app, SdkNavHostActivity::class.java).putExtra(SdkNavHostActivity.START_ROUTE_EXTRA, "profile")
        ).onActivity { activity ->
            PlayerProfilePopup(
                activity, SelriVioSDK.getInstance().getClientCallback().sdkTheme(), activity.binding.popupView,
                playerId, SelriVioSDK.getInstance().getClient().defaultGameVariant(), "Game",
            ).show()
        }
        settle()
    }

    @Test
    fun popupLoadsTheProfileFromTheServer() {
        signInPlayer(app)
        val asked = mutableListOf<String>()
        // The handler gets the request as a JSON string, records its playerId, and returns a
        // success envelope whose profile carries the name checked below.
        FirebaseFunctions.registerHandler("getPlayerProfile") { data ->
            asked += JsonParser.parseString(data as String).asJsonObject.get("playerId").asString
            """{"isSuccess":true,"message":"","profile":{"uid":"p-2","pn":"BobRival","cc":"FR","sc":0,"sv":110,
               "pt":0,"wc":7,"lc":3,"dc":0,"elo":1200,"gElo":1200,"rn":4,"bMRn":0,"bWRn":0,"bg":[],"fc":1,"fgc":2}}"""
        }
        showPopup("p-2")
        // A single entry proves the popup asked once, and only for the id it was given.
        assertEquals(listOf("p-2"), asked)
        compose.onNodeWithTag("player_profile_popup").assertExists()
        compose.onNodeWithText("BobRival", substring = true).assertExists()
        compose.onNodeWithText(app.getString(R.string.follow)).assertExists()
    }

    @Test
    fun popupWithoutAServerShowsTheError() {
        signInPlayer(app)
        // No getPlayerProfile handler is registered, so the call cannot succeed and the generic
        // processing error must be shown.
        showPopup("p-3")
        compose.onNodeWithText(app.getString(R.string.error_while_processing)).assertExists()
    }
}
