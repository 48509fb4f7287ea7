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
        // The cast throws ClassCastException for a non-WeeklyLeaderboard argument. A null argument
        // makes the cast itself throw NullPointerException.
        return other === this || lId == (other as WeeklyLeaderboard).lId
    }

    /**
     * Combines every field with the usual multiply-by-31 pattern; Int arithmetic wraps silently on
     * overflow.
     */
    override fun hashCode(): Int {
        var result = score.hashCode()
        result = 31 * result + wCnt
        result = 31 * result + lCnt
        result = 31 * result + dCnt
        result = 31 * result + weekNum
        result = 31 * result + year
        result = 31 * result + lastPlayTime.hashCode()
        result = 31 * result + rank.hashCode()
        result = 31 * result + (lId?.hashCode() ?: 0)
        result = 31 * result + (uId?.hashCode() ?: 0)
        result = 31 * result + (pName?.hashCode() ?: 0)
        result = 31 * result + (img?.hashCode() ?: 0)
        result = 31 * result + (avatarId?.hashCode() ?: 0)
        result = 31 * result + lastModificationTime.hashCode()
        return result
    }
}
