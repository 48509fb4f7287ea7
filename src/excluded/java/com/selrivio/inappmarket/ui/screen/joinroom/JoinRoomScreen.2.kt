package com.selrivio.inappmarket.ui.screen.joinroom

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.SelriVioSDK

@Composable
private fun JoinRoomLoadingContent() {
    // Theme colour index 26 is used for the spinner against a dark overlay of 70% opacity black
    // (0xB3 alpha) covering the screen.
    val indicatorColor = ComposeThemeHelper.color(26)
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0xB3000000)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = indicatorColor)
    }
}

@Composable
fun JoinRoomScreenContent(model: JoinRoomViewModel, onBack: () -> Unit) {
    val state by model.viewState.collectAsState()
    Box(modifier = Modifier.fillMaxSize()) {
        // StartGame and Failed draw nothing here; only the Box stays, and the caller is expected
        // to react to those states.
        when (val s = state) {
            is JoinRoomViewState.Loading -> JoinRoomLoadingContent()

            is JoinRoomViewState.Joining -> {
                // When the client hides game variants, the title is null and the image is 0,
                // meaning no image resource.
                val showVariant = SelriVioSDK.getInstance().getClient().showGameVariant()
                WaitingRoomScreen(
                    title = stringResource(R.string.sdk_play_with_friends),
                    onBack = onBack,
                    gameVariantTitle = 
                        if (showVariant) {
                            SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(s.gameVariant)
                        } else {
                            null
                        },
                    gameVariantImage = 
                        if (showVariant) {
                            SelriVioSDK.getInstance().getClientCallback().gameVariantImage(s.gameVariant)
                        } else {
                            0
                        },
                    selfPlayerInfo = s.selfPlayerInfo,
                    selfPlayerName = s.selfPlayerName,
                    opponent = OpponentSlot.RealAvatar(s.opponentPlayerInfo),
                    opponentName = s.opponentPlayerName,
                    null,
                    null,
                )
            }

            is JoinRoomViewState.StartGame -> {}
            is JoinRoomViewState.Failed -> {}
        }
    }
}
