/*
 * Announces the social features in a single-button popup. The only way forward is the Let's Go
 * callback; the popup's own dismiss path runs onDismiss. The popup holds no state, so whether it
 * appears again is left to the caller.
 */
package com.selrivio.inappmarket.ui.screen.whatsnew

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.PopupButton
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * The one-time announcement of the social features: "Let's Go" opens the friends screen
 * ([onLetsGo]), the close icon or back dismisses it ([onDismiss]).
 */
@Composable
fun SocialWhatsNewPopup(
    onLetsGo: () -> Unit,
    onDismiss: () -> Unit,
) {
    SelriVioPopup(onDismiss = onDismiss, showIcon = true) {
        val dimension = SelriVioTheme.dimension
        val textColor = ComposeThemeHelper.color(35, Color.White)
        // The test tag on the content column lets UI tests confirm that the announcement is on
        // screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_12, vertical = dimension.padding_16)
                .testTag("social_whats_new"),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.social_whats_new_title),
                color = textColor,
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_20.value.sp),
            )
            Spacer(Modifier.height(dimension.padding_12))
            Text(
                text = stringResource(R.string.social_whats_new_message),
                color = textColor,
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
            )
            Spacer(Modifier.height(dimension.padding_16))
            // Unlike the warning popups, this popup calls PopupButton directly with its default
            // style and stretches it to full width, because there is no second button to pair
            // with.
            PopupButton(
                text = stringResource(R.string.lets_go),
                onClick = onLetsGo,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
