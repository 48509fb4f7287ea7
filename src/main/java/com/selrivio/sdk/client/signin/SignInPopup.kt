/*
 * Compose UI for signing in: a popup offering Google sign-in, optional guest play and an optional
 * login-reward line, and a full-screen loader shown while a sign-in runs. Both read sizes, colors
 * and fonts from SelriVioTheme. Button taps and closing are passed up as lambdas, so the caller
 * decides what happens next.
 */
package com.selrivio.sdk.client.signin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.PopupButton
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.theme.ComposeColorId
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.entity.LoginRewardData

/**
 * The sign-in choice: Google, and guest login when [guestLoginEnabled]. A login reward, when the
 * app gives one ([loginRewardData] with a count above zero), is shown above the buttons. The close
 * icon and, when [dismissOnBack] is false, the back key both close the popup through [onClose]
 * (when [dismissOnBack] is true the overlay's own back handling decides).
 */
@Composable
fun SignInPopup(
    guestLoginEnabled: Boolean,
    dismissOnBack: Boolean,
    loginRewardData: LoginRewardData?,
    onGoogleClick: () -> Unit,
    onGuestClick: () -> Unit,
    onClose: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    // Popup text falls back to white when the theme gives no primary popup text color.
    val textColor = ComposeThemeHelper.color(ComposeColorId.POPUP_PRIMARY_TEXT_COLOR, Color.White)
    SelriVioPopup(
        onDismiss = onClose,
        showIcon = true,
        dismissOnBackPress = !dismissOnBack,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_12, vertical = dimension.padding_16),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title takes the raw number of the theme's text_20 as sp; every text size below
            // uses the same pattern.
            Text(
                text = stringResource(R.string.sign_in),
                color = textColor,
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_20.value.sp),
            )
            Spacer(Modifier.height(dimension.padding_12))
            Text(
                text = stringResource(R.string.login_with_google_to_continue),
                color = textColor,
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
            )
            // The reward row needs both data and a positive count; null, 0 or a negative count
            // hides it together with its spacer.
            if (loginRewardData != null && loginRewardData.rewardCount > 0) {
                Spacer(Modifier.height(dimension.padding_12))
                // The icon and the count sit on one line, centered vertically.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Android never assigns resource id 0, so an img of 0 means no icon; the icon
                    // and its gap are then skipped and only the count shows.
                    if (loginRewardData.img != 0) {
                        Image(
                            painter = painterResource(loginRewardData.img),
                            contentDescription = null,
                            modifier = Modifier.size(dimension.icon_24),
                        )
                        Spacer(Modifier.width(dimension.padding_4))
                    }
                    // For example, rewardCount 50 reads "+50".
                    Text(
                        text = "+${loginRewardData.rewardCount}",
                        color = textColor,
                        style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                    )
                }
            }
            Spacer(Modifier.height(dimension.padding_16))
            // Google sign-in is always offered; guest play only adds a second button, with primary
            // = false, below it.
            PopupButton(
                text = stringResource(R.string.sign_in_with_google),
                onClick = onGoogleClick,
                modifier = Modifier.fillMaxWidth(),
            )
            if (guestLoginEnabled) {
                Spacer(Modifier.height(dimension.padding_8))
                PopupButton(
                    text = stringResource(R.string.play_as_guest),
                    onClick = onGuestClick,
                    modifier = Modifier.fillMaxWidth(),
                    primary = false,
                )
            }
        }
    }
}

/** Covers the screen while a sign-in runs; taps on it go nowhere. */
@Composable
fun SignInLoader(color: Color) {
    // The overlay fills its parent and dims it with the theme's semi-transparent color, with the
    // spinner centered on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SelriVioTheme.colors.semiTransparent_0d6)
            .bouncyClickable(scaleDown = 1f) { },
        contentAlignment = Alignment.Center,
    ) {
        // Color.Unspecified gives a white spinner; any other color is used as is.
        CircularProgressIndicator(
            color = if (color == Color.Unspecified) Color.White else color,
            modifier = Modifier.size(SelriVioTheme.dimension.icon_48),
        )
    }
}
