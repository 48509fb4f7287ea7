/*
 * Runs a quick-match destination: the screen starts matchmaking for one game variant through a
 * view model, watches its view state, and turns the first final state into a single result that
 * either starts an online game or only closes the screen. A remembered AtomicBoolean latch is
 * shared by the state effect and the cancel path, so whichever finishes first (matched room,
 * missing user, failure or user cancel) sends the only result. QuickMatchScreenContent collects
 * the same state and shows the waiting room only while connecting. The companion object converts
 * between routes and screens, using the client's default variant when the argument is missing or
 * -1.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import com.selrivio.SelriVioSDK
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen

/**
 * Destination that runs online quick matchmaking and reports the result.
 *
 * @property gameVariant game variant to find a match for.
 */
data class QuickMatchScreen(val gameVariant: Int) : BaseScreen() {
    override val routePattern: String get() = ROUTE_PATTERN
    /**
     * The variant fills the {gameVariant} placeholder of ROUTE_PATTERN, so variant 3 gives
     * "quickmatch/3", which from() parses back to 3.
     */
    override val route: String get() = "quickmatch/$gameVariant"
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    override val authRequirement: AuthRequirement get() = AuthRequirement.Required()

    /**
     * Renders the matchmaking UI and reacts to matchmaking state changes.
     *
     * @param navigator navigator used to leave the screen and start the game.
     */
    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val vm: QuickMatchViewModel = viewModel()
        val context = LocalContext.current
        // The local context must be an Activity, since it is cast here and handed to vm.init.
        val activity = context as Activity
        // When the client hides the variant card, takeIf yields null, so no callback is queried:
        // the title stays null and the image falls back to 0.
        val isGameVariantCardVisible = SelriVioSDK.getInstance().getClient().showGameVariant()
        val gameVariantTitle = isGameVariantCardVisible.takeIf { it }
            ?.let { SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(gameVariant) }
        val gameVariantImage = isGameVariantCardVisible.takeIf { it }
            ?.let { SelriVioSDK.getInstance().getClientCallback().gameVariantImage(gameVariant) } ?: 0
        // Remembered so it survives recomposition; once true, no further result may be dispatched
        // for this screen instance.
        val latch = remember { AtomicBoolean(false) }

        // Keyed on Unit, this runs once per entry into composition, clearing the current match
        // room before matchmaking starts for this variant.
        LaunchedEffect(Unit) {
            MultiPlayerDataCache.getInstance().setCurrentMatchRoom(context, null)
            vm.init(activity, gameVariant)
        }

        val viewState by vm.viewState.collectAsState()
        // Each new viewState cancels the previous run and starts again; the latch check makes
        // every state after a dispatched result a no-op.
        LaunchedEffect(viewState) {
            if (latch.get()) return@LaunchedEffect
            when (val viewState = viewState) {
                is QuickMatchViewState.Connecting -> {
                    // A Connecting state without a room is still in progress, so the effect
                    // returns and the latch stays unset.
                    val matchedRoom = viewState.matchedRoom ?: return@LaunchedEffect
                    // Set before the delay so a back press during the pause does not also dispatch
                    // Failed.
                    latch.set(true)
                    navigator.platform.cacheMatchRoom(matchedRoom)
                    val userId = SelriVioSDK.getInstance().userId() ?: ""
                    // The user owns the room when the owner uid equals their id; the opponent is
                    // then the joiner, which may be null, and otherwise the owner.
                    val isMeOwner = matchedRoom.ownerPlayerInfo.uid == userId
                    val opponentUid = if (isMeOwner) {
                        matchedRoom.joinerPlayerInfo?.uid
                    } else {
                        matchedRoom.ownerPlayerInfo.uid
                    }
                    // NonCancellable keeps the 1,500 ms pause and the dispatch running even if a
                    // new state restarts this effect, so the pending Success result is not lost.
                    withContext(NonCancellable) {
                        delay(MATCH_READY_FINISH_DELAY_MS)
                        dispatchResult(
                            navigator,
                            QuickMatchResult.Success(
                                roomId = matchedRoom.roomId!!,
                                gameVariant = gameVariant,
                                opponentUid = opponentUid,
                                isRoomOwner = isMeOwner
                            )
                        )
                    }
                }

                is QuickMatchViewState.UserMissing -> {
                    // A missing user ends with Failed, with no toast or analytics event.
                    latch.set(true)
                    dispatchResult(navigator, QuickMatchResult.Failed)
                }

                is QuickMatchViewState.Failed -> {
                    latch.set(true)
                    // Only the NoPlayers cause sends the analytics event and shows the
                    // not-enough-players toast; every cause then leaves with Failed.
                    if (viewState.cause is FailCause.NoPlayers) {
                        SDKAnalyticsCommon.sendCustomEvent(
                            "QuickMatchNoPlayers",
                            "OnlineQuickMatch",
                            "NoPlayers",
                            "NoPlayers"
                        )
                        navigator.platform.showToastMessage(
                            context.getString(R.string.sdk_not_enough_players), true
                        )
                    }
                    dispatchResult(navigator, QuickMatchResult.Failed)
                }

                else -> Unit
            }
        }

        // Matchmaking is stopped on every cancel, even after a result went out; only the dispatch
        // is guarded by the latch.
        val handleCancel: () -> Unit = handleCancel@{
            SDKAnalyticsCommon.sendCustomEvent("ConnectingClosed", "InvitationInbox", "Closed", "Closed")
            vm.stopMatchmaking()
            // Only the first result is dispatched; the latch keeps the state effect from sending another.
            if (latch.getAndSet(true)) return@handleCancel
            dispatchResult(navigator, QuickMatchResult.Failed)
        }
        // A system back press logs its own event, then takes the same path as the on-screen back
        // button.
        BackHandler(enabled = true) {
            SDKAnalyticsCommon.sendCustomEvent(
                "QuickMatchBackpressed",
                "OnlineQuickMatch",
                "BackPressed",
                "BackPressed"
            )
            handleCancel()
        }

        // Logs a destroy event whenever the screen leaves composition, whatever result led there.
        DisposableEffect(Unit) {
            onDispose {
                SDKAnalyticsCommon.sendCustomEvent(
                    "QuickMatchDestroyed",
                    "OnlineQuickMatch",
                    "Destroyed",
                    "Destroyed"
                )
            }
        }

        // The content receives the same handleCancel as the back handler, so both cancel routes
        // share one latch.
        QuickMatchScreenContent(
            viewModel = vm,
            onCancel = handleCancel,
            gameVariantTitle = gameVariantTitle,
            gameVariantImage = gameVariantImage
        )
    }

    /**
     * Starts the online game on success, then leaves the screen.
     *
     * @param navigator navigator used to leave the screen.
     * @param result outcome of the matchmaking.
     */
    private fun dispatchResult(navigator: SelriVioNavigator, result: QuickMatchResult) {
        // Only Success starts a game; both outcomes then pop the "quickmatch" entry or exit.
        if (result is QuickMatchResult.Success) {
            navigator.platform.startOnlineGame(result)
        }
        navigator.popBackStackOrExit("quickmatch")
    }

    /**
     * Leaves the screen with a failed result when sign-in fails.
     *
     * @param navigator navigator used to leave the screen.
     */
    override fun onSignInFailed(navigator: SelriVioNavigator) {
        // Sign-in failure reuses the Failed path, closing the screen without starting a game.
        dispatchResult(navigator, QuickMatchResult.Failed)
    }

    override fun screenId(): ScreenId = ScreenId.ONLINE_QUICK_GAME

    companion object {
        const val ROUTE_PATTERN = "quickmatch/{gameVariant}"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ANALYTICS_SOURCE = "quickmatch"

        /** Delay before finishing once a match room is ready. */
        const val MATCH_READY_FINISH_DELAY_MS = 1_500L

        /**
         * Builds the screen from the navigation arguments.
         *
         * @param backStackEntry entry holding the route arguments.
         * @return the screen, using the default game variant when none or -1 is given.
         */
        fun from(backStackEntry: NavBackStackEntry): QuickMatchScreen {
            // A missing argument, a non-numeric one such as "abc", and "-1" all become -1 and are
            // replaced by the client's default variant.
            val gameVariant = backStackEntry.arguments?.getString(ARG_GAME_VARIANT)?.toIntOrNull() ?: -1
            return QuickMatchScreen(
                if (gameVariant == -1) SelriVioSDK.getInstance().getClient().defaultGameVariant() else gameVariant
            )
        }

        /**
         * Builds the route for a game variant.
         *
         * @param gameVariant game variant; defaults to the client's default variant.
         * @return the route.
         */
        fun routeFor(gameVariant: Int = SelriVioSDK.getInstance().getClient().defaultGameVariant()): String =
            QuickMatchScreen(gameVariant).route
    }
}

/**
 * Draws the matchmaking UI from the view model's state alone; cancel handling is passed in by the
 * caller.
 */
@Composable
fun QuickMatchScreenContent(
    viewModel: QuickMatchViewModel,
    onCancel: () -> Unit,
    gameVariantTitle: String? = null,
    gameVariantImage: Int = 0,
) {
    // Collects the view state separately from Content, so both read the same flow.
    val state by viewModel.viewState.collectAsState()
    Box(modifier = Modifier.fillMaxSize()) {
        // Loading, UserMissing and Failed render nothing here
        if (state is QuickMatchViewState.Connecting) {
            // The explicit cast is needed because state is a delegated property, which Kotlin
            // cannot smart-cast.
            val connecting = state as QuickMatchViewState.Connecting

            // AutoPick shows the generic auto-pick text; a named opponent shows the player's own
            // name.
            val opponentNameText = when (val label = connecting.opponentLabel) {
                is OpponentLabel.AutoPick   -> stringResource(R.string.sdk_auto_pick)
                is OpponentLabel.PlayerName -> label.name
            }

            // Each opponent status maps to one localized status string.
            val opponentStatusText = when (connecting.opponentStatus) {
                OpponentStatus.Waiting    -> stringResource(R.string.sdk_waiting)
                OpponentStatus.Searching  -> stringResource(R.string.sdk_searching)
                OpponentStatus.Connecting -> stringResource(R.string.sdk_connecting_text)
            }

            // Width is the display width in pixels; the status text is passed as opponentId, and
            // no share card is shown.
            WaitingRoomScreen(
                title = stringResource(R.string.sdk_online_mode),
                onBackClick = onCancel,
                subtitle = gameVariantTitle,
                widthPx = LocalContext.current.resources.displayMetrics.widthPixels,
                localPlayerInfo = connecting.playerInfo,
                currentUserLabel = connecting.playerName,
                opponentSlot = OpponentSlot.SlotMachine(connecting.matchedAvatarUrl),
                opponentLabel = opponentNameText,
                opponentId = opponentStatusText,
                shareCardState = null,
            )
        }
    }
}
