package com.selrivio.sdk.client

import java.util.LinkedHashMap

/**
 * Bucketing and parameter helpers for the in-app review analytics funnel.
 *
 * Pure Kotlin, no Android dependencies. Raw values are bucketed to bound analytics cardinality.
 */
object InAppReviewFunnel {

    /** Milliseconds between request start and the request-info callback resolving. */
    fun initDurationBucket(tookMs: Long): String = when {
        tookMs < 500L -> "lt_500ms"
        tookMs < 1_000L -> "lt_1s"
        tookMs < 3_000L -> "lt_3s"
        tookMs < 5_000L -> "lt_5s"
        tookMs < 10_000L -> "lt_10s"
        else -> "gte_10s"
    }

    /** Whole days since the first app open, bucketed (InstallDay0-based). */
    fun installAgeBucket(nowMillis: Long, firstAppOpenMillis: Long): String {
        // A non-positive first-open time counts as day 0; a clock earlier than first open is
        // clamped to 0 rather than going negative.
        val ageDays = if (firstAppOpenMillis > 0L) {
            val diff = (nowMillis - firstAppOpenMillis).coerceAtLeast(0L)
            (diff / (24L * 60L * 60L * 1000L)).toInt()
        } else 0
        return when {
            // Example: 36 hours since first open is 1 whole day, giving "InstallDay1"; 8 days
            // gives "InstallDay8Plus".
            ageDays == 0 -> "InstallDay0"
            ageDays == 1 -> "InstallDay1"
            ageDays in 2..7 -> "InstallDay2To7"
            else -> "InstallDay8Plus"
        }
    }

    /**
     * Stamp stored as the last shown time when the review was likely not shown: backdated by
     * half the cutoff days, so the next request becomes eligible after half the usual wait.
     */
    fun likelyNotShownStamp(nowMillis: Long, cutOffDays: Int): Long {
        // A zero or negative cutoff leaves the stamp at now, with no backdating.
        if (cutOffDays <= 0) return nowMillis
        // Integer halving: a 7-day cutoff backdates by 3 days, and a 1-day cutoff by none.
        return nowMillis - (cutOffDays / 2) * 24L * 60L * 60L * 1000L
    }

    /** Funnel states sent as `State`. */
    object State {
        const val INIT_ELIGIBLE = "InitEligible"
        const val INIT_STARTED = "InitStarted"
        const val INITIALISED = "Initialised"
        const val INITIALISATION_FAILED = "InitialisationFailed"
        const val SHOWN = "Shown"
        const val FLOW_COMPLETED = "FlowCompleted"
        const val LIKELY_SHOWN = "LikelyShown"
        const val LIKELY_NOT_SHOWN = "LikelyNotShown"

        /** Consumer signal: a moment where a review prompt would have been welcome. */
        const val OPPORTUNITY = "Opportunity"

        const val TIMED_OUT = "TimedOut"
        const val NOT_INITIALISED = "NotInitialised"
    }

    /** Triggers that request a review, sent as `extra_data` of the InitStarted state. */
    object Source {
        const val UNKNOWN = "Unknown"
        const val LAUNCH = "Launch"
        const val GAME_FINISH = "GameFinish"
        const val DASHBOARD = "Dashboard"
        const val BADGE = "Badge"
    }

    /**
     * Builds the event params. Keys with blank values are dropped so events stay lean.
     */
    fun params(state: String, label: String = "", extraData: String = ""): Map<String, String> {
        // Insertion order keeps State first, then the optional keys in a fixed order.
        val out = LinkedHashMap<String, String>(3)
        out["State"] = state
        // Whitespace-only values count as blank and are dropped too.
        if (!label.isBlank()) out["Label"] = label
        if (!extraData.isBlank()) out["extra_data"] = extraData
        return out
    }

    /** Like [params], additionally carrying a Category and an Action; blank values are dropped. */
    fun paramsWithContext(state: String, label: String = "", extraData: String = "", category: String = "", action: String = ""): Map<String, String> {
        val out = LinkedHashMap<String, String>(5)
        out["State"] = state
        // Order is State, Category, Action, Label, extra_data; a blank category or action is left
        // out rather than sent empty.
        if (!category.isBlank()) out["Category"] = category
        if (!action.isBlank()) out["Action"] = action
        if (!label.isBlank()) out["Label"] = label
        if (!extraData.isBlank()) out["extra_data"] = extraData
        return out
    }
}
