/*
 * Runs the screen that joins a friend's match room. It joins either through an invitation record
 * kept under the player's own room records or through a shared room id, and it publishes progress
 * as a JoinRoomViewState flow. Each join path reads the room once from the remote database. It
 * rejects rooms that are missing, already claimed or owned by the current user, then passes the
 * room to an SDK joiner whose callbacks move the state to StartGame or Failed. stopMatchmaking,
 * which onCleared also runs, marks the model stopped so a late database answer is ignored, and
 * leaves any room a joiner holds.
 */
package com.selrivio.inappmarket.ui.screen.joinroom

import androidx.lifecycle.ViewModel
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.friends.room.join.invitation.InvitationRoomJoiner
import com.selrivio.sdk.client.multiplayer.friends.room.join.invitation.InvitationRoomJoinerCallback
import com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom.SharedRoomJoiner
import com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom.SharedRoomJoinerCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.selrivio.SelriVioSDK

class JoinRoomViewModel : ViewModel() {
    /**
     * The state starts as Loading and stays there until a guard fails early or the single database
     * read answers.
     */
    private val _viewState = MutableStateFlow<JoinRoomViewState>(JoinRoomViewState.Loading)
    val viewState: StateFlow<JoinRoomViewState> = _viewState.asStateFlow()

    /**
     * At most one of these two joiners is ever set, because the initialized2 guard lets only one
     * join path run. stopMatchmaking nulls both of them.
     */
    private var sharedRoomJoiner: SharedRoomJoiner? = null
    private var invitationRoomJoiner: InvitationRoomJoiner? = null
    private var initialized = false

    // Makes sure only one join (invitation or shared room) is started.
    private var initialized2 = false
    /** Set once the join is stopped, so a room lookup that answers later joins nothing. */
    private var stopped = false

    /**
     * This only records that init was called. Later calls return at once and change nothing.
     */
    fun init() {
        if (initialized) return
        initialized = true
    }

    /**
     * The room is looked up under the player's own invitation records for gameVariant. If there is
     * no player info for that variant, the state becomes Failed before any database read is made.
     */
    fun joinInvitationRoom(roomId: String, gameVariant: Int) {
        if (initialized2) return
        initialized2 = true
        val selfInfo = UserClient.getPlayerInfo(gameVariant)
        if (selfInfo == null) {
            _viewState.value = JoinRoomViewState.Failed
            return
        }
        // Building the reference or attaching the listener can throw DatabaseException. That case
        // is logged and ends in Failed, just like a failed read.
        try {
            SDKRemoteDatabaseHelper.friendsMatchRoomRecords(gameVariant, selfInfo.uid)
                .child(roomId)
                .addListenerForSingleValueEvent(
                    object : ValueEventListener {
                        override fun onDataChange(snapshot: DataSnapshot) {
                            // A read that completes after stopMatchmaking leaves the state as it
                            // is and creates no joiner.
                            if (stopped) return
                            if (!snapshot.exists()) {
                                _viewState.value = JoinRoomViewState.Failed
                                return
                            }
                            val matchRoom = snapshot.getValue(MatchRoom::class.java)
                            // A room is joinable only when it decodes and both toBeJoiner and
                            // joinerPlayerInfo are null. Otherwise control reaches the Failed
                            // assignment after this block.
                            if (matchRoom != null && matchRoom.toBeJoiner == null && matchRoom.joinerPlayerInfo == null) {
                                val userId = SelriVioSDK.getInstance().userId() ?: ""
                                // The owner of a room cannot join it as the opponent.
                                if (matchRoom.ownerPlayerInfo.uid == userId) {
                                    _viewState.value = JoinRoomViewState.Failed
                                    return
                                }
                                // The joiner gets the room's own gameVariant, while selfInfo was
                                // fetched for the gameVariant argument.
                                invitationRoomJoiner =
                                    InvitationRoomJoiner(
                                        matchRoom.gameVariant,
                                        selfInfo,
                                        object : InvitationRoomJoinerCallback {
                                            override fun onFail() {
                                                _viewState.value = JoinRoomViewState.Failed
                                            }

                                            override fun startGame(joinedRoom: MatchRoom) {
                                                _viewState.value = JoinRoomViewState.StartGame(joinedRoom)
                                            }
                                        },
                                    ).also { it.joinRoom(matchRoom) }
                                // Both players are shown while the joiner works, with the room
                                // owner filled in as the opponent.
                                _viewState.value =
                                    JoinRoomViewState.Joining(
                                        selfPlayerInfo = selfInfo,
                                        selfPlayerName = selfInfo.playerName,
                                        opponentPlayerInfo = matchRoom.ownerPlayerInfo,
                                        opponentPlayerName = matchRoom.ownerPlayerInfo.playerName,
                                        gameVariant = matchRoom.gameVariant,
                                    )
                                return
                            }
                            _viewState.value = JoinRoomViewState.Failed
                        }

                        // A cancelled read, such as one refused by the database, ends the attempt
                        // as Failed.
                        override fun onCancelled(error: DatabaseError) {
                            _viewState.value = JoinRoomViewState.Failed
                        }
                    },
                )
        } catch (e: DatabaseException) {
            SDKLoggingHelper.logException("JoinRoomViewModel", e)
            _viewState.value = JoinRoomViewState.Failed
        }
    }

    /**
     * Unlike the invitation path, the player info is fetched only after the room is read, using
     * the room's gameVariant, so the caller passes just the id.
     */
    fun joinSharedRoom(roomId: String) {
        if (initialized2) return
        initialized2 = true
        try {
            SDKRemoteDatabaseHelper.getSharedMatchRoomRef(roomId)
                .addListenerForSingleValueEvent(
                    object : ValueEventListener {
                        override fun onDataChange(snapshot: DataSnapshot) {
                            if (stopped) return
                            if (!snapshot.exists()) {
                                _viewState.value = JoinRoomViewState.Failed
                                return
                            }
                            val matchRoom = snapshot.getValue(MatchRoom::class.java)
                            if (matchRoom != null && matchRoom.toBeJoiner == null && matchRoom.joinerPlayerInfo == null) {
                                val userId = SelriVioSDK.getInstance().userId() ?: ""
                                if (matchRoom.ownerPlayerInfo.uid == userId) {
                                    _viewState.value = JoinRoomViewState.Failed
                                    return
                                }
                                // With no player info for the room's variant, the join stops as
                                // Failed and no joiner is created.
                                val playerInfo = UserClient.getPlayerInfo(matchRoom.gameVariant)
                                if (playerInfo == null) {
                                    _viewState.value = JoinRoomViewState.Failed
                                    return
                                }
                                // This joiner takes the whole room when it is built and the room
                                // id when joinRoom is called.
                                sharedRoomJoiner =
                                    SharedRoomJoiner(
                                        matchRoom,
                                        playerInfo,
                                        object : SharedRoomJoinerCallback {
                                            override fun onFail() {
                                                _viewState.value = JoinRoomViewState.Failed
                                            }

                                            // The owner declining the join is shown to the user
                                            // the same way as any other failure.
                                            override fun declined() {
                                                _viewState.value = JoinRoomViewState.Failed
                                            }

                                            override fun startGame(joinedRoom: MatchRoom) {
                                                _viewState.value = JoinRoomViewState.StartGame(joinedRoom)
                                            }
                                        },
                                    ).also { it.joinRoom(roomId) }
                                _viewState.value =
                                    JoinRoomViewState.Joining(
                                        selfPlayerInfo = playerInfo,
                                        selfPlayerName = playerInfo.playerName,
                                        opponentPlayerInfo = matchRoom.ownerPlayerInfo,
                                        opponentPlayerName = matchRoom.ownerPlayerInfo.playerName,
                                        gameVariant = matchRoom.gameVariant,
                                    )
                                return
                            }
                            _viewState.value = JoinRoomViewState.Failed
                        }

                        override fun onCancelled(error: DatabaseError) {
                            _viewState.value = JoinRoomViewState.Failed
                        }
                    },
                )
        } catch (e: DatabaseException) {
            SDKLoggingHelper.logException("JoinRoomViewModel", e)
            _viewState.value = JoinRoomViewState.Failed
        }
    }

    /**
     * Clearing the view model also leaves any room a joiner still holds.
     */
    override fun onCleared() {
        super.onCleared()
        stopMatchmaking()
    }

    /**
     * This can be called more than once. After the first call both joiners are null, so the later
     * leaveRoom calls are skipped.
     */
    fun stopMatchmaking() {
        stopped = true
        // Each leaveRoom runs in its own try, so an exception from one still lets the other run
        // and both fields be nulled.
        try {
            sharedRoomJoiner?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("JoinRoomViewModel", e)
        }
        try {
            invitationRoomJoiner?.leaveRoom()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("JoinRoomViewModel", e)
        }
        sharedRoomJoiner = null
        invitationRoomJoiner = null
    }
}
