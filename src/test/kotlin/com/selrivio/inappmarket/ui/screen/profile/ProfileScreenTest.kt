/*
 * Robolectric tests for the signed-in player's own profile screen inside the SDK host activity.
 * Each test signs a player in, marks the network as validated and registers fake Cloud Functions
 * handlers that record what they receive. It then launches the host on its profile route and
 * drives the Compose UI. Because the main looper is paused and the profile loads off the main
 * thread, every interaction is followed by settle, which alternates looper draining with real
 * sleeps. Tear-down clears sign-in state, handlers and Firebase instances, so no test sees
 * another's user or fake server.
 */
package com.selrivio.inappmarket.ui.screen.profile

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.FirebaseApp
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.entity.EditProfileResponse
import com.selrivio.sdk.testing.signInPlayer
import com.selrivio.sdk.utils.CountryCodeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** My profile in the SDK host: the player's header, editing the name, signing out and deleting the account. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After fun reset() {
        GoogleSignIn.Testing.reset()
        FirebaseFunctions.clearHandlers()
        FirebaseApp.clearInstancesForTest()
    }

    private fun settle() {
        // Five rounds of idle plus a 100 ms sleep allow about half a second for IO work to post
        // its results back before Compose is waited on.
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100) // the profile loads on Dispatchers.IO
        }
        compose.waitForIdle()
    }

    /** Editing, signing out and deleting need a validated network connection. */
    private fun online() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both capabilities are put on the active network, the pair a validated internet
        // connection reports.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    /**
     * The scenario is returned open; callers wrap it in use so the activity is closed at the end
     * of each test.
     */
    private fun openProfile() = ActivityScenario.launch<SdkNavHostActivity>(
        Intent(app, SdkNavHostActivity::class.java).putExtra(SdkNavHostActivity.START_ROUTE_EXTRA, "profile")
    )

    /** One item of the top bar's menu. */
    private fun chooseFromMenu(item: Int) {
        // The top bar's two icons without text: the back arrow, then the menu's dots.
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text))[1].performClick()
        settle()
        // Once the menu is open, the item is found by its localized label; a settle after each
        // click lets the dropdown and then the resulting dialog appear.
        compose.onNodeWithText(app.getString(item)).performClick()
        settle()
    }

    private fun ActivityScenario<SdkNavHostActivity>.hasEnded(): Boolean {
        // A destroyed scenario counts as ended without calling onActivity on it; otherwise the
        // activity's isFinishing flag decides, so a screen that called finish but is not yet
        // destroyed also passes.
        var finishing = true
        if (state != Lifecycle.State.DESTROYED) onActivity { finishing = it.isFinishing }
        return finishing
    }

    private fun proceed() {
        compose.onNodeWithText(app.getString(R.string.proceed)).performClick()
        settle()
    }

    @Test
    fun profileShowsThePlayerAndEditsTheName() {
        val user = signInPlayer(app, "AnnExample", "IN")
        online()
        val sent = mutableListOf<String>()
        // The fake editProfile reads gameName, records it, writes it into the signed-in user and
        // replies with a success response carrying that user, so the SDK receives the new name
        // back as a server would return it.
        FirebaseFunctions.registerHandler("editProfile") { data ->
            val request = JsonParser.parseString(data as String).asJsonObject
            val name = request.get("gameName").asString
            sent += name
            user.playerName = name
            Gson().toJson(EditProfileResponse(true, user = user))
        }
        openProfile().use {
            settle()
            compose.onNodeWithText("AnnExample").assertExists()

            // The avatar (with its flag) opens the edit popup.
            compose.onNodeWithText(CountryCodeUtils.getFlagEmoji("IN")).performClick()
            settle()
            // A two-letter name is below the minimum length, so the inline error node and its
            // message must appear before any save.
            compose.onNodeWithTag("edit_profile_name").performTextReplacement("Ab")
            settle()
            compose.onNodeWithTag("edit_profile_error")
                .assertExists()
            compose.onNodeWithText(app.getString(R.string.player_name_too_short)).assertExists()

            compose.onNodeWithTag("edit_profile_name").performTextReplacement("AnnBeta")
            settle()
            compose.onNodeWithText(app.getString(R.string.save)).performClick()
            settle()
            assertEquals("AnnBeta", sent.last()) // the SDK start-up may up-sync the user first
            // The SDK's cached user now has the new name, taken from the response's user.
            assertEquals("AnnBeta", SelriVioSDK.getInstance().getUser()!!.playerName)
            // The header shows the new name once the profile has reloaded.
            compose.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodes(androidx.compose.ui.test.hasText("AnnBeta")).fetchSemanticsNodes().isNotEmpty()
            }
            // No node with the name field's tag remains, so the edit popup closed after the save.
            assertTrue(compose.onAllNodesWithTagCount("edit_profile_name") == 0)
        }
    }

    @Test
    fun signOutForgetsThePlayerAndLeavesTheProfile() {
        signInPlayer(app)
        online()
        openProfile().use { profile ->
            settle()
            // Sign-out first shows a warning, and proceed confirms it.
            chooseFromMenu(R.string.sign_out)
            compose.onNodeWithText(app.getString(R.string.sign_out_warning_message)).assertExists()
            proceed()
            // After confirming, the SDK has no cached user and reports logged out, and the profile
            // activity is finishing or gone.
            assertNull(SelriVioSDK.getInstance().getUser())
            assertFalse(SelriVioSDK.getInstance().isLoggedIn)
            assertTrue(profile.hasEnded())
        }
    }

    @Test
    fun deletingTheAccountAfterBothWarningsRemovesItAndLeavesTheProfile() {
        val user = signInPlayer(app)
        online()
        val deleted = mutableListOf<String>()
        // The fake deleteAccountRequest records the userId it is sent and answers success.
        FirebaseFunctions.registerHandler("deleteAccountRequest") { data ->
            deleted += JsonParser.parseString(data as String).asJsonObject.get("userId").asString
            "{\"isSuccess\":true,\"message\":\"\"}"
        }
        openProfile().use { profile ->
            settle()
            chooseFromMenu(R.string.delete_account)
            // The first proceed accepts the first warning.
            proceed()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) // the final warning follows
            settle()
            compose.onNodeWithText(app.getString(R.string.delete_account_final_warning_message)).assertExists()
            proceed()
            // Exactly one delete request was made, for the signed-in user's uid.
            assertEquals(listOf(user.uid), deleted)
            assertNull(SelriVioSDK.getInstance().getUser())
            assertTrue(profile.hasEnded())
        }
    }

    /**
     * Counts the nodes carrying a test tag, so absence can be asserted as a count of zero.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTagCount(tag: String) =
        onAllNodes(androidx.compose.ui.test.hasTestTag(tag)).fetchSemanticsNodes().size
}
