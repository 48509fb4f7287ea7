/*
 * Runs one two-player online match over a single realtime-database record that holds the whole
 * room state as Base64-encoded gzip JSON. Both clients listen to that record in onDataChange. The
 * player with the first turn creates it in startGame, the other adds its own player info, and once
 * both infos are present the opponent counts as ready. Moves and chat are written into the same
 * record: the receiver marks a move acknowledged and clears chat it has consumed, and the sender
 * sees that change through its own listener. Three countdown timers, a one-shot waiting timer and
 * a connectivity receiver decide when silence means a timeout, a departed opponent or a lost
 * network.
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
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.callback.GameChatHistoryListener;
import com.selrivio.sdk.callback.GamePlayCallback;
import com.selrivio.sdk.callback.ServerTimeCallback;
import com.selrivio.sdk.client.chat.EmojiChatPopup;
import com.selrivio.sdk.client.profile.PlayerProfilePopup;
import com.selrivio.sdk.dao.PlayerDao;
import com.selrivio.sdk.entity.EmojiChat;
import com.selrivio.sdk.entity.EmojiChatDirection;
import com.selrivio.sdk.entity.GameChatEntry;
import com.selrivio.sdk.entity.GameRoomV3;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.PlayerProfile;
import com.selrivio.sdk.entity.SDKGameResultMethod;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.CustomThreadPoolExecutor;
import com.selrivio.sdk.utils.PopupViewUtils;
import com.selrivio.sdk.utils.PrefDao;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKNetworkHelper;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import androidx.core.content.ContextCompat;

public class GamePlayManagerV3 implements ValueEventListener, GamePlayManagerInterface {


    private static final String EVENT_NAME = "GamePlayManagerV3";
    private final Activity mActivity;

    private GamePlayCallback mCallback;

    private final String mPlayerId;
    private final MatchRoom mMatchRoom;
    /**
     * Last room state this client accepted from the record, or wrote itself. Incoming snapshots
     * are compared with it to spot the moment an ack appears.
     */
    private GameRoomV3 mGameRoomV3;
    /**
     * Set once by onOpponentReady when both player infos are in the record. Until then
     * onDataChange runs the handshake branch, and the waiting timer may still declare the opponent
     * gone.
     */
    private boolean isOpponentReady;
    private DatabaseReference gameRef;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Holds the record reference after leaveGame hands it off, so a later destroyRoomImmediately
     * can still clear the record even though gameRef is null.
     */
    private DatabaseReference expiredGameRef;

    private EmojiChatPopup emojiChatPopup;
    private PlayerProfilePopup playerProfilePopup;
    private PlayerProfile myInfo;
    private PlayerProfile opponentInfo;

    private Timer waitingTimer;

    private CountDownTimer myMoveWaitingTimer, opponentMoveWaitingTimer, myMoveAckTimer;

    private String draftedMessage;

    /**
     * When true, the opponentLeft and onError callbacks are suppressed, so a room torn down after
     * the result is known is not reported as an abandoned game.
     */
    private boolean isGameFinished = false;

    private final Gson gson = new Gson();

    private final GameChatHistory chatHistory = new GameChatHistory();

    /**
     * The constructor starts listening to the room record at once, so snapshots can arrive before
     * startGame. The receiver is only created here; onStart registers it.
     */
    public GamePlayManagerV3(final Activity activity, final String playerId, final MatchRoom matchRoom, GamePlayCallback callback) {
        mPlayerId = playerId;
        mMatchRoom = matchRoom;
        mCallback = callback;
        mActivity = activity;
        gameRef = SDKRemoteDatabaseHelper.gameRoomRecord(mMatchRoom.getGameId());
        gameRef.addValueEventListener(this);
        networkChangeReceiver = new NetworkChangeReceiver();
    }

    /**
     * Decides whether a stalled room is the opponent's fault or ours. If the internet probe
     * succeeds, the silence is blamed on the opponent; if it fails, it is treated as a local
     * network loss.
     */
    private void checkNetworkForOpponentLeft(final String action) {
        try {
            // probe connectivity off the main thread, then report on the main thread
            CustomThreadPoolExecutor.threadPoolExecutor.execute(() -> {
                // The reachability probe is a blocking network call, so it runs on the pool thread
                // and only its result is handed back to the main thread.
                final boolean googleAvailable = SDKNetworkHelper.isGoogleAvailable();
                CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> {
                    if (googleAvailable) {
                        sendGamePlayEvent("connection", "CHECK_NETWORK", action, "connected", null);
                        handleOpponentLeft();
                    } else {
                        sendGamePlayEvent("connection", "CHECK_NETWORK", action, "not_connected", null);
                        handleNetworkLost();
                    }
                });
            });
        } catch (Exception e) {
            SDKLoggingHelper.logException("GamePlayManager", e);
        }
    }

    /**
     * Copying and nulling mCallback before teardown makes every timer, listener and nested handler
     * that fires meanwhile find no callback and do nothing. The saved callback is then notified
     * exactly once.
     */
    private void handleNetworkLost() { // remove references before calling call back
        final GamePlayCallback playCallback = mCallback;
        mCallback = null;
        destroyRoomImmediately();
        if (playCallback != null) playCallback.onNetworkLost(); // after all auto cleanup
    }

    /**
     * Same teardown pattern as handleNetworkLost. The opponent-left notice is dropped when the
     * game has already been marked finished.
     */
    private void handleOpponentLeft() { // remove references before calling call back
        final GamePlayCallback playCallback = mCallback;
        mCallback = null;
        destroyRoomImmediately();
        if (playCallback != null && !isGameFinished) playCallback.opponentLeft(); // after all auto cleanup
    }

    /**
     * Reached from onCancelled. Like the other handlers, it tears the room down before notifying
     * and stays silent after the game finished.
     */
    private void handleRoomError() { // remove references before calling call back
        final GamePlayCallback playCallback = mCallback;
        mCallback = null;
        destroyRoomImmediately();
        if (playCallback != null && !isGameFinished) playCallback.onError(); // after all auto cleanup
    }

    /**
     * Serialises the room to JSON, gzips the UTF-8 bytes and Base64-encodes them into the string
     * stored in the database. A null room or an IOException yields null, and postData writes that
     * null as-is.
     */
    static public String compressGameRoomV3(GameRoomV3 src) {
        if (src != null) {
            try {
                Gson gson = new Gson();
                String srcJsonString = gson.toJson(src);
                // Compress
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(srcJsonString.getBytes(StandardCharsets.UTF_8));
                // The gzip stream must be closed before reading the buffer, because closing writes
                // the trailer; without it the bytes would not decompress.
                gzip.close();
                return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT); // -> String with compressed GZIP content
            } catch (IOException e) {
                SDKLoggingHelper.logException(EVENT_NAME, e);
            }

        }

        return null;
    }

    /**
     * Reverses compressGameRoomV3: Base64-decode, gunzip, read UTF-8 text, then parse the JSON
     * with Gson. An IOException, for example data that is not gzip, is logged and yields null,
     * which onDataChange treats as a decode failure.
     */
    private GameRoomV3 decodeCompressedGameRoomV3(DataSnapshot dataSnapshot) {
        try {
            String gzipStringCompressed = (String) dataSnapshot.getValue(String.class);
            byte[] bytes = Base64.decode(gzipStringCompressed, Base64.DEFAULT); // -> Decoded byte array from Base64 String with GZIP compression
            // Decompress
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            GZIPInputStream gunzip = new GZIPInputStream(in);
            InputStreamReader isReader = new InputStreamReader(gunzip, "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] charBuffer = new char[1024];
            // Reads in 1024-char chunks until read returns -1 at end of stream. A 2500-char JSON
            // takes three reads of 1024, 1024 and 452.
            for (int length = isReader.read(charBuffer); length > 0; length = isReader.read(charBuffer)) {
                sb.append(charBuffer, 0, length);
            }
            isReader.close();
            gunzip.close();
            return (GameRoomV3) gson.fromJson(sb.toString(), GameRoomV3.class);
        } catch (IOException e) {
            SDKLoggingHelper.logException(EVENT_NAME, e);
        }
        return null;
    }

    /**
     * While the listener is still attached, the listener is removed first so our own delete is not
     * delivered back. The record is then cleared only if this client ever held room state. If
     * leaveGame already handed the reference to expiredGameRef, that record is cleared instead.
     * Timers and the receiver are stopped in every case.
     */
    private void destroyRoomImmediately() {
        if (gameRef != null) {
            gameRef.removeEventListener(this);
            if (mGameRoomV3 != null) {
                // postData(null) writes through gameRef, so gameRef must still be set here and is
                // only dropped afterwards.
                postData(null);
                gameRef = null;
            }
        } else if (expiredGameRef != null) {
            expiredGameRef.setValue(null);
            expiredGameRef = null;
        }
        removeListeners();
    }

    /**
     * Assumes mCallback is non-null; onDataChange only reaches this with a callback present.
     * Setting the flag first also stops the waiting timeout from declaring the opponent gone.
     */
    private void onOpponentReady() {
        isOpponentReady = true;
        mCallback.opponentReady();

        sendGamePlayEvent("room", "OPPONENT_READY", null, null, "room=" + mMatchRoom.getGameId());

        // The opponent is the joiner when we own the room and the owner otherwise. Their info is
        // saved as a recent player.
        PlayerInfo opponentInfo = isOwner() ? mMatchRoom.getJoinerPlayerInfo() : mMatchRoom.getOwnerPlayerInfo();
        PlayerDao.insertRecentPlayer(null, opponentInfo.buildRecentPlayerInfo());
    }

    /**
     * Incoming chat text is classified by exact match after trimming. The fixed draw phrases
     * become draw requests or declines and are not added to chat history. A case-insensitive match
     * against an emoji description becomes an emoji. Anything else is plain text, and both emoji
     * and text are recorded in history.
     */
    private void parseMessage(String message) {
        String rawMessage = message.trim();
        if ("Asking for  Draw!?".equals(rawMessage) ||
                "Asking for without result moves Draw!?".equals(rawMessage) ||
                "Asking for Threefold repetition Draw!?".equals(rawMessage)) {
            sendGamePlayEvent("chat", "RECEIVED", "draw_request", null, null);
            mCallback.onDrawRequestReceived(SDKGameResultMethod.drawMethod(rawMessage));
        } else if ("Declined Draw  Request!!".equals(message.trim())) {
            sendGamePlayEvent("chat", "RECEIVED", "draw_decline", null, null);
            mCallback.onDrawRequestDeclined();
        } else {
            EmojiChat[] allEmoji = EmojiChat.values();
            for (EmojiChat emojiChat : allEmoji) {
                if (emojiChat.description().equalsIgnoreCase(message.trim())) {
                    sendGamePlayEvent("chat", "RECEIVED", "emoji", null, null);
                    chatHistory.recordIncoming(message);
                    mCallback.onEmojiReceived(emojiChat);
                    return;
                }
            }

            sendGamePlayEvent("chat", "RECEIVED", "text", null, null);
            chatHistory.recordIncoming(message);
            mCallback.onChatMessageReceived(message);
        }
    }

    /**
     * Writes the room record. A room whose timestamp is still 0 first gets the server time stamped
     * into it, so both clients share one start time. A null room skips that step and goes straight
     * to the write, which clears the record.
     */
    private void postData(final GameRoomV3 room) {

        if (room != null && room.getCt().longValue() == 0) {
            SDKRemoteDatabaseHelper.getServerTime(new ServerTimeCallback() {
                @Override
                public void onSuccess(long serverTime) {
                    // A non-positive server time is treated like a failed fetch: the network is
                    // considered lost and the room is torn down.
                    if (serverTime > 0) {
                        room.setCt(serverTime);
                        // The server-time reply is asynchronous, and the room may have been torn
                        // down meanwhile. The write is skipped if gameRef was dropped.
                        if (gameRef != null)
                            gameRef.setValue(compressGameRoomV3(room));
                    } else {
                        handleNetworkLost();
                    }
                }

                @Override
                public void onFailed() {
                    handleNetworkLost();
                }
            });
        } else {
            gameRef.setValue(compressGameRoomV3(room));
        }
    }

    /**
     * Common cleanup for every teardown path: all three move timers are cancelled and the
     * connectivity receiver is unregistered. The one-shot waiting timer is not touched here.
     */
    private void removeListeners() {
        stopMyMoveWaitingTimer();
        stopOpponentMoveWaitingTimer();
        stopMyMoveAckWaitingTimer();
        unregisterNetworkChangeReceiver();
    }

    /**
     * Optional fields are only added when non-empty, so the analytics map carries just the keys
     * that apply. Any exception is logged rather than thrown, so a failed event never interrupts
     * game flow.
     */
    private void sendGamePlayEvent(String state, String category, String label, String action, String extraData) {
        try {
            Map<String, String> eventData = new HashMap<>();
            eventData.put("State", state);
            eventData.put("Category", category);
            if (label != null && !label.isEmpty()) eventData.put("Label", label);
            if (action != null && !action.isEmpty()) eventData.put("Action", action);
            if (extraData != null && !extraData.isEmpty()) eventData.put("extra_data", extraData);
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(EVENT_NAME, eventData, "");
        } catch (Exception eventException) {
            SDKLoggingHelper.logException(EVENT_NAME, eventException);
        }
    }

    private void sendGamePlayEvent(String state, String category) {
        sendGamePlayEvent(state, category, null, null, null);
    }

    /**
     * Started right after our move is written. If the opponent has not acknowledged it before the
     * configured time runs out, a network check decides between opponent-left and network-lost.
     * All other countdowns are stopped first, so only one move timer ever runs.
     */
    private void startMyMoveAckWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();

            myMoveAckTimer = new CountDownTimer(SDKRemoteConfigHelper.ownMoveAckWaitingTime(), 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    checkNetworkForOpponentLeft("Ack");
                }
            };
            myMoveAckTimer.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException(EVENT_NAME, e);
        }
    }

    /**
     * Runs while it is our turn and forwards each one-second tick to the UI. On expiry, a peer
     * with sv of 80 or more while we are online just gets a timeout callback. Otherwise the room
     * is torn down and the player quits the game.
     */
    private void startMyMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();

            myMoveWaitingTimer = new CountDownTimer(ownMoveWaitingTime(), 1000) {
                public void onTick(long millisUntilFinished) {
                    if (mCallback != null) mCallback.onTick(millisUntilFinished);
                }

                public void onFinish() {
                    if (opponentInfo.getSv() >= 80 && NetworkManager.INSTANCE.isConnected()) {
                        sendGamePlayEvent("timer", "MY_MOVE_TIMEOUT", null, "connected", null);
                        if (mCallback != null) mCallback.onTimeout();
                    } else {
                        sendGamePlayEvent("timer", "MY_MOVE_TIMEOUT", null, "not_connected", null);
                        final GamePlayCallback playCallback = mCallback;
                        mCallback = null;
                        destroyRoomImmediately();
                        if (playCallback != null) playCallback.quitGame();
                    }
                }
            };
            myMoveWaitingTimer.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException(EVENT_NAME, e);
        }
    }

    private void startOpponentMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();

            // Peers with sv of 80 or more get extra time. With a 30000 ms base and 15000 ms extra,
            // sv 85 waits 45000 ms and sv 79 waits 30000 ms.
            final long waitingTime = opponentInfo.getSv() >= 80 ? opponentMoveWaitingTime() + SDKRemoteConfigHelper.opponentMoveWaitingExtraTime() : opponentMoveWaitingTime();
            opponentMoveWaitingTimer = new CountDownTimer(waitingTime, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    checkNetworkForOpponentLeft("Opp");
                }
            };
            opponentMoveWaitingTimer.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException(EVENT_NAME, e);
        }
    }

    /**
     * One-shot timeout on the opponent joining. The early return keeps a second startGame from
     * scheduling it twice. java.util.Timer runs the task on its own thread, which is why the
     * teardown is posted to the main thread.
     */
    private void startWaitingTimer() {
        if (waitingTimer != null) return; // already started
        waitingTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The timeout fires only if the manager is not torn down and the opponent is
                    // still not ready.
                    if (mCallback != null && !isOpponentReady) {
                        // Clearing the field lets a later startWaitingTimer schedule a new
                        // timeout.
                        waitingTimer = null;
                        sendGamePlayEvent("room", "WAITING_TIMEOUT", null, null, "room=" + mMatchRoom.getGameId());
                        CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> handleOpponentLeft());
                    }
                } catch (Exception ignore) {
                    SDKLoggingHelper.logException("QuickMatchRoomJoiner", ignore);
                }
            }
        };
        waitingTimer.schedule(task, SDKRemoteConfigHelper.waitingTime());
    }

    private void stopMyMoveAckWaitingTimer() {
        try {
            if (myMoveAckTimer != null) {
                myMoveAckTimer.cancel();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(EVENT_NAME, e);
        }
    }

    private void stopMyMoveWaitingTimer() {
        try {
            if (myMoveWaitingTimer != null) {
                myMoveWaitingTimer.cancel();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(EVENT_NAME, e);
        }
    }

    private void stopOpponentMoveWaitingTimer() {
        try {
            if (opponentMoveWaitingTimer != null) {
                opponentMoveWaitingTimer.cancel();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(EVENT_NAME, e);
        }
    }

    /**
     * The field is only nulled after a successful unregister. If the receiver was never
     * registered, unregisterReceiver throws, and that exception is logged and the field kept.
     */
    private void unregisterNetworkChangeReceiver() {
        try {
            if (networkChangeReceiver != null) {
                mActivity.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(EVENT_NAME, e);
        }
    }

    @Override
    public void addChatHistoryListener(GameChatHistoryListener gameChatHistoryListener) {
        chatHistory.addListener(gameChatHistoryListener);
    }

    /**
     * The popup field is cleared before close() runs, so a callback from the closing popup cannot
     * close it a second time. With no emoji popup open, the generic popup inside parentView is
     * hidden instead.
     */
    @Override
    public void closeChat(ViewGroup parentView, boolean hideInstantly, CommonCallback clickCallback) {
        if (emojiChatPopup != null) {
            EmojiChatPopup tempPopup = emojiChatPopup;
            emojiChatPopup = null;
            tempPopup.close(hideInstantly, clickCallback);
        } else {
            PopupViewUtils.hidePopupView(parentView, clickCallback);
        }
    }

    @Override
    public void closeOpponentInfo(ViewGroup parentView, boolean hideInstantly, CommonCallback clickCallback) {
        PopupViewUtils.hidePopupView(parentView, clickCallback);
    }

    @Override
    public boolean duplicateMoveCheckRequired() {
        return true;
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
    public boolean isGZIPEnabled() {
        return true;
    }

    /**
     * Ownership is decided by comparing our player id with the owner's uid in the match room.
     */
    @Override
    public boolean isOwner() {
        return mPlayerId.equals(mMatchRoom.getOwnerPlayerInfo().getUid());
    }

    /**
     * firstTurn 1 means the owner moves first and 2 the joiner. An owner with firstTurn 2
     * therefore gets false, and the joiner gets true.
     */
    @Override
    public boolean isTossWon() {
        if (isOwner()) {
            return mMatchRoom.getFirstTurn() == 1;
        } else {
            return mMatchRoom.getFirstTurn() == 2;
        }
    }

    /**
     * Only an active room is marked inactive with our id and written back. That write is the quit
     * signal the opponent's onDataChange reads. The reference moves to expiredGameRef so
     * destroyRoomImmediately can delete the record later. The listener is removed first, so our
     * own write does not come back as an event.
     */
    @Override
    public void leaveGame() {
        // Remove listeners and stop timers
        if (gameRef != null) {
            gameRef.removeEventListener(this);
            if (mGameRoomV3 != null && mGameRoomV3.isAct()) {
                mGameRoomV3.setAct(false, mPlayerId);
                postData(mGameRoomV3);
                expiredGameRef = gameRef;
                gameRef = null;
                sendGamePlayEvent("room", "LEAVE", "self", null, null);
            }
        }

        removeListeners();
    }

    /**
     * Assumes the room state has been received or created. The value is the server time stamped by
     * postData.
     */
    @Override
    public long matchStartTime() {
        return mGameRoomV3.getCt();
    }

    /**
     * Built once and cached. When the client supports avatars and the match info has none, the
     * current user's avatar id is filled in before the profile is built.
     */
    @Override
    public PlayerProfile myInfo() {
        if (myInfo != null) return myInfo;
        PlayerInfo playerInfo = isOwner() ? mMatchRoom.getOwnerPlayerInfo() : mMatchRoom.getJoinerPlayerInfo();

        if (SelriVioSDK.getInstance().getClient().isAvatarSupported() && SDKUiUtils.isEmpty(playerInfo.getAvatarId()))
            playerInfo.setAvatarId(SelriVioSDK.getInstance().getUser().getAvatarId());

        myInfo = playerInfo.buildPlayerInfoLite();
        return myInfo;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        synchronized (this) {
            SDKLoggingHelper.log("GameManager", "Cancelled: " + databaseError.getMessage());
            sendGamePlayEvent("room", "CANCELLED", null, null, "code=" + databaseError.getCode());
            handleRoomError();
        }
    }

    @Override
    public synchronized void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
        // A null value means the record was deleted, for example by destroyRoomImmediately. There
        // is nothing to parse.
        if (dataSnapshot.getValue() == null) { // removed the data
            return;
        }
        GameRoomV3 newRoom = decodeCompressedGameRoomV3(dataSnapshot);
        if (newRoom == null) {
            // A decode failure ends the game as opponent-left only if we were in an active room
            // with a live callback. Otherwise the bad snapshot is ignored.
            if (mGameRoomV3 != null && mCallback != null && mGameRoomV3.isAct()) {
                sendGamePlayEvent("room", "DECODE_FAILED");
                handleOpponentLeft();
            }
            return;
        }

        // Snapshots are processed only while a callback exists and either the handshake is done or
        // at least one player info is present in the record.
        if (newRoom != null && mCallback != null && (isOpponentReady || newRoom.getOpi() != null || newRoom.getJpi() != null)) {

            if (newRoom.isAct()) {
                // Only a positive server timestamp is saved; 0 means postData has not stamped the
                // room yet.
                if (newRoom.getCt() > 0) { // update it only when valid timestamp;
                    PrefDao.saveLongVal(mActivity, "pref_server_time", newRoom.getCt());
                }
                if (isOpponentReady) {
                    if (newRoom.getMb() != null) {
                        // A move written by the opponent that is not yet acked: we ack it, start
                        // our own turn timer and deliver the move. The ack flag means the same
                        // move is not delivered again when the record echoes back.
                        if (!newRoom.getSi().equals(mPlayerId)) {
                            if (!newRoom.isAck()) {
                                newRoom.setAck(true);
                                postData(newRoom);
                                // write ack
                                startMyMoveWaitingTimer();
                                // my turn
                                mCallback.onMoveReceived(newRoom.getMb());
                                sendGamePlayEvent("move", "RECEIVED", null, null, "room=" + mMatchRoom.getGameId());
                            }
                        } else {
                            // Our own move: the opponent's ack shows up as isAck going from false
                            // in our last state to true here. Only then does the ack timer give
                            // way to the opponent-move timer.
                            if (newRoom.isAck() && !mGameRoomV3.isAck()) {
                                startOpponentMoveWaitingTimer();
                                mCallback.onMoveSent();
                                sendGamePlayEvent("move", "ACK_RECEIVED");
                            }
                        }
                    }
                    if (newRoom.getCm() != null && !newRoom.getCm().isEmpty()) {
                        // Chat from the opponent is consumed and then cleared in the record. This
                        // can be a second write in the same snapshot, after the ack write above.
                        if (newRoom.getCsi() != null && !newRoom.getCsi().equals(mPlayerId)) {
                            parseMessage(newRoom.getCm());
                            newRoom.setCm(null, null);
                            postData(newRoom);
                        }
                    }

                    mGameRoomV3 = newRoom;
                } else {
                    // Handshake: each side writes its own player info if the record lacks it. It
                    // counts the opponent as ready only once both infos are present, so it may
                    // take several snapshots.
                    if (isOwner()) {
                        if (newRoom.getOpi() == null) {
                            newRoom.setOpi(mMatchRoom.getOwnerPlayerInfo());
                            postData(newRoom);
                        } else if (newRoom.getJpi() != null) {
                            onOpponentReady();
                        }
                    } else {
                        if (newRoom.getJpi() == null) {
                            newRoom.setJpi(mMatchRoom.getJoinerPlayerInfo());
                            postData(newRoom);
                        } else if (newRoom.getOpi() != null) {
                            onOpponentReady();
                        }
                    }

                    mGameRoomV3 = newRoom;
                    // The turn timer restarts on every handshake snapshot. Each start* call stops
                    // the others, so only the one for the player who moves first is left running.
                    if (isTossWon()) startMyMoveWaitingTimer();
                    else startOpponentMoveWaitingTimer();
                }
            } else if (gameRef != null) {
                mGameRoomV3 = newRoom;
                if (newRoom.getQui() != null && !newRoom.getQui().isEmpty()) {
                    if (!newRoom.getQui().equals(mPlayerId)) {
                        sendGamePlayEvent("room", "INACTIVE", "quit_by_opponent", null, null);
                        handleOpponentLeft();
                    }
                } else {
                    checkNetworkForOpponentLeft("inactive");
                }
            }
        }
    }

    /**
     * The callback is nulled first so teardown reports nothing. An active, unfinished game is left
     * properly, which writes the quit flag, before the record is destroyed.
     */
    @Override
    public void onDestroy() {
        mCallback = null;
        unregisterNetworkChangeReceiver();
        if (gameRef != null && mGameRoomV3 != null && mGameRoomV3.isAct() && !isGameFinished) {
            leaveGame();
        }
        destroyRoomImmediately();
    }

    /**
     * Registration is skipped for a finishing or destroyed activity. A receiver nulled by an
     * earlier unregister is recreated. From API 33 on, the not-exported flag is passed through
     * ContextCompat.
     */
    @Override
    public void onStart() {
        try {
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                if (networkChangeReceiver == null) networkChangeReceiver = new NetworkChangeReceiver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.registerReceiver(mActivity, networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
                } else {
                    mActivity.registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(EVENT_NAME, e);
        }
    }

    @Override
    public void onStop() {
        unregisterNetworkChangeReceiver();
    }

    /**
     * Any open emoji popup is closed with a no-op callback before a new one is created. The
     * opponent's sv goes to the popup as supportVersion, and it stays 0 when there is no opponent
     * profile.
     */
    @Override
    public View openChat(ViewGroup parentView, int padding, int availableHeight, int requesterId, View requesterView, EmojiChatDirection chatDirection, int arrowWidth) {
        if (emojiChatPopup != null) {
            EmojiChatPopup tempPopup = emojiChatPopup;
            emojiChatPopup = null;
            tempPopup.close(false, GamePlayManagerV3::openChatNoOp); // do nothing
        }
        emojiChatPopup = new EmojiChatPopup(mActivity, parentView, mCallback);
        int supportVersion = 0;
        final PlayerProfile profile = opponentInfo();
        if (profile != null) supportVersion = profile.getSv();
        return emojiChatPopup.show(padding, availableHeight, requesterId, requesterView, chatDirection, supportVersion, arrowWidth);
    }

    private static void openChatNoOp() {
    }

    @Override
    public View openOpponentInfoPopup(ViewGroup parentView) {
        if (playerProfilePopup == null) {
            // The profile popup is created once per manager for the opponent's uid and reused on
            // later opens.
            playerProfilePopup = new PlayerProfilePopup(mActivity, SelriVioSDK.getInstance().getClientCallback().sdkTheme(), parentView, opponentInfo().getUid(), mMatchRoom.getGameVariant(), "Game");
        }
        return playerProfilePopup.show(opponentInfo, null);
    }

    /**
     * Built once from the match room's other player and cached; it is also the source of the sv
     * values used by the timers and send methods.
     */
    @Override
    public PlayerProfile opponentInfo() {
        if (opponentInfo != null) return opponentInfo;
        PlayerInfo playerInfo = isOwner() ? mMatchRoom.getJoinerPlayerInfo() : mMatchRoom.getOwnerPlayerInfo();
        opponentInfo = playerInfo.buildPlayerInfoLite();
        return opponentInfo;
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
    public void removeChatHistoryListener(GameChatHistoryListener gameChatHistoryListener) {
        chatHistory.removeListener(gameChatHistoryListener);
    }

    /**
     * The draft is cleared, then the message is recorded and written into the room record. When
     * the opponent's sv is positive, player infos and any move are stripped, so the written record
     * carries only the chat.
     */
    @Override
    public void sendChatMessage(final String message) {
        draftedMessage = null;
        if (gameRef != null && mGameRoomV3 != null) {
            chatHistory.recordOutgoing(message);
            if (opponentInfo().getSv() > 0) {
                mGameRoomV3.setOpi(null);
                mGameRoomV3.setJpi(null);
                mGameRoomV3.setMb(null);
            }
            mGameRoomV3.setCm(mPlayerId, message);
            postData(mGameRoomV3);
            sendGamePlayEvent("chat", "SENT");
        }
    }

    /**
     * When the opponent's sv is positive, player infos and chat are stripped, so the record
     * carries only the move. The ack timer then waits for the opponent to confirm receipt.
     */
    @Override
    public void sendMove(final String selectedMove) {
        if (gameRef != null && mGameRoomV3 != null) {
            if (opponentInfo().getSv() > 0) {
                mGameRoomV3.setOpi(null);
                mGameRoomV3.setJpi(null);
                mGameRoomV3.setCm(null, null);
            }
            mGameRoomV3.setMb(mPlayerId, selectedMove);
            postData(mGameRoomV3);
            startMyMoveAckWaitingTimer();
            sendGamePlayEvent("move", "SENT", null, null, "room=" + mMatchRoom.getGameId());
        }
    }

    @Override
    public void setDraftedMessage(String draftedMessage) {
        this.draftedMessage = draftedMessage;
    }

    @Override
    public void setGameFinished(boolean gameFinished) {
        isGameFinished = gameFinished;
    }

    /**
     * Only the player with the first turn creates the record, seeded with their own info. The
     * other side fills in theirs when the record arrives in onDataChange. Both sides then remember
     * the game id, start the join timeout and register the connectivity receiver.
     */
    @Override
    public void startGame() {
        boolean isOwner = mPlayerId.equals(mMatchRoom.getOwnerPlayerInfo().getUid());
        if (isOwner) {
            if (mMatchRoom.getFirstTurn() == 1) {
                mGameRoomV3 = new GameRoomV3(mMatchRoom.getOwnerPlayerInfo(), null);
                postData(mGameRoomV3);
            }
        } else {
            if (mMatchRoom.getFirstTurn() == 2) {
                mGameRoomV3 = new GameRoomV3(null, mMatchRoom.getJoinerPlayerInfo());
                postData(mGameRoomV3);
            }
        }

        PrefDao.saveStringVal(mActivity, "pref_last_saved_game_id", mMatchRoom.getGameId());
        sendGamePlayEvent("room", "START", isOwner() ? "owner" : "joiner", isTossWon() ? "my_first_turn" : "opponent_first_turn", "room=" + mMatchRoom.getGameId());
        startWaitingTimer();
        onStart();
    }

    /**
     * Listens for connectivity broadcasts. A reported disconnect is only treated as fatal after
     * repeated internet probes on a pool thread fail.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        private NetworkChangeReceiver() {
        }

        public void onReceive(final Context context, final Intent intent) {
            try {
                if (context == null) {
                    return;
                }
                final boolean connected = SDKNetworkHelper.isConnected(context);
                if (connected) {
                    sendGamePlayEvent("connection", "NETWORK_CHANGE", "broadcast", "connected", null);
                } else {
                    sendGamePlayEvent("connection", "NETWORK_CHANGE", "broadcast", "not_connected", null);
                    CustomThreadPoolExecutor.threadPoolExecutor.execute(this::probeNetwork);
                }
            } catch (Throwable e) {
                SDKLoggingHelper.logException(EVENT_NAME, e instanceof Exception ? (Exception) e : new Exception(e));
            }
        }

        /**
         * Probes up to networkCheckCounter times, sleeping networkCheckDelay before each probe.
         * count ends one past the probes made: with a limit of 3, success on the first probe
         * reports retries=2, and three failures report retries=4. A limit of 0 runs no probe and
         * ends the game at once.
         */
        private void probeNetwork() {
            try {
                boolean isNetworkConnected = false;
                int count = 1;
                while (count <= SDKRemoteConfigHelper.networkCheckCounter() && !isNetworkConnected) {
                    Thread.sleep(SDKRemoteConfigHelper.networkCheckDelay());
                    isNetworkConnected = SDKNetworkHelper.isGoogleAvailable();
                    count++;
                }
                if (isNetworkConnected) {
                    sendGamePlayEvent("connection", "NETWORK_CHANGE", "google_probe", "connected", "retries=" + count);
                } else {
                    final int finalCount = count;
                    CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> {
                        sendGamePlayEvent("connection", "NETWORK_CHANGE", "google_probe", "not_connected", "retries=" + finalCount);
                        handleNetworkLost();
                    });
                }
            } catch (Exception e) {
                SDKLoggingHelper.logException("GamePlayManager", e);
            }
        }
    }
}
