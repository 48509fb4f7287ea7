/*
 * Renders the edit-profile form without owning any of its data. Every value shown comes from
 * EditProfileUiState.Visible, and every edit goes back to ProfileViewModel as a callback. The form
 * therefore changes only when the view model emits a new state. The one piece of local UI state is
 * the country menu's expanded flag. The avatar slot and the image picker exchange their choice
 * through the view model, not through this file.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.screen.profile.EditProfileUiState
import com.selrivio.inappmarket.ui.screen.profile.NameError
import com.selrivio.inappmarket.ui.screen.profile.ProfileViewModel
import com.selrivio.inappmarket.ui.screen.profile.SaveError
import com.selrivio.inappmarket.ui.theme.ComposeColorId
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.client.profile.CountrySpinnerAdapter
import com.selrivio.sdk.utils.CountryCodeUtils

/**
 * The edit-profile dialog: the staged avatar or image (a tap opens the avatar or image picker via
 * [onAvatarSlotTap]), the name field with its validation error, the country picker, and
 * Cancel/Save. The dialog only edits the view model's state; Save hands it to submitEditProfile,
 * which moves to Saving when something changed.
 */
@Composable
fun showEditProfilePopup(
    state: EditProfileUiState.Visible,
    model: ProfileViewModel,
    onAvatarSlotTap: () -> Unit,
    animateIn: Boolean,
) {
    // The animateIn flag is handed to the popup as hideContent, so the caller controls whether the
    // content is held back while the popup appears.
    SelriVioPopup(
        onDismiss = { model.dismissEditProfile() },
        showIcon = true,
        hideContent = animateIn,
    ) {
        EditProfileContent(state, model, onAvatarSlotTap)
    }
}

/**
 * Lays out the form top to bottom: the title, the avatar slot, the name field with its length
 * counter and error line, the country picker, and then Cancel and Save. It reads state and never
 * mutates it.
 */
@Composable
private fun EditProfileContent(
    state: EditProfileUiState.Visible,
    model: ProfileViewModel,
    onAvatarSlotTap: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    // The white and red fallbacks apply only when the app leaves these colour ids unthemed, so the
    // text and errors stay visible on the dark field background.
    val textColor = ComposeThemeHelper.color(35, Color.White)
    val errorColor = ComposeThemeHelper.color(ComposeColorId.ERROR_TEXT_COLOR, Color.Red)
    val fieldShape = RoundedCornerShape(dimension.radius_8)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimension.padding_12, vertical = dimension.padding_16),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.edit_profile),
            color = textColor,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_20.value.sp),
        )
        Spacer(Modifier.height(dimension.padding_12))

        // The staged avatar or image wins over the user's current one.
        val user = state.originalUser
        // An explicit avatar choice wins over everything else. A staged image forces the avatar to
        // null, because AvatarImage prefers an avatar over an image. For example, if the user owns
        // an avatar but stages a bundled image path, avatarId becomes null and the staged image is
        // drawn. With nothing staged, the user's own avatar and image are used.
        val avatarId = state.selectedAvatarId ?: if (state.selectedImg.isNotEmpty()) null else user.avatarId
        val img = state.selectedImg.ifEmpty { user.playerImg }
        ComposeThemeHelper.AvatarImage(
            avatarId,
            img,
            ComposeThemeHelper.color(ComposeColorId.ICON_BG_COLOR),
            Modifier
                .size(dimension.icon_90)
                .testTag("edit_profile_avatar")
                .bouncyClickable(onClick = onAvatarSlotTap),
        )
        Spacer(Modifier.height(dimension.padding_12))

        // The field is controlled: it shows state.playerName and only reports keystrokes. Text
        // appears only once the view model puts it back into state, so any rejecting or trimming
        // done there shows up immediately.
        BasicTextField(
            value = state.playerName,
            onValueChange = { model.onPlayerNameChanged(it) },
            singleLine = true,
            cursorBrush = SolidColor(textColor),
            textStyle = SelriVioTheme.typography.mSemiBoldText.copy(
                fontSize = dimension.text_16.value.sp,
                color = textColor,
            ),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("edit_profile_name")
                .background(Color.Black.copy(alpha = 0.25f), fieldShape)
                .padding(dimension.padding_10),
        )
        // The counter is right-aligned, as in "4/16" for a four-character name when nameMaxLength
        // is 16; the text is not truncated here.
        Text(
            text = "${state.playerName.length}/${state.nameMaxLength}",
            color = textColor,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End,
            style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp),
        )
        // A validation error on the name always takes precedence over a save error. For example,
        // if the name is too short and a network error is also pending, only the too-short message
        // is shown. A save error with no message of its own falls back to the generic processing
        // error.
        val errorText = when (state.nameError) {
            NameError.TooShort -> stringResource(R.string.player_name_too_short)
            NameError.AlreadyExists -> stringResource(R.string.player_name_already_exists)
            null -> when (val e = state.transientError) {
                SaveError.NameTooShort -> stringResource(R.string.player_name_too_short)
                SaveError.NameTooLong -> stringResource(R.string.player_name_too_long)
                SaveError.UsernameAlreadyExists -> stringResource(R.string.player_name_already_exists)
                SaveError.NetworkError -> stringResource(R.string.error_while_processing)
                is SaveError.Other -> e.message ?: stringResource(R.string.error_while_processing)
                null -> null
            }
        }
        // The error line is left out when there is nothing to show, so the layout below moves up.
        if (errorText != null) {
            Text(
                text = errorText,
                color = errorColor,
                modifier = Modifier.fillMaxWidth().testTag("edit_profile_error"),
                style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp),
            )
        }
        Spacer(Modifier.height(dimension.padding_8))

        // The picker is given only the current code and reports the chosen country's code to the
        // view model.
        CountryPicker(state.countryCode, textColor) { model.onCountrySelected(it) }
        Spacer(Modifier.height(dimension.padding_16))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
        ) {
            WarningPopupCancelButton(stringResource(R.string.cancel), { model.dismissEditProfile() }, Modifier.weight(1f))
            // Save is always drawn and clickable, but a tap does nothing while state.saveEnabled
            // is false.
            WarningPopupProceedButton(
                stringResource(R.string.save),
                { if (state.saveEnabled) model.submitEditProfile() },
                Modifier.weight(1f).testTag("edit_profile_save"),
            )
        }
    }
}

/**
 * A clickable label that opens a dropdown of every country. Picking an entry closes the menu and
 * passes that entry's code to onSelected.
 */
@Composable
private fun CountryPicker(countryCode: String, textColor: Color, onSelected: (String) -> Unit) {
    val dimension = SelriVioTheme.dimension
    // The country list is built once per composition of the picker, not on every recomposition.
    val countries = remember { CountrySpinnerAdapter.getCountriesList() }
    var expanded by remember { mutableStateOf(false) }
    // No flag means no country ("" or the global "GL"): the picker asks for one.
    val label = if (CountryCodeUtils.getFlagEmoji(countryCode).isEmpty()) stringResource(R.string.select_country)
    else "${CountryCodeUtils.getFlagEmoji(countryCode)} ${CountryCodeUtils.getCountryName(countryCode)}"
    Box(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = label,
            color = textColor,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.25f), RoundedCornerShape(dimension.radius_8))
                .bouncyClickable(scaleDown = 1f) { expanded = true }
                .padding(dimension.padding_10),
            style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
        )
        // The height cap keeps a long country list from growing past icon_300; items beyond the
        // cap are reached by scrolling inside the menu.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.heightIn(max = dimension.icon_300),
        ) {
            countries.forEach { country ->
                DropdownMenuItem(
                    text = { Text("${country.flagEmoji} ${country.name}") },
                    onClick = {
                        expanded = false
                        onSelected(country.code)
                    },
                )
            }
        }
    }
}
