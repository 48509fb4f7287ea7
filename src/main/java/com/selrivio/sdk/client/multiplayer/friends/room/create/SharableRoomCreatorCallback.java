/*
 * Lists what SharableRoomCreator reports: progress calls (a claimed code, a picked requester) may
 * come before one final call, and nothing arrives after a final call or after leaveRoom.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.create;

import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;

/**
 * Outcomes and progress of {@link SharableRoomCreator}.
 */
public interface SharableRoomCreatorCallback {
    void onFail();

    /** No free room code could be claimed. */
    void onRoomIdGenerateFailed();

    /** The room is stored under this code and can be shared. */
    void onRoomIdGenerateSuccess(String roomId);

    /** A player asked to join and was picked; the game starts once they confirm. */
    void opponentRequested(PlayerInfo opponent);

    void opponentJoined(MatchRoom matchRoom);

    void opponentOldApp(MatchRoom matchRoom);

    void roomExpired();
}
