/*
 * Holds counts of won, lost and drawn matches as plain integers.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

data class MatchStats(
    val won: Int,
    val lost: Int,
    val drawn: Int
)
