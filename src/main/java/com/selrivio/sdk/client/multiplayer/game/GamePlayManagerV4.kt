/*
 * Runs one two-player turn-based match over a realtime database. The whole room is a single
 * GZIP-compressed, Base64-encoded GameRoomV4 string that either player overwrites with postData
 * and both receive in onDataChange, while chat goes to a separate per-player slot under the game's
 * chat record. The constructor attaches the room, chat and connection listeners. startGame then
 * lets the first-turn player post the room, each side fills in its own player info, and once both
 * are present the opponent counts as ready and moves flow. A sent move carries an increasing mn;
 * the receiver sets ack and posts the room back, and the sender treats that ack flip as delivery.
 * Countdown timers, a one-shot waiting timer and a connectivity receiver detect stalls, and each
 * exit handler takes mCallback, sets it to null and tears down through destroyRoomImmediately, so
 * a later exit finds no callback to report to.
 */
package com.selrivio.sdk.client.multiplayer.game

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.callback.GameChatHistoryListener
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.chat.EmojiChatPopup
import com.selrivio.sdk.client.profile.PlayerProfilePopup
import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.EmojiChatDirection
import com.selrivio.sdk.entity.GameChatEntry
import com.selrivio.sdk.entity.GameRoomV4
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.SDKGameResultMethod
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.sdk.utils.PopupViewUtils
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKNetworkHelper
import com.selrivio.sdk.utils.SDKUiUtils
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Timer
import java.util.TimerTask
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import androidx.core.content.ContextCompat
import com.selrivio.SelriVioSDK

/**
 * Registered in init as the value listener on the room record, so onDataChange and onCancelled see
 * every write either player makes, including this player's own postData writes echoed back.
 */
class GamePlayManagerV4(
    private val mActivity: Activity,
    private val mPlayerId: String,
    private val mMatchRoom: MatchRoom,
    callback: GamePlayCallback
) : ValueEventListener, GamePlayManagerInterface {
    private companion object {
        private const val TAG = "GamePlayManagerV4"
        /**
         * Equal to TAG, so every analytics event from this class goes out under one name and is
         * told apart by its State and Category params.
         */
        private const val EVENT_NAME = TAG
    }

    /**
     * Set to null by handleOpponentLeft, handleNetworkLost, handleRoomError, the offline branch of
     * the own-move timeout and onDestroy; after that, calls through ?. are skipped and the waiting
     * timer does nothing.
     */
    private var mCallback: GamePlayCallback? = callback
    /**
     * Live room reference used by every postData write. destroyRoomImmediately nulls it only when
     * a room was posted or received, and leaveGame moves it to expiredGameRef, so once it is null,
     * room writes are dropped.
     */
    private var gameRef: DatabaseReference? = null
    /**
     * Holds the room left by leaveGame so that a later destroyRoomImmediately can still delete it
     * with setValue(null) after gameRef has been cleared.
     */
    private var expiredGameRef: DatabaseReference? = null
    /**
     * Created in init and again in onStart if it was unregistered; both unregister paths set it
     * back to null, so null means not registered by this object.
     */
    private var networkChangeReceiver: NetworkChangeReceiver? = null

    // Room state is written and read as GZIP-compressed, Base64-encoded JSON.
    private val gson = Gson()

    // Key of the last chat entry handled, used to skip entries delivered again.
    private var lastChatKey: String? = null
    /**
     * Both chat refs are set in init and nulled together in teardownChat; a null chatReadRef is
     * what makes a second teardownChat return early.
     */
    private var chatWriteRef: DatabaseReference?
    private var chatReadRef: DatabaseReference?

    private var myInfo: PlayerProfile? = null
    /**
     * Declared above the init block, so it is already null when init calls opponentInfo(), and the
     * value cached there is kept.
     */
    private var opponentInfo: PlayerProfile? = null
    /**
     * Built once on the first openOpponentInfoPopup and reused by later calls.
     */
    private var playerProfilePopup: PlayerProfilePopup? = null
    /**
     * At most one popup is kept: openChat closes the previous one without animation before
     * creating a new one.
     */
    private var emojiChatPopup: EmojiChatPopup? = null

    // Move counters: last move number received and last move number sent
    private var lastReceivedMoveNum: Long = 0
    /**
     * Incremented before each send, so the first move sent carries mn 1. lastReceivedMoveNum
     * starts at 0, so the first incoming move with a positive mn is applied and never counts as a
     * gap.
     */
    private var outMoveNum: Long = 0

    /**
     * Set from outside through setGameFinished. When true, opponentLeft and onError are not
     * reported, and onDestroy skips leaveGame.
     */
    private var isGameFinished = false
    /**
     * Text kept for the UI between chat openings; sendChatMessage clears it.
     */
    private var draft: String? = null
    /**
     * One-shot java.util.Timer. A non-null value makes startWaitingTimer return early; the task
     * resets it to null only when it fires with the opponent still not ready.
     */
    private var waitingTimer: Timer? = null

    // Timers
    private var myMoveWaitingTimer: CountDownTimer? = null
    /**
     * Each start method cancels all three countdown timers before creating its own, so at most one
     * of them is running at any time.
     */
    private var opponentMoveWaitingTimer: CountDownTimer? = null
    private var myMoveAckTimer: CountDownTimer? = null

    /**
     * Last room decoded or posted. The ack branch of onDataChange compares the new snapshot with
     * this value, which is why the assignment comes after that comparison.
     */
    private var mGameRoom: GameRoomV4? = null
    /**
     * Flips to true once in onOpponentReady and switches onDataChange from the handshake branch to
     * the move branch.
     */
    private var isOpponentReady = false

    /**
     * Listens on the database connection state to re-arm the chat slot's on-disconnect removal;
     * removed and nulled in teardownChat.
     */
    private var connectedRef: DatabaseReference?
    private val connectedListener: ValueEventListener

    // Chat lives under a separate record per game: each player writes to its own
    // slot and listens on the opponent's slot.
    private val chatListener: ChildEventListener
    /**
     * Records text and emoji entries in both directions; draw requests and declines are not
     * recorded.
     */
    private val chatHistory = GameChatHistory()

    /**
     * The chat read slot is keyed by opponentInfo().uid, whose !! throws if the opponent's uid is
     * null. Because listeners are attached here, snapshots can arrive before startGame runs;
     * onDataChange ignores a room whose value is null.
     */
    init {
        gameRef = SDKRemoteDatabaseHelper.gameRoomRecord(mMatchRoom.gameId)
        networkChangeReceiver = NetworkChangeReceiver()

        val gameId = mMatchRoom.gameId
        // This player writes under its own uid and reads under the opponent's uid, so each side's
        // write slot is the other side's read slot.
        chatWriteRef = SDKRemoteDatabaseHelper.gameChatRecord(gameId)
            .child(mPlayerId)
        chatReadRef = SDKRemoteDatabaseHelper.gameChatRecord(gameId)
            .child(opponentInfo().uid!!)

        // onChildAdded fires once for each entry already in the opponent's slot and then for each
        // new one. Keys are compared as strings: with lastChatKey "k2", keys "k1" and "k2" are
        // skipped and "k3" is handled, so a re-delivered entry is not shown twice.
        chatListener = object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                try {
                    val key = dataSnapshot.key
                    if (key != null) {
                        // Skip entries whose key is not newer than the last one handled
                        val lastKey = lastChatKey
                        if (lastKey != null && key <= lastKey) {
                            sendGamePlayEvent("chat", "DUP_MSG_SKIPPED")
                            return
                        }
                        lastChatKey = key
                        // The key is recorded before the value is read, so an entry whose value is
                        // null still advances lastChatKey. Exceptions from reading or dispatching
                        // are logged and do not stop later entries.
                        val msg = dataSnapshot.getValue(String::class.java)
                        if (msg != null) {
                            parseMessage(msg)
                        }
                    }
                } catch (e: Exception) {
                    SDKLoggingHelper.logException(TAG, e)
                }
            }

            // Edits, removals and moves in the opponent's slot have no effect, and a cancelled
            // chat listener does not tear down the room.
            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(error: DatabaseError) {}
        }

        connectedRef = SDKRemoteDatabaseHelper.connectedInfoRecord()
        // onDisconnect operations are dropped once the server runs them, so the removal of this
        // player's chat slot is registered again each time the connection becomes true.
        connectedListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val isConnected = snapshot.getValue(Boolean::class.java) == true
                if (isConnected) {
                    // Let the server clear this player's chat slot when the connection drops
                    chatWriteRef?.onDisconnect()?.removeValue()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        }
        // Order matters: the room listener comes first, then this player's own slot is cleared
        // before new entries are pushed, then the connection and chat listeners are attached.
        gameRef?.addValueEventListener(this)
        // Removes whatever was left in this player's write slot, so the opponent's listener does
        // not receive old entries from it.
        chatWriteRef?.removeValue()
        connectedRef?.addValueEventListener(connectedListener)
        chatReadRef?.addChildEventListener(chatListener)
    }

    /**
     * Compares this player's id with the owner's uid from the match room; any other id counts as
     * the joiner.
     */
    override fun isOwner(): Boolean {
        return mPlayerId == mMatchRoom.ownerPlayerInfo.uid
    }

    /**
     * firstTurn 1 means the owner moves first and 2 means the joiner does. For example, the joiner
     * with firstTurn 2 gets true; with any other value, such as 0, both sides get false.
     */
    override fun isTossWon(): Boolean {
        return if (isOwner()) {
            mMatchRoom.firstTurn == 1
        } else {
            mMatchRoom.firstTurn == 2
        }
    }

    /**
     * Only the first-turn player posts the initial room, holding just its own info; the other side
     * adds its info in onDataChange. If firstTurn is neither 1 nor 2, nobody posts, and the
     * waiting timer later reports that the opponent left.
     */
    override fun startGame() {
        // The player who has the first turn creates the room.
        val isMeOwner = mPlayerId == mMatchRoom.ownerPlayerInfo.uid
        // Same test as isOwner(), inlined.
        if (isMeOwner) {
            if (mMatchRoom.firstTurn == 1) {
                val gameRoom = GameRoomV4(mMatchRoom.ownerPlayerInfo, null)
                this.mGameRoom = gameRoom
                postData(gameRoom)
            }
        } else {
            if (mMatchRoom.firstTurn == 2) {
                val gameRoom = GameRoomV4(null, mMatchRoom.joinerPlayerInfo)
                this.mGameRoom = gameRoom
                postData(gameRoom)
            }
        }
        // The game id is saved under a fixed preference key before the start event is sent.
        PrefDao.saveStringVal(mActivity, "pref_last_saved_game_id", mMatchRoom.gameId)
        val side = if (isOwner()) "owner" else "joiner"
        val firstTurn = if (isTossWon()) "my_first_turn" else "opponent_first_turn"
        sendGamePlayEvent(
            "room",
            "START",
            side,
            firstTurn,
            "room=${mMatchRoom.gameId}"
        )

        // The waiting timer starts before onStart registers the network receiver, so a room that
        // never arrives is still handled even if registration fails.
        startWaitingTimer()
        onStart()
    }

    /**
     * Matches compressGameRoomV4 and decodeCompressedGameRoomV4, which every room write and read
     * goes through.
     */
    override fun isGZIPEnabled(): Boolean {
        return true
    }

    /**
     * Does nothing for a finishing or destroyed activity. Registration errors are logged, not
     * thrown, so a failed registration leaves the game running without network-change detection.
     */
    override fun onStart() {
        try {
            if (mActivity.isFinishing || mActivity.isDestroyed) {
                return
            }
            var receiver = networkChangeReceiver
            if (receiver == null) {
                receiver = NetworkChangeReceiver()
                networkChangeReceiver = receiver
            }
            // On API 33 and above the receiver is registered through ContextCompat with the
            // not-exported flag; older versions use the plain two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextCompat.registerReceiver(
                    mActivity,
                    receiver,
                    IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"),
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
            } else {
                mActivity.registerReceiver(
                    receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                )
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    override fun onStop() {
        unregisterNetworkChangeReceiver()
    }

    override fun setGameFinished(isGameFinished: Boolean) {
        this.isGameFinished = isGameFinished
    }

    /**
     * Empty strings are left out of the params map, so callers can skip label or action with named
     * arguments. Exceptions from analytics are logged rather than thrown into game logic.
     */
    private fun sendGamePlayEvent(
        state: String,
        category: String,
        label: String = "",
        action: String = "",
        extraData: String = ""
    ) {
        try {
            val params = mutableMapOf<String, String>()
            params["State"] = state
            params["Category"] = category
            // For example, sendGamePlayEvent("move", "SENT", extraData = "mn=1;room=...") sends
            // State, Category and extra_data, with no Label or Action.
            if (label.isNotEmpty()) params["Label"] = label
            if (action.isNotEmpty()) params["Action"] = action
            if (extraData.isNotEmpty()) params["extra_data"] = extraData
            IAMGoogleAnalytics.sendAdEvent(EVENT_NAME, params)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * Scheduled once per object with the remote-config waiting time. If the opponent became ready
     * before it fires, the task does nothing and waitingTimer stays set, so it is never scheduled
     * again.
     */
    private fun startWaitingTimer() {
        if (waitingTimer != null) {
            return
        }
        waitingTimer = Timer()
        // The task runs on the Timer's own thread, which is why handleOpponentLeft is posted to
        // the main thread executor.
        waitingTimer?.schedule(object : TimerTask() {
            override fun run() {
                try {
                    // Fires once after the waiting time; if no opponent has become ready by then,
                    // also when no room has arrived, it is treated as the opponent leaving. It runs
                    // on a timer thread and hands off to the main thread.
                    if (mCallback != null && !isOpponentReady) {
                        waitingTimer = null
                        sendGamePlayEvent(
                            "room", "WAITING_TIMEOUT",
                            extraData = "room=${mMatchRoom.gameId}"
                        )
                        CustomThreadPoolExecutor.mainThreadExecutor.execute {
                            handleOpponentLeft()
                        }
                    }
                } catch (e: Exception) {
                    SDKLoggingHelper.logException("QuickMatchRoomJoiner", e)
                }
            }
        }, SDKRemoteConfigHelper.waitingTime())
    }

    /**
     * The reachability probe runs on a pool thread because it does network I/O, and the decision
     * is made back on the main thread. The prefix only tags the analytics event with what
     * triggered the check: "inactive", "Opp" or "Ack".
     */
    private fun checkNetworkForOpponentLeft(prefix: String) {
        try {
            // If the probe says the network is reachable, silence is blamed on the opponent;
            // otherwise this device lost its connection, and onNetworkLost is reported instead of
            // opponentLeft.
            CustomThreadPoolExecutor.threadPoolExecutor.execute {
                val googleAvailable = SDKNetworkHelper.isGoogleAvailable()
                CustomThreadPoolExecutor.mainThreadExecutor.execute {
                    // Reachable network means the opponent is gone; otherwise our own connection is lost
                    if (googleAvailable) {
                        sendGamePlayEvent("connection", "CHECK_NETWORK", prefix, "connected")
                        handleOpponentLeft()
                    } else {
                        sendGamePlayEvent("connection", "CHECK_NETWORK", prefix, "not_connected")
                        handleNetworkLost()
                    }
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * Called from the handshake branch of onDataChange once both player-info slots are filled. The
     * !! below throws if the other player's info is missing from the match room.
     */
    private fun onOpponentReady() {
        isOpponentReady = true

        mCallback?.opponentReady()
        sendGamePlayEvent(
            "room", "OPPONENT_READY",
            extraData = "room=${mMatchRoom.gameId}"
        )

        // Save the opponent as a recent player in the local DB.
        val startMatchUser =
            (if (isOwner()) mMatchRoom.joinerPlayerInfo else mMatchRoom.ownerPlayerInfo)!!.buildRecentPlayerInfo()
        // Stores the opponent in the local recent-players table; the null first argument is passed
        // as it stands.
        PlayerDao.insertRecentPlayer(null, startMatchUser)
    }

    /**
     * Synchronized with onCancelled so that room updates and cancellation never interleave. The
     * order of checks is: deleted room, decode failure, no callback, empty handshake room,
     * inactive room, then handshake or move handling.
     */
    @Synchronized
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // A null value means the record was deleted, for example by destroyRoomImmediately; it is
        // ignored rather than treated as a departure.
        if (dataSnapshot.value == null) {
            return
        }
        // Returns null when the GZIP stream cannot be read, which is handled just below.
        val v4GameState = decodeCompressedGameRoomV4(dataSnapshot)
        // A room that can no longer be decoded while it was active is treated as left by the opponent.
        if (v4GameState == null) {
            // The last known room must exist and be active; a decode failure before any room was
            // seen, or after the game went inactive, is ignored.
            val existing = mGameRoom
            if (existing != null && mCallback != null && existing.act) {
                sendGamePlayEvent(
                    "room", "DECODE_FAILED"
                )
                handleOpponentLeft()
                return
            }
        }
        // A null mCallback means an exit path already ran, so any later snapshot is dropped.
        if (v4GameState == null || mCallback == null) {
            return
        }
        // Until the opponent is ready, wait for at least one player info in the room
        if (!isOpponentReady && (v4GameState.opi == null && v4GameState.jpi == null)) {
            return
        }
        // An inactive room ends the game. If qui equals this player's id, the write came from this
        // side's own leaveGame and nothing is reported; if qui is null or empty, the network probe
        // decides between opponent left and network lost.
        if (!v4GameState.act) {
            // Room is inactive: either the opponent quit or a network check decides.
            if (gameRef != null) {
                mGameRoom = v4GameState
                val qui = v4GameState.qui
                if (!qui.isNullOrEmpty()) {
                    // Same value as qui above, read again from the room.
                    if (v4GameState.qui != mPlayerId) {
                        sendGamePlayEvent("room", "INACTIVE", "quit_by_opponent")
                        handleOpponentLeft()
                    }
                } else {
                    // Reached when the room went inactive with no quitter id.
                    checkNetworkForOpponentLeft("inactive")
                }
            }
            return
        }

        // Only positive ct values are saved, so a room posted before its ct was filled in does not
        // overwrite the stored value.
        if (v4GameState.ct > 0L) {
            PrefDao.saveLongVal(mActivity, "pref_server_time", v4GameState.ct)
        }

        // Handshake trace: if the owner has the first turn, it posts {opi=owner, jpi=null}. The
        // joiner sees jpi null, fills it and posts. Both then receive a room with opi and jpi set
        // and call onOpponentReady. When the joiner has the first turn, the roles are swapped.
        if (!isOpponentReady) {
            if (isOwner()) {
                // Fills in only this side's own slot, and only when it is empty, so the two
                // players never overwrite each other's info.
                if (v4GameState.opi == null) {
                    v4GameState.opi = mMatchRoom.ownerPlayerInfo
                    postData(v4GameState)
                } else {
                    if (v4GameState.jpi != null) {
                        onOpponentReady()
                    }
                }
            } else {
                if (v4GameState.jpi == null) {
                    v4GameState.jpi = mMatchRoom.joinerPlayerInfo
                    postData(v4GameState)
                } else {
                    if (v4GameState.opi != null) {
                        onOpponentReady()
                    }
                }
            }
            // Every pre-ready snapshot restarts the first-move timer, so its countdown effectively
            // starts from the last handshake write.
            mGameRoom = v4GameState
            if (isTossWon()) {
                startMyMoveWaitingTimer()
            } else {
                startOpponentMoveWaitingTimer()
            }
        } else {
            // Once ready, a snapshot with a null mb only replaces mGameRoom. si decides whether
            // the move came from the opponent or is this player's own write echoed back.
            val mb = v4GameState.mb
            if (mb != null) {
                if (v4GameState.si != mPlayerId) {
                    // Opponent's move: acknowledge it once and apply it only if its number is newer.
                    if (!v4GameState.ack) {
                        // The acknowledgement reposts the whole room with ack set. When that write
                        // echoes back, si is still the opponent's but ack is true, so the move is
                        // not applied a second time.
                        v4GameState.ack = true
                        postData(v4GameState)
                        val incomingMn = v4GameState.mn ?: 0L

                        // Moves are applied only when mn is newer. Example: last 3 and incoming 6
                        // gives expected 4 and lost 2, which is reported but still applied. Last 0
                        // and incoming 5 raises no gap event. Incoming 3 with last 3 is skipped,
                        // but its ack has already been posted.
                        if (incomingMn > lastReceivedMoveNum) {
                            // No gap if the number is consecutive, or if this is the first move seen
                            val isGapDetected =
                                lastReceivedMoveNum > 0L && incomingMn > (lastReceivedMoveNum + 1L)

                            // A gap is only reported; the skipped moves are not requested again.
                            if (isGapDetected) {
                                val expectedMn = lastReceivedMoveNum + 1
                                val lostMoves = incomingMn - expectedMn
                                sendGamePlayEvent(
                                    "move",
                                    "GAP_DETECTED",
                                    "lost_move",
                                    extraData = "expected=${expectedMn};got=${incomingMn};lost=${lostMoves};room=${mMatchRoom.gameId}",
                                )
                            }

                            // The counter is updated before the callback runs, so a re-entrant
                            // snapshot during onMoveReceived sees the new value.
                            lastReceivedMoveNum = incomingMn
                            startMyMoveWaitingTimer()

                            mCallback?.onMoveReceived(mb)

                            sendGamePlayEvent(
                                "move",
                                "RECEIVED",
                                extraData = "mn=$incomingMn;room=${mMatchRoom.gameId}",
                            )
                        } else {
                            // Logged with the incoming and last numbers so that replays can be
                            // told apart from real moves.
                            sendGamePlayEvent(
                                "move",
                                "DUP_MOVE_SKIPPED",
                                "ack_rewind",
                                extraData = "mn=$incomingMn;last=$lastReceivedMoveNum",
                            )
                        }
                    }
                } else {
                    // Detects the flip of ack from false in the previous room to true in this one,
                    // for this player's own move. Because mGameRoom is updated afterwards, later
                    // snapshots with ack still true do not call onMoveSent again.
                    if (v4GameState.ack && mGameRoom != null && !mGameRoom!!.ack) {
                        // Our move has been acknowledged: now wait for the opponent.
                        startOpponentMoveWaitingTimer()
                        mCallback?.onMoveSent()
                        sendGamePlayEvent(
                            "move", "ACK_RECEIVED",
                            extraData = "mn=${v4GameState.mn ?: 0L}"
                        )
                    }
                }
            }
            // Updated after the ack comparison, as that comparison depends on the previous room.
            mGameRoom = v4GameState
        }
    }

    /**
     * Runs when the room listener is cancelled by the database, for example when read access is
     * denied; it ends the game through handleRoomError.
     */
    override fun onCancelled(databaseError: DatabaseError) {
        synchronized(this) {
            SDKLoggingHelper.log("GameManager", "Cancelled: " + databaseError.message)
            sendGamePlayEvent(
                "room", "CANCELLED",
                extraData = "code=${databaseError.code}"
            )
            handleRoomError()
        }
    }

    /**
     * mCallback is cleared before teardown, so any listener or timer event fired during
     * destroyRoomImmediately finds no callback. onError is skipped once the game has finished.
     */
    private fun handleRoomError() {
        val callback: GamePlayCallback? = mCallback
        // Same capture-then-null pattern as handleNetworkLost and handleOpponentLeft.
        this.mCallback = null
        destroyRoomImmediately()
        if (callback == null || isGameFinished) {
            return
        }
        callback.onError()
    }

    /**
     * Detaches from the room and clears it: the live room is cleared when it was
     * started here, otherwise a room left earlier is cleared. Then removes all
     * listeners, timers and the chat slots.
     */
    private fun destroyRoomImmediately() {
        // postData(null) writes null, which deletes the room record. If gameRef is set but no room
        // was ever seen, only the listener is removed and gameRef stays set. A second call finds
        // the refs already cleared and mostly repeats timer cancellation.
        val ref = gameRef
        if (ref != null) {
            ref.removeEventListener(this)
            // mGameRoom is set only after this side posted or received a room, so a manager that
            // never saw a room does not delete the record.
            if (mGameRoom != null) {
                postData(null)
                gameRef = null
            }
        } else {
            // Reached after leaveGame moved the ref here; deleting it removes the inactive room
            // written by leaveGame.
            expiredGameRef?.setValue(null)
            expiredGameRef = null
        }
        removeListeners()
    }

    /**
     * Cancels the three countdown timers, unregisters the network receiver and tears down chat.
     * The waiting timer is not touched here.
     */
    private fun removeListeners() {
        stopMyMoveWaitingTimer()
        stopOpponentMoveWaitingTimer()
        stopMyMoveAckWaitingTimer()
        try {
            val receiver = networkChangeReceiver
            if (receiver != null) {
                mActivity.unregisterReceiver(receiver)
                networkChangeReceiver = null
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        teardownChat()
    }

    /**
     * onNetworkLost is reported whenever a callback was still set, without the isGameFinished
     * check that handleOpponentLeft makes.
     */
    private fun handleNetworkLost() {
        val callback: GamePlayCallback? = mCallback
        this.mCallback = null

        destroyRoomImmediately()
        callback?.onNetworkLost()
    }

    /**
     * Tears down the room and tells the game that the opponent left, unless the
     * game has already finished.
     */
    private fun handleOpponentLeft() {
        // Any later timer, probe or snapshot result finds mCallback null and does nothing.
        val callback: GamePlayCallback? = mCallback
        this.mCallback = null

        // Ignore if it reaches opponent left at completion
        destroyRoomImmediately()
        if (callback == null || isGameFinished) {
            return
        }
        callback.opponentLeft()
    }

    /**
     * Built once from this player's match-room info and then cached. The !! throws if that info is
     * missing.
     */
    override fun myInfo(): PlayerProfile {
        myInfo?.let {
            return it
        }
        val isMeOwner = isOwner()
        // When the client supports avatars and the id is empty, the signed-in user's avatarId is
        // written into the match room's player info before the lite copy is built.
        val playerInfo = (if (isMeOwner) mMatchRoom.ownerPlayerInfo else mMatchRoom.joinerPlayerInfo)!!
        if (SelriVioSDK.getInstance().getClient().isAvatarSupported && SDKUiUtils.isEmpty(playerInfo.avatarId)) {
            // Fill in the avatar from the signed-in user when it is missing
            playerInfo.avatarId = SelriVioSDK.getInstance().getUser()?.avatarId
        }
        return playerInfo.buildPlayerInfoLite().also { myInfo = it }
    }

    /**
     * First called from init to key the chat read slot, so the cached value exists for the rest of
     * the object's life. The !! throws if the opponent's info is missing.
     */
    override fun opponentInfo(): PlayerProfile {
        opponentInfo?.let {
            return it
        }
        val isMeOwner = isOwner()
        val playerInfo = if (isMeOwner) {
            mMatchRoom.joinerPlayerInfo
        } else {
            mMatchRoom.ownerPlayerInfo
        }
        val opponentInfo = playerInfo!!.buildPlayerInfoLite()
        this@GamePlayManagerV4.opponentInfo = opponentInfo
        return opponentInfo
    }

    override fun getDraftedMessage(): String? {
        return draft
    }

    /**
     * The callback is cleared first, so neither leaving nor teardown reports anything to the game.
     * For an active, unfinished room, leaveGame posts the inactive room and moves gameRef to
     * expiredGameRef, and destroyRoomImmediately then deletes that record.
     */
    override fun onDestroy() {
        mCallback = null
        unregisterNetworkChangeReceiver()

        // Leave an active room that has not finished yet
        if (gameRef != null && mGameRoom != null && mGameRoom!!.act && !isGameFinished) leaveGame()
        // Also runs when leaveGame was skipped, deleting the live room if one was seen.
        destroyRoomImmediately()
    }

    /**
     * Runs its body once: the refs are cleared before any database call, so an exception still
     * leaves chat marked as torn down.
     */
    private fun teardownChat() {
        // chatReadRef is non-null only before the first teardown.
        val chatRef = chatReadRef ?: return
        val writeRef = chatWriteRef
        chatReadRef = null
        chatWriteRef = null
        // The connection listener is removed first, so it cannot re-arm the on-disconnect removal
        // after it has been cancelled.
        try {
            connectedRef?.removeEventListener(connectedListener)
            connectedRef = null
            chatRef.removeEventListener(chatListener)
            // Cancel the pending on-disconnect clear, then clear this player's slot and the game's chat record
            writeRef?.onDisconnect()?.cancel()
            writeRef?.removeValue()
            // Deletes the game's whole chat record, including the opponent's slot, not only this
            // player's entries.
            SDKRemoteDatabaseHelper.gameChatRecord(mMatchRoom.gameId).removeValue()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * Stops listening before posting, so this side does not react to its own inactive write. Only
     * an active room is marked; otherwise gameRef is left as it is and just the timers, receiver
     * and chat are torn down.
     */
    override fun leaveGame() {
        val room = gameRef
        if (room != null) {
            room.removeEventListener(this)
            val srcGameState = mGameRoom
            // Mark the room inactive with this player as the one who quit
            if (srcGameState != null && srcGameState.act) {
                // Mutates mGameRoom in place before posting it; the existing comment above says
                // this records this player as the quitter.
                srcGameState.setAct(false, mPlayerId)
                postData(srcGameState)
                // Kept so that destroyRoomImmediately can still delete the room after gameRef is
                // cleared.
                expiredGameRef = room
                gameRef = null
                sendGamePlayEvent(
                    "room", "LEAVE",
                    "self"
                )
            }
        }
        removeListeners()
    }

    /**
     * @return the instant playing match started
     */
    override fun matchStartTime(): Long {
        // Returns ct of the last known room, or 0 before any room was posted or received.
        return if (mGameRoom != null) mGameRoom!!.ct else 0L
    }

    /**
     * A null room gives null, which makes postData(null) delete the record. Base64.DEFAULT inserts
     * line breaks, which the DEFAULT decode in decodeCompressedGameRoomV4 accepts.
     */
    private fun compressGameRoomV4(gameRoom: GameRoomV4?): String? {
        if (gameRoom == null) return null
        try {
            val json = gson.toJson(gameRoom)
            val baos = ByteArrayOutputStream()
            GZIPOutputStream(baos).use { gzos ->
                gzos.write(json.toByteArray(Charsets.UTF_8))
            }
            // The GZIP stream is closed by use before the bytes are taken, so the GZIP trailer is
            // included.
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        } catch (e: IOException) {
            SDKLoggingHelper.logException(TAG, e)
            return null
        }
    }

    /**
     * Reverses compressGameRoomV4: Base64 decode, gunzip, then read UTF-8 text into a builder
     * before Gson parses it. Read failures (IOException) return null.
     */
    private fun decodeCompressedGameRoomV4(snapshot: DataSnapshot): GameRoomV4? {
        try {
            val bytes = Base64.decode(snapshot.getValue(String::class.java), Base64.DEFAULT)
            val stream = GZIPInputStream(ByteArrayInputStream(bytes))
            val reader = InputStreamReader(stream, "UTF-8")
            val builder = StringBuilder()
            val buffer = CharArray(1024)
            // Reads up to 1024 chars at a time until read returns -1; a zero-length read also ends
            // the loop.
            while (true) {
                val read = reader.read(buffer)
                if (read <= 0) {
                    break
                }
                builder.append(buffer, 0, read)
            }
            reader.close()
            stream.close()
            // The result is matched against GameRoomV4 by Gson field names, so renaming a field
            // breaks the exchange with the other player.
            return gson.fromJson(builder.toString(), GameRoomV4::class.java)
        } catch (e: IOException) {
            SDKLoggingHelper.logException(TAG, e)
            return null
        }
    }

    /**
     * A room whose ct is 0 is written only after the server time arrives, so the write is
     * asynchronous and goes through gameRef at that later time; if gameRef was cleared meanwhile,
     * nothing is written.
     */
    private fun postData(room: GameRoomV4?) {
        // A room without creation time gets the server time first
        if (room != null && room.ct == 0L) {
            // Failure, or a server time that is not positive, ends the game as a lost network.
            SDKRemoteDatabaseHelper.getServerTime(object : ServerTimeCallback {
                override fun onFailed() {
                    handleNetworkLost()
                }

                override fun onSuccess(serverTime: Long) {
                    if (serverTime > 0L) {
                        room.ct = serverTime
                        gameRef?.setValue(compressGameRoomV4(room))
                        return
                    }
                    handleNetworkLost()
                }
            })
            return
        }
        // Synchronous path for a room whose ct is already set, and for null, which deletes the
        // record.
        gameRef?.setValue(compressGameRoomV4(room))
    }

    override fun openChat(
        popupView: ViewGroup,
        borderColor: Int,
        fillColor: Int,
        textColor: Int,
        anchor: View,
        direction: EmojiChatDirection,
        closeIcon: Int,
    ): View? {
        // The old popup is detached before it is closed, so the close callback cannot close the
        // new one.
        if (emojiChatPopup != null) {
            val popup = emojiChatPopup!!
            emojiChatPopup = null
            popup.close(/* animated= */ false, CommonCallback { })
        }

        // The popup receives the current mCallback, which is null after any exit path has run.
        emojiChatPopup = EmojiChatPopup(mActivity, popupView, mCallback)
        return emojiChatPopup!!.show(
            borderColor,
            fillColor,
            textColor,
            anchor,
            direction,
            opponentInfo().sv,
            closeIcon
        )
    }

    /**
     * Does nothing until a room exists and gameRef is set, and after leaving. The room is mutated
     * in place, so mGameRoom already holds the new mn and mb before the echo arrives.
     */
    override fun sendMove(move: String) {
        val srcGameState = mGameRoom
        val rawRoom = gameRef
        if (rawRoom == null || srcGameState == null) {
            return
        }

        // When the opponent's sv is positive, opi and jpi are cleared from the room before
        // posting.
        if (opponentInfo().sv > 0) {
            srcGameState.opi = null
            srcGameState.jpi = null
        }

        // Example: with outMoveNum 0, the first move is sent with mn 1 and the second with mn 2;
        // the receiver uses these numbers to skip repeats and report gaps.
        outMoveNum += 1
        srcGameState.mn = outMoveNum
        srcGameState.setMb(mPlayerId, move)
        // Posted before the ack timer starts; that timer's start also cancels this player's own
        // move timer.
        postData(srcGameState)
        // Wait for the opponent to acknowledge the move
        startMyMoveAckWaitingTimer()
        sendGamePlayEvent(
            "move", "SENT",
            extraData = "mn=$outMoveNum;room=${mMatchRoom.gameId}"
        )
    }

    override fun setDraftedMessage(draftedMessage: String?) {
        this.draft = draftedMessage
    }

    /**
     * An open emoji popup is closed with the given animate flag; otherwise the given view is
     * hidden through PopupViewUtils. afterHide is passed on in both cases.
     */
    override fun closeChat(
        popupView: ViewGroup, animate: Boolean, afterHide: CommonCallback
    ) {
        emojiChatPopup?.let {
            this@GamePlayManagerV4.emojiChatPopup = null
            it.close(animate, afterHide)
        } ?: run {
            PopupViewUtils.hidePopupView(popupView, afterHide)
        }
    }

    override fun closeOpponentInfo(
        popupView: ViewGroup, animate: Boolean, afterHide: CommonCallback
    ) {
        PopupViewUtils.hidePopupView(popupView, afterHide)
    }

    /**
     * Returns only the remote-config base value, without the extra time that
     * startOpponentMoveWaitingTimer adds.
     */
    override fun opponentMoveWaitingTime(): Long {
        return SDKRemoteConfigHelper.opponentMoveWaitingTime()
    }

    /**
     * Started after the opponent's ack of this side's move, or on a handshake snapshot when the
     * opponent moves first. On finish the network probe decides between opponent left and network
     * lost.
     */
    private fun startOpponentMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer()
            stopMyMoveWaitingTimer()
            stopOpponentMoveWaitingTimer()
            // For example, a 30000 ms base plus 5000 ms extra gives a 35000 ms countdown.
            val time = SDKRemoteConfigHelper.opponentMoveWaitingTime() + SDKRemoteConfigHelper.opponentMoveWaitingExtraTime()
            opponentMoveWaitingTimer = object : CountDownTimer(time, 1000L) {
                override fun onFinish() {
                    checkNetworkForOpponentLeft("Opp")
                }

                override fun onTick(millisUntilFinished: Long) {}
            }.start()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    override fun ownMoveWaitingTime(): Long {
        return SDKRemoteConfigHelper.ownMoveWaitingTime()
    }

    /**
     * Started when it is this player's turn. Each one-second tick is forwarded to the game, and
     * the outcome at the end depends on the device's connection state.
     */
    private fun startMyMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer()
            stopMyMoveWaitingTimer()
            stopOpponentMoveWaitingTimer()
            // The countdown uses the remote-config own-move time; the tick interval is fixed at
            // one second.
            myMoveWaitingTimer = object : CountDownTimer(SDKRemoteConfigHelper.ownMoveWaitingTime(), 1000L) {
                override fun onFinish() {
                    if (NetworkManager.isConnected()) {
                        sendGamePlayEvent(
                            "timer",
                            "MY_MOVE_TIMEOUT",
                            action = "connected"
                        )
                        // When online, the game is only told that the time ran out; the room and
                        // callback stay in place.
                        mCallback?.onTimeout()
                    } else {
                        sendGamePlayEvent(
                            "timer", "MY_MOVE_TIMEOUT",
                            action = "not_connected"
                        )
                        // When offline, the game is torn down like other exits, and quitGame is
                        // called instead of opponentLeft or onNetworkLost.
                        val callback: GamePlayCallback? = mCallback
                        this@GamePlayManagerV4.mCallback = null
                        destroyRoomImmediately()
                        callback?.quitGame()
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    mCallback?.onTick(millisUntilFinished)
                }
            }.start()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * Started right after sendMove posts. It is replaced by the opponent-move timer when the ack
     * arrives; otherwise, at the end, the network probe runs with the "Ack" prefix.
     */
    private fun startMyMoveAckWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer()
            stopMyMoveWaitingTimer()
            stopOpponentMoveWaitingTimer()
            // Read again from remote config on each move.
            val time = SDKRemoteConfigHelper.ownMoveAckWaitingTime()
            myMoveAckTimer = object : CountDownTimer(time, 1000L) {
                override fun onFinish() {
                    checkNetworkForOpponentLeft("Ack")
                }

                override fun onTick(millisUntilFinished: Long) {}
            }.start()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(
                TAG,
                e
            )
        }
    }

    /**
     * The reference is kept after cancel; cancelling an already finished CountDownTimer has no
     * effect.
     */
    private fun stopOpponentMoveWaitingTimer() {
        try {
            if (opponentMoveWaitingTimer != null) opponentMoveWaitingTimer!!.cancel()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    private fun stopMyMoveWaitingTimer() {
        try {
            if (myMoveWaitingTimer != null) myMoveWaitingTimer!!.cancel()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    private fun stopMyMoveAckWaitingTimer() {
        try {
            if (myMoveAckTimer != null) myMoveAckTimer!!.cancel()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * Returns false; incoming moves are already filtered by mn in onDataChange.
     */
    override fun duplicateMoveCheckRequired(): Boolean {
        return false
    }

    /**
     * Inner class, so it reaches mCallback and the handlers directly. A connected broadcast only
     * logs; a disconnected one starts a background probe loop.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) return
            try {
                // The broadcast alone does not end the game; the background probe must also fail.
                if (!SDKNetworkHelper.isConnected(context)) {
                    sendGamePlayEvent("connection", "NETWORK_CHANGE", "broadcast", "not_connected")
                    // Example with networkCheckCounter 3 and networkCheckDelay 1000: up to three
                    // one-second sleeps, each followed by a reachability probe. Success on the
                    // first probe leaves retryCount at 2; three failures leave it at 4 and report
                    // network lost.
                    CustomThreadPoolExecutor.threadPoolExecutor.execute(Runnable {
                        try {
                            var isConnected = false
                            var retryCount = 1
                            // Wait and re-check Google availability a few times before giving up
                            while (retryCount <= SDKRemoteConfigHelper.networkCheckCounter() && !isConnected) {
                                // The sleep runs before each probe, so even the first probe waits
                                // one delay.
                                Thread.sleep(SDKRemoteConfigHelper.networkCheckDelay().toLong())
                                isConnected = SDKNetworkHelper.isGoogleAvailable()
                                retryCount++
                            }
                            // A recovered connection is only logged; the game continues.
                            if (isConnected) {
                                sendGamePlayEvent(
                                    "connection",
                                    "NETWORK_CHANGE",
                                    "google_probe",
                                    "connected",
                                    "retries=$retryCount"
                                )
                            } else {
                                // Still offline: treat it as a lost network
                                CustomThreadPoolExecutor.mainThreadExecutor.execute {
                                    sendGamePlayEvent(
                                        "connection",
                                        "NETWORK_CHANGE",
                                        "google_probe",
                                        "not_connected",
                                        "retries=$retryCount"
                                    )
                                    handleNetworkLost()
                                }
                            }
                        } catch (e: Exception) {
                            SDKLoggingHelper.logException(TAG, e)
                        }
                    })
                } else {
                    sendGamePlayEvent("connection", "NETWORK_CHANGE", "broadcast", "connected")
                }
            } catch (e: Throwable) {
                // Throwables that are not Exceptions are wrapped so that the logger, which takes
                // an Exception, can record them.
                SDKLoggingHelper.logException(TAG, e as? Exception ?: Exception(e))
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that is logged, and networkChangeReceiver keeps its value in that case.
     */
    private fun unregisterNetworkChangeReceiver() {
        try {
            if (networkChangeReceiver != null) {
                mActivity.unregisterReceiver(networkChangeReceiver)
                networkChangeReceiver = null
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    // Dispatches a received chat entry: draw request, draw decline, emoji or text.
    private fun parseMessage(v: String) {
        // Matching uses the trimmed text, but the untrimmed v is what gets recorded and passed to
        // the callbacks.
        val chatMsg = v.trim()
        // Only these exact strings count as draw requests; SDKGameResultMethod.drawMethod maps the
        // chosen string to the method passed on.
        if (chatMsg == "Asking for  Draw!?" || chatMsg == "Asking for without result moves Draw!?" || chatMsg == "Asking for Threefold repetition Draw!?") {
            sendGamePlayEvent("chat", "RECEIVED", "draw_request")
            val method = SDKGameResultMethod.drawMethod(chatMsg)
            mCallback?.onDrawRequestReceived(method)
        } else if (chatMsg == "Declined Draw  Request!!") {
            sendGamePlayEvent("chat", "RECEIVED", "draw_decline")
            mCallback?.onDrawRequestDeclined()
        } else {
            // The first EmojiChat whose description matches, ignoring case, wins; anything else is
            // treated as plain text.
            val emojis = EmojiChat.values()
            for (emoji in emojis) {
                if (emoji.description().equals(chatMsg, ignoreCase = true)) {
                    sendGamePlayEvent("chat", "RECEIVED", "emoji")
                    // Recorded before the callback, so a history listener sees the entry by the
                    // time the game reacts to it.
                    chatHistory.recordIncoming(v)
                    mCallback?.onEmojiReceived(emoji)
                    return
                }
            }
            sendGamePlayEvent("chat", "RECEIVED", "text")
            chatHistory.recordIncoming(v)
            mCallback?.onChatMessageReceived(v)
        }
    }

    /**
     * The draft is cleared even when chat is already torn down. In that case the message is
     * neither pushed nor recorded, but the SENT event is still sent.
     */
    override fun sendChatMessage(chatMessage: String) {
        draft = null
        val ref = chatWriteRef
        if (ref != null) {
            // Each message is pushed as a new entry under this player's own slot.
            chatHistory.recordOutgoing(chatMessage)
            // push() creates a new child key, which is what the opponent's onChildAdded compares
            // against its lastChatKey.
            ref.push().setValue(chatMessage)
        }
        sendGamePlayEvent("chat", "SENT")
    }

    /**
     * Listeners are held by chatHistory and are not removed at teardown.
     */
    override fun addChatHistoryListener(listener: GameChatHistoryListener) {
        chatHistory.addListener(listener)
    }

    override fun removeChatHistoryListener(listener: GameChatHistoryListener) {
        chatHistory.removeListener(listener)
    }

    /**
     * Returns chatHistory.snapshot() rather than the live history.
     */
    override fun getChatHistory(): List<GameChatEntry> {
        return chatHistory.snapshot()
    }

    /**
     * The popup is built once with the opponent's uid and game variant; later calls reuse it.
     */
    override fun openOpponentInfoPopup(popupView: ViewGroup): View? {
        if (playerProfilePopup == null) {
            val sdkTheme = SelriVioSDK.getInstance().getClientCallback().sdkTheme()
            val opponentId = opponentInfo().uid!!
            val game = mMatchRoom.gameVariant
            playerProfilePopup = PlayerProfilePopup(
                mActivity,
                sdkTheme,
                popupView,
                opponentId,
                game,
                "Game"
            )
        }
        // Passes the cached opponentInfo field, which init has already filled by calling
        // opponentInfo().
        return playerProfilePopup!!.show(opponentInfo, null)
    }
}
