/*
 * Names the remote config parameters the SDK reads and keeps an in-memory default for each one.
 * The string constants are the keys that SDKRemoteConfigHelper passes to FirebaseRemoteConfig, and
 * remoteConfigValues maps those same keys to defaults filled in by the init block. The helper
 * merges that map into caller defaults through appendRemoteConfigValues. It falls back to the
 * typed getters here when a fetched Int or Long is zero or below. Each key read by a typed getter
 * needs an entry of the matching type, set before the first read.
 */
package com.selrivio.sdk.firebase.remotecofnig

object SDKRemoteConfigKeys {
    /**
     * Each value is the exact parameter name looked up both remotely and in remoteConfigValues.
     * Changing one string changes which remote parameter is read, and its default is lost unless
     * the map also uses the same constant.
     */
    const val KEY_ONLINE_MATCH_WAIT_TIME = "online_match_wait_time"
    const val KEY_ONLINE_MATCH_ROOM_EXPIRY_TIME = "online_match_room_expiry_time"
    const val KEY_SHARED_MATCH_ROOM_EXPIRY_TIME = "shared_match_room_expiry_time"
    const val KEY_ONLINE_MATCH_RESCAN_TIME = "online_match_room_rescan_time"
    const val KEY_PLAYER_SEARCH_PAGE_SIZE = "player_search_page_size"
    const val KEY_OWN_MOVE_WAITING_TIME = "own_move_waiting_time"
    const val KEY_OWN_MOVE_ACK_WAITING_TIME = "own_move_ack_waiting_time"
    const val KEY_OPPONENT_MOVE_WAITING_TIME = "opponent_move_waiting_time"
    const val KEY_OPPONENT_MOVE_WAITING_EXTRA_TIME = "opponent_move_waiting_extra_time"
    const val KEY_SMART_CHASE_BACK_COPIES = "smart_chase_back_copies"
    const val RECENT_PLAYERS_MAX_LIMIT = "recent_players_max_limit"
    const val KEY_LEADERBOARD_PAGE_SIZE = "leaderboard_page_size"
    const val KEY_LEADERBOARD_MAX_PAGES = "leaderboard_max_pages"
    const val PLAYER_NAME_MAX_LENGTH = "player_name_max_length"
    const val PLAYER_NAME_MIN_LENGTH = "player_name_min_length"
    const val PLAYER_NAME_GENERATE_MAX_ATTEMPTS = "player_name_generate_max_attempts"
    const val GOOGLE_LOGIN_POINTS = "google_login_points"
    const val GUEST_LOGIN_ENABLED = "guest_login_enabled_v3"
    const val KEY_CAN_RESCAN_FOR_ROOMS = "can_rescan_for_room"
    const val KEY_LEADERBOARD_TABS = "leaderboard_tabs"
    const val KEY_NETWORK_CHECK_COUNTER = "network_check_counter"
    const val KEY_NETWORK_CHECK_DELAY = "network_check_delay"
    const val KEY_IS_ELO_ENABLED = "is_elo_enabled"
    const val KEY_SHOW_GLOBAL_ELO = "show_global_elo"
    const val KEY_SHOW_ELO_LEADERBOARD = "show_elo_leaderboard"
    const val CAN_SHOW_ADAPTIVE_BANNER_AD = "can_show_adaptive_banner_ad"
    const val BANNER_AD_NO_CALLBACK_DELAY_TIME = "banner_no_callback_time"

    const val KEY_CAN_SHOW_APP_OPEN_AD = "can_show_app_open_ad_v2"

    /** Minimum elapsed time in background before an app open ad is allowed. */
    const val KEY_APP_OPEN_AD_MIN_BACKGROUND_SECONDS = "ao_ad_min_bg_seconds"

    /** Minimum elapsed time since the last app open ad show before another can be shown. */
    const val KEY_APP_OPEN_AD_MIN_INTERVAL_SECONDS = "ao_ad_min_interval_seconds"

    /** Whether an app open ad requires the app to have moved from the background. */
    const val KEY_APP_OPEN_AD_REQUIRE_MOVED_FROM_BACKGROUND = "ao_ad_req_moved_from_bg"
    /**
     * The INTERSTITIAL and INTERSTITIAL_VIDEO ad types both read the interstitial key in
     * SDKRemoteConfigHelper.maxAdRetryMaxCount.
     */
    const val KEY_ADMOB_BANNER_AD_RETRY_MAX_COUNT = "am_banner_ad_retry_max_count"
    const val KEY_ADMOB_APP_OPEN_AD_RETRY_MAX_COUNT = "am_app_open_ad_retry_max_count"
    const val KEY_ADMOB_NATIVE_AD_RETRY_MAX_COUNT = "am_native_ad_retry_max_count"
    const val KEY_ADMOB_INTERSTITIAL_AD_RETRY_MAX_COUNT = "am_interstitial_ad_retry_max_count"
    const val KEY_ADMOB_REWARD_AD_RETRY_MAX_COUNT = "am_reward_ad_retry_max_count"
    const val IS_ADMOB_PRELOADING_FLOW_ENABLED = "admob_preloading_enabled"

    const val KEY_INITIAL_MONETIZATION_SCORE = "initial_monetization_score"

    const val KEY_MONETIZATION_SCORE_INCREASE_FACTOR = "monetization_score_increase_factor"

    const val KEY_MONETIZATION_SCORE_DECREASE_FACTOR = "monetization_score_decrease_factor"

    const val IN_APP_REVIEW_CUT_OFF_DAYS = "in_app_review_cut_off_days"

    /** Whether banner loading is retried when no ad callback arrives within [BANNER_AD_NO_CALLBACK_DELAY_TIME]. */
    const val BANNER_AD_NO_CALLBACK_RETRY_ENABLED = "banner_no_callback_retry"

    /** Whether the large anchored adaptive banner is enabled. */
    const val LARGE_ANCHORED_ADAPTIVE_BANNER_AD_ENABLED = "large_banner_ad_enabled"

    /**
     * Public and mutable, so an entry added or replaced at runtime changes every later default
     * lookup. It also changes the map returned by appendRemoteConfigValues, where these entries
     * override any caller entry with the same key.
     */
    val remoteConfigValues: MutableMap<String, Any> = HashMap()

    init {
        // Numbers are stored as Int even for keys read as Long, because getLongDefaultValue casts
        // to Int before widening. A Long stored here would throw on that cast.
        remoteConfigValues[KEY_ONLINE_MATCH_WAIT_TIME] = 20000
        remoteConfigValues[KEY_ONLINE_MATCH_ROOM_EXPIRY_TIME] = 90000

        remoteConfigValues[KEY_ONLINE_MATCH_RESCAN_TIME] = 20000
        // 10 * 60 * 1000 evaluates to 600000 at init, well inside the Int range.
        remoteConfigValues[KEY_SHARED_MATCH_ROOM_EXPIRY_TIME] = 10 * 60 * 1000

        remoteConfigValues[KEY_PLAYER_SEARCH_PAGE_SIZE] = 1000

        remoteConfigValues[KEY_OWN_MOVE_WAITING_TIME] = 60000
        remoteConfigValues[KEY_OWN_MOVE_ACK_WAITING_TIME] = 30000
        remoteConfigValues[KEY_OPPONENT_MOVE_WAITING_TIME] = 60000
        remoteConfigValues[KEY_OPPONENT_MOVE_WAITING_EXTRA_TIME] = 8000
        // The helper reads string entries like this one with asString. They are never read through
        // the Int, Long or Boolean getters, which would fail to cast them.
        remoteConfigValues[KEY_SMART_CHASE_BACK_COPIES] = ""
        remoteConfigValues[RECENT_PLAYERS_MAX_LIMIT] = 20 // max saved recent players
        remoteConfigValues[KEY_LEADERBOARD_PAGE_SIZE] = 25 // items per page
        remoteConfigValues[KEY_LEADERBOARD_MAX_PAGES] = 4 // max 100 items
        remoteConfigValues[PLAYER_NAME_MAX_LENGTH] = 20
        remoteConfigValues[PLAYER_NAME_GENERATE_MAX_ATTEMPTS] = 6
        remoteConfigValues[PLAYER_NAME_MIN_LENGTH] = 5
        remoteConfigValues[GOOGLE_LOGIN_POINTS] = 25
        remoteConfigValues[GUEST_LOGIN_ENABLED] = true
        remoteConfigValues[KEY_CAN_RESCAN_FOR_ROOMS] = true
        remoteConfigValues[KEY_LEADERBOARD_TABS] = ""
        remoteConfigValues[KEY_NETWORK_CHECK_COUNTER] = 3
        remoteConfigValues[KEY_NETWORK_CHECK_DELAY] = 2000
        remoteConfigValues[KEY_IS_ELO_ENABLED] = false
        remoteConfigValues[KEY_SHOW_GLOBAL_ELO] = true
        remoteConfigValues[KEY_SHOW_ELO_LEADERBOARD] = true
        remoteConfigValues[CAN_SHOW_ADAPTIVE_BANNER_AD] = true
        remoteConfigValues[KEY_CAN_SHOW_APP_OPEN_AD] = true
        // getConfiguredLongValue returns this default only when the remote value's source is
        // static. A fetched 0 is returned as is, with no fallback to this value.
        remoteConfigValues[KEY_APP_OPEN_AD_MIN_BACKGROUND_SECONDS] = 15
        remoteConfigValues[KEY_APP_OPEN_AD_MIN_INTERVAL_SECONDS] = 25
        remoteConfigValues[KEY_APP_OPEN_AD_REQUIRE_MOVED_FROM_BACKGROUND] = true
        remoteConfigValues[KEY_ADMOB_BANNER_AD_RETRY_MAX_COUNT] = 1
        remoteConfigValues[KEY_ADMOB_APP_OPEN_AD_RETRY_MAX_COUNT] = 1
        remoteConfigValues[KEY_ADMOB_NATIVE_AD_RETRY_MAX_COUNT] = 1
        remoteConfigValues[KEY_ADMOB_INTERSTITIAL_AD_RETRY_MAX_COUNT] = 1
        remoteConfigValues[KEY_ADMOB_REWARD_AD_RETRY_MAX_COUNT] = 1
        remoteConfigValues[IS_ADMOB_PRELOADING_FLOW_ENABLED] = true
        remoteConfigValues[KEY_INITIAL_MONETIZATION_SCORE] = 2
        remoteConfigValues[KEY_MONETIZATION_SCORE_DECREASE_FACTOR] = 1
        remoteConfigValues[KEY_MONETIZATION_SCORE_INCREASE_FACTOR] = 1
        remoteConfigValues[IN_APP_REVIEW_CUT_OFF_DAYS] = 15
        remoteConfigValues[BANNER_AD_NO_CALLBACK_DELAY_TIME] = 1000 * 90
        remoteConfigValues[BANNER_AD_NO_CALLBACK_RETRY_ENABLED] = true
        remoteConfigValues[LARGE_ANCHORED_ADAPTIVE_BANNER_AD_ENABLED] = false
    }

    /**
     * Returns null for a key with no entry, which makes each typed getter below throw.
     */
    private fun getDefaultValue(key: String): Any? {
        return remoteConfigValues[key]
    }

    fun getBooleanDefaultValue(key: String): Boolean {
        return getDefaultValue(key) as Boolean
    }

    /**
     * The cast throws when the entry holds another type, such as a Boolean stored under the key.
     */
    fun getIntDefaultValue(key: String): Int {
        return getDefaultValue(key) as Int
    }

    /**
     * Widens the stored Int; for example, BANNER_AD_NO_CALLBACK_DELAY_TIME's 1000 * 90 becomes
     * 90000L.
     */
    fun getLongDefaultValue(key: String): Long {
        return (getDefaultValue(key) as Int).toLong()
    }
}
