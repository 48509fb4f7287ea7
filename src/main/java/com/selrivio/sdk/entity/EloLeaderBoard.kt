/*
 * Mutable leaderboard row that consume updates from one pending score entry at a time, raising the
 * match count, running score and best score and moving lastSyncId forward. Equality and hashing
 * use lId alone.
 */
package com.selrivio.sdk.entity

class EloLeaderBoard(
    var lId: String,
    var uId: String?,
    var pName: String?,
    var img: String?,
    var avatarId: String?,
    var rank: Long,
    var score: Long,
    var hScore: Long,
    var mCount: Int,
    var lastSyncId: Long,
    var lastModificationTime: Long
) {

    /**
     * Example: score 100, hScore 120, entry score 30 and id 7 with lastSyncId 5 give score 130,
     * hScore 130, lastSyncId 7. A lower entry id leaves lastSyncId unchanged.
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

    override fun equals(other: Any?): Boolean {
        // A null or non-EloLeaderBoard argument is never equal.
        return this === other || (other is EloLeaderBoard && lId == other.lId)
    }

    /**
     * Hashes by lId only, matching equals.
     */
    override fun hashCode(): Int {
        return lId.hashCode()
    }
}
