/*
 * Holds one pending score entry with its result stored as an Int, which gameResult() turns into an
 * SDKGameResult through valueOf.
 */
package com.selrivio.sdk.entity

class LeaderboardUpSyncPendingEntry(
    val id: Long,
    var gameVariant:Int,
    val score: Long,
    val gameResult:Int,
    val weekNum: Int,
    val weekYear :Int,
    val month:Int,
    val monthYear: Int,
    val gamePlayTime: Long,
    val opponentUid: String?=null
) {

    fun gameResult(): SDKGameResult {
        return SDKGameResult.valueOf(gameResult)
    }
}
