/*
 * Sealed set of invitation inbox screen states, so a `when` over it must handle each case; only
 * Loaded carries invitation rows.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import com.selrivio.sdk.entity.PlayerInfo

sealed class InvitationInboxViewState {
    data object Loading : InvitationInboxViewState()
    data object UserMissing : InvitationInboxViewState()
    data object Failed : InvitationInboxViewState()
    /**
     * Holds only header data (player name and info); unlike Loaded it has no invitation rows or
     * empty state.
     */
    data class LoadingWithHeader(
        val playerName: String,
        val playerInfo: PlayerInfo
    ) : InvitationInboxViewState()

    data class Loaded(
        val playerName: String,
        val playerInfo: PlayerInfo,
        val invitations: List<InvitationRowUi>,
        val emptyState: EmptyState
    ) : InvitationInboxViewState()
}
