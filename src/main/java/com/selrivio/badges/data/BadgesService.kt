/*
 * Keeps the player's badge state in BadgesDao and builds it from two sources: the game's badge
 * list from the client callback and the fixed set of leaderboard badges. The read paths
 * (buildBadges, lockedBadges and the reveal queue) match those badges against stored rows by id
 * plus type id. The two unlock passes insert new rows under a shared mutex. Game badges are keyed
 * by their id alone and lifetime leaderboard badges by id plus game variant; only lifetime badges
 * are marked for upload. syncBadgeList sends those pending rows and writes the server's rows back
 * through the same insert, which replaces any row with the same key.
 */
package com.selrivio.badges.data

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.BadgeCategory
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.badges.model.BadgeData
import com.selrivio.badges.model.BadgeType
import com.selrivio.badges.model.BadgesSyncRequest
import com.selrivio.badges.model.BadgesSyncResponse
import com.selrivio.badges.model.LeaderboardBadgeCategoryImpl
import com.selrivio.badges.model.LeaderboardBadgeImpl
import com.selrivio.badges.model.RemoteBadge
import com.selrivio.badges.model.STATE_REVEALED
import com.selrivio.badges.model.STATE_UNLOCKED
import com.selrivio.badges.model.UserBadge
import com.selrivio.sdk.callback.ClientCallback
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.SDKRequest
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await

/**
 * The game's badges (from the client callback) and the SDK's leaderboard badges: builds their
 * unlock/progress snapshots, unlocks the ones whose rule the game results meet, keeps the reveal
 * queue, and syncs leaderboard badges with the server (Cloud Functions syncBadges). State is
 * stored in [BadgesDao] (table user_badges).
 */
object BadgesService {
    private const val TAG = "BadgesService"

    // Unlock passes run one at a time, so a badge met by two quick game results is stored once.
    private val unlockMutex = Mutex()
    /**
     * SupervisorJob stops one failed sync from cancelling the scope, so later syncBadgeList calls
     * can still launch; the work runs on the IO dispatcher.
     */
    private val syncScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Looked up on every use instead of being cached, so each call reads the SDK's callback at
     * that moment.
     */
    private fun clientCallback(): ClientCallback = SelriVioSDK.getInstance().getClientCallback()

    /**
     * Game badges come first, then every leaderboard badge; a null game list counts as empty.
     * buildBadges keeps this order among badges with equal defaultOrdering, because sortedBy is
     * stable.
     */
    private fun allBadges(): List<Badge> =
        clientCallback().badges().orEmpty() + LeaderboardBadgeImpl.values().toList()

    /** The game's categories, then the leaderboard one (it stands for all leaderboard badges). */
    fun badgeCategoriesToShow(): List<BadgeCategory> =
        clientCallback().badgeCategories().orEmpty() + LeaderboardBadgeCategoryImpl.LIFETIME_BADGES

    /**
     * Every badge with its unlock state, progress (0..1, only for locked badges that show
     * progress, and only when [computationData] is given) and unlock count, in default order.
     */
    suspend fun buildBadges(computationData: BadgeComputationData?): List<BadgeData> {
        // Read once per call; every badge below is matched against this same snapshot.
        val unlocked = BadgesDao.unlockedUserBadges()
        return allBadges().map { badge ->
            val rows = unlocked.filter {
                // Both id and type id must match, because a game badge and a leaderboard badge may
                // share an id number.
                it.badgeId == badge.id() && it.badgeTypeId == badge.badgeType().id()
            }
            // A leaderboard badge can have one row per game variant, so count can be above 1.
            val isUnlocked = rows.isNotEmpty()
            // Progress is whatever the badge returns, read as a Number; null or a non-number gives
            // 0.0. Example: a locked badge that reports 0.4 gets 0.4, an unlocked badge always
            // gets 1.0, and a locked badge with no computation data gets 0.0.
            val progress = if (!isUnlocked && computationData != null && badge.canShowBadgeProgress()) {
                (badge.progress(computationData) as? Number)?.toDouble() ?: 0.0
            } else if (isUnlocked) 1.0 else 0.0
            // canShowProgress is false for any unlocked badge, even when the badge itself supports
            // progress.
            BadgeData(
                badge = badge,
                isUnlocked = isUnlocked,
                canShowProgress = badge.canShowBadgeProgress() && !isUnlocked,
                currentProgress = progress,
                count = rows.size,
            )
        }.sortedBy { it.badge.defaultOrdering() }
    }

    /** Game badges not yet unlocked; [excludeLeaderboard] also leaves out leaderboard badges. */
    fun lockedBadges(excludeLeaderboard: Boolean): List<Badge> {
        val unlocked = BadgesDao.unlockedUserBadges()
        // With the flag set, only the client list is searched; without it, the combined list is
        // searched, leaderboard badges included.
        val source = if (excludeLeaderboard) clientCallback().badges().orEmpty() else allBadges()
        return source.filter { badge ->
            unlocked.none { it.badgeId == badge.id() && it.badgeTypeId == badge.badgeType().id() }
        }
    }

    /**
     * Unlocks every game badge whose rule the current computation data meets. With
     * [markRevealed] the new badges are stored as already revealed (no reveal popup).
     * Returns the newly unlocked badges.
     */
    suspend fun unlockBadges(markRevealed: Boolean = false): List<UserBadge> = unlockMutex.withLock {
        // When the client has no computation data, nothing unlocks and the mutex is released at
        // once.
        val data = computationData() ?: return@withLock emptyList()
        // Keys of all unlocked rows. Lifetime keys built below end in "_<variant>", so they never
        // equal a plain game badge id string.
        val unlockedKeys = BadgesDao.unlockedUserBadges().map { it.badgeKey }.toSet()
        // One timestamp for the whole pass, so every badge unlocked in it gets the same unlock
        // time and modification time.
        val now = DateUtils.currentDateTimeMillis()
        val newBadges = mutableListOf<UserBadge>()
        for (badge in clientCallback().badges().orEmpty()) {
            // Only OTHERS-type badges are unlocked here; leaderboard badges go through the
            // lifetime pass.
            if (badge.badgeType() != BadgeType.OTHERS) continue
            // A game badge's key is its id as text; for example, id 7 gives key "7".
            val key = badge.id().toString()
            if (key in unlockedKeys) continue
            // canUnlock returns an untyped value; only a Boolean true unlocks, so null or a
            // non-Boolean result leaves the badge locked.
            if (badge.canUnlock(data) as? Boolean != true) continue
            // upSyncPending stays false for game badges, so syncBadgeList does not send them.
            newBadges.add(
                UserBadge(
                    badgeId = badge.id(),
                    badgeTypeId = BadgeType.OTHERS.id(),
                    badgeKey = key,
                    badgeState = if (markRevealed) STATE_REVEALED else STATE_UNLOCKED,
                    steps = (badge.steps(data) as? Number)?.toInt() ?: 0,
                    // Play Games gets the unlock on its next achievement sync.
                    achSyncPending = !badge.achievementId().isNullOrBlank(),
                    upSyncPending = false,
                    unlockTime = now,
                    lastModificationTime = now,
                )
            )
        }
        // Rows are stored before the analytics events, and one event is sent per new badge,
        // labelled with its id.
        if (newBadges.isNotEmpty()) {
            BadgesDao.insertUserBadges(newBadges)
            newBadges.forEach {
                SDKAnalyticsCommon.sendCustomEvent(
                    "BadgeUnlocked", "BadgeUnlocked", "BadgeUnlocked_${it.badgeId}", "BadgeUnlocked"
                )
            }
        }
        // Only the badges added in this pass; an empty list when nothing new qualified.
        newBadges
    }

    /**
     * Unlocks the lifetime leaderboard badges that the player's stored lifetime rank earns, one
     * per lifetime leaderboard (key "<badgeId>_<gameVariant>" of its first variant; variants that
     * share a board share its badge), and queues them for the server.
     */
    suspend fun checkAndUnlockLifetimeLeaderboardBadges(): List<UserBadge> = unlockMutex.withLock {
        // Without a user id the pass does nothing.
        val uid = SelriVioSDK.getInstance().userId() ?: return@withLock emptyList()
        val client = SelriVioSDK.getInstance().getClient()
        val now = DateUtils.currentDateTimeMillis()
        val newBadges = mutableListOf<UserBadge>()
        // Variants that share a lifetime leaderboard id collapse to the first one in the list.
        // Example: variants A and B both on board L check L once and build their keys with A only.
        for (variant in client.gameVariantList().distinctBy { client.lifetimeLeaderboardId(it) }) {
            val board = ScoreManagerDao.getLifetimeLeaderboard(uid, client.lifetimeLeaderboardId(variant))
            // Variants with no stored board or no rank are skipped.
            val rank = board?.rank ?: continue
            // A rank of zero or below earns nothing.
            if (rank <= 0L) continue
            // One rank can meet several lifetime badges, and each badge it meets gets its own row.
            LeaderboardBadgeImpl.values()
                .filter { it.badgeCategory() == LeaderboardBadgeCategoryImpl.LIFETIME_BADGES && it.canUnlock(rank) }
                .forEach { badge ->
                    val key = "${badge.id()}_$variant"
                    // Checked against stored rows only; keys cannot repeat within one pass,
                    // because each variant and each badge id appears once.
                    if (BadgesDao.getUnlockedBadgeByKey(key) == null) {
                        // upSyncPending is true, so these are the rows syncBadgeList sends to the
                        // server.
                        newBadges.add(
                            UserBadge(
                                badgeId = badge.id(),
                                badgeTypeId = BadgeType.LEADERBOARD.id(),
                                badgeKey = key,
                                badgeState = STATE_UNLOCKED,
                                steps = 0,
                                achSyncPending = !badge.achievementId().isNullOrBlank(),
                                upSyncPending = true,
                                unlockTime = now,
                                lastModificationTime = now,
                            )
                        )
                    }
                }
        }
        // Stored in one call, still inside the mutex.
        if (newBadges.isNotEmpty()) BadgesDao.insertUserBadges(newBadges)
        newBadges
    }

    /** Unlocked badges not yet shown in a reveal popup, oldest unlock first. */
    fun badgesToReveal(): List<UserBadge> = BadgesDao.unrevealedBadges().sortedBy { it.unlockTime }

    /**
     * The next badge to reveal: the one with [preferredBadgeKey] when it is waiting, else the
     * oldest waiting one; null when nothing waits.
     */
    fun badgeToReveal(preferredBadgeKey: String? = null): UserBadge? {
        val waiting = badgesToReveal()
        // If the preferred key is no longer waiting, the oldest waiting badge is returned instead.
        return waiting.firstOrNull { it.badgeKey == preferredBadgeKey } ?: waiting.firstOrNull()
    }

    /**
     * Single-badge form of onBadgesRevealed.
     */
    fun onBadgeRevealed(userBadge: UserBadge) = onBadgesRevealed(listOf(userBadge))

    /** Stores the badges as revealed, so they are not shown again. */
    fun onBadgesRevealed(userBadges: List<UserBadge>) {
        if (userBadges.isEmpty()) return
        // Only the state changes; the copy keeps every other field, and storing it replaces the
        // row with the same key.
        BadgesDao.insertUserBadges(userBadges.map { it.copy(badgeState = STATE_REVEALED) })
    }

    fun unlockedLeaderboardBadgeIds(): List<Int> = BadgesDao.unlockedLeaderboardBadgeIds()

    fun prevLeagueOrCurrentLifetimeBadgeExist(): Boolean = BadgesDao.prevLeagueOrCurrentLifetimeBadgeExist()

    /** Server badges as local rows; badges whose type is unknown are dropped. */
    fun convertRemoteBadges(remoteBadges: List<RemoteBadge>?): List<UserBadge> =
        remoteBadges.orEmpty().filter { BadgeType.valueOf(it.badgeTypeId) != null }.map {
            // Unknown types show up as BadgeType.valueOf returning null. The server row carries
            // only a modification time, so that time is used as unlockTime too. Steps are 0 and
            // both pending flags are false, so a downloaded row is not uploaded again.
            UserBadge(
                badgeId = it.badgeId,
                badgeTypeId = it.badgeTypeId,
                badgeKey = it.badgeKey,
                badgeState = it.status,
                steps = 0,
                achSyncPending = false,
                upSyncPending = false,
                unlockTime = it.lastModificationTime,
                lastModificationTime = it.lastModificationTime,
            )
        }

    /**
     * Sends the pending leaderboard badges and stores the badges the server returns (Cloud
     * Functions syncBadges); runs in the background. On a session start the lifetime badges are
     * checked first so new ones go up in the same request.
     */
    fun syncBadgeList(isSessionStart: Boolean) {
        // Returns at once; the work runs on syncScope.
        syncScope.launch {
            try {
                // Runs first so that any newly earned lifetime badges are already pending when the
                // pending list is read.
                if (isSessionStart) checkAndUnlockLifetimeLeaderboardBadges()
                // With no user id, nothing is sent, although the lifetime check above has already
                // run.
                val userId = SelriVioSDK.getInstance().userId() ?: return@launch
                // Snapshot taken before the call. Only these keys are cleared afterwards, so a
                // badge that becomes pending during the request stays pending for the next sync.
                val pending = BadgesDao.upSyncPendingBadges()
                // sdkVersion falls back to 0 when no user is stored.
                val request = BadgesSyncRequest(
                    userId = userId,
                    badges = pending,
                    lastModificationTime = BadgesDao.lastModificationTimeForDownSync(),
                    sdkVersion = SelriVioSDK.getInstance().getUser()?.sdkVersion ?: 0,
                )
                // The request goes out as a JSON string, and the callable's result is awaited
                // inside this coroutine.
                val result = FirebaseFunctions.getInstance()
                    .getHttpsCallable(SDKRequest.BADGES_SYNC.url)
                    .call(Gson().toJson(request))
                    .await()
                // If the result's data is not a String, the sync ends without logging.
                val json = (result as HttpsCallableResult).data as? String ?: return@launch
                val response = Gson().fromJson(json, BadgesSyncResponse::class.java)
                // A null parse or a response without success is logged, with the server's message
                // when there is one.
                if (response != null && response.isSuccess) {
                    // Rows coming back from the server replace the local ones (unique key), which
                    // also clears their pending flag.
                    BadgesDao.insertUserBadges(convertRemoteBadges(response.badgeList))
                    // Runs only after the server rows have been stored.
                    BadgesDao.clearUpSyncPending(pending.map { it.badgeKey })
                } else {
                    SDKLoggingHelper.logException(TAG, Exception(response?.errorMessage ?: "Badge sync failed"))
                }
            } catch (e: Exception) {
                // Any failure, including a failed call, is logged and not rethrown, so the scope
                // stays usable.
                SDKLoggingHelper.logException(TAG, e)
            }
        }
    }

    /** The client's suspending badgeComputationData (declared in Java with a continuation). */
    private suspend fun computationData(): BadgeComputationData? =
        clientCallback().badgeComputationData() as? BadgeComputationData
}
