/*
 * Sealed set of empty-state cases; only the rematch case carries data: the opponent's name.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

sealed class EmptyState {
    data object None : EmptyState()
    data object NoInvitations : EmptyState()
    data class RematchWaiting(val opponentName: String) : EmptyState()
}
