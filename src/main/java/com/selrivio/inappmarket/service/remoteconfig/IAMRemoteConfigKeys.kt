/*
 * Holds the Remote Config key names and their fallback values. The helper reads these values
 * through typed getters that cast, so each value's stored type must match the getter used for its
 * key.
 */
package com.selrivio.inappmarket.service.remoteconfig

object IAMRemoteConfigKeys {
    const val MAX_GEMS_COUNT_FOR_DAILY_REWARD = "max_gems_count_daily_reward"
    const val MAX_COUNT_DAILY_REWARD_CLAIM = "max_count_daily_reward_claim"
    const val INVENTORY_WATCH_AD_CUTOFF = "inventory_watch_ad_cut_off"
    const val IAM_PRODUCT_SYNC_TTL_HOURS = "iam_product_sync_ttl_hours"
    const val IAM_BADGE_SYNC_TTL_HOURS = "iam_badge_sync_ttl_hours"

    // Fallback values used when the remote config has no positive value.
    private val defaultValues = HashMap<String, Any>().apply {
        this[MAX_GEMS_COUNT_FOR_DAILY_REWARD] = 20
        this[MAX_COUNT_DAILY_REWARD_CLAIM] = 2
        this[INVENTORY_WATCH_AD_CUTOFF] = 40
        // The TTL values are Long literals because getLongDefaultValue casts with `as Long`, and a
        // boxed Int here would fail that cast.
        this[IAM_PRODUCT_SYNC_TTL_HOURS] = 240L
        this[IAM_BADGE_SYNC_TTL_HOURS] = 12L
    }

    /**
     * Returns the backing map itself, not a copy.
     */
    fun getRemoteConfigValues(): Map<String, Any> = defaultValues

    private fun getDefaultValue(key: String) = defaultValues[key]

    /**
     * Throws if the key is missing or its value is stored as a different type.
     */
    fun getIntegerDefaultValue(key: String) = getDefaultValue(key) as Int

    fun getLongDefaultValue(key: String) = getDefaultValue(key) as Long

    fun getBooleanDefaultValue(key: String) = getDefaultValue(key) as Boolean
}
