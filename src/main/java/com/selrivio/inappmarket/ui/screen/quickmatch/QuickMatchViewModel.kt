/*
 * Runs a quick-match search for one player and publishes its progress as a StateFlow of view
 * states. init looks up the player, fetches the server time and starts a joiner that queries
 * rooms. When the joiner reports no rooms, a creator makes one. When the creator finds another
 * empty room, it waits, fetches a fresh server time and goes back to joining. Both callbacks write
 * matches into the same Connecting state, and failures replace it with Failed. stopMatchmaking,
 * also run from onCleared, leaves any open room and blocks new attempts.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import android.app.Activity
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreator
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreatorCallback
import com.selrivio.sdk.client.multiplayer.quickmatch.joiner.QuickMatchRoomJoiner
import com.selrivio.sdk.client.multiplayer.quickmatch.joiner.QuickMatchRoomJoinerCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QuickMatchViewModel : ViewModel() {
    private var playerInfo: PlayerInfo? = null
    private var roomCreator: QuickMatchRoomCreator? = null
    /**
     * Holds the active joiner. While it is non-null, startRoomFinding refuses to build another, so
     * the joiner callbacks clear it before searching again.
     */
    private var matcher: QuickMatchRoomJoiner? = null
    private var gameVariant: Int = 0
    /**
     * The join counter starts at 1 and the create counter at 0. queryAgain and emptyRoomExist
     * raise the first, noRoomsAvailable raises the second, and both go to every new joiner and
     * creator.
     */
    private var roomJoinIteration = 1
    private var roomCreateIteration = 0
    /**
     * Makes init run only once per ViewModel, so repeated calls from the screen do not restart the
     * search or reset its start time.
     */
    private var initialized = false
    /** When the search began (elapsed realtime), and whether it was stopped since. */
    private var searchStartMillis = 0L
    private var stopped = false

    /**
     * Starts as Loading. Only init moves it to UserMissing or Connecting, and the other updates
     * build on Connecting.
     */
    private val _viewState = MutableStateFlow<QuickMatchViewState>(QuickMatchViewState.Loading)
    val viewState: StateFlow<QuickMatchViewState> = _viewState.asStateFlow()

    init {
        SdkScreenAnalytics.logScreenView(
            "SV_QuickMatch",
            "OnlineQuickMatch",
        )
    }

    fun init(activity: Activity, gameVariant: Int) {
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        // Elapsed realtime is used so that the expiry check in emptyRoomExist is not affected by
        // changes to the wall clock.
        searchStartMillis = SystemClock.elapsedRealtime()

        val user = UserClient.getPlayerInfo(gameVariant)
        if (user == null) {
            _viewState.value = QuickMatchViewState.UserMissing
            return
        }
        playerInfo = user

        _viewState.value = QuickMatchViewState.Connecting(
            playerInfo = user,
            playerName = user.playerName,
            opponentLabel = OpponentLabel.AutoPick,
            opponentStatus = OpponentStatus.Waiting,
            matchedAvatarUrl = null,
        )

        // The server time is fetched before any joiner exists, because the joiner takes it as a
        // constructor argument. A failure here ends the search as Failed.
        SDKRemoteDatabaseHelper.getServerTime(
            object : ServerTimeCallback {
                override fun onFailed() {
                    _viewState.value = QuickMatchViewState.Failed(FailCause.ServerTimeFailed)
                }

                override fun onSuccess(serverTime: Long) {
                    startRoomFinding(activity, user, serverTime)
                }
            },
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Leaves any open room when the screen's ViewModel is destroyed.
        stopMatchmaking()
    }

    fun stopMatchmaking() {
        // Set first, so callbacks that arrive later cannot start a new joiner or creator through
        // the guards in startRoomFinding and startRoomCreation.
        stopped = true
        // Each leaveRoom has its own try, so an exception from the creator still lets the joiner
        // leave its room.
        try {
            roomCreator?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("QuickMatchViewModel", e)
        }
        try {
            matcher?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("QuickMatchViewModel", e)
        }
        roomCreator = null
        matcher = null
    }

    private fun updateOpponentStatus(
        label: OpponentLabel,
        status: OpponentStatus,
        matchedAvatarUrl: String? = null,
    ) {
        // Only a Connecting state is changed. A Failed or UserMissing state stays as it is, so a
        // late callback cannot undo a failure.
        val current = _viewState.value as? QuickMatchViewState.Connecting ?: return
        _viewState.value = current.copy(
            opponentLabel = label,
            opponentStatus = status,
            matchedAvatarUrl = matchedAvatarUrl ?: current.matchedAvatarUrl,
        )
    }

    private fun onMatchFoundInternal(room: MatchRoom) {
        val current = _viewState.value as? QuickMatchViewState.Connecting ?: return
        val uId = playerInfo?.uid.orEmpty()
        // The opponent is whichever side of the room is not this player: the joiner if we own the
        // room, otherwise the owner.
        val opponent = if (room.ownerPlayerInfo.uid == uId) {
            room.joinerPlayerInfo
        } else {
            room.ownerPlayerInfo
        }
        // Stores the matched room. If the opponent is missing, the name is blank and the avatar is
        // cleared.
        _viewState.value = current.copy(
            opponentLabel = OpponentLabel.PlayerName(opponent?.playerName.orEmpty()),
            opponentStatus = OpponentStatus.Connecting,
            matchedAvatarUrl = opponent?.imgUri,
            matchedRoom = room,
        )
    }

    private fun startRoomFinding(activity: Activity, user: PlayerInfo, serverTime: Long) {
        if (matcher != null || stopped) return
        val joiner = QuickMatchRoomJoiner(
            activity,
            gameVariant,
            user,
            serverTime,
            roomJoinerCallback(activity, user, serverTime),
            roomJoinIteration,
            roomCreateIteration,
        )
        // The joiner is kept in matcher so that stopMatchmaking can leave its room.
        joiner.queryRooms()
        matcher = joiner
    }

    private fun startRoomCreation(activity: Activity, user: PlayerInfo) {
        if (roomCreator != null || stopped) return
        val creator = QuickMatchRoomCreator(
            activity,
            gameVariant,
            user,
            roomCreatorCallback(activity, user),
            roomJoinIteration,
            roomCreateIteration,
        )
        creator.createRoom()
        // Kept so that stopMatchmaking can leave the room and the guard above blocks a second
        // creator.
        roomCreator = creator
    }

    private fun roomCreatorCallback(activity: Activity, user: PlayerInfo) =
        object : QuickMatchRoomCreatorCallback {
            // Another empty room already exists (or no room id could be claimed), so give up
            // creating and, after the rescan time, get a new server time and go back to joining.
            // Once the room expiry time has passed since the search began, no player came.
            override fun emptyRoomExist() {
                // Cleared so that a later noRoomsAvailable can start a creator again.
                roomCreator = null
                // For example, with an expiry of 60000 ms and 61000 ms elapsed since init, the
                // search ends through timeout instead of rescanning.
                roomJoinIteration++
                if (SystemClock.elapsedRealtime() - searchStartMillis >= SDKRemoteConfigHelper.expiryTime()) {
                    timeout()
                    return
                }
                // Launched in viewModelScope, so the wait is cancelled if the ViewModel is
                // cleared. A new server time is fetched because the old one is stale after the
                // delay.
                viewModelScope.launch {
                    delay(SDKRemoteConfigHelper.rescanTime())
                    SDKRemoteDatabaseHelper.getServerTime(
                        object : ServerTimeCallback {
                            override fun onFailed() {
                                _viewState.value = QuickMatchViewState.Failed(FailCause.ServerTimeFailed)
                            }

                            override fun onSuccess(serverTime: Long) {
                                startRoomFinding(activity, user, serverTime)
                            }
                        },
                    )
                }
            }

            override fun timeout() {
                // No player joined before the expiry time, so the search ends as NoPlayers.
                _viewState.value = QuickMatchViewState.Failed(FailCause.NoPlayers)
            }

            override fun onMatchFound(room: MatchRoom) {
                onMatchFoundInternal(room)
            }

            override fun onFail() {
                _viewState.value = QuickMatchViewState.Failed(FailCause.CreatorError)
            }
        }

    private fun roomJoinerCallback(activity: Activity, user: PlayerInfo, serverTime: Long) =
        object : QuickMatchRoomJoinerCallback {
            override fun queryAgain() {
                // Cleared so the guard in startRoomFinding lets the next query start. The query
                // reuses the server time captured when this callback was built.
                matcher = null
                roomJoinIteration++
                startRoomFinding(activity, user, serverTime)
            }

            override fun noRoomsAvailable() {
                matcher = null
                // The label returns to auto-pick with status Searching while this player creates a
                // room and waits.
                updateOpponentStatus(OpponentLabel.AutoPick, OpponentStatus.Searching)
                roomCreateIteration++
                startRoomCreation(activity, user)
            }

            // Shows the room owner's name and avatar as the opponent but does not store the room,
            // which happens only in onMatchFound.
            override fun onPlayerFound(room: MatchRoom) {
                updateOpponentStatus(
                    OpponentLabel.PlayerName(room.ownerPlayerInfo.playerName),
                    OpponentStatus.Connecting,
                    matchedAvatarUrl = room.ownerPlayerInfo.imgUri,
                )
            }

            override fun onMatchFound(room: MatchRoom) {
                onMatchFoundInternal(room)
            }

            override fun onFail() {
                // Ends the search. Neither callback retries after onFail.
                _viewState.value = QuickMatchViewState.Failed(FailCause.JoinerError)
            }
        }
}
