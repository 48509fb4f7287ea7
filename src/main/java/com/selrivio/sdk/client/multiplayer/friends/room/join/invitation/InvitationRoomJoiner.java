/*
 * Joins a friend's invitation room by listening to its realtime-database record: when the joiner
 * slot is empty it writes this player in, and once a first turn is set it hands the room to the
 * callback. joinRoom must be called first, since it registers this object as the listener whose
 * onDataChange drives every later step. After the joiner write, a timer fails the join if no first
 * turn arrives within the remote-configured waiting time. destroyRoom deletes the record, detaches
 * the listener and cancels the timer, all under the shared lock.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.join.invitation;

import androidx.annotation.NonNull;

import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.SDKLoggingHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class InvitationRoomJoiner implements ValueEventListener {
    private int gameVariant;
    private PlayerInfo mPlayerInfo;
    private MatchRoom mRoom;
    private DatabaseReference mRoomRef;
    private Timer waitingTimer;
    private InvitationRoomJoinerCallback mCallback;

    private Lock lock = new ReentrantLock();

    public InvitationRoomJoiner(int gameVariant, PlayerInfo mPlayerInfo, InvitationRoomJoinerCallback mCallback) {
        this.gameVariant = gameVariant;
        this.mPlayerInfo = mPlayerInfo;
        this.mCallback = mCallback;
    }

    public void joinRoom(MatchRoom room) {
        mRoom = room;
        // The record path is built from the variant, this player's uid and the room id; every
        // later step depends on mRoomRef being non-null.
        mRoomRef = SDKRemoteDatabaseHelper.friendsMatchRoomRecord(gameVariant, mPlayerInfo.getUid(), room.getRoomId());
        mRoomRef.addValueEventListener(this);
    }

    public void leaveRoom() {
        destroyRoom();
        return;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        destroyRoom();
        mCallback.onFail();
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        try {
            lock.lock();

            MatchRoom newRoom = snapshot.getValue(MatchRoom.class);

            // A null mRoomRef means the room was already destroyed or the game started, so
            // snapshots that arrive after that are ignored.
            if (mRoomRef == null) {
                return;
            }

            // The record no longer exists, so the join ends as failed.
            if (newRoom == null) {
                destroyRoom();
                if (mCallback != null) {
                    mCallback.onFail();
                }
            } else if (newRoom.getJoinerPlayerInfo() == null) {   //add the joiner to the room
                mRoom = newRoom;
                newRoom.setJoinerPlayerInfo(mPlayerInfo);
                mRoomRef.setValue(mRoom);
                startWaitingTimer();
            } else if(newRoom.getFirstTurn() != -1) {
                mRoom = newRoom;

                if (mCallback != null) {
                    mCallback.startGame(newRoom);
                    mCallback = null;
                }

                mRoomRef.removeEventListener(this);
                mRoomRef.setValue(null);
                // Nulling the reference makes later snapshots return at the guard above.
                mRoomRef = null;

                if (waitingTimer != null) {
                    waitingTimer.cancel();
                }

                SDKLoggingHelper.log("InvitationRoomJoiner", "Found match, onComplete");
            }

        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
    }

    private void destroyRoom() {
        try {
            // mRoom is cleared before taking the lock, so a timer task that runs concurrently sees
            // null and does nothing.
            mRoom = null;
            lock.lock();

            if (mRoomRef != null) {
                mRoomRef.setValue(null);
                mRoomRef.removeEventListener(this);
            }

            mRoomRef = null;

            if (waitingTimer != null) {
                waitingTimer.cancel();
            }
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
    }

    private void startWaitingTimer() {
        // Only the first joiner write schedules a timer; later calls keep the existing one.
        if (waitingTimer != null) {
            return;
        }

        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The task fails the join only while it is still waiting: a room is known, the
                    // callback is unset neither by startGame nor by destroy, no first turn is set,
                    // and the reference is live.
                    if (mRoom != null && mCallback != null && mRoom.getFirstTurn() == -1 && mRoomRef != null) {
                        waitingTimer = null;
                        destroyRoom();
                        mCallback.onFail();
                    }
                } catch (Exception e) {
                    SDKLoggingHelper.logException("InvitationRoomJoiner", e);
                }
            }
        }, SDKRemoteConfigHelper.waitingTime());
    }
}
