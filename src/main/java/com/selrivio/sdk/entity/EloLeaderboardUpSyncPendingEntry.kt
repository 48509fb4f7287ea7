/*
 * Queued leaderboard score; gameResult() maps the stored int through SDKGameResult.valueOf.
 */
package com.selrivio.sdk.entity

class EloLeaderboardUpSyncPendingEntry(val id: Long, var leaderboardId: String, val score: Long, val gameResult: Int, val gamePlayTime: Long) {
    fun gameResult(): SDKGameResult = SDKGameResult.valueOf(gameResult)
}
