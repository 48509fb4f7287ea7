/*
 * Draws a fixed-height button: a background painter stretched to fill the box, with a centered
 * single-line label on top. The enabled flag only changes the background and blocks the onClick
 * call; the text color depends on primary alone.
 */
package com.selrivio.inappmarket.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.ComposeColorId
import com.selrivio.inappmarket.ui.theme.ComposeDrawableId
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * A popup button: the themed button drawable ([ComposeDrawableId.POPUP_BTN_BG] for the main
 * action, [ComposeDrawableId.BOTTOM_SHEET_SECONDARY_BUTTON_BG] for the other one) behind a one-line
 * label; the whole button is the click target.
 */
@Composable
fun PopupButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = true,
    enabled: Boolean = true,
) {
    val dimension = SelriVioTheme.dimension
    // Disabled takes precedence: a disabled button shows DISABLED_BUTTON_BG whether it is primary
    // or not.
    val background = ComposeThemeHelper.painter(
        when {
            !enabled -> ComposeDrawableId.DISABLED_BUTTON_BG
            primary -> ComposeDrawableId.POPUP_BTN_BG
            else -> ComposeDrawableId.BOTTOM_SHEET_SECONDARY_BUTTON_BG
        }
    )
    val textColor = ComposeThemeHelper.color(
        if (primary) ComposeColorId.POPUP_BTN_TEXT_COLOR else ComposeColorId.BOTTOM_SHEET_SECONDARY_BUTTON_TEXT_COLOR
    )
    Box(
        modifier = modifier
            .height(dimension.btn_height_40)
            .bouncyClickable { if (enabled) onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // matchParentSize with FillBounds stretches the drawable over the whole box, label padding
        // included, ignoring its aspect ratio.
        Image(
            painter = background,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )
        // Longer labels are cut to one line.
        Text(
            text = text,
            color = textColor,
            maxLines = 1,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = dimension.padding_8),
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
        )
    }
}
