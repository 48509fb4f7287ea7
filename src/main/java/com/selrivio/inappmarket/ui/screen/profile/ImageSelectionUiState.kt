package com.selrivio.inappmarket.ui.screen.profile

/**
 * Child image grid sub-state of [EditProfileUiState.Visible].
 */
sealed class ImageSelectionUiState {

    /** Grid hidden. */
    data object Hidden : ImageSelectionUiState()

    /** Grid shown; [selectedPosition] is the selected cell, null = none. */
    data class Visible(
        val selectedPosition: Int? = null,
    ) : ImageSelectionUiState()
}
