/*
 * Immutable data for one invitation row, holding display fields next to the full MatchRoom they
 * belong to.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo

data class InvitationRowUi(
    val roomId: String,
    val ownerPlayerInfo: PlayerInfo,
    val ownerName: String,
    val gameVariantTitle: String?,
    val gameVariantIcon: Int,
    val matchRoom: MatchRoom
)
