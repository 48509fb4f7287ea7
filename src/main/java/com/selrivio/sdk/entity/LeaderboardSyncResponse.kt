/*
 * Immutable sync result with a success flag and message, plus five leaderboard lists that stay
 * null unless supplied.
 */
package com.selrivio.sdk.entity

class LeaderboardSyncResponse(
    val isSuccess: Boolean,
    val message: String,
    val lifetime: List<LifetimeLeaderboard>? = null,
    val monthly: List<MonthlyLeaderboard>? = null,
    val weekly: List<WeeklyLeaderboard>? = null,
    val elo: List<EloLeaderBoard>? = null,
    val globalElo: List<GlobalEloLeaderBoard>? = null
)
