/*
 * Every event becomes a Bundle of string parameters logged under its name, so the four-string
 * trackEvent and logEvent both send Category, Action and Label, while trackAction leaves out the
 * label. The Firebase instance is fetched on the first log from the application context and cached
 * in the volatile field, so later events skip the lookup.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The game's analytics events, logged to Firebase Analytics with the parameters "Category",
 * "Action" and "Label". A failing log is recorded and dropped, so analytics never stops a screen.
 */
object Analytics {

    /** Same object, under the name the screens use. */
    @JvmField
    val instance: Analytics = this

    /** Created on first use (needs the application). */
    @JvmField
    @Volatile
    var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Double-checked lazy creation: the read outside the lock serves the usual case, and the
     * second read inside the lock stops two threads that both saw null from each fetching and
     * assigning an instance.
     */
    private fun firebase(): FirebaseAnalytics =
        firebaseAnalytics ?: synchronized(this) {
            firebaseAnalytics ?: FirebaseAnalytics.getInstance(ApplicationContextProvider.appContext())
                .also { firebaseAnalytics = it }
        }

    /** Event [name] with a flat map of string parameters. */
    fun logEvent(name: String, params: Map<String, String>) {
        try {
            val bundle = Bundle()
            for ((key, value) in params) {
                bundle.putString(key, value)
            }
            // firebase() runs inside the try, so a failure to get the instance is recorded and
            // dropped just like a failing log.
            firebase().logEvent(name, bundle)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(Analytics::class.java.simpleName, "", e)
        }
    }

    fun trackEvent(name: String, category: String, action: String, label: String) =
        logEvent(name, mapOf("Category" to category, "Action" to action, "Label" to label))

    fun logEvent(name: String, category: String, action: String, label: String) =
        trackEvent(name, category, action, label)

    fun trackAction(name: String, category: String, action: String) =
        logEvent(name, mapOf("Category" to category, "Action" to action))
}
