/*
 * Runs the create-room screen, either as a shareable room that anyone can join or as a direct
 * invitation to one cached friend. init picks the path once and fills the fields that the private
 * room methods read. Each creator's callback turns its events into CreateRoomViewState values,
 * published through viewState. stopMatchmaking, also called from onCleared, leaves whichever rooms
 * were created.
 */
package com.selrivio.inappmarket.ui.screen.createroom

import androidx.lifecycle.ViewModel
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreatorCallback
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKUiUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CreateRoomViewModel : ViewModel() {
    private val _viewState = MutableStateFlow<CreateRoomViewState>(CreateRoomViewState.Loading)
    val viewState: StateFlow<CreateRoomViewState> = _viewState.asStateFlow()

    /**
     * Set on the first init call, so later calls on the same instance never start a second room.
     */
    private var initialized = false
    private var gameVariant: Int = 0
    /**
     * These two keep their defaults, null and 0, unless the client reports that the game variant
     * should be shown.
     */
    private var gameVariantTitle: String? = null
    private var gameVariantIcon: Int = 0
    private var selfPlayerInfo: PlayerInfo? = null
    private var selfUser: User? = null
    /**
     * Holds the invited opponent only while the screen waits for a first-turn choice;
     * submitFirstTurn takes it and clears it.
     */
    private var pendingInviteOpponent: PlayerInfo? = null
    private var sharingRoomCreator: SharableRoomCreator? = null
    private var invitationRoomCreator: InvitationRoomCreator? = null

    fun init(
        gameVariant: Int,
        opponentUid: String?,
        firstTurn: Int,
        isRematch: Boolean,
    ) {
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant

        // If either the player info or the SDK user is missing, the state becomes UserMissing and
        // no room is created.
        val info = UserClient.getPlayerInfo(gameVariant)
        if (info == null) {
            _viewState.value = CreateRoomViewState.UserMissing
            return
        }
        selfPlayerInfo = info

        val user = SelriVioSDK.getInstance().getUser()
        if (user == null) {
            _viewState.value = CreateRoomViewState.UserMissing
            return
        }
        selfUser = user

        if (SelriVioSDK.getInstance().getClient().showGameVariant()) {
            gameVariantTitle = SelriVioSDK.getInstance().getClientCallback().gameVariantTitle(gameVariant)
            gameVariantIcon = SelriVioSDK.getInstance().getClientCallback().gameVariantImage(gameVariant)
        }

        // A null or empty opponent uid means there is no one to invite, so a shareable room is
        // created instead.
        if (opponentUid.isNullOrEmpty()) {
            createSharedRoom()
            return
        }

        // The opponent must already be in the friends cache; if it is not, the screen fails
        // without creating any room.
        val opponent = PlayWithFriendsCache.getInstance().getPlayerInfo(opponentUid)
        if (opponent == null) {
            _viewState.value = CreateRoomViewState.Failed
            return
        }
        // Int.MIN_VALUE means no first turn was chosen. When the client allows the popup, the flow
        // pauses in AwaitingFirstTurn until submitFirstTurn is called.
        if (
            firstTurn == Int.MIN_VALUE &&
            SelriVioSDK.getInstance().getClient().canShowFirstTurnPopup()
        ) {
            pendingInviteOpponent = opponent
            _viewState.value = CreateRoomViewState.AwaitingFirstTurn(
                opponentPlayerInfo = opponent,
                selfPlayerInfo = info,
            )
            return
        }
        // Without the popup, an unchosen turn becomes -1. For example, firstTurn = MIN_VALUE gives
        // createRoom(-1), while firstTurn = 1 gives createRoom(1).
        startInvitingOpponent(
            opponent = opponent,
            selectedFirstTurn = if (firstTurn == Int.MIN_VALUE) {
                -1
            } else {
                firstTurn
            },
            isRematch = isRematch,
        )
    }

    /**
     * Does nothing unless an opponent is pending. Clearing the field before inviting makes any
     * repeated call a no-op, and this path always passes isRematch = false.
     */
    fun submitFirstTurn(firstTurn: Int) {
        val opponent = pendingInviteOpponent ?: return
        pendingInviteOpponent = null
        startInvitingOpponent(opponent, firstTurn, isRematch = false)
    }

    /**
     * Each leaveRoom call has its own try block, so an exception from one does not skip the other.
     * Both references are then dropped.
     */
    fun stopMatchmaking() {
        try {
            invitationRoomCreator?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        try {
            sharingRoomCreator?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        invitationRoomCreator = null
        sharingRoomCreator = null
    }

    /**
     * Leaves any open room when the ViewModel is destroyed, so a room does not outlive the screen.
     */
    override fun onCleared() {
        super.onCleared()
        stopMatchmaking()
    }

    /**
     * Both values come from a completed init; without them this returns and the state stays
     * unchanged.
     */
    private fun createSharedRoom() {
        val info = selfPlayerInfo ?: return
        val user = selfUser ?: return

        // The !! on playerName throws if the SDK user has no player name.
        val waitingState =
            CreateRoomViewState.WaitingForOpponent(
                selfPlayerInfo = info,
                selfPlayerName = user.playerName!!,
                gameVariantTitle = gameVariantTitle,
                gameVariantIcon = gameVariantIcon,
                opponentLabel = OpponentLabelKind.PlaceholderPlayerTwo,
                opponentStatusKind = WaitingStatusKind.Waiting,
                matchedAvatarUrl = null,
                shareCard = WaitingShareCardState.Generating,
                gameVariant = gameVariant,
            )
        // The waiting state is published before the room is created. The copy-based callbacks
        // below need the current state to be WaitingForOpponent.
        _viewState.value = waitingState

        val creator =
            SharableRoomCreator(
                gameVariant,
                info,
                object : SharableRoomCreatorCallback {
                    override fun onFail() {
                        _viewState.value =
                            CreateRoomViewState.FailedWithToast(FailedToast.InvitationDeclined)
                    }

                    override fun onRoomIdGenerateFailed() {
                        _viewState.value = CreateRoomViewState.Failed
                    }

                    // Callbacks that copy the state return silently once it has moved on from
                    // WaitingForOpponent, for example after a failure.
                    override fun onRoomIdGenerateSuccess(roomId: String) {
                        val current =
                            _viewState.value as? CreateRoomViewState.WaitingForOpponent ?: return
                        // Reads the URL through the stored creator field; a null creator or null
                        // URL gives an empty string.
                        val shareUrl = sharingRoomCreator?.roomShareUrl().orEmpty()
                        _viewState.value =
                            current.copy(shareCard = WaitingShareCardState.Sharing(roomId, shareUrl, false))
                    }

                    // Shows the joiner's avatar and hides the share card, then at once replaces
                    // that with StartGame. Here StartGame carries a 1,500 ms delay, while the
                    // invitation path uses 0.
                    override fun opponentJoined(matchRoom: MatchRoom) {
                        val current =
                            _viewState.value as? CreateRoomViewState.WaitingForOpponent ?: return
                        _viewState.value =
                            current.copy(
                                matchedAvatarUrl = matchRoom.joinerPlayerInfo?.imgUri,
                                shareCard = WaitingShareCardState.Hidden,
                            )
                        _viewState.value = CreateRoomViewState.StartGame(matchRoom, delayMs = 1_500)
                    }

                    // A joiner with no player info or name is reported with an empty name.
                    override fun opponentOldApp(matchRoom: MatchRoom) {
                        val opponentName = matchRoom.joinerPlayerInfo?.playerName.orEmpty()
                        _viewState.value =
                            CreateRoomViewState.FailedWithToast(
                                FailedToast.OpponentOldApp(opponentName),
                            )
                    }

                    // Swaps the placeholder for the requester's name and shows Connecting. The
                    // share card is hidden because someone has already responded.
                    override fun opponentRequested(opponentInfo: PlayerInfo) {
                        val current =
                            _viewState.value as? CreateRoomViewState.WaitingForOpponent ?: return
                        _viewState.value =
                            current.copy(
                                opponentLabel = OpponentLabelKind.PlayerName(opponentInfo.playerName),
                                opponentStatusKind = WaitingStatusKind.Connecting,
                                shareCard = WaitingShareCardState.Hidden,
                            )
                    }

                    override fun roomExpired() {
                        _viewState.value =
                            CreateRoomViewState.FailedWithToast(FailedToast.InvitationExpired)
                    }
                },
            )
        // The creator is stored only after createRoom returns, and stopMatchmaking later leaves
        // the room through that stored reference.
        creator.createRoom()
        sharingRoomCreator = creator
    }

    /**
     * Shows the inviting state, then creates an invitation room for the given opponent with the
     * chosen first turn.
     */
    private fun startInvitingOpponent(
        opponent: PlayerInfo,
        selectedFirstTurn: Int,
        isRematch: Boolean,
    ) {
        val info = selfPlayerInfo ?: return
        val user = selfUser ?: return

        _viewState.value =
            CreateRoomViewState.InvitingOpponent(
                selfPlayerInfo = info,
                selfPlayerName = user.playerName!!,
                gameVariantTitle = gameVariantTitle,
                gameVariantIcon = gameVariantIcon,
                opponentPlayerInfo = opponent,
                opponentPrimaryName =
                    if (!SDKUiUtils.isEmpty(opponent.fbName)) opponent.fbName!! else opponent.playerName,
                opponentSecondaryName = if (!SDKUiUtils.isEmpty(opponent.fbName)) opponent.playerName else null,
                isRematch = isRematch,
                gameVariant = gameVariant,
            )

        // Unlike the shareable-room callbacks, these set their state whatever the current state
        // is.
        val callback =
            object : InvitationRoomCreatorCallback {
                override fun onFail() {
                    _viewState.value =
                        CreateRoomViewState.FailedWithToast(FailedToast.InvitationDeclined)
                }

                override fun opponentJoined(matchRoom: MatchRoom) {
                    _viewState.value = CreateRoomViewState.StartGame(matchRoom, delayMs = 0)
                }

                override fun opponentOldApp(matchRoom: MatchRoom) {
                    val opponentName = matchRoom.joinerPlayerInfo?.playerName.orEmpty()
                    _viewState.value =
                        CreateRoomViewState.FailedWithToast(
                            FailedToast.OpponentOldApp(opponentName),
                        )
                }

                override fun roomExpired() {
                    _viewState.value =
                        CreateRoomViewState.FailedWithToast(FailedToast.InvitationExpired)
                }
            }

        // The room request starts inside apply, before the creator is stored in the field that
        // stopMatchmaking uses.
        invitationRoomCreator =
            InvitationRoomCreator(gameVariant, info, opponent, callback).apply {
                createRoom(selectedFirstTurn)
            }
    }

    companion object {
        private const val TAG = "CreateRoomViewModel"
    }
}
