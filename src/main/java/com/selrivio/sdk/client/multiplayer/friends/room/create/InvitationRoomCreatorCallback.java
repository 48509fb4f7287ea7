/*
 * Lists the final outcomes an InvitationRoomCreator can report: a decline or failure, a joined
 * opponent, an opponent on an old app, or expiry.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.create;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Outcomes of {@link InvitationRoomCreator}; each creator reports at most one of them.
 */
public interface InvitationRoomCreatorCallback {
    /** The invited player declined (the invitation record was removed) or the room failed. */
    void onFail();

    void opponentJoined(MatchRoom matchRoom);

    /** The invited player's app is too old to play this room. */
    void opponentOldApp(MatchRoom matchRoom);

    void roomExpired();
}
