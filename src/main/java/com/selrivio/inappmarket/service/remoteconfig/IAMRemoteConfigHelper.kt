/*
 * Reads typed values from Firebase Remote Config and falls back to the defaults in
 * IAMRemoteConfigKeys when a number is not positive. It also turns the sync TTLs from hours into
 * milliseconds. appendRemoteConfigValues merges those same defaults over a caller's map.
 */
package com.selrivio.inappmarket.service.remoteconfig

import kotlin.math.max
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object IAMRemoteConfigHelper {

    private const val MIN_SYNC_TTL_HOURS = 1L

    fun getStringValue(key: String): String = FirebaseRemoteConfig.getInstance().getValue(key).asString()

    private fun getIntValue(key: String): Int {
        val value = FirebaseRemoteConfig.getInstance().getValue(key).asLong().toInt()
        // Zero or negative values use the stored default; that default must be held as an Int, or
        // the cast in getIntegerDefaultValue throws.
        return if (value > 0) value else
            IAMRemoteConfigKeys.getIntegerDefaultValue(key)
    }

    private fun getLongValue(key: String): Long {
        val value = FirebaseRemoteConfig.getInstance().getValue(key).asLong()
        return if (value > 0) value else
            IAMRemoteConfigKeys.getLongDefaultValue(key)
    }

    // TTLs are configured in hours and never drop below one hour.
    fun productSyncTtlMillis(): Long = max(getLongValue(IAMRemoteConfigKeys.IAM_PRODUCT_SYNC_TTL_HOURS), MIN_SYNC_TTL_HOURS) * 3_600_000L

    /**
     * For example, the 12-hour fallback gives 12 × 3,600,000 = 43,200,000 ms.
     */
    fun badgeSyncTtlMillis(): Long = max(getLongValue(IAMRemoteConfigKeys.IAM_BADGE_SYNC_TTL_HOURS), MIN_SYNC_TTL_HOURS) * 3_600_000L

    fun getBooleanValue(key: String): Boolean = FirebaseRemoteConfig.getInstance().getValue(key).asBoolean()

    fun inventoryWatchAdCutOff(): Int = getIntValue(IAMRemoteConfigKeys.INVENTORY_WATCH_AD_CUTOFF)

    fun maxClaimCountDailyRewards(): Long =
        getIntValue(IAMRemoteConfigKeys.MAX_COUNT_DAILY_REWARD_CLAIM).toLong()

    fun maxGemsCountDailyRewards(): Long =
        getIntValue(IAMRemoteConfigKeys.MAX_GEMS_COUNT_FOR_DAILY_REWARD).toLong()

    fun appendRemoteConfigValues(defaultValues: Map<String, Any>): Map<String, Any> {
        val hashMap = HashMap(defaultValues)
        // Entries from IAMRemoteConfigKeys replace any caller entries with the same key, and the
        // caller's map is left unchanged.
        hashMap.putAll(IAMRemoteConfigKeys.getRemoteConfigValues())
        return hashMap
    }
}
