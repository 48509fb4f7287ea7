/*
 * Defines a leaderboard destination keyed by game variant and leaderboard type, which it writes
 * into its route and which from reads back out of a back-stack entry. Its content starts the view
 * model for those two values, collects its state and leaves the screen once the user is missing.
 * Tapping another player's row opens a profile popup, which either closes itself or caches that
 * player and moves to the create-room screen.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.SelriVioSDK

data class LeaderBoardScreen(
    val gameVariant: Int,
    val leaderboardTypeId: Int
) : BaseScreen() {

    override val authRequirement: AuthRequirement
        get() = AuthRequirement.Required()

    override fun screenId(): ScreenId = ScreenId.LEADERBOARD

    override val analyticsSource: String
        get() = ANALYTICS_SOURCE
    override val routePattern: String
        get() = ROUTE_PATTERN
    override val route: String
        get() = "leaderboard/$gameVariant/$leaderboardTypeId"

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val vm: LeaderBoardViewModel = viewModel()

        // Keyed on both values, so init runs on first composition and again only when either one
        // changes, not on each recomposition.
        LaunchedEffect(gameVariant, leaderboardTypeId) {
            vm.init(gameVariant, leaderboardTypeId)
        }

        val state by vm.viewState.collectAsState()
        // Restarts on every new state; the screen pops only when that state is UserMissing, using
        // the same pop as onBack.
        LaunchedEffect(state) {
            if (state is LeaderBoardViewState.UserMissing) navigator.popBackStackOrExit(ANALYTICS_SOURCE)
        }

        // Only the ALIGN_IT_2 client asks the client callback for a variant title and image; any
        // other client gets a null title and image id 0.
        val (gameTitle, gameImgResId) = if (SelriVioSDK.getInstance().getClient() == Client.ALIGN_IT_2) {
            SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(gameVariant) to
                SelriVioSDK.getInstance().getClientCallback().gameVariantImage(gameVariant)
        } else {
            null to 0
        }

        // Row whose popup is open, or null for none; remember keeps it across recompositions, and
        // clearing it in a callback removes the popup.
        var tappedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }
        LeaderBoardScreenContent(
            model = vm,
            onBack = { navigator.popBackStackOrExit(ANALYTICS_SOURCE) },
            // The signed-in user's own row opens no profile popup
            onPlayerTap = { row -> if (row.uid != SelriVioSDK.getInstance().userId()) tappedRow = row },
            // The variant title is shown after the screen title ("title - variant").
            playerName = gameTitle,
        )

        tappedRow?.let { row ->
            PlayerProfilePopup(
                uid = row.uid,
                gameVariant = gameVariant,
                analyticsSource = ANALYTICS_SOURCE,
                profile = row.populateProfile(),
                miniPlayerProfile = MiniPlayerProfile(row.uid, row.pn, row.pi, row.ai, row.cc),
                callback = object : PlayerProfilePopupCallback {
                    override fun onDismiss() { tappedRow = null }
                    override fun onPlayRequest(player: PlayerInfo) {
                        // The player goes into the shared cache before the create-room screen is
                        // opened; tappedRow is then cleared, closing the popup.
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(CreateRoomScreen(gameVariant, player.uid, -1, false))
                        tappedRow = null
                    }
                }
            )
        }
    }

    companion object {
        const val ANALYTICS_SOURCE = "leaderboard"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ARG_LEADERBOARD_TYPE_ID = "leaderboardTypeId"
        const val ROUTE_PATTERN = "leaderboard/{$ARG_GAME_VARIANT}/{$ARG_LEADERBOARD_TYPE_ID}"

        fun from(backStackEntry: NavBackStackEntry): LeaderBoardScreen {
            val args = backStackEntry.arguments
            // Absent or non-numeric arguments fall back to variant 0 and the lifetime
            // leaderboard's id, so a malformed entry still yields a screen.
            val gv = args?.getString(ARG_GAME_VARIANT)?.toIntOrNull() ?: 0
            val lt = args?.getString(ARG_LEADERBOARD_TYPE_ID)?.toIntOrNull()
                ?: LeaderboardType.LIFETIME_LEADERBOARD.id()
            return LeaderBoardScreen(gameVariant = gv, leaderboardTypeId = lt)
        }
    }
}
