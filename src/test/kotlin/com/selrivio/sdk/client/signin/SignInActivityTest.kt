/*
 * Chooses a Google account, opens the sign-in screen, clicks its Google button and returns
 * RESULT_OK to the activity that click started. It then checks the screen's result and the stored
 * user.
 */
package com.selrivio.sdk.client.signin

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.R
import com.selrivio.sdk.testing.OldScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older sign-in screen: its Google option signs the player in and returns RESULT_OK. */
@RunWith(RobolectricTestRunner::class)
class SignInActivityTest : OldScreenTest() {

    @Test
    fun googleSignInFromThePopupSignsThePlayerIn() {
        // Set before opening so the sign-in returns this account.
        GoogleSignIn.Testing.setAccount(GoogleSignIn.Testing.account("g-1", "token-1", "Ann Example"))
        val screen = open<SignInActivity>()
        // Waits for the screen's prompt before clicking.
        screen.awaitTexts(app.getString(R.string.login_with_google_to_continue))

        screen.onActivity { activity ->
            activity.findViewById<View>(R.id.btnGoogleLogin).performClick()
            // The click starts an activity for a result; answering it with RESULT_OK completes the
            // Google step.
            val signIn = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        }

        assertEquals(Activity.RESULT_OK, screen.awaitResult().resultCode)
        val user = SelriVioSDK.getInstance().getUser()!!
        // The stored user's gid is the account id.
        assertEquals("g-1", user.gid)
        // a new player's name is made from the Google display name ("Ann Example" -> "AnnExam" + 3 digits)
        assertTrue(user.playerName!!, Regex("AnnExam\\d{3}").matches(user.playerName!!))
    }
}
