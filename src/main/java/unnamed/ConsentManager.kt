/*
 * Keeps one manager per application context and serialises consent requests. gatherConsent queues
 * the caller and, unless a request is already running, starts a UMP info update. dispatcher passes
 * the one result to every queued caller and then calls complete. The form is loaded through
 * ConsentCallbacks, which stores it and its load time on the public fields, and showForm later
 * displays it on the screen that started the request. Only getInstance synchronises, so the
 * request state assumes calls and UMP callbacks arrive on one thread.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.lang.ref.WeakReference

/**
 * The app's ad consent, over Google's User Messaging Platform. [gatherConsent] refreshes the consent
 * information and, when the user still has to answer, loads and shows the consent form; the
 * callback is told once when that is over. Ads may be requested only while [canRequest] is true.
 */
class ConsentManager private constructor(context: Context) {

    /** The application this manager belongs to; a new application (process) gets a new manager. */
    private val appContext: Context = context.applicationContext

    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(appContext)

    /** The loaded form waiting to be shown; set by [ConsentCallbacks]. */
    @JvmField
    var consentForm: ConsentForm? = null

    /** SystemClock.elapsedRealtime() when the form finished loading. */
    @JvmField
    var formLoadedAt: Long = 0L

    /** True once a form failed to load in this process. */
    @JvmField
    var formFailed: Boolean = false

    private var startedAt = 0L
    /**
     * True from the start of a request until complete(); while set, new callers join the running
     * request.
     */
    private var gathering = false
    private var activityRef: WeakReference<Activity>? = null

    /** Everyone waiting on the running request; each hears its end once, then the request is over. */
    private val waiting = ArrayList<ConsentCallback>()
    private val dispatcher = ConsentCallback { error ->
        val callbacks = ArrayList(waiting)
        waiting.clear()
        callbacks.forEach { it.onComplete(error) }
        // complete runs after every callback, so the request still counts as running while they
        // execute.
        complete()
    }

    fun canRequest(): Boolean = consentInformation.canRequestAds()

    /**
     * A request already running is not started again; the callback then waits on that one. The
     * form is loaded only when consent is required and a form is available; otherwise the request
     * completes with null at once.
     */
    fun gatherConsent(activity: Activity, callback: ConsentCallback) {
        // The callback is queued before the gathering check, so a second caller joining a running
        // request still hears its result.
        waiting.add(callback)
        if (gathering) return
        gathering = true
        startedAt = SystemClock.elapsedRealtime()
        // A weak reference, so the process-wide manager does not keep a closed screen alive.
        activityRef = WeakReference(activity)
        // One ConsentCallbacks instance is passed both as the form listeners and as the update
        // failure listener.
        val listeners = ConsentCallbacks(this, dispatcher)
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            {
                // A form loads only when one is available and consent is REQUIRED. Any other
                // status, such as NOT_REQUIRED or OBTAINED, ends the request at once with null.
                if (consentInformation.isConsentFormAvailable &&
                    consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
                ) {
                    UserMessagingPlatform.loadConsentForm(activity, listeners, listeners)
                } else {
                    dispatcher.onComplete(null)
                }
            },
            listeners,
        )
    }

    /**
     * Shows the loaded form on the requesting screen if consent is still required and that screen
     * is alive; the callback hears the dismissal. Returns false when nothing was shown.
     */
    fun showForm(callback: ConsentCallback): Boolean {
        val form = consentForm ?: return false
        // This returns false when the screen was collected, or when complete() has already dropped
        // the reference.
        val activity = activityRef?.get() ?: return false
        // The status is checked again because it may have changed since the form loaded.
        if (activity.isFinishing || activity.isDestroyed ||
            consentInformation.consentStatus != ConsentInformation.ConsentStatus.REQUIRED
        ) {
            return false
        }
        form.show(activity) { formError ->
            clearForm()
            callback.onComplete(formError)
        }
        return true
    }

    /** Whole seconds since the request started, for the analytics labels. */
    fun elapsedTime(): String = ((SystemClock.elapsedRealtime() - startedAt) / 1000L).toString()

    fun clearForm() {
        consentForm = null
    }

    /** Ends the current request, so a later [gatherConsent] starts a new one. */
    fun complete() {
        gathering = false
        activityRef = null
    }

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        @JvmStatic
        fun getInstance(context: Context): ConsentManager {
            val appContext = context.applicationContext
            // Fast path without the lock, then a second check inside it. A manager built for a
            // different application context is replaced. The instance is volatile, so a manager
            // published by one thread is seen whole by others.
            return instance?.takeIf { it.appContext === appContext } ?: synchronized(this) {
                instance?.takeIf { it.appContext === appContext }
                    ?: ConsentManager(context).also { instance = it }
            }
        }

        /** The UMP error code as a name for the analytics labels. */
        @JvmStatic
        fun errorName(error: FormError): String = when (error.errorCode) {
            FormError.ErrorCode.INTERNAL_ERROR -> "INTERNAL_ERROR"
            FormError.ErrorCode.INTERNET_ERROR -> "INTERNET_ERROR"
            FormError.ErrorCode.INVALID_OPERATION -> "INVALID_OPERATION"
            FormError.ErrorCode.TIME_OUT -> "TIME_OUT"
            else -> "CODE_${error.errorCode}"
        }
    }
}
