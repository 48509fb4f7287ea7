/*
 * Asks for a seat in the shared match room of a game variant. A transaction adds this player as a
 * requester, or creates the record from the given room if none exists, and a listener then follows
 * the host's decision. In snapshots, a toBeJoiner with this uid is confirmed by writing the player
 * into the joiner slot, a different toBeJoiner or joiner leads to declined, and this player as
 * joiner with a first turn set leads to startGame. Terminal paths clear mCallback and mRoomRef,
 * and the guards in onDataChange, destroyRoom and handleDeclined treat either being null as
 * already finished. A timer reports onFail if no outcome arrives within the remote-configured
 * waiting time.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom;

import androidx.annotation.NonNull;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.google.firebase.database.DatabaseException;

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

public class SharedRoomJoiner implements ValueEventListener {
    private MatchRoom mRoom;
    private PlayerInfo mPlayerInfo;
    private DatabaseReference mRoomRef;
    private SharedRoomJoinerCallback mCallback;
    private Lock lock = new ReentrantLock();

    private Timer waitingTimer;

    public SharedRoomJoiner(MatchRoom room, PlayerInfo mPlayerInfo, SharedRoomJoinerCallback mCallback) {
        this.mRoom = room;
        this.mPlayerInfo = mPlayerInfo;
        this.mCallback = mCallback;
    }

    public void joinRoom(String gameVariant) {
        try {
            mRoomRef = SDKRemoteDatabaseHelper.getSharedMatchRoomRef(gameVariant);
            // The listener is attached before the transaction, so the snapshot that results from
            // adding the requester is observed.
            mRoomRef.addValueEventListener(this);
            // The local room also gets the requester, so when the transaction finds no record, the
            // room it writes already lists this player.
            mRoom.addRequester(mPlayerInfo);
            mRoomRef.runTransaction(new Transaction.Handler() {
                @NonNull
                @Override
                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                    MatchRoom current = currentData.getValue(MatchRoom.class);
                    // With no stored room, the local mRoom, which already holds the requester,
                    // becomes the record; otherwise this player is appended to the stored room.
                    if (current == null) {
                        current = mRoom;
                    } else {
                        current.addRequester(mPlayerInfo);
                    }
                    currentData.setValue(current);
                    return Transaction.success(currentData);
                }

                @Override
                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                }
            });
            startWaitingTimer();
        } catch (DatabaseException e) {
            // A database exception thrown during setup is logged and reported as a failed join.
            SDKLoggingHelper.logException("SharedRoomJoiner", e);

            if (mCallback != null) {
                mCallback.onFail();
            }
        }
    }

    public void leaveRoom() {
        destroyRoom();
        return;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // destroyRoom clears mCallback, so a copy is kept for the notification.
        SharedRoomJoinerCallback mCallback_ = mCallback;
        destroyRoom();
        mCallback_.onFail();
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        try {
            lock.lock();
            MatchRoom newRoom = snapshot.getValue(MatchRoom.class);

            // Once mCallback is cleared by a terminal path, later snapshots are ignored.
            if (mRoomRef == null || mCallback == null) {
                return;
            }

            if (newRoom == null) {
                SharedRoomJoinerCallback mCallback_ = mCallback;
                destroyRoom();
                mCallback_.onFail();

            } else if (newRoom.getJoinerPlayerInfo() != null) {
                // Another player holds the joiner slot, so this request was not chosen.
                if (!newRoom.getJoinerPlayerInfo().getUid().equals(mPlayerInfo.getUid())) {
                    mRoom = newRoom;
                    handleDeclined();
                } else if(newRoom.getFirstTurn() != -1) {
                    mRoom = newRoom;
                    if (mCallback != null) {
                        mCallback.startGame(newRoom);
                        mCallback = null;
                    }

                    // Detaching, deleting the record and nulling the reference end the exchange,
                    // so later snapshots stop at the guard.
                    mRoomRef.removeEventListener(this);
                    mRoomRef.setValue(null);
                    mRoomRef = null;

                    SDKLoggingHelper.log("SharedRoomJoiner", "Found match, onComplete");
                }
            } else if (newRoom.getToBeJoiner() != null) {
                // The host picked this player, who confirms by moving from toBeJoiner to the
                // joiner slot; the write triggers a snapshot that reaches the joiner branch.
                if (newRoom.getToBeJoiner().getUid().equals(mPlayerInfo.getUid())) {    //add the joiner to the room
                    mRoom = newRoom;
                    newRoom.setJoinerPlayerInfo(mPlayerInfo);
                    mRoom.setToBeJoiner(null);
                    mRoomRef.setValue(mRoom);

                    // The timeout is cancelled once selected, so after this the wait for a first
                    // turn has no time limit.
                    if (waitingTimer != null) {
                        waitingTimer.cancel();
                    }
                } else {
                    // The host picked someone else.
                    handleDeclined();
                }
            }
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
    }

    private void destroyRoom() {
        try {
            if (mCallback == null || mRoomRef == null) {
                return;
            }

            mCallback = null;
            mRoomRef.removeEventListener(this);
            // The record is deleted only if the last known room has this player as joiner or
            // toBeJoiner; a plain requester leaving leaves the room in place.
            if (mRoom != null && ((mRoom.getJoinerPlayerInfo() != null && mRoom.getJoinerPlayerInfo().getUid().equals(mPlayerInfo.getUid()))
                    || (mRoom.getToBeJoiner() != null && mRoom.getToBeJoiner().getUid().equals(mPlayerInfo.getUid())))) {
                mRoomRef.setValue(null);
            }
            mRoomRef = null;
            mRoom = null;

            if (waitingTimer != null) {
                waitingTimer.cancel();
            }
        } catch (Exception e) {
            SelriVioSDK.getInstance().getClientCallback().logException("SharedRoomJoiner", e);
        }
    }

    private void handleDeclined() {
        try {
            if (mCallback == null || mRoomRef == null) {
                return;
            }

            // A declined request detaches without deleting the record, which still belongs to the
            // host and the chosen player.
            mRoom = null;

            SharedRoomJoinerCallback callback_ = mCallback;
            mCallback = null;

            mRoomRef.removeEventListener(this);
            mRoomRef = null;
            // The callback is read into a local and cleared before declined is called, so the
            // guards treat this joiner as finished.
            callback_.declined();

            if (waitingTimer != null) {
                waitingTimer.cancel();
            }
        } catch (Exception e) {
            SelriVioSDK.getInstance().getClientCallback().logException("SharedRoomJoiner", e);
        }
    }

    private void startWaitingTimer() {
        if (waitingTimer != null) {
            return;
        }

        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // This fires only if no first turn is set and no terminal path has cleared the
                    // callback or the reference.
                    if (mRoom != null && mCallback != null && mRoom.getFirstTurn() == -1 && mRoomRef != null) {
                        waitingTimer = null;
                        // destroyRoom clears mCallback, so keep it for the notification
                        SharedRoomJoinerCallback mCallback_ = mCallback;
                        destroyRoom();
                        mCallback_.onFail();
                    }
                } catch (Exception e) {
                    SDKLoggingHelper.logException("SharedRoomJoiner", e);
                }
            }
        }, SDKRemoteConfigHelper.waitingTime());
    }
}
