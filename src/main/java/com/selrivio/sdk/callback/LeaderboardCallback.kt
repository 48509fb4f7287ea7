/*
 * Receives either lifetime leaderboard data or a failure.
 */
package com.selrivio.sdk.callback

import com.selrivio.sdk.entity.LifetimeLeaderboard

interface LeaderboardCallback : Callback{
    fun onComplete(leaderBoardData: LifetimeLeaderboard)
    fun onFailure()
}
