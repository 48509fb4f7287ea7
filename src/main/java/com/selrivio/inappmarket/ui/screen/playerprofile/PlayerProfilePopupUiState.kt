/*
 * Models the profile popup as Loading with an optional mini profile, Loaded with a full profile,
 * or Failed.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

sealed class PlayerProfilePopupUiState {
    data class Loading(val seedMini: MiniPlayerProfileUi?) : PlayerProfilePopupUiState()
    data class Loaded(val profile: PlayerProfileUi) : PlayerProfilePopupUiState()
    data object Failed : PlayerProfilePopupUiState()
}
