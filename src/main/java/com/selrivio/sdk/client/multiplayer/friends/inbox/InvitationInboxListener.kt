/*
 * Each instance listens on one database node. startScan attaches the listener once; leaveRoom
 * detaches it and drops the callback. Each snapshot is filtered down to open invitations, sorted
 * newest first and passed on as a whole list. The callback therefore gets the full current inbox
 * every time, even when it is empty.
 */
package com.selrivio.sdk.client.multiplayer.friends.inbox

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.SDKLoggingHelper

/**
 * Watches the player's invitation records (friends_match/rooms/<own uid>/…, written by
 * InvitationRoomCreator) and reports the open invitations: not yet joined, not sent by the player,
 * and younger than the room expiry time measured on the server clock. Expired records are deleted.
 */
class InvitationInboxListener(
    private val gameVariant: Int,
    private val playerInfo: PlayerInfo,
    private var callback: InvitationListenerCallback?,
    serverTime: Long,
) : ValueEventListener {

    /** Server time minus local time when the listener was made, to date the rooms on the server clock. */
    private val serverOffset = serverTime - System.currentTimeMillis()
    private var ref: DatabaseReference? = null

    fun startScan() {
        // A second call while listening does nothing, so the listener is never attached twice.
        if (ref != null) return
        ref = SDKRemoteDatabaseHelper.friendsMatchRoomRecords(gameVariant, playerInfo.uid).also {
            it.addValueEventListener(this)
        }
    }

    /** Stops listening; no callback is made afterwards. */
    fun leaveRoom() {
        ref?.removeEventListener(this)
        ref = null
        callback = null
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        val cb = callback ?: return
        // Example: if the server was 5,000 ms ahead when the listener was made, now is local time
        // plus 5,000 ms.
        val now = System.currentTimeMillis() + serverOffset
        val expiry = SDKRemoteConfigHelper.expiryTime()
        val rooms = ArrayList<MatchRoom>()
        for (child in snapshot.children) {
            val room = try {
                child.getValue(MatchRoom::class.java)
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
                // A child that cannot be read as a MatchRoom is logged and skipped, and the rest
                // of the list is still built.
                null
            } ?: continue
            val owner = room.ownerPlayerInfo ?: continue
            // Rooms without an id, and rooms the player owns, are left out.
            if (room.roomId == null || owner.uid == playerInfo.uid) continue
            if (room.joinerPlayerInfo != null) continue
            val created = room.creationTimeLong ?: 0L
            // Rooms with no creation time, or with no expiry configured, never expire here.
            // Example: with an expiry of 60,000 ms, a room created 90,000 ms ago on the server
            // clock is deleted.
            if (created > 0 && expiry > 0 && now - created > expiry) {
                // Left behind by an inviter that never cleaned up.
                child.ref.setValue(null)
                continue
            }
            rooms.add(room)
        }
        // Newest invitation first.
        rooms.sortByDescending { it.creationTimeLong ?: 0L }
        cb.onDataChange(rooms)
    }

    override fun onCancelled(error: DatabaseError) {
        SDKLoggingHelper.log(TAG, "onCancelled: ${error.message}")
        // Errors reach the callback only while it is still set.
        callback?.onError()
    }

    companion object {
        private const val TAG = "InvitationInboxListener"
    }
}
