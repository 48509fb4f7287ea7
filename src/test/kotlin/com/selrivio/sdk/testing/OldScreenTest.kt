/*
 * Base class for Robolectric tests of View-based SDK screens. A subclass launches an activity with
 * open, which uses launchActivityForResult so the result of a finished screen can be read.
 * idleUntil then lets the main looper and real time advance until a condition holds. texts walks
 * the whole view tree from the decor view, awaitTexts waits for given strings to appear, and
 * awaitResult waits for the screen to finish. Google sign-in, registered function handlers and
 * Firebase apps are cleared after every test.
 */
package com.selrivio.sdk.testing

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.FirebaseApp
import com.google.firebase.functions.FirebaseFunctions
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Shared steps of the tests of the older (View-based) SDK screens: open a screen with its intent
 * extras, wait for texts it shows or for its result, and reset the stand-ins afterwards.
 */
@Config(qualifiers = "w360dp-h800dp") // a common phone screen
abstract class OldScreenTest {
    val app: Context = ApplicationProvider.getApplicationContext()

    init {
        // Activities get a display of their own, as on a device (LeaderboardActivity measures it in onCreate).
        System.setProperty("robolectric.createActivityContexts", "true")
    }

    @After
    fun resetStandIns() {
        GoogleSignIn.Testing.reset()
        FirebaseFunctions.clearHandlers()
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * Reified so a test can write open<SomeActivity> { putExtra(...) }. The lambda is applied to a
     * new explicit intent for A.
     */
    inline fun <reified A : Activity> open(extras: Intent.() -> Unit = {}): ActivityScenario<A> =
        open(Intent(app, A::class.java).apply(extras))

    /**
     * Launching for a result is what lets awaitResult read the result once the screen finishes.
     */
    fun <A : Activity> open(intent: Intent): ActivityScenario<A> = ActivityScenario.launchActivityForResult(intent)

    /** Runs the main looper, with as much real time passing, until [done] holds or [timeoutMs] ends. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Advances the looper clock 50 ms per round so that posted delays elapse alongside the
            // real sleep. With the 10 000 ms default, that gives at most about 100 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** The texts of the text views the screen shows (visible and on screen). */
    fun ActivityScenario<out Activity>.texts(): List<String> {
        val out = mutableListOf<String>()
        fun collect(view: View) {
            // A view counts only if it is a shown TextView with non-empty text and at least part
            // of it inside the window. getGlobalVisibleRect is false for a view that is fully off
            // screen.
            if (view is TextView && view.isShown && view.getGlobalVisibleRect(Rect()) && view.text.isNotEmpty()) {
                out += view.text.toString()
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        // The walk runs inside onActivity, on the activity's thread, and fills out before texts
        // returns.
        onActivity { collect(it.window.decorView) }
        return out
    }

    /** Waits until the screen shows every one of [expected]. */
    fun ActivityScenario<out Activity>.awaitTexts(vararg expected: String) {
        if (!idleUntil { texts().containsAll(expected.toList()) }) {
            throw AssertionError("expected ${expected.toList()} on screen, shown: ${texts()}")
        }
    }

    /** Waits until the screen has finished and gives its result. */
    fun ActivityScenario<out Activity>.awaitResult(): Instrumentation.ActivityResult {
        if (!idleUntil { isFinishing() }) throw AssertionError("the screen did not finish")
        return result
    }

    private fun ActivityScenario<out Activity>.isFinishing(): Boolean {
        // A destroyed activity cannot be reached through onActivity, so that state counts as
        // finished before isFinishing is asked.
        if (state == Lifecycle.State.DESTROYED) return true
        var finishing = false
        onActivity { finishing = it.isFinishing }
        return finishing
    }
}
