package com.selrivio.inappmarket.ui.screen.quickmatch

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen

@Composable
fun QuickMatchScreenContent(
    model: QuickMatchViewModel,
    onBack: () -> Unit,
    customShareTextFormat: String? = null,
    gameVariant: Int = 0,
) {
    val state by model.viewState.collectAsState()
    Box(modifier = Modifier.fillMaxSize()) {
        // Loading, UserMissing and Failed render nothing here
        if (state is QuickMatchViewState.Connecting) {
            // Smart cast is unavailable on a delegated property, so the state is cast explicitly.
            val connecting = state as QuickMatchViewState.Connecting

            // Before a match the opponent shows as the auto-pick label; after it, the player's
            // name, which may be empty.
            val opponentNameText = when (val label = connecting.opponentLabel) {
                is OpponentLabel.AutoPick   -> stringResource(R.string.sdk_auto_pick)
                is OpponentLabel.PlayerName -> label.name
            }

            // Each matchmaking stage maps to its own localized status line.
            val opponentStatusText = when (connecting.opponentStatus) {
                OpponentStatus.Waiting    -> stringResource(R.string.sdk_waiting)
                OpponentStatus.Searching  -> stringResource(R.string.sdk_searching)
                OpponentStatus.Connecting -> stringResource(R.string.sdk_connecting_text)
            }

            // The opponent avatar uses the slot-machine slot, fed with the matched avatar URL once
            // known, null before.
            WaitingRoomScreen(
                title = stringResource(R.string.sdk_online_mode),
                onBack = onBack,
                customShareTextFormat = customShareTextFormat,
                gameVariant = gameVariant,
                playerInfo = connecting.playerInfo,
                playerName = connecting.playerName,
                opponentSlot = OpponentSlot.SlotMachine(connecting.matchedAvatarUrl),
                opponentName = opponentNameText,
                opponentStatus = opponentStatusText,
                null,
            )
        }
    }
}
