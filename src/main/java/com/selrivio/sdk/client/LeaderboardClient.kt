/*
 * Keeps the signed-in player's leaderboard standings on the device in step with Firebase callable
 * functions, and serves local views of them. Each score or ELO submit writes a pending up-sync row
 * through ScoreManagerDao. The lifetime, weekly, monthly and ELO readers start from the stored
 * row, or a zeroed one, and when allowPending is set they fold those pending rows in with consume.
 * syncLeaderboards sends the pending rows, ranks and per-leaderboard game counters;
 * syncLeaderboardsComplete writes the reply in one transaction and deletes the pending rows by the
 * returned lastSyncId. A start-time preference serves as a lock between these two steps, and
 * leaders lists go through a CacheDao entry that the signed-in submit paths delete.
 */
package com.selrivio.sdk.client

import android.content.Context
import android.content.Intent

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.ui.screen.leaderboard.LeaderBoardScreen
import com.selrivio.inappmarket.ui.screen.league.LeagueScreen
import com.selrivio.inappmarket.ui.screen.pastleague.PastLeagueScreen
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.callback.LeaderboardCallback
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.EloLeaderBoard
import com.selrivio.sdk.entity.EloLeaderboardUpSyncPendingEntry
import com.selrivio.sdk.entity.GlobalEloLeaderBoard
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardSyncRequest
import com.selrivio.sdk.entity.LeaderboardSyncResponse
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.LeaderboardUpSyncPendingEntry
import com.selrivio.sdk.entity.LeadersRequest
import com.selrivio.sdk.entity.LeadersResponse
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.MonthlyLeaderboard
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.entity.WeeklyLeaderboard
import com.selrivio.sdk.firebase.SDKRequest
import com.selrivio.sdk.firebase.fcm.FcmTopicSyncManager
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.ELOUtils
import com.selrivio.sdk.utils.GameServiceUtils
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.gms.tasks.Task

import java.util.Calendar
import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.launch

import com.google.gson.Gson
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult

/**
 * Holds no fields of its own. Every method reads preferences, the SDK database or the cache
 * afresh, so calls from different places see the same state.
 */
object LeaderboardClient : Client {
    /**
     * Returns at once and does its work asynchronously. The callback is reached only when a
     * request is actually sent. Logged out, a pending sign-in, no user, a held lock, nothing to
     * fetch, or an exception before sending all return without calling it.
     */
    fun syncLeaderboards(callback: LeaderboardCallback?) {
        if(!SelriVioSDK.getInstance().isLoggedIn) return
        // A pending sign-in request is sent again and the sync is skipped, so a later call has to
        // start the sync once sign-in is done.
        if(SignInHelper.isSignInRequestPending) {
            SignInHelper.sendSignInRequest()
            return
        }
        val user = SelriVioSDK.getInstance().getUser() ?: return
        // The lock value is kept in IAMPrefDao. It is written just before the request and reset to
        // 0 in the catch below and at the end of syncLeaderboardsComplete. A value of 0 makes the
        // elapsed time huge, so the lock counts as free.
        val lastSyncTime = IAMPrefDao.getLongValue(SelriVioSDK.getInstance().getAppContext(), "leaderboard_sync_start_time")
        // A sync started less than 30 seconds ago is still considered running
        if(isLastSyncLockingTimeExpired(lastSyncTime)) {
            try {
                val dao = ScoreManagerDao
                // Both pending lists are read once here, and these same lists go into the request
                // body.
                val leaderboardUpSyncPendingEntries = dao.leaderboardUpSyncPendingEntries
                val eloLeaderboardUpSyncPendingEntries = dao.eloLeaderboardUpSyncPendingEntries
                val hasPendingEntry = leaderboardUpSyncPendingEntries.isNotEmpty() || eloLeaderboardUpSyncPendingEntries.isNotEmpty()
                // A fetch happens if anything is pending or the last successful sync is older than
                // 21,600,000 ms (6 hours). With no pending rows and a sync 2 hours ago, nothing is
                // sent and the callback is never called.
                val shouldForceFetch = hasPendingEntry || PrefDao.getLongValue(SelriVioSDK.getInstance().getAppContext(), "leaderboard_last_sync_time_v2")  < Calendar.getInstance().timeInMillis - 6 * 60 * 60 * 1000
                if(shouldForceFetch) {
                    // The lock is stamped before the call, so a second caller within the next 30
                    // seconds skips instead of sending the same pending rows twice.
                    IAMPrefDao.saveLongVal(SelriVioSDK.getInstance().getAppContext(), "leaderboard_sync_start_time", DateUtils.currentDateTimeMillis())
                    // The week and month pairs are captured here and passed to the completion
                    // handler, so rank resets are matched against the period at request time, not
                    // at reply time.
                    val currentWeek = DateUtils.getCurrentWeek()
                    val currentMonth = DateUtils.getCurrentMonth()
                    // The request body is a JSON string built with Gson, and the reply is read
                    // back as a JSON string in syncLeaderboardsComplete.
                    val res = FirebaseFunctions.getInstance()
                        .getHttpsCallable(SDKRequest.LEADERBOARD_SYNC.url)
                        .call(
                            Gson().toJson(
                                LeaderboardSyncRequest(user,
                                    leaderboardUpSyncPendingEntries,
                                    eloLeaderboardUpSyncPendingEntries,
                                    dao.getLastModificationTimeMap(),
                                    dao.getRankMap(currentWeek, currentMonth),
                                    gameCountWithoutRankUpdateMap
                                )
                            )
                        )
                    // With no executor given, the Task listener runs on the main thread, so the
                    // reply handling and its database transaction run there.
                    res.addOnCompleteListener { task ->
                        syncLeaderboardsComplete(
                            callback,
                            currentMonth,
                            currentWeek,
                            task
                        )
                    }
                }
            } catch (e: Exception) {
                // An exception while reading the DAO or starting the call releases the lock at
                // once, so the next call can retry without waiting 30 seconds.
                SDKLoggingHelper.logException("LeaderboardClient", e)
                IAMPrefDao.saveLongVal(SelriVioSDK.getInstance().getAppContext(), "leaderboard_sync_start_time", 0)
            }
        }
    }

    /**
     * Weekly, monthly and lifetime each read the "gc_wo_rank_update_" key of their own leaderboard id.
     * The ELO entry is always an empty map. Without a signed-in uid the whole map is empty.
     */
    private val gameCountWithoutRankUpdateMap: Map<Int, MutableMap<String, Long>>
        get() {
            // Outer keys are leaderboard type ids and inner keys are leaderboard ids. The getter
            // builds a fresh map on every read.
            val map = mutableMapOf<Int, MutableMap<String, Long>>()
            val user = SelriVioSDK.getInstance().getUser()
            // Only the presence of a uid is checked; nothing else about the user gates the
            // counters.
            if (user?.uid != null) {
                map[LeaderboardType.LIFETIME_LEADERBOARD.id()] = mutableMapOf()
                map[LeaderboardType.WEEKLY_LEADERBOARD.id()] = mutableMapOf()
                map[LeaderboardType.MONTHLY_LEADERBOARD.id()] = mutableMapOf()
                map[LeaderboardType.ELO_LEADERBOARD.id()] = mutableMapOf()
                try {
                    // Each weekly id is mapped to its game variant, and from that variant to its
                    // monthly and lifetime ids. Each variant therefore adds one entry under each
                    // of the three types.
                    SelriVioSDK.getInstance().getClient().weeklyLeaderboardIds().forEach { leaderboardId ->
                        val variant = SelriVioSDK.getInstance().getClient().gameVariant(leaderboardId)
                        val monthlyId = SelriVioSDK.getInstance().getClient().monthlyLeaderboardId(variant)
                        val lifetimeId = SelriVioSDK.getInstance().getClient().lifetimeLeaderboardId(variant)
                        map[LeaderboardType.WEEKLY_LEADERBOARD.id()]?.put(
                            leaderboardId,
                            PrefDao.getLongValue(SelriVioSDK.getInstance().getAppContext(), "gc_wo_rank_update_" + leaderboardId)
                        )
                        map[LeaderboardType.MONTHLY_LEADERBOARD.id()]?.put(
                            monthlyId,
                            PrefDao.getLongValue(SelriVioSDK.getInstance().getAppContext(), "gc_wo_rank_update_" + monthlyId)
                        )
                        map[LeaderboardType.LIFETIME_LEADERBOARD.id()]?.put(
                            lifetimeId,
                            PrefDao.getLongValue(SelriVioSDK.getInstance().getAppContext(), "gc_wo_rank_update_" + lifetimeId)
                        )
                    }
                } catch (e: Exception) {
                    // A failure stops the loop, but entries already put stay in the map and are
                    // still sent.
                    SDKLoggingHelper.logException("ScoreManagerDao", e)
                }
            }
            return map
        }

    /**
     * Increments once per submitScore for each of the three score leaderboards. The sync request
     * sends the count, and it is reset to 0 once the server reports a rank for that id.
     */
    private fun increaseGameCountWithoutRankUpdate(leaderboardId: String) {
        val key = "gc_wo_rank_update_" + leaderboardId
        val gameCountWithoutRankUpdate = PrefDao.getLongValue(SelriVioSDK.getInstance().getAppContext(), key)
        PrefDao.saveLongVal(SelriVioSDK.getInstance().getAppContext(), key, gameCountWithoutRankUpdate + 1)
    }

    /**
     * Called only from the reply handler, when a returned row carries a positive rank.
     */
    private fun resetGameCountWithoutRankUpdate(leaderboardId: String) {
        val key = "gc_wo_rank_update_" + leaderboardId
        PrefDao.saveLongVal(SelriVioSDK.getInstance().getAppContext(), key, 0)
    }

    /**
     * Example: 31,000 ms since the stamp gives 31 seconds, so the lock is free. 30,999 ms gives 30
     * after integer division, so it is still held. abs makes a stamp in the future count the same
     * way.
     */
    private fun isLastSyncLockingTimeExpired(lastSyncTime: Long): Boolean {
        val duration = abs(DateUtils.currentDateTimeMillis() - lastSyncTime)
        val differenceInSeconds = duration / (1000)
        return differenceInSeconds > 30
    }

    private fun syncLeaderboardsComplete(
        callback: LeaderboardCallback?,
        currentMonth: Pair<Int, Int>,
        currentWeek: Pair<Int, Int>,
        task: Task<HttpsCallableResult>
    ) {
        // Stays false unless the user had no lifetime row before this reply. When true, badges are
        // unlocked after the lock is released.
        var hasFirstSync = false
        if (task.isSuccessful) {
            // The callable's data is cast to String and parsed with Gson. A null result or
            // isSuccess false takes the error branch below.
            val result = Gson().fromJson(task.result.data as String, LeaderboardSyncResponse::class.java)
            if (result != null && result.isSuccess) {
                val databaseHelper = SDKDatabaseHelper.getInstance()

                // All inserts and pending-row deletions commit together. If any step throws before
                // setTransactionSuccessful, endTransaction in the finally block rolls all of them
                // back.
                val db = databaseHelper.writableDatabase
                db.beginTransaction()
                try {
                    // This check must run before the inserts below, because after them the
                    // lifetime row would exist and a first sync could no longer be detected.
                    if (!ScoreManagerDao.isLifetimeLeaderboardExist(SelriVioSDK.getInstance().userId())) {
                        IAMPrefDao.saveBooleanValue(SelriVioSDK.getInstance().getAppContext(), "badges_forcefully_mark_default_revealed", true)
                        hasFirstSync = true
                    }
                    result.lifetime?.forEach { lt ->
                        ScoreManagerDao.insertLifetimeLeaderboard(db, lt)
                        // Lifetime pending rows are stored per game variant, so the variant is
                        // derived from the row's leaderboard id, with the row's lastSyncId passed
                        // along.
                        ScoreManagerDao.deleteLeaderboardUpSyncPendingEntries(db, SelriVioSDK.getInstance().getClient().gameVariant(lt.lId), lt.lastSyncId)
                        // A positive rank means the server has ranked this leaderboard, so the
                        // local count of games without a rank update goes back to 0.
                        if (lt.rank > 0) {
                            resetGameCountWithoutRankUpdate(lt.lId)
                        }
                    }

                    result.monthly?.forEach { month ->
                        ScoreManagerDao.insertMonthlyLeaderBoard(db, month)
                        // The reset happens only for the current period. With currentMonth = (5,
                        // 2024), a returned row for month 4 is stored but leaves the counter
                        // alone. first is compared with the month and second with the year.
                        if(month.rank > 0 && month.month == currentMonth.first.toInt() && month.year == currentMonth.second.toInt()) {
                            // A null leaderboard id resets the counter stored under the bare
                            // prefix key.
                            resetGameCountWithoutRankUpdate(month.lId ?: "")
                        }
                    }

                    result.weekly?.forEach { week ->
                        ScoreManagerDao.insertWeeklyLeaderBoard(db, week)
                        // The same rule as monthly: positive rank, and a week number and year
                        // equal to the week captured at request time.
                        if(week.rank > 0 && week.weekNum == currentWeek.first.toInt() && week.year == currentWeek.second.toInt()) {
                            resetGameCountWithoutRankUpdate(week.lId ?: "")
                        }
                    }

                    result.elo?.forEach { elo ->
                        ScoreManagerDao.insertEloLeaderBoard(db, elo)
                        // ELO rows go through the same pending-row delete as score rows, keyed by
                        // the variant derived from the row's leaderboard id.
                        ScoreManagerDao.deleteLeaderboardUpSyncPendingEntries(db, SelriVioSDK.getInstance().getClient().gameVariant(elo.lId), elo.lastSyncId)
                    }

                    result.globalElo?.forEach { elo ->
                        ScoreManagerDao.insertGlobalEloLeaderBoard(db, elo)
                        // Global ELO rows are handled exactly like per-variant ELO rows.
                        ScoreManagerDao.deleteLeaderboardUpSyncPendingEntries(db, SelriVioSDK.getInstance().getClient().gameVariant(elo.lId), elo.lastSyncId)
                    }

                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }

                // Runs after the transaction has committed, and only when at least one lifetime
                // row came back.
                if (result.lifetime != null && result.lifetime?.isEmpty() == false) {
                    SelriVioSDK.getInstance().unlockLifetimeLeaderboardBadges()
                }

                // Only a successful reply advances this time, which feeds the 6-hour check in
                // syncLeaderboards. A failure leaves it old, so the next call fetches again.
                PrefDao.saveLongVal(SelriVioSDK.getInstance().getAppContext(), "leaderboard_last_sync_time_v2", DateUtils.currentDateTimeMillis())
                val lifetime = result.lifetime?.firstOrNull()
                // The callback gets only the first lifetime row. A reply with no lifetime rows
                // reports onFailure even though any other rows were saved.
                if (lifetime != null) callback?.onComplete(lifetime) else callback?.onFailure()
            } else {
                // Covers both a reply that parsed to null and a reply with isSuccess false; the
                // server message is logged when present.
                IAMLoggingHelper.logException("LeaderboardClient", Exception(result?.message ?: "Unknown error"))
                callback?.onFailure()
            }
        } else {
            // Transport or function failure. The Task's own exception is logged when present.
            IAMLoggingHelper.logException("LeaderboardClient", task.exception ?: Exception("Leaderboard sync failed"))
            callback?.onFailure()
        }
        // Every branch above reaches this line, so the lock is released whether the sync succeeded
        // or failed.
        IAMPrefDao.saveLongVal(SelriVioSDK.getInstance().getAppContext(), "leaderboard_sync_start_time", 0)
        // Badge unlocking for a first sync comes after the lock is cleared. It is separate from
        // the lifetime-badge unlock above and uses the flag saved in the transaction block.
        if(hasFirstSync) {
            SelriVioSDK.getInstance().unlockBadgesMainThread(true)
        }
    }

    /**
     * Fallback when the DAO has no lifetime row for the user. It carries the user's uid, name,
     * image and avatar, and every numeric field is 0.
     */
    private fun buildEmptyLieTimeLeaderboard(
        leaderBoardId: String,
        user: User
    ) = LifetimeLeaderboard(
        leaderBoardId,
        user.uid,
        user.playerName,
        user.playerImg,
        user.avatarId,
        0, 0, 0, 0,
        0, 0, 0
    )

    /**
     * Like the lifetime fallback, except two numeric fields start at the client's initialElo
     * rather than 0.
     */
    private fun buildEmptyEloLeaderboard(
        leaderBoardId: String,
        user: User
    ) = EloLeaderBoard(
        leaderBoardId,
        user.uid,
        user.playerName,
        user.playerImg,
        user.avatarId,
        0,
        SelriVioSDK.getInstance().getClient().initialElo(),
        SelriVioSDK.getInstance().getClient().initialElo(),
        0,
        0,
        0
    )

    /**
     * Global ELO fallback. The initialElo values sit in different constructor positions than in
     * EloLeaderBoard, so keep the order if either class changes.
     */
    private fun buildEmptyGlobalEloLeaderboard(
        leaderBoardId: String,
        user: User
    ) = GlobalEloLeaderBoard(
        leaderBoardId,
        user.uid,
        user.playerName,
        user.playerImg,
        user.avatarId,
        SelriVioSDK.getInstance().getClient().initialElo(),
        0,
        SelriVioSDK.getInstance().getClient().initialElo(),
        0,
        0,
        0
    )

    /**
     * Zeroed weekly row that keeps the requested week number and year, so a missing row still
     * reports the period asked for.
     */
    private fun buildEmptyWeeklyLeaderboard(
        leaderBoardId: String,
        user: User,
        wNum: Int,
        wYear: Int
    ) = WeeklyLeaderboard(
        leaderBoardId,
        user.uid,
        user.playerName,
        user.playerImg,
        user.avatarId,
        0,
        0,
        0,
        0,
        0,
        wNum,
        wYear,
        0,
        0
    )

    /**
     * Zeroed monthly row that keeps the requested month and year.
     */
    private fun buildEmptyMonthlyLeaderboard(
        leaderBoardId: String,
        user: User,
        month: Int,
        year: Int
    ) = MonthlyLeaderboard(
        leaderBoardId,
        user.uid,
        user.playerName,
        user.playerImg,
        user.avatarId,
        0,
        0,
        0,
        0,
        0,
        month,
        year,
        0,
        0
    )

    /**
     * Uses the client's default game variant.
     */
    fun lifetimeLeaderboard(allowPending: Boolean): LifetimeLeaderboard? {
        return lifetimeLeaderboard(allowPending, SelriVioSDK.getInstance().getClient().defaultGameVariant())
    }

    /**
     * Returns null only when there is no user. Otherwise it returns the stored row or a zeroed
     * one, with pending rows applied when allowPending is set.
     */
    fun lifetimeLeaderboard(allowPending: Boolean, gameVariant: Int): LifetimeLeaderboard? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        val leaderBoardId = SelriVioSDK.getInstance().getClient().lifetimeLeaderboardId(gameVariant)

        var leaderBoard =  ScoreManagerDao
            .getLifetimeLeaderboard(user.uid, leaderBoardId) ?: buildEmptyLieTimeLeaderboard(leaderBoardId, user)
        if(allowPending) {
            // Score pending rows are looked up by game variant, not by leaderboard id. Every
            // period's rows are applied, because lifetime totals span all of them.
            val pendingEntries = ScoreManagerDao.getLeaderboardUpSyncPendingEntries(gameVariant)
            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach {
                    // consume changes the board in place, so after several pending rows it holds
                    // the stored values plus all their increments.
                    leaderBoard!!.consume(it)
                }
            }
        }

        return leaderBoard
    }

    fun eloLeaderBoard(allowPending: Boolean): EloLeaderBoard? {
        // Returns null whenever ELO is disabled in the client, whether or not a user is signed in.
        return if(!SelriVioSDK.getInstance().getClient().isEloEnabled) return null
        else eloLeaderBoardLocal(allowPending, SelriVioSDK.getInstance().getClient().defaultGameVariant())
    }

    /**
     * Same disabled-ELO rule as above, for an explicit game variant.
     */
    fun eloLeaderBoard(allowPending: Boolean, gameVariant: Int) =
        if(!SelriVioSDK.getInstance().getClient().isEloEnabled) null else eloLeaderBoardLocal(allowPending, gameVariant)

    /**
     * Unlike the lifetime path, ELO pending rows are looked up by leaderboard id.
     */
    private fun eloLeaderBoardLocal(allowPending: Boolean, gameVariant: Int): EloLeaderBoard? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        val leaderBoardId = SelriVioSDK.getInstance().getClient().eloLeaderboardId(gameVariant)
        var leaderBoard = ScoreManagerDao.getEloLeaderBoard(user.uid, leaderBoardId) ?: buildEmptyEloLeaderboard(leaderBoardId, user)
        if(allowPending) {
            val pendingEntries = ScoreManagerDao.getEloLeaderboardUpSyncPendingEntries(leaderBoardId)
            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach {
                    leaderBoard!!.consume(it)
                }
            }
        }
        return leaderBoard
    }

    fun globalEloLeaderBoard(allowPending: Boolean): GlobalEloLeaderBoard? {
        return if(!SelriVioSDK.getInstance().getClient().isEloEnabled) return null
        else globalEloLeaderBoardLocal(allowPending, SelriVioSDK.getInstance().getClient().defaultGameVariant())
    }

    /**
     * Same disabled-ELO rule, for an explicit game variant.
     */
    fun globalEloLeaderBoard(allowPending: Boolean, gameVariant: Int) =
        if(!SelriVioSDK.getInstance().getClient().isEloEnabled) null else globalEloLeaderBoardLocal(allowPending, gameVariant)

    private fun globalEloLeaderBoardLocal(allowPending: Boolean, gameVariant: Int): GlobalEloLeaderBoard? {
        // With no user, the result comes from the board saved in preferences for play without
        // sign-in, not from the database.
        val user = SelriVioSDK.getInstance().getUser() ?: return globalEloLeaderBoardWithoutSignIn(gameVariant)
        val leaderBoardId = SelriVioSDK.getInstance().getClient().globalEloLeaderboardId(gameVariant)
        var leaderBoard = ScoreManagerDao.getGlobalEloLeaderBoard(user.uid, leaderBoardId)
            ?: buildEmptyGlobalEloLeaderboard(leaderBoardId, user)
        if(allowPending) {
            // Global ELO pending rows are found by the global ELO leaderboard id, with the same
            // DAO call as per-variant ELO.
            val pendingEntries = ScoreManagerDao.getEloLeaderboardUpSyncPendingEntries(leaderBoardId)
            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach {
                    leaderBoard!!.consume(it)
                }
            }
        }
        return leaderBoard
    }

    /**
     * Reads the board that submitGlobalElo saves in preferences while signed out.
     */
    private fun globalEloLeaderBoardWithoutSignIn(
        gameVariant: Int = SelriVioSDK.getInstance().getClient().defaultGameVariant()
    ): GlobalEloLeaderBoard? {
        val leaderBoardId = SelriVioSDK.getInstance().getClient().globalEloLeaderboardId(gameVariant)
        // The preference key is the prefix plus the global ELO leaderboard id, the same key
        // submitGlobalElo writes.
        val data = PrefDao.getStringVal(SelriVioSDK.getInstance().getAppContext(), "p_gelo_without_signin_" + leaderBoardId)
        // A missing or empty value gives a fresh board with null identity fields and initialElo in
        // the same positions as the signed-in fallback.
        return if(data != null && data.isNotEmpty())
            Gson().fromJson(data, GlobalEloLeaderBoard::class.java)
        else GlobalEloLeaderBoard(leaderBoardId, null, null, null, null, SelriVioSDK.getInstance().getClient().initialElo(), 0, SelriVioSDK.getInstance().getClient().initialElo(), 0, 0, 0)
    }

    /**
     * Uses the client's default game variant.
     */
    fun weeklyLeaderboard(allowPending: Boolean, weekNum: Int, year: Int): WeeklyLeaderboard? {
        return weeklyLeaderboard(allowPending, weekNum, year, SelriVioSDK.getInstance().getClient().defaultGameVariant())
    }

    /**
     * Only pending rows whose week number and year match the request are applied, so other weeks'
     * games do not leak into this week.
     */
    fun weeklyLeaderboard(allowPending: Boolean, weekNum: Int, year: Int, gameVariant: Int): WeeklyLeaderboard? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        val leaderBoardId = SelriVioSDK.getInstance().getClient().weeklyLeaderboardId(gameVariant)

        var leaderBoard = ScoreManagerDao
            .getWeeklyLeaderboard(user.uid, leaderBoardId, weekNum, year) ?: buildEmptyWeeklyLeaderboard(leaderBoardId, user, weekNum, year)

        if(allowPending) {
            val pendingEntries = ScoreManagerDao.getLeaderboardUpSyncPendingEntries(gameVariant)
            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach {
                    if (it.weekNum == weekNum && it.weekYear == year) {
                        leaderBoard!!.consume(it)
                    }
                }
            }
        }

        return leaderBoard
    }

    /**
     * Uses the client's default game variant.
     */
    fun monthlyLeaderboard(allowPending: Boolean, month: Int, year: Int): MonthlyLeaderboard? {
        return monthlyLeaderboard(allowPending, month, year, SelriVioSDK.getInstance().getClient().defaultGameVariant())
    }

    /**
     * Only pending rows with a matching month and year are applied.
     */
    fun monthlyLeaderboard(allowPending: Boolean, month: Int, year: Int, gameVariant: Int): MonthlyLeaderboard? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        val leaderBoardId = SelriVioSDK.getInstance().getClient().monthlyLeaderboardId(gameVariant)

        var leaderBoard = ScoreManagerDao
            .getMonthlyLeaderboard(user.uid, leaderBoardId, month, year) ?: buildEmptyMonthlyLeaderboard(leaderBoardId, user, month, year)
        if(allowPending) {
            val pendingEntries = ScoreManagerDao.getLeaderboardUpSyncPendingEntries(gameVariant)
            if (pendingEntries.isNotEmpty()) {
                pendingEntries.forEach {
                    if (it.month == month && it.monthYear == year) {
                        leaderBoard!!.consume(it)
                    }
                }
            }
        }
        return leaderBoard
    }

    /**
     * Uses the client's default game variant.
     */
    fun submitElo(context: Context, gameResult: SDKGameResult, opponentElo: Long) =
        submitElo(context, SelriVioSDK.getInstance().getClient().defaultGameVariant(), gameResult, opponentElo)

    /**
     * Returns the ELO change it recorded, or 0 when the user is not logged in or ELO is disabled.
     * Nothing is stored in either of those cases.
     */
    fun submitElo(context: Context, gameVariant: Int, gameResult: SDKGameResult, opponentElo: Long): Long {
        if(!GameServiceUtils.isLoggedIn(context)) return 0L
        if(!SelriVioSDK.getInstance().getClient().isEloEnabled) return 0L
        val leaderBoardId = SelriVioSDK.getInstance().getClient().eloLeaderboardId(gameVariant)
        val eloLeaderboard = eloLeaderBoard(true, gameVariant)!!
        // The new rating is computed from the pending-adjusted board. Example: score 1200 and an
        // updated rating of 1216 give addingScore 16, which is what the pending row records.
        val updatedScore = ELOUtils.calculateUpdatedELO(eloLeaderboard.score, eloLeaderboard.hScore, eloLeaderboard.mCount, gameResult, opponentElo)
        val addingScore = updatedScore - eloLeaderboard.score

        val currentDate = DateUtils.currentServerTimeClientTimeZone()
        // The pending row's id is the pending-adjusted lastSyncId plus 1, read from a fresh board
        // rather than the one above. The DAO is passed null in place of an open database.
        ScoreManagerDao.insertEloLeaderboardUpSyncEntry(null,
            EloLeaderboardUpSyncPendingEntry(
                (eloLeaderBoard(true, gameVariant)?.lastSyncId ?: 0L) + 1,
                leaderBoardId, addingScore, gameResult.id(), currentDate.timeInMillis
            )
        )
        // Clears cached leaders lists so the next request for this variant goes to the network.
        invalidateLeadersCacheForVariant(gameVariant)
        return addingScore
    }

    fun submitGlobalElo(context: Context, gameResult: SDKGameResult, opponentElo: Long) =
        submitGlobalElo(context, SelriVioSDK.getInstance().getClient().defaultGameVariant(), gameResult, opponentElo)

    /**
     * Unlike submitElo, this path has no logged-in gate at the top. A signed-out result is kept
     * locally, and only a logged-in one becomes a pending row.
     */
    fun submitGlobalElo(context: Context, gameVariant: Int, gameResult: SDKGameResult, opponentElo: Long): Long {
        if(!SelriVioSDK.getInstance().getClient().isEloEnabled) return 0L
        val leaderBoardId = SelriVioSDK.getInstance().getClient().globalEloLeaderboardId(gameVariant)
        val eloLeaderboard = globalEloLeaderBoard(true, gameVariant)!!
        val updatedScore = ELOUtils.calculateUpdatedELO(eloLeaderboard.score, eloLeaderboard.hScore, eloLeaderboard.mCount, gameResult, opponentElo)
        val addingScore = updatedScore - eloLeaderboard.score
        // Signed out: the change is added to the board and the whole board is saved as JSON under
        // the without-sign-in key. No pending row is written and no cache entry is removed.
        if(!GameServiceUtils.isLoggedIn(context)) {
            eloLeaderboard.consume(addingScore)
            PrefDao.saveStringVal(SelriVioSDK.getInstance().getAppContext(), "p_gelo_without_signin_" + eloLeaderboard.lId, Gson().toJson(eloLeaderboard))
            return addingScore
        }
        val currentDate = DateUtils.currentServerTimeClientTimeZone()
        // Same id scheme as submitElo: the pending-adjusted lastSyncId plus 1, read from a fresh
        // global board.
        ScoreManagerDao.insertEloLeaderboardUpSyncEntry(null,
            EloLeaderboardUpSyncPendingEntry(
                (globalEloLeaderBoard(true, gameVariant)?.lastSyncId ?: 0L) + 1,
                leaderBoardId, addingScore, gameResult.id(), currentDate.timeInMillis
            )
        )
        invalidateLeadersCacheForVariant(gameVariant)
        return addingScore
    }

    /**
     * The limit is 604,800,000 ms (7 days). Any remaining time up to and including that allows the
     * timer.
     */
    fun canShowTimer(remainingTimeMs: Long): Boolean {
        val maxRemainingTime = 7 * 24 * 60 * 60 * 1000
        return remainingTimeMs <= maxRemainingTime
    }
    /**
     * Uses the client's default game variant.
     */
    fun submitScore(context: Context, scoreToAdd: Int, gameResult: SDKGameResult, opponentUid: String?) {
        submitScore(context, SelriVioSDK.getInstance().getClient().defaultGameVariant(), scoreToAdd, gameResult, opponentUid)
    }

    /**
     * Does nothing when logged out. Any exception is logged and swallowed, so callers get no sign
     * of failure.
     */
    fun submitScore(context: Context, gameVariant: Int, scoreToAdd: Int, gameResult: SDKGameResult, opponentUid: String?) {
        if(!GameServiceUtils.isLoggedIn(context)) return
        try {
            // The week and month are taken from the server-adjusted current time, so the row's
            // period fields match the date it stores.
            val currentDate = DateUtils.currentServerTimeClientTimeZone()
            val currentMonth = DateUtils.getDateMonth(currentDate)
            val currentWeek = DateUtils.getDateWeek(currentDate)
            // The pending row's id is the pending-adjusted lifetime lastSyncId plus 1. It stores
            // the variant, the score, the result id, week and year, month and year, the time and
            // the opponent uid.
            ScoreManagerDao.insertLeaderboardUpSyncEntry(null, LeaderboardUpSyncPendingEntry(
                (lifetimeLeaderboard(true, gameVariant)?.lastSyncId ?: 0L) + 1,
                gameVariant,
                scoreToAdd.toLong(),
                gameResult.id(),
                currentWeek.first.toInt(),
                currentWeek.second.toInt(),
                currentMonth.first.toInt(),
                currentMonth.second.toInt(),
                currentDate.timeInMillis,
                opponentUid
            ))
            // Each of the three score leaderboards of the variant gets one more game without a
            // rank update. The sync below sends these counts.
            increaseGameCountWithoutRankUpdate(SelriVioSDK.getInstance().getClient().lifetimeLeaderboardId(gameVariant))
            increaseGameCountWithoutRankUpdate(SelriVioSDK.getInstance().getClient().monthlyLeaderboardId(gameVariant))
            increaseGameCountWithoutRankUpdate(SelriVioSDK.getInstance().getClient().weeklyLeaderboardId(gameVariant))
            // The new pending row makes shouldForceFetch true, so a sync starts now unless one
            // began in the last 30 seconds.
            syncLeaderboards(null)
            FcmTopicSyncManager.sync()
            invalidateLeadersCacheForVariant(gameVariant)
        } catch (e: Exception) {
            SDKLoggingHelper.logException("LeaderboardClient", e)
        }
    }

    /**
     * Only monthly and weekly types are accepted; any other type gets onError at once on the
     * calling thread. Both callbacks are run from the SDK's external scope.
     */
    internal fun requestPastLeadersList(
        leaderboardType: LeaderboardType,
        leaderboardId: String,
        week: Int = -1,
        month: Int = -1,
        year: Int = 0,
        onSuccess: Function1<LeaderboardData, Unit>,
        onError: Function1<String, Unit>
    ) {
        if(leaderboardType != LeaderboardType.MONTHLY_LEADERBOARD && leaderboardType != LeaderboardType.WEEKLY_LEADERBOARD) {
            onError.invoke("Past league data is only available for Monthly and Weekly leaderboards")
            return
        }

        // LeadersRequest takes month before week; the week, month and year defaults pass through
        // unchanged.
        val request = LeadersRequest(leaderboardId, month, week, year)
        val endPoint = when(leaderboardType) {
            LeaderboardType.MONTHLY_LEADERBOARD -> SDKRequest.MONTHLY_LEADERS.url
            LeaderboardType.WEEKLY_LEADERBOARD -> SDKRequest.WEEKLY_LEADERS.url
            else -> {
                onError.invoke("Unsupported leaderboard type for past leagues")
                return
            }
        }
        val limit = if(leaderboardType == LeaderboardType.MONTHLY_LEADERBOARD) 500 else 100
        try {
            val res = FirebaseFunctions.getInstance().getHttpsCallable(endPoint).call(Gson().toJson(request))
            // Both the failure message and the parse step run inside a coroutine on the external
            // scope, not in the Task listener itself.
            res.addOnCompleteListener { task ->
                SelriVioSDK.getInstance().getExternalScope().launch {
                    if (!task.isSuccessful) {
                        onError.invoke("Failed to fetch past leaders: ${task.exception?.message ?: "Unknown error"}")
                        return@launch
                    }
                    try {
                        // A non-String payload or bad JSON throws here and is reported through
                        // onError with the exception message.
                        val dataJson = task.result.data as String
                        val response = Gson().fromJson(dataJson, LeadersResponse::class.java)
                        val leaderboardData = buildLeaderboardData(response)
                        onSuccess.invoke(leaderboardData)
                    } catch (e: Exception) {
                        onError.invoke("Failed to parse past leaders response: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("LeaderboardClient", e)
            // If starting the call throws, onError is still delivered from the external scope,
            // matching the asynchronous path.
            SelriVioSDK.getInstance().getExternalScope().launch {
                onError.invoke("Unexpected error: ${e.message}")
            }
        }
    }

    fun getLeaderBoardIntent(context: Context, leaderboardType: LeaderboardType) =
        getLeaderBoardIntent(context, SelriVioSDK.getInstance().getClient().defaultGameVariant(), leaderboardType)

    /**
     * SdkNavHostActivity receives the starting screen as the route string of a LeaderBoardScreen
     * built from the variant and the type id.
     */
    fun getLeaderBoardIntent(context: Context, gameVariant: Int, leaderboardType: LeaderboardType): Intent {
        val intent = Intent(context, SdkNavHostActivity::class.java)
        intent.putExtra("start_route", LeaderBoardScreen(gameVariant, leaderboardType.id()).route)
        return intent
    }

    /**
     * Opens the lifetime leaderboard for the given variant.
     */
    fun getLeaderBoardIntent(context: Context, gameVariant: Int) =
        getLeaderBoardIntent(context, gameVariant, LeaderboardType.LIFETIME_LEADERBOARD)

    fun getLeagueIntent(context: Context, leagueType: LeagueType) =
        getLeagueIntent(context, SelriVioSDK.getInstance().getClient().defaultGameVariant(), leagueType)

    /**
     * Same mechanism as getLeaderBoardIntent, with a LeagueScreen route.
     */
    fun getLeagueIntent(context: Context, gameVariant: Int, leagueType: LeagueType): Intent {
        val intent = Intent(context, SdkNavHostActivity::class.java)
        intent.putExtra("start_route", LeagueScreen(gameVariant, leagueType.id()).route)
        return intent
    }

    fun getPastLeagueIntent(context: Context, leagueType: LeagueType) =
        getPastLeagueIntent(context, SelriVioSDK.getInstance().getClient().defaultGameVariant(), leagueType)

    /**
     * Same mechanism, with a PastLeagueScreen route.
     */
    fun getPastLeagueIntent(context: Context, gameVariant: Int, leagueType: LeagueType): Intent {
        val intent = Intent(context, SdkNavHostActivity::class.java)
        intent.putExtra("start_route", PastLeagueScreen(gameVariant, leagueType.id()).route)
        return intent
    }

    /**************************************************************************/
    /********************************** LEADERS *******************************/
    /**************************************************************************/

    internal fun requestLeadersList(
        leaderboardType: LeaderboardType,
        leaderboardId: String,
        onSuccess: Function1<LeaderboardData, Unit>,
        onError: Function1<String, Unit>
    ) {
        // The cache key combines the type id and the leaderboard id.
        // invalidateLeadersCacheForVariant builds keys the same way, which is why its deletes hit
        // these entries.
        val cacheKey = CacheKey.LEADERS.key(leaderboardType.id(), leaderboardId)
        val cachedData = try {
            // Expiry is checked against the clock the entry was stored with (not the saved server time).
            CacheDao.get(cacheKey, DateUtils.currentDateTimeMillis())
        } catch (e: Exception) {
            // A failed cache read is logged and treated as a miss, so the request falls through to
            // the network.
            SDKLoggingHelper.logException("LeaderboardClient", e)
            null
        }
        // On a hit, the network is not contacted. Cached data is handled in a coroutine on the
        // external scope.
        if (cachedData != null) {
            SelriVioSDK.getInstance().getExternalScope().launch {
                readLeadersFromCache(cachedData, cacheKey, leaderboardType, leaderboardId, onSuccess, onError)
            }
            return
        }
        fetchLeadersFromNetwork(leaderboardType, leaderboardId, cacheKey, onSuccess, onError)
    }

    /**
     * Always calls the network, whatever the cache holds; cacheKey is handed on to
     * handleLeadersTask.
     */
    internal fun fetchLeadersFromNetwork(
        leaderboardType: LeaderboardType,
        leaderboardId: String,
        cacheKey: String,
        onSuccess: Function1<LeaderboardData, Unit>,
        onError: Function1<String, Unit>
    ) {
        val request = LeadersRequest(leaderboardId)
        // Monthly and weekly have their own functions. ELO uses the global function when the
        // client shows global ELO. Lifetime and any other type use the lifetime function.
        val requestUrl = when (leaderboardType) {
            LeaderboardType.MONTHLY_LEADERBOARD -> SDKRequest.MONTHLY_LEADERS.url
            LeaderboardType.WEEKLY_LEADERBOARD -> SDKRequest.WEEKLY_LEADERS.url
            LeaderboardType.ELO_LEADERBOARD -> if(SelriVioSDK.getInstance().getClient().showGlobalElo()) SDKRequest.GLOBAL_ELO_LEADERS.url else SDKRequest.ELO_LEADERS.url
            else -> SDKRequest.LIFETIME_LEADERS.url
        }
        
        try {
            // The request carries only the leaderboard id.
            val res = FirebaseFunctions.getInstance().getHttpsCallable(requestUrl).call(Gson().toJson(request))
            res.addOnCompleteListener { task ->
                SelriVioSDK.getInstance().getExternalScope().launch {
                    // Only a successful answer is cached, so a server error is asked again next time.
                    try {
                        handleLeadersTask(task, cacheKey, leaderboardType, leaderboardId, onSuccess, onError)
                    } catch (e: Exception) {
                        SDKLoggingHelper.logException("LeaderboardClient", e)
                        onError.invoke("Failed to parse leaders response: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("LeaderboardClient", e)
            // On this path onError runs on the calling thread, while the other outcomes reach the
            // callbacks from the external scope.
            onError.invoke("Unexpected error: ${e.message}")
        }
    }

    /**
     * Invalidates the cached leaders lists of a game variant in the background.
     */
    private fun invalidateLeadersCacheForVariant(variantId: Int) {
        // Runs in the background, so a leaders request made right after a submit may still find
        // the old entry.
        SelriVioSDK.getInstance().getExternalScope().launch {
            val client = SelriVioSDK.getInstance().getClient()
            // Four entries are removed: lifetime, monthly, weekly and ELO. The ELO key uses the
            // per-variant ELO leaderboard id.
            listOf(
                LeaderboardType.LIFETIME_LEADERBOARD to client.lifetimeLeaderboardId(variantId),
                LeaderboardType.MONTHLY_LEADERBOARD to client.monthlyLeaderboardId(variantId),
                LeaderboardType.WEEKLY_LEADERBOARD to client.weeklyLeaderboardId(variantId),
                LeaderboardType.ELO_LEADERBOARD to client.eloLeaderboardId(variantId)
            ).forEach { (type, leaderboardId) ->
                CacheDao.delete(CacheKey.LEADERS.key(type.id(), leaderboardId))
            }
        }
    }

    /**
     * Formats a remaining time in milliseconds to a human-readable string.
     */
    fun formatRemainingTime(remainingTimeMs: Long): String {
        // Zero or negative time always gives the zero string without a days part.
        if (remainingTimeMs <= 0) return "00H:00M:00"
        // Example: 90,061,000 ms gives 90,061 s, which is 1 day, 1 hour, 1 minute and 1 second,
        // formatted as "1D:01H:01M:01".
        val totalSeconds = remainingTimeMs / 1000
        val days = totalSeconds / 86400
        val hours = (totalSeconds % 86400) / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        // Seven days or more shows only days and hours. Example: 604,800,000 ms gives "7
        // Days:00H".
        if (days >= 7) {
            return String.format(Locale.US, "%d Days:%02dH", days, hours)
        } else if (days > 0) {
            return String.format(Locale.US, "%dD:%02dH:%02dM:%02d", days, hours, minutes, seconds)
        } else {
            // Under one day the hours are at most 23, so the two-digit field always fits.
            return String.format(Locale.US, "%02dH:%02dM:%02d", hours, minutes, seconds)
        }
    }

    fun monthlyLeagueEndTime(): Long {
        // End of the current month from DateUtils, in milliseconds.
        return DateUtils.endOfMonth().timeInMillis
    }

    fun weeklyLeagueEndTime(): Long {
        // End of the current week from DateUtils, in milliseconds.
        return DateUtils.endOfWeek().timeInMillis
    }

    fun isFirstDayOfLeague(): Boolean {
        val currentDate = DateUtils.currentServerTimeClientTimeZone()
        // True on the 1st of any month or on any Monday, because the check covers both monthly and
        // weekly leagues.
        return currentDate.get(Calendar.DAY_OF_MONTH) == 1 || currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
    }

    fun canShowLeague(): Boolean {
        val today = DateUtils.currentServerTimeClientTimeZone()
        // The league start date is read in the client's time zone, so the two Calendars compare
        // like for like.
        val firstLeagueDate = DateUtils.timeFromMillisClientTimeZone(SelriVioSDK.getInstance().getClient().leagueStartDateMillis())
        // Strictly after the start instant; at the exact start millisecond it returns false.
        return today.after(firstLeagueDate)
    }

    fun bestMonthlyLeaderboard(gameVariant: Int): MonthlyLeaderboard? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        val leaderboardId = SelriVioSDK.getInstance().getClient().monthlyLeaderboardId(gameVariant)
        // Returns null when there is no user. The choice of best row is left to ScoreManagerDao.
        return ScoreManagerDao.bestMonthlyLeaderboard(user.uid, leaderboardId)
    }

    fun bestWeeklyLeaderboard(gameVariant: Int): WeeklyLeaderboard? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        val leaderboardId = SelriVioSDK.getInstance().getClient().weeklyLeaderboardId(gameVariant)
        // Returns null when there is no user. The choice of best row is left to ScoreManagerDao.
        return ScoreManagerDao.bestWeeklyLeaderboard(user.uid, leaderboardId)
    }

    fun getRemainingTimeUntilMonthlyLeagueEnd(): Long {
        val now = DateUtils.currentServerTimeClientTimeZone()
        val endTime = monthlyLeagueEndTime()
        val remaining = endTime - now.timeInMillis
        // Clamped at 0, so after the end time the result is 0, never negative.
        return if (remaining > 0) remaining else 0
    }

    fun getRemainingTimeUntilWeeklyLeagueEnd(): Long {
        val now = DateUtils.currentServerTimeClientTimeZone()
        val endTime = weeklyLeagueEndTime()
        val remaining = endTime - now.timeInMillis
        // Clamped at 0 in the same way as the monthly version.
        return if (remaining > 0) remaining else 0
    }

    /**
     * Combines the user's lifetime rows across leaderboards through the DAO. The fallback has an
     * empty leaderboard id because it stands for no single leaderboard.
     */
    fun mergedLifetimeLeaderboard(allowPending: Boolean): LifetimeLeaderboard? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        var mergedLifetime = ScoreManagerDao.getMergedLifetimeLeaderboard(user.uid) ?: LifetimeLeaderboard(
            "",
            user.uid,
            user.playerName,
            user.playerImg,
            user.avatarId,
            0, 0, 0, 0,
            0, 0, 0
        )
        if(allowPending) {
            // All pending score rows are applied, from every variant, to match the merged view.
            val pendingEntries = ScoreManagerDao.leaderboardUpSyncPendingEntries
            pendingEntries.forEach {
                mergedLifetime.consume(it)
            }
        }
        return mergedLifetime
    }

    fun mergedMonthlyLeaderboard(allowPending: Boolean, month: Int, year: Int): MonthlyLeaderboard? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        // Merged across leaderboards for one month. The fallback keeps the requested month and
        // year.
        var mergedMonthly = ScoreManagerDao.getMergedMonthlyLeaderboard(user.uid, month, year) ?: MonthlyLeaderboard(
            "",
            user.uid,
            user.playerName,
            user.playerImg,
            user.avatarId,
            0,
            0,
            0,
            0,
            0,
            month,
            year,
            0,
            0
        )
        if(allowPending) {
            val pendingEntries = ScoreManagerDao.leaderboardUpSyncPendingEntries
            pendingEntries.forEach {
                // Pending rows from every variant are applied, but only those from the requested
                // month and year.
                if(it.month == month && it.monthYear == year) {
                    mergedMonthly.consume(it)
                }
            }
        }
        return mergedMonthly
    }

    fun mergedWeeklyLeaderboard(allowPending: Boolean, weekNum: Int, year: Int): WeeklyLeaderboard? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        // Merged across leaderboards for one week. The fallback keeps the requested week and year.
        var mergedWeekly = ScoreManagerDao.getMergedWeeklyLeaderboard(user.uid, weekNum, year) ?: WeeklyLeaderboard(
            "",
            user.uid,
            user.playerName,
            user.playerImg,
            user.avatarId,
            0,
            0,
            0,
            0,
            0,
            weekNum,
            year,
            0,
            0
        )
        if(allowPending) {
            val pendingEntries = ScoreManagerDao.leaderboardUpSyncPendingEntries
            pendingEntries.forEach {
                // Pending rows from every variant are applied, but only those from the requested
                // week and year.
                if(it.weekNum == weekNum && it.weekYear == year) {
                    mergedWeekly.consume(it)
                }
            }
        }
        return mergedWeekly
    }

    internal fun buildLeaderboardData(response: LeadersResponse): LeaderboardData {
        val players = response.players ?: emptyList()
        // A null or empty player list gives no current user and an empty list.
        if (players.isEmpty()) return LeaderboardData(null, emptyList())
        
        val currentUid = SelriVioSDK.getInstance().getUser()?.uid
        // The current user is the first player whose uid matches. With no signed-in user,
        // currentUid is null, so only a player whose uid is also null could match.
        val currentUser = players.find { it.uid == currentUid }
        return LeaderboardData(currentUser, players)
    }
}
