/*
 * Results of a QuickMatchRoomJoiner's scan: retry the scan, create a room instead, a written join
 * request, or the confirmed match.
 */
package com.selrivio.sdk.client.multiplayer.quickmatch.joiner;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Outcomes of {@link QuickMatchRoomJoiner}.
 */
public interface QuickMatchRoomJoinerCallback {
    /** The scanned rooms were all taken meanwhile: query the room table again. */
    void queryAgain();

    /** No joinable room: the caller creates one. */
    void noRoomsAvailable();

    /** A room owner was found and the join request was written, before the match is confirmed. */
    void onPlayerFound(MatchRoom room);

    /**
     * Follows onPlayerFound once the match is confirmed.
     */
    void onMatchFound(MatchRoom room);

    void onFail();
}
