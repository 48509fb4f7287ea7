/*
 * Mutable result holder where success starts false, players and message start null, and the period
 * fields start at -1.
 */
package com.selrivio.sdk.entity

class LeadersResponse {
    var success : Boolean = false
    var players: List<LeaderBoardRow>? = null
    var message: String? = null
    var week = -1
    var month = -1
    var year = -1
}
