/*
 * Turns a finished leaderboard callable-function task into either a LeaderboardData passed to
 * onSuccess or a message passed to onError. A payload that parses into a successful
 * LeadersResponse is first cached under cacheKey with a leaders expiry. Then the current user's
 * entry is looked up among the players and, when found, its rank is written to the matching
 * locally stored monthly, weekly or lifetime leaderboard row. Each callback is launched on the
 * SDK's main-thread scope.
 */
package com.selrivio.sdk.client

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.LeadersResponse
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch

import com.google.gson.Gson
import com.google.firebase.functions.HttpsCallableResult

internal fun handleLeadersTask(
    task: Task<HttpsCallableResult>,
    cacheKey: String,
    leaderboardType: LeaderboardType,
    leaderboardId: String,
    onSuccess: (LeaderboardData) -> Unit,
    onError: (String) -> Unit
) {
    // Both a successful task and a non-null result are required; anything else falls to the last
    // branch, which logs task.exception.
    if (task.isSuccessful && task.result != null) {
        // Take the task's result payload as a string
        val res = task.result.data?.toString()

        if (res != null) {
            // Malformed JSON becomes null instead of throwing, so it reaches the error branch with
            // the raw payload logged.
            val response = try {
                Gson().fromJson(res, LeadersResponse::class.java)
            } catch (e: Exception) {
                null
            }
            if (response?.success == true) {
                try {
                    // The raw JSON string is cached, not the parsed object; a failed cache write
                    // is only logged, so the callback still fires.
                    val expiry = CacheKey.LEADERS.expiryTime(DateUtils.currentDateTimeMillis())
                    CacheDao.insert(cacheKey, res, expiry)
                } catch (e: Exception) {
                    SDKLoggingHelper.logException("LeaderboardClient", e)
                }

                // A missing players list counts as empty and takes the empty-result branch below.
                val records = response.players ?: emptyList()
                if (records.isNotEmpty()) {
                    val user = SelriVioSDK.getInstance().getUser()
                    // With no signed-in user, user?.uid is null and matches a record only if that
                    // record's uid is also null.
                    val myRank = records.find { it.uid == user?.uid }
                    // The result is built before the local updates, so the caller gets myRank
                    // whether or not a stored row exists.
                    val leaderboardData = LeaderboardData(myRank, records)
                    // Local rows change only when the user appears in the list; other types, such
                    // as ELO, hit the empty else.
                    if (myRank != null) {
                        when (leaderboardType) {
                            LeaderboardType.MONTHLY_LEADERBOARD -> {
                                // A year of 0 or a negative month skips the local update.
                                if (response.year > 0 && response.month >= 0) {
                                    // Only an already stored row for this user, board and period
                                    // gets the new rank; if none exists, nothing is inserted.
                                    ScoreManagerDao.getMonthlyLeaderboard(
                                        myRank.uid,
                                        leaderboardId,
                                        response.month,
                                        response.year
                                    )?.let { leaderboard ->
                                        leaderboard.rank = myRank.rn
                                        ScoreManagerDao.insertMonthlyLeaderBoard(
                                            null,
                                            leaderboard
                                        )
                                    }
                                }
                            }
                            LeaderboardType.WEEKLY_LEADERBOARD -> {
                                // The same rule as for monthly applies, with the week in place of
                                // the month.
                                if (response.year > 0 && response.week >= 0) {
                                    ScoreManagerDao.getWeeklyLeaderboard(
                                        myRank.uid,
                                        leaderboardId,
                                        response.week,
                                        response.year
                                    )?.let { leaderboard ->
                                        leaderboard.rank = myRank.rn
                                        ScoreManagerDao.insertWeeklyLeaderBoard(
                                            null,
                                            leaderboard
                                        )
                                    }
                                }
                            }
                            LeaderboardType.LIFETIME_LEADERBOARD -> {
                                ScoreManagerDao.getLifetimeLeaderboard(
                                    myRank.uid,
                                    leaderboardId
                                )?.let { leaderboard ->
                                    leaderboard.rank = myRank.rn
                                    ScoreManagerDao.insertLifetimeLeaderboard(
                                        null,
                                        leaderboard
                                    )
                                }
                                // Badges are unlocked for any ranked lifetime result, even if no
                                // stored row was found.
                                SelriVioSDK.getInstance().unlockLifetimeLeaderboardBadges()
                            }
                            else -> {}
                        }
                    }
                    SelriVioSDK.getInstance().getMainThreadScope().launch {
                        onSuccess(leaderboardData)
                    }
                } else {
                    // An empty list still counts as success, with no rank and no records.
                    val leaderboardData = LeaderboardData(null, emptyList())
                    SelriVioSDK.getInstance().getMainThreadScope().launch {
                        onSuccess(leaderboardData)
                    }
                }
            } else {
                // The log carries the server message when parsing worked, otherwise the raw
                // payload string.
                SDKLoggingHelper.logException(
                    "LeaderboardClient",
                    Exception(
                        if (response != null) response.message else task.result.data?.toString()
                    )
                )
                SelriVioSDK.getInstance().getMainThreadScope().launch {
                    onError(response?.message ?: "Something went wrong...")
                }
            }
        } else {
            // Reached when the result's data is null.
            SDKLoggingHelper.logException("LeaderboardClient", Exception("leadersRecord response is null"))
            SelriVioSDK.getInstance().getMainThreadScope().launch {
                onError("Something went wrong...")
            }
        }
    } else {
        // Handle failure
        SDKLoggingHelper.logException("LeaderboardClient", task.exception)
        SelriVioSDK.getInstance().getMainThreadScope().launch {
            onError("Something went wrong...")
        }
    }
}
