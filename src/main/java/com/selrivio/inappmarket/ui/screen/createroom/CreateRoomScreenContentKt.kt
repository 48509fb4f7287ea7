/*
 * Renders the create-room flow from the view model's state stream. It shows either a first-turn
 * picker, a waiting screen with a room share card, or an invitation screen for a known opponent.
 * CreateRoomScreenContent collects viewState and sends each state to a private composable. Both
 * waiting-room composables feed WaitingRoomScreen but give it a different opponent slot and share
 * card. Share texts join string resources with text and URLs that the SDK client supplies for the
 * game variant. Each share click logs an analytics event and then passes the text to the caller's
 * callback.
 */
package com.selrivio.inappmarket.ui.screen.createroom

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.screen.friends.SelectFirstTurnPopup
import com.selrivio.inappmarket.ui.screen.waitingroom.OpponentSlot
import com.selrivio.inappmarket.ui.screen.waitingroom.ShareCardState
import com.selrivio.inappmarket.ui.screen.waitingroom.WaitingRoomScreen
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.SelriVioSDK

@Composable
fun CreateRoomScreenContent(
    viewModel: CreateRoomViewModel,
    onClose: () -> Unit,
    onWhatsappShare: (String) -> Unit,
    onNormalShare: (String) -> Unit,
) {
    // collectAsState recomposes this function each time viewState emits a new state.
    val rawViewState by viewModel.viewState.collectAsState()
    // Holds the last non-StartGame state so it stays on screen while the game starts
    var pendingStartGame by remember { mutableStateOf(rawViewState) }

    // Only non-StartGame states are cached, so the cache always holds the latest displayable state
    // once one has been seen.
    if (rawViewState !is CreateRoomViewState.StartGame) {
        pendingStartGame = rawViewState
    }

    // When StartGame arrives, the cached state is drawn instead. For example, WaitingForOpponent
    // followed by StartGame keeps the waiting screen visible rather than blanking it. If the very
    // first collected state is StartGame, the cache holds StartGame too and nothing is drawn.
    val displayState = if (rawViewState is CreateRoomViewState.StartGame) {
        pendingStartGame
    } else {
        rawViewState
    }

    Box {
        // Any state other than the three handled branches falls to the else branch and draws
        // nothing inside the Box.
        when (displayState) {
            is CreateRoomViewState.AwaitingFirstTurn -> {
                // The chosen first turn goes straight to viewModel.submitFirstTurn, and closing
                // uses the same onClose as the rest of the screen.
                SelectFirstTurnPopup(
                    opponentPlayerInfo = displayState.opponentPlayerInfo,
                    selfPlayerInfo = displayState.selfPlayerInfo,
                    onFirstTurnSelected = viewModel::submitFirstTurn,
                    onClose = onClose,
                )
            }

            is CreateRoomViewState.WaitingForOpponent -> WaitingForOpponentContent(
                viewState = displayState,
                onClose = onClose,
                onWhatsappShare = onWhatsappShare,
                onNormalShare = onNormalShare,
            )

            is CreateRoomViewState.InvitingOpponent -> InvitingOpponentContent(
                viewState = displayState,
                onClose = onClose,
                onWhatsappShare = onWhatsappShare,
                onNormalShare = onNormalShare,
            )

            else -> Unit
        }
    }
}

@Composable
private fun InvitingOpponentContent(
    viewState: CreateRoomViewState.InvitingOpponent,
    onClose: () -> Unit,
    onWhatsappShare: (String) -> Unit,
    onNormalShare: (String) -> Unit,
) {
    val opponentPlayer = viewState.opponentPlayerInfo
    // Builds the share-card heading. For a rematch, the resource is formatted with the opponent's
    // name. Otherwise the plain share heading is used. In both cases the name is repeated on a new
    // line.
    val slotLabel = if (viewState.isRematch) {
        "${stringResource(id = R.string.sdk_share_room_rematch, opponentPlayer.playerName)}\n${opponentPlayer.playerName}"
    } else {
        "${stringResource(id = R.string.sdk_share_room)}\n${opponentPlayer.playerName}"
    }
    // Built once per composition, so both share buttons send identical text.
    val invitationMessage = buildInvitationShareText(
        gameVariant = viewState.gameVariant,
        opponentPlayerInfo = opponentPlayer,
    )
    val context = LocalContext.current
    // The slot shows the known opponent's real avatar, and the secondary line is always the
    // connecting text in this state.
    WaitingRoomScreen(
        title = stringResource(id = R.string.sdk_play_with_friends),
        onBackClick = onClose,
        subtitle = viewState.gameVariantTitle,
        widthPx = context.resources.displayMetrics.widthPixels,
        localPlayerInfo = viewState.selfPlayerInfo,
        currentUserLabel = viewState.selfPlayerName,
        opponentSlot = OpponentSlot.RealAvatar(opponentPlayer),
        opponentLabel = viewState.opponentPrimaryName,
        opponentId = stringResource(id = R.string.sdk_connecting_text),
        shareCardState = ShareCardState.Visible(
            heading = slotLabel,
            onWhatsAppClick = { sendInvitationWhatsappShare(onWhatsappShare, invitationMessage) },
            onShareClick = { sendInvitationNormalShare(onNormalShare, invitationMessage) },
        ),
    )
}

@Composable
private fun WaitingForOpponentContent(
    viewState: CreateRoomViewState.WaitingForOpponent,
    onClose: () -> Unit,
    onWhatsappShare: (String) -> Unit,
    onNormalShare: (String) -> Unit,
) {
    // A placeholder opponent shows the localized player-two string, and a named opponent shows the
    // name carried in the state.
    val opponentPrimaryLabel = when (val label = viewState.opponentLabel) {
        is OpponentLabelKind.PlaceholderPlayerTwo -> stringResource(R.string.sdk_player_2)
        is OpponentLabelKind.PlayerName -> label.name
    }
    // The secondary line under the opponent reflects whether the room is still waiting or already
    // connecting.
    val opponentSecondaryLabel = when (viewState.opponentStatusKind) {
        WaitingStatusKind.Waiting -> stringResource(R.string.sdk_waiting)
        WaitingStatusKind.Connecting -> stringResource(R.string.sdk_connecting_text)
    }
    val context = LocalContext.current
    // Generating and Hidden both map to a hidden card, so share buttons appear only in Sharing,
    // which carries a room id and URL.
    val shareCardState = when (val shareCard = viewState.shareCard) {
        is WaitingShareCardState.Generating, is WaitingShareCardState.Hidden -> ShareCardState.Hidden
        is WaitingShareCardState.Sharing -> {
            // The room id is appended directly after the heading resource, with no separator added
            // here.
            val headingText = stringResource(R.string.private_room_heading_with_room_code) + shareCard.roomId
            val sharableText = buildSharedRoomShareText(
                gameVariant = viewState.gameVariant,
                roomId = shareCard.roomId,
                shareUrl = shareCard.shareUrl,
            )
            ShareCardState.Visible(
                heading = headingText,
                onWhatsAppClick = { sendWaitingRoomWhatsappShare(onWhatsappShare, sharableText) },
                onShareClick = { sendWaitingRoomNormalShare(onNormalShare, sharableText) }
            )
        }
    }
    // Same screen as the invitation case, but the opponent slot is a SlotMachine fed with the
    // matched avatar URL from state.
    WaitingRoomScreen(
        title = stringResource(id = R.string.sdk_play_with_friends),
        onBackClick = onClose,
        subtitle = viewState.gameVariantTitle,
        widthPx = context.resources.displayMetrics.widthPixels,
        localPlayerInfo = viewState.selfPlayerInfo,
        currentUserLabel = viewState.selfPlayerName,
        opponentSlot = OpponentSlot.SlotMachine(matchedAvatarUrl = viewState.matchedAvatarUrl),
        opponentLabel = opponentPrimaryLabel,
        opponentId = opponentSecondaryLabel,
        shareCardState = shareCardState,
    )
}

@Composable
private fun buildInvitationShareText(
    gameVariant: Int,
    opponentPlayerInfo: PlayerInfo,
): String {
    // The client is fetched on each call, so the room text, URL and note are read fresh for the
    // given variant every composition.
    val sdkInstance = SelriVioSDK.getInstance()
    val client = sdkInstance.getClient()
    // Order: share text, opponent name, variant room text, join-room string, room URL, then a
    // blank line and the variant's note.
    val baseText = "${stringResource(R.string.sdk_share_text)}${opponentPlayerInfo.playerName}${client.roomShareText(gameVariant)}${
        stringResource(R.string.sdk_join_room)
    }${client.roomShareUrl(gameVariant)}"
    return "$baseText\n\n${client.sharableRoomNoteText(gameVariant)}"
}

@Composable
private fun buildSharedRoomShareText(
    gameVariant: Int,
    roomId: String,
    shareUrl: String,
): String {
    val sdkInstance = SelriVioSDK.getInstance()
    val client = sdkInstance.getClient()
    // Unlike the invitation text, this omits the opponent name and uses the shareUrl from state
    // rather than client.roomShareUrl. The create-room note is followed by a space and the room
    // id.
    return "${stringResource(R.string.sdk_share_text)}${client.roomShareText(gameVariant)}${
        stringResource(
            R.string.sdk_join_room,
        )
    }${shareUrl}\n\n${client.createRoomNoteText(gameVariant)} $roomId"
}

/**
 * All four share helpers differ only in event name and channel labels. Each logs its event before
 * calling onShare.
 */
private fun sendInvitationWhatsappShare(onShare: (String) -> Unit, text: String) {
    SDKAnalyticsCommon.sendCustomEvent(
        "InvitationShared",
        "InviteFriends",
        "Whatsapp",
        "Whatsapp_share",
    )
    onShare(text)
}

private fun sendInvitationNormalShare(onShare: (String) -> Unit, text: String) {
    SDKAnalyticsCommon.sendCustomEvent(
        "InvitationShared",
        "InviteFriends",
        "Normal",
        "Normal_share",
    )
    onShare(text)
}

/**
 * The RoomShared event marks a shared room code, separate from the InvitationShared events sent
 * for a known opponent.
 */
private fun sendWaitingRoomWhatsappShare(onShare: (String) -> Unit, text: String) {
    SDKAnalyticsCommon.sendCustomEvent(
        "RoomShared",
        "InviteFriends",
        "Whatsapp",
        "Whatsapp_share",
    )
    onShare(text)
}

private fun sendWaitingRoomNormalShare(onShare: (String) -> Unit, text: String) {
    SDKAnalyticsCommon.sendCustomEvent(
        "RoomShared",
        "InviteFriends",
        "Normal",
        "Normal_share",
    )
    onShare(text)
}
