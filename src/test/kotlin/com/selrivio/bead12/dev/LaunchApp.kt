/*
 * Starts the launcher screen, then follows every activity it starts, showing each one. show builds
 * the activity, prints its texts, captures it and advances the clock by wait. After that, each
 * click target is searched among Views first and then Compose nodes. A click is followed either
 * into the newly started activity or by dumping the same screen again. nextActivity is the only
 * way new screens are found.
 */
package com.selrivio.bead12.dev

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.selrivio.bead12.Screenshots
import com.selrivio.inappmarket.IamTestSupport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * "Starts the app" inside Robolectric: resolves the LAUNCHER activity from the manifest,
 * creates/starts/resumes it, prints what is on screen (View texts and Compose texts) and writes a
 * screenshot. -Drun.click="A|B" clicks the view showing "A", follows the activity that starts (if
 * any), then "B", and so on. -Drun.wait=ms lets the main looper run that long after each start
 * (the splash routes on after 4 s); -Drun.online=true gives the device a validated connection. Not a unit test (no *Test name): RunApp runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    /**
     * Read once when the class is created; a non-numeric value throws NumberFormatException before
     * the test runs.
     */
    private val wait = (System.getProperty("run.wait") ?: "5000").toLong()

    @Test
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Set before the first activity is built, so the first screen already sees the connection.
        if (System.getProperty("run.online") == "true") IamTestSupport.online()
        // getLaunchIntentForPackage returns null when no activity declares MAIN/LAUNCHER; its
        // result names a component, which show relies on.
        val launchIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no LAUNCHER activity in the manifest of ${app.packageName}")
        var activity = show(launchIntent, "launcher")
        var step = 0
        // Each show advances the clock by wait, so timed routing such as the splash's gets to
        // start its successor. The loop ends only when a screen starts nothing.
        while (true) {
            val next = nextActivity(app) ?: break
            activity = show(next, "next-${++step}")
        }
        // An absent property gives no clicks; empty pieces are dropped, so "A||B" means two
        // clicks.
        val clicks = System.getProperty("run.click").orEmpty().split('|').filter { it.isNotEmpty() }
        for ((i, click) in clicks.withIndex()) {
            println("click: \"$click\"")
            // error fails the test, and RunApp then prints the trace and exits with status 1.
            if (!clickText(activity, click)) error("no view shows \"$click\"")
            ShadowLooper.idleMainLooper()
            val next = nextActivity(app)
            // Clicks are numbered from 1 in screenshot names, for example
            // "run-after-click-2-HomeActivity".
            if (next != null) activity = show(next, "after-click-${i + 1}")
            else {
                // the same screen: let it run as long as a new one would, then show it again
                ShadowLooper.idleMainLooper(wait, java.util.concurrent.TimeUnit.MILLISECONDS)
                dump(activity.window.decorView, "  ")
                Screenshots.capture(activity, "run-after-click-${i + 1}-${activity.javaClass.simpleName}")
            }
        }
    }

    /** The next started intent that names one of the app's activities; others (the system's permission request, a chooser) are printed. */
    private fun nextActivity(app: android.app.Application): Intent? {
        // Drains the started-intent queue until it finds one this app can show; intents for other
        // apps are printed and skipped.
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return null
            // Explicit intents are returned as they are.
            if (next.component != null) return next
            val own = app.packageManager.resolveActivity(next, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }
            // An implicit intent that resolves into this package is made explicit, because show
            // needs a component name.
            if (own != null) return next.setClassName(own.packageName, own.name)
            println("intent for the system: ${next.action}")
        }
    }

    private fun show(intent: Intent, tag: String): Activity {
        // The component is always set here: nextActivity returns only explicit intents, and the
        // launch intent names its activity.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup runs create, start, post-create, resume and makes the activity visible.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        ShadowLooper.idleMainLooper()
        println("activity: ${cls.name}  title: ${activity.title}")
        dump(activity.window.decorView, "  ")
        // Captured before the wait below, so the picture shows the screen's first settled frame
        // and not what its timers lead to.
        val png = Screenshots.capture(activity, "run-$tag-${cls.simpleName}")
        println("screen: ${png.path}")
        // Advances the simulated clock; timers due in that span, such as the splash's hand-off,
        // run now.
        ShadowLooper.idleMainLooper(wait, java.util.concurrent.TimeUnit.MILLISECONDS)
        return activity
    }

    private fun dump(v: View, indent: String) {
        // Hidden or gone views are skipped with their whole subtree; the indent never grows, so
        // the output is flat.
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) println("$indent${v.javaClass.simpleName} \"${v.text}\"")
        // Compose content lives in a host view that implements ViewRootForTest; its unmerged
        // semantics tree lists each Text separately.
        if (v is ViewRootForTest) composeTexts(v.semanticsOwner.unmergedRootSemanticsNode).forEach { println("${indent}Compose \"$it\"") }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), indent)
    }

    /**
     * Depth-first, parent's texts before children's; a node without a Text property adds nothing.
     */
    private fun composeTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { composeTexts(it) }

    private fun clickText(activity: Activity, text: String): Boolean {
        // Views are searched first; performClick returns true only when a click listener ran.
        findViewWithText(activity.window.decorView, text)?.let { return it.performClick() }
        return clickCompose(activity.window.decorView, text)
    }

    private fun clickCompose(v: View, text: String): Boolean {
        if (v is ViewRootForTest) {
            val node = findNode(v.semanticsOwner.unmergedRootSemanticsNode, text, null)
            // Only a non-null action result returns at once. Because a false result is returned as
            // well, the search does not go on to later views.
            node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()?.let { return it }
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) if (clickCompose(v.getChildAt(i), text)) return true
        return false
    }

    /** The nearest clickable node around the node that shows [text]. */
    private fun findNode(node: SemanticsNode, text: String, clickable: SemanticsNode?): SemanticsNode? {
        // The clickable node is carried downward. For a clickable card with a Text "Play" inside,
        // the card is returned, not the text node.
        val here = if (node.config.getOrNull(SemanticsActions.OnClick) != null) node else clickable
        // Text must match exactly; a text node with no clickable ancestor yields null, and the
        // search moves on to its siblings.
        if (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }) return here
        for (c in node.children) findNode(c, text, here)?.let { return it }
        return null
    }

    private fun findViewWithText(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        // Whole-text equality, not a substring match; the first match in depth-first order wins.
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findViewWithText(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
