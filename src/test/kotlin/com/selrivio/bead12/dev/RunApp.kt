/*
 * A main entry point that runs LaunchApp through JUnitCore, prints any failure traces and turns
 * the result into the process exit status.
 */
package com.selrivio.bead12.dev

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** main(): run the app (LaunchApp) inside Robolectric through JUnitCore, outside Surefire. */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        // Set only when absent, so a value given on the command line still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore().run(LaunchApp::class.java)
        result.failures.forEach { println(it.trace) }
        println(if (result.wasSuccessful()) "app ran" else "app failed")
        // Status 0 means success and 1 means failure, so scripts can test the result.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
