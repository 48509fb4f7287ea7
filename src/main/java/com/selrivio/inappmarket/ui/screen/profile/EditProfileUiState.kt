package com.selrivio.inappmarket.ui.screen.profile

import com.selrivio.sdk.entity.User

/**
 * Self-contained UI state for the edit-profile dialog.
 *
 * [Visible] is the open dialog; [Saving] is the dialog with a save call in flight.
 *
 * Each axis has exactly one owner:
 * - [playerName], [countryCode] — editable fields
 * - [originalUser] — the user the dialog was opened with; baseline for the diff
 * - [previousTriedNames] — names already submitted and rejected
 * - [transientError] — last save failure, null = none
 * - [nameError] — client-side reject, null = valid
 * - [imageSelection] — child image picker sub-state
 * - [avatarSelection] — avatar gallery sub-state; see [AvatarSelectionUiState]
 * - [selectedAvatarId] — avatar id staged for this session's save; null = none staged
 * - [selectedImg] — image id staged for this session's save; `""` = none staged
 * - [avatarSupported] — whether avatar selection is offered
 * - [suppressedByExternalPopup] — an external popup is shown over the dialog
 * - [resumedFromExternalPopup] — the dialog came back after such a popup closed
 *
 * Save enablement reads inward: [hasChanges] (any staged value differs from [originalUser])
 * and [saveEnabled] (no name-validity reject).
 */
sealed class EditProfileUiState {

    /** The edit dialog is closed. Default state. */
    data object Hidden : EditProfileUiState()

    /**
     * The open dialog. Empty selectedImg and null selectedAvatarId both mean nothing is staged, so
     * an untouched image or avatar never counts as a change. For example, selectedImg "" with
     * originalUser.playerImg "a1" gives no change, while "b2" does. saveEnabled ignores
     * hasChanges, so a caller needing both must check each. previousTriedNames is a Set, so
     * submitting the same rejected name twice keeps one entry.
     */
    data class Visible(
        val playerName: String,
        val nameError: NameError?,
        val nameMinLength: Int,
        val nameMaxLength: Int,
        val countryCode: String,
        val originalUser: User,
        val previousTriedNames: Set<String>,
        val transientError: SaveError? = null,
        val selectedAvatarId: String? = null,
        val selectedImg: String = "",
        val avatarSupported: Boolean = false,
        val imageSelection: ImageSelectionUiState = ImageSelectionUiState.Hidden,
        val avatarSelection: AvatarSelectionUiState = AvatarSelectionUiState.Hidden,
        val suppressedByExternalPopup: Boolean = false,
        val resumedFromExternalPopup: Boolean = false,
    ) : EditProfileUiState() {

        /** True when any field or staged selection differs from [originalUser]. */
        val hasChanges: Boolean
            get() = playerName != originalUser.playerName ||
                countryCode != originalUser.countryCode ||
                (selectedImg.isNotEmpty() && selectedImg != originalUser.playerImg) ||
                (selectedAvatarId != null && selectedAvatarId != originalUser.avatarId)

        /** Save enabled iff there is no name-validity reject. */
        val saveEnabled: Boolean
            get() = nameError == null
    }

    /**
     * The edit dialog with a save call in flight. Carries the submitted change set together
     * with the name length bounds the dialog was opened with.
     */
    data class Saving(
        val playerName: String,
        val countryCode: String,
        val previousTriedNames: Set<String>,
        val originalUser: User,
        val nameMinLength: Int,
        val nameMaxLength: Int,
        val selectedAvatarId: String? = null,
        val selectedImg: String = "",
    ) : EditProfileUiState()
}
