/*
 * Sign-out flow states, from idle through a warning to signing out.
 */
package com.selrivio.inappmarket.ui.screen.profile

sealed class SignOutUiState {
    data object Idle : SignOutUiState()

    data object Warning : SignOutUiState()

    data object SigningOut : SignOutUiState()
}
