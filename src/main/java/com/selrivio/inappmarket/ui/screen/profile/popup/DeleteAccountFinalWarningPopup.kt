/*
 * Builds the last confirmation dialog before account deletion: a public entry composable places
 * private content inside SelriVioPopup, and that content stacks a centered title, a warning
 * message and a Cancel/Proceed button row. The two callbacks pass unchanged from the entry point
 * down to the buttons. Nothing here holds state or acts on the account; the dialog only reports
 * which choice was made.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

@Composable
private fun deleteAccountFinalWarningContent(
    onCancel: () -> Unit,
    onProceed: () -> Unit,
) {
    // Spacing and text sizes all come from this theme dimension set.
    val dimension = SelriVioTheme.dimension
    // Title and message use the same theme color index, resolved into two separate values.
    val titleColor = ComposeThemeHelper.color(35)
    val messageColor = ComposeThemeHelper.color(35)
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(dimension.padding_16))
        // The font size is the dimension set's text_20 value read as sp, replacing the size the
        // typography style would otherwise give.
        Text(
            text = stringResource(R.string.delete_account),
            color = titleColor,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_20.value.sp),
        )
        Spacer(modifier = Modifier.height(dimension.padding_16))
        Text(
            text = stringResource(R.string.delete_account_final_warning_message),
            color = messageColor,
            modifier = Modifier.padding(horizontal = dimension.padding_12),
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
        )
        Spacer(modifier = Modifier.height(dimension.padding_16))
        // Both buttons get weight 1f, so they split the row's width equally once the gap between
        // them and the side padding are taken out.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_12),
            horizontalArrangement = Arrangement.spacedBy(dimension.padding_8, Alignment.CenterHorizontally),
        ) {
            // Cancel comes first, so in a left-to-right layout it sits to the left of Proceed.
            WarningPopupCancelButton(
                stringResource(R.string.cancel),
                onCancel,
                Modifier.weight(1f)
            )
            WarningPopupProceedButton(
                stringResource(R.string.proceed),
                onProceed,
                Modifier.weight(1f)
            )
        }
        Spacer(modifier = Modifier.height(dimension.padding_16))
    }
}

/**
 * There is no visibility parameter, so the caller controls whether the dialog is shown by whether
 * it composes this function.
 */
@Composable
fun showDeleteAccountFinalWarningPopup(
    onCancel: () -> Unit,
    onProceed: () -> Unit,
) {
    // The false flag is passed straight to SelriVioPopup; dismissing through the popup routes to
    // onCancel, the same as the Cancel button.
    SelriVioPopup(onCancel, false) {
        deleteAccountFinalWarningContent(
            onCancel = onCancel,
            onProceed = onProceed
        )
    }
}
