/*
 * Draws the invitation inbox from the view model's state flow and hands user actions back through
 * callbacks, without changing state itself. The header is always drawn, and the player name
 * appears in it only once a state carries one. The body switches on the same state: a spinner
 * while loading, one error text for both Failed and UserMissing, and for Loaded either an empty or
 * rematch message or the list of invitation rows. Accept passes the whole MatchRoom up, while
 * Decline passes only the room id.
 */
package com.selrivio.inappmarket.ui.screen.invitationinbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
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
import com.selrivio.sdk.entity.MatchRoom

/**
 * The invitation inbox: header with the player (and the variant when shown), the pending
 * invitations with Accept / Decline, or the empty / rematch-waiting message.
 */
@Composable
fun InvitationInboxScreenContent(
    viewModel: InvitationInboxViewModel,
    onClose: () -> Unit,
    onAcceptInvitation: (MatchRoom) -> Unit,
    onDeclineInvitation: (String) -> Unit,
    gameVariantTitle: String?,
    gameVariantImageRes: Int,
) {
    // Collecting the flow recomposes this screen on every new view state the view model emits.
    val state by viewModel.viewState.collectAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // The variant title is appended after " - " only when it is non-null and
                // non-empty, so a null title leaves just the inbox label.
                Text(
                    stringResource(R.string.sdk_invitations) +
                        if (gameVariantTitle.isNullOrEmpty()) "" else " - $gameVariantTitle",
                )
                // Only these two states carry a player name. The other states leave the line under
                // the title blank, while the header row stays in place.
                when (val s = state) {
                    is InvitationInboxViewState.LoadingWithHeader -> Text(s.playerName)
                    is InvitationInboxViewState.Loaded -> Text(s.playerName)
                    else -> Unit
                }
            }
            TextButton(onClick = onClose) { Text(stringResource(R.string.sdk_close)) }
        }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            // The header lives outside this Box, so it stays visible whichever body state is
            // shown.
            when (val s = state) {
                is InvitationInboxViewState.Loading,
                is InvitationInboxViewState.LoadingWithHeader,
                -> CircularProgressIndicator(modifier = Modifier.padding(24.dp))

                is InvitationInboxViewState.Failed,
                is InvitationInboxViewState.UserMissing,
                -> Text(stringResource(R.string.sdk_something_went_wrong), modifier = Modifier.padding(24.dp))

                is InvitationInboxViewState.Loaded -> {
                    // The list is drawn only when emptyState is None. NoInvitations and
                    // RematchWaiting each replace the list with a single message, and the rematch
                    // message formats in the opponent's name.
                    when (val empty = s.emptyState) {
                        is EmptyState.NoInvitations ->
                            Text(stringResource(R.string.sdk_no_invitations), modifier = Modifier.padding(24.dp))
                        is EmptyState.RematchWaiting ->
                            Text(
                                stringResource(R.string.sdk_waiting_for_invitation, empty.opponentName),
                                modifier = Modifier.padding(24.dp),
                            )
                        is EmptyState.None -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                            // Keying by roomId keeps each row tied to its room when another
                            // invitation is removed. Two rows with the same roomId would make
                            // LazyColumn throw on the duplicate key.
                            items(s.invitations, key = { it.roomId }) { row ->
                                InvitationRow(row, onAcceptInvitation, onDeclineInvitation)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one invitation: the owner's name, the optional variant title under it, then Decline and
 * Accept buttons, which close over this row's data.
 */
@Composable
private fun InvitationRow(
    row: InvitationRowUi,
    onAcceptInvitation: (MatchRoom) -> Unit,
    onDeclineInvitation: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(row.ownerName)
            // A null variant title draws nothing, so the row then shows the owner's name alone.
            row.gameVariantTitle?.let { Text(it) }
        }
        OutlinedButton(onClick = { onDeclineInvitation(row.roomId) }) {
            Text(stringResource(R.string.sdk_decline))
        }
        Button(onClick = { onAcceptInvitation(row.matchRoom) }) {
            Text(stringResource(R.string.sdk_accept))
        }
    }
}
