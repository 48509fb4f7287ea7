/*
 * Immutable offline game tallies; winPercentage is stored as given, not computed.
 */
package com.selrivio.sdk.entity

import androidx.annotation.Keep

@Keep
data class OfflineStats(
    val totalGames: Int,
    val winCount: Int,
    val loseCount: Int,
    val winPercentage: Float,
)
