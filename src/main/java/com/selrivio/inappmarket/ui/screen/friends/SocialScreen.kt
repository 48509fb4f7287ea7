/*
 * Defines the social hub as a navigation destination whose three constructor values are encoded
 * into, and parsed back from, a `friends/...` route string. `Content` starts the view model on a
 * tab chosen from `defaultTab` and renders `FriendsFlowContent` plus a join-room bottom sheet. It
 * also routes their callbacks to other screens or to view-model calls. Entering a room code stores
 * a `JoinRoomScreen` in state, which `NavigateForResult` picks up; its result may launch an online
 * game. A remembered `AtomicBoolean` is shared by the result handler, the user-missing effect and
 * the invite-close callback, so only one of them acts at a time.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.currentBackStackEntryAsState
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomResult
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Compose social hub with Followers / Following / Recent Players tabs.
 *
 * Route `friends/{defaultTab}/{entryPoint}/{openJoinRoom}`. With
 * `openJoinRoom = true` the join-room bottom sheet opens on arrival.
 * Create Room, Quick Match and the join-room flow navigate through
 * [SelriVioNavigator]; join-room resolution uses `NavigateForResult`.
 */
data class SocialScreen(
    val defaultTab: Int,
    val entryPoint: Int = ENTRY_POINT_CLIENT_APP,
    val openJoinRoom: Boolean = false,
) : BaseScreen() {
    /**
     * Built from the same three values that `from` reads back, so `SocialScreen(3, 1, true)`
     * yields `friends/3/1/true`, and `from` on that entry restores an equal instance.
     */
    override val route: String get() = "friends/$defaultTab/$entryPoint/$openJoinRoom"
    override fun screenId(): ScreenId = ScreenId.SOCIAL_SCREEN
    override val screenBackgroundDrawableId: Int get() = R.drawable.friends_screen_background_react
    override val routePattern: String get() = ROUTE_PATTERN
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    override val authRequirement: AuthRequirement get() = AuthRequirement.Required(true)
    /**
     * When sign-in does not succeed, the screen leaves immediately instead of showing content,
     * tagging the exit with the same analytics source as the other exits.
     */
    override fun onSignInFailed(navigator: SelriVioNavigator) {
        navigator.popBackStackOrExit(ANALYTICS_SOURCE)
    }

    @Composable
    @Suppress("CyclomaticComplexMethod")
    override fun Content(navigator: SelriVioNavigator) {
        // `viewModel()` ties the instance to the current ViewModelStoreOwner, so it survives
        // recomposition and the state held in `vm` persists with it.
        val vm: SocialViewModel = viewModel()
        val context = LocalContext.current
        // Remembered across recompositions. True means one path is already leaving the screen or
        // launching a game. Paths that end without leaving reset it to false.
        val latch = remember { AtomicBoolean(false) }

        // Keyed on `defaultTab`, so `vm.init` runs on first composition and again only if that
        // value changes.
        LaunchedEffect(defaultTab) {
            vm.init(
                when (defaultTab) {
                    DEFAULT_TAB_FOLLOWERS -> SocialTab.Followers
                    DEFAULT_TAB_FOLLOWING -> SocialTab.Following
                    DEFAULT_TAB_RECENT -> SocialTab.RecentPlayers
                    DEFAULT_TAB_LAST_USED -> {
                        // Restore the previously selected tab.
                        SocialViewModel.restoreLastSelectedTab()
                    }
                    else -> SocialTab.Followers
                },
            )
        }

        // Null means no join request is pending. `onJoin` of the bottom sheet sets it, which hands
        // a destination to `NavigateForResult` on the next recomposition.
        var joinRoomScreen by remember { mutableStateOf<JoinRoomScreen?>(null) }
        // `openJoinRoom` only seeds the initial value; later changes come from the sheet
        // callbacks.
        var showJoinRoomSheet by remember { mutableStateOf(openJoinRoom) }

        // Read as state so this block recomposes when the back stack changes. While the entry is
        // null, the result wiring below is skipped.
        val currentBackStackEntry = navigator.navController().currentBackStackEntryAsState().value
        if (currentBackStackEntry != null) {
            navigator.NavigateForResult(
                joinRoomScreen,
                currentBackStackEntry,
                JoinRoomResult::fromBundle,
            ) { result ->
                when (result) {
                    // Releasing the latch lets the user try another room code after a failed join.
                    JoinRoomResult.Failed -> latch.set(false)
                    is JoinRoomResult.Success -> {
                        // `getAndSet` returns the previous value. If another path already holds
                        // the latch, this result is dropped, so no duplicate analytics event or
                        // game launch happens.
                        if (latch.getAndSet(true)) return@NavigateForResult
                        SDKAnalyticsCommon.sendCustomEvent(
                            "SharingRoomJoin",
                            "SharingRoomJoin",
                            "Joined",
                            "Joined",
                        )
                        navigator.platform.startOnlineGame(result)
                        vm.onGameLaunched()
                        // Releases the latch after launching, so the screen can handle a later
                        // join or exit.
                        latch.set(false)
                    }
                }
            }
        }

        val viewState by vm.viewState.collectAsState()

        // Re-runs whenever the collected state changes, so the check below sees each new state
        // once.
        LaunchedEffect(viewState) {
            val s = viewState
            // Leaves the screen when the state reports a missing user, unless another path already
            // holds the latch. The latch stays set afterwards, so a repeated `UserMissing` state
            // pops only once.
            if (!latch.get() && s is SocialViewState.UserMissing) {
                latch.set(true)
                navigator.popBackStackOrExit(ANALYTICS_SOURCE)
            }
        }

        // Create Room and Quick Match pass the view model's current game variant to the new
        // screen. Inviting a searched player caches the player's info before navigating. Its
        // `showAdPlan` flag chooses -1 or `Int.MIN_VALUE` as the third `CreateRoomScreen`
        // argument, where Create Room and confirm-add always pass -1.
        FriendsFlowContent(
            state = viewState,
            viewModel = vm,
            entryPoint = entryPoint,
            onInviteFriends = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "InviteFriendsClosed",
                    "InviteFriends",
                    "Closed",
                    "Closed",
                )
                if (!latch.getAndSet(true)) {
                    // Shares the latch with the `UserMissing` effect, so whichever exit comes
                    // first pops the stack and the other is ignored.
                    navigator.popBackStackOrExit(ANALYTICS_SOURCE)
                }
            },
            onCreateRoomClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "CreateRoomClicked",
                    "CreateRoomClicked",
                    "CreateRoomClicked",
                    "CreateRoomClicked",
                )
                navigator.navigate(
                    CreateRoomScreen(
                        vm.currentGameVariant(),
                        null,
                        -1,
                        false,
                    ),
                )
            },
            onJoinRoomClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "SharingRoomJoin",
                    "SharingRoomJoin",
                    "EnterRoomID",
                    "EnterRoomID",
                )
                showJoinRoomSheet = true
            },
            onSearchClick = { vm.openSearch() },
            onQuickMatchClick = { navigator.navigate(QuickMatchScreen(vm.currentGameVariant())) },
            onSearchClosed = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "SearchNewPlayerClosed",
                    "InviteFriends",
                    "Closed",
                    "Closed",
                )
                vm.closeSearch()
            },
            onInviteSearchedPlayer = { player, showAdPlan ->
                PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                navigator.navigate(
                    CreateRoomScreen(
                        vm.currentGameVariant(),
                        player.uid,
                        if (showAdPlan) -1 else Int.MIN_VALUE,
                        false,
                    ),
                )
            },
            onConfirmAdd = { player ->
                SDKAnalyticsCommon.sendCustomEvent(
                    "InviteNewFriend",
                    "InviteFriends",
                    "Send",
                    "Send",
                )
                vm.dismissSearchPlayerProfile()
                PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                navigator.navigate(
                    CreateRoomScreen(
                        vm.currentGameVariant(),
                        player.uid,
                        -1,
                        false,
                    ),
                )
            },
        )

        // `onJoin` hides the sheet and records a `JoinRoomScreen` for the entered code. That value
        // is what drives the `NavigateForResult` block above. Dismissing only hides the sheet and
        // leaves any pending request untouched.
        JoinRoomBottomSheet(
            visible = showJoinRoomSheet,
            onJoin = { code ->
                SDKAnalyticsCommon.sendCustomEvent(
                    "SharingRoomJoin",
                    "SharingRoomJoin",
                    "JoinClick",
                    "JoinClick",
                )
                showJoinRoomSheet = false
                joinRoomScreen = JoinRoomScreen(code, 9013, vm.currentGameVariant())
            },
            onDismiss = { showJoinRoomSheet = false },
        )
    }

    companion object {
        const val ANALYTICS_SOURCE = "friends"
        /** Route argument keys. */
        const val ARG_DEFAULT_TAB = "defaultTab"
        const val ARG_ENTRY_POINT = "entryPoint"
        const val ARG_OPEN_JOIN_ROOM = "openJoinRoom"

        /** `defaultTab` — open on the Followers tab. */
        const val DEFAULT_TAB_FOLLOWERS = 0

        /** `defaultTab` — open on the Following tab. */
        const val DEFAULT_TAB_FOLLOWING = 1

        /** `defaultTab` — open on the combined Friends tab. */
        const val DEFAULT_TAB_FRIENDS = 2

        /** `defaultTab` — open on the Recent Players tab. */
        const val DEFAULT_TAB_RECENT = 3

        /** `defaultTab` — open on whichever tab was last selected. */
        const val DEFAULT_TAB_LAST_USED = 4

        /** `entryPoint` — from the client app. */
        const val ENTRY_POINT_CLIENT_APP = 0

        /** `entryPoint` — from the profile screen. */
        const val ENTRY_POINT_PROFILE = 1

        /**
         * Placeholder names match the `ARG_` keys that `from` reads. `routeFor` builds a concrete
         * route by making a throwaway instance and reading its `route`.
         */
        const val ROUTE_PATTERN = "friends/{defaultTab}/{entryPoint}/{openJoinRoom}"

        /**
         * Builds a [SocialScreen] from a nav back-stack entry, falling back to the
         * defaults for any argument that is missing or unparseable.
         */
        @Suppress("MagicNumber")
        fun from(backStackEntry: NavBackStackEntry): SocialScreen {
            val args = backStackEntry.arguments
            // Arguments are read as strings and parsed. A missing or non-numeric value such as
            // `"abc"` becomes -1, which is replaced with Followers below.
            val defaultTab = args?.getString(ARG_DEFAULT_TAB)?.toIntOrNull() ?: -1
            val entryPoint = args?.getString(ARG_ENTRY_POINT)?.toIntOrNull() ?: ENTRY_POINT_CLIENT_APP
            // `toBoolean` is true only for `"true"`, ignoring case; any other text or a missing
            // argument yields false.
            val openJoinRoom = args?.getString(ARG_OPEN_JOIN_ROOM)?.toBoolean() ?: false
            // Only the -1 sentinel is mapped here, so an explicit -1 in the route also opens
            // Followers. Other unknown numbers pass through and reach the `else` branch in
            // `Content`.
            return SocialScreen(
                defaultTab = if (defaultTab == -1) DEFAULT_TAB_FOLLOWERS else defaultTab,
                entryPoint = entryPoint,
                openJoinRoom = openJoinRoom,
            )
        }

        /** Convenience route builder. */
        @JvmOverloads
        fun routeFor(
            defaultTab: Int = DEFAULT_TAB_FOLLOWERS,
            entryPoint: Int = ENTRY_POINT_CLIENT_APP,
            openJoinRoom: Boolean = false,
        ): String = SocialScreen(defaultTab, entryPoint, openJoinRoom).route
    }
}
