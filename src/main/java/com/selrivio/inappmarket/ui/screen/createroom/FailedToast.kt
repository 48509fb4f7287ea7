/*
 * Three toast failure cases; only the old-app case carries the opponent's name.
 */
package com.selrivio.inappmarket.ui.screen.createroom

sealed class FailedToast {
    data object InvitationDeclined : FailedToast()
    data object InvitationExpired : FailedToast()
    data class OpponentOldApp(val opponentName: String) : FailedToast()
}
