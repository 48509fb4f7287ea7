/*
 * Declares a navigable Compose screen that loads invitations for a game variant and an optional
 * opponent through InvitationInboxViewModel and renders them with InvitationInboxScreenContent.
 * The route puts the variant and opponent uid into path segments, writing "_" for a null uid, and
 * from() reverses that encoding. Inside Content, one remembered AtomicBoolean is shared by the
 * state watcher, the join-room result handler and the close callback, so the inbox is popped by
 * the first of them only. Accepting an invitation stores a JoinRoomScreen in state;
 * NavigateForResult pushes it, and its result either starts the online game or clears the pending
 * screen.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.currentBackStackEntryAsState
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomResult
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomScreen
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import java.util.concurrent.atomic.AtomicBoolean
import com.selrivio.SelriVioSDK

/**
 * Shows the invitations for [gameVariant] and [opponentUid]. Each invitation can
 * be accepted or declined; accepting pushes [JoinRoomScreen] through
 * [SelriVioNavigator.NavigateForResult].
 */
data class InvitationInboxScreen(
    val gameVariant: Int,
    val opponentUid: String?,
) : BaseScreen() {

    override fun screenId(): ScreenId = ScreenId.INVITATION_INBOX
    override val routePattern: String get() = ROUTE_PATTERN
    /**
     * Fills ROUTE_PATTERN. For example, variant 3 with a null uid gives "invitationinbox/3/_", and
     * uid "abc" gives "invitationinbox/3/abc".
     */
    override val route: String
        get() = "$ANALYTICS_SOURCE/$gameVariant/${opponentUid ?: ABSENT_OPPONENT_UID_SENTINEL}"

    override val analyticsSource: String get() = ANALYTICS_SOURCE

    override val authRequirement: AuthRequirement get() = AuthRequirement.Required(true)

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // Resolve the view model with the owner's default creation extras.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Uses the owner's default extras when it has them, and otherwise falls back to empty
        // extras.
        val extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val viewModel: InvitationInboxViewModel = viewModel(viewModelStoreOwner = owner, extras = extras)
        val gameVariantTitle: String?
        val gameVariantImageRes: Int
        // Only Client.ALIGN_IT_2 gets a title and image from the client callback. Every other
        // client passes null and 0 to the content.
        if (SelriVioSDK.getInstance().getClient() == Client.ALIGN_IT_2) {
            gameVariantTitle = SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(gameVariant)
            gameVariantImageRes = SelriVioSDK.getInstance().getClientCallback().gameVariantImage(gameVariant)
        } else {
            gameVariantTitle = null
            gameVariantImageRes = 0
        }

        // Keyed on both arguments, so the view model is initialised again only when the variant or
        // the uid changes, not on every recomposition.
        LaunchedEffect(gameVariant, opponentUid) { viewModel.init(gameVariant, opponentUid) }

        // Remembered across recompositions and checked before every pop or game start, so at most
        // one of the exit paths navigates.
        val hasNavigated = remember { AtomicBoolean(false) }
        val state by viewModel.viewState.collectAsState()

        // Close the inbox when the user is missing or loading failed.
        LaunchedEffect(state) {
            // Returns early when another path has already navigated, so a later state emission
            // cannot pop a second screen.
            if (hasNavigated.get()) return@LaunchedEffect
            when (state) {
                is InvitationInboxViewState.UserMissing,
                is InvitationInboxViewState.Failed,
                -> {
                    hasNavigated.set(true)
                    navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                }
                else -> Unit
            }
        }

        // Accepting an invitation pushes [JoinRoomScreen]; on `Success` the
        // online game starts and the inbox closes, otherwise the JoinRoom
        // screen is cleared and the inbox stays open.
        val joinRoomScreen = remember { mutableStateOf<JoinRoomScreen?>(null) }
        // Reading the back stack as state makes this block recompose on every navigation change.
        // NavigateForResult is called only while an entry exists.
        val latestBackStackEntry = navigator.navController()
            .currentBackStackEntryAsState()
            .value
        if (latestBackStackEntry != null) {
            var currentJoinRoomScreen by joinRoomScreen
            // Gets the pending screen, which stays null until an invitation is accepted, and
            // decodes its result with JoinRoomResult.fromBundle.
            navigator.NavigateForResult(
                currentJoinRoomScreen,
                latestBackStackEntry,
                JoinRoomResult.Companion::fromBundle,
            ) { result ->
                currentJoinRoomScreen = null
                // The pending screen was cleared just above, so neither outcome leaves a stale
                // JoinRoomScreen to be pushed again.
                when (result) {
                    is JoinRoomResult.Success -> {
                        // getAndSet makes the check and the claim one step. If close or the
                        // failure watcher has already popped, the game is not started.
                        if (hasNavigated.getAndSet(true)) return@NavigateForResult
                        SDKAnalyticsCommon.sendCustomEvent(
                            "InvitationRoomJoin",
                            "InvitationRoomJoin",
                            "Joined",
                            "Joined"
                        )
                        // The game is started before the inbox is popped, and the result is passed
                        // on unchanged.
                        navigator.platform.startOnlineGame(result)
                        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                    }

                    JoinRoomResult.Failed -> {
                        // Keep the inbox open.
                    }
                }
            }
        }

        // The analytics event is sent on every call, but the pop happens only on the first call
        // that claims hasNavigated.
        val onClose = remember(hasNavigated, navigator) {
            {
                SDKAnalyticsCommon.sendCustomEvent(
                    "InvitationClosed",
                    "InvitationInbox",
                    "Closed",
                    "Closed"
                )
                if (!hasNavigated.getAndSet(true)) navigator.popBackStackOrExit(ANALYTICS_SOURCE)
            }
        }
        // Has no remember keys because it captures only the stable joinRoomScreen holder. Setting
        // its value triggers the recomposition that hands the new screen to NavigateForResult.
        val onAcceptInvitation = remember {
            { matchRoom: MatchRoom ->
                SDKAnalyticsCommon.sendCustomEvent(
                    "InvitationAccepted",
                    "InvitationInbox",
                    "InvitationAccepted",
                    "InvitationAccepted"
                )
                // Room id and variant come from the accepted room, not from this screen's
                // gameVariant.
                joinRoomScreen.value = JoinRoomScreen(
                    matchRoom.roomId,
                    9014,
                    matchRoom.gameVariant,
                )
            }
        }
        // Declining only tells the view model and sends an event. The inbox stays open.
        val onDeclineInvitation = remember(viewModel) {
            { roomId: String ->
                SDKAnalyticsCommon.sendCustomEvent(
                    "InvitationDeclined",
                    "InvitationInbox",
                    "InvitationDeclined",
                    "InvitationDeclined"
                )
                viewModel.declineInvitation(roomId)
            }
        }

        InvitationInboxScreenContent(
            viewModel, onClose, onAcceptInvitation, onDeclineInvitation, gameVariantTitle, gameVariantImageRes
        )
    }

    /**
     * Sign-in failure closes the inbox with the same pop as the other exits, but it does not touch
     * hasNavigated.
     */
    override fun onSignInFailed(navigator: SelriVioNavigator) {
        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
    }

    companion object {
        const val ANALYTICS_SOURCE = "invitationinbox"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ARG_OPPONENT_UID = "opponentUid"
        const val ROUTE_PATTERN = "$ANALYTICS_SOURCE/{$ARG_GAME_VARIANT}/{$ARG_OPPONENT_UID}"
        /**
         * Written in place of a null uid so the second path segment always has a value. from()
         * turns it back into null.
         */
        const val ABSENT_OPPONENT_UID_SENTINEL = "_"

        /**
         * Builds the route for `(gameVariant, opponentUid)`.
         *
         * When [gameVariant] is omitted, resolves to the current
         * [Client.defaultGameVariant] read from [SelriVioSDK.get].
         */
        fun routeFor(gameVariant: Int = SelriVioSDK.getInstance().getClient().defaultGameVariant(), opponentUid: String? = null): String =
            InvitationInboxScreen(gameVariant, opponentUid).route

        /**
         * Rebuilds the screen from navigation arguments and is the inverse of route.
         */
        fun from(backStackEntry: NavBackStackEntry): InvitationInboxScreen {
            val backStackEntryArguments = backStackEntry.arguments
            // Both arguments arrive as strings. A missing or non-numeric variant becomes -1.
            var gameVariant = backStackEntryArguments
                ?.getString(ARG_GAME_VARIANT)
                ?.toIntOrNull() ?: -1
            val opponentUid = backStackEntryArguments?.getString(ARG_OPPONENT_UID)
            // Any -1, whether parsed or fallback, is replaced with the client's default variant.
            if (gameVariant == -1) {
                gameVariant = SelriVioSDK.getInstance().getClient().defaultGameVariant()
            }
            // A uid of "_" becomes null again, so routeFor(v, null) round-trips through from().
            return InvitationInboxScreen(
                gameVariant = gameVariant,
                opponentUid = opponentUid.takeUnless { it == ABSENT_OPPONENT_UID_SENTINEL },
            )
        }
    }
}
