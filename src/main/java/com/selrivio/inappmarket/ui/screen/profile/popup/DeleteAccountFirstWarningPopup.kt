/*
 * Shows the first, non-final confirmation step before an account is deleted. The step is a shared
 * SelriVioPopup holding a title, a warning text and a two-button row. It keeps no state of its
 * own; the caller decides what Proceed and Cancel lead to through the two callbacks. The Cancel
 * and Proceed buttons come from WarningPopupButtons, so this popup is styled the same as the other
 * warning popups.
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
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * First of the two delete-account warnings: Proceed leads to the final warning, Cancel or closing
 * the popup keeps the account.
 */
@Composable
fun showDeleteAccountFirstWarningPopup(
    onCancel: () -> Unit,
    onProceed: () -> Unit,
) {
    // onCancel is passed as the popup's own callback as well as the Cancel button's, so leaving
    // the popup by either route runs the same code.
    SelriVioPopup(
        onCancel,
        false,
        content = {
            val dimension = SelriVioTheme.dimension
            val textColor = ComposeThemeHelper.color(35)
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Equal 16-unit gaps above the title, between the blocks and below the buttons
                // give the popup an even vertical rhythm.
                Spacer(modifier = Modifier.height(dimension.padding_16))
                Text(
                    text = stringResource(R.string.delete_account),
                    color = textColor,
                    textAlign = TextAlign.Center,
                    style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_20.value.sp),
                )
                Spacer(modifier = Modifier.height(dimension.padding_16))
                // The horizontal padding keeps the longer warning text off the popup's edges,
                // while the title stays full width.
                Text(
                    text = stringResource(R.string.delete_account_first_warning_message),
                    color = textColor,
                    modifier = Modifier.padding(horizontal = dimension.padding_12),
                    textAlign = TextAlign.Center,
                    style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
                )
                Spacer(modifier = Modifier.height(dimension.padding_16))
                // Both buttons take weight 1f, so they split the padded row equally after the
                // 8-unit gap between them.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimension.padding_12),
                    horizontalArrangement = Arrangement.spacedBy(dimension.padding_8, Alignment.CenterHorizontally),
                ) {
                    WarningPopupCancelButton(stringResource(R.string.cancel), onCancel, Modifier.weight(1f))
                    WarningPopupProceedButton(stringResource(R.string.proceed), onProceed, Modifier.weight(1f))
                }
                Spacer(modifier = Modifier.height(dimension.padding_16))
            }
        },
    )
}
