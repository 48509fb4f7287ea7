package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.inappmarket.ui.screen.leaderboard.LeaderBoardScreen
import com.selrivio.sdk.client.EditProfileCallback
import com.selrivio.sdk.client.EditProfileError
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.SelriVioSDK

/**
 * Profile screen: shows the user's profile and drives the edit, sign-out and delete-account flows.
 */
class ProfileScreen : BaseScreen() {

    override fun screenId(): ScreenId = ScreenId.PROFILE

    override val routePattern: String get() = ROUTE_PATTERN
    override val route: String get() = ROUTE_PATTERN
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    override val authRequirement: AuthRequirement
        get() = AuthRequirement.Required(requiresGoogleSignIn = true)

    private var viewModel: ProfileViewModel? = null
    private val selectedVariantState = mutableStateOf(SelriVioSDK.getInstance().getClientCallback().selectedGameVariant())

    /**
     * Per-instance guards that keep each side effect from being fired twice.
     */
    internal val sideEffectGuards: ProfileSideEffectGuards = ProfileSideEffectGuards()

    override fun onResume() {
        val v = SelriVioSDK.getInstance().getClientCallback().selectedGameVariant()
        // A variant changed while the screen was away triggers a variant-specific reload.
        // Otherwise only the foreground refresh runs, never both.
        if (v != selectedVariantState.value) {
            selectedVariantState.value = v
            // viewModel is null until Content first composes, so resuming before that does
            // nothing.
            viewModel?.onGameVariantChanged(v)
        } else {
            viewModel?.onForeground()
        }
    }

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val platform = navigator.platform
        val context = LocalContext.current
        val vm: ProfileViewModel = viewModel()
        // Saved here so onResume, which runs outside composition, can reach the same view model
        // instance.
        viewModel = vm

        LaunchedEffect(Unit) {
            // Keyed on Unit, so init runs once per entry into composition, using the variant
            // current at that moment.
            vm.init(selectedVariantState.value)
        }

        // Register the reload hook on the platform while Profile is composed.
        DisposableEffect(vm, platform) {
            // Cleared in onDispose so the platform never calls into a view model whose screen is
            // gone.
            platform.setProfileReloadAfterSignInWhileHostVisible { vm.reloadAfterExternalChange() }
            onDispose {
                platform.setProfileReloadAfterSignInWhileHostVisible(null)
                // Never leave the back-blocker on after Profile leaves the stack.
                platform.setProfileLoaderBlocksBack(false)
            }
        }

        LaunchedEffect(vm) {
            vm.viewState.collect { state ->
                if (state is ProfileViewState.UserMissing) {
                    // The screen requires a signed-in user, so losing the user leaves the screen
                    // or exits.
                    navigator.popBackStackOrExit(ROUTE_PATTERN)
                }
            }
        }

        // Whether the sign-in overlay is shown.
        val showNetworkProcessing = remember { mutableStateOf(false) }

        // Shared by the back-blocker below and the content's loader.
        val dsCurrent = vm.deleteAccountUiState.collectAsState().value
        val ssCurrent = vm.signOutUiState.collectAsState().value
        val esCurrent = vm.editProfileUiState.collectAsState().value
        // True while any of the three network operations is running. The same value shows the
        // loader and blocks back navigation, so the two always agree.
        val showNetworkBusy = dsCurrent is DeleteAccountUiState.Deleting
            || ssCurrent is SignOutUiState.SigningOut
            || esCurrent is EditProfileUiState.Saving

        // Block back navigation while a delete, sign-out or save is in flight.
        LaunchedEffect(showNetworkBusy, platform) {
            // Re-runs whenever the busy flag changes. The matching reset in the DisposableEffect
            // above covers the case where the screen leaves composition while busy.
            platform.setProfileLoaderBlocksBack(showNetworkBusy)
        }

        // Delete-account dispatcher: fires the SDK call once per Deleting state.
        LaunchedEffect(vm, context) {
            vm.deleteAccountUiState.collect { ui ->
                when (ui) {
                    DeleteAccountUiState.Deleting -> {
                        // The collector can see Deleting more than once, for example when the
                        // effect restarts on a new context. The guard lives on the screen instance
                        // rather than in composition, so it survives those restarts and allows
                        // only one delete request per round.
                        if (!sideEffectGuards.deleteFired) {
                            sideEffectGuards.deleteFired = true
                            UserClient.deleteAccount(context, object : IAMRequestCallback {
                                override fun onFailure() {
                                    // Reset before notifying the view model, so a Deleting state
                                    // that comes back after this failure can dispatch the SDK call
                                    // again. On success the guard stays set, so a repeated
                                    // Deleting state never deletes twice.
                                    sideEffectGuards.deleteFired = false
                                    vm.onDeleteAccountFailure()
                                }

                                override fun onSuccess() {
                                    vm.onDeleteAccountSuccess()
                                }
                            })
                        }
                    }

                    DeleteAccountUiState.Failed -> {
                        platform.showToastMessage(
                            context.getString(R.string.error_while_processing)
                        )
                        // Dismissing after the toast returns the delete flow to a non-failed
                        // state, so this branch does not fire again for the same failure.
                        vm.dismissDeleteWarning()
                    }

                    else -> Unit
                }
            }
        }

        // Same shape — drives the SDK sign-out.
        LaunchedEffect(vm, context) {
            vm.signOutUiState.collect { ui ->
                when (ui) {
                    SignOutUiState.SigningOut -> {
                        // The guard is never cleared here, so this screen instance issues at most
                        // one sign-out call however often SigningOut is emitted.
                        if (!sideEffectGuards.signOutFired) {
                            sideEffectGuards.signOutFired = true
                            UserClient.signOut(context)
                        }
                    }

                    else -> Unit
                }
            }
        }

        // Edit profile side-effect dispatcher.
        //  - `Saving`              → `UserClient.editProfile(callback)`, once per save round.
        //  - `transientError`      → localized error toast.
        //  - `purchaseFlowRequest` → avatar purchase flow.
        LaunchedEffect(vm, context, platform) {
            vm.editProfileUiState.collect { ui ->
                when (ui) {
                    is EditProfileUiState.Hidden -> {
                        // New edit cycle — clear the last-failure token so the next failure dispatches a fresh toast.
                        sideEffectGuards.lastEditFailureToken = null
                    }

                    is EditProfileUiState.Visible -> {
                        ui.transientError?.let { saveError ->
                            // Skip if this exact SaveError was already dispatched.
                            if (saveError === sideEffectGuards.lastEditFailureToken) return@let
                            sideEffectGuards.lastEditFailureToken = saveError
                            val msg = when (saveError) {
                                SaveError.UsernameAlreadyExists ->
                                    context.getString(R.string.player_already_exist)
                                SaveError.NameTooShort ->
                                    context.getString(R.string.player_name_too_short)
                                SaveError.NameTooLong ->
                                    context.getString(R.string.player_name_too_long)
                                SaveError.NetworkError ->
                                    context.getString(R.string.error_while_processing)
                                is SaveError.Other -> saveError.message
                                    ?: context.getString(R.string.error_while_processing)
                            }
                            platform.showToastMessage(msg)
                        }

                        val avatarState = ui.avatarSelection
                        if (avatarState is AvatarSelectionUiState.Visible) {
                            avatarState.purchaseFlowRequest?.let { skin ->
                                vm.consumePurchaseFlowRequest()
                                platform.showAvatarPurchase(skin, "Profile") {
                                    vm.resumeAfterExternalPopup(skin)
                                }
                            }
                        }
                    }

                    is EditProfileUiState.Saving -> {
                        // New save round started — clear last-failure token.
                        sideEffectGuards.lastEditFailureToken = null
                        if (!sideEffectGuards.editFired) {
                            sideEffectGuards.editFired = true
                            UserClient.editProfile(
                                context,
                                false,
                                ui.playerName,
                                ui.selectedAvatarId,
                                ui.selectedImg.ifEmpty { null },
                                ui.countryCode,
                                object : EditProfileCallback {
                                    override fun onFailure(error: EditProfileError, message: String?) {
                                        // Cleared before reporting the failure so that a retry,
                                        // which moves back to Saving, can call the SDK again.
                                        sideEffectGuards.editFired = false
                                        val mapped = when (error) {
                                            EditProfileError.USERNAME_ALREADY_EXISTS ->
                                                SaveError.UsernameAlreadyExists
                                            EditProfileError.NAME_TOO_SHORT -> SaveError.NameTooShort
                                            EditProfileError.NAME_TOO_LONG -> SaveError.NameTooLong
                                            EditProfileError.NETWORK_ERROR -> SaveError.NetworkError
                                            else -> SaveError.Other(message)
                                        }
                                        vm.onEditProfileFailure(mapped)
                                    }

                                    override fun onSuccess(user: User) {
                                        platform.showToastMessage(
                                            context.getString(R.string.profile_updated),
                                            true
                                        )
                                        vm.onEditProfileSuccess()
                                        // Cleared after onEditProfileSuccess so a state change
                                        // made there cannot start a second editProfile call from
                                        // the same round.
                                        sideEffectGuards.editFired = false
                                    }
                                },
                            )
                        }
                    }
                }
            }
        }

        ProfileScreenContent(
            vm = vm,
            showLoader = showNetworkBusy,
            onBackClick = { navigator.popBackStackOrExit(ROUTE_PATTERN) },
            onEditProfileClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileEditClick",
                    "ProfileEditClick",
                    "ProfileEditClick",
                    "ProfileEditClick"
                )
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.EDIT_PROFILE_CLICK)) {
                    vm.requestEditProfile()
                }
            },
            onGoogleSignInClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileGLoginClick",
                    "ProfileGLoginClick",
                    "ProfileGLoginClick",
                    "ProfileGLoginClick"
                )
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.SINGIN_CLICK)) {
                    // This only shows the sign-in overlay below. The overlay's close callback sets
                    // the flag back to false.
                    showNetworkProcessing.value = true
                }
            },
            onSignOutClick = {
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.SIGN_OUT_CLICK)) {
                    vm.requestSignOut()
                }
            },
            onDeleteAccountClick = {
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.DELETE_ACCOUNT_CLICK)) {
                    vm.requestDeleteAccount()
                }
            },
            onBadgesClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileBadgesClick",
                    "ProfileBadgesClick",
                    "ProfileBadgesClick",
                    "ProfileBadgesClick"
                )
                navigator.navigate(BadgeListScreen(null, false, -1))
            },
            onIapClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileIAPClick",
                    "ProfileIAPClick",
                    "ProfileIAPClick",
                    "ProfileIAPClick"
                )
                platform.openInAppMarket(
                    iamShopProduct = IAMProductType.GEMS,
                    source = "profile_screen"
                ) { vm.reloadAfterExternalChange() }
            },
            onOfflineStatsClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileOfflineStatsClick",
                    "ProfileOfflineStatsClick",
                    "ProfileOfflineStatsClick",
                    "ProfileOfflineStatsClick"
                )
                platform.openOfflineStats()
            },
            onOnlineStatsClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileOnlineStatsClick",
                    "ProfileOnlineStatsClick",
                    "ProfileOnlineStatsClick",
                    "ProfileOnlineStatsClick"
                )
                navigator.navigate(
                    LeaderBoardScreen(
                        gameVariant = selectedVariantState.value,
                        leaderboardTypeId = LeaderboardType.LIFETIME_LEADERBOARD.id()
                    )
                )
            },
            onFollowersClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileFollowersClick",
                    "ProfileFollowersClick",
                    "ProfileFollowersClick",
                    "ProfileFollowersClick"
                )
                navigator.navigate(
                    SocialScreen(0, 1)
                )
            },
            onFollowingClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileFollowingClick",
                    "ProfileFollowingClick",
                    "ProfileFollowingClick",
                    "ProfileFollowingClick"
                )
                navigator.navigate(
                    SocialScreen(1, 1)
                )
            },
            { _, _ -> }
        )

        // Sign-in overlay drawn over the Profile content.
        if (showNetworkProcessing.value) {
            RenderSignInOverlay(
                navigator,
                false,
                false,
                true,
                false,
            ) { showNetworkProcessing.value = false }
        }
    }

    companion object {
        const val ROUTE_PATTERN = "profile"

        const val ANALYTICS_SOURCE = "profile"
    }
}
