package com.selrivio.sdk.entity

/**
 * Leaderboard row for one player; equality is by lId only.
 */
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
     * Applies one pending up-sync entry: counts a match, adds its score delta, and advances
     * lastSyncId only forward.
     */
    fun consume(pendingScore: EloLeaderboardUpSyncPendingEntry) {
        mCount++
        score += pendingScore.score
        // hScore tracks the running peak: score 1200 plus delta 30 gives 1230, which becomes
        // hScore if hScore was 1210.
        if (score >= hScore) {
            hScore = score
        }

        // Entries may be consumed out of id order, so lastSyncId keeps the largest id seen.
        if (lastSyncId < pendingScore.id) {
            lastSyncId = pendingScore.id
        }
    }

    override fun equals(other: Any?): Boolean {
        // Casts without a type check, so comparing with a non-EloLeaderBoard throws
        // ClassCastException.
        return this === other || lId == (other as EloLeaderBoard).lId
    }

    /**
     * Hashes every field, mutable ones included, so consume() changes the hash.
     */
    override fun hashCode(): Int {
        var hc = 0
        hc = hc * 31 + score.hashCode()
        hc = hc * 31 + hScore.hashCode()
        hc = hc * 31 + lastSyncId.hashCode()
        hc = hc * 31 + mCount
        hc = hc * 31 + lId.hashCode()
        // Null-safe: hashCode() on a null String? yields 0 in Kotlin.
        hc = hc * 31 + uId.hashCode()
        hc = hc * 31 + pName.hashCode()
        hc = hc * 31 + img.hashCode()
        hc = hc * 31 + avatarId.hashCode()
        hc = hc * 31 + lastModificationTime.hashCode()
        return hc
    }
}
