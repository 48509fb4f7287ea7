/*
 * Pairs the caller's own row, possibly absent, with the leaders list.
 */
package com.selrivio.sdk.entity

data class LeaderboardData(val ownRow: LeaderBoardRow?, val leaders: List<LeaderBoardRow>)
