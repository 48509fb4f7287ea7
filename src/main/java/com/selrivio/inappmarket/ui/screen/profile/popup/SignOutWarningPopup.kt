/*
 * Shows a confirmation popup that asks the user to agree before signing out.
 * showSignOutWarningPopup wraps the private content in SelriVioPopup and hands the same onDismiss
 * to both the popup and the Cancel button, so closing the popup and pressing Cancel reach the
 * caller through one callback. Proceed calls only onConfirmation, and nothing here closes the
 * popup afterwards, so the caller decides whether it stays shown.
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
fun showSignOutWarningPopup(
    onDismiss: () -> Unit,
    onConfirmation: () -> Unit,
) {
    // The second argument is passed positionally as false; its meaning is set by SelriVioPopup, so
    // name it there before changing the value.
    SelriVioPopup(
        onDismiss,
        false,
        content = {
            signOutWarningContent(
                onDismiss,
                onConfirmation,
            )
        },
    )
}

/**
 * Lays out a title, a message and two buttons in a centred column, with theme spacing between
 * them.
 */
@Composable
private fun signOutWarningContent(
    onDismiss: () -> Unit,
    onConfirmation: () -> Unit,
) {
    // The dimensions are read once and shared by every spacer, padding and font size below.
    val dimensions = SelriVioTheme.dimension
    Column(
        modifier = Modifier.fillMaxWidth(1f),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(dimensions.padding_16))
        // The numeric value of dimensions.text_20 is reused as an sp size and replaces the style's
        // own font size.
        Text(
            text = stringResource(R.string.sign_out),
            color = ComposeThemeHelper.color(35),
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimensions.text_20.value.sp)
        )

        Spacer(modifier = Modifier.height(dimensions.padding_16))
        Text(
            text = stringResource(R.string.sign_out_warning_message),
            modifier = Modifier.padding(horizontal = dimensions.padding_12),
            color = ComposeThemeHelper.color(35),
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimensions.text_14.value.sp)
        )

        Spacer(modifier = Modifier.height(dimensions.padding_16))
        // Both buttons have weight 1f, so they split the width left after the 8 spacing equally,
        // for example 300 becomes 146 each.
        Row(
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(horizontal = dimensions.padding_12),
            horizontalArrangement = Arrangement.spacedBy(dimensions.padding_8),
        ) {
            // Cancel reuses onDismiss rather than a separate callback.
            WarningPopupCancelButton(
                text = stringResource(R.string.cancel),
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
            )
            WarningPopupProceedButton(
                text = stringResource(R.string.proceed),
                onClick = onConfirmation,
                modifier = Modifier.weight(1f),
            )
        }
        Spacer(modifier = Modifier.height(dimensions.padding_16))
    }
}
