package com.selrivio.sdk.client.leaderboard

import com.selrivio.sdk.entity.LeaderboardData

/**
 * Entries are keyed by leaderboard id with no expiry, and a map passed in by the caller is used
 * directly.
 */
class LeadersCache(private val currentCache: MutableMap<String, LeaderboardData> = HashMap()) {
    fun getLeaders(leaderboardId: String): LeaderboardData? {
        return currentCache[leaderboardId]
    }

    fun saveLeaders(leaderboardId: String, leaders: LeaderboardData) {
        currentCache[leaderboardId] = leaders
    }

    fun clearLeaders(leaderboardId: String) {
        currentCache.remove(leaderboardId)
    }
}
