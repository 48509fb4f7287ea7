/*
 * Builds Firebase Realtime Database references and Firestore collection and document references
 * for players, guest players, friend-match, quick-match and shared rooms, game rooms and chats,
 * with some paths varying by game variant and the SDK's client. It also fetches server time in two
 * asynchronous steps. First it writes ServerValue.TIMESTAMP to server_time. Then, once that write
 * completes, it reads the value back and saves it to preferences together with a local anchor and
 * an offset.
 */
package com.selrivio.sdk.firebase

import android.os.SystemClock
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV3
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.GameRoom
import com.selrivio.sdk.entity.GameRoomV3
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PrefDao
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.selrivio.SelriVioSDK

object SDKRemoteDatabaseHelper {
    private const val TABLE_PLAYER_INFO = "players"
    private const val TABLE_GUEST_PLAYERS = "guest_players"
    private const val TABLE_GAMES = "games/"
    private const val TABLE_GAME_CHATS = "game_chats/"
    private const val TABLE_SERVER_TIME = "server_time"
    private const val TABLE_LAST_GUEST_ID = "last_guest_id"

    @JvmStatic
    fun friendsMatchRoomRecords(gameVariant: Int, requesteeId: String): DatabaseReference {
        return dbInstance()
            .getReference(getFriendsMatchDb(gameVariant))
            .child(requesteeId)
    }

    @JvmStatic
    fun playersTable(): CollectionReference {
        return firestoreDbInstance().collection(TABLE_PLAYER_INFO)
    }

    @JvmStatic
    fun friendsMatchRoomRecord(
        gameVariant: Int, requesteeId: String, requesterId: String
    ): DatabaseReference {
        return friendsMatchRoomRecords(gameVariant, requesteeId)
            .child(requesterId)
    }

    @JvmStatic
    fun deprecatedGuestPlayerRecord(id: String): DocumentReference {
        return firestoreDbInstance()
            .collection(TABLE_GUEST_PLAYERS)
            .document(id)
    }

    @JvmStatic
    fun gameRoomRecord(roomId: String): DatabaseReference {
        return gameRoomTable().child(roomId)
    }

    @JvmStatic
    fun gameRoomTable(): DatabaseReference {
        return dbInstance().getReference(TABLE_GAMES)
    }

    @JvmStatic
    @JvmOverloads
    fun getServerTime(
        callback: ServerTimeCallback?,
        failFastWhenOffline: Boolean = false
    ) {
        // Avoid waiting for callbacks when we already know there is no network.
        if (failFastWhenOffline && !NetworkManager.isConnected()) {
            callback?.onFailed()
            return
        }

        // Local time is captured before the write is sent, so the stored offset includes the round
        // trip. For example, server 1,000,500 minus local 1,000,000 gives an offset of 500.
        val currTimeFromSystemClock: Long = DateUtils.currentDateTimeMillis()
        val databaseReference: DatabaseReference = serverTimeTable()
        // The server replaces ServerValue.TIMESTAMP with its own clock value. The completion
        // listener then reads that value back.
        databaseReference.setValue(
            ServerValue.TIMESTAMP,
            ServerTimeListener(currTimeFromSystemClock, callback)
        )
    }

    /**
     * Carries the pre-write local time and the callback into the write's completion, because
     * Firebase's CompletionListener only receives an error and a reference.
     */
    private class ServerTimeListener(
        private val mLocalTimeWhenFetched: Long,
        private val callback: ServerTimeCallback?
    ) :
        DatabaseReference.CompletionListener {
        override fun onComplete(error: DatabaseError?, ref: DatabaseReference) {
            onServerTimeLookup(callback, mLocalTimeWhenFetched, error, ref)
        }
    }

    /**
     * Only ALIGN_IT_2 with a non-default variant gets a per-variant path; for example, variant 3
     * gives "friends_match/rooms_3/". Every other client, or ALIGN_IT_2's default variant, shares
     * "friends_match/rooms/".
     */
    private fun getFriendsMatchDb(gameVariant: Int): String {
        return if (SelriVioSDK.getInstance().getClient() == Client.ALIGN_IT_2 && gameVariant !=
            SelriVioSDK.getInstance().getClient().defaultGameVariant()
        ) {
            "friends_match/rooms_$gameVariant/"
        } else {
            "friends_match/rooms/"
        }
    }

    @JvmStatic
    fun lastGuestId(): DocumentReference {
        return firestoreDbInstance().collection(TABLE_GUEST_PLAYERS)
            .document(TABLE_LAST_GUEST_ID)
    }

    /** The user's game friends (old friends screen): one document per friend, id = friend's uid. */
    @JvmStatic
    fun friendsListRecord(uid: String): com.google.firebase.firestore.CollectionReference {
        return playersTable().document(uid).collection("friends")
    }

    @JvmStatic
    fun playerRecord(id: String): DocumentReference {
        return playersTable().document(id)
    }

    @JvmStatic
    fun connectedInfoRecord(): DatabaseReference {
        // ".info/connected" is the Realtime Database's built-in location that reports whether this
        // client is connected.
        return dbInstance().getReference(".info/connected")
    }

    @JvmStatic
    fun quickMatchRoomRecord(roomId: String, gameVariant: Int): DatabaseReference {
        return quickMatchRoomsTable(gameVariant).child(roomId)
    }

    @JvmStatic
    fun quickMatchRoomsTable(gameVariant: Int): DatabaseReference {
        return dbInstance().getReference(tableQuickMatchRooms(gameVariant))
    }

    @JvmStatic
    fun getSharedMatchRoomRef(roomId: String): DatabaseReference {
        return dbInstance().getReference(getSharingMatchRoomDb()).child(roomId)
    }

    private fun getSharingMatchRoomDb(): String {
        return "friends_match/sharing_room/"
    }

    @JvmStatic
    fun pushEmptyGameRoomRecord(roomId: String, joinerPlayerInfo: PlayerInfo) {
        // The room format is chosen by the joiner's sdkVersion: 76 or above stores a compressed
        // GameRoomV3, and anything lower stores a plain GameRoom. Either way setValue overwrites
        // the whole games/roomId node.
        if (joinerPlayerInfo.sdkVersion >= 76) {
            val gameRoom = GamePlayManagerV3.compressGameRoomV3(
                GameRoomV3()
            )
            gameRoomRecord(roomId).setValue(gameRoom)
        } else {
            gameRoomRecord(roomId).setValue(GameRoom())
        }
    }

    @JvmStatic
    fun lastQuickMatchRoomTable(gameVariant: Int): DatabaseReference {
        return dbInstance().getReference(
            tableQuickMatchLastRoomId(gameVariant)
        )
    }

    @JvmStatic
    fun gameChatRecord(roomId: String): DatabaseReference {
        return dbInstance().getReference(TABLE_GAME_CHATS).child(roomId)
    }

    private fun getQuickMatchDb(gameVariant: Int): String {
        // The default variant maps to "quick_match", while any other variant is prefixed, so
        // variant 2 gives "2_quick_match".
        var quickMatchTable = if (gameVariant == SelriVioSDK.getInstance().
            getClient().defaultGameVariant()
        ) {
            "quick_match"
        } else {
            "${gameVariant}_quick_match"
        }
        // THREE_MEN_MORRIS appends "_v2" to both forms, so its default variant uses
        // "quick_match_v2".
        if (SelriVioSDK.getInstance().getClient() == Client.THREE_MEN_MORRIS) {
            quickMatchTable += "_v2"
        }
        return quickMatchTable
    }

    /**
     * This is the single node that each getServerTime call overwrites and then reads back.
     */
    fun serverTimeTable(): DatabaseReference {
        return dbInstance().getReference(TABLE_SERVER_TIME)
    }

    @JvmStatic
    fun fbPlayerRecord(fbId: String?): Query {
        return playersTable().whereEqualTo("fid", fbId)
    }

    @JvmStatic
    fun firestoreDbInstance(): FirebaseFirestore {
        return FirebaseFirestore.getInstance()
    }

    private fun dbInstance(): FirebaseDatabase {
        return FirebaseDatabase.getInstance()
    }

    private fun onServerTimeLookup(
        callback: ServerTimeCallback?,
        localTimeWhenFetched: Long, databaseError: DatabaseError?,
        databaseReference: DatabaseReference
    ) {
        // A failed write reports failure without reading and leaves the saved preferences
        // unchanged.
        if (databaseError != null) {
            callback?.onFailed()
        } else {
            // A single-value listener fetches the stored timestamp once and is removed after the
            // first result or cancellation.
            databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.value != null) {
                        // The resolved server timestamp is epoch milliseconds, read here as a
                        // Long.
                        val longValue = snapshot.value as Long
                        // Store the absolute server time (epoch millis).
                        PrefDao.saveLongVal(SelriVioSDK.getInstance().getAppContext(), "pref_server_time", longValue)
                        // Records elapsedRealtime at the same moment the server time is saved. It
                        // counts from boot and is unaffected by changes to the device's wall
                        // clock.
                        PrefDao.saveLongVal(
                            SelriVioSDK.getInstance().getAppContext(),
                            "pref_server_time_elapsed_anchor",
                            SystemClock.elapsedRealtime()
                        )
                        // Stores the client callback's session count at the time of the fetch
                        // alongside the server time.
                        PrefDao.saveLongVal(
                            SelriVioSDK.getInstance().getAppContext(),
                            "pref_server_time_session_num",
                            SelriVioSDK.
                                getInstance().getClientCallback().sessionCount().toLong()
                        )
                        // Also store the offset between server and local time.
                        PrefDao.saveLongVal(
                            SelriVioSDK.getInstance().getAppContext(),
                            "pref_server_time_offset",
                            longValue - localTimeWhenFetched
                        )

                        // This wall-clock time is taken after the read completes, so it is later
                        // than localTimeWhenFetched by the round trip.
                        PrefDao.saveLongVal(
                            SelriVioSDK.getInstance().getAppContext(),
                            "pref_last_server_time_updated",
                            DateUtils.currentDateTimeMillis()
                        )
                        // The callback receives the raw server epoch milliseconds only after all
                        // five preferences are written.
                        callback?.onSuccess(longValue)
                    } else {
                        // An empty node counts as failure, and no preferences are changed.
                        callback?.onFailed()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    callback?.onFailed()
                }
            })
        }
    }

    private fun tableQuickMatchLastRoomId(gameVariant: Int): String {
        // For the default variant this gives "quick_match/last_room_id_v2/".
        return "${getQuickMatchDb(gameVariant)}/last_room_id_v2/"
    }

    private fun tableQuickMatchRooms(gameVariant: Int): String {
        // For variant 2 of a client other than THREE_MEN_MORRIS this gives "2_quick_match/rooms/".
        return "${getQuickMatchDb(gameVariant)}/rooms/"
    }
}
