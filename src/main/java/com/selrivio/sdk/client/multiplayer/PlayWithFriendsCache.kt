/*
 * One singleton holds two caches. A concurrent map from uid to player info serves lookups; on a
 * miss it falls back to the recent opponents in PlayerDao and caches what it finds. The game
 * friends list is paged: setGameFriendsIds stores the full id list, gameFriendsToFetch hands out
 * the next batch, and addGameFriendsFetched moves the cursor past that batch. Those two calls must
 * come in pairs. The paging methods share the instance lock, while the uid and Facebook maps are
 * concurrent maps used without it.
 */
package com.selrivio.sdk.client.multiplayer

import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.RecentPlayerInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory player infos of the people the user may play with (social lists, leaderboards, leagues,
 * opponents of rooms), looked up by uid when a room is created or an invitation is shown. Cleared on
 * sign-out.
 */
class PlayWithFriendsCache private constructor() {

    private val players = ConcurrentHashMap<String, PlayerInfo>()

    fun addPlayerInfo(playerInfo: PlayerInfo?) {
        // Entries without a uid are ignored; a later info for the same uid replaces the earlier
        // one.
        if (playerInfo == null || playerInfo.uid.isEmpty()) return
        players[playerInfo.uid] = playerInfo
    }

    /** The cached player, else the recent opponent stored in the SDK database, else null. */
    fun getPlayerInfo(uid: String?): PlayerInfo? {
        if (uid.isNullOrEmpty()) return null
        players[uid]?.let { return it }
        val recent = PlayerDao.recentPlayerInfo(uid) ?: return null
        // A player found in the database is cached, so later lookups of that uid skip PlayerDao.
        return recent.buildPlayerInfo().also { addPlayerInfo(it) }
    }

    /** Recent opponents, newest first, from the SDK database. */
    fun recentPlayerList(): List<RecentPlayerInfo> = PlayerDao.recentPlayerInfoList()

    /** Facebook friends are not cached here any more; there is nothing to refresh. */
    fun refreshFBFriends() {
    }

    // The old friends screen (FriendsActivity/GameFriendsFragment): Facebook friends by Facebook id,
    // and the game friends' ids (null until fetched, newest first) loaded in batches.
    private val fbPlayers = ConcurrentHashMap<String, PlayerInfo>()
    private var gameFriendIds: MutableList<String>? = null
    private val gameFriends = ArrayList<PlayerInfo>()
    /**
     * Number of ids at the front of gameFriendIds whose players are loaded; the next batch starts
     * here.
     */
    private var fetchedCount = 0
    /**
     * Size of the batch last handed out, added to fetchedCount when its result arrives.
     */
    private var pendingBatch = 0

    fun getFBPlayerInfo(fbId: String?): PlayerInfo? = if (fbId.isNullOrEmpty()) null else fbPlayers[fbId]

    fun addFBPlayerInfo(playerInfo: PlayerInfo?) {
        val fbId = playerInfo?.fbId
        if (fbId.isNullOrEmpty()) return
        fbPlayers[fbId] = playerInfo
        addPlayerInfo(playerInfo)
    }

    @Synchronized fun gameFriendIdsFetched(): Boolean = gameFriendIds != null

    @Synchronized fun gameFriendsExists(): Boolean = !gameFriendIds.isNullOrEmpty()

    @Synchronized fun setGameFriendsIds(ids: List<String>) {
        gameFriendIds = ids.toMutableList()
        gameFriends.clear()
        fetchedCount = 0
        pendingBatch = 0
    }

    /** The next ids (at most [max]) whose players are not loaded yet; empty when all are. */
    @Synchronized fun gameFriendsToFetch(max: Int): List<String> {
        val ids = gameFriendIds ?: return emptyList()
        // Both bounds are clamped to the list size and the slice is copied. Example: with 25 ids,
        // fetchedCount 20 and max 10, the batch is ids 20 to 24, five ids.
        val batch = ids.subList(minOf(fetchedCount, ids.size), minOf(fetchedCount + max, ids.size)).toList()
        pendingBatch = batch.size
        return batch
    }

    /** Records the players of the last batch (an empty list still marks the batch as done). */
    @Synchronized fun addGameFriendsFetched(fetched: List<PlayerInfo>) {
        // The cursor moves by the size of the requested batch, not by the number of players
        // returned. Ids with no player found are therefore skipped, not asked for again.
        fetchedCount += pendingBatch
        pendingBatch = 0
        fetched.forEach { addPlayerInfo(it) }
        // Players already in the list are not added twice.
        gameFriends.addAll(fetched.filter { f -> gameFriends.none { it.uid == f.uid } })
    }

    @Synchronized fun gameFriendList(): List<PlayerInfo> = ArrayList(gameFriends)

    /** A friend just added goes first, already loaded. */
    @Synchronized fun addGameFriend(playerInfo: PlayerInfo) {
        addPlayerInfo(playerInfo)
        // Creates the id list if none was fetched yet, which makes gameFriendIdsFetched true.
        val ids = gameFriendIds ?: ArrayList<String>().also { gameFriendIds = it }
        if (ids.contains(playerInfo.uid)) return
        ids.add(0, playerInfo.uid)
        // The new id goes in front, inside the loaded range, so the cursor moves by one and still
        // points at the same next id.
        fetchedCount++
        gameFriends.add(0, playerInfo)
    }

    @Synchronized fun removeGameFriend(uid: String) {
        val ids = gameFriendIds ?: return
        val index = ids.indexOf(uid)
        if (index < 0) return
        ids.removeAt(index)
        // Removing an id before the cursor shifts the later ids down by one, so the cursor
        // follows. Removing an id that is not loaded yet leaves the cursor alone.
        if (index < fetchedCount) fetchedCount--
        gameFriends.removeAll { it.uid == uid }
    }

    fun clearCache() {
        players.clear()
        fbPlayers.clear()
        // The maps are cleared outside the lock; the paging state is reset under it, so it cannot
        // interleave with a batch in progress.
        synchronized(this) {
            gameFriendIds = null
            gameFriends.clear()
            fetchedCount = 0
            pendingBatch = 0
        }
    }

    companion object {
        private val instance = PlayWithFriendsCache()

        @JvmStatic
        fun getInstance(): PlayWithFriendsCache = instance
    }
}
