/*
 * Models the avatar picker as either hidden or visible; the visible case holds the rows, an
 * optional selected id and an optional purchase request.
 */
package com.selrivio.inappmarket.ui.screen.profile

sealed class AvatarSelectionUiState {

    data object Hidden : AvatarSelectionUiState()

    /**
     * Submit stays disabled when the selected id is null or matches no row.
     */
    data class Visible(
        val avatars: List<AvatarRowUi>,
        val selectedProductId: String? = null,
        val purchaseFlowRequest: String? = null,
    ) : AvatarSelectionUiState() {
        /** Submit is enabled only when a *purchased* avatar is currently selected. */
        val submitEnabled: Boolean
            get() = selectedProductId?.let { id ->
                avatars.find { it.productId == id }?.isPurchased == true
            } ?: false
    }
}
