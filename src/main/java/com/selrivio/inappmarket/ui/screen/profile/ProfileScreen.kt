/*
 * Renders the user's profile in Compose and turns the view model's state flows into SDK calls for
 * deleting the account, signing out and editing the profile. ProfileScreen.Content gets a
 * ProfileViewModel and collects its viewState, deleteAccountUiState, signOutUiState and
 * editProfileUiState. For each in-flight state it calls UserClient once, guarded by flags in
 * sideEffectGuards, and the SDK callbacks report back to the view model, which moves the flows on.
 * ProfileScreenContent reads the same flows to pick a spinner, skeleton or ready layout and to
 * show the warning, edit, image and avatar popups; the private composables below lay out the
 * header, badges, purchases and stats. onResume relies on the viewModel field set during
 * composition, and the platform's reload and back-blocking hooks are registered only while the
 * screen is composed.
 */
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
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.screen.profile.popup.showAvatarSelectionPopup
import com.selrivio.inappmarket.ui.screen.profile.popup.showDeleteAccountFinalWarningPopup
import com.selrivio.inappmarket.ui.screen.profile.popup.showDeleteAccountFirstWarningPopup
import com.selrivio.inappmarket.ui.screen.profile.popup.showEditProfilePopup
import com.selrivio.inappmarket.ui.screen.profile.popup.showImageSelectionPopup
import com.selrivio.inappmarket.ui.screen.profile.popup.showSignOutWarningPopup
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.SDKTabletUtils
import com.google.android.gms.common.SignInButton

/**
 * Profile screen: shows the user's profile and drives the edit, sign-out and delete-account flows.
 */
class ProfileScreen : BaseScreen() {

    override fun screenId(): ScreenId = ScreenId.PROFILE

    /**
     * Both routePattern and route return the same constant, so the route carries no arguments and
     * the popBackStackOrExit(ROUTE_PATTERN) calls in Content match this screen's own back-stack
     * entry.
     */
    override val routePattern: String get() = ROUTE_PATTERN
    override val route: String get() = ROUTE_PATTERN
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    override val authRequirement: AuthRequirement
        get() = AuthRequirement.Required(allowDeprecatedGuest = false)

    /**
     * Assigned from Content on every composition so that onResume, which runs outside composition,
     * can reach the view model. It stays null until the first composition, and until then the safe
     * calls in onResume do nothing.
     */
    private var viewModel: ProfileViewModel? = null
    /**
     * Read once from the SDK client callback when the screen object is built, then refreshed by
     * onResume. Content passes it to vm.init and to LeaderBoardScreen. Because it is Compose
     * state, any read inside composition is tracked and recomposes when onResume stores a new
     * variant.
     */
    private val selectedVariantState = mutableStateOf(SelriVioSDK.getInstance().getClientCallback().selectedGameVariant())

    /**
     * Per-instance guards that keep each side effect from being fired twice.
     */
    internal val sideEffectGuards: ProfileSideEffectGuards = ProfileSideEffectGuards()

    /**
     * Re-reads the variant on every resume and runs exactly one of two hooks. For example, if the
     * state holds A and the SDK now returns B, B is stored and onGameVariantChanged(B) is called
     * instead of onForeground. If the variant is unchanged, only onForeground runs. A stored
     * change is also what the online-stats button later hands to LeaderBoardScreen.
     */
    override fun onResume() {
        val v = SelriVioSDK.getInstance().getClientCallback().selectedGameVariant()
        if (v != selectedVariantState.value) {
            selectedVariantState.value = v
            viewModel?.onGameVariantChanged(v)
        } else {
            viewModel?.onForeground()
        }
    }

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // The navigator's platform object handles toasts, the avatar purchase flow, the in-app
        // market, the reload hook and back blocking in the effects below. Effects that use it are
        // keyed on it, so they restart if a different platform is supplied.
        val platform = navigator.platform
        val context = LocalContext.current
        // viewModel() scopes the instance to the current ViewModelStoreOwner, so recompositions
        // and configuration changes get the same instance back rather than a new one.
        val vm: ProfileViewModel = viewModel()
        viewModel = vm

        // The Unit key never changes, so this runs only when Content enters composition, with the
        // variant held at that moment. Variant changes after that reach the view model through
        // onResume instead.
        LaunchedEffect(Unit) {
            vm.init(selectedVariantState.value)
        }

        // Register the reload hook on the platform while Profile is composed.
        DisposableEffect(vm, platform) {
            // The platform calls this hook to ask for a reload. The effect is keyed on vm and
            // platform, so if either changes, Compose runs the old onDispose, which clears the
            // hook, before registering the new pair.
            platform.setProfileReloadAfterSignInWhileHostVisible { vm.reloadAfterExternalChange() }
            onDispose {
                platform.setProfileReloadAfterSignInWhileHostVisible(null)
                // Never leave the back-blocker on after Profile leaves the stack.
                platform.setProfileLoaderBlocksBack(false)
            }
        }

        // Leaves the screen whenever viewState becomes UserMissing. ProfileScreenContent draws
        // nothing for that state, so this collector is what actually navigates away.
        LaunchedEffect(vm) {
            vm.viewState.collect { state ->
                if (state is ProfileViewState.UserMissing) {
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
        // True while any of the three flows is in its in-flight state, for example
        // editProfileUiState at Saving while the other two are idle. The same value feeds the
        // platform back-blocker below and ProfileScreenContent's full-screen loader, which also
        // installs an empty BackHandler.
        val showNetworkBusy = dsCurrent is DeleteAccountUiState.Deleting
            || ssCurrent is SignOutUiState.SigningOut
            || esCurrent is EditProfileUiState.Saving

        // Block back navigation while a delete, sign-out or save is in flight.
        LaunchedEffect(showNetworkBusy, platform) {
            // Keyed on the boolean, so the effect restarts and pushes the new value each time busy
            // flips between true and false. The onDispose above forces it back to false when the
            // screen leaves composition.
            platform.setProfileLoaderBlocksBack(showNetworkBusy)
        }

        // Delete-account dispatcher: fires the SDK call once per Deleting state.
        LaunchedEffect(vm, context) {
            // collectAsState is called on this flow without an initial value, so it is a
            // StateFlow. The collector first receives the current value and never receives an
            // equal value twice in a row. If this effect restarts while the state is still
            // Deleting, the guard is what stops a second deleteAccount call.
            vm.deleteAccountUiState.collect { ui ->
                when (ui) {
                    DeleteAccountUiState.Deleting -> {
                        // The guard lives on the screen object, not in composition, so it outlasts
                        // effect restarts and recompositions for as long as this ProfileScreen
                        // instance exists.
                        if (!sideEffectGuards.deleteFired) {
                            sideEffectGuards.deleteFired = true
                            UserClient.deleteAccount(context, object : IAMRequestCallback {
                                override fun onFailure() {
                                    // Cleared before the view model is told about the failure, so
                                    // a later Deleting state can fire a new request if the user
                                    // confirms again.
                                    sideEffectGuards.deleteFired = false
                                    vm.onDeleteAccountFailure()
                                }

                                override fun onSuccess() {
                                    vm.onDeleteAccountSuccess()
                                }
                            })
                        }
                    }

                    // Failed only shows the generic error toast here. It then hands the state back
                    // through dismissDeleteWarning, the same call the two warning popups use to
                    // close. ProfileScreenContent draws no popup for Failed.
                    DeleteAccountUiState.Failed -> {
                        platform.showToastMessage(
                            context.getString(R.string.error_while_processing)
                        )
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
                        // signOut takes no callback, so the reload is issued right after it in the
                        // same collector step. It is guarded the same way as delete, so a
                        // restarted collector that sees SigningOut again does not repeat the call.
                        if (!sideEffectGuards.signOutFired) {
                            sideEffectGuards.signOutFired = true
                            UserClient.signOut(context)
                            // No user is left, so the reload ends the screen (UserMissing above).
                            vm.reloadAfterExternalChange()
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
                        // transientError is compared by identity. The named SaveError cases are
                        // single objects, so a second UsernameAlreadyExists would match the stored
                        // token, which is why Hidden and Saving clear it. Trace: a save fails,
                        // Visible carries UsernameAlreadyExists, the toast shows and the token is
                        // set. Visible is re-emitted as the user edits, with the same error, and
                        // is skipped. The next save emits Saving, which clears the token, so the
                        // same failure toasts again.
                        ui.transientError?.let { saveError ->
                            // Skip if this exact SaveError was already dispatched.
                            if (saveError === sideEffectGuards.lastEditFailureToken) return@let
                            sideEffectGuards.lastEditFailureToken = saveError
                            // Maps each error to a localized message. Other shows its SDK-supplied
                            // text and falls back to the generic error string when that text is
                            // null.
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

                        // avatarSelection is nested inside the Visible edit state, and only its
                        // Visible variant can carry a purchase request.
                        val avatarState = ui.avatarSelection
                        if (avatarState is AvatarSelectionUiState.Visible) {
                            // The request is consumed before the purchase flow opens, so a
                            // re-emission of this Visible state does not open a second purchase.
                            // When the platform's flow finishes, its completion lambda gives the
                            // same skin back to the view model through resumeAfterExternalPopup.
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
                        // Saving is the only state that calls editProfile. The flag blocks a
                        // second call if the collector restarts while a save is still pending;
                        // both callbacks below clear it.
                        if (!sideEffectGuards.editFired) {
                            sideEffectGuards.editFired = true
                            // Sends the edited fields. An empty selectedImg is sent as null rather
                            // than as an empty string, and the second argument is false on the
                            // only call this screen makes.
                            UserClient.editProfile(
                                context,
                                false,
                                ui.playerName,
                                ui.selectedAvatarId,
                                ui.selectedImg.ifEmpty { null },
                                ui.countryCode,
                                object : EditProfileCallback {
                                    override fun onFailure(error: EditProfileError, message: String?) {
                                        // Reset first, so that a retry from the popup can trigger
                                        // a new request once the state returns to Saving.
                                        sideEffectGuards.editFired = false
                                        // Translates the SDK error enum into the view model's
                                        // SaveError. The four known codes map one-to-one, and any
                                        // other code becomes Other carrying the SDK message, which
                                        // may be null and is then replaced by the generic string
                                        // in the Visible branch.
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

                                    // On success the toast comes first, then onEditProfileSuccess
                                    // lets the view model update its state, and only after that is
                                    // the guard cleared.
                                    override fun onSuccess(user: User) {
                                        platform.showToastMessage(
                                            context.getString(R.string.profile_updated),
                                            true
                                        )
                                        vm.onEditProfileSuccess()
                                        sideEffectGuards.editFired = false
                                    }
                                },
                            )
                        }
                    }
                }
            }
        }

        // Each click handler is a plain lambda. Handlers that need the network first ask
        // requireNetworkOrShowPopup, and only a true result goes on to the view model or the
        // overlay; on false the handler does nothing further. Analytics events are sent before
        // that check, so a click is counted even when the check stops it.
        ProfileScreenContent(
            model = vm,
            showLoadingOverlay = showNetworkBusy,
            onBackClick = { navigator.popBackStackOrExit(ROUTE_PATTERN) },
            onAvatarClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileEditClick",
                    "ProfileEditClick",
                    "ProfileEditClick",
                    "ProfileEditClick"
                )
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.EDIT_PROFILE_CLICK)) {
                    // Hands the click to the view model, whose editProfileUiState drives both the
                    // edit popup in ProfileScreenContent and the save dispatcher above.
                    vm.requestEditProfile()
                }
            },
            onSignInClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileGLoginClick",
                    "ProfileGLoginClick",
                    "ProfileGLoginClick",
                    "ProfileGLoginClick"
                )
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.SINGIN_CLICK)) {
                    // Sign-in does not go through the view model. It only raises the local overlay
                    // flag, and RenderSignInOverlay's trailing lambda lowers it again.
                    showNetworkProcessing.value = true
                }
            },
            onSignOutClick = {
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.SIGN_OUT_CLICK)) {
                    // requestSignOut and requestDeleteAccount only move the view model's flows.
                    // The SDK calls happen in the dispatchers above, and only when the flows reach
                    // SigningOut or Deleting.
                    vm.requestSignOut()
                }
            },
            onDeleteAccountClick = {
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.DELETE_ACCOUNT_CLICK)) {
                    // ProfileScreenContent shows a popup for FirstWarning and for FinalWarning,
                    // and their confirm callbacks go back to the view model.
                    vm.requestDeleteAccount()
                }
            },
            onBadgesViewAll = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileBadgesClick",
                    "ProfileBadgesClick",
                    "ProfileBadgesClick",
                    "ProfileBadgesClick"
                )
                navigator.navigate(BadgeListScreen(null, false, -1))
            },
            onProductsViewAll = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileIAPClick",
                    "ProfileIAPClick",
                    "ProfileIAPClick",
                    "ProfileIAPClick"
                )
                platform.openInAppMarket(
                    productType = IAMProductType.GEMS,
                    source = "profile_screen"
                ) { vm.reloadAfterExternalChange() }
            },
            onOfflineViewAll = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileOfflineStatsClick",
                    "ProfileOfflineStatsClick",
                    "ProfileOfflineStatsClick",
                    "ProfileOfflineStatsClick"
                )
                platform.openOfflineStats()
            },
            onOnlineViewAll = {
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
            onProductClick = { _, _ -> },
        )

        // Sign-in overlay drawn over the Profile content.
        if (showNetworkProcessing.value) {
            // Composed after ProfileScreenContent, so it is drawn on top of it. The boolean
            // arguments are fixed values, and the trailing lambda is the only place this screen
            // clears the overlay flag.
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
        /**
         * Used by both route getters and by every popBackStackOrExit call here, so changing it
         * changes how this screen is found on the back stack.
         */
        const val ROUTE_PATTERN = "profile"

        /**
         * Holds the same text as the route but is a separate constant exposed as analyticsSource,
         * so the two can be changed independently.
         */
        const val ANALYTICS_SOURCE = "profile"
    }
}

/**
 * Stacks three layers in a fixed icon_70 box. The user image fills the box, an optional country
 * label is pinned to the top-end corner and pushed outward by the offset, and a circular edit
 * badge sits at the bottom-end. The label is skipped when empty; ProfileToolbar passes the flag
 * emoji from resolveCountryFlagEmoji. Clicks come from the caller's modifier, not from anything
 * set here.
 */
@Composable
private fun AvatarWithOverlays(
    user: User,
    countryLabel: String,
    assets: ProfileAssets,
    modifier: Modifier = Modifier,
) {
    val theme = SelriVioTheme
    val dimension = theme.dimension
    Box(modifier = modifier.size(dimension.icon_70)) {
        ComposeThemeHelper.UserImage(
            user,
            colorResource(R.color.sdk_white_a),
            Modifier.fillMaxSize(),
        )

        if (countryLabel.isNotEmpty()) {
            Text(
                text = countryLabel,
                modifier =
                    Modifier
                        .align(Alignment.TopEnd)
                        .offset(dimension.padding_8, dimension.padding_4),
                style =
                    theme.typography.mSemiBoldText.copy(
                        fontSize = dimension.text_20.value.sp,
                    ),
            )
        }

        // A white circle with a grey border. The pencil inside is padded by padding_5 on every
        // side, so it sits within the circle instead of touching the border.
        Box(
            modifier =
                Modifier
                    .align(Alignment.BottomEnd)
                    .size(dimension.icon_20)
                    .background(colorResource(R.color.sdk_white), CircleShape)
                    .border(dimension.border_1, colorResource(R.color.sdk_light_grey), CircleShape),
        ) {
            Image(
                painter = assets.editPencilPainter,
                contentDescription = null,
                modifier =
                    Modifier
                        .matchParentSize()
                        .padding(dimension.padding_5),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * The card has a fixed height (icon_180), so the section keeps the same size whether it shows the
 * empty message or the badge row. The title row with its view-all link sits at the top, and the
 * rest of the height goes to the content.
 */
@Composable
private fun BadgesSection(
    badges: ImmutableBadges,
    titleColor: Color,
    mutedTextColor: Color,
    accentColor: Color,
    assets: ProfileAssets,
    onViewAll: () -> Unit,
) {
    val d = SelriVioTheme.dimension
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = d.padding_8, top = d.padding_8, end = d.padding_8)
                .height(d.icon_180)
                .then(assets.containerListItemBgModifier),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(start = d.padding_8, top = d.padding_8, end = d.padding_8),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.badges),
                    modifier = Modifier.weight(1f),
                    color = titleColor,
                    style =
                        SelriVioTheme.typography.mSemiBoldText.copy(
                            fontSize = d.text_16.value.sp,
                        ),
                )
                Text(
                    text = stringResource(R.string.view_all),
                    modifier = Modifier.bouncyClickable(onClick = onViewAll),
                    color = accentColor,
                    style =
                        SelriVioTheme.typography.sRegularText.copy(
                            fontSize = d.text_14.value.sp,
                        ),
                )
            }

            // With no badges the remaining space shows a centred placeholder string instead of an
            // empty row.
            if (badges.list.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.no_badge_unlock),
                        color = mutedTextColor,
                        textAlign = TextAlign.Center,
                        style =
                            SelriVioTheme.typography.sRegularText.copy(
                                fontSize = d.text_12.value.sp,
                            ),
                    )
                }
            } else {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Badges scroll horizontally inside the card. wrapContentHeight lets the row
                    // keep its own height, while the enclosing Box centres it vertically in the
                    // space left below the title.
                    LazyRow(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                        horizontalArrangement = Arrangement.spacedBy(d.padding_16),
                    ) {
                        // lazyKey is the item key. LazyRow requires keys to be unique, so two
                        // badges sharing a key make composition fail, while stable keys keep each
                        // item's state when the list reorders.
                        items(badges.list, key = { it.lazyKey }) { badge ->
                            UnlockedBadgeCard(badge, titleColor)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun UnlockedBadgeCard(
    ui: UnlockedBadgeRowUi,
    textColor: Color,
) {
    val d = SelriVioTheme.dimension
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(d.padding_8))
        Box(modifier = Modifier.size(d.icon_75)) {
            Image(
                painter = painterResource(ui.iconRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillWidth,
            )
            // The count overlay appears only for recurring badges. Both the count and its text
            // size come precomputed on the row model.
            if (ui.isRecurring) {
                CountBadge(
                    ui.count,
                    ui.countTextSize,
                    Modifier
                        .align(Alignment.TopEnd)
                        .size(d.icon_18),
                )
            }
        }
        Spacer(modifier = Modifier.height(d.padding_6))
        // minLines and maxLines are both 2, so every card reserves two lines and titles of one or
        // two lines keep the icons in the row aligned. Longer text is clipped, not ellipsized, and
        // splitTitle is shown exactly as given.
        Text(
            text = ui.splitTitle,
            modifier = Modifier.padding(horizontal = d.padding_6),
            color = textColor,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Clip,
            maxLines = 2,
            minLines = 2,
            style = SelriVioTheme.typography.xsRegularText.copy(fontSize = d.text_12.value.sp),
        )
        Spacer(modifier = Modifier.height(d.padding_6))
    }
}

@Composable
private fun CountBadge(
    count: Int,
    size: CountTextSize,
    modifier: Modifier = Modifier,
) {
    val d = SelriVioTheme.dimension
    // Each size maps to a text dimension whose dp value is reused as sp. A 10dp dimension gives
    // 10sp text, which grows with the user's font scale, while the circle size set by the caller
    // does not.
    val fontSp =
        when (size) {
            CountTextSize.SMALL -> d.text_8
            CountTextSize.MEDIUM -> d.text_10
            CountTextSize.LARGE -> d.text_12
        }

    Box(
        modifier =
            modifier
                .background(colorResource(R.color.sdk_badge_black), CircleShape)
                .border(d.border_1, colorResource(R.color.sdk_white), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = count.toString(),
            color = colorResource(R.color.sdk_white),
            style =
                SelriVioTheme.typography.xsSemiBoldText.copy(
                    fontSize = fontSp.value.sp,
                ),
        )
    }
}

@Composable
private fun GuestSignInButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val d = SelriVioTheme.dimension

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Hosts the Google Play services SignInButton as a classic Android view. The factory runs
        // once and sets the wide size. Update runs again when a new lambda arrives on
        // recomposition and replaces the click listener, so a fresh onClick is not left behind by
        // the old one.
        AndroidView(
            factory = { context ->
                SignInButton(context).apply {
                    setSize(SignInButton.SIZE_WIDE)
                }
            },
            modifier =
                Modifier
                    .width(d.btn_width_200)
                    .height(d.btn_height_40),
            update = { button ->
                button.setOnClickListener {
                    onClick()
                }
            },
        )
    }
}

/**
 * Same layout as BadgesSection, with a shorter fixed height (icon_160) and tighter spacing between
 * items. The empty case likewise shows a centred message.
 */
@Composable
private fun PurchasedProductsSection(
    products: ImmutableProducts,
    titleColor: Color,
    mutedTextColor: Color,
    accentColor: Color,
    assets: ProfileAssets,
    onViewAll: () -> Unit,
    onProductClick: (PurchasedProductRowUi, Int) -> Unit,
) {
    val d = SelriVioTheme.dimension
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = d.padding_8, top = d.padding_8, end = d.padding_8)
                .height(d.icon_160)
                .then(assets.containerListItemBgModifier),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(start = d.padding_8, top = d.padding_8, end = d.padding_8),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.purchased_products),
                    modifier = Modifier.weight(1f),
                    color = titleColor,
                    style =
                        SelriVioTheme.typography.mSemiBoldText.copy(
                            fontSize = d.text_16.value.sp,
                        ),
                )
                Text(
                    text = stringResource(R.string.view_all),
                    modifier = Modifier.bouncyClickable(onClick = onViewAll),
                    color = accentColor,
                    style =
                        SelriVioTheme.typography.sRegularText.copy(
                            fontSize = d.text_14.value.sp,
                        ),
                )
            }

            if (products.list.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.no_purchased_products),
                        color = mutedTextColor,
                        textAlign = TextAlign.Center,
                        style =
                            SelriVioTheme.typography.sRegularText.copy(
                                fontSize = d.text_12.value.sp,
                            ),
                    )
                }
            } else {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    LazyRow(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                        horizontalArrangement = Arrangement.spacedBy(d.padding_8),
                    ) {
                        // Keys come from lazyKey and must be unique within the row, just as in the
                        // badge list.
                        items(products.list, key = { it.lazyKey }) { product ->
                            PurchasedProductCard(product, titleColor, onProductClick)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The column is fixed to the icon width, so the title wraps within icon_75 and is ellipsized after
 * two lines. Unlike the badge card it sets no minLines, so a one-line title makes a shorter card.
 */
@Composable
private fun PurchasedProductCard(
    ui: PurchasedProductRowUi,
    textColor: Color,
    onProductClick: (PurchasedProductRowUi, Int) -> Unit,
) {
    val d = SelriVioTheme.dimension
    Column(
        modifier = Modifier.width(d.icon_75),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(d.padding_8))
        Image(
            painter = painterResource(ui.iconRes),
            contentDescription = null,
            modifier = Modifier.size(d.icon_75),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.height(d.padding_4))
        Text(
            text = ui.splitTitle,
            color = textColor,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = SelriVioTheme.typography.xsRegularText.copy(fontSize = d.text_12.value.sp),
        )
    }
}

/**
 * The label takes all the width left after the value through weight(1f) and wraps to at most two
 * lines, while the value keeps its natural width at the end. The label string comes from the
 * StatsLabel key through stringResIdForLabel.
 */
@Composable
private fun StatRow(
    ui: StatsRowUi,
    valueColor: Color,
    labelColor: Color,
) {
    val d = SelriVioTheme.dimension
    val label = stringResource(stringResIdForLabel(ui.labelKey))
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = labelColor,
            maxLines = 2,
            style = SelriVioTheme.typography.xsRegularText,
        )
        Spacer(modifier = Modifier.width(d.padding_4))
        Text(
            text = ui.value,
            color = valueColor,
            textAlign = TextAlign.End,
            style = SelriVioTheme.typography.sSemiBoldText,
        )
    }
}

/**
 * Places the value above the label, each limited to one line and centred. The caller's modifier
 * carries the weight that sizes the cell.
 */
@Composable
private fun OfflineStatsCell(
    ui: StatsRowUi,
    valueColor: Color,
    labelColor: Color,
    modifier: Modifier = Modifier,
) {
    val d = SelriVioTheme.dimension
    val label = stringResource(stringResIdForLabel(ui.labelKey))
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = ui.value,
            color = valueColor,
            maxLines = 1,
            style = SelriVioTheme.typography.sSemiBoldText,
        )
        Spacer(modifier = Modifier.height(d.padding_2))
        Text(
            text = label,
            color = labelColor,
            maxLines = 1,
            style = SelriVioTheme.typography.xsRegularText.copy(fontSize = d.text_12.value.sp),
        )
    }
}

@Composable
private fun OfflineStatsSection(
    ui: StatsBlockUi,
    titleColor: Color,
    labelColor: Color,
    accentColor: Color,
    assets: ProfileAssets,
    onViewAll: () -> Unit,
) {
    val d = SelriVioTheme.dimension
    // Unlike the other sections this one also has bottom padding. It is the last section in both
    // the ready and skeleton layouts, so the scrolling column ends with a gap.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = d.padding_8, top = d.padding_8, end = d.padding_8, bottom = d.padding_8)
                .then(assets.containerListItemBgModifier),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = d.padding_8, vertical = d.padding_8),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.offline_stats),
                    modifier = Modifier.weight(1f),
                    color = titleColor,
                    style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = d.text_16.value.sp),
                )
                Text(
                    text = stringResource(R.string.view_all),
                    modifier = Modifier.bouncyClickable(onClick = onViewAll),
                    color = accentColor,
                    style = SelriVioTheme.typography.sRegularText.copy(fontSize = d.text_14.value.sp),
                )
            }
            Spacer(modifier = Modifier.height(d.padding_12))
            Row(modifier = Modifier.fillMaxWidth()) {
                // Every row gets weight 1f, so N rows share the width equally; with four rows each
                // cell gets a quarter of it.
                ui.rows.forEach { row ->
                    OfflineStatsCell(row, titleColor, labelColor, Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun OnlineStatsSection(
    ui: StatsBlockUi,
    rankingUi: StatsBlockUi,
    titleColor: Color,
    labelColor: Color,
    accentColor: Color,
    assets: ProfileAssets,
    onViewAll: () -> Unit,
) {
    val d = SelriVioTheme.dimension
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = d.padding_8, top = d.padding_8, end = d.padding_8)
                .then(assets.containerListItemBgModifier),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = d.padding_8, vertical = d.padding_8),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.online_stats),
                    modifier = Modifier.weight(1f),
                    color = titleColor,
                    style =
                        SelriVioTheme.typography.mSemiBoldText.copy(
                            fontSize = d.text_16.value.sp,
                        ),
                )
                Text(
                    text = stringResource(R.string.view_all),
                    modifier = Modifier.bouncyClickable(onClick = onViewAll),
                    color = accentColor,
                    style =
                        SelriVioTheme.typography.sRegularText.copy(
                            fontSize = d.text_14.value.sp,
                        ),
                )
            }
            Spacer(modifier = Modifier.height(d.padding_8))

            // Match stats and rank stats side by side, split by a full-height divider.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
            ) {
                // Weights 0.4 and 0.6 split the width left after the two spacers and the divider.
                // With 8dp spacers, a 1dp divider and a 300dp row, 283dp remain: about 113dp for
                // match stats and about 170dp for rank stats.
                Column(modifier = Modifier.weight(0.4f)) {
                    ui.rows.forEach { row -> StatRow(row, titleColor, labelColor) }
                }
                Spacer(modifier = Modifier.width(d.padding_8))
                // fillMaxHeight works here only because the parent Row is measured at
                // IntrinsicSize.Min. That makes the divider exactly as tall as the taller of the
                // two columns instead of unbounded.
                Box(
                    modifier =
                        Modifier
                            .fillMaxHeight()
                            .width(d.padding_1)
                            .background(Color.Gray.copy(alpha = 0.3f)),
                )
                Spacer(modifier = Modifier.width(d.padding_8))
                Column(modifier = Modifier.weight(0.6f)) {
                    rankingUi.rows.forEach { row -> StatRow(row, titleColor, labelColor) }
                }
            }
        }
    }
}

/**
 * The whole column is the click target. The value sits over the label, with a › glyph after the
 * label. Setting lineHeight equal to the font size trims the extra leading, so the value and the
 * glyph stay compact.
 */
@Composable
private fun ProfileHeaderStat(
    value: String,
    label: String,
    valueColor: Color,
    labelColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val d = SelriVioTheme.dimension
    Column(
        modifier =
            modifier
                .bouncyClickable(onClick = onClick)
                .padding(vertical = d.padding_4),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = value,
            color = valueColor,
            maxLines = 1,
            style =
                SelriVioTheme.typography.mSemiBoldText.copy(
                    fontSize = d.text_14.value.sp,
                    lineHeight = d.text_14.value.sp,
                ),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = label,
                color = labelColor,
                maxLines = 1,
                style =
                    SelriVioTheme.typography.xsRegularText.copy(
                        fontSize = d.text_12.value.sp,
                    ),
            )
            Text(
                text = "\u203a",
                modifier = Modifier.padding(start = d.padding_4),
                color = labelColor,
                maxLines = 1,
                style =
                    SelriVioTheme.typography.mSemiBoldText.copy(
                        fontSize = d.text_14.value.sp,
                        lineHeight = d.text_14.value.sp,
                    ),
            )
        }
    }
}

@Composable
private fun ProfileHeaderStatsRow(
    followers: String,
    following: String,
    valueColor: Color,
    labelColor: Color,
    onFollowers: () -> Unit,
    onFollowing: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each stat takes half the width through weight(1f). Followers is on the left and
        // following on the right, each with its own click callback.
        ProfileHeaderStat(
            value = followers,
            label = stringResource(R.string.sdk_followers),
            valueColor = valueColor,
            labelColor = labelColor,
            onClick = onFollowers,
            modifier = Modifier.weight(1f),
        )
        ProfileHeaderStat(
            value = following,
            label = stringResource(R.string.sdk_following),
            valueColor = valueColor,
            labelColor = labelColor,
            onClick = onFollowing,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Lays out the Ready state. The toolbar spans the full width, and the four sections sit in a
 * centred column capped by rememberProfileContentMaxWidth, all inside one vertical scroll. The
 * badge and product lists are wrapped in ImmutableBadges and ImmutableProducts at the call site
 * before being handed down.
 */
@Composable
fun ProfileReadyContent(
    ready: ProfileViewState.Ready,
    onBackClick: () -> Unit,
    onAvatarClick: () -> Unit,
    onSignInClick: () -> Unit,
    onSignOutClick: () -> Unit,
    onDeleteAccountClick: () -> Unit,
    onBadgesViewAll: () -> Unit,
    onProductsViewAll: () -> Unit,
    onOfflineViewAll: () -> Unit,
    onOnlineViewAll: () -> Unit,
    onFollowersClick: () -> Unit,
    onFollowingClick: () -> Unit,
    onProductClick: (PurchasedProductRowUi, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Colours are looked up from ComposeThemeHelper by index. The same indices appear in
    // ProfileScreenContent for the toolbar it draws while loading, so both places need to change
    // together.
    val titleColor = ComposeThemeHelper.color(1)
    val sectionTitleColor = ComposeThemeHelper.color(5)
    val secondaryColor = ComposeThemeHelper.color(12)
    val accentColor = ComposeThemeHelper.color(9)
    val assets = rememberProfileAssets()

    // sdkBannerBottomPadding comes before verticalScroll, so the padding stays outside the
    // scrolling area and the last section can scroll clear of it.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .sdkBannerBottomPadding()
                .verticalScroll(rememberScrollState()),
    ) {
        ProfileToolbar(
            ui = ready.header,
            user = ready.user,
            isGuest = ready.isGuestUser,
            titleColor = titleColor,
            secondaryColor = secondaryColor,
            assets = assets,
            onBack = onBackClick,
            onAvatarClick = onAvatarClick,
            onSignIn = onSignInClick,
            onSignOut = onSignOutClick,
            onFollowers = onFollowersClick,
            onFollowing = onFollowingClick,
            onDeleteAccount = onDeleteAccountClick,
        )

        // widthIn(max) comes before fillMaxWidth. On phones the max is Unspecified and the column
        // fills the width; on tablets it fills up to the cap, and align centres it.
        Column(
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .widthIn(max = rememberProfileContentMaxWidth())
                    .fillMaxWidth(),
        ) {
            BadgesSection(
                badges = ImmutableBadges(ready.unlockedBadges),
                titleColor = sectionTitleColor,
                mutedTextColor = secondaryColor,
                accentColor = accentColor,
                assets = assets,
                onViewAll = onBadgesViewAll,
            )

            PurchasedProductsSection(
                products = ImmutableProducts(ready.purchasedProducts),
                titleColor = sectionTitleColor,
                mutedTextColor = secondaryColor,
                accentColor = accentColor,
                assets = assets,
                onViewAll = onProductsViewAll,
                onProductClick = onProductClick,
            )

            OnlineStatsSection(
                ui = ready.onlineMatchStats,
                rankingUi = ready.onlineRankStats,
                titleColor = sectionTitleColor,
                labelColor = secondaryColor,
                accentColor = accentColor,
                assets = assets,
                onViewAll = onOnlineViewAll,
            )

            OfflineStatsSection(
                ui = ready.offlineStats,
                titleColor = sectionTitleColor,
                labelColor = secondaryColor,
                accentColor = accentColor,
                assets = assets,
                onViewAll = onOfflineViewAll,
            )
        }
    }
}

/**
 * Collects viewState to pick the body, then, in the same Box, reads the popup states: the delete
 * warnings, the sign-out warning, and the edit popup with its nested image and avatar pickers. It
 * draws the blocking loader last. It only calls view-model methods; the SDK calls stay in
 * ProfileScreen.Content.
 */
@Composable
fun ProfileScreenContent(
    model: ProfileViewModel,
    showLoadingOverlay: Boolean = false,
    onBackClick: () -> Unit,
    onAvatarClick: () -> Unit,
    onSignInClick: () -> Unit,
    onSignOutClick: () -> Unit,
    onDeleteAccountClick: () -> Unit,
    onBadgesViewAll: () -> Unit,
    onProductsViewAll: () -> Unit,
    onOfflineViewAll: () -> Unit,
    onOnlineViewAll: () -> Unit,
    onFollowersClick: () -> Unit,
    onFollowingClick: () -> Unit,
    onProductClick: (PurchasedProductRowUi, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The by delegate makes ui a snapshot read, so each new viewState value recomposes this body.
    val ui by model.viewState.collectAsState()
    val dimension = SelriVioTheme.dimension
    val titleColor = ComposeThemeHelper.color(1)
    val sectionTitleColor = ComposeThemeHelper.color(5)
    val secondaryColor = ComposeThemeHelper.color(12)
    ComposeThemeHelper.color(9)
    val assets = rememberProfileAssets()
    Box(modifier = modifier.fillMaxSize()) {
        ui.let { state ->
            when (state) {
                // A plain spinner is shown before any header data exists.
                ProfileViewState.Loading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = ComposeThemeHelper.color(26),
                    )
                }
                is ProfileViewState.LoadingWithHeader -> {
                    // LoadingWithHeader mirrors the Ready layout, with the same toolbar, width
                    // cap, scroll and padding, but with skeletons in place of the sections. The
                    // page therefore keeps its shape when the data arrives.
                    Column(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .sdkBannerBottomPadding()
                                .verticalScroll(rememberScrollState()),
                    ) {
                        ProfileToolbar(
                            ui = state.header,
                            user = state.user,
                            isGuest = state.isGuestUser,
                            titleColor = titleColor,
                            secondaryColor = secondaryColor,
                            assets = assets,
                            onBack = onBackClick,
                            onAvatarClick = onAvatarClick,
                            onSignIn = onSignInClick,
                            onSignOut = onSignOutClick,
                            onFollowers = onFollowersClick,
                            onFollowing = onFollowingClick,
                            onDeleteAccount = onDeleteAccountClick,
                        )
                        Column(
                            modifier =
                                Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .widthIn(max = rememberProfileContentMaxWidth())
                                    .fillMaxWidth(),
                        ) {
                            // Each skeleton takes the same background modifier and title colour as
                            // its real section. The two stats skeletons get their padding here,
                            // matching OnlineStatsSection and OfflineStatsSection, including the
                            // final bottom padding.
                            BadgesSectionSkeleton(assets.containerListItemBgModifier, sectionTitleColor)
                            PurchasedProductsSectionSkeleton(assets.containerListItemBgModifier, sectionTitleColor)
                            StatsBlockSkeleton(
                                stringResource(R.string.online_stats),
                                assets.containerListItemBgModifier,
                                sectionTitleColor,
                                Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = dimension.padding_8,
                                        top = dimension.padding_8,
                                        end = dimension.padding_8,
                                    ),
                            )
                            StatsBlockSkeleton(
                                stringResource(R.string.offline_stats),
                                assets.containerListItemBgModifier,
                                sectionTitleColor,
                                Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = dimension.padding_8,
                                        top = dimension.padding_8,
                                        end = dimension.padding_8,
                                        bottom = dimension.padding_8,
                                    ),
                            )
                        }
                    }
                }
                // Draws nothing, because the collector in ProfileScreen.Content pops the screen
                // for this state.
                ProfileViewState.UserMissing -> Unit
                is ProfileViewState.Ready -> {
                    ProfileReadyContent(
                        ready = state,
                        onBackClick = onBackClick,
                        onAvatarClick = onAvatarClick,
                        onSignInClick = onSignInClick,
                        onSignOutClick = onSignOutClick,
                        onDeleteAccountClick = onDeleteAccountClick,
                        onBadgesViewAll = onBadgesViewAll,
                        onProductsViewAll = onProductsViewAll,
                        onOfflineViewAll = onOfflineViewAll,
                        onOnlineViewAll = onOnlineViewAll,
                        onFollowersClick = onFollowersClick,
                        onFollowingClick = onFollowingClick,
                        onProductClick = onProductClick,
                    )
                }
            }
        }

        val deleteState by model.deleteAccountUiState.collectAsState()
        // The when covers every delete state, so a newly added state has to be handled here. Only
        // the two warning states show a popup, each with dismiss and confirm wired to the view
        // model.
        when (deleteState) {
            DeleteAccountUiState.FirstWarning ->
                showDeleteAccountFirstWarningPopup(
                    { model.dismissDeleteWarning() },
                    { model.confirmFirstWarning() },
                )

            DeleteAccountUiState.FinalWarning ->
                showDeleteAccountFinalWarningPopup(
                    { model.dismissDeleteWarning() },
                    { model.confirmFinalWarning() },
                )

            DeleteAccountUiState.Idle,
            DeleteAccountUiState.Deleting,
            DeleteAccountUiState.Failed,
            -> Unit
        }

        val signOutState by model.signOutUiState.collectAsState()
        // Only Warning shows a popup, and its confirm goes to confirmSignOut. The SigningOut state
        // is handled by the dispatcher in Content, not here.
        when (signOutState) {
            SignOutUiState.Warning ->
                showSignOutWarningPopup(
                    { model.dismissSignOutWarning() },
                    { model.confirmSignOut() },
                )

            SignOutUiState.Idle,
            SignOutUiState.SigningOut,
            -> Unit
        }

        val editProfileState by model.editProfileUiState.collectAsState()
        // The edit popup is hidden while suppressedByExternalPopup is set. The state itself stays
        // Visible, so the popup comes back as soon as the flag is cleared.
        val editVisible =
            (editProfileState as? EditProfileUiState.Visible)
                ?.takeUnless { it.suppressedByExternalPopup }
        // The edit and avatar popups receive the negation of resumedFromExternalPopup, so that
        // argument is false when they are rebuilt after returning from an external popup. The
        // image and avatar pickers are only shown inside this block, so they never appear without
        // the edit popup.
        editVisible?.let { visible ->
            showEditProfilePopup(
                visible,
                model,
                { model.onAvatarSlotTap() },
                !visible.resumedFromExternalPopup,
            )
            val imageSelectionState = visible.imageSelection as? ImageSelectionUiState.Visible
            imageSelectionState?.let { showImageSelectionPopup(it, model) }

            val avatarSelectionState = visible.avatarSelection as? AvatarSelectionUiState.Visible
            avatarSelectionState?.let { state ->
                showAvatarSelectionPopup(state, model, !visible.resumedFromExternalPopup)
            }
        }
        // Composed last in the Box, so it covers the profile content. The empty BackHandler is the
        // in-composition half of back blocking; the platform flag set in Content is the other
        // half.
        if (showLoadingOverlay) {
            // Back presses are swallowed while the blocking overlay is shown.
            BackHandler(onBack = {})
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.sdk_bg_dark)),
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = ComposeThemeHelper.color(26),
                )
            }
        }
    }
}

/**
 * Builds the header block: a background image stretched to whatever height the content reaches
 * through matchParentSize, the top bar, the avatar with the name and follower counts, and, for
 * guests, the sign-in button. Content starts below top_safe_area while the background image still
 * covers that strip.
 */
@Composable
private fun ProfileToolbar(
    ui: ProfileHeaderUi,
    user: User,
    isGuest: Boolean,
    titleColor: Color,
    secondaryColor: Color,
    assets: ProfileAssets,
    onBack: () -> Unit,
    onAvatarClick: () -> Unit,
    onSignIn: () -> Unit,
    onSignOut: () -> Unit,
    onFollowers: () -> Unit,
    onFollowing: () -> Unit,
    onDeleteAccount: () -> Unit,
) {
    val d = SelriVioTheme.dimension
    Box(modifier = Modifier.fillMaxWidth()) {
        Image(
            painter = assets.toolbarBgPainter,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillWidth,
        )
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = d.padding_12,
                        top = d.top_safe_area,
                        end = d.padding_12,
                        bottom = d.padding_8,
                    ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ProfileTopBar(titleColor, assets, isGuest, onBack, onSignOut, onDeleteAccount)
            Spacer(modifier = Modifier.height(d.padding_16))
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Resolved on each composition. A null or empty profile code falls back to the
                    // device country before the emoji is built.
                    val flagEmoji = resolveCountryFlagEmoji(ui.rawCountryCode)
                    AvatarWithOverlays(
                        user,
                        flagEmoji,
                        assets,
                        Modifier.bouncyClickable(onClick = onAvatarClick),
                    )
                    Spacer(modifier = Modifier.width(d.padding_24))
                    // heightIn(min = icon_70) matches the avatar's height. The negative offset
                    // lifts the text by padding_4 without changing the measured size, so the row
                    // height is unaffected.
                    Column(
                        modifier =
                            Modifier
                                .weight(1f)
                                .heightIn(min = d.icon_70)
                                .offset(y = -d.padding_4),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = ui.playerName,
                            color = titleColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style =
                                SelriVioTheme.typography.mSemiBoldText.copy(
                                    fontSize = d.text_16.value.sp,
                                ),
                        )
                        Spacer(modifier = Modifier.height(d.padding_8))
                        ProfileHeaderStatsRow(
                            followers = ui.followersCountFormatted,
                            following = ui.followingCountFormatted,
                            valueColor = titleColor,
                            labelColor = secondaryColor,
                            onFollowers = onFollowers,
                            onFollowing = onFollowing,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(d.padding_8))
            }
            // The sign-in button shows only for guests, and ProfileTopBar hides the overflow menu
            // for them. Guests therefore get sign-in, while signed-in users get sign-out and
            // delete.
            if (isGuest) {
                GuestSignInButton(onSignIn, Modifier.fillMaxWidth())
            }
        }
    }
}

@Composable
private fun ProfileTopBar(
    titleColor: Color,
    assets: ProfileAssets,
    isGuest: Boolean,
    onBack: () -> Unit,
    onSignOut: () -> Unit,
    onDeleteAccount: () -> Unit,
) {
    val d = SelriVioTheme.dimension
    // Local remembered state, so the menu starts closed again whenever the top bar re-enters
    // composition.
    var isMenuExpanded by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = ComposeThemeHelper.painter(7),
            contentDescription = null,
            modifier =
                Modifier
                    .size(d.back_button_size)
                    .bouncyClickable(onClick = onBack),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.width(d.padding_10))
        Text(
            text = stringResource(R.string.my_profile),
            color = titleColor,
            style =
                SelriVioTheme.typography.mSemiBoldText.copy(
                    fontSize = d.text_16.value.sp,
                ),
        )
        Spacer(modifier = Modifier.weight(1f))
        if (!isGuest) {
            // The menu button exists only for signed-in users. Tapping it logs an analytics event
            // and then expands the menu.
            Box(
                modifier =
                    Modifier
                        .size(d.back_button_size)
                        .bouncyClickable(onClick = {
                            SDKAnalyticsCommon.sendCustomEvent(
                                "ProfileMenuClick",
                                "ProfileMenuClick",
                                "ProfileMenuClick",
                                "ProfileMenuClick",
                            )
                            isMenuExpanded = true
                        }),
                contentAlignment = Alignment.Center,
            ) {
                // Three stacked dots as the overflow menu icon.
                Canvas(modifier = Modifier.size(d.icon_18)) {
                    // The dots are sized from the canvas. The radius is a tenth of the smaller
                    // side, and the outer dots sit a quarter of the height above and below the
                    // centre. For an 18px square: radius 1.8, centres at y 4.5, 9 and 13.5, all at
                    // x 9.
                    val circleRadius = size.minDimension / 10f
                    val centerX = size.width / 2f
                    val offset = size.height / 4f
                    val centerY = size.height / 2f
                    drawCircle(
                        color = titleColor,
                        radius = circleRadius,
                        center = Offset(centerX, centerY - offset),
                    )
                    drawCircle(
                        color = titleColor,
                        radius = circleRadius,
                        center = Offset(centerX, centerY),
                    )
                    drawCircle(
                        color = titleColor,
                        radius = circleRadius,
                        center = Offset(centerX, centerY + offset),
                    )
                }
                // Placed inside the icon's Box, so the menu anchors to the icon. Each item closes
                // the menu before invoking its callback, and those callbacks then go through the
                // network check in ProfileScreen.
                DropdownMenu(
                    expanded = isMenuExpanded,
                    onDismissRequest = { isMenuExpanded = false },
                    modifier = Modifier.background(colorResource(R.color.sdk_badge_black)),
                ) {
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = stringResource(R.string.sign_out),
                                color = colorResource(R.color.sdk_white),
                                style =
                                    SelriVioTheme.typography.sRegularText.copy(
                                        fontSize = d.text_14.value.sp,
                                    ),
                            )
                        },
                        onClick = {
                            isMenuExpanded = false
                            onSignOut()
                        },
                    )
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = stringResource(R.string.delete_account),
                                color = colorResource(R.color.sdk_white),
                                style =
                                    SelriVioTheme.typography.sRegularText.copy(
                                        fontSize = d.text_14.value.sp,
                                    ),
                            )
                        },
                        onClick = {
                            isMenuExpanded = false
                            onDeleteAccount()
                        },
                    )
                }
            }
        }
    }
}

/**
 * Reads the three theme resources on every composition but rebuilds ProfileAssets only when one of
 * them changes by equality, so children receive the same instance across recompositions.
 */
@Composable
private fun rememberProfileAssets(): ProfileAssets {
    val toolbarBg = ComposeThemeHelper.painter(4)
    val containerBg = ComposeThemeHelper.modifier(1003)
    val editIcon = painterResource(R.drawable.iv_edit)

    return remember(
        toolbarBg,
        containerBg,
        editIcon,
    ) {
        ProfileAssets(toolbarBg, containerBg, editIcon)
    }
}

// Tablets get a capped content width; otherwise the width is left unspecified.
@Composable
private fun rememberProfileContentMaxWidth(): Dp {
    // Both widths come from the current Configuration, so rotation or resizing recomposes with a
    // new cap. A null result becomes Dp.Unspecified, which leaves widthIn without a maximum.
    val configuration = LocalConfiguration.current
    return SDKTabletUtils.contentMaxWidthDp(
        configuration.smallestScreenWidthDp,
        configuration.screenWidthDp,
    )?.dp ?: Dp.Unspecified
}

// Falls back to the device country when the profile has no country code.
@Composable
private fun resolveCountryFlagEmoji(rawCountryCode: String?): String {
    val context = LocalContext.current
    val countryCode =
        if (rawCountryCode.isNullOrEmpty()) CountryCodeUtils.getCountryCode(context) else rawCountryCode
    return CountryCodeUtils.getFlagEmoji(countryCode)
}

/**
 * An exhaustive expression when, so a new StatsLabel will not compile until it is given a string.
 * The offline and online labels for total games, wins and losses share one string each, while
 * draws, lifetime score and the rank labels exist only for online stats.
 */
private fun stringResIdForLabel(labelKey: StatsLabel): Int =
    when (labelKey) {
        StatsLabel.OFFLINE_TOTAL_GAMES -> R.string.total_games
        StatsLabel.OFFLINE_WINS -> R.string.total_games_win
        StatsLabel.OFFLINE_LOSSES -> R.string.total_games_losses
        StatsLabel.OFFLINE_WIN_PCT -> R.string.total_games_win_percentage
        StatsLabel.ONLINE_TOTAL_GAMES -> R.string.total_games
        StatsLabel.ONLINE_WINS -> R.string.total_games_win
        StatsLabel.ONLINE_DRAWS -> R.string.total_games_draws
        StatsLabel.ONLINE_LOSSES -> R.string.total_games_losses
        StatsLabel.ONLINE_LIFETIME_SCORE -> R.string.lifetime_score
        StatsLabel.ONLINE_LIFETIME_RANK -> R.string.lifetime_rank
        StatsLabel.ONLINE_BEST_MONTHLY_RANK -> R.string.best_monthly_rank
        StatsLabel.ONLINE_BEST_WEEKLY_RANK -> R.string.best_weekly_rank
    }
