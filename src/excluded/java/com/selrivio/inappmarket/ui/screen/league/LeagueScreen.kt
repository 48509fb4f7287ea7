package com.selrivio.inappmarket.ui.screen.league

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.pastleague.PastLeagueScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * [BaseScreen] for the league leaderboard, weekly or monthly depending on [leagueTypeId]
 * (falling back to [LeagueType.WEEKLY]), shown as [LeagueScreenContent].
 */
data class LeagueScreen(
    val gameVariant: Int,
    val leagueTypeId: Int,
) : BaseScreen() {

    /**
     * Route segments must stay in step with ROUTE_PATTERN and fromRoute, which splits on "/" and
     * expects exactly three parts.
     */
    override val route: String get() = "league/$gameVariant/$leagueTypeId"
    override val routePattern: String get() = ROUTE_PATTERN
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    override val authRequirement: AuthRequirement get() = AuthRequirement.Required()

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val platform = navigator.platform

        // An unknown id falls back to WEEKLY here and in screenBackgroundDrawableId and screenId,
        // so all three agree for the same bad id.
        val leagueType = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY

        val viewModel: LeagueViewModel = viewModel()
        // Kept on the screen instance so onResume and onPause can reach the VM; it stays null
        // until the first composition, and those calls are skipped until then.
        this.viewModel = viewModel

        val selectedVariant by selectedVariantState
        // Keyed on the selected variant, so a variant change from onResume reloads the board
        // without recreating the screen.
        LaunchedEffect(selectedVariant, leagueTypeId) {
            viewModel.init(selectedVariant, leagueType)
        }

        // Non-null while the profile popup is shown; setting it back to null is what closes the
        // popup.
        var tappedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }

        LeagueScreenContent(
            viewModel = viewModel,
            leagueType = leagueType,
            onBack = { navigator.popBackStackOrExit(ANALYTICS_SOURCE) },
            onPlayNow = {
                viewModel.markRefreshOnNextResume()
                platform.onPlayNow(leagueType)
                navigator.navigate(QuickMatchScreen(gameVariant = selectedVariant))
            },
            onPlayerTap = { row -> tappedRow = row },
            onPastResults = {
                SDKAnalyticsCommon.sendCustomEvent(
                    ANALYTICS_PAST_RESULTS_EVENT,
                    "League",
                    ANALYTICS_PAST_RESULTS_EVENT,
                    ANALYTICS_PAST_RESULTS_EVENT,
                )
                navigator.navigate(PastLeagueScreen(
                    gameVariant = selectedVariant,
                    leagueTypeId = leagueTypeId,
                ))
            },
        )

        // Composed after the content so the popup draws above the leaderboard.
        tappedRow?.let { row ->
            PlayerProfilePopup(
                othersId = row.uid,
                gameVariant = selectedVariant,
                source = ANALYTICS_SOURCE,
                prebuilt = row.populateProfile(),
                miniProfile = MiniPlayerProfile(row.uid, row.pn, row.pi, row.ai, row.cc),
                callback = object : PlayerProfilePopupCallback {
                    override fun onDismiss() { tappedRow = null }
                    override fun onPlayRequest(player: PlayerInfo) {
                        // Cached before navigating, so the room screen can look the opponent up by
                        // uid.
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(CreateRoomScreen(
                            gameVariant = selectedVariant,
                            opponentUid = player.uid,
                            tag = -1,
                            quickplay = false,
                        ))
                        // Cleared after navigating so the popup is gone if the user comes back
                        // here.
                        tappedRow = null
                    }
                },
                leagueType = leagueType,
            )
        }
    }

    // Stored so onPause/onResume can call back into the VM without re-resolving it.
    private var viewModel: LeagueViewModel? = null

    /**
     * Starts at the route's variant but may later hold a different one picked elsewhere;
     * navigation and the popup use this value, not gameVariant.
     */
    private val selectedVariantState = mutableStateOf(gameVariant)

    override fun onResume() {
        // Switch to the variant selected elsewhere while this screen was away, else just refresh.
        val fresh = SelriVioSDK.getInstance().getClientCallback().selectedGameVariant()
        // Only a real change triggers a variant reload; an equal value just refreshes through
        // onForeground.
        if (fresh != selectedVariantState.value) {
            selectedVariantState.value = fresh
            viewModel?.onGameVariantChanged(fresh)
        } else {
            viewModel?.onForeground()
        }
    }

    override fun onPause() {
        viewModel?.onBackground()
    }

    override val screenBackgroundDrawableId: Int
        get() {
            val lt = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY
            return lt.backgroundDrawableId()
        }

    override fun screenId(): ScreenId {
        val lt = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY
        // Anything other than MONTHLY, including an unknown id, reports as the weekly screen.
        return if (lt == LeagueType.MONTHLY) ScreenId.MONTHLY_LEAGUE else ScreenId.WEEKLY_LEAGUE
    }

    companion object {
        const val ROUTE_PATTERN = "league/{gameVariant}/{leagueTypeId}"
        const val ANALYTICS_SOURCE = "league"
        private const val ANALYTICS_PAST_RESULTS_EVENT = "LeaguePastResultsClick"
        const val ARG_GAME_VARIANT: String = "gameVariant"
        const val ARG_LEAGUE_TYPE_ID: String = "leagueTypeId"

        /**
         * Returns null for a wrong segment count, another prefix, or a non-numeric id; an unknown
         * league id still parses and falls back to WEEKLY later. Example: "league/3/1" gives
         * variant 3, league id 1.
         */
        fun fromRoute(route: String): LeagueScreen? {
            val segments = route.split("/")
            if (segments.size != 3 || segments[0] != ANALYTICS_SOURCE) return null
            val gameVariant = segments[1].toIntOrNull() ?: return null
            val leagueTypeId = segments[2].toIntOrNull() ?: return null
            return LeagueScreen(gameVariant = gameVariant, leagueTypeId = leagueTypeId)
        }

        /**
         * Throws, rather than returning null, when an argument is missing or not an integer;
         * arguments are read as strings and then parsed.
         */
        fun from(backStackEntry: NavBackStackEntry): LeagueScreen {
            // A missing bundle is reported as a missing game variant.
            val args = backStackEntry.arguments ?: error("Missing arg: $ARG_GAME_VARIANT")
            val gameVariant = args.getString(ARG_GAME_VARIANT)?.toIntOrNull()
                ?: error("Missing arg: $ARG_GAME_VARIANT")
            val leagueTypeId = args.getString(ARG_LEAGUE_TYPE_ID)?.toIntOrNull()
                ?: error("Missing arg: $ARG_LEAGUE_TYPE_ID")
            return LeagueScreen(gameVariant = gameVariant, leagueTypeId = leagueTypeId)
        }
    }
}
