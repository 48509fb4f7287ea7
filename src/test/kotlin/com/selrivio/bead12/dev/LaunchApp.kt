package com.selrivio.bead12.dev

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.test.core.app.ApplicationProvider
import com.selrivio.bead12.Screenshots
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * "Starts the app" inside Robolectric: resolves the LAUNCHER activity from the merged
 * manifest, creates/starts/resumes it, prints what is on screen and writes a screenshot.
 * Optional: -Drun.click="Some text" clicks the view showing that text and, if that starts
 * another activity, launches it the same way.  Not a unit test (no *Test name): RunApp runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launchIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no LAUNCHER activity in the manifest of ${app.packageName}")
        var activity = show(launchIntent, "launcher")
        val click = System.getProperty("run.click")
        if (!click.isNullOrEmpty()) {
            val target = findViewWithText(activity.window.decorView, click)
                ?: error("no view shows \"$click\"")
            println("click: \"$click\"")
            target.performClick()
            ShadowLooper.idleMainLooper()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) activity = show(next, "after-click")
        }
    }

    private fun show(intent: Intent, tag: String): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        ShadowLooper.idleMainLooper()
        println("activity: ${cls.name}  title: ${activity.title}")
        dump(activity.window.decorView, "  ")
        val png = Screenshots.capture(activity, "run-$tag-${cls.simpleName}")
        println("screen: ${png.path}")
        return activity
    }

    private fun dump(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return
        when (v) {
            is TextView -> if (v.text.isNotEmpty()) println("$indent${v.javaClass.simpleName} \"${v.text}\"")
            is ComposeView, is androidx.compose.ui.platform.AbstractComposeView -> println("${indent}[Compose content]")
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), indent)
    }

    private fun findViewWithText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findViewWithText(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
