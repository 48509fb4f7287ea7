package com.selrivio.sdk.entity

class MonthlyLeaderboard(
    var lId: String?,
    var uId: String?,
    var pName: String?,
    var img: String?,
    var avatarId:String?,
    var score: Long,
    var rank: Long,
    var wCnt: Int,
    var lCnt: Int,
    var dCnt: Int,
    var month: Int,
    var year: Int,
    var lastPlayTime: Long,
    var lastModificationTime: Long) {

    /**
     * A loss leaves score unchanged while wins and draws add to it; unlike the lifetime board, no
     * sync id is tracked.
     */
    fun consume(pendingScore: LeaderboardUpSyncPendingEntry) {
        if (pendingScore.gameResult() == SDKGameResult.WIN) {
            wCnt++
            score += pendingScore.score
        } else if (pendingScore.gameResult() == SDKGameResult.LOSE) {
            lCnt++
        } else {
            dCnt++
            score += pendingScore.score
        }
    }

    override fun equals(other: Any?): Boolean {
        // Compares only lId, so two rows with null lId are equal; a null or non-MonthlyLeaderboard
        // argument is never equal.
        return other === this || (other is MonthlyLeaderboard && lId == other.lId)
    }

    /**
     * Hashes by lId only, matching equals.
     */
    override fun hashCode(): Int {
        return lId?.hashCode() ?: 0
    }
}
