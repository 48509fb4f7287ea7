/*
 * Shows a sign-in popup and reports exactly one outcome through onResult. Picking Google or guest
 * asks navigator.platform to start that login and swaps the popup for a loader. The platform's
 * result handler, registered while this composable is present, then clears the login kind and
 * reports Success or Failed. A shared latch passes only the first result to onResult, whether it
 * comes from the handler, a second back press, the close action or an offline failure. With
 * startGoogleImmediately, the loader shows at once and the Google request is sent from a one-time
 * effect.
 */
package com.selrivio.inappmarket.ui.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.screen.signin.SignInResult
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.client.signin.SignInLoader
import com.selrivio.sdk.client.signin.SignInPopup
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import java.util.concurrent.atomic.AtomicBoolean
import com.selrivio.SelriVioSDK

@Composable
fun SignInOverlay(
    navigator: SelriVioNavigator,
    guestLoginAllowed: Boolean,
    showBackHandler: Boolean,
    startGoogleImmediately: Boolean = false,
    sendGoogleClickAnalytics: Boolean = true,
    onResult: (SignInResult) -> Unit,
) {
    val ctx = LocalContext.current
    // Kept across recompositions so that deliverResultOnce stays one-shot for the lifetime of this
    // overlay; a new AtomicBoolean on each pass would let onResult fire again.
    val latch = remember { AtomicBoolean(false) }
    var backPressedOnce by remember { mutableStateOf(false) }
    // Null means the popup is shown; any kind means a login is in flight and the loader is shown.
    // It starts as Google when the Google login begins immediately, so the popup never flashes
    // first.
    var authKind by remember { mutableStateOf(if (startGoogleImmediately) OverlayAuthKind.Google else null) }
    var immediateStartDispatched by remember { mutableStateOf(false) }

    // Guest login is offered only if the caller allows it and remote config enables it; either one
    // false hides it.
    val guestLoginEnabled =
        guestLoginAllowed && SDKRemoteConfigHelper.guestLoginEnabled()

    // compareAndSet flips false to true just once, so later calls are dropped. For example, a
    // platform Success after a back-press Cancelled is ignored.
    fun deliverResultOnce(result: SignInResult) {
        if (latch.compareAndSet(false, true)) {
            onResult(result)
        }
    }

    // Keyed on navigator, so a new navigator gets the handler installed again. Clearing it on
    // dispose stops a late platform callback from writing into this overlay's state after it has
    // left composition.
    DisposableEffect(navigator) {
        navigator.platform.setSignInResultHandler { success ->
            authKind = null
            deliverResultOnce(if (success) SignInResult.Success else SignInResult.Failed)
        }
        onDispose {
            navigator.platform.setSignInResultHandler(null)
        }
    }

    if (showBackHandler) {
        // First back press only warns; the second one cancels sign-in.
        BackHandler {
            // backPressedOnce is never reset, so after the first warning any later back press
            // cancels.
            if (backPressedOnce) {
                deliverResultOnce(SignInResult.Cancelled)
            } else {
                backPressedOnce = true
                android.widget.Toast.makeText(
                    ctx,
                    ctx.getString(R.string.press_back_again_to_exit),
                    android.widget.Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    LaunchedEffect(startGoogleImmediately) {
        // The flag is remembered state, so re-running this effect does not send the Google request
        // a second time.
        if (startGoogleImmediately && !immediateStartDispatched) {
            immediateStartDispatched = true
            if (sendGoogleClickAnalytics) {
                com.selrivio.sdk.firebase.SDKAnalyticsCommon.sendCustomEvent(
                    "LoginWithGoogleClickedPopup",
                    "Login",
                    "LoginWithGoogleClickedPopup",
                    "LoginWithGoogleClickedPopup",
                )
            }
            // Offline in immediate mode ends the overlay with Failed, because no popup was shown
            // to retry from.
            if (!com.selrivio.sdk.utils.SDKNetworkHelper.isConnected(ctx)) {
                android.widget.Toast.makeText(
                    ctx,
                    ctx.getString(R.string.no_internet_message),
                    android.widget.Toast.LENGTH_LONG,
                ).show()
                if (startGoogleImmediately) {
                    deliverResultOnce(SignInResult.Failed)
                }
            } else {
                authKind = OverlayAuthKind.Google
                navigator.platform.requestGoogleSignIn()
            }
        }
    }

    when (val kind = authKind) {
        null -> {
            SignInPopup(
                guestLoginEnabled,
                showBackHandler,
                SelriVioSDK.getInstance().getClient().loginRewardData(),
                {
                    if (sendGoogleClickAnalytics) {
                        com.selrivio.sdk.firebase.SDKAnalyticsCommon.sendCustomEvent(
                            "LoginWithGoogleClickedPopup",
                            "Login",
                            "LoginWithGoogleClickedPopup",
                            "LoginWithGoogleClickedPopup",
                        )
                    }
                    if (!com.selrivio.sdk.utils.SDKNetworkHelper.isConnected(ctx)) {
                        android.widget.Toast.makeText(
                            ctx,
                            ctx.getString(R.string.no_internet_message),
                            android.widget.Toast.LENGTH_LONG,
                        ).show()
                        // From the popup, an offline Google click only shows a toast unless the
                        // overlay started in immediate mode. The popup stays open for a retry.
                        if (startGoogleImmediately) {
                            deliverResultOnce(SignInResult.Failed)
                        }
                    } else {
                        authKind = OverlayAuthKind.Google
                        navigator.platform.requestGoogleSignIn()
                    }
                },
                {
                    com.selrivio.sdk.firebase.SDKAnalyticsCommon.sendCustomEvent(
                        "PlayAsGuestClickedPopup",
                        "GuestLogin",
                        "LoginWithGoogleClickedPopup",
                        "LoginWithGoogleClickedPopup",
                    )
                    // Offline guest clicks never deliver a result; the user stays on the popup.
                    if (!com.selrivio.sdk.utils.SDKNetworkHelper.isConnected(ctx)) {
                        android.widget.Toast.makeText(
                            ctx,
                            ctx.getString(R.string.no_internet_message),
                            android.widget.Toast.LENGTH_LONG,
                        ).show()
                    } else {
                        authKind = OverlayAuthKind.Guest
                        navigator.platform.requestGuestLogin()
                    }
                },
                {
                    com.selrivio.sdk.firebase.SDKAnalyticsCommon.sendCustomEvent(
                        "GuestLoginPopupClosed",
                        "GuestLogin",
                        "GuestLoginPopupClosed",
                        "GuestLoginPopupClosed",
                    )
                    // Closing the popup counts as a failed sign-in, not a cancel.
                    deliverResultOnce(SignInResult.Failed)
                },
            )
        }
        else -> {
            // The loader colour comes from ComposeThemeHelper, picked by whether a Google or a
            // guest login is pending.
            SignInLoader(
                ComposeThemeHelper.color(
                    if (kind == OverlayAuthKind.Google) 26 else 35,
                ),
            )
        }
    }
}
