/*
 * Models each screen state of the create-room flow as a subtype of one sealed class, so a `when`
 * over a state can cover every case without an else branch. Data objects and data classes compare
 * by value, so two states built from equal fields are equal.
 */
package com.selrivio.inappmarket.ui.screen.createroom

import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo

/** High-level state of the create-room / invite-opponent flow. */
sealed class CreateRoomViewState {

    data object Loading : CreateRoomViewState()

    data object UserMissing : CreateRoomViewState()

    data object Failed : CreateRoomViewState()

    /**
     * Unlike Failed, this carries a FailedToast payload.
     */
    data class FailedWithToast(val toast: FailedToast) : CreateRoomViewState()

    data class InvitingOpponent(
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val gameVariantTitle: String?,
        val gameVariantIcon: Int,
        val opponentPlayerInfo: PlayerInfo,
        val opponentPrimaryName: String,
        val opponentSecondaryName: String?,
        val isRematch: Boolean,
        val gameVariant: Int,
    ) : CreateRoomViewState()

    /**
     * The opponent is described by label and status kinds plus an optional avatar URL, not by a
     * PlayerInfo as in InvitingOpponent.
     */
    data class WaitingForOpponent(
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val gameVariantTitle: String?,
        val gameVariantIcon: Int,
        val opponentLabel: OpponentLabelKind,
        val opponentStatusKind: WaitingStatusKind,
        /** Opponent avatar URL; may be null. */
        val matchedAvatarUrl: String?,
        val shareCard: WaitingShareCardState,
        val gameVariant: Int,
    ) : CreateRoomViewState()

    data class StartGame(
        val room: MatchRoom,
        /** Delay in milliseconds before the game starts. */
        val delayMs: Long,
    ) : CreateRoomViewState()

    /**
     * The constructor takes the opponent's PlayerInfo first, then the user's own, so positional
     * calls must keep that order.
     */
    data class AwaitingFirstTurn(
        val opponentPlayerInfo: PlayerInfo,
        val selfPlayerInfo: PlayerInfo,
    ) : CreateRoomViewState()
}
