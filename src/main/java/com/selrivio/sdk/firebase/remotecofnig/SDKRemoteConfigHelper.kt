package com.selrivio.sdk.firebase.remotecofnig

import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.SmartChaseBackCopy
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.gson.reflect.TypeToken
import unnamed.AdManager
import unnamed.AdType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

/**
 * Reads typed values from Firebase Remote Config, falling back to defaults from [SDKRemoteConfigKeys].
 */
object SDKRemoteConfigHelper {

    /** Lazily created on first access. */
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null

    /** @return Key [SDKRemoteConfigKeys.KEY_ONLINE_MATCH_ROOM_EXPIRY_TIME] as Long. */
    @JvmStatic
    fun expiryTime(): Long = getLongValue(SDKRemoteConfigKeys.KEY_ONLINE_MATCH_ROOM_EXPIRY_TIME)

    /** @return Key [SDKRemoteConfigKeys.KEY_SHARED_MATCH_ROOM_EXPIRY_TIME] as Long. */
    @JvmStatic
    fun sharedRoomExpiryTime(): Long = getLongValue(SDKRemoteConfigKeys.KEY_SHARED_MATCH_ROOM_EXPIRY_TIME)

    /** @return Key [SDKRemoteConfigKeys.KEY_ONLINE_MATCH_RESCAN_TIME] as Long. */
    @JvmStatic
    fun rescanTime(): Long = getLongValue(SDKRemoteConfigKeys.KEY_ONLINE_MATCH_RESCAN_TIME)

    /** @return Key [SDKRemoteConfigKeys.KEY_ONLINE_MATCH_WAIT_TIME] as Long. */
    @JvmStatic
    fun waitingTime(): Long = getLongValue(SDKRemoteConfigKeys.KEY_ONLINE_MATCH_WAIT_TIME)

    /** @return Key [SDKRemoteConfigKeys.KEY_OWN_MOVE_WAITING_TIME] as Long. */
    @JvmStatic
    fun ownMoveWaitingTime(): Long = getLongValue(SDKRemoteConfigKeys.KEY_OWN_MOVE_WAITING_TIME)

    /** @return Key [SDKRemoteConfigKeys.KEY_OWN_MOVE_ACK_WAITING_TIME] as Long. */
    @JvmStatic
    fun ownMoveAckWaitingTime(): Long = getLongValue(SDKRemoteConfigKeys.KEY_OWN_MOVE_ACK_WAITING_TIME)

    /** @return Key [SDKRemoteConfigKeys.KEY_OPPONENT_MOVE_WAITING_TIME] as Long. */
    @JvmStatic
    fun opponentMoveWaitingTime(): Long = getLongValue(SDKRemoteConfigKeys.KEY_OPPONENT_MOVE_WAITING_TIME)

    /** @return Key [SDKRemoteConfigKeys.KEY_OPPONENT_MOVE_WAITING_EXTRA_TIME] as Long. */
    @JvmStatic
    fun opponentMoveWaitingExtraTime(): Long = getLongValue(SDKRemoteConfigKeys.KEY_OPPONENT_MOVE_WAITING_EXTRA_TIME)

    /** @return Key [SDKRemoteConfigKeys.KEY_PLAYER_SEARCH_PAGE_SIZE] as Int (invalid → default from keys). */
    @JvmStatic
    fun searchPageSize(): Int = getIntValue(SDKRemoteConfigKeys.KEY_PLAYER_SEARCH_PAGE_SIZE)

    /** @return Key [SDKRemoteConfigKeys.RECENT_PLAYERS_MAX_LIMIT] as Int. */
    @JvmStatic
    fun recentPlayersMaxLimit(): Int =
        getIntValue(SDKRemoteConfigKeys.RECENT_PLAYERS_MAX_LIMIT)

    /** @return Key [SDKRemoteConfigKeys.KEY_LEADERBOARD_PAGE_SIZE] as Int. */
    fun leaderboardPageSize(): Int = getIntValue(SDKRemoteConfigKeys.KEY_LEADERBOARD_PAGE_SIZE)

    /** @return Key [SDKRemoteConfigKeys.KEY_LEADERBOARD_MAX_PAGES] as Int. */
    fun leaderboardMaxPages(): Int = getIntValue(SDKRemoteConfigKeys.KEY_LEADERBOARD_MAX_PAGES)

    /** @return Key [SDKRemoteConfigKeys.PLAYER_NAME_MAX_LENGTH] as Int. */
    @JvmStatic
    fun playerNameMaxLength(): Int = getIntValue(SDKRemoteConfigKeys.PLAYER_NAME_MAX_LENGTH)

    /** @return Key [SDKRemoteConfigKeys.PLAYER_NAME_MIN_LENGTH] as Int. */
    @JvmStatic
    fun playerNameMinLength(): Int = getIntValue(SDKRemoteConfigKeys.PLAYER_NAME_MIN_LENGTH)

    /** @return Key [SDKRemoteConfigKeys.PLAYER_NAME_GENERATE_MAX_ATTEMPTS] as Int. */
    fun playerNameGenerateMaxAttempts(): Int =
        getIntValue(SDKRemoteConfigKeys.PLAYER_NAME_GENERATE_MAX_ATTEMPTS)

    /** @return Key [SDKRemoteConfigKeys.GOOGLE_LOGIN_POINTS] as Int. */
    fun googleLoginPoints(): Int = getIntValue(SDKRemoteConfigKeys.GOOGLE_LOGIN_POINTS)

    /** @return Key [SDKRemoteConfigKeys.GUEST_LOGIN_ENABLED] as Boolean. */
    @JvmStatic
    fun guestLoginEnabled(): Boolean = getBooleanValue(SDKRemoteConfigKeys.GUEST_LOGIN_ENABLED)

    /** @return Key [SDKRemoteConfigKeys.KEY_CAN_RESCAN_FOR_ROOMS] as Boolean. */
    @JvmStatic
    fun canRescanForRooms(): Boolean = getBooleanValue(SDKRemoteConfigKeys.KEY_CAN_RESCAN_FOR_ROOMS)

    /**
     * Parses a JSON list of leaderboard type values from key [SDKRemoteConfigKeys.KEY_LEADERBOARD_TABS].
     * Falls back to the default tabs for [client] when the list is missing, invalid, empty or has more than 4 entries.
     */
    fun leaderboardTabs(client: Client?): ArrayList<LeaderboardType> {
        // Any failure reading the raw string is logged and treated like a missing value, so the
        // caller still gets the default tabs rather than an exception.
        val jsonLeaderboardTabs = try {
            getFirebaseRemoteConfig().getValue(SDKRemoteConfigKeys.KEY_LEADERBOARD_TABS).asString()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SDKRemoteConfigHelper", e)
            null
        }
        // An empty string is the registered default for this key, so it skips parsing and goes
        // straight to the client defaults.
        val parsedTabs = if (jsonLeaderboardTabs.isNullOrEmpty()) null else try {
            Gson().fromJson<ArrayList<Int>>(
                jsonLeaderboardTabs,
                object : TypeToken<ArrayList<Int>>() {}.type
            )
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SDKRemoteConfigHelper", e)
            null
        }
        // Only lists of 1 to 4 entries are used; an empty list or a list of 5 or more falls back
        // to the defaults, never a truncated list.
        val allowedParsedTabs = parsedTabs?.takeIf { it.size <= 4 && it.isNotEmpty() }
        val baseTabs = if (allowedParsedTabs != null) {
            // Each entry goes through LeaderboardType.valueOf(Int); an integer it cannot map is
            // not caught here, unlike the parse errors above.
            allowedParsedTabs.map { LeaderboardType.valueOf(it) }
        } else {
            // Only CHESS gets the ELO tab by default; every other client, including null, gets the
            // three periodic tabs.
            if (client == Client.CHESS) {
                listOf(
                    LeaderboardType.LIFETIME_LEADERBOARD,
                    LeaderboardType.MONTHLY_LEADERBOARD,
                    LeaderboardType.WEEKLY_LEADERBOARD,
                    LeaderboardType.ELO_LEADERBOARD
                )
            } else {
                listOf(
                    LeaderboardType.LIFETIME_LEADERBOARD,
                    LeaderboardType.MONTHLY_LEADERBOARD,
                    LeaderboardType.WEEKLY_LEADERBOARD
                )
            }
        }

        // The filter runs on configured and default tabs alike, so remote config cannot bring back
        // periodic tabs for a client that hides them.
        return withClientTabsOnly(client, ArrayList(baseTabs))
    }

    private fun withClientTabsOnly(client: Client?, tabs: ArrayList<LeaderboardType>): ArrayList<LeaderboardType> {
        // A null client keeps every tab, because there is no client to ask about periodic
        // leaderboards.
        if (client == null || client.showPeriodicLeaderboards()) return tabs
        val filtered = tabs.filterNot { it == LeaderboardType.MONTHLY_LEADERBOARD || it == LeaderboardType.WEEKLY_LEADERBOARD }
        // If the config listed only monthly and weekly tabs, filtering leaves nothing, so
        // LIFETIME_LEADERBOARD is returned so the list is never empty.
        return ArrayList(if (filtered.isEmpty()) listOf(LeaderboardType.LIFETIME_LEADERBOARD) else filtered)
    }

    /** @return Key [SDKRemoteConfigKeys.KEY_NETWORK_CHECK_COUNTER] as Int. */
    @JvmStatic
    fun networkCheckCounter(): Int = getIntValue(SDKRemoteConfigKeys.KEY_NETWORK_CHECK_COUNTER)

    /** @return Key [SDKRemoteConfigKeys.KEY_NETWORK_CHECK_DELAY] as Int. */
    @JvmStatic
    fun networkCheckDelay(): Int = getIntValue(SDKRemoteConfigKeys.KEY_NETWORK_CHECK_DELAY)

    /** @return Key [SDKRemoteConfigKeys.KEY_IS_ELO_ENABLED] as Boolean. */
    fun isEloEnabled(): Boolean = getBooleanValue(SDKRemoteConfigKeys.KEY_IS_ELO_ENABLED)

    /** @return Key [SDKRemoteConfigKeys.KEY_SHOW_GLOBAL_ELO] as Boolean. */
    fun showGlobalElo(): Boolean = getBooleanValue(SDKRemoteConfigKeys.KEY_SHOW_GLOBAL_ELO)

    /** @return Key [SDKRemoteConfigKeys.KEY_SHOW_ELO_LEADERBOARD] as Boolean. */
    fun showEloLeaderBoard(): Boolean = getBooleanValue(SDKRemoteConfigKeys.KEY_SHOW_ELO_LEADERBOARD)

    /** @return Key [SDKRemoteConfigKeys.CAN_SHOW_ADAPTIVE_BANNER_AD] as Boolean. */
    fun canShowAdaptiveBannerAd(): Boolean = getBooleanValue(SDKRemoteConfigKeys.CAN_SHOW_ADAPTIVE_BANNER_AD)

    /** @return Key [SDKRemoteConfigKeys.BANNER_AD_NO_CALLBACK_DELAY_TIME] as Long. */
    fun bannerAdNoCallbackDelayTime(): Long =
        getLongValue(SDKRemoteConfigKeys.BANNER_AD_NO_CALLBACK_DELAY_TIME)

    /** @return Key [SDKRemoteConfigKeys.KEY_CAN_SHOW_APP_OPEN_AD] as Boolean. */
    fun canShowAppOpenAd(): Boolean = getBooleanValue(SDKRemoteConfigKeys.KEY_CAN_SHOW_APP_OPEN_AD)

    /**
     * Min seconds in background; reads from remote config.
     */
    fun appOpenAdMinBackgroundSeconds(): Long =
        getConfiguredLongValue(SDKRemoteConfigKeys.KEY_APP_OPEN_AD_MIN_BACKGROUND_SECONDS)

    /**
     * Min seconds between app-open ads; reads from remote config.
     */
    fun appOpenAdMinIntervalSeconds(): Long =
        getConfiguredLongValue(SDKRemoteConfigKeys.KEY_APP_OPEN_AD_MIN_INTERVAL_SECONDS)

    /** @return Key [SDKRemoteConfigKeys.KEY_APP_OPEN_AD_REQUIRE_MOVED_FROM_BACKGROUND] as Boolean. */
    fun appOpenAdRequireMovedFromBackground(): Boolean =
        getBooleanValue(SDKRemoteConfigKeys.KEY_APP_OPEN_AD_REQUIRE_MOVED_FROM_BACKGROUND)

    /**
     * Reads a long from remote config by key; returns the key's default if the value comes from the static
     * source (no value set in the config).
     */
    private fun getConfiguredLongValue(key: String): Long {
        // Unlike getLongValue, this has no positive-value check, so an explicit 0 or a negative
        // number set remotely is returned as it is.
        val fbConfig: FirebaseRemoteConfig = getFirebaseRemoteConfig()
        val value = fbConfig.getValue(key)
        // A source of 0 on the returned value is taken to mean no remote or in-app default was
        // set; any other source returns the stored number.
        return if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            SDKRemoteConfigKeys.getLongDefaultValue(key)
        } else {
            value.asLong()
        }
    }

    /**
     * Returns the AdMob retry cap for [adType] from remote config keys; see [SDKRemoteConfigKeys.KEY_ADMOB_BANNER_AD_RETRY_MAX_COUNT]
     * and related keys. If the SDK has not enabled ad retry, or [adType] has no retry key, returns 0.
     */
    fun maxAdRetryMaxCount(adType: AdType): Int {
        // The global switch is checked first, so no retry key is read while retry is off.
        if (!AdManager.adRetryEnabled) return 0
        return when (adType) {
            AdType.BANNER -> getIntValue(SDKRemoteConfigKeys.KEY_ADMOB_BANNER_AD_RETRY_MAX_COUNT)
            AdType.APP_OPEN -> getIntValue(SDKRemoteConfigKeys.KEY_ADMOB_APP_OPEN_AD_RETRY_MAX_COUNT)
            AdType.NATIVE -> getIntValue(SDKRemoteConfigKeys.KEY_ADMOB_NATIVE_AD_RETRY_MAX_COUNT)
            AdType.INTERSTITIAL -> getIntValue(SDKRemoteConfigKeys.KEY_ADMOB_INTERSTITIAL_AD_RETRY_MAX_COUNT)
            // INTERSTITIAL_VIDEO has no key of its own and shares the interstitial cap.
            AdType.INTERSTITIAL_VIDEO -> getIntValue(SDKRemoteConfigKeys.KEY_ADMOB_INTERSTITIAL_AD_RETRY_MAX_COUNT)
            AdType.REWARDED -> getIntValue(SDKRemoteConfigKeys.KEY_ADMOB_REWARD_AD_RETRY_MAX_COUNT)
            else -> 0
        }
    }

    /** @return Key [SDKRemoteConfigKeys.IS_ADMOB_PRELOADING_FLOW_ENABLED] as Boolean. */
    fun isAdmobPreloadingEnabled(): Boolean {
        return getBooleanValue(SDKRemoteConfigKeys.IS_ADMOB_PRELOADING_FLOW_ENABLED)
    }

    /**
     * Key [SDKRemoteConfigKeys.KEY_INITIAL_MONETIZATION_SCORE] as Int.
     */
    fun getInitialMonetizationScore(): Int {
        return getIntValue(SDKRemoteConfigKeys.KEY_INITIAL_MONETIZATION_SCORE)
    }

    /**
     * Key [SDKRemoteConfigKeys.KEY_MONETIZATION_SCORE_INCREASE_FACTOR] as Int.
     */
    fun getMonetizationScoreIncreaseFactor(): Int {
        return getIntValue(SDKRemoteConfigKeys.KEY_MONETIZATION_SCORE_INCREASE_FACTOR)
    }

    /**
     * Key [SDKRemoteConfigKeys.KEY_MONETIZATION_SCORE_DECREASE_FACTOR] as Int.
     */
    fun getMonetizationScoreDecreaseFactor(): Int {
        return getIntValue(SDKRemoteConfigKeys.KEY_MONETIZATION_SCORE_DECREASE_FACTOR)
    }

    fun inAppReviewCutOffDays(): Int {
        return getIntValue(SDKRemoteConfigKeys.IN_APP_REVIEW_CUT_OFF_DAYS)
    }

    /** @return Key [SDKRemoteConfigKeys.BANNER_AD_NO_CALLBACK_RETRY_ENABLED] as Boolean. */
    fun isBannerAdNoCallbackRetryEnabled(): Boolean {
        return getBooleanValue(SDKRemoteConfigKeys.BANNER_AD_NO_CALLBACK_RETRY_ENABLED)
    }

    /** @return Key [SDKRemoteConfigKeys.LARGE_ANCHORED_ADAPTIVE_BANNER_AD_ENABLED] as Boolean. */
    internal fun isLargeAnchoredAdaptiveBannerEnabled(): Boolean {
        return getBooleanValue(SDKRemoteConfigKeys.LARGE_ANCHORED_ADAPTIVE_BANNER_AD_ENABLED)
    }

    private fun getIntValue(key: String): Int {
        // Values of 0 or lower fall back to the key's Int default.
        return if (getFirebaseRemoteConfig() == null) SDKRemoteConfigKeys.getIntDefaultValue(key) else {
            // The config value is read as a Long and narrowed; a value above Int.MAX_VALUE wraps
            // and may then fall below 1 and use the default.
            val value = getFirebaseRemoteConfig().getValue(key).asLong().toInt()
            // Only positive values are kept, so 0, negative or unparsable values, for example 0
            // for leaderboard_page_size, give the default 25.
            if (value > 0) value else SDKRemoteConfigKeys.getIntDefaultValue(key)
        }
    }

    private fun getLongValue(key: String): Long {
        // Values of 0 or lower fall back to the key's default.
        return if (getFirebaseRemoteConfig() == null) SDKRemoteConfigKeys.getLongDefaultValue(key) else {
            // Same rule as getIntValue: values of 0 or lower give the default, so a duration or
            // limit can never be set to zero remotely.
            val value = getFirebaseRemoteConfig().getValue(key).asLong()
            if (value > 0L) value else SDKRemoteConfigKeys.getLongDefaultValue(key)
        }
    }

    fun getBooleanValue(key: String): Boolean {
        // Uses the key's default only when there is no config instance
        return if (getFirebaseRemoteConfig() == null) SDKRemoteConfigKeys.getBooleanDefaultValue(key) else {
            // The config's own boolean is returned with no default check, so an unset key follows
            // the config's default handling, not getBooleanDefaultValue.
            getFirebaseRemoteConfig().getValue(key).asBoolean()
        }
    }

    /**
     * Returns the remote config instance, creating it on first use.
     */
    private fun getFirebaseRemoteConfig(): FirebaseRemoteConfig {
        // Not synchronized; concurrent first calls may each call getInstance(), and the last assignment
        // wins.
        if (mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        }
        return mFirebaseRemoteConfig!!
    }

    fun appendRemoteConfigValues(defaultValues: Map<String, Any?>): Map<String, Any?> {
        // The SDK defaults are written after the caller's map, so on a shared key the SDK value
        // replaces the caller's.
        val map = HashMap(defaultValues)
        map.putAll(SDKRemoteConfigKeys.remoteConfigValues)
        return map
    }

    fun smartChaseBackCopies(): Map<String, SmartChaseBackCopy> {
        val empty = emptyMap<String, SmartChaseBackCopy>()
        val json = try {
            getFirebaseRemoteConfig().getValue(SDKRemoteConfigKeys.KEY_SMART_CHASE_BACK_COPIES).asString()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SDKRemoteConfigHelper", e)
            null
        }
        // An empty string is this key's default, so with no remote value the result is an empty
        // map without parsing.
        if (json.isNullOrEmpty()) return empty
        return try {
            val mapType = object : TypeToken<Map<String, SmartChaseBackCopy>>() {}.type
            // A parse that returns null, such as for JSON "null", is turned into the empty map, so
            // callers never get null.
            Gson().fromJson<Map<String, SmartChaseBackCopy>>(json, mapType) ?: empty
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SDKRemoteConfigHelper", e)
            empty
        }
    }
}
