/*
 * Holds the setup steps that the leaderboard, league and badge tests share: a guest sign-in,
 * builders for the leaders JSON that handlers return, a looper-driving wait and a reset. Tests
 * sign in before calling the client and await its results. They call reset afterwards so
 * registered handlers and the auth user never carry into the next test.
 */
package com.selrivio.sdk.client

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.User
import org.robolectric.Shadows.shadowOf

/** Shared steps of the leaderboard, league and badge tests. */
object LeaguesTestSupport {

    /** Signs in as a guest the way the guest sign-in does (anonymous Firebase user + stored user); returns the uid. */
    fun signInGuest(name: String = "Asha"): String {
        FirebaseAuth.getInstance().signInAnonymously()
        // Read straight after sign-in, so the anonymous user must already exist; the !! throws
        // otherwise.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val user = User.Builder().uid(uid).playerName(name).countryCode("IN").playerType(User.GUEST_PLAYER).build()
        SignInHelper.saveUser(ApplicationProvider.getApplicationContext(), user, SignInHelper.UserOrigin.DEVICE)
        return uid
    }

    /** One leaders row in the JSON the leaders functions answer with. */
    fun row(uid: String, rank: Long, name: String, score: Long) =
        """{"uid":"$uid","rn":$rank,"pn":"$name","cc":"IN","sc":$score}"""

    /**
     * With no rows this gives an empty players array.
     */
    fun leadersJson(vararg rows: String) = """{"success":true,"players":[${rows.joinToString(",")}]}"""

    /** Runs the main looper until [check] gives a value (background work posts back to it). */
    fun <T> await(timeoutMs: Long = 10_000, check: () -> T?): T {
        // A wall-clock deadline; the default is ten seconds.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Drains tasks posted to the main looper first, so callbacks from background work run
            // before each check.
            shadowOf(Looper.getMainLooper()).idle()
            check()?.let { return it }
            // Fails the test instead of hanging when the value never comes.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            // A short real-time pause so background threads can make progress between polls.
            Thread.sleep(10)
        }
    }

    fun reset() {
        FirebaseFunctions.clearHandlers()
        FirebaseAuth.resetForTests()
    }
}
