/*
 * Runs one two-player online game over a realtime database node. The constructor subscribes to the
 * game record and startGame writes the first GameRoom. After that, onDataChange drives each step
 * from remote updates: the join handshake, move delivery and acknowledgment, and chat relay. Three
 * CountDownTimers and a one-shot Timer enforce turn and join deadlines; on expiry they either end
 * the game for the local player or probe internet reachability to choose between "opponent left"
 * and "network lost". Each terminal path reads and nulls mCallback before deleting the room, so a
 * later terminal event finds no callback to report to.
 */
package com.selrivio.sdk.client.multiplayer.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.callback.GameChatHistoryListener;
import com.selrivio.sdk.callback.GamePlayCallback;
import com.selrivio.sdk.client.chat.EmojiChatPopup;
import com.selrivio.sdk.client.profile.PlayerProfilePopup;
import com.selrivio.sdk.dao.PlayerDao;
import com.selrivio.sdk.entity.EmojiChat;
import com.selrivio.sdk.entity.EmojiChatDirection;
import com.selrivio.sdk.entity.GameChatEntry;
import com.selrivio.sdk.entity.GameRoom;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.PlayerProfile;
import com.selrivio.sdk.entity.SDKGameResultMethod;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.CustomThreadPoolExecutor;
import com.selrivio.sdk.utils.PopupViewUtils;
import com.selrivio.sdk.utils.PrefDao;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKNetworkHelper;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import androidx.core.content.ContextCompat;
import com.google.firebase.database.ValueEventListener;

public class GamePlayManager implements ValueEventListener, GamePlayManagerInterface {

    //<editor-fold default-state="collapsed" desc="Private Variables">
    private boolean isGameFinished = false;
    private final Activity mActivity;

    /**
     * Holds both players' info and the first-turn value; mPlayerId is compared with the owner's
     * uid to decide this side's role.
     */
    private final MatchRoom mMatchRoom;
    private final String mPlayerId;
    /**
     * Records incoming and outgoing chat text for getChatHistory and the registered history
     * listeners.
     */
    private final GameChatHistory chatHistory = new GameChatHistory();
    /**
     * gameRef is the live node and is set to null once the room is deleted or marked inactive;
     * expiredGameRef keeps the node after leaveGame so destroyRoomImmediately can still delete it.
     */
    private DatabaseReference gameRef, expiredGameRef;
    /**
     * Last accepted room state; onDataChange compares it with the new snapshot to detect the
     * acknowledgment transition, and the send methods mutate and rewrite it.
     */
    private GameRoom mGameRoom;
    /**
     * Set to null on every terminal event, which is how later events are kept from reporting to
     * the host a second time.
     */
    private GamePlayCallback mCallback;
    private NetworkChangeReceiver networkChangeReceiver;
    private Timer waitingTimer;
    /**
     * At most one of these runs at a time, because each start method first cancels all three.
     */
    private CountDownTimer
            myMoveWaitingTimer,
            opponentMoveWaitingTimer,
            myMoveAckTimer;
    private EmojiChatPopup emojiChatPopup;
    private PlayerProfilePopup playerProfilePopup;
    private PlayerProfile myInfo, opponentInfo;
    /**
     * Switches onDataChange from the join handshake to move and chat handling.
     */
    private boolean isOpponentReady;
    private String draftedMessage;
    //</editor-fold>

    public GamePlayManager(Activity activity, String playerId, MatchRoom room, GamePlayCallback callback) {
        mPlayerId = playerId;
        mMatchRoom = room;
        mCallback = callback;
        mActivity = activity;
        // The listener is attached before startGame runs, so snapshots can arrive before this side
        // has written anything; the receiver is only created here and is registered in onStart.
        gameRef = SDKRemoteDatabaseHelper.gameRoomRecord(room.getGameId());
        gameRef.addValueEventListener(this);
        networkChangeReceiver = new NetworkChangeReceiver();
    }

    /**
     * The reachability check does network I/O, so it runs on the pool and its result is posted
     * back to the main thread. If the internet is reachable, the silence is blamed on the
     * opponent; otherwise the local network is treated as lost. The tag only prefixes analytics
     * labels, e.g. "Ack" gives "Ack_checkNetwork_Connected".
     */
    private void checkNetworkForOpponentLeft(final String tag) {
        try {
            CustomThreadPoolExecutor.threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean googleAvailable = SDKNetworkHelper.isGoogleAvailable();
                    CustomThreadPoolExecutor.mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (googleAvailable) {
                                SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost", tag + "_checkNetwork_Connected", "checkNetwork_Connected");
                                handleOpponentLeft();
                            } else {
                                SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost", tag + "_checkNetwork_NotConnected", "checkNetwork_NotConnected");
                                handleNetworkLost();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    /**
     * Deletes the node only when a room state is known; with gameRef set but mGameRoom null, only
     * the listener is removed. After leaveGame has moved the node to expiredGameRef, that
     * reference is deleted instead. Timers and the receiver are always released.
     */
    private void destroyRoomImmediately() {
        if (gameRef != null) {
            gameRef.removeEventListener(this);
            if (mGameRoom != null) {
                gameRef.setValue(null);
                gameRef = null;
            }
        } else if (expiredGameRef != null) {
            expiredGameRef.setValue(null);
            expiredGameRef = null;
        }

        removeListeners();
    }

    private void handleNetworkLost() {
        // Unlike the opponent-left and error paths, network loss is reported even after the game
        // is marked finished.
        GamePlayCallback callback = mCallback;
        mCallback = null;
        destroyRoomImmediately();
        if (callback != null)
            callback.onNetworkLost();
    }

    private void handleOpponentLeft() {
        // The callback is captured and cleared before teardown, so any handler that runs
        // afterwards sees a null callback and stays silent.
        GamePlayCallback callback = mCallback;
        mCallback = null;
        destroyRoomImmediately();
        if (callback != null && !isGameFinished)
            callback.opponentLeft();
    }

    private void handleRoomError() {
        GamePlayCallback callback = mCallback;
        mCallback = null;
        destroyRoomImmediately();
        if (callback != null && !isGameFinished)
            callback.onError();
    }

    /**
     * Assumes mCallback is still set. The opponent is the joiner when this side owns the room, and
     * is saved as a recent player.
     */
    private void onOpponentReady() {
        isOpponentReady = true;
        mCallback.opponentReady();
        PlayerDao.insertRecentPlayer(null, (isOwner() ? mMatchRoom.getJoinerPlayerInfo() : mMatchRoom.getOwnerPlayerInfo()).buildRecentPlayerInfo());
    }

    /**
     * Draw phrases must match exactly after trimming, inner spacing included, and are not added to
     * the chat history. Emoji descriptions match case-insensitively. Any other text is plain chat.
     * Both emoji and chat record the untrimmed message before the host is notified.
     */
    private void parseMessage(String message) {
        String trimmed = message.trim();
        if ("Asking for  Draw!?".equals(trimmed) ||
                "Asking for without result moves Draw!?".equals(trimmed) ||
                "Asking for Threefold repetition Draw!?".equals(trimmed)) {
            mCallback.onDrawRequestReceived(SDKGameResultMethod.drawMethod(trimmed));
        } else if ("Declined Draw  Request!!".equals(message.trim())) {
            mCallback.onDrawRequestDeclined();
        } else {
            for (EmojiChat emoji : EmojiChat.values()) {
                if (emoji.description().equalsIgnoreCase(message.trim())) {
                    chatHistory.recordIncoming(message);
                    mCallback.onEmojiReceived(emoji);
                    return;
                }
            }
            chatHistory.recordIncoming(message);
            mCallback.onChatMessageReceived(message);
        }
    }

    private void removeListeners() {
        stopMyMoveWaitingTimer();
        stopOpponentMoveWaitingTimer();
        stopMyMoveAckWaitingTimer();
        try {
            if (networkChangeReceiver != null) {
                mActivity.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    /**
     * Starts after sending a move and waits for the opponent to flag it acknowledged. If the
     * configured time runs out first, the network probe runs with tag "Ack". There is no
     * per-second work.
     */
    private void startMyMoveAckWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();
            myMoveAckTimer = new CountDownTimer(SDKRemoteConfigHelper.ownMoveAckWaitingTime(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    checkNetworkForOpponentLeft("Ack");
                }
            }.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    /**
     * Ticks each second and passes the remaining milliseconds to the host's countdown. On expiry
     * the local player has run out of time: the room is deleted and the host gets quitGame.
     */
    private void startMyMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();
            myMoveWaitingTimer = new CountDownTimer(SDKRemoteConfigHelper.ownMoveWaitingTime(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mCallback != null)
                        mCallback.onTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    GamePlayCallback callback = mCallback;
                    mCallback = null;
                    destroyRoomImmediately();
                    if (callback != null)
                        callback.quitGame();
                }
            }.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    /**
     * Runs silently while the opponent is to move; on expiry the network probe decides between
     * opponent left and network lost.
     */
    private void startOpponentMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();
            opponentMoveWaitingTimer = new CountDownTimer(SDKRemoteConfigHelper.opponentMoveWaitingTime(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    checkNetworkForOpponentLeft("Opp");
                }
            }.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    private void startWaitingTimer() {
        // The guard keeps a repeated startGame from scheduling a second join deadline.
        if (waitingTimer != null)
            return;

        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer's own thread and fires only if the opponent never became
                    // ready and no terminal event has cleared the callback; handling is posted to
                    // the main thread.
                    if (mCallback != null && !isOpponentReady) {
                        waitingTimer = null;
                        CustomThreadPoolExecutor.mainThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                handleOpponentLeft();
                            }
                        });
                    }
                } catch (Exception e) {
                    SDKLoggingHelper.logException("QuickMatchRoomJoiner",e);
                }
            }
        }, SDKRemoteConfigHelper.waitingTime());
    }

    /**
     * Cancelling leaves the reference in place; the start methods overwrite it with a new timer.
     */
    private void stopMyMoveAckWaitingTimer() {
        try {
            if (myMoveAckTimer != null)
                myMoveAckTimer.cancel();
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    private void stopMyMoveWaitingTimer() {
        try {
            if (myMoveWaitingTimer != null)
                myMoveWaitingTimer.cancel();
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    private void stopOpponentMoveWaitingTimer() {
        try {
            if (opponentMoveWaitingTimer != null)
                opponentMoveWaitingTimer.cancel();
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, which is caught here; clearing the
     * field makes the next onStart create a fresh receiver.
     */
    private void unregisterNetworkChangeReceiver() {
        try {
            if (networkChangeReceiver != null) {
                mActivity.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    //<editor-fold default-state="collapsed" desc="GamePlayManagerInterface">
    @Override
    public void addChatHistoryListener(GameChatHistoryListener listener) {
        chatHistory.addListener(listener);
    }

    @Override
    public boolean duplicateMoveCheckRequired() {
        return false;
    }

    @Override
    public boolean isGZIPEnabled() {
        return false;
    }

    @Override
    public void setGameFinished(boolean isGameFinished) {
        this.isGameFinished = isGameFinished;
    }

    @Override
    public void closeChat(ViewGroup rootView, boolean isAnimated, CommonCallback callback) {
        // The field is cleared before closing so a reopen during the close animation starts a new
        // popup; without a popup the root view is hidden directly.
        EmojiChatPopup popup = emojiChatPopup;
        if (popup != null) {
            emojiChatPopup = null;
            popup.close(isAnimated, callback);
        } else {
            PopupViewUtils.hidePopupView(rootView, callback);
        }
    }

    @Override
    public void closeOpponentInfo(ViewGroup viewGroup, boolean b, CommonCallback callback) {
        PopupViewUtils.hidePopupView(viewGroup, callback);
    }

    @Override
    public List<GameChatEntry> getChatHistory() {
        return chatHistory.snapshot();
    }

    @Override
    public String getDraftedMessage() {
        return draftedMessage;
    }

    @Override
    public boolean isOwner() {
        // Role is decided only by comparing the local id with the owner's uid.
        return mPlayerId.equals(mMatchRoom.getOwnerPlayerInfo().getUid());
    }

    @Override
    public boolean isTossWon() {
        boolean isMe = isOwner();
        // firstTurn 1 means the owner moves first and 2 means the joiner does; e.g. a joiner with
        // firstTurn 2 gets true.
        return isMe ? mMatchRoom.getFirstTurn() == 1 : mMatchRoom.getFirstTurn() == 2;
    }

    @Override
    public void leaveGame() {
        // Writes a deactivated room, passing this player's id, only if the room is known and still
        // active; the node then moves to expiredGameRef. Otherwise gameRef stays set and nothing
        // is written.
        if (gameRef != null) {
            gameRef.removeEventListener(this);
            if (mGameRoom != null && mGameRoom.isActive()) {
                mGameRoom.setActive(false, mPlayerId);
                gameRef.setValue(mGameRoom);
                expiredGameRef = gameRef;
                gameRef = null;
            }
        }
        removeListeners();
    }

    @Override
    public long matchStartTime() {
        // Needs a room state already received or written.
        return mGameRoom.getCreationDateLong();
    }

    @Override
    public PlayerProfile myInfo() {
        // Built once and cached. If avatars are supported and the match info has none, the current
        // user's avatar is copied into the PlayerInfo held by mMatchRoom.
        if (myInfo != null)
            return myInfo;
        else {
            PlayerInfo myInfoFull = isOwner()
                    ? mMatchRoom.getOwnerPlayerInfo()
                    : mMatchRoom.getJoinerPlayerInfo();
            if (SelriVioSDK.getInstance().getClient().isAvatarSupported() && SDKUiUtils.isEmpty(myInfoFull.getAvatarId()))
                myInfoFull.setAvatarId(SelriVioSDK.getInstance().getUser().getAvatarId());
            myInfo = myInfoFull.buildPlayerInfoLite();
            return myInfo;
        }
    }

    @Override
    public synchronized void onCancelled(@NonNull DatabaseError error) {
        SDKLoggingHelper.log("GameManager", "Cancelled: " + error.getMessage());
        handleRoomError();
    }

    @Override
    public synchronized void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // A null value means the node was deleted, and such snapshots are ignored.
        if (dataSnapshot.getValue() != null) {
            GameRoom gameRoom = dataSnapshot.getValue(GameRoom.class);
            // A value that does not map to a GameRoom while the previous room was active is
            // treated as the opponent leaving.
            if (gameRoom == null && mGameRoom != null && mCallback != null)
                if (mGameRoom.isActive())
                    handleOpponentLeft();
            // Before the handshake completes, a snapshot with neither player's info is skipped.
            // Once the opponent is ready, snapshots with stripped player info still pass, which
            // the send methods rely on.
            if ((gameRoom != null && mCallback != null &&
                    ((isOpponentReady) || (!(gameRoom.getOwnerPlayerInfo() == null && gameRoom.getJoinerPlayerInfo() == null))))) {
                if (gameRoom.isActive()) {
                    // Stores the room's creation time under "pref_server_time" when it is
                    // positive.
                    if (gameRoom.getCreationDateLong() > 0)
                        PrefDao.saveLongVal(mActivity, "pref_server_time", gameRoom.getCreationDateLong());
                    // Handshake: each side fills its own empty slot and writes back, which
                    // triggers another snapshot. Example with firstTurn 1: the owner writes
                    // (owner, null); the joiner sees that, fills the joiner slot and writes; then
                    // both sides see both slots filled and mark the opponent ready.
                    if (!isOpponentReady) {
                        if (isOwner()) {
                            if (gameRoom.getOwnerPlayerInfo() == null) {
                                gameRoom.setOwnerPlayerInfo(mMatchRoom.getOwnerPlayerInfo());
                                gameRef.setValue(gameRoom);
                            } else if (gameRoom.getJoinerPlayerInfo() != null) {
                                onOpponentReady();
                            }
                        } else {
                            if (gameRoom.getJoinerPlayerInfo() == null) {
                                gameRoom.setJoinerPlayerInfo(mMatchRoom.getJoinerPlayerInfo());
                                gameRef.setValue(gameRoom);
                            } else if (gameRoom.getOwnerPlayerInfo() != null) {
                                onOpponentReady();
                            }
                        }
                        // Each handshake snapshot restarts the turn timer for whoever moves first.
                        mGameRoom = gameRoom;
                        if (isTossWon())
                            startMyMoveWaitingTimer();
                        else
                            startOpponentMoveWaitingTimer();
                    } else {
                        // A move from the opponent that is not yet acknowledged is flagged,
                        // written back, then delivered, and this side's own turn timer starts.
                        if (gameRoom.getMoveBody() != null) {
                            if (!gameRoom.getSenderId().equals(mPlayerId)) {
                                if (!gameRoom.isAcknowledged()) {
                                    gameRoom.setAcknowledged(true);
                                    gameRef.setValue(gameRoom);
                                    startMyMoveWaitingTimer();
                                    mCallback.onMoveReceived(gameRoom.getMoveBody());
                                }
                            } else if (gameRoom.isAcknowledged() && !mGameRoom.isAcknowledged()) {
                                startOpponentMoveWaitingTimer();
                                mCallback.onMoveSent();
                            }
                        }
                        // Chat from the opponent is handled, then cleared and written back so the
                        // same message is not processed again by a later snapshot.
                        if (gameRoom.getChatMessage() != null &&
                                !gameRoom.getChatMessage().isEmpty() &&
                                gameRoom.getChatSenderId() != null &&
                                !gameRoom.getChatSenderId().equals(mPlayerId)) {
                            parseMessage(gameRoom.getChatMessage());
                            gameRoom.setChatMessage(null, null);
                            gameRef.setValue(gameRoom);
                        }
                        mGameRoom = gameRoom;
                    }
                } else if (gameRef != null) {
                    mGameRoom = gameRoom;
                    if (gameRoom.getQuitterId() != null &&
                            !gameRoom.getQuitterId().isEmpty()) {
                        if (!gameRoom.getQuitterId().equals(mPlayerId))
                            handleOpponentLeft();
                    } else
                        checkNetworkForOpponentLeft("inactive");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The callback is cleared first so nothing is reported to the host during teardown. A
        // live, unfinished game is left first, which moves the node to expiredGameRef, and
        // destroyRoomImmediately then deletes that node.
        mCallback = null;
        unregisterNetworkChangeReceiver();
        if (gameRef != null && mGameRoom != null && mGameRoom.isActive() && !isGameFinished)
            leaveGame();
        destroyRoomImmediately();
    }

    @Override
    public void onStart() {
        try {
            // Registers only while the activity is alive. On Android 13 and later the receiver is
            // registered through ContextCompat as not exported; the connectivity broadcast drives
            // loss detection.
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                if (networkChangeReceiver == null)
                    networkChangeReceiver = new NetworkChangeReceiver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.registerReceiver(mActivity, networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
                } else {
                    mActivity.registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager",e);
        }
    }

    @Override
    public void onStop() {
        // Pairs with onStart, so no connectivity broadcasts are handled while the activity is
        // stopped.
        unregisterNetworkChangeReceiver();
    }

    @Override
    public View openChat(ViewGroup rootView, int xOff, int yOff, int width, View anchor, final EmojiChatDirection orient, int maxWidth) {
        // Any open popup is closed without animation and replaced; the new popup gets the current
        // callback.
        if (emojiChatPopup != null) {
            emojiChatPopup.close(false, () -> {
            });
            emojiChatPopup = null;
        }
        emojiChatPopup = new EmojiChatPopup(mActivity, rootView, mCallback);
        // The popup's fixed icon count comes from the opponent's getSv value, or 0 if no opponent
        // info is available.
        int fixedIconCount = opponentInfo() != null
                ? opponentInfo().getSv()
                : 0;
        return emojiChatPopup.show(xOff, yOff, width, anchor, orient, fixedIconCount, maxWidth);
    }

    @Override
    public View openOpponentInfoPopup(ViewGroup rootView) {
        // Built once and then reused for every later open.
        if (playerProfilePopup == null)
            playerProfilePopup = new PlayerProfilePopup(mActivity, SelriVioSDK.getInstance().getClientCallback().sdkTheme(), rootView, opponentInfo().getUid(), mMatchRoom.getGameVariant(), "game");
        return playerProfilePopup.show(opponentInfo, null);
    }

    @Override
    public PlayerProfile opponentInfo() {
        // Cached like myInfo, but takes the other slot of the match room.
        if (opponentInfo != null)
            return opponentInfo;
        else {
            PlayerInfo opponentInfoFull = isOwner()
                    ? mMatchRoom.getJoinerPlayerInfo()
                    : mMatchRoom.getOwnerPlayerInfo();
            opponentInfo = opponentInfoFull.buildPlayerInfoLite();
            return opponentInfo;
        }
    }

    @Override
    public long opponentMoveWaitingTime() {
        return SDKRemoteConfigHelper.opponentMoveWaitingTime();
    }

    @Override
    public long ownMoveWaitingTime() {
        return SDKRemoteConfigHelper.ownMoveWaitingTime();
    }

    @Override
    public void removeChatHistoryListener(GameChatHistoryListener listener) {
        chatHistory.removeListener(listener);
    }

    @Override
    public void sendChatMessage(String message) {
        // The draft is cleared even when no room exists and nothing is sent.
        draftedMessage = null;
        if (gameRef != null && mGameRoom != null) {
            chatHistory.recordOutgoing(message);
            // When the opponent's getSv is positive, player info and the move body are removed
            // from the written object, so the write carries only the chat. These fields stay null
            // in mGameRoom until the next snapshot replaces it.
            if (opponentInfo().getSv() > 0) {
                mGameRoom.setOwnerPlayerInfo(null);
                mGameRoom.setJoinerPlayerInfo(null);
                mGameRoom.setMoveBody(null);
            }
            mGameRoom.setChatMessage(mPlayerId, message);
            gameRef.setValue(mGameRoom);
        }
    }

    @Override
    public void sendMove(String message) {
        if (gameRef != null && mGameRoom != null) {
            // The same stripping applies, dropping chat instead of the move. The write echoes back
            // through onDataChange, where this side's acknowledgment handling runs; the ack timer
            // covers the wait until then.
            if (opponentInfo().getSv() > 0) {
                mGameRoom.setOwnerPlayerInfo(null);
                mGameRoom.setJoinerPlayerInfo(null);
                mGameRoom.setChatMessage(null, null);
            }
            mGameRoom.setMoveBody(mPlayerId, message);
            gameRef.setValue(mGameRoom);
            startMyMoveAckWaitingTimer();
        }
    }

    @Override
    public void setDraftedMessage(String message) {
        draftedMessage = message;
    }

    @Override
    public void startGame() {
        // Only the player who moves first creates the room, with its own slot filled; e.g. with
        // firstTurn 1 the owner writes (owner, null) and the joiner writes nothing and waits for
        // the node. Every call saves the game id, starts the join deadline and registers the
        // receiver.
        if (mPlayerId.equals(mMatchRoom.getOwnerPlayerInfo().getUid())) {
            if (mMatchRoom.getFirstTurn() == 1) {
                mGameRoom = new GameRoom(mMatchRoom.getOwnerPlayerInfo(), null);
                gameRef.setValue(mGameRoom);
            }
        } else {
            if (mMatchRoom.getFirstTurn() == 2) {
                mGameRoom = new GameRoom(null, mMatchRoom.getJoinerPlayerInfo());
                gameRef.setValue(mGameRoom);
            }
        }
        PrefDao.saveStringVal(mActivity, "pref_last_saved_game_id", mMatchRoom.getGameId());

        startWaitingTimer();
        onStart();
    }
    //</editor-fold>
    //<editor-fold default-state="collapsed" desc="NetworkChangeReceiver">
    public class NetworkChangeReceiver extends BroadcastReceiver {
        private NetworkChangeReceiver() {
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (context == null)
                return;
            try {
                // Disconnection is confirmed off the main thread by retrying reachability up to
                // networkCheckCounter times, sleeping networkCheckDelay before each try. The
                // counter logged is attempts plus one: with a limit of 3 and success on the second
                // try, it logs "_3". If every try fails, or the limit is 0 or less, network loss
                // is handled on the main thread.
                if (!SDKNetworkHelper.isConnected(context)) {
                    SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost", "NetworkChange_NotConnected", "NetworkChange_NotConnected");
                    CustomThreadPoolExecutor.threadPoolExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int counter = 1;
                                boolean googleAvailable = false;
                                while (counter <= SDKRemoteConfigHelper.networkCheckCounter() && !googleAvailable) {
                                    Thread.sleep(SDKRemoteConfigHelper.networkCheckDelay());
                                    googleAvailable = SDKNetworkHelper.isGoogleAvailable();
                                    counter++;
                                }
                                if (googleAvailable) {
                                    SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost", "NetworkChange_GoogleAvailable", "NetworkChange_GoogleAvailable_" + counter);
                                } else {
                                    CustomThreadPoolExecutor.mainThreadExecutor.execute(new Runnable() {
                                        @Override public void run() {
                                            SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost", "NetworkChange_GoogleNotAvailable", "NetworkChange_GoogleNotAvailable_");
                                            handleNetworkLost();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                SDKLoggingHelper.logException("GamePlayManager",e);
                            }
                        }
                    });
                } else {
                    SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost", "NetworkChange_Connected", "NetworkChange_Connected");
                }
            } catch (Throwable t) {
                // Wraps non-Exception throwables because the logger takes an Exception.
                SDKLoggingHelper.logException("GamePlayManager", t instanceof Exception ? (Exception) t : new Exception(t));
            }
        }
    }
    //</editor-fold>
}
