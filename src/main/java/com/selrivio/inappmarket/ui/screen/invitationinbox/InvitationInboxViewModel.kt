package com.selrivio.inappmarket.ui.screen.invitationinbox

import androidx.lifecycle.ViewModel
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationInboxListener
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationListenerCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.selrivio.SelriVioSDK

/**
 * Holds the invitation inbox for one game variant and keeps a single remote listener alive until
 * it is stopped or the model is cleared.
 */
class InvitationInboxViewModel : ViewModel() {

    init {
        SdkScreenAnalytics.logScreenView("SV_InvitationInbox", "InvitationInbox")
    }

    private val _viewState = MutableStateFlow<InvitationInboxViewState>(InvitationInboxViewState.Loading)
    val viewState: StateFlow<InvitationInboxViewState> = _viewState.asStateFlow()

    private var initialized = false
    private var gameVariant: Int = 0
    private var opponentUid: String? = null
    private var playAgainOpponentInfo: PlayerInfo? = null
    private var listener: InvitationInboxListener? = null
    private var playerInfo: PlayerInfo? = null

    fun init(gameVariant: Int, opponentUid: String?) {
        // Later calls are ignored, so changing gameVariant or opponentUid after the first call has
        // no effect.
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        this.opponentUid = opponentUid
        // A non-empty opponentUid marks a rematch; its cached info only changes the empty-list
        // message.
        if (!opponentUid.isNullOrEmpty()) {
            playAgainOpponentInfo = PlayWithFriendsCache.getInstance().getPlayerInfo(opponentUid)
        }

        val player = UserClient.getPlayerInfo(gameVariant)
        // Without a player there is nothing to scan, so the listener is never started.
        if (player == null) {
            _viewState.value = InvitationInboxViewState.UserMissing
            return
        }
        playerInfo = player

        _viewState.value = InvitationInboxViewState.LoadingWithHeader(
            playerName = player.playerName,
            playerInfo = player
        )

        // The listener needs server time rather than device time; if fetching it fails, the screen
        // ends in Failed and no listener starts.
        SDKRemoteDatabaseHelper.getServerTime(object : ServerTimeCallback {
            override fun onSuccess(serverTime: Long) {
                startListener(player, serverTime)
            }

            override fun onFailed() {
                _viewState.value = InvitationInboxViewState.Failed
            }
        })
    }

    private fun startListener(player: PlayerInfo, serverTime: Long) {
        // Guards against a second listener if the server-time callback ever fires twice.
        if (listener != null) return
        val inbox = InvitationInboxListener(
            gameVariant,
            player,
            object : InvitationListenerCallback {
                override fun onDataChange(matchRooms: List<MatchRoom>) {
                    onMatchRoomsUpdated(matchRooms)
                }

                override fun onError() {
                    _viewState.value = InvitationInboxViewState.Failed
                }
            },
            serverTime
        )
        // The listener is stored only after startScan returns, so a scan that throws leaves
        // listener null.
        inbox.startScan()
        listener = inbox
    }

    private fun onMatchRoomsUpdated(matchRooms: List<MatchRoom>) {
        // Updates are dropped when init never set a player.
        val player = playerInfo ?: return
        _viewState.value = buildLoaded(player, matchRooms)
    }

    private fun buildLoaded(player: PlayerInfo, matchRooms: List<MatchRoom>): InvitationInboxViewState.Loaded {
        val showVariants = SelriVioSDK.getInstance().getClient().showGameVariant()
        val cb = SelriVioSDK.getInstance().getClientCallback()
        val rows = matchRooms.map { room ->
            var title: String? = null
            var icon = 0
            // Title and icon are looked up separately so a failure in one still keeps the other; a
            // failed lookup leaves null or 0.
            if (showVariants) {
                try {
                    title = cb.gameVariantTitle(room.opponentGameVariant)
                } catch (e: Exception) {
                    SDKLoggingHelper.logException(TAG, e)
                }
                try {
                    icon = cb.gameVariantImage(room.opponentGameVariant)
                } catch (e: Exception) {
                    SDKLoggingHelper.logException(TAG, e)
                }
            }
            // Rooms with a null roomId or ownerPlayerInfo throw here and lose the whole update.
            InvitationRowUi(
                roomId = room.roomId!!,
                ownerPlayerInfo = room.ownerPlayerInfo!!,
                ownerName = room.ownerPlayerInfo!!.playerName,
                gameVariantTitle = title,
                gameVariantIcon = icon,
                matchRoom = room
            )
        }
        return InvitationInboxViewState.Loaded(
            playerName = player.playerName,
            playerInfo = player,
            invitations = rows,
            emptyState = computeEmptyState(rows)
        )
    }

    private fun computeEmptyState(rows: List<InvitationRowUi>): EmptyState {
        // Rematch waiting is shown only when the list is empty and init found the opponent in the
        // cache.
        if (rows.isNotEmpty()) return EmptyState.None
        val rematch = playAgainOpponentInfo
        return if (rematch != null) {
            EmptyState.RematchWaiting(rematch.playerName)
        } else {
            EmptyState.NoInvitations
        }
    }

    /**
     * Returns the [MatchRoom] of the loaded invitation with the given room id,
     * or null if no such invitation is in the loaded list.
     */
    fun matchRoomFor(roomId: String): MatchRoom? {
        // Returns null outside Loaded, even during LoadingWithHeader.
        val loaded = _viewState.value as? InvitationInboxViewState.Loaded ?: return null
        return loaded.invitations.find { it.roomId == roomId }?.matchRoom
    }

    /** Declines an invitation: updates its remote record and removes it from the local list. */
    fun declineInvitation(roomId: String) {
        val player = playerInfo ?: return
        // A failed remote write is only logged; the row is still removed locally.
        try {
            SDKRemoteDatabaseHelper.friendsMatchRoomRecord(gameVariant, player.uid, roomId).setValue(null)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        val current = _viewState.value
        if (current is InvitationInboxViewState.Loaded) {
            // The next listener update rebuilds the list from remote data and may bring the row
            // back.
            val remaining = current.invitations.filterNot { it.roomId == roomId }
            _viewState.value = current.copy(
                invitations = remaining,
                emptyState = computeEmptyState(remaining)
            )
        }
    }

    /** Stops the invitation listener. */
    fun stopListener() {
        // Clearing the reference lets a later startListener create a new listener.
        listener?.leaveRoom()
        listener = null
    }

    override fun onCleared() {
        super.onCleared()
        stopListener()
    }

    companion object {
        private const val TAG = "InvitationInboxViewModel"
    }
}
