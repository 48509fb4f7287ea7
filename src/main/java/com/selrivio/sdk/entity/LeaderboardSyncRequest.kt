/*
 * Immutable bundle of a user, pending score and elo entries, and three Int-keyed maps of
 * String-to-Long values.
 */
package com.selrivio.sdk.entity

class LeaderboardSyncRequest(
    val user: User,
    val leaderboardPendingList: List<LeaderboardUpSyncPendingEntry>,
    val eloPendingList: List<EloLeaderboardUpSyncPendingEntry>,
    val lmtMap: Map<Int, Map<String, Long>>,
    val rankMap: Map<Int, Map<String, Long>>,
    val gCntWRankMap: Map<Int, Map<String, Long>>,
)
