/*
 * Mutable lifetime leaderboard row that folds pending entries into its counts and score through
 * consume, with equality and hashing based on lId alone.
 */
package com.selrivio.sdk.entity

class LifetimeLeaderboard(var lId: String,
                          var uId: String?,
                          var pName: String?,
                          var img: String?,
                          var avatarId:String?,
                          var score: Long,
                          var wCnt: Int,
                          var lCnt: Int,
                          var dCnt: Int,
                          var rank: Long,
                          var lastSyncId: Long,
                          var lastModificationTime: Long) {

    /**
     * A win or draw adds the entry's score and raises its count, while a loss only raises lCnt.
     * Any result other than WIN or LOSE counts as a draw, so a score of 100 plus a draw worth 5
     * gives 105.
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
        // Keeps the highest id seen, so consuming entries out of order never lowers lastSyncId.
        if (lastSyncId < pendingScore.id) {
            lastSyncId = pendingScore.id
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equal when lId matches; a null or non-LifetimeLeaderboard argument is never equal.
        return other === this || (other is LifetimeLeaderboard && lId == other.lId)
    }

    /**
     * Hashes by lId only, so two objects equal by lId hash the same.
     */
    override fun hashCode(): Int {
        return lId.hashCode()
    }
}
