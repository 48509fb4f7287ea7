/*
 * Drives the Compose sign-in route of the host activity. It runs a guest sign-in, then a Google
 * sign-in with an account that already has its own Firebase user, then a Google attempt with no
 * account. Sign-in continues on the SDK's coroutine scope, so each click is followed by settle,
 * which alternates looper idling with real sleeps. In the guest test the Google user must exist
 * and be signed out before the guest signs in, and the guest's uid must be known before the Google
 * step.
 */
package com.selrivio.sdk.client.league

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.SelriVioIAMSDK
import com.selrivio.inappmarket.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sign-in screen of the SDK host, with guest and Google sign-in through their stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * An empty rule, because the activity is launched by ActivityScenario and not by the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After fun reset() {
        // Clears the chosen Google account and the Firebase instances so sign-in state does not
        // reach the next test.
        GoogleSignIn.Testing.reset()
        FirebaseApp.clearInstancesForTest()
    }

    private fun openSignIn(): ActivityScenario<SdkNavHostActivity> {
        val intent = Intent(app, SdkNavHostActivity::class.java)
            .putExtra(SdkNavHostActivity.START_ROUTE_EXTRA, "signin/true/false")
        // Launched for a result so each test can read the result code the screen finishes with.
        return ActivityScenario.launchActivityForResult(intent)
    }

    private fun settle() {
        // Five rounds of idling, each with a 100 ms real sleep, half a second in all; then Compose
        // waits for idle.
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100) // sign-in continues on the SDK's coroutine scope
        }
        compose.waitForIdle()
    }

    @Test
    fun guestSignsInThenGoogleAccountOfAnotherUserMigratesTheGuest() {
        val requests = mutableListOf<JSONObject>()
        // Every signInUser request body is kept so the test can count the requests and find the
        // guest uid in them.
        FirebaseFunctions.registerHandler("signInUser") { data ->
            requests += JSONObject(data as String)
            "{\"isSuccess\":true}"
        }
        // The Google account already has a player of its own (an earlier sign-in on another device).
        val account = GoogleSignIn.Testing.account("g-1", "token-1", "Ann Example")
        // Creates the Firebase user for the account's token and keeps its uid. It then signs out
        // so the guest sign-in starts with no user.
        FirebaseAuth.getInstance().signInWithCredential(
            com.google.firebase.auth.GoogleAuthProvider.getCredential("token-1", null)
        )
        val accountUid = FirebaseAuth.getInstance().currentUser!!.uid
        FirebaseAuth.getInstance().signOut()

        val guest = openSignIn()
        compose.onNodeWithText(app.getString(R.string.play_as_guest)).performClick()
        settle()
        val guestUser = SelriVioSDK.getInstance().getUser()
        assertNotNull(guestUser)
        // Type 2 is the type stored for a guest.
        assertEquals(2, guestUser!!.getPlayerType())
        // guest1 is the name the guest sign-in gives.
        assertEquals("guest1", guestUser.playerName)
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, guestUser.uid)
        // The market SDK is given the same uid.
        assertEquals(guestUser.uid, SelriVioIAMSDK.getInstance()!!.userId()) // the market knows the player
        assertEquals(Activity.RESULT_OK, guest.result.resultCode)
        // A guest sign-in sends no signInUser request.
        assertTrue(requests.isEmpty())
        guest.close()

        // From now on the Google sign-in returns this account.
        GoogleSignIn.Testing.setAccount(account)
        val google = openSignIn()
        compose.onNodeWithText(app.getString(R.string.sign_in_with_google)).performClick()
        settle()
        // Keeps settling for up to five seconds until the request arrives.
        val end = System.currentTimeMillis() + 5_000 // the signInUser request goes out on the SDK's scope
        while (requests.isEmpty() && System.currentTimeMillis() < end) settle()
        // The signed-in uid is the account's existing one, not the guest's.
        assertEquals(accountUid, SelriVioSDK.getInstance().userId())
        assertEquals(Activity.RESULT_OK, google.result.resultCode)
        assertEquals(1, requests.size)
        // The single request names the guest's uid.
        assertTrue(requests[0].toString().contains(guestUser.uid!!))
    }

    @Test
    fun googleSignInWithNoAccountIsCancelled() {
        // No account is set, because reset clears it after each test, so the Google option has
        // nothing to return.
        val scenario = openSignIn()
        compose.onNodeWithText(app.getString(R.string.sign_in_with_google)).performClick()
        settle()
        // Neither a Firebase user nor an SDK user remains, and the screen does not finish with
        // RESULT_OK.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(SelriVioSDK.getInstance().getUser())
        assertTrue(scenario.result.resultCode != Activity.RESULT_OK)
    }
}
