/*
 * Defines a navigation screen that joins a room from a route carrying a room id, a request code
 * and a game variant, and reports a JoinRoomResult back to its caller. The route getter and
 * routeFor build the route, and from parses it back, writing an absent id as a placeholder
 * segment. Content starts the join once, watches the view model's state, and lets only the first
 * of StartGame, Failed or a back press send a result, using a shared AtomicBoolean. dispatchResult
 * pops the back stack with the result when an earlier entry exists, and otherwise finishes the
 * platform host. JoinRoomScreenContent shows a spinner while loading and the waiting room while
 * joining.
 */
package com.selrivio.inappmarket.ui.screen.joinroom

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

data class JoinRoomScreen(
    val roomId: String?,
    val requestCode: Int,
    val gameVariant: Int
) : BaseScreen() {

    override val routePattern = ROUTE_PATTERN

    override val route: String
        get() {
            // Null and empty ids both become the placeholder, so the route always has four
            // segments. Other ids are URI-encoded so a slash cannot add a segment; roomId "a/b",
            // requestCode 9013 and gameVariant 2 give "joinroom/a%2Fb/9013/2".
            val safeId = roomId
                ?.takeIf { it.isNotEmpty() }
                ?.let { Uri.encode(it) }
                ?: ABSENT_ROOM_ID_SENTINEL
            return "$ANALYTICS_SOURCE/$safeId/$requestCode/$gameVariant"
        }

    override val analyticsSource: String = ANALYTICS_SOURCE

    override fun screenId(): ScreenId = ScreenId.JOIN_ROOM

    override val authRequirement: AuthRequirement = AuthRequirement.Required()

    override fun onSignInFailed(navigator: SelriVioNavigator) {
        // A sign-in failure reports Failed through the same pop-or-finish path as a failed join.
        dispatchResult(navigator, JoinRoomResult.Failed)
    }

    override val screenBackgroundDrawableId: Int = -1

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val viewModel: JoinRoomViewModel = viewModel(owner)
        // remember keeps one flag across recompositions, shared by the state effect and the back
        // handler.
        val terminalReachedLatch = remember { AtomicBoolean(false) }
        val state by viewModel.viewState.collectAsState()

        // Initialise the view model and start the join once per navigation.
        LaunchedEffect(roomId, requestCode, gameVariant) {
            // init runs before either join call, and the whole effect restarts if any of its three
            // keys changes.
            viewModel.init()
            if (roomId != null) {
                // Request code 9013 selects the shared-room join, which takes no game variant. Any
                // other code joins as an invitation with gameVariant.
                if (requestCode == 9013) {
                    viewModel.joinSharedRoom(roomId)
                } else {
                    viewModel.joinInvitationRoom(roomId, gameVariant)
                }
            } else if (requestCode == 9013) {
                SDKAnalyticsCommon.sendCustomEvent(
                    "SharingRoomJoin",
                    "SharingRoomJoin",
                    "EnterRoomID",
                    "EnterRoomID"
                )
                // Removing this screen before opening SocialScreen means back does not return to a
                // join attempt that has no room id, and the pop leaves SocialScreen in place.
                navigator.navController().popBackStack(routePattern, inclusive = true)
                navigator.navigate(SocialScreen(0, 0, true))
            } else {
                // With no room id and any other request code, the host is finished directly,
                // without checking the back stack or the latch.
                navigator.platform.finishWithResult(JoinRoomResult.Failed)
            }
        }

        // While loading, the screen background stays transparent.
        val transparentOverlay = state is JoinRoomViewState.Loading
        LaunchedEffect(transparentOverlay) {
            // This reruns only when the loading flag flips, not on every state change.
            navigator.platform.setScreenBackground(if (transparentOverlay) -1 else 3)
        }

        // This is resolved during composition because stringResource is composable and cannot be
        // called inside the effect.
        val failedMsg = stringResource(R.string.sdk_room_not_available)
        LaunchedEffect(state) {
            // The effect reruns for each new state, so this check stops a later state, or a back
            // press already handled, from sending a second result.
            if (terminalReachedLatch.get()) return@LaunchedEffect
            when (val s = state) {
                is JoinRoomViewState.StartGame -> {
                    terminalReachedLatch.set(true)
                    val room = s.room
                    // The room is cached on the platform before the result is sent. requireNonNull
                    // throws if room.roomId is null, while opponentUid stays null when
                    // ownerPlayerInfo is null.
                    navigator.platform.cacheMatchRoom(room)
                    val result = JoinRoomResult.Success(
                        roomId = Objects.requireNonNull(room.roomId),
                        gameVariant = room.opponentGameVariant,
                        opponentUid = room.ownerPlayerInfo?.uid,
                    )
                    dispatchResult(navigator, result)
                }
                is JoinRoomViewState.Failed -> {
                    terminalReachedLatch.set(true)
                    navigator.platform.showToastMessage(failedMsg, true)
                    dispatchResult(navigator, JoinRoomResult.Failed)
                }
                else -> Unit
            }
        }

        JoinRoomScreenContent(
            viewModel,
            onBack = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ConnectingClosed",
                    "InvitationInbox",
                    "Closed",
                    "Closed",
                )
                viewModel.stopMatchmaking()
                if (!terminalReachedLatch.getAndSet(true)) {
                    // getAndSet tests and marks in one step, so a back press after StartGame or
                    // Failed still stops matchmaking but sends no second result.
                    dispatchResult(navigator, JoinRoomResult.Failed)
                }
            },
        )
    }

    private fun dispatchResult(navigator: SelriVioNavigator, result: JoinRoomResult) {
        // When this screen is the only entry, for example when the host opened it directly, the
        // result leaves through finishWithResult instead.
        if (navigator.hasPreviousBackStackEntry()) {
            navigator.popBackStackWithResult(result)
        } else {
            navigator.platform.finishWithResult(result)
        }
    }

    companion object {
        const val ARG_ROOM_ID = "roomId"
        const val ARG_REQUEST_CODE = "requestCode"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ABSENT_ROOM_ID_SENTINEL = "_"
        const val ANALYTICS_SOURCE = "joinroom"
        const val ROUTE_PATTERN = "$ANALYTICS_SOURCE/{$ARG_ROOM_ID}/{$ARG_REQUEST_CODE}/{$ARG_GAME_VARIANT}"

        /**
         * Builds a throwaway screen so that the route format stays defined only in the route
         * getter. It defaults to no room and the client's default variant.
         */
        fun routeFor(
            requestCode: Int,
            roomId: String? = null,
            gameVariant: Int = SelriVioSDK.getInstance().getClient().defaultGameVariant(),
        ): String = JoinRoomScreen(roomId, requestCode, gameVariant).route

        fun from(backStackEntry: NavBackStackEntry): JoinRoomScreen {
            val args = backStackEntry.arguments
            // Uri.decode reverses the encoding done in route, and the placeholder check below then
            // turns "_" back into a null id.
            val roomId = args?.getString(ARG_ROOM_ID)
                ?.let { Uri.decode(it) }
            // Missing or non-numeric segments become -1, and a -1 variant is replaced by the
            // client default. So "joinroom/_/x/y" yields a null id, request code -1 and the
            // default variant, and Content then finishes with Failed.
            val requestCode = args?.getString(ARG_REQUEST_CODE)?.toIntOrNull() ?: -1
            val gameVariant = args?.getString(ARG_GAME_VARIANT)?.toIntOrNull() ?: -1
            return JoinRoomScreen(
                roomId = roomId?.takeUnless { it == ABSENT_ROOM_ID_SENTINEL },
                requestCode = requestCode,
                gameVariant = if (gameVariant != -1) gameVariant else SelriVioSDK.getInstance().getClient().defaultGameVariant(),
            )
        }
    }
}

@Composable
private fun JoinRoomLoadingContent() {
    val indicatorColor = ComposeThemeHelper.color(26)
    // Fills the whole screen with a translucent dark layer and centres the spinner on it.
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0xB3000000)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = indicatorColor)
    }
}

@Composable
fun JoinRoomScreenContent(model: JoinRoomViewModel, onBack: () -> Unit) {
    val state by model.viewState.collectAsState()
    Box(modifier = Modifier.fillMaxSize()) {
        // Only Loading and Joining draw anything. StartGame and Failed render nothing here because
        // Content's effect dispatches their results.
        when (val s = state) {
            is JoinRoomViewState.Loading -> JoinRoomLoadingContent()

            is JoinRoomViewState.Joining -> {
                // When the client hides game variants, the subtitle is null.
                val showVariant = SelriVioSDK.getInstance().getClient().showGameVariant()
                // The opponent avatar comes from the Joining state. No opponent id or share card
                // is passed, and the width is the display's full pixel width.
                WaitingRoomScreen(
                    title = stringResource(R.string.sdk_play_with_friends),
                    onBackClick = onBack,
                    subtitle =
                        if (showVariant) {
                            SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(s.gameVariant)
                        } else {
                            null
                        },
                    widthPx = LocalContext.current.resources.displayMetrics.widthPixels,
                    localPlayerInfo = s.selfPlayerInfo,
                    currentUserLabel = s.selfPlayerName,
                    opponentSlot = OpponentSlot.RealAvatar(s.opponentPlayerInfo),
                    opponentLabel = s.opponentPlayerName,
                    opponentId = null,
                    shareCardState = null,
                )
            }

            is JoinRoomViewState.StartGame -> {}
            is JoinRoomViewState.Failed -> {}
        }
    }
}
