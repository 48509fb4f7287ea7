/*
 * Shows a past league leaderboard for one game variant and league type id by handing a
 * PastLeagueViewModel to PastLeagueScreenContent, and opens a player profile popup for a tapped
 * row. The route string and the two parsers in the companion map to and from the same
 * "pastleague/{gameVariant}/{leagueTypeId}" shape. An id that LeagueType.valueOf cannot resolve is
 * treated as weekly for the background, the view model and the screen id. The tapped row sits in
 * remembered Compose state: setting it shows the popup, and dismissing or requesting a game clears
 * it.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.screen.league.backgroundDrawableId
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId

/**
 * Past-league browsing screen for weekly or monthly leagues.
 */
data class PastLeagueScreen(
    val gameVariant: Int,
    val leagueTypeId: Int,
) : BaseScreen() {

    override val routePattern: String
        get() = ROUTE_PATTERN
    /**
     * Fills ROUTE_PATTERN's placeholders, so gameVariant 2 and leagueTypeId 1 give
     * "pastleague/2/1", which fromRoute parses back to an equal screen.
     */
    override val route: String
        get() = "pastleague/$gameVariant/$leagueTypeId"
    override val authRequirement: AuthRequirement
        get() = AuthRequirement.Required()
    override val screenBackgroundDrawableId: Int
        get() = backgroundDrawableId(LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY)

    /**
     * Only a resolved MONTHLY id picks the monthly id; weekly, unknown and null all fall to the
     * weekly one.
     */
    override fun screenId(): ScreenId =
        when (LeagueType.valueOf(leagueTypeId)) {
            LeagueType.MONTHLY -> ScreenId.MONTHLY_PAST_LEAGUE
            else -> ScreenId.WEEKLY_PAST_LEAGUE
        }

    override val analyticsSource: String
        get() = ANALYTICS_SOURCE

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        navigator.platform
        val leagueType = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY
        val viewModel: PastLeagueViewModel = viewModel()

        // Keyed on both constructor values, so init runs again only when the variant or league id
        // changes, not on each recomposition.
        LaunchedEffect(gameVariant, leagueTypeId) {
            viewModel.init(gameVariant, leagueType, null, null)
        }

        // A non-null value drives the popup below; remember keeps it across recompositions of this
        // composable.
        var tappedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }

        val onPlayerTap: (LeaderBoardRow) -> Unit = { row -> tappedRow = row }

        PastLeagueScreenContent(
            viewModel = viewModel,
            leagueType = leagueType,
            onPlayerTap = onPlayerTap,
            onNavigateBack = {
                navigator.popBackStackOrExit(ANALYTICS_SOURCE)
            },
        )

        tappedRow?.let { row ->
            PlayerProfilePopup(
                uid = row.uid,
                gameVariant = gameVariant,
                analyticsSource = ANALYTICS_SOURCE,
                profile = row.populateProfile(),
                miniPlayerProfile = MiniPlayerProfile(
                    uid = row.uid,
                    pn = row.pn,
                    pi = row.pi,
                    ai = row.ai,
                    cc = row.cc,
                ),
                callback = object : PlayerProfilePopupCallback {
                    // Clearing the row removes the popup on the next recomposition.
                    override fun onDismiss() { tappedRow = null }
                    override fun onPlayRequest(player: PlayerInfo) {
                        // The chosen player is put in the shared cache before navigating to room
                        // creation with that player's uid.
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(
                            CreateRoomScreen(gameVariant, player.uid, -1, false),
                        )
                        // Cleared after navigating so the popup is not shown again when this
                        // screen is returned to.
                        tappedRow = null
                    }
                },
                leagueType = leagueType,
            )
        }
    }

    companion object {
        const val ROUTE_PATTERN: String = "pastleague/{gameVariant}/{leagueTypeId}"
        const val ARG_GAME_VARIANT: String = "gameVariant"
        const val ARG_LEAGUE_TYPE_ID: String = "leagueTypeId"
        const val ANALYTICS_SOURCE: String = "past_league"

        /**
         * Both arguments are read as strings and parsed to Int; a missing or non-numeric value
         * throws IllegalStateException via error, unlike fromRoute, which returns null.
         */
        fun from(backStackEntry: NavBackStackEntry): PastLeagueScreen {
            val args = backStackEntry.arguments
            val gameVariant = args?.getString(ARG_GAME_VARIANT)?.toIntOrNull()
                ?: error("Missing arg: $ARG_GAME_VARIANT")
            val leagueTypeId = args?.getString(ARG_LEAGUE_TYPE_ID)?.toIntOrNull()
                ?: error("Missing arg: $ARG_LEAGUE_TYPE_ID")
            return PastLeagueScreen(gameVariant, leagueTypeId)
        }

        /**
         * Parses a route of the form `pastleague/{gameVariant}/{leagueTypeId}`;
         * returns null if the route does not match.
         */
        fun fromRoute(route: String): PastLeagueScreen? {
            // For example "pastleague/3/2" gives three parts and a screen (3, 2); "pastleague/3",
            // "pastleague/x/2" or a trailing slash (four parts) return null.
            val parts = route.split("/")
            if (parts.size != 3 || parts[0] != "pastleague") return null
            val gameVariant = parts[1].toIntOrNull() ?: return null
            val leagueTypeId = parts[2].toIntOrNull() ?: return null
            return PastLeagueScreen(gameVariant, leagueTypeId)
        }
    }
}
