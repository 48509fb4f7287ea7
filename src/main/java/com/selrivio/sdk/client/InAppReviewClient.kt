/*
 * Runs the Play in-app review flow in two phases. In the first, init checks eligibility in a
 * coroutine and then requests and caches a ReviewInfo. In the second, show launches the flow with
 * that cached info and clears it when the flow completes. The in-memory flags reviewInfo,
 * isLoading and isShowing keep requests and flows from overlapping, while stored preferences carry
 * shown timestamps and an attempt counter across sessions, which later eligibility checks read
 * back. Each step is sent to analytics with its state, label, category, bucket and attempt number,
 * and show returns false until an init request has succeeded.
 */
package com.selrivio.sdk.client

import android.app.Activity
import android.os.SystemClock
import android.view.ViewTreeObserver
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.client.InAppReviewFunnel.Source
import com.selrivio.sdk.client.InAppReviewFunnel.State
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.GameToast
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import com.selrivio.SelriVioSDK

/**
 * Client for requesting and showing the Play In-App Review flow, reporting each step of the
 * funnel to analytics.
 */
class InAppReviewClient private constructor() : Client {

    /**
     * Non-null means a flow can be launched. It is cleared after every completed flow, so each
     * ReviewInfo is launched once and the next show needs a fresh init.
     */
    private var reviewInfo: ReviewInfo? = null
    /**
     * True from the start of requestReviewInfo until its completion listener runs; while it is
     * true, init and requestReviewInfo return early.
     */
    private var isLoading = false
    /**
     * Stays true while a launched flow has not completed, and show returns false during that time.
     */
    private var isShowing = false

    // Funnel context for the current request cycle, read by the async completion callbacks.
    private var eligibilityLabel = ""
    private var eligibilityCategory = "Existing"
    /**
     * Stays 0 until a request starts in this process; show reports it as is, so a show before any
     * request sends attempt_0.
     */
    private var attemptNumber = 0

    /**
     * Chosen once, when the singleton is constructed; in debug mode FakeReviewManager completes
     * flows without the real Play dialog.
     */
    private val reviewManager: ReviewManager = if (SelriVioSDK.getInstance().getClientCallback().debugMode()) {
        FakeReviewManager(SelriVioSDK.getInstance().getAppContext())
    } else ReviewManagerFactory.create(SelriVioSDK.getInstance().getAppContext())

    /**
     * Skips when the last review was shown within the remote-config cutoff days; otherwise
     * defers to the client callback. Returns whether a request is allowed and the label to
     * report it under.
     */
    private fun eligibility(): Pair<Boolean, String> {
        val appContext = SelriVioSDK.getInstance().getAppContext()
        val lastShownAt = PrefDao.getLongValue(
            appContext, "inapp_review_shown_time"
        )
        val cutOffDays = SDKRemoteConfigHelper.inAppReviewCutOffDays()
        // The day test is inclusive: with a 30-day cutoff, a gap of 30 days is still skipped and
        // 31 lets the check go on to the callback.
        if (DateUtils.daysBetween(lastShownAt, DateUtils.currentDateTimeMillis()) <= cutOffDays) {
            return Pair(false, "")
        }
        // A stored value of 0 or less falls back to the last shown time, so the callback still
        // gets a shown timestamp.
        val likelyShownAt = PrefDao.getLongValue(
            appContext, "inapp_review_likely_shown_time"
        ).takeIf { it > 0 } ?: lastShownAt
        val likelyNotShownAt = PrefDao.getLongValue(
            appContext, "inapp_review_likely_not_shown_time"
        )
        // The client callback makes the final yes/no decision and supplies the label used for
        // every event in this request cycle.
        return SelriVioSDK.getInstance().getClientCallback().canRequestInAppReview(likelyShownAt, likelyNotShownAt)
    }

    private fun installBucket(): String = InAppReviewFunnel.installAgeBucket(
        System.currentTimeMillis(),
        SelriVioSDK.getInstance().getClientCallback().firstAppOpenTimeMillis()
    )

    private fun contextParams(state: String, label: String, category: String): Map<String, String> {
        val bucket = installBucket()
        // Opportunities count towards the next attempt; other states report the current one.
        val attempt = if (state == State.OPPORTUNITY) {
            // Example: a stored count of 3 reports attempt_4, the number the next
            // requestReviewInfo would save.
            PrefDao.getIntValue(
                SelriVioSDK.getInstance().getAppContext(), "inapp_review_attempt_count"
            ) + 1
        } else {
            attemptNumber.coerceAtLeast(1)
        }
        return InAppReviewFunnel.paramsWithContext(state, label, bucket, category, "attempt_$attempt")
    }

    /**
     * Returns the label of the latest started request, or an empty string before any request.
     */
    fun eligibilityLabel(): String = eligibilityLabel

    /**
     * Checks eligibility in the background and, when eligible, requests the in-app review flow
     * so it's ready to launch later via [show]. Pass the [source] of the trigger.
     *
     * Does nothing while a request is already loading or a [reviewInfo] is already held.
     */
    fun init(source: String = Source.UNKNOWN, category: String = "Existing") {
        // This early check has no lock; requestReviewInfo checks again under the lock because the
        // coroutine may run after another request has started.
        if (isLoading || reviewInfo != null) return
        SelriVioSDK.getInstance().getExternalScope().launch {
            val result = try {
                eligibility()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Throwables that are not Exceptions, such as Errors, are wrapped because the
                // logger is passed an Exception.
                SDKLoggingHelper.logException("InAppReviewClient", if (e is Exception) e else Exception(e))
                return@launch
            }
            if (!result.first) return@launch
            // Read but not saved here; requestReviewInfo saves the same +1, so InitEligible and
            // InitStarted normally carry the same attempt number.
            val opportunityNumber = PrefDao.getIntValue(
                SelriVioSDK.getInstance().getAppContext(), "inapp_review_attempt_count"
            ) + 1
            val label = result.second
            sendEvent(
                InAppReviewFunnel.paramsWithContext(
                    state = State.INIT_ELIGIBLE, label = label, extraData = installBucket(),
                    category = category,
                    action = "attempt_$opportunityNumber"
                )
            )
            requestReviewInfo(source = source, label = label, category = category)
        }
    }

    /**
     * Serialises concurrent init coroutines on this instance, but the completion listener writes
     * isLoading and reviewInfo outside this lock.
     */
    @Synchronized
    private fun requestReviewInfo(
        source: String,
        label: String,
        category: String
    ) {
        if (isLoading || reviewInfo != null) return

        isLoading = true
        eligibilityLabel = label
        eligibilityCategory = category

        // The counter is saved before the result is known, so failed requests count as attempts
        // too. Example: a stored 2 becomes attemptNumber 3.
        attemptNumber = PrefDao.getIntValue(
            SelriVioSDK.getInstance().getAppContext(), "inapp_review_attempt_count"
        ) + 1
        PrefDao.saveIntVal(
            SelriVioSDK.getInstance().getAppContext(), "inapp_review_attempt_count", attemptNumber
        )
        sendEvent(
            InAppReviewFunnel.paramsWithContext(
                state = State.INIT_STARTED, label = eligibilityLabel, extraData = source,
                category = eligibilityCategory,
                action = "attempt_$attemptNumber"
            )
        )

        // elapsedRealtime is monotonic, so clock changes cannot skew the duration. Example: 1200
        // ms falls in the lt_3s bucket.
        val initStartedAt = SystemClock.elapsedRealtime()
        val request = reviewManager.requestReviewFlow()
        // The listener reads the funnel fields when it runs; they still belong to this request
        // because no new request can start while isLoading is true.
        request.addOnCompleteListener { task ->
            isLoading = false
            val initDurationBucket =
                InAppReviewFunnel.initDurationBucket(SystemClock.elapsedRealtime() - initStartedAt)
            if (task.isSuccessful) {
                // From here isInitialised returns true and show can launch.
                reviewInfo = task.result
                sendEvent(
                    InAppReviewFunnel.paramsWithContext(
                        state = State.INITIALISED, label = eligibilityLabel, extraData = initDurationBucket,
                        category = eligibilityCategory,
                        action = "attempt_$attemptNumber"
                    )
                )
            } else {
                sendEvent(
                    InAppReviewFunnel.paramsWithContext(
                        state = State.INITIALISATION_FAILED, label = eligibilityLabel, extraData = initDurationBucket,
                        category = eligibilityCategory,
                        action = "attempt_$attemptNumber"
                    )
                )
                // A generic exception is used when the failed task carries none.
                SDKLoggingHelper.logException(
                    "InAppReviewClient",
                    task.exception ?: Exception("Unknown Error")
                )
            }
        }
    }

    fun isInitialised(): Boolean = reviewInfo != null

    fun isWarmingUp(): Boolean = isLoading

    /**
     * Launches the review flow prepared by [init] under the given [label]. Returns false when no
     * review info is ready or a flow is already showing.
     */
    fun show(
        activity: Activity,
        label: String,
        category: String = "Existing",
        // Invoked only when the flow completed and the review was likely shown.
        onLikelyShown: () -> Unit = {}
    ): Boolean {
        // A local copy keeps the null check and the launch on the same value.
        val info = reviewInfo
        if (info == null || isShowing) {
            // NotInitialised is reported only when no info is held; a call during an active flow
            // returns false without an event.
            if (info == null) {
                sendEvent(
                    InAppReviewFunnel.paramsWithContext(
                        state = State.NOT_INITIALISED, label = label, extraData = installBucket(),
                        category = category,
                        action = "attempt_$attemptNumber"
                    )
                )
            }
            return false
        }

        // Set before the launch so that a second show during the flow returns false.
        isShowing = true
        sendEvent(
            InAppReviewFunnel.paramsWithContext(
                state = State.SHOWN, label = label, extraData = installBucket(),
                category = category,
                action = "attempt_$attemptNumber"
            )
        )
        // Written by the focus listener and read once the flow completes.
        var focusLost = false
        // With no window, focus cannot be observed, focusLost stays false, and the result is
        // always handled as likely not shown.
        val decorView = activity.window?.decorView

        val windowFocusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            if (!hasFocus) {
                focusLost = true
            }
        }
        // Registered before the launch so that focus lost to the review dialog is caught.
        decorView?.viewTreeObserver?.addOnWindowFocusChangeListener(windowFocusChangeListener)

        val reviewFlow = reviewManager.launchReviewFlow(activity, info)
        reviewFlow.addOnCompleteListener { task ->
            isShowing = false
            // The listener is removed only from a live observer, since Android does not allow
            // using one that is no longer alive.
            decorView?.let {
                val observer = it.viewTreeObserver
                if (observer != null && observer.isAlive) {
                    observer.removeOnWindowFocusChangeListener(windowFocusChangeListener)
                }
            }
            // Cleared on both success and failure; the next show needs a new init.
            reviewInfo = null
            sendEvent(
                InAppReviewFunnel.paramsWithContext(
                    state = State.FLOW_COMPLETED, label = label, extraData = installBucket(),
                    category = category,
                    action = "attempt_$attemptNumber"
                )
            )
            val completedAt = DateUtils.currentDateTimeMillis()
            // The API doesn't tell whether a dialog was shown; the window losing focus during a
            // successful flow is taken as the sign that it likely was.
            val highConfidenceShown = task.isSuccessful && focusLost

            // Both timestamps are set to the completion time, so the full cutoff wait applies
            // before the next eligible request.
            if (highConfidenceShown) {
                if (SelriVioSDK.getInstance().getClientCallback().debugMode()) {
                    GameToast.show(activity, type = GameToast.Type.INFO, message = "Review shown")
                }
                PrefDao.saveLongVal(
                    activity, "inapp_review_shown_time", completedAt
                )
                PrefDao.saveLongVal(
                    activity, "inapp_review_likely_shown_time", completedAt
                )
                sendEvent(
                    InAppReviewFunnel.paramsWithContext(
                        state = State.LIKELY_SHOWN, label = label, extraData = installBucket(),
                        category = category,
                        action = "attempt_$attemptNumber"
                    )
                )

                onLikelyShown()
            } else {
                // The stored time is backdated by half the cutoff, rounded down to whole days.
                // Example: a 30-day cutoff stores 15 days earlier, a 7-day cutoff stores 3 days
                // earlier, and 0 stores the completion time.
                PrefDao.saveLongVal(
                    activity,
                    "inapp_review_shown_time",
                    InAppReviewFunnel.likelyNotShownStamp(
                        completedAt,
                        SDKRemoteConfigHelper.inAppReviewCutOffDays()
                    )
                )
                PrefDao.saveLongVal(
                    activity, "inapp_review_likely_not_shown_time", completedAt
                )
                sendEvent(
                    InAppReviewFunnel.paramsWithContext(
                        state = State.LIKELY_NOT_SHOWN, label = label, extraData = installBucket(),
                        category = category,
                        action = "attempt_$attemptNumber"
                    )
                )
                // Only failed tasks are logged; a successful flow with no focus loss is reported
                // without a log.
                if (!task.isSuccessful) {
                    SDKLoggingHelper.logException(
                        "InAppReviewClient",
                        task.exception ?: Exception("Unknown Error")
                    )
                }
            }
        }
        // True means the flow was launched, not that the dialog appeared; the outcome arrives
        // later through onLikelyShown and analytics.
        return true
    }

    /**
     * Emits an Opportunity - a moment where a review prompt would have been welcome, reported
     * with the attempt number it would lead to.
     */
    fun trackOpportunity(label: String, category: String = "Existing") {
        // Reports without changing the stored attempt counter.
        sendEvent(contextParams(State.OPPORTUNITY, label, category))
    }

    /**
     * Emits TimedOut for the current attempt.
     */
    fun trackTimedOut(label: String, category: String = "Existing") {
        // Reports attemptNumber, at least 1, without changing any state.
        sendEvent(contextParams(State.TIMED_OUT, label, category))
    }

    private fun sendEvent(params: Map<String, String>) {
        // Every funnel step goes out under one event name, with the state and context in the
        // params.
        IAMGoogleAnalytics.sendAdEvent("InAppReview", params)
    }

    companion object {
        /**
         * Created lazily on the first getInstance call; the constructor reads SelriVioSDK, so that
         * call needs the SDK's context and callback ready.
         */
        private var mInstance: InAppReviewClient? = null

        @Synchronized
        fun getInstance(): InAppReviewClient {
            if (mInstance == null) {
                mInstance = InAppReviewClient()
            }
            return mInstance!!
        }
    }
}
