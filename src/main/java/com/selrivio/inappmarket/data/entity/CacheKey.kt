/*
 * Names cache entries and sets how long each kind stays fresh, building keys as
 * prefix::part1_part2 and expiry times from a base timestamp.
 */
package com.selrivio.inappmarket.data.entity

/**
 * Predefined cache key namespaces and helpers.
 */

enum class CacheKey(private val prefix: String, private val expiryDurationMillis: Long) {
    PAST_LEAGUE("past_league", 6 * 60 * 60 * 1000L), // 6h
    PLAYER_PROFILE("player_profile", 5 * 60 * 1000L), // 5m
    LEADERS("leaders", 5 * 60 * 1000L); // 5m

    fun expiryDurationMillis() = expiryDurationMillis

    fun expiryTime(baseTimeMillis: Long) = baseTimeMillis + expiryDurationMillis

    /**
     * With no parts, the bare prefix is the key; LEADERS.key(7, "a") gives leaders::7_a.
     */
    fun key(vararg parts: Any): String {
        val suffix = parts.joinToString("_") { it.toString() }.takeIf { it.isNotEmpty() }
        return suffix?.let { "$prefix::$it" } ?: prefix
    }
}
