/*
 * Passes an exception's message to onError with an "Unexpected error" prefix.
 */
package com.selrivio.sdk.client

internal suspend fun LeaderboardClient.reportPastLeadersException(
    onError: (String) -> Unit,
    e: Exception
) {
    onError("Unexpected error: " + e.message)
}
