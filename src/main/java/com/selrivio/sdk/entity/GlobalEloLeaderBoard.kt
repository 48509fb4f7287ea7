package com.selrivio.sdk.entity

class GlobalEloLeaderBoard(
    var lId: String,
    var uId: String?,
    var pName: String?,
    var img: String?,
    var avatarId: String?,
    var score: Long,
    var rank: Long,
    var hScore: Long,
    var mCount: Int,
    var lastSyncId: Long,
    var lastModificationTime: Long,
) {

    /**
     * hScore tracks the highest score reached; a tie also rewrites it. Example: score 90, hScore
     * 100, add 10 gives 100 and hScore stays 100.
     */
    fun consume(scoreToAdd: Long) {
        mCount++
        score += scoreToAdd
        if (score >= hScore) {
            hScore = score
        }
        lastModificationTime = System.currentTimeMillis()
    }

    /**
     * Applies a pending entry; lastSyncId only moves forward, so applying an older entry never
     * lowers it. Unlike the Long overload, lastModificationTime is left as is.
     */
    fun consume(pendingScore: EloLeaderboardUpSyncPendingEntry) {
        mCount++
        score += pendingScore.score
        if (score >= hScore) {
            hScore = score
        }
        if (lastSyncId < pendingScore.id) {
            lastSyncId = pendingScore.id
        }
    }

    /**
     * Equality is by lId only; a non-leaderboard argument throws instead of returning false.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !== this) {
            return lId == (obj as GlobalEloLeaderBoard).lId
        }
        return true
    }

    /**
     * Hashes mutable fields beyond lId, so a row equal to another may hash differently, and
     * consume changes the hash.
     */
    override fun hashCode(): Int {
        var result = score.hashCode()
        result = 31 * result + hScore.hashCode()
        result = 31 * result + mCount
        result = 31 * result + lastSyncId.hashCode()
        result = 31 * result + rank.hashCode()
        result = 31 * result + lId.hashCode()
        result = 31 * result + (uId?.hashCode() ?: 0)
        result = 31 * result + (pName?.hashCode() ?: 0)
        result = 31 * result + (img?.hashCode() ?: 0)
        result = 31 * result + (avatarId?.hashCode() ?: 0)
        result = 31 * result + lastModificationTime.hashCode()
        return result
    }
}
