/*
 * Renders the friends hub from a SocialViewState and forwards taps either to SocialViewModel or to
 * the caller's callbacks. FriendsFlowContent switches on the state. It shows a spinner while
 * loading or with no user, shows the header, the room buttons and the tabs once loaded, and shows
 * SearchContent while searching. The selected tab comes from the state, but each tab's rows come
 * from a separate per-tab flow on the view model that is collected here. Header, TabContent and
 * SearchContent hold no state of their own and only report taps upward.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.R
import com.selrivio.sdk.entity.PlayerInfo

/**
 * The "play with friends" hub: header with the player and the room actions (quick match, create a
 * room, join by code, search), the Followers / Following / Recent tabs with their player rows, and
 * the player search with its invite confirmation.
 *
 * @param onInviteSearchedPlayer challenge a player; the flag asks for the first-turn popup
 *   (false) or a random first turn (true).
 */
@Composable
fun FriendsFlowContent(
    state: SocialViewState,
    viewModel: SocialViewModel,
    entryPoint: Int,
    onInviteFriends: () -> Unit,
    onCreateRoomClick: () -> Unit,
    onJoinRoomClick: () -> Unit,
    onSearchClick: () -> Unit,
    onQuickMatchClick: () -> Unit,
    onSearchClosed: () -> Unit,
    onInviteSearchedPlayer: (PlayerInfo, Boolean) -> Unit,
    onConfirmAdd: (PlayerInfo) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // UserMissing shows the same spinner as Loading, so this screen shows no separate message
        // when there is no user.
        when (state) {
            is SocialViewState.Loading, is SocialViewState.UserMissing ->
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))

            is SocialViewState.Loaded -> Column(modifier = Modifier.fillMaxSize()) {
                Header(state.selfPlayerName, onInviteFriends)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The three room buttons share the row width equally through weight(1f).
                    OutlinedButton(onClick = onQuickMatchClick, modifier = Modifier.weight(1f)) {
                        Text(stringResource(R.string.sdk_online_mode))
                    }
                    OutlinedButton(onClick = onCreateRoomClick, modifier = Modifier.weight(1f)) {
                        Text(stringResource(R.string.sdk_create_room))
                    }
                    OutlinedButton(onClick = onJoinRoomClick, modifier = Modifier.weight(1f)) {
                        Text(stringResource(R.string.sdk_join_room_button))
                    }
                }
                TextButton(onClick = onSearchClick, modifier = Modifier.padding(horizontal = 12.dp)) {
                    Text(stringResource(R.string.sdk_search_players))
                }
                // The tabs appear in the declaration order of SocialTab, and the selected index is
                // looked up in the same list, so reordering the enum moves both together.
                val tabs = SocialTab.entries
                TabRow(selectedTabIndex = tabs.indexOf(state.selectedTab)) {
                    tabs.forEach { tab ->
                        Tab(
                            selected = tab == state.selectedTab,
                            onClick = { viewModel.selectTab(tab) },
                            text = {
                                Text(
                                    when (tab) {
                                        SocialTab.Followers -> stringResource(R.string.sdk_followers)
                                        // Only the Following label carries a count, and it is
                                        // taken from the state rather than from the tab's loaded
                                        // rows.
                                        SocialTab.Following -> "${stringResource(R.string.sdk_following)} (${state.followingCount})"
                                        SocialTab.RecentPlayers -> stringResource(R.string.sdk_recent_players)
                                    },
                                )
                            },
                        )
                    }
                }
                // The flow is chosen from the selected tab and then collected. When the tab
                // changes, the next recomposition collects a different tab's flow. collectAsState
                // without an initial value starts from the StateFlow's current value.
                val tabState by when (state.selectedTab) {
                    SocialTab.Followers -> viewModel.followersTab
                    SocialTab.Following -> viewModel.followingTab
                    SocialTab.RecentPlayers -> viewModel.recentTab
                }.collectAsState()
                // Rows in the Recent tab invite with a random first turn (true), while Followers
                // and Following pass false, which asks for the first-turn popup. Load more pages
                // only the Followers tab; on the other tabs the tap does nothing.
                TabContent(
                    tabState = tabState,
                    onPlayClick = { player ->
                        onInviteSearchedPlayer(player, state.selectedTab == SocialTab.RecentPlayers)
                    },
                    onLoadMore = {
                        if (state.selectedTab == SocialTab.Followers) viewModel.loadMoreFollowers()
                    },
                )
            }

            is SocialViewState.Searching -> SearchContent(
                state = state,
                viewModel = viewModel,
                onSearchClosed = onSearchClosed,
                onInviteSearchedPlayer = onInviteSearchedPlayer,
                onConfirmAdd = onConfirmAdd,
            )
        }
    }
}

/**
 * Shows the title and the player's name on the left and a close button on the right. The button
 * calls onClose, which FriendsFlowContent fills with onInviteFriends.
 */
@Composable
private fun Header(selfPlayerName: String, onClose: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(R.string.sdk_play_with_friends))
            Text(selfPlayerName)
        }
        TextButton(onClick = onClose) { Text(stringResource(R.string.sdk_close)) }
    }
}

@Composable
private fun TabContent(
    tabState: SocialTabState<SocialPlayerCard>,
    onPlayClick: (PlayerInfo) -> Unit,
    onLoadMore: () -> Unit,
) {
    // Idle and Loading both show a spinner, so a tab that has not started loading looks the same
    // as one that is loading.
    when (tabState) {
        is SocialTabState.Idle, is SocialTabState.Loading -> Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }

        is SocialTabState.Empty -> Text(
            stringResource(R.string.sdk_no_players),
            modifier = Modifier.padding(24.dp),
        )

        is SocialTabState.Loaded -> LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Rows are keyed by uid, so a uid that appears twice in one tab would make the
            // LazyColumn fail. Tapping the row and tapping its play button both invite the same
            // player.
            items(tabState.rows, key = { it.playerInfo.uid }) { card ->
                SocialPlayerRowCard(
                    card = card,
                    onClick = { onPlayClick(card.playerInfo) },
                    onPlayClick = { onPlayClick(card.playerInfo) },
                )
            }
            // The load-more footer is an extra list item after the rows. It is disabled while
            // isLoadingMore, so repeated taps during a page load are ignored.
            if (tabState.hasMore) {
                item {
                    TextButton(onClick = onLoadMore, enabled = !tabState.isLoadingMore) {
                        Text(stringResource(R.string.sdk_load_more))
                    }
                }
            }
        }
    }
}

/**
 * Shows the search bar, the results and the invite dialog for a picked player. The query and the
 * dialog's player come from the state, and edits go back through the view model.
 */
@Composable
private fun SearchContent(
    state: SocialViewState.Searching,
    viewModel: SocialViewModel,
    onSearchClosed: () -> Unit,
    onInviteSearchedPlayer: (PlayerInfo, Boolean) -> Unit,
    onConfirmAdd: (PlayerInfo) -> Unit,
) {
    // The invite dialog below is drawn over this column whenever state.profilePopupPlayer is
    // non-null. Its confirm button only calls onConfirmAdd and does not clear that player itself.
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Every keystroke goes to updateSearchQuery, and the field shows state.query, so the
            // text changes only once the view model publishes a new state.
            OutlinedTextField(
                value = state.query,
                onValueChange = viewModel::updateSearchQuery,
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            Button(onClick = viewModel::runSearch) { Text(stringResource(R.string.sdk_search)) }
            TextButton(onClick = onSearchClosed) { Text(stringResource(R.string.sdk_close)) }
        }
        // Idle draws nothing under the bar, so before a search has been run only the bar is
        // visible.
        when (val results = state.results) {
            is SearchResultsState.Idle -> Unit
            is SearchResultsState.Loading -> CircularProgressIndicator(modifier = Modifier.padding(24.dp))
            is SearchResultsState.Empty -> Text(
                stringResource(R.string.sdk_no_players),
                modifier = Modifier.padding(24.dp),
            )
            is SearchResultsState.Loaded -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Results are plain PlayerInfo, so each one is wrapped in a card with
                // SocialRelationKind.None and both numeric fields set to 0. A row tap passes the
                // player to openSearchPlayerProfile, while the play button invites at once with
                // false, which asks for the first-turn popup.
                items(results.rows, key = { it.uid }) { player ->
                    SocialPlayerRowCard(
                        card = SocialPlayerCard(player, SocialRelationKind.None, 0, 0),
                        onClick = { viewModel.openSearchPlayerProfile(player) },
                        onPlayClick = { onInviteSearchedPlayer(player, false) },
                    )
                }
            }
        }
    }
    // Confirmation before a searched player is invited.
    state.profilePopupPlayer?.let { player ->
        AlertDialog(
            onDismissRequest = viewModel::dismissSearchPlayerProfile,
            title = { Text(player.playerName) },
            text = { Text(stringResource(R.string.sdk_invite_player)) },
            confirmButton = {
                TextButton(onClick = { onConfirmAdd(player) }) { Text(stringResource(R.string.sdk_invite)) }
            },
            dismissButton = {
                TextButton(onClick = viewModel::dismissSearchPlayerProfile) { Text(stringResource(R.string.sdk_cancel)) }
            },
        )
    }
}
