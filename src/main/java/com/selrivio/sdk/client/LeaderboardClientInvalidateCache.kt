/*
 * Deletes the cached leader lists for one game variant on the lifetime, weekly, monthly, ELO and
 * global ELO boards. Each key is built from the board type's id and the client's board id for that
 * variant.
 */
package com.selrivio.sdk.client

import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.utils.SDKLoggingHelper

import com.selrivio.SelriVioSDK

internal fun invalidateLeadersCacheForVariant(gameVariant: Int) {
    try {
        val client = SelriVioSDK.getInstance().getClient()
        listOf(
            CacheKey.LEADERS.key(LeaderboardType.LIFETIME_LEADERBOARD.id(), client.lifetimeLeaderboardId(gameVariant)),
            CacheKey.LEADERS.key(LeaderboardType.WEEKLY_LEADERBOARD.id(), client.weeklyLeaderboardId(gameVariant)),
            CacheKey.LEADERS.key(LeaderboardType.MONTHLY_LEADERBOARD.id(), client.monthlyLeaderboardId(gameVariant)),
            CacheKey.LEADERS.key(LeaderboardType.ELO_LEADERBOARD.id(), client.eloLeaderboardId(gameVariant)),
            CacheKey.LEADERS.key(LeaderboardType.ELO_LEADERBOARD.id(), client.globalEloLeaderboardId(gameVariant))
        ).forEach { CacheDao.delete(it) }
    } catch (e: Exception) {
        // Any exception here stops the remaining deletions and is only logged.
        SDKLoggingHelper.logException("LeaderboardClient", e)
    }
}
