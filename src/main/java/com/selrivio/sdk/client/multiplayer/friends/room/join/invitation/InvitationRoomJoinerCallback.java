/*
 * Reports whether an InvitationRoomJoiner failed or has a room ready to start the game.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.join.invitation;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Outcomes of {@link InvitationRoomJoiner}.
 */
public interface InvitationRoomJoinerCallback {
    void onFail();

    void startGame(MatchRoom room);
}
