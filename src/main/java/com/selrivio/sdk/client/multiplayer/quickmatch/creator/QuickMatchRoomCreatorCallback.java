/*
 * Outcomes a QuickMatchRoomCreator reports: fall back to joining, give up after expiry, start the
 * matched room, or fail.
 */
package com.selrivio.sdk.client.multiplayer.quickmatch.creator;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Outcomes of {@link QuickMatchRoomCreator}; each creator reports at most one of them.
 */
public interface QuickMatchRoomCreatorCallback {
    /** Another waiting room exists (or no room id could be claimed): go back to joining. */
    void emptyRoomExist();

    /** Nobody joined the created room before it expired. */
    void timeout();

    /** A joiner took the room and the first turn was decided. */
    void onMatchFound(MatchRoom room);

    void onFail();
}
