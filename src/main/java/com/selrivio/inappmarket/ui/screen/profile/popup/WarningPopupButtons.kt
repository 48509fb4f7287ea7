/*
 * Provides the two button roles used by the warning-style popups. Both delegate to PopupButton and
 * differ only in the primary flag. Callers place them side by side with equal weights, Cancel
 * first.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrivio.inappmarket.ui.component.PopupButton

/** The button that backs out of a warning popup (the secondary style). */
@Composable
fun WarningPopupCancelButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    PopupButton(text = text, onClick = onClick, modifier = modifier, primary = false)
}

/** The button that goes ahead with the warned-about action (the main style). */
@Composable
fun WarningPopupProceedButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    PopupButton(text = text, onClick = onClick, modifier = modifier, primary = true)
}
