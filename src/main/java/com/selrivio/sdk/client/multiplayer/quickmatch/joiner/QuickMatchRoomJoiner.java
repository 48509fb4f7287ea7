/*
 * Finds an open quick-match room in the realtime database for one player, claims it, then waits
 * for the room's owner to start the match. queryRooms reads the variant's rooms table once. It
 * deletes the player's own rooms and expired rooms, keeps rooms without a joiner and shuffles
 * them. joinRoom then tries the candidates one by one with a transaction that writes this player
 * as joiner. After a claim succeeds, the instance listens on that room record: onDataChange
 * reports the match once firstTurn is no longer -1, and a timer gives up after the configured
 * waiting time. The calls onFail, noRoomsAvailable and onMatchFound each clear mCallback.
 */
package com.selrivio.sdk.client.multiplayer.quickmatch.joiner;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.SDKLoggingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

public class QuickMatchRoomJoiner implements ValueEventListener {

    /**
     * Selects which rooms table and room record paths every database reference uses.
     */
    private int gameVariant;

    private PlayerInfo mPlayerInfo;

    /**
     * The room this joiner has claimed. It is set inside the transaction and cleared when a claim
     * fails or the room is lost; while it and mRoomRef are both non-null, onDataChange acts on
     * updates.
     */
    private MatchRoom mRoom;

    /**
     * The claimed room's record, on which this instance is registered as a value listener; null
     * when not listening.
     */
    private DatabaseReference mRoomRef;

    private QuickMatchRoomJoinerCallback mCallback;

    /**
     * Serializes onDataChange and destroyRoom, which both read and clear mRoom and mRoomRef;
     * destroyRoom is also reached from the timer's thread.
     */
    private Lock mutex = new ReentrantLock();

    /**
     * Reference time for expiry; a room counts as expired when it was created more than expiryTime
     * before this value.
     */
    private long serverTime;

    private Activity activity;

    /**
     * Set true when each query starts and false once candidates are found or the search ends, so a
     * late read result sees false and returns without acting.
     */
    private boolean isLookingForRooms = true;

    /**
     * Candidates from the latest query in shuffled order; scannedIndex is the position of the next
     * one to try.
     */
    private  List<MatchRoom> fetchedRooms;

    private int scannedIndex = 0;

    /**
     * Non-null once a wait has been scheduled, and startWaitingTimer returns early while it is
     * set.
     */
    private Timer waitingTimer;

    /**
     * Used only in the RoomJoined analytics label together with roomCreateIteration, e.g. 2 and 1
     * give "j_2_c_1".
     */
    private int roomJoinIteration;

    private int  roomCreateIteration;

    public QuickMatchRoomJoiner(Activity activity, int gameVariant, PlayerInfo playerInfo, long serverTime,
                                QuickMatchRoomJoinerCallback callback, int roomJoinIteration, int roomCreateIteration) {
        this.mCallback = callback;
        mPlayerInfo = playerInfo;
        this.serverTime = serverTime;
        this.activity = activity;
        this.gameVariant = gameVariant;
        this.roomJoinIteration = roomJoinIteration;
        this.roomCreateIteration = roomCreateIteration;
    }

    /**
     * 1.Query Remote Room With Matching Criteria
     * 2.Set Joiner Player Info
     * 3.Ask Reference For That Room
     * 4.Add Listener To Know Data Change
     */
    public void queryRooms() {
        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner queryRooms");
        // The whole table for this variant is read a single time rather than watched.
        final DatabaseReference reference = SDKRemoteDatabaseHelper.quickMatchRoomsTable(gameVariant);
        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner queryRooms reference");
        // Scan state is reset here because queryRooms is also called again after a claimed room is
        // lost.
        fetchedRooms = new ArrayList<>();
        scannedIndex = 0;
        isLookingForRooms = true;
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // An offline error ends the search with onFail; any other cancellation is treated
                // as finding no rooms.
                if (error.getMessage().contains("because the client is offline")) {
                    SDKAnalyticsCommon.sendCustomEvent("QuickMatchMakerFailed", "OnlineQuickMatch", "Failed", "Client_Offline");
                    QuickMatchRoomJoiner.this.mCallback.onFail();
                    mCallback = null;
                } else {
                    SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner queryRooms onCancelled");
                    handleNoRooms();
                }
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(!QuickMatchRoomJoiner.this.isLookingForRooms){
                    reference.removeEventListener(this);
                    return;
                }
                SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner queryRooms onDataChange");
                MatchRoom room;
                PlayerInfo playerInfo;
                // Each child falls into one of three cases: unusable (missing, already has a
                // joiner, or its owner or owner uid is missing), to be deleted (owned by this
                // player or expired), or a candidate.
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    room = dataSnapshot.getValue(MatchRoom.class);
                    playerInfo = null;
                    if (room != null) {
                        playerInfo = room.getOwnerPlayerInfo();
                    }
                    /*
                     * Add Room In List When
                     * 1.Room Exist
                     * 2.JoinerInfo Does Not Exist
                     * 3.OwnerInfo Exist
                     * */
                    if (room == null || room.getJoinerPlayerInfo() != null || playerInfo == null || playerInfo.getUid() == null) {
                        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner queryRooms occupied room");

                    } else if ((QuickMatchRoomJoiner.this.mPlayerInfo != null && playerInfo.getUid().equals(QuickMatchRoomJoiner.this.mPlayerInfo.getUid())) || isExpiredRoom(room)) {
                        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner queryRooms ownRoom or Expired Room");
                        //Delete Own Room And Expired Room
                        SDKRemoteDatabaseHelper.quickMatchRoomRecord(room.getRoomId(), QuickMatchRoomJoiner.this.gameVariant).setValue(null);
                    } else {
                        QuickMatchRoomJoiner.this.fetchedRooms.add(room);
                    }
                }

                reference.removeEventListener(this);
                boolean found = false;
                if (QuickMatchRoomJoiner.this.fetchedRooms != null) {
                    int size = QuickMatchRoomJoiner.this.fetchedRooms.size();
                    if (size > 0) {
                        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner empty room");
                        // The flag is cleared before joinRoom so a repeated delivery of this read
                        // is ignored, and shuffling randomizes the order in which candidates are
                        // tried.
                        QuickMatchRoomJoiner.this.isLookingForRooms = false;
                        Collections.shuffle(QuickMatchRoomJoiner.this.fetchedRooms);
                        QuickMatchRoomJoiner.this.joinRoom();
                        found = true;
                    }
                }
                if (!found){
                    SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner queryRooms No room found");
                    handleNoRooms();
                }
            }
        });
    }

    private void joinRoom(){

        // Once every candidate has been tried, the search ends, e.g. with three candidates it
        // stops when scannedIndex reaches 3.
        if (fetchedRooms == null || fetchedRooms.size() == 0 || scannedIndex >= fetchedRooms.size()) {
            SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner queryRooms All rooms scanned,No room found");
            handleNoRooms();
            return;
        }
        final MatchRoom room = fetchedRooms.get(scannedIndex);
        // The index advances before the transaction, so each retry from onComplete moves on to the
        // next candidate instead of repeating this one.
        scannedIndex++;
        DatabaseReference roomRef = SDKRemoteDatabaseHelper.quickMatchRoomRecord(room.getRoomId(), QuickMatchRoomJoiner.this.gameVariant);
        // Passing false means the intermediate states of the transaction raise no local events.
        roomRef.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // The transaction can run more than once and may first see null data. A null
                // result leaves mRoom null and writes nothing, and onComplete then tries the next
                // room.
                MatchRoom remoteRoom = mutableData.getValue(MatchRoom.class);
                if (remoteRoom != null) {
                    SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner joinRoom start");
                    /*
                     * 1.If the Joiner Info does not Exist then set current Player's Info as Joiner's Info
                     * 2.For some other Player If Room is already occupied
                     * 3.If Any Other Condition Occurs Then room is not Found
                     * */
                    if (remoteRoom.getJoinerPlayerInfo() == null) {
                        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner joinRoom set info");
                        // The list copy, not remoteRoom, gets this player as joiner; it becomes
                        // mRoom and is the value written back.
                        room.setJoinerPlayerInfo(mPlayerInfo);
                        mRoom = room;
                        // Write the updated room into the transaction data
                        mutableData.setValue(room);
                        return Transaction.success(mutableData);
                    } else if (!remoteRoom.getJoinerPlayerInfo().equals(mPlayerInfo)) {
                        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner joinRoom already occupied");
                        mRoom = null;
                    }
                } else {
                    SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner joinRoom null remote");
                    mRoom = null;
                }
                // The data is returned unchanged. When the joiner already equals this player,
                // mRoom keeps the value it got from an earlier run.
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError databaseError, boolean commited, @Nullable DataSnapshot dataSnapshot) {
                SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner joinRoom onComplete");
                // A claim counts only when mRoom is set and no error occurred. onPlayerFound does
                // not clear the callback, because onMatchFound or a failure still has to follow.
                if (mRoom != null && databaseError == null) {
                    SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner joinRoom onComplete onPlayerFound");
                    mRoomRef = SDKRemoteDatabaseHelper.quickMatchRoomRecord(mRoom.getRoomId(), gameVariant);
                    // Registering this instance routes the owner's later changes to onDataChange
                    // and onCancelled below.
                    mRoomRef.addValueEventListener(QuickMatchRoomJoiner.this);
                    if (QuickMatchRoomJoiner.this.mCallback != null) {
                        QuickMatchRoomJoiner.this.mCallback.onPlayerFound(mRoom);
                    }
                    SDKAnalyticsCommon.sendCustomEvent("RoomJoined", "OnlineQuickMatch", "Success", "j_"+roomJoinIteration+"_c_"+roomCreateIteration);

                    /*
                     * Start Waiting Timer
                     * */
                    startWaitingTimer();
                } else if (databaseError != null) {
                    SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner joinRoom onComplete databaseError");
                    // A database error, like a lost race, moves on to the next candidate.
                    joinRoom();
                } else {
                    SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomJoiner joinRoom onComplete no error query again");
                    joinRoom();
                }
            }
        }, false);
    }

    /**
     * 1.Delete Our Added Listener
     * 2.Clear Local Room
     * 3.Proceed To Next Round Of Scanning Rooms
     */
    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // For code -3 the claim and listener are dropped and a fresh query starts; other errors
        // either report offline failure or end the search.
        if (error.getCode() == -3) {
            mRoom = null;
            mRoomRef.removeEventListener(this);
            mRoomRef = null;
            queryRooms();
        } else {
                if (error.getMessage().contains("because the client is offline")) {
                    SDKAnalyticsCommon.sendCustomEvent("QuickMatchMakerFailed", "OnlineQuickMatch", "Failed", "Client_Offline");
                    mCallback.onFail();
                    mCallback = null;
            }
             else {
                // The claimed record is deleted and the search ends with noRoomsAvailable.
                destroyRoom();
                handleNoRooms();
            }
        }
    }


    private void startWaitingTimer(){
        if(waitingTimer != null){
            return;
        }
        // The task runs once, after waitingTime, on the Timer's own thread.
        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The task gives up only while the claim is still active, the callback is
                    // still set and the owner has not set firstTurn. After a match the callback is
                    // already null, so a late run does nothing.
                    if (mRoom != null && mCallback != null && mRoom.getFirstTurn() == -1 && mRoomRef != null) {
                        waitingTimer = null;
                        QuickMatchRoomJoiner.this.destroyRoom();
                        QuickMatchRoomJoiner.this.handleNoRooms();
                    }
                } catch (Exception e) {
                    SDKLoggingHelper.logException(QuickMatchRoomJoiner.class.getSimpleName(), e);
                }
            }
        }, SDKRemoteConfigHelper.waitingTime());
    }
    /**
     * We Have Get Room From List So We Cant Be Believe Which Room Is Ready To Play
     * 1.Check Room Is Ready To Play
     * 2.Set Local Room Instance
     * 3.Notify Ready To Play Room Found
     * 4.Remove Listener Because We Want To be Work With That Room
     * 5.Set Null mRoomRef So That We Dont Have To Use It
     */
    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        try {
            mutex.lock();
            // A fresh snapshot of the claimed room record.
            MatchRoom room = (MatchRoom) dataSnapshot.getValue(MatchRoom.class);
            // Events are ignored when no claim is active, e.g. after destroyRoom has cleared both
            // fields.
            if (mRoom != null && mRoomRef != null) {
                // The record was deleted, so the claim is gone and the search ends.
                if (room == null) {
                    destroyRoom();
                    handleNoRooms();
                } else {
                    /**
                     * 1.If Current Player Not Set As Joiner Info Then Start Querying Rooms Again
                     * 2.If It Get Occupied By Other Player
                     * */
                    if(!mPlayerInfo.equals(room.getJoinerPlayerInfo())){
                        // Another player is recorded as joiner, so the claim is dropped and
                        // scanning restarts from a new query.
                        mRoom = null;
                        mRoomRef.removeEventListener(this);
                        mRoomRef = null;
                        queryRooms();
                    }
                    else if (room.getFirstTurn() != -1) {
                        // firstTurn -1 is the waiting value; any other value means the owner has
                        // started the match.
                        mRoom = room;
                        if (mCallback != null) {
                            mCallback.onMatchFound(room);
                            mCallback = null;
                        }
                        // The listener is removed before the record is deleted, so the deletion is
                        // not handled as a lost room.
                        mRoomRef.removeEventListener(this);
                        mRoomRef.setValue(null);
                        mRoomRef = null;
                        if(waitingTimer != null){
                            // Cancelling keeps the pending wait from firing after the match has
                            // been reported.
                            waitingTimer.cancel();
                        }

                        SDKLoggingHelper.log(QuickMatchRoomJoiner.class.getSimpleName(), "Found match, onComplete");
                    }
                }
            }
        } finally {
            if (this.mutex != null) {
                mutex.unlock();
            }
        }
    }

    private boolean isExpiredRoom(MatchRoom room) {
        // Example: serverTime 100000 with expiryTime 30000 marks rooms created before 70000 as
        // expired; a room created at exactly 70000 is kept, because the comparison is strict.
        if (room.getCreationTimeLong() < this.serverTime - SDKRemoteConfigHelper.expiryTime()) {
            return true;
        }
        return false;
    }

    /**
     *  Removes The Joined Room Record And This Class's Listener
     *  And Cancels The Waiting Timer
     */
    public void leaveRoom() {
        // Leaving does not notify the callback.
        destroyRoom();
    }

    private void destroyRoom(){
        try {
            // Clearing mRoom makes any onDataChange that runs afterwards skip its work.
            mRoom = null;
            mutex.lock();
            if (mRoomRef != null) {
                // Deletes the claimed room record from the database, not just the local reference.
                mRoomRef.setValue(null);
                mRoomRef.removeEventListener(this);
            }
            mRoomRef = null;
            if (waitingTimer != null) {
                waitingTimer.cancel();
            }
        } finally {
            if (mutex != null) {
                mutex.unlock();
            }
        }
    }

    private void handleNoRooms(){
        // Ends the search. Clearing the callback means later events that check for null do not
        // report again.
        isLookingForRooms = false;
        mCallback.noRoomsAvailable();
        mCallback = null;
    }

    private void queryAgain(){
        // Ends the search like handleNoRooms, but reports queryAgain to the callback instead.
        isLookingForRooms = false;
        mCallback.queryAgain();
        mCallback = null;
    }
}
