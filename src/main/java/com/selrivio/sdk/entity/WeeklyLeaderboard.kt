package com.selrivio.sdk.entity

class WeeklyLeaderboard(
    var lId: String?,
    var uId: String?,
    var pName: String?,
    var img: String?,
    var avatarId: String?,
    var score: Long,
    var rank: Long,
    var wCnt: Int,
    var lCnt: Int,
    var dCnt: Int,
    var weekNum: Int,
    var year: Int,
    var lastPlayTime: Long,
    var lastModificationTime: Long
) {
    /**
     * A WIN adds one win and the pending score. A LOSE adds one loss and leaves the score
     * unchanged. Any other result counts as a draw and adds the score. For example, a score of 100
     * plus a draw worth 5 becomes 105.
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

    // Entries are equal when they belong to the same league id.
    override fun equals(other: Any?): Boolean {
        // A null or non-WeeklyLeaderboard argument is never equal.
        return other === this || (other is WeeklyLeaderboard && lId == other.lId)
    }

    /**
     * The returned hash depends on the league id only, matching equals.
     */
    override fun hashCode(): Int {
        return lId?.hashCode() ?: 0
    }
}
