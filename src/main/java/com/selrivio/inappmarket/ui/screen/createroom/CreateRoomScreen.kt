/*
 * Defines the create-room navigation destination: it turns its four parameters into a
 * slash-separated route, reads them back from a back-stack entry, and renders the room UI. Content
 * starts the view model with the parameters and watches its view state. On a terminal state (game
 * start, failure with or without a toast, missing user) it leaves the screen exactly once, using
 * an AtomicBoolean that the close handler also checks. routeFor and from are inverse paths through
 * the same route format, where "_" means no opponent.
 */
package com.selrivio.inappmarket.ui.screen.createroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.friends.CreateRoomResult
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

/**
 * `createroom/{gameVariant}/{opponentUid}/{firstTurn}/{isRematch}`.
 *
 * The opponent on the wire is an opponent **uid**; when there is none, the route carries
 * `_`, the [ABSENT_OPPONENT_SENTINEL].
 */
data class CreateRoomScreen(
    val gameVariant: Int,
    val opponentUid: String?,
    val firstTurn: Int,
    val isRematch: Boolean,
) : BaseScreen() {
    /**
     * A new Required instance is returned on each read; when sign-in fails, onSignInFailed simply
     * leaves the screen.
     */
    override val authRequirement: AuthRequirement
        get() = AuthRequirement.Required()

    override fun screenId() = ScreenId.CREATE_ROOM
    override val analyticsSource: String
        get() = ANALYTICS_SOURCE
    /**
     * For example, gameVariant 2 with no opponent, firstTurn -1 and isRematch false gives
     * "createroom/2/_/-1/false"; with opponent "abc", firstTurn 1 and isRematch true it gives
     * "createroom/2/abc/1/true".
     */
    override val route: String
        get() = "$ANALYTICS_SOURCE/$gameVariant/${opponentUid ?: ABSENT_OPPONENT_SENTINEL}/$firstTurn/$isRematch"
    override val routePattern: String
        get() = ROUTE_PATTERN
    override val screenBackgroundDrawableId: Int
        get() = 3

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val vm = viewModel<CreateRoomViewModel>()
        // Set once the screen has reacted to a terminal state or was closed, so it only leaves once.
        val latch = remember { AtomicBoolean(false) }
        // Keyed on all four arguments, so init runs again only when the screen arguments change,
        // not on every recomposition.
        LaunchedEffect(gameVariant, opponentUid, firstTurn, isRematch) {
            vm.init(gameVariant, opponentUid, firstTurn, isRematch)
        }
        val viewState by vm.viewState.collectAsState()
        // These strings are resolved during composition because stringResource is composable and
        // cannot be called inside the effect coroutine below.
        val invitationDeclined = stringResource(R.string.sdk_invitation_declined)
        val invitationExpired = stringResource(R.string.sdk_invitation_expired)
        val oldAppSuffix = stringResource(R.string.opponent_sdk_version_not_supported_prefix)
        // The effect restarts for each new viewState; the latch check means that once one terminal
        // state has been handled, later states cannot start a second exit.
        LaunchedEffect(viewState) {
            if (!latch.get()) {
                when (val currentState = viewState) {
                    is CreateRoomViewState.StartGame -> {
                        // The latch is set before the caching and the optional delay, so any state
                        // emitted while this branch is still running is ignored.
                        latch.set(true)
                        val room = currentState.room
                        // The room is cached, and the joiner's info stored if present, before the
                        // online game is started.
                        navigator.platform.cacheMatchRoom(room)
                        room.joinerPlayerInfo?.let { PlayWithFriendsCache.getInstance().addPlayerInfo(it) }
                        // The delay applies only when delayMs is positive; zero or a negative
                        // value starts the game immediately.
                        if (currentState.delayMs > 0) delay(currentState.delayMs)
                        navigator.platform.startOnlineGame(
                            CreateRoomResult.Success(
                                room.roomId!!,
                                null,
                                room.joinerPlayerInfo?.uid,
                            ),
                        )
                        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                    }
                    is CreateRoomViewState.FailedWithToast -> {
                        latch.set(true)
                        // Maps each toast kind to its text; for OpponentOldApp the opponent name
                        // comes first, followed by a space and the localized suffix.
                        val text = when (val toast = currentState.toast) {
                            is FailedToast.InvitationDeclined -> invitationDeclined
                            is FailedToast.InvitationExpired -> invitationExpired
                            is FailedToast.OpponentOldApp -> "${toast.opponentName} $oldAppSuffix"
                        }
                        navigator.platform.showToastMessage(text, true)
                        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                    }
                    is CreateRoomViewState.Failed,
                    is CreateRoomViewState.UserMissing -> {
                        latch.set(true)
                        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                    }
                    else -> Unit
                }
            }
        }
        // Keyed on vm, latch and navigator, so the same lambda instance reaches the content until
        // one of them changes.
        val onClose = remember(vm, latch, navigator) {
            {
                SDKAnalyticsCommon.sendCustomEvent(
                    "RoomClosed",
                    "InviteFriends",
                    "RoomClosed",
                    "RoomClosed",
                )
                // Matchmaking is stopped on every close. getAndSet checks and sets the flag in one
                // atomic step, so the pop happens at most once, whether close or a terminal state
                // comes first.
                vm.stopMatchmaking()
                if (!latch.getAndSet(true)) {
                    navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                }
                // The explicit Unit makes the lambda's type () -> Unit.
                Unit
            }
        }
        // The bound method references are remembered per platform instance, so recomposition does
        // not create new callbacks.
        val onShareWhatsApp = remember(navigator.platform) {
            navigator.platform::shareOnWhatsApp
        }
        val onShareOther = remember(navigator.platform) {
            navigator.platform::shareOnOtherChannels
        }
        CreateRoomScreenContent(
            vm,
            onClose,
            onShareWhatsApp,
            onShareOther,
        )
    }

    override fun onSignInFailed(navigator: SelriVioNavigator) {
        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
    }

    companion object {
        const val ANALYTICS_SOURCE = "createroom"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ARG_OPPONENT_UID = "opponentUid"
        const val ARG_FIRST_TURN = "firstTurn"
        const val ARG_IS_REMATCH = "isRematch"
        /**
         * The placeholder names are the same ARG_ keys that from reads back out of the back-stack
         * arguments.
         */
        const val ROUTE_PATTERN = "$ANALYTICS_SOURCE/{$ARG_GAME_VARIANT}/{$ARG_OPPONENT_UID}/{$ARG_FIRST_TURN}/{$ARG_IS_REMATCH}"

        /** Route segment used when no opponent is supplied. */
        const val ABSENT_OPPONENT_SENTINEL = "_"

        const val FIRST_TURN_ASK = Int.MIN_VALUE

        /**
         * @param gameVariant Written on the wire as `gameVariant`.
         * @param opponentUid Written on the wire as `opponentUid`; `null` becomes
         *                    [ABSENT_OPPONENT_SENTINEL].
         * @param firstTurn   Written on the wire as `firstTurn`.
         * @param isRematch   Written on the wire as `isRematch`.
         */
        fun routeFor(
            gameVariant: Int,
            opponentUid: String? = null,
            firstTurn: Int = -1,
            isRematch: Boolean = false,
        ): String {
            // The route is built through a throwaway instance, so the route format is defined only
            // in the route property.
            return CreateRoomScreen(gameVariant, opponentUid, firstTurn, isRematch).route
        }

        fun from(backStackEntry: NavBackStackEntry): CreateRoomScreen {
            val arguments = backStackEntry.arguments
            // Every argument is read as a string and parsed here, so a missing or malformed
            // segment falls back to a default instead of failing.
            val opponentUid = arguments?.getString(ARG_OPPONENT_UID)
            // A missing or non-numeric value falls back to the client's default variant.
            val gameVariant = arguments?.getString(ARG_GAME_VARIANT)
                ?.toIntOrNull()
                ?: SelriVioSDK.getInstance().getClient().defaultGameVariant()
            // Sentinel decoding (kept consistent with the builder):
            //   - route segment missing / `_` -> null
            //   - opponentUid present          -> non-null
            val resolvedOpponent = opponentUid?.takeUnless { it == ABSENT_OPPONENT_SENTINEL }
            // A missing or non-numeric value falls back to -1.
            val firstTurn = arguments?.getString(ARG_FIRST_TURN)?.toIntOrNull() ?: -1
            // toBooleanStrictOrNull accepts only exactly "true" or "false"; any other text, such
            // as "True" or "1", becomes false.
            val isRematch = arguments?.getString(ARG_IS_REMATCH)?.toBooleanStrictOrNull() ?: false
            return CreateRoomScreen(gameVariant, resolvedOpponent, firstTurn, isRematch)
        }
    }
}
