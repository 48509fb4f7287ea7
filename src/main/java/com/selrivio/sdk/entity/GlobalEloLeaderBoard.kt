/*
 * Tracks one player's leaderboard totals, identified by lId alone for equality and hashing. Both
 * consume overloads count a match, add to score and raise hScore when score reaches it; the Long
 * overload stamps the modification time, while the pending-entry overload advances lastSyncId
 * instead.
 */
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

    fun consume(scoreToAdd: Long) {
        mCount++
        score += scoreToAdd
        if (score >= hScore) {
            hScore = score
        }
        lastModificationTime = System.currentTimeMillis()
    }

    fun consume(pendingScore: EloLeaderboardUpSyncPendingEntry) {
        mCount++
        score += pendingScore.score
        if (score >= hScore) {
            hScore = score
        }
        // Keeps lastSyncId at the highest id applied, so applying ids 7 then 5 leaves 7.
        if (lastSyncId < pendingScore.id) {
            lastSyncId = pendingScore.id
        }
    }

    override fun equals(obj: Any?): Boolean {
        // A null or non-GlobalEloLeaderBoard argument is never equal.
        return obj === this || (obj is GlobalEloLeaderBoard && lId == obj.lId)
    }

    /**
     * Hashes by lId only, matching equals.
     */
    override fun hashCode(): Int {
        return lId.hashCode()
    }
}
