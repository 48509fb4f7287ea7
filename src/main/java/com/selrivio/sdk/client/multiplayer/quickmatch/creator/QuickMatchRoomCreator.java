/*
 * Creates and hosts one quick-match room in a Firebase Realtime Database, then waits for another
 * player to join it. createRoom first claims a new numeric room id by incrementing a per-variant
 * counter in a transaction. insertRoom then writes the room, subscribes this object to it and
 * starts two timers. onDataChange reports a match when a joiner appears. The waiting timer reports
 * a timeout, and the rescan timer gives up the room when other waiting rooms look like a better
 * choice. The callback is cleared once an outcome is reported, and each outcome path checks it, so
 * it fires at most once per search.
 */
package com.selrivio.sdk.client.multiplayer.quickmatch.creator;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.sdk.entity.MatchRoom;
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

/**
 * The instance is itself the value listener on its own room record, so onDataChange and
 * onCancelled below receive that record's updates.
 */
public class QuickMatchRoomCreator implements ValueEventListener {
    /**
     * The two iteration counts are used only to build the analytics label when a joiner arrives,
     * for example "j_2_c_1".
     */
    private int roomCreateIteration;
    private int roomJoinIteration;
    private Timer rescanTimer;
    private QuickMatchRoomCreatorCallback mCallback;
    private DatabaseReference mRoomRef;
    private PlayerInfo mPlayerInfo;
    private MatchRoom mRoom;
    private String mRoomId;
    /**
     * Guards room state shared by timer threads and database callbacks. Because it is reentrant,
     * destroyRoom can be called from onDataChange and from the waiting task while the lock is
     * already held.
     */
    private Lock lock = new ReentrantLock();
    private Timer waitingTimer;
    private Activity activity;
    private int gameVariant;

    public QuickMatchRoomCreator(Activity activity, int gameVariant, PlayerInfo mPlayerInfo, QuickMatchRoomCreatorCallback quickMatchRoomCreatorCallback, int roomJoinIteration, int roomCreateIteration) {
        this.mPlayerInfo = mPlayerInfo;
        this.mCallback = quickMatchRoomCreatorCallback;
        this.activity = activity;
        this.gameVariant = gameVariant;
        this.roomJoinIteration = roomJoinIteration;
        this.roomCreateIteration = roomCreateIteration;
    }

    /**
     * Deletes the room record, detaches the listener and cancels both timers, which leaves the
     * creator with no active room.
     */
    private void destroyRoom() {
        try {
            // Cleared before the delete, so a null snapshot caused by this delete fails the mRoom
            // check in onDataChange and does not take the onFail path.
            this.mRoom = null;
            this.lock.lock();
            DatabaseReference roomRef = this.mRoomRef;
            if (roomRef != null) {
                roomRef.setValue(null);
                this.mRoomRef.removeEventListener(this);
            }
            this.mRoomRef = null;
            Timer timer = this.waitingTimer;
            if (timer != null) {
                timer.cancel();
            }
            Timer timer2 = this.rescanTimer;
            if (timer2 != null) {
                timer2.cancel();
            }
        } finally {
            Lock lock = this.lock;
            if (lock != null) {
                lock.unlock();
            }
        }
    }

    /**
     * Called only after a room id was claimed; roomId is the incremented counter value, and the
     * room record is keyed by it under the game variant.
     */
    private void insertRoom(String roomId) {
        // push() only generates a unique key here for the future game room; nothing is written to
        // that location.
        DatabaseReference gameRoomRef = SDKRemoteDatabaseHelper.gameRoomTable().push();
        this.mRoomRef = SDKRemoteDatabaseHelper.quickMatchRoomRecord(roomId, this.gameVariant);
        this.mRoom = new MatchRoom(this.mPlayerInfo, this.mRoomRef.getKey(), gameRoomRef.getKey(), this.gameVariant, null);
        // The listener is attached before the write, so the room's own write and every later
        // change, including a joiner, reach onDataChange.
        this.mRoomRef.addValueEventListener(this);
        this.mRoomRef.setValue(this.mRoom);
        startWaitingTimer();
        startRescanTimer();
    }

    /**
     * Schedules a single rescan after the remote-configured delay, only when remote config allows
     * rescans and no rescan is already scheduled.
     */
    private void startRescanTimer() {
        if (!SDKRemoteConfigHelper.canRescanForRooms() || this.rescanTimer != null) {
            return;
        }
        Timer timer = new Timer();
        this.rescanTimer = timer;
        timer.schedule(new TimerTask() {
            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                try {
                    // Nothing is done if the room was left, matched or already reported.
                    if (QuickMatchRoomCreator.this.mRoom == null || QuickMatchRoomCreator.this.mCallback == null || QuickMatchRoomCreator.this.mRoom.getJoinerPlayerInfo() != null || QuickMatchRoomCreator.this.mRoomRef == null) {
                        return;
                    }
                    // Clearing the field lets a later call to startRescanTimer schedule again.
                    QuickMatchRoomCreator.this.rescanTimer = null;
                    final DatabaseReference quickMatchRoomsTable = SDKRemoteDatabaseHelper.quickMatchRoomsTable(QuickMatchRoomCreator.this.gameVariant);
                    SDKLoggingHelper.log("QuickMatchRoomCreator", "QuickMatchRoomCreator rescan rooms");
                    quickMatchRoomsTable.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {
                            SDKLoggingHelper.log("QuickMatchRoomCreator", "QuickMatchRoomCreator room rescan onCancelled");
                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            SDKLoggingHelper.log("QuickMatchRoomCreator", "QuickMatchRoomCreator rooms rescanned");
                            // State is checked again because the room may have been matched or
                            // left while the query was in flight.
                            if (QuickMatchRoomCreator.this.mRoom != null && QuickMatchRoomCreator.this.mCallback != null && QuickMatchRoomCreator.this.mRoom.getJoinerPlayerInfo() == null && QuickMatchRoomCreator.this.mRoomRef != null) {
                                int newerRooms = 0;
                                int olderRooms = 0;
                                for (DataSnapshot entry : dataSnapshot.getChildren()) {
                                    MatchRoom matchRoom = entry.getValue(MatchRoom.class);
                                    // Rooms that are unreadable, already joined or have no owner
                                    // uid are not counted.
                                    if (matchRoom == null || matchRoom.getJoinerPlayerInfo() != null || matchRoom.getOwnerPlayerInfo().getUid() == null) {
                                        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner queryRooms occupied room");
                                    } else if (!matchRoom.getOwnerPlayerInfo().getUid().equals(QuickMatchRoomCreator.this.mPlayerInfo.getUid()) && QuickMatchRoomCreator.this.mRoom != null) {
                                        // Ids are compared as numbers, and an equal id counts as
                                        // older. For example, if this room is 10 and the others
                                        // are 7, 11 and 12, the counts are newer 2 and older 1, so
                                        // the room is given up.
                                        if (Long.parseLong(QuickMatchRoomCreator.this.mRoom.getRoomId()) < Long.parseLong(matchRoom.getRoomId())) {
                                            newerRooms++;
                                        } else {
                                            olderRooms++;
                                        }
                                    }
                                }
                                // Give up the own room when more waiting rooms are newer than older
                                if (QuickMatchRoomCreator.this.mRoom != null && QuickMatchRoomCreator.this.mCallback != null && QuickMatchRoomCreator.this.mRoom.getJoinerPlayerInfo() == null && QuickMatchRoomCreator.this.mRoomRef != null && newerRooms > olderRooms) {
                                    // The callback is taken and cleared before destroyRoom, so
                                    // timers and listeners running concurrently find it null and
                                    // report nothing further.
                                    QuickMatchRoomCreatorCallback quickMatchRoomCreatorCallback = QuickMatchRoomCreator.this.mCallback;
                                    QuickMatchRoomCreator.this.mCallback = null;
                                    QuickMatchRoomCreator.this.destroyRoom();
                                    quickMatchRoomCreatorCallback.emptyRoomExist();
                                }
                            }
                            // The listener is removed after its one delivery.
                            quickMatchRoomsTable.removeEventListener(this);
                        }
                    });
                } catch (Exception e) {
                    SDKLoggingHelper.logException("QuickMatchRoomJoiner", e);
                }
            }
        }, SDKRemoteConfigHelper.rescanTime());
    }

    /**
     * Schedules the expiry check once after the remote-configured expiry time; later calls return
     * while a timer is stored.
     */
    private void startWaitingTimer() {
        if (this.waitingTimer != null) {
            return;
        }
        Timer timer = new Timer();
        this.waitingTimer = timer;
        timer.schedule(new TimerTask() {
            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                QuickMatchRoomCreator.this.lock.lock();
                try {
                    // Only a room whose first turn is still -1 expires; a matched room has already
                    // cleared mRoom and returns here.
                    if (QuickMatchRoomCreator.this.mRoom == null || QuickMatchRoomCreator.this.mCallback == null || QuickMatchRoomCreator.this.mRoom.getFirstTurn() != -1 || QuickMatchRoomCreator.this.mRoomRef == null) {
                        return;
                    }
                    QuickMatchRoomCreator.this.waitingTimer = null;
                    QuickMatchRoomCreator.this.destroyRoom();
                    // The timeout is posted to the main thread, and the callback is checked again
                    // there because leaveRoom may clear it before the post runs.
                    CustomThreadPoolExecutor.mainThreadExecutor.execute(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            if (QuickMatchRoomCreator.this.mCallback == null) {
                                return;
                            }
                            QuickMatchRoomCreator.this.mCallback.timeout();
                            QuickMatchRoomCreator.this.mCallback = null;
                        }
                    });
                } catch (Exception e) {
                    SDKLoggingHelper.logException("QuickMatchRoomJoiner", e);
                } finally {
                    QuickMatchRoomCreator.this.lock.unlock();
                }
            }
        }, SDKRemoteConfigHelper.expiryTime());
    }

    /**
     * Claims the next room id with a transaction on the per-variant counter; the insert or failure
     * report happens in onComplete.
     */
    public void createRoom() {
        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomCreator createRoom");
        DatabaseReference lastQuickMatchRoomTable = SDKRemoteDatabaseHelper.lastQuickMatchRoomTable(this.gameVariant);
        Transaction.Handler transactionHandler = new Transaction.Handler() {
            @Override
            @NonNull
            public Transaction.Result doTransaction(@NonNull MutableData mutableValue) {
                // With no counter stored, the transaction commits unchanged and sets no id, so
                // onComplete then reports emptyRoomExist unless mRoomId already holds an id.
                if (mutableValue.getValue() == null) {
                    return Transaction.success(mutableValue);
                }
                Object value = mutableValue.getValue();
                // The counter may be stored as a number or as a string; for example, "41" gives
                // mRoomId "42" and writes 42.
                long longValue = value instanceof Long ? ((Long) value).longValue() : Long.parseLong((String) value);
                SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomCreator createRoom doTransaction");
                // Firebase can run doTransaction more than once on contention, and each run
                // overwrites mRoomId, so the id kept matches the last attempt.
                QuickMatchRoomCreator.this.mRoomId = Long.toString(longValue + 1);
                Long nextValue = longValue + 1;
                // Writes the incremented value into the transaction's data, which is what gets
                // committed.
                mutableValue.setValue(nextValue);
                return Transaction.success(mutableValue);
            }

            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot dataSnapshot) {
                // The search was left while the room id was being claimed: no room is inserted.
                if (QuickMatchRoomCreator.this.mCallback == null) {
                    return;
                }
                // The room is inserted only when the commit succeeded, an id was produced and the
                // error, if any, is not code -3; every other case reports emptyRoomExist.
                if (committed && QuickMatchRoomCreator.this.mRoomId != null && !QuickMatchRoomCreator.this.mRoomId.isEmpty() && (error == null || error.getCode() != -3)) {
                    SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomCreator createRoom insertRoom " + QuickMatchRoomCreator.this.mRoomId);
                    QuickMatchRoomCreator quickMatchRoomCreator = QuickMatchRoomCreator.this;
                    quickMatchRoomCreator.insertRoom(quickMatchRoomCreator.mRoomId);
                    SDKAnalyticsCommon.sendCustomEvent("QuickMatchRoomCreationSuccess", "OnlineQuickMatch", "Success", "Success");
                    return;
                }
                SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomCreator createRoom emptyRoomExist");
                QuickMatchRoomCreator.this.mCallback.emptyRoomExist();
            }
        };
        lastQuickMatchRoomTable.runTransaction(transactionHandler, false);
    }

    public void leaveRoom() {
        // Cleared so a room-id claim still running inserts no room and no outcome is reported.
        this.mCallback = null;
        destroyRoom();
    }

    /**
     * Fires when the room listener is cancelled. Each branch reports once and clears the callback;
     * only the two onFail branches send a failure analytics event.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        String str = error.getMessage();
        if (error.getCode() == -3) {
            this.mCallback.emptyRoomExist();
            this.mCallback = null;
        } else if (str.contains("because the client is offline")) {
            SDKAnalyticsCommon.sendCustomEvent("QuickMatchRoomCreationFailed", "OnlineQuickMatch", "Failed", "Client_Offline");
            this.mCallback.onFail();
            this.mCallback = null;
        } else {
            SDKAnalyticsCommon.sendCustomEvent("QuickMatchRoomCreationFailed", "OnlineQuickMatch", "Failed", "Failed_2");
            this.mCallback.onFail();
            this.mCallback = null;
        }
        SDKLoggingHelper.log("QuickMatchRoomCreator", "Cancelled: " + str);
    }

    /**
     * Handles each snapshot of the room record while a room is active; snapshots arriving after
     * destroyRoom or a match are ignored.
     */
    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        try {
            this.lock.lock();
            MatchRoom matchRoom = (MatchRoom) dataSnapshot.getValue(MatchRoom.class);
            if (this.mRoom != null && this.mRoomRef != null) {
                if (matchRoom != null) {
                    // A joiner is present and the first turn is still -1, so this creator decides
                    // the turn and completes the match.
                    if (matchRoom.getJoinerPlayerInfo() != null && matchRoom.getFirstTurn() == -1) {
                        this.mRoom = matchRoom;
                        matchRoom.decideTurn(-1);
                        // The decided room is written back to the record before the callback runs.
                        this.mRoomRef.setValue(this.mRoom);
                        // An empty game room record is pushed under the room's game id along with
                        // the joiner's info.
                        SDKRemoteDatabaseHelper.pushEmptyGameRoomRecord(this.mRoom.getGameId(), this.mRoom.getJoinerPlayerInfo());
                        this.mCallback.onMatchFound(this.mRoom);
                        // Clearing mRoom and detaching ends handling here and makes the rescan and
                        // waiting tasks return without acting.
                        this.mRoom = null;
                        this.mRoomRef.removeEventListener(this);
                        this.mRoomRef = null;
                        SDKAnalyticsCommon.sendCustomEvent("CreateRoomJoined", "OnlineQuickMatch", "Success", "j_" + this.roomJoinIteration + "_c_" + this.roomCreateIteration);
                        Timer timer = this.waitingTimer;
                        if (timer != null) {
                            timer.cancel();
                        }
                        SDKLoggingHelper.log("QuickMatchRoomCreator", "Room Creator, onDataChange found match");
                        return;
                    }
                    // Other updates, such as the room's own write arriving before anyone has
                    // joined, leave the state unchanged.
                    return;
                }
                // A null value while the room is active means the record was removed, so the room
                // is torn down and the search fails.
                destroyRoom();
                SDKAnalyticsCommon.sendCustomEvent("QuickMatchRoomCreationFailed", "OnlineQuickMatch", "Failed", "Failed_1");
                this.mCallback.onFail();
                this.mCallback = null;
                return;
            }
        } finally {
            Lock lock = this.lock;
            if (lock != null) {
                lock.unlock();
            }
        }
    }
}
