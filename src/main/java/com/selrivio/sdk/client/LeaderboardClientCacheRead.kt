/*
 * Turns a cached leaderboard JSON string into LeaderboardData and passes it to onSuccess on the
 * SDK's main-thread scope. When the JSON does not parse, or does not report success, the cache
 * entry is deleted. The leaders are then fetched from the network with the same callbacks.
 */
package com.selrivio.sdk.client

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.LeadersResponse
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.gson.Gson
import kotlinx.coroutines.launch

internal suspend fun LeaderboardClient.readLeadersFromCache(
    cachedJson: String,
    cacheKey: String,
    leaderboardType: LeaderboardType,
    leaderboardId: String,
    onSuccess: (LeaderboardData) -> Unit,
    onError: (String) -> Unit
) {
    try {
        val cachedResponse = Gson().fromJson(cachedJson, LeadersResponse::class.java)
        // A null parse result and a false success flag both count as unusable and lead to the
        // fallback below.
        if (cachedResponse != null && cachedResponse.success) {
            val leaderboardData = buildLeaderboardData(cachedResponse)
            // Returning here skips both the cache deletion and the network fallback.
            SelriVioSDK.getInstance().getMainThreadScope().launch { onSuccess(leaderboardData) }
            return
        }
        CacheDao.delete(cacheKey)
    } catch (e: Exception) {
        SDKLoggingHelper.logException("LeaderboardClient", e)
        // Any exception while parsing or building also deletes the entry before falling through to
        // the network fetch.
        CacheDao.delete(cacheKey)
    }
    // The cached entry was unusable, so load the leaders from the network instead.
    fetchLeadersFromNetwork(leaderboardType, leaderboardId, cacheKey, onSuccess, onError)
}
