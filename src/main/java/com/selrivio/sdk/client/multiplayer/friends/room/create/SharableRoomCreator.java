/*
 * Runs one shareable room from its creation to a match. createRoom tries random eight-digit codes
 * and claims the first free one with a database transaction. Once a code is committed, this object
 * listens to the room record and starts an expiry timer. Every change to the record goes through
 * onDataChange, which picks an outcome under one lock, clears mCallback for final outcomes, and
 * then calls the callback outside the lock. leaveRoom, onCancelled, the timer and a vanished
 * record all end in destroyRoom, and a null mCallback or mRoomRef makes any later event do
 * nothing.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.create;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.CustomThreadPoolExecutor;
import com.selrivio.sdk.utils.SDKLoggingHelper;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Creates a room anyone can join with its code or link (friends_match/sharing_room/&lt;code&gt;).
 * A free code is claimed with a transaction. SharedRoomJoiner adds itself as requester; this
 * creator picks the first requester as the one to be joiner, that player moves itself to joiner,
 * and this creator then decides the first turn, creates the game room and reports the match.
 */
public class SharableRoomCreator implements ValueEventListener {
    /**
     * Number of codes tried before onRoomIdGenerateFailed; each aborted transaction (the code was
     * already taken) uses up one attempt.
     */
    private static final int CODE_ATTEMPTS = 5;
    /**
     * Codes run from CODE_MIN to CODE_MIN + CODE_RANGE - 1, that is 10000000 to 99999999, so every
     * code has exactly eight digits.
     */
    private static final int CODE_MIN = 10000000;
    private static final int CODE_RANGE = 90000000;

    private final int gameVariant;
    private final PlayerInfo mPlayerInfo;
    /**
     * Set to null before any final outcome is reported, and by leaveRoom, so at most one final
     * outcome is reported and nothing is reported after leaving; opponentRequested is the only
     * call that leaves it set.
     */
    private SharableRoomCreatorCallback mCallback;
    /**
     * Non-null only while this object listens to a claimed record; destroyRoom and the timer check
     * it to tell whether the room still needs cleaning up.
     */
    private DatabaseReference mRoomRef;
    private MatchRoom mRoom;
    private String mRoomId;
    private Timer waitingTimer;
    /**
     * Guards the room state shared by the database callbacks and the expiry timer, which runs on
     * its own thread.
     */
    private final Lock lock = new ReentrantLock();
    private final SecureRandom random = new SecureRandom();

    public SharableRoomCreator(int gameVariant, PlayerInfo playerInfo, SharableRoomCreatorCallback callback) {
        this.gameVariant = gameVariant;
        this.mPlayerInfo = playerInfo;
        this.mCallback = callback;
    }

    public void createRoom() {
        claimRoomId(CODE_ATTEMPTS);
    }

    /** The room code, null until claimed. */
    public String roomId() {
        return mRoomId;
    }

    /** The link that opens this room in the app ("/join?rid=&lt;code&gt;"), empty until claimed. */
    public String roomShareUrl() {
        if (mRoomId == null) {
            return "";
        }
        return SelriVioSDK.getInstance().getClient().sharableRoomUrl(gameVariant, mRoomId);
    }

    /**
     * Clearing the callback first stops destroyRoom and any claim still in flight from reporting;
     * a claim that commits after this deletes its own record.
     */
    public void leaveRoom() {
        mCallback = null;
        destroyRoom(true);
    }

    private void claimRoomId(final int attemptsLeft) {
        // A creator that was left stops retrying.
        if (mCallback == null) {
            return;
        }
        if (attemptsLeft <= 0) {
            SharableRoomCreatorCallback callback = mCallback;
            mCallback = null;
            callback.onRoomIdGenerateFailed();
            return;
        }
        // For example, nextInt returning 0 gives "10000000", and 89999999 gives "99999999".
        final String roomId = String.valueOf(CODE_MIN + random.nextInt(CODE_RANGE));
        final DatabaseReference roomRef = SDKRemoteDatabaseHelper.getSharedMatchRoomRef(roomId);
        // push() only generates a new unique key here; nothing is written at this path yet.
        final DatabaseReference gameRoomRef = SDKRemoteDatabaseHelper.gameRoomTable().push();
        final MatchRoom room = new MatchRoom(mPlayerInfo, roomId, gameRoomRef.getKey(), gameVariant, null);
        roomRef.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                // A code already in use is left alone and another one is tried.
                if (currentData.getValue() != null) {
                    return Transaction.abort();
                }
                currentData.setValue(room);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                // A database error ends the claim at once instead of using the remaining attempts.
                if (error != null) {
                    SDKLoggingHelper.log("SharableRoomCreator", "room id claim failed: " + error.getMessage());
                    SharableRoomCreatorCallback callback = mCallback;
                    mCallback = null;
                    if (callback != null) {
                        callback.onRoomIdGenerateFailed();
                    }
                    return;
                }
                if (!committed) {
                    // The code was taken, so a fresh code is tried with one attempt fewer, e.g. 5
                    // becomes 4, until 0 reports failure.
                    claimRoomId(attemptsLeft - 1);
                    return;
                }
                if (mCallback == null) {
                    // Left while the code was being claimed.
                    roomRef.setValue(null);
                    return;
                }
                // These fields are set only once the code is really owned, so roomId() and
                // roomShareUrl() never expose an unclaimed code.
                mRoomId = roomId;
                mRoom = room;
                mRoomRef = roomRef;
                // From here on the record's changes drive the match, and the timer ends the room
                // if nobody joins in time.
                mRoomRef.addValueEventListener(SharableRoomCreator.this);
                startWaitingTimer();
                SDKAnalyticsCommon.sendCustomEvent("CreateRoomSuccess", "InviteFriends", "Success", "Success");
                mCallback.onRoomIdGenerateSuccess(roomId);
            }
        });
    }

    /**
     * Decides under the lock and calls the callback only after releasing it. outcome 1 means the
     * record vanished, 2 an opponent on an old app, 3 a match and 4 a picked requester; 0 reports
     * nothing.
     */
    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        SharableRoomCreatorCallback callback = null;
        MatchRoom reported = null;
        PlayerInfo requested = null;
        int outcome = 0;
        try {
            lock.lock();
            if (mRoomRef == null || mCallback == null) {
                return;
            }
            MatchRoom newRoom = snapshot.getValue(MatchRoom.class);
            // Someone else removed the record, so it is not deleted again (destroyRoom(false)).
            if (newRoom == null) {
                callback = mCallback;
                mCallback = null;
                destroyRoom(false);
                outcome = 1;
            } else if (newRoom.getJoinerPlayerInfo() != null) {
                // Only a joiner whose first turn is still undecided counts; other changes after
                // the joiner arrives report nothing.
                if (newRoom.getFirstTurn() == MatchRoom.NOT_DECIDED) {
                    mRoom = newRoom;
                    callback = mCallback;
                    mCallback = null;
                    reported = newRoom;
                    // A joiner below InvitationRoomCreator.MIN_OPPONENT_SDK_VERSION gets the
                    // record deleted and opponentOldApp with the room as it was read.
                    if (newRoom.getJoinerPlayerInfo().getSdkVersion() < InvitationRoomCreator.MIN_OPPONENT_SDK_VERSION) {
                        destroyRoom(true);
                        outcome = 2;
                    } else {
                        newRoom.decideTurn(MatchRoom.NOT_DECIDED);
                        SDKRemoteDatabaseHelper.pushEmptyGameRoomRecord(newRoom.getGameId(), newRoom.getJoinerPlayerInfo());
                        // The listener is removed before the write so this creator doesn't react
                        // to its own update. mRoomRef is then cleared so a later destroyRoom or
                        // the timer cannot delete the record the joiner still needs.
                        mRoomRef.removeEventListener(this);
                        // The joiner deletes the record once it has read the first turn.
                        mRoomRef.setValue(newRoom);
                        mRoomRef = null;
                        cancelTimer();
                        outcome = 3;
                    }
                }
            } else if (newRoom.getToBeJoiner() == null && newRoom.getRequester() != null
                    && !newRoom.getRequester().getUid().equals(mPlayerInfo.getUid())) {
                // The first requester is picked; later requesters see someone else picked.
                mRoom = newRoom;
                // Picking writes the requester as toBeJoiner and clears requester. When that write
                // comes back here, toBeJoiner is set, so no second pick follows. Requests carrying
                // this player's own uid are ignored, and the callback stays set because the match
                // is not final yet.
                requested = newRoom.getRequester();
                newRoom.setToBeJoiner(requested);
                newRoom.addRequester(null);
                mRoomRef.setValue(newRoom);
                callback = mCallback;
                outcome = 4;
            }
        } finally {
            lock.unlock();
        }
        if (callback == null) {
            return;
        }
        switch (outcome) {
            case 1:
                callback.onFail();
                break;
            case 2:
                callback.opponentOldApp(reported);
                break;
            case 3:
                SDKLoggingHelper.log("SharableRoomCreator", "Found match");
                callback.opponentJoined(reported);
                break;
            case 4:
                callback.opponentRequested(requested);
                break;
            default:
                break;
        }
    }

    /**
     * The database refused or cancelled the listener: the record is deleted and onFail is reported
     * once.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        SharableRoomCreatorCallback callback = mCallback;
        mCallback = null;
        destroyRoom(true);
        if (callback != null) {
            callback.onFail();
        }
    }

    /**
     * deleteRecord is false only when the record is already gone; a second call does nothing more
     * because it finds mRoomRef null.
     */
    private void destroyRoom(boolean deleteRecord) {
        try {
            lock.lock();
            mRoom = null;
            if (mRoomRef != null) {
                mRoomRef.removeEventListener(this);
                if (deleteRecord) {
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

    /**
     * The delay comes from remote config in milliseconds, the unit Timer.schedule takes; calling
     * this while a timer exists keeps the existing timer.
     */
    private void startWaitingTimer() {
        if (waitingTimer != null) {
            return;
        }
        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    final SharableRoomCreatorCallback callback;
                    lock.lock();
                    try {
                        // A room that has already matched (mRoomRef null) or been left expires
                        // silently.
                        if (mRoomRef == null || mCallback == null) {
                            return;
                        }
                        callback = mCallback;
                        mCallback = null;
                    } finally {
                        lock.unlock();
                    }
                    // Cleared first so that destroyRoom's cancelTimer does not cancel this timer
                    // from inside its own task.
                    waitingTimer = null;
                    destroyRoom(true);
                    // roomExpired runs on the main thread, not on the timer's thread.
                    CustomThreadPoolExecutor.mainThreadExecutor.execute(callback::roomExpired);
                } catch (Exception e) {
                    SDKLoggingHelper.logException("SharableRoomCreator", e);
                }
            }
        }, SDKRemoteConfigHelper.sharedRoomExpiryTime());
    }
}
