/*
 * Reports a SharedRoomJoiner's failure, its being declined, or the room to start the game with.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Outcomes of {@link SharedRoomJoiner}.
 */
public interface SharedRoomJoinerCallback {
    void onFail();

    /** The room owner picked another requester. */
    void declined();

    void startGame(MatchRoom room);
}
