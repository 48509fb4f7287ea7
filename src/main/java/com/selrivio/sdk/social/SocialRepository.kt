/*
 * Gives outside callers one entry point for follow data. It forwards to the follow-table DAO, the
 * followers cache DAO, the sync manager and the followers manager. The one conversion it does is
 * turning stored relations into PlayerInfo. Local follow changes only reach the server through
 * syncPending, and each follow or unfollow leaves a pending row for it to send.
 */
package com.selrivio.sdk.social

import com.selrivio.sdk.entity.PlayerInfo

object SocialRepository {
    fun follow(playerInfo: PlayerInfo) {
        SocialRelationDao.follow(playerInfo)
    }

    fun unfollow(userUid: String) {
        SocialRelationDao.unfollow(userUid)
    }

    /**
     * Keeps the DAO's order: pending rows first, then newest modification time.
     */
    fun following(): List<PlayerInfo> = SocialRelationDao.following().map { it.playerInfo() }

    fun followingCount(): Int = SocialRelationDao.followingCount()

    fun buddiesCount(): Int = SocialRelationDao.buddiesCount()

    fun liveBuddiesCount(): Int = SocialRelationDao.liveBuddiesCount()

    /**
     * Reads the buddy flag whatever the status, and gives false when there is no row. Unfollow
     * stores the flag as false.
     */
    fun isBuddy(userUid: String): Boolean = SocialRelationDao.followRelation(userUid)?.ib == true

    fun isFollower(userUid: String): Boolean = SocialFollowersCacheDao.isFollower(userUid)

    /** @return true if the user is in [SocialStatus.ACTIVE] status. */
    fun isFollowing(userUid: String): Boolean {
        val row = SocialRelationDao.followRelation(userUid)
        // A stored INACTIVE row from an unfollow counts as not following.
        return row != null && row.st == SocialStatus.ACTIVE
    }

    /**
     * Following count from SDK: number of user_uid with follow status ACTIVE.
     * Falls back to the given count when SDK has no active follows.
     */
    fun displayFollowingCount(userFollowingCount: Int): Int {
        val fromSdk = followingCount()
        // Example: with 0 active rows and an argument of 12 the result is 12, and with 3 active
        // rows it is 3.
        return if (fromSdk > 0) fromSdk else userFollowingCount
    }

    fun cachedFollowerUids(): Set<String> = SocialFollowersCacheDao.cachedFollowerUids()

    fun activeFollowingUidSet(): Set<String> = SocialRelationDao.activeFollowingUidSet()

    fun updateExistingProfileFields(playerInfo: PlayerInfo) {
        SocialRelationDao.updateExistingProfileFields(playerInfo)
    }

    fun syncPending(callback: SocialSyncCallback? = null) {
        SocialSyncManager.sync(callback)
    }

    /** Full follower list (paginated). */
    fun fetchFirstFollowersPage(callback: (FollowersPage) -> Unit) {
        SocialFollowersManager.fetchFirstPage(callback)
    }

    fun fetchNextFollowersPage(cursor: FollowersCursor, callback: (FollowersPage) -> Unit) {
        SocialFollowersManager.fetchNextPage(cursor, callback)
    }
}
