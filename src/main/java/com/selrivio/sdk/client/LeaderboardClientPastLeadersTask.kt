/*
 * Handles the result of a Firebase callable task for past leaders. Task data that parses as a
 * successful LeadersResponse becomes LeaderboardData with the current user's row and at most
 * leadersSize players. An empty player list is still a success. Every branch launches one callback
 * on the SDK's main-thread scope, and failures are logged first.
 */
package com.selrivio.sdk.client

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeadersResponse
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.gms.tasks.Task
import com.google.firebase.functions.HttpsCallableResult
import com.google.gson.Gson
import kotlinx.coroutines.launch

internal suspend fun LeaderboardClient.handlePastLeadersTask(
    task: Task<HttpsCallableResult>,
    leadersSize: Int,
    onSuccess: (LeaderboardData) -> Unit,
    onError: (String) -> Unit
) {
    if (task.isSuccessful && task.result != null) {
        if (task.result.data != null) {
            // The data is turned into text and parsed again, and a parse failure becomes null, so
            // it is handled like an unsuccessful response.
            val response = try {
                Gson().fromJson(task.result.data.toString(), LeadersResponse::class.java)
            } catch (e: Exception) {
                null
            }
            if (response != null && response.success) {
                val players = response.players ?: emptyList()
                if (players.isNotEmpty()) {
                    val user = SelriVioSDK.getInstance().getUser()
                    // The current user's own row, if the user appears among the leaders.
                    val userRow = players.firstOrNull { it.uid == user?.uid }
                    // The slice range is inclusive: leadersSize 3 with 5 players gives 0..2, three
                    // rows. A leadersSize of 0 or less gives an empty range and no players.
                    // userRow comes from the full list, so it can be set even when the user is
                    // outside the slice.
                    val leaderboardData = LeaderboardData(
                        userRow,
                        players.slice(0..Math.min(leadersSize - 1, players.size - 1))
                    )
                    SelriVioSDK.getInstance().getMainThreadScope().launch { onSuccess(leaderboardData) }
                } else {
                    val emptyLeaderboardData = LeaderboardData(null, emptyList())
                    SelriVioSDK.getInstance().getMainThreadScope().launch { onSuccess(emptyLeaderboardData) }
                }
            } else {
                // Logs the server message when the response parsed, and otherwise the raw data
                // text.
                SDKLoggingHelper.logException(
                    "LeaderboardClient",
                    Exception(if (response != null) response.message else task.result.data.toString())
                )
                SelriVioSDK.getInstance().getMainThreadScope().launch {
                    onError(response?.message ?: "Something went wrong...")
                }
            }
        } else {
            SDKLoggingHelper.logException("LeaderboardClient", Exception("leadersRecord response is null"))
            SelriVioSDK.getInstance().getMainThreadScope().launch { onError("Something went wrong...") }
        }
    } else {
        // This branch is also reached when the task succeeded but its result is null, so
        // task.exception can be null here.
        SDKLoggingHelper.logException("LeaderboardClient", task.exception)
        SelriVioSDK.getInstance().getMainThreadScope().launch { onError("Something went wrong...") }
    }
}
