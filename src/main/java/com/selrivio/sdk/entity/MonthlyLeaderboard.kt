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
        // Compares only lId, so two rows with null lId are equal; a non-MonthlyLeaderboard
        // argument throws on the cast.
        return other === this || lId == (other as MonthlyLeaderboard).lId
    }

    /**
     * Includes mutable counters, so changing score changes the hash of an object already stored in
     * a hash set.
     */
    override fun hashCode(): Int {
        var result = score.hashCode()
        result = 31 * result + wCnt
        result = 31 * result + lCnt
        result = 31 * result + dCnt
        result = 31 * result + month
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
