/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions matched to the topics it should
 * currently be in. sync works out the wanted topics from the device country, a timezone topic, the
 * current and previous week and month, and leaderboard activity. It merges them with the stored
 * records, writes back only the records that changed, and then processPending makes the Firebase
 * subscribe or unsubscribe calls. Those calls finish asynchronously: their listeners record each
 * outcome through FcmTopicDao and send an analytics event. resetForNewToken first moves stored
 * records back so they get subscribed again, then runs sync.
 */
package com.selrivio.sdk.firebase.fcm

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.MonthlyLeaderboard
import com.selrivio.sdk.entity.WeeklyLeaderboard
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal object FcmTopicSyncManager {

    private const val TAG = "FcmTopicSyncManager"

    private fun normalizeCountryCode(code: String): String {
        return code.trim().uppercase()
    }

    /**
     * Both sides are trimmed and uppercased before comparing. For example, device " us " with
     * priority {"US", "GB"} gives "country_us", device "FR" gives "country_others", and a null or
     * blank code also gives "country_others".
     */
    fun countryTopicNameFor(deviceCountryCode: String?, priorityCountries: Set<String>): String {
        val normalized = deviceCountryCode?.let(::normalizeCountryCode).orEmpty()
        if (normalized.isNotEmpty()) {
            val priorityNormalized = priorityCountries
                .map(::normalizeCountryCode)
                .toSet()
            if (normalized in priorityNormalized) {
                return "country_${normalized.lowercase()}"
            }
        }
        return "country_others"
    }

    /**
     * Runs from the Firebase task's success listener, so it happens after processPending has
     * already returned.
     */
    private fun onSubscribeSuccess(topic: FcmTopic) {
        val now = DateUtils.currentDateTimeMillis()
        FcmTopicDao.markSubscribed(topic.topic, now)
        sendEvent("TopicSubscribed", topic)
    }

    /**
     * Subscribe and unsubscribe failures both go through markAttemptFailed; the stored message is
     * null when the exception carries none.
     */
    private fun onSubscribeFailure(topic: FcmTopic, exception: java.lang.Exception) {
        val now = DateUtils.currentDateTimeMillis()
        FcmTopicDao.markAttemptFailed(topic.topic, exception.message, now)
        SDKLoggingHelper.logException(TAG, exception)
        sendEvent("TopicSubscribeFailed", topic)
    }

    private fun onUnsubscribeSuccess(topic: FcmTopic) {
        val now = DateUtils.currentDateTimeMillis()
        FcmTopicDao.markUnsubscribed(topic.topic, now)
        sendEvent("TopicUnsubscribed", topic)
    }

    private fun onUnsubscribeFailure(topic: FcmTopic, exception: java.lang.Exception) {
        val now = DateUtils.currentDateTimeMillis()
        FcmTopicDao.markAttemptFailed(topic.topic, exception.message, now)
        SDKLoggingHelper.logException(TAG, exception)
        sendEvent("TopicUnSubscribeFailed", topic)
    }

    /**
     * Each activity check reads a merged leaderboard and treats a null result as no activity.
     */
    fun hasLifetimeActivity(): Boolean {
        val merged = LeaderboardClient.mergedLifetimeLeaderboard(true)
        return hasActivity(merged)
    }

    fun hasMonthlyActivity(month: Int, year: Int): Boolean {
        val merged = LeaderboardClient.mergedMonthlyLeaderboard(true, month, year)
        return hasActivity(merged)
    }

    fun hasWeeklyActivity(weekNum: Int, year: Int): Boolean {
        val merged = LeaderboardClient.mergedWeeklyLeaderboard(true, weekNum, year)
        return hasActivity(merged)
    }

    /**
     * Activity means wCnt + lCnt + dCnt is above zero, so counts of 0, 0 and 0 give false and 0, 1
     * and 0 give true.
     */
    private fun hasActivity(weekly: WeeklyLeaderboard?): Boolean {
        if (weekly == null) return false
        return weekly.wCnt + weekly.lCnt + weekly.dCnt > 0
    }

    private fun hasActivity(monthly: MonthlyLeaderboard?): Boolean {
        if (monthly == null) return false
        return monthly.wCnt + monthly.lCnt + monthly.dCnt > 0
    }

    private fun hasActivity(lifetime: LifetimeLeaderboard?): Boolean {
        if (lifetime == null) return false
        return lifetime.wCnt + lifetime.lCnt + lifetime.dCnt > 0
    }

    /**
     * Never overwrites an existing key, so a tracked topic keeps its current state. A new record
     * starts as NEW with desired true and nowMs, and its remaining numeric fields are 0 and its
     * last field null.
     */
    fun insertIfAbsent(
        topicMap: MutableMap<String, FcmTopic>,
        topicName: String,
        type: FcmTopicType,
        nowMs: Long
    ) {
        if (topicMap.containsKey(topicName)) return
        topicMap[topicName] = FcmTopic(topicName, type, FcmTopicState.NEW, true, nowMs, 0L, 0L, 0L, null)
    }

    /**
     * A SUBSCRIBED topic needs a real Firebase unsubscribe, so it becomes UNSUBSCRIBE_PENDING. A
     * NEW topic was never subscribed, so it can go straight to INACTIVE without any call. The
     * exhaustive when stops compiling if a state is added.
     */
    fun nextStateForUndesired(current: FcmTopicState): FcmTopicState {
        return when (current) {
            FcmTopicState.SUBSCRIBED -> FcmTopicState.UNSUBSCRIBE_PENDING
            FcmTopicState.NEW -> FcmTopicState.INACTIVE
            FcmTopicState.UNSUBSCRIBE_PENDING -> FcmTopicState.UNSUBSCRIBE_PENDING
            FcmTopicState.INACTIVE -> FcmTopicState.INACTIVE
        }
    }

    /**
     * Works from one snapshot of the stored records and handles unsubscribes before subscribes.
     * Records in any other state are left alone. It returns before any Firebase result arrives.
     */
    fun processPending() {
        val topics = FcmTopicDao.getAll()

        topics
            .filter { it.state == FcmTopicState.UNSUBSCRIBE_PENDING }
            .forEach { unsubscribe(it) }

        topics
            .filter { it.state == FcmTopicState.NEW }
            .forEach { subscribe(it) }
    }

    /**
     * For example, subscribing "topic_all_users" sends "TopicSubscribed",
     * "TopicSubscribed_ALL_USERS", and "TopicSubscribed_topic_all_users" as both of the last two
     * arguments.
     */
    private fun sendEvent(eventName: String, topic: FcmTopic) {
        val typeName = topic.type.name
        val value = topic.topic
        IAMGoogleAnalytics.sendCustomEvent(
            eventName, "${eventName}_$typeName", "${eventName}_$value", "${eventName}_$value"
        )
    }

    /**
     * The catch only covers exceptions thrown while starting the call. That path records the
     * failure and logs it but sends no analytics event, unlike the failure listener.
     */
    private fun subscribe(topic: FcmTopic) {
        try {
            FirebaseMessaging.getInstance()
                .subscribeToTopic(topic.topic)
                .addOnSuccessListener {
                    onSubscribeSuccess(topic)
                }
                .addOnFailureListener {
                    onSubscribeFailure(topic, it)
                }
        } catch (e: java.lang.Exception) {
            val now = DateUtils.currentDateTimeMillis()
            FcmTopicDao.markAttemptFailed(topic.topic, e.message, now)
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    private fun unsubscribe(topic: FcmTopic) {
        try {
            FirebaseMessaging.getInstance()
                .unsubscribeFromTopic(topic.topic)
                .addOnSuccessListener {
                    onUnsubscribeSuccess(topic)
                }
                .addOnFailureListener {
                    onUnsubscribeFailure(topic, it)
                }
        } catch (e: java.lang.Exception) {
            val now = DateUtils.currentDateTimeMillis()
            FcmTopicDao.markAttemptFailed(topic.topic, e.message, now)
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * SUBSCRIBED records become NEW so the next processPending subscribes them again.
     * UNSUBSCRIBE_PENDING records become INACTIVE, because no unsubscribe call is made for them
     * any more. Only the records whose state changes are written back.
     */
    fun resetForNewToken() {
        CoroutineScope(
            Dispatchers.IO
                    + SupervisorJob()
        ).launch {
            try {
                val topics = FcmTopicDao.getAll().mapNotNull { topic ->
                    val newState = when (topic.state) {
                        FcmTopicState.SUBSCRIBED -> FcmTopicState.NEW
                        FcmTopicState.UNSUBSCRIBE_PENDING -> FcmTopicState.INACTIVE
                        FcmTopicState.NEW -> topic.state
                        FcmTopicState.INACTIVE -> topic.state
                    }
                    if (newState == topic.state) null else topic.copy(state = newState)
                }
                FcmTopicDao.upsertAll(topics)
                // sync launches its own coroutine, so this one ends without waiting for it.
                sync()
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
        }
    }

    /**
     * Launches on a fresh IO scope and returns immediately, and the catch inside only logs, so
     * callers never see a failure.
     */
    fun sync() {
        CoroutineScope(
            Dispatchers.IO
                    + SupervisorJob()
        ).launch {
            try {
                val now = DateUtils.currentDateTimeMillis()
                val priorityCountries = SelriVioSDK.getInstance().getClient().priorityCountries()
                val countryCode = CountryCodeUtils.getCountryCode(SelriVioSDK.getInstance().getAppContext())
                val countryTopicName = countryTopicNameFor(countryCode, priorityCountries)
                val currentTimeZoneTopic =
                    SDKFirebasePushMessaging.getAsiaTimeZoneTopicInternal()

                // Each pair is passed as (number, year) to the activity checks, so a week pair
                // (12, y) gives the topic "week_y_12".
                val currentWeek = DateUtils.getCurrentWeek()
                val lastWeek = DateUtils.getLastWeek()
                val currentMonth = DateUtils.getCurrentMonth()
                val lastMonth = DateUtils.getLastMonth()

                val currentWeekTopic =
                    "week_${currentWeek.second}_${currentWeek.first}"
                val lastWeekTopic =
                    "week_${lastWeek.second}_${lastWeek.first}"
                val currentMonthTopic =
                    "mon_${currentMonth.second}_${currentMonth.first}"
                val lastMonthTopic =
                    "mon_${lastMonth.second}_${lastMonth.first}"

                // INACTIVE records are left out, so a topic that is wanted again is re-added as a
                // fresh NEW record. existing stays untouched as the baseline for the change check
                // below.
                val existingList = FcmTopicDao.getAll().filter {
                    it.state != FcmTopicState.INACTIVE
                }
                val existing = existingList.associateBy { it.topic }
                val merged = existingList.associateBy { it.topic }.toMutableMap()

                // Iterate over a snapshot so entries of merged can be replaced
                merged.toMap().forEach { (topicName, topic) ->
                    if (topic.state == FcmTopicState.UNSUBSCRIBE_PENDING) return@forEach
                    // ALL_USERS and ONLINE_PLAYERS stay wanted once present. League topics stay
                    // wanted for the current or the previous period, so the previous week's or
                    // month's topic is kept after the period changes.
                    val isStillDesired = when (topic.type) {
                        FcmTopicType.ALL_USERS -> true
                        FcmTopicType.ONLINE_PLAYERS -> true
                        FcmTopicType.TIMEZONE -> topicName == currentTimeZoneTopic
                        FcmTopicType.COUNTRY -> topicName == countryTopicName
                        FcmTopicType.WEEKLY_LEAGUE ->
                            topicName == currentWeekTopic || topicName == lastWeekTopic

                        FcmTopicType.MONTHLY_LEAGUE ->
                            topicName == currentMonthTopic || topicName == lastMonthTopic
                    }

                    // Besides the state change, desired is set to false. UNSUBSCRIBE_PENDING
                    // records were skipped above, so they keep their state.
                    if (!isStillDesired) {
                        merged[topicName] =
                            topic.copy(state = nextStateForUndesired(topic.state), desired = false)
                    }
                }

                // These three topics are added whether or not there is activity, and existing
                // entries are kept as they are.
                insertIfAbsent(merged, "topic_all_users", FcmTopicType.ALL_USERS, now)
                insertIfAbsent(merged, currentTimeZoneTopic, FcmTopicType.TIMEZONE, now)

                insertIfAbsent(merged, countryTopicName, FcmTopicType.COUNTRY, now)

                // League topics are added only for the current period, only when they are not
                // already tracked, and only when there is activity. The previous period's topics
                // are never added here, only kept. The containsKey check runs first, so the
                // leaderboard is not read for a topic that is already tracked.
                if (!merged.containsKey(currentWeekTopic) &&
                    hasWeeklyActivity(currentWeek.first, currentWeek.second)
                ) {
                    insertIfAbsent(
                        merged,
                        currentWeekTopic,
                        FcmTopicType.WEEKLY_LEAGUE,
                        now
                    )
                }

                if (!merged.containsKey(currentMonthTopic) &&
                    hasMonthlyActivity(currentMonth.first, currentMonth.second)
                ) {
                    insertIfAbsent(
                        merged,
                        currentMonthTopic,
                        FcmTopicType.MONTHLY_LEAGUE,
                        now
                    )
                }

                // Added after any lifetime activity, and never marked unwanted later.
                if (!merged.containsKey("topic_online_players") && hasLifetimeActivity()) {
                    insertIfAbsent(
                        merged,
                        "topic_online_players",
                        FcmTopicType.ONLINE_PLAYERS,
                        now
                    )
                }

                // For example, if the country changes from "country_us" (SUBSCRIBED) to
                // "country_others", both appear here: the old one as UNSUBSCRIBE_PENDING with
                // desired false, and the new one as NEW.
                val changed = merged.values.filter { topic ->
                    val old = existing[topic.topic]
                    old == null ||
                            old.state != topic.state ||
                            old.desired != topic.desired
                }

                FcmTopicDao.upsertAll(changed)
                // processPending reads the records again after the upsert, so it acts on the
                // records just written.
                processPending()

            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
        }
    }

}
