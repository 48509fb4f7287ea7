/*
 * Decides whether a gated composable may show its content by checking sign-in state from
 * GameServiceUtils against an AuthRequirement. SignInGate runs one check when first composed. If
 * it passes, content is shown; otherwise SignInOverlay is raised, and evaluateGate runs again once
 * the overlay reports its result. In the shown code, authResolved and authPassed are only ever set
 * to true, so a gate that has passed stays passed across recreation.
 */
package com.selrivio.inappmarket.ui.navigation

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import com.selrivio.inappmarket.ui.screen.signin.SignInResult
import com.selrivio.sdk.utils.GameServiceUtils

/**
 * Wraps a gated sub-screen. Shows [SignInOverlay] when auth is not satisfied at
 * first render; once the user signs in successfully and [requirement] passes,
 * [content] is shown. If the user cancels the overlay or sign-in does not
 * satisfy [requirement], [onDismiss] runs.
 */
@Composable
fun SignInGate(
    navigator: SelriVioNavigator,
    requirement: AuthRequirement,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // authResolved records that the first check has already run, so restored state skips the
    // effect below instead of checking again.
    var authResolved by rememberSaveable { mutableStateOf(false) }
    var authPassed by rememberSaveable { mutableStateOf(false) }
    // Saved as well, so after recreation with authResolved already true and authPassed false,
    // the overlay is shown again.
    var showSignInOverlay by rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, so it runs each time the gate enters composition; the early return covers the
    // case where saved state shows the check already ran.
    LaunchedEffect(Unit) {
        if (authResolved) return@LaunchedEffect
        // A Required gate whose bypass returns true passes without looking at sign-in state.
        if (requirement is AuthRequirement.Required && requirement.bypass()) {
            authPassed = true
            authResolved = true
            return@LaunchedEffect
        }
        if (evaluateGate(context, requirement)) {
            authPassed = true
            authResolved = true
        } else {
            // A failed first check does not dismiss the gate; it raises the overlay so the user
            // can sign in.
            showSignInOverlay = true
            authResolved = true
        }
    }

    when {
        authPassed -> content()
        else -> {
            // Guest login is offered only when nobody is signed in. A signed-in user who still
            // fails the requirement, such as a deprecated guest, is not offered it.
            val isLoggedOut = !GameServiceUtils.isLoggedIn(context)
            // Keyed on the flag, so the white background is set every time the overlay turns on,
            // including after restoration.
            LaunchedEffect(showSignInOverlay) {
                if (showSignInOverlay) {
                    navigator.platform.setScreenBackground(Color.White.toArgb())
                }
            }
            Box(modifier = Modifier.fillMaxSize()) {
                if (showSignInOverlay) {
                    SignInOverlay(
                        navigator = navigator,
                        guestLoginAllowed = isLoggedOut,
                        showBackHandler = false,
                        onResult = { result ->
                            // Apply the sign-in result once the overlay is closed.
                            showSignInOverlay = false
                            when (result) {
                                SignInResult.Success -> {
                                    // Success alone does not open the gate. For example, a session
                                    // that is still a deprecated guest fails here when
                                    // allowDeprecatedGuest is false, and the gate is dismissed.
                                    if (evaluateGate(context, requirement)) {
                                        authPassed = true
                                        authResolved = true
                                    } else {
                                        onDismiss()
                                    }
                                }
                                SignInResult.Cancelled,
                                SignInResult.Failed -> onDismiss()
                            }
                        },
                    )
                }
            }
        }
    }
}

private fun evaluateGate(context: Context, requirement: AuthRequirement): Boolean =
    when (requirement) {
        is AuthRequirement.None -> true
        is AuthRequirement.Required -> {
            if (!GameServiceUtils.isLoggedIn(context)) {
                false
            } else if (GameServiceUtils.isDeprecatedGuestLoggedIn()) {
                requirement.allowDeprecatedGuest
            } else {
                true
            }
        }
    }
