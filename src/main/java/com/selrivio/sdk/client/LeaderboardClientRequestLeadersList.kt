/*
 * Passes prebuilt leaderboard data straight to onSuccess, on the caller's thread.
 */
package com.selrivio.sdk.client

import com.selrivio.sdk.entity.LeaderboardData

internal fun requestLeadersList(
    onSuccess: (LeaderboardData) -> Unit,
    data: LeaderboardData
) {
    onSuccess(data)
}
