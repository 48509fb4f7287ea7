/*
 * Shows a dialog asking who takes the first turn and reports the choice as one of the MatchRoom
 * constants. The self player counts as the room owner and the opponent as the joiner, and a third
 * button leaves the order to chance. Nothing is kept between calls.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.R
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo

/**
 * Asks who moves first before a friend is invited: the player (room owner), the friend (joiner) or
 * chance. [onFirstTurnSelected] gets MatchRoom.FIRST_TURN_OWNER, FIRST_TURN_JOINER or NOT_DECIDED;
 * dismissing the popup calls [onClose].
 */
@Composable
fun SelectFirstTurnPopup(
    opponentPlayerInfo: PlayerInfo,
    selfPlayerInfo: PlayerInfo,
    onFirstTurnSelected: (Int) -> Unit,
    onClose: () -> Unit,
) {
    // Back, an outside tap and Cancel all call onClose. A choice button calls only
    // onFirstTurnSelected, so the caller has to close the popup itself, and confirmButton stays
    // empty because the three choices in the body take its place.
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(stringResource(R.string.sdk_select_first_turn)) },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The button labelled with the self player's name sends FIRST_TURN_OWNER, and the
                // one labelled with the opponent's name sends FIRST_TURN_JOINER.
                OutlinedButton(
                    onClick = { onFirstTurnSelected(MatchRoom.FIRST_TURN_OWNER) },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(selfPlayerInfo.playerName) }
                OutlinedButton(
                    onClick = { onFirstTurnSelected(MatchRoom.FIRST_TURN_JOINER) },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(opponentPlayerInfo.playerName) }
                // The random choice sends NOT_DECIDED, so the caller receives no player for the
                // first turn.
                OutlinedButton(
                    onClick = { onFirstTurnSelected(MatchRoom.NOT_DECIDED) },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(R.string.sdk_random_first_turn)) }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onClose) { Text(stringResource(R.string.sdk_cancel)) }
        },
    )
}
