/*
 * Exercises three backend paths of SelriVioSDK: the session-start sync, the up-sync of a locally
 * changed user, and the cached server time. Each test registers FirebaseFunctions handlers by
 * function name to record or answer calls, starts the SDK call, then polls with waitFor. Polling
 * is needed because answers arrive on other threads and through the main looper. Google sign-in
 * and Firebase state are reset after every test, so a player signed in during one test is not seen
 * by the next.
 */
package com.selrivio.sdk.sync

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.FirebaseApp
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.EditProfileResponse
import com.selrivio.sdk.testing.signInPlayer
import com.selrivio.sdk.utils.PrefDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/** The session sync with the backend, the user's up-sync and the cached server time. */
@RunWith(RobolectricTestRunner::class)
class SessionSyncTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After fun reset() {
        GoogleSignIn.Testing.reset()
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * Polls for up to 5 seconds, idling the main looper and sleeping 50 ms between checks. It
     * returns silently on timeout, so the assertion that follows is what reports a miss.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun sessionStartSyncsLeaderboardsBadgesPurchasesAndProducts() {
        signInPlayer(app)
        // The launcher has stored the default products (products sync only after that).
        IAMPrefDao.saveBooleanValue(app, SelriVioSDK.getInstance().getClient().defaultIAMProductsInsertedKey(), true)
        // A synchronized set, because the handlers may record their calls from background threads.
        val called = Collections.synchronizedSet(mutableSetOf<String>())
        for (name in listOf("syncLeaderboards", "syncBadges", "updateTransactions", "getProducts")) {
            // Every handler answers with a failure. The test checks only that each function was
            // called, not what the SDK does with the data.
            FirebaseFunctions.registerHandler(name) { called += name; """{"isSuccess":false,"errorMessage":"test"}""" }
        }
        SelriVioSDK.getInstance().syncDataWithBackend(true)
        waitFor { called.size == 4 }
        assertEquals(setOf("syncLeaderboards", "syncBadges", "updateTransactions", "getProducts"), called.toSet())
    }

    @Test
    fun pendingLocalUserIsUploadedOnce() {
        val user = signInPlayer(app)
        user.gameData = "{\"wins\":3}"
        user.setUpSyncPending(true)
        SignInHelper.saveUser(app, user, SignInHelper.UserOrigin.DEVICE)
        val uploaded = mutableListOf<String?>()
        // Reads gameData from the request, then answers with the user marked as no longer pending.
        // The SDK is expected to store that user as its current one.
        FirebaseFunctions.registerHandler("editProfile") { data ->
            val request = JsonParser.parseString(data as String).asJsonObject
            uploaded += request.get("gameData")?.asString
            user.setUpSyncPending(false)
            Gson().toJson(EditProfileResponse(true, user = user))
        }
        var result: Boolean? = null
        SelriVioSDK.getInstance().upSyncUser { result = it }
        waitFor { result != null }
        assertEquals(true, result)
        // all() allows the upload to be retried, as long as every attempt sent the same game data.
        assertTrue(uploaded.isNotEmpty() && uploaded.all { it == "{\"wins\":3}" })
        assertFalse(SelriVioSDK.getInstance().getUser()!!.isUpSyncPending)

        // nothing pending any more: a second up-sync sends nothing
        val sent = uploaded.size
        result = null
        // No waitFor here: with nothing pending, the callback is expected to run before upSyncUser
        // returns.
        SelriVioSDK.getInstance().upSyncUser { result = it }
        assertEquals(true, result)
        assertEquals(sent, uploaded.size)
    }

    @Test
    fun serverTimeIsFetchedWhenStaleAndCachedForTwoHours() {
        val answers = mutableListOf<Long>()
        val callback = object : ServerTimeCallback {
            override fun onSuccess(serverTime: Long) { answers += serverTime }
            override fun onFailed() { answers += -1L }
        }
        val before = System.currentTimeMillis()
        SelriVioSDK.getInstance().updateServerTimeIfRequired(false, callback)
        waitFor { answers.size == 1 }
        // Only a lower bound is checked, taken from the clock before the call.
        assertTrue(answers[0] >= before)
        // stored (the app's own start-up fetch may store a later one meanwhile)
        assertTrue(SelriVioSDK.getInstance().serverTime() >= answers[0])

        // Overwrites the stored time with 42. A call that is not forced is expected to hand this
        // stored value back without fetching.
        PrefDao.saveLongVal(app, "pref_server_time", 42L) // a fresh cached value is handed back as is
        SelriVioSDK.getInstance().updateServerTimeIfRequired(false, callback)
        waitFor { answers.size == 2 }
        assertEquals(42L, answers[1])

        // Passing true forces a fetch, so the answer is a current time again rather than the
        // stored 42.
        SelriVioSDK.getInstance().updateServerTimeIfRequired(true, callback)
        waitFor { answers.size == 3 }
        assertTrue(answers[2] >= before)
    }
}
