/*
 * Wraps one app-private SharedPreferences file, named by TABLE, with typed getters and setters,
 * and holds the key strings stored in it. Each call looks up the file through the passed Context,
 * so this object keeps no state of its own. Setters finish with apply, which updates the in-memory
 * values at once and writes to disk in the background. A read right after a save in the same
 * process therefore sees the new value. Getters without a default return null, false or 0 for a
 * missing key.
 */
package com.selrivio.inappmarket.data.local

import android.content.Context
import android.content.SharedPreferences

object IAMPrefDao {
    /**
     * TABLE is the preferences file name, not a database table. Changing it, or the string value
     * of any key below, leaves data already saved under the old name unreachable.
     */
    const val TABLE = "IAM_SDK_DATA"

    const val PREF_IS_GG_SIGNED_IN_ONCE = "is_gg_signed_in_once"

    const val PREF_BADGES_DOWN_SYNC_START_TIME = "badges_down_sync_start_time"
    const val PREF_BADGES_LAST_DOWN_SYNC_TIME = "badge_last_down_sync_time"

    const val PREF_IAM_PRODUCT_DOWN_SYNC_START_TIME = "iam_product_down_sync_start_time"
    const val PREF_IAM_PRODUCT_LAST_DOWN_SYNC_TIME = "iam_product_last_down_sync_time"

    const val PREF_IS_GG_ACHIEVEMENT_BADGES_SYNC_DONE = "is_achievement_badge_sync_done"
    const val PREF_ACHIEVEMENT_BADGES_SYNC_START_TIME = "achievement_badge_sync_start_time"

    const val PREF_PURCHASE_DOWN_SYNC_START_TIME = "purchase_down_sync_start_time"

    const val PREF_CAN_SHOW_SOCIAL_WHATS_NEW_POPUP = "can_show_social_whats_new_popup"
    const val PREF_CAN_SHOW_BADGES_WHATS_NEW_POPUP = "can_show_badges_whats_new_popup"
    const val PREF_LAST_SOCIAL_TAB = "pref_last_social_tab"

    const val PREF_INTERSTITIAL_ADS_LOADED_COUNT = "pref_interstitial_ads_loaded_count"
    const val PREF_INTERSTITIAL_ADS_LOAD_FAILED_NO_NETWORK_COUNT = "pref_interstitial_ads_load_failed_no_network_count"
    const val PREF_INTERSTITIAL_ADS_LOAD_FAILED_OTHER_COUNT = "pref_interstitial_ads_load_failed_other_count"
    const val PREF_CONTINUES_SESSION_COUNT_WITHOUT_NETWORK = "pref_continues_session_count_without_network"
    const val PREF_GAME_COUNT_WITHOUT_NO_NETWORK_AD = "pref_game_count_without_no_network_ad"
    const val PREF_BADGES_FORCEFULLY_MARK_DEFAULT_REVEALED = "badges_forcefully_mark_default_revealed"

    const val PREF_USER_APP_MONETIZATION_SCORE = "pref_user_app_monetization_score"

    const val PREF_IAP_FULL_SCREEN_SPOT_SHOW_TIME = "iap_fullscreen_spot_show_time"
    const val PREF_IAP_CLEANUP_JAN_25_DONE = "iap_cleanup_jan_25_done"

    const val PREF_DAILY_REWARD_CLAIM_DATE = "daily_reward_claim_date"
    const val PREF_LOGIN_REWARD_CLAIMED = "login_reward_claimed"

    const val PREF_OLD_CURRENCY_MIGRATION_DONE = "old_currency_migration_done"


    fun getStringVal(context: Context, key: String): String? {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        return mySharedPref.getString(key, null)
    }

    /**
     * Passing null for value removes the key, so a later getStringVal returns null, just as for a
     * key never written.
     */
    fun saveStringVal(context: Context, key: String, value: String?) {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        val editor = mySharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * A missing key reads as false. Use the overload with a default when an absent key must be
     * told apart from a stored false.
     */
    fun getBooleanValue(context: Context, key: String): Boolean {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        return mySharedPref.getBoolean(key, false)
    }

    fun getBooleanValue(context: Context, key: String, defaultValue: Boolean): Boolean {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        return mySharedPref.getBoolean(key, defaultValue)
    }

    fun saveBooleanValue(context: Context, key: String, value: Boolean) {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        val editor = mySharedPref.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * A missing key reads as 0, so a caller cannot tell an absent value from one saved as 0.
     */
    fun getLongValue(context: Context, key: String): Long {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        return mySharedPref.getLong(key, 0)
    }

    fun saveLongVal(context: Context, key: String, value: Long) {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        val editor = mySharedPref.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * A key saved here holds an Int. Reading the same key with getLongValue, or with another
     * type's getter, makes SharedPreferences throw ClassCastException, so each key must keep a
     * single type.
     */
    fun saveIntVal(context: Context, key: String, value: Int) {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        val editor = mySharedPref.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Returns 0 for a missing key. The overload below lets the caller choose a different fallback.
     */
    fun getIntValue(context: Context, key: String): Int {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        return mySharedPref.getInt(key, 0)
    }

    fun getIntValue(context: Context, key: String, defaultValue: Int): Int {
        val mySharedPref: SharedPreferences =
            context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)
        return mySharedPref.getInt(key, defaultValue)
    }

}
