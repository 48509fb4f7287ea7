/*
 * Receives updated invitation match-room lists, or an error signal that carries no details.
 */
package com.selrivio.sdk.client.multiplayer.friends.inbox

import com.selrivio.sdk.entity.MatchRoom

interface InvitationListenerCallback {
    fun onDataChange(matchRooms: List<MatchRoom>)
    fun onError()
}
