/*
 * Drives one outgoing invitation to one of four outcomes: joined, declined, opponent too old, or
 * expired. createRoom writes the invitation, listens on it and starts a timer that expires it
 * after the remote-config expiry time. Database callbacks and the timer thread read and clear
 * mRoomRef and mCallback under one lock. Whichever path takes mCallback first decides the outcome.
 * Callbacks run after the lock is released, and leaveRoom cancels everything and deletes the
 * invitation.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.create;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.NotificationData;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.CustomThreadPoolExecutor;
import com.selrivio.sdk.utils.SDKLoggingHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Invites one friend: the room is written under the friend's invitation records
 * (friends_match/rooms/&lt;friend uid&gt;/&lt;own uid&gt;), where the friend's inbox finds it and
 * InvitationRoomJoiner joins it. The friend joining sets the joiner; this creator then decides the
 * first turn, creates the game room and reports the match. The friend declining deletes the
 * record. Every outcome clears mCallback after calling it, so each fires at most once.
 */
public class InvitationRoomCreator implements ValueEventListener {
    /** Players below this SDK version cannot play rooms created by this app. */
    static final int MIN_OPPONENT_SDK_VERSION = 4;

    private final int gameVariant;
    private final PlayerInfo mPlayerInfo;
    private final PlayerInfo mOpponent;
    /**
     * Taken and set to null by the first outcome; null afterwards means the invitation is settled.
     */
    private InvitationRoomCreatorCallback mCallback;
    /**
     * The invitation record in the friend's inbox. It is null before createRoom and once settled,
     * which makes later snapshots and the timer do nothing.
     */
    private DatabaseReference mRoomRef;
    private MatchRoom mRoom;
    /**
     * The first-turn choice that decideTurn uses once the friend joins.
     */
    private int firstTurn = MatchRoom.NOT_DECIDED;
    /**
     * One-shot timer that expires the invitation; every outcome cancels it.
     */
    private Timer waitingTimer;
    private final Lock lock = new ReentrantLock();

    public InvitationRoomCreator(int gameVariant, PlayerInfo playerInfo, PlayerInfo opponent, InvitationRoomCreatorCallback callback) {
        this.gameVariant = gameVariant;
        this.mPlayerInfo = playerInfo;
        this.mOpponent = opponent;
        this.mCallback = callback;
    }

    /**
     * @param firstTurn MatchRoom.FIRST_TURN_OWNER / FIRST_TURN_JOINER, or NOT_DECIDED (-1) for a
     *                  random first turn.
     */
    public void createRoom(int firstTurn) {
        this.firstTurn = firstTurn;
        // push() only makes a new unique key. That key becomes the game id of the match, while the
        // game room record is written only after the friend joins.
        DatabaseReference gameRoomRef = SDKRemoteDatabaseHelper.gameRoomTable().push();
        mRoomRef = SDKRemoteDatabaseHelper.friendsMatchRoomRecord(gameVariant, mOpponent.getUid(), mPlayerInfo.getUid());
        // Carries the inviter's uid and name and the friend's FCM token for the notification.
        NotificationData notificationData = new NotificationData(mPlayerInfo.getUid(), mPlayerInfo.getPlayerName(), mOpponent.getFcmToken());
        mRoom = new MatchRoom(mPlayerInfo, mPlayerInfo.getUid(), gameRoomRef.getKey(), gameVariant, notificationData);
        mRoomRef.setValue(mRoom);
        // Attached after the write, so the first snapshot already holds the invitation.
        mRoomRef.addValueEventListener(this);
        // Started once per creator; if a timer already exists, it is kept.
        startWaitingTimer();
        SDKAnalyticsCommon.sendCustomEvent("InvitedRoomCreated", "InviteFriends", "Created", "Created");
    }

    public void leaveRoom() {
        destroyRoom(true);
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // The outcome is chosen under the lock and the callback is called after unlocking, so
        // screen code never runs while the lock is held. Outcome 1 is declined, 2 opponent too
        // old, 3 joined, and 0 nothing to report.
        InvitationRoomCreatorCallback callback = null;
        MatchRoom reported = null;
        int outcome = 0;
        try {
            lock.lock();
            // Late snapshots after an outcome or leaveRoom are ignored.
            if (mRoomRef == null || mCallback == null) {
                return;
            }
            MatchRoom newRoom = snapshot.getValue(MatchRoom.class);
            if (newRoom == null) {
                // The invited player declined (or the record expired on the other side).
                callback = mCallback;
                mCallback = null;
                destroyRoom(false);
                outcome = 1;
            } else if (newRoom.getJoinerPlayerInfo() != null && newRoom.getFirstTurn() == MatchRoom.NOT_DECIDED) {
                // Only a join whose turn is still undecided counts. Any other change falls through
                // with outcome 0 and keeps the callback.
                mRoom = newRoom;
                callback = mCallback;
                mCallback = null;
                reported = newRoom;
                // Example: a joiner reporting SDK version 3 is below 4, so the invitation is
                // deleted and opponentOldApp gets the room.
                if (newRoom.getJoinerPlayerInfo().getSdkVersion() < MIN_OPPONENT_SDK_VERSION) {
                    destroyRoom(true);
                    outcome = 2;
                } else {
                    newRoom.decideTurn(firstTurn);
                    // The game room exists before the joiner reads the decided turn and starts.
                    SDKRemoteDatabaseHelper.pushEmptyGameRoomRecord(newRoom.getGameId(), newRoom.getJoinerPlayerInfo());
                    // Removed before the decided room is written, so this creator does not receive
                    // its own write.
                    mRoomRef.removeEventListener(this);
                    // The joiner deletes the record once it has read the first turn.
                    mRoomRef.setValue(newRoom);
                    // Clearing the reference makes the timer and later destroyRoom calls leave the
                    // record alone for the joiner to delete.
                    mRoomRef = null;
                    cancelTimer();
                    outcome = 3;
                }
            }
        } finally {
            lock.unlock();
        }
        if (callback == null) {
            return;
        }
        if (outcome == 1) {
            callback.onFail();
        } else if (outcome == 2) {
            callback.opponentOldApp(reported);
        } else if (outcome == 3) {
            SDKLoggingHelper.log("InvitationRoomCreator", "Found match");
            callback.opponentJoined(reported);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        InvitationRoomCreatorCallback callback = mCallback;
        mCallback = null;
        // Any listen failure ends the invitation as failed and deletes the record.
        destroyRoom(true);
        if (callback != null) {
            callback.onFail();
        }
    }

    /** @param deleteRecord also remove the invitation from the friend's inbox. */
    private void destroyRoom(boolean deleteRecord) {
        // The lock is reentrant, so onDataChange can call this while it holds the lock.
        try {
            lock.lock();
            mRoom = null;
            if (mRoomRef != null) {
                mRoomRef.removeEventListener(this);
                if (deleteRecord) {
                    // Skipped when the record is already gone, as after a decline.
                    mRoomRef.setValue(null);
                }
            }
            mRoomRef = null;
            cancelTimer();
        } finally {
            lock.unlock();
        }
    }

    private void cancelTimer() {
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }
    }

    private void startWaitingTimer() {
        if (waitingTimer != null) {
            return;
        }
        waitingTimer = new Timer();
        // The delay is the remote-config expiry time in milliseconds, the same limit the inbox
        // uses to drop old invitations.
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    final InvitationRoomCreatorCallback callback;
                    lock.lock();
                    try {
                        // Does nothing when another outcome has already settled the invitation.
                        if (mRoomRef == null || mCallback == null) {
                            return;
                        }
                        callback = mCallback;
                        mCallback = null;
                    } finally {
                        lock.unlock();
                    }
                    waitingTimer = null;
                    // Deletes the invitation, so the friend's inbox no longer shows it.
                    destroyRoom(true);
                    // Timer tasks run on their own thread; the screen is told on the main thread.
                    CustomThreadPoolExecutor.mainThreadExecutor.execute(callback::roomExpired);
                } catch (Exception e) {
                    SDKLoggingHelper.logException("InvitationRoomCreator", e);
                }
            }
        }, SDKRemoteConfigHelper.expiryTime());
    }
}
