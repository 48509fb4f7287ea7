/*
 * Keeps the SDK's local SQLite copy of leaderboard standings, plus queues of score and Elo results
 * waiting to be uploaded, across seven tables whose CREATE statements are defined here. Every
 * write method takes an optional SQLiteDatabase. Passing one that the caller already has inside a
 * transaction adds the write to that batch. Passing null makes the method open the writable
 * database and commit its own transaction. Reads turn cursor rows into entity objects, copying
 * name, image and avatar from the signed-in SDK user. Two map builders gather per-leaderboard
 * modification times and ranks, folding global Elo rows into the Elo type.
 */
package com.selrivio.sdk.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.entity.EloLeaderBoard
import com.selrivio.sdk.entity.EloLeaderboardUpSyncPendingEntry
import com.selrivio.sdk.entity.GlobalEloLeaderBoard
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.LeaderboardUpSyncPendingEntry
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.MonthlyLeaderboard
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.entity.WeeklyLeaderboard
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper

import java.util.Objects


/**
 * Holds only constant strings and no mutable state; each call fetches the database from
 * SDKDatabaseHelper.getInstance() when it runs, so nothing is cached between calls and results
 * always reflect the tables at that moment.
 */
internal object ScoreManagerDao {
    // leader board sync score entry
    const val TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY: String = "online_score_upsync"
    /**
     * Key assigned by SQLite and never written by the insert methods. A replace on the unique id
     * deletes the old row and inserts a new one, so a replaced entry receives a fresh auto_id.
     */
    private const val SCORE_UPSYNC_AUTO_ID: String = "auto_id"
    /**
     * Caller-supplied entry id and the table's unique key. Two inserts with the same id leave one
     * row holding the later values, and deleteLeaderboardUpSyncPendingEntries removes entries by
     * comparing against this column, not auto_id.
     */
    private const val SCORE_UPSYNC_ID: String = "id"
    /**
     * Partitions the score queue: both getLeaderboardUpSyncPendingEntries(gameVariant) and the
     * id-bounded delete filter on this column, so entries of one variant never affect another's
     * reads or deletes.
     */
    private const val SCORE_UPSYNC_GAME_VARIANT: String = "game_variant"
    private const val SCORE_UPSYNC_SCORE: String = "score"
    private const val SCORE_UPSYNC_RESULT: String = "game_result"
    /**
     * Week, month and their years are stored with each queued entry as plain integers; nothing in
     * this object checks their ranges or whether they agree with each other.
     */
    private const val SCORE_UPSYNC_WEEK_NUM: String = "week_num"
    private const val SCORE_UPSYNC_WEEK_YEAR: String = "week_year"
    private const val SCORE_UPSYNC_MONTH: String = "month"
    private const val SCORE_UPSYNC_MONTH_YEAR: String = "month_year"
    private const val SCORE_UPSYNC_GAME_PLAY_TIME: String = "game_play_time"
    /**
     * The only column in this table declared NULL, so an entry may be queued with no opponent uid.
     */
    const val SCORE_UPSYNC_OPPONENT_UID: String = "opponent_uid"
    /**
     * Schema for the score queue. The table-level UNIQUE(id) ON CONFLICT REPLACE makes a repeated
     * id overwrite the earlier row instead of failing, which matches the CONFLICT_REPLACE that
     * insertLeaderboardUpSyncEntry also passes.
     */
    const val CREATE_TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY: String =
        "CREATE TABLE $TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY" +
                "($SCORE_UPSYNC_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$SCORE_UPSYNC_ID BIGINT ," +
                "$SCORE_UPSYNC_GAME_VARIANT INTEGER, " +
                "$SCORE_UPSYNC_SCORE BIGINT, " +
                "$SCORE_UPSYNC_WEEK_NUM INTEGER, " +
                "$SCORE_UPSYNC_WEEK_YEAR INTEGER, " +
                "$SCORE_UPSYNC_MONTH INTEGER, " +
                "$SCORE_UPSYNC_MONTH_YEAR INTEGER, " +
                "$SCORE_UPSYNC_GAME_PLAY_TIME INTEGER, " +
                "$SCORE_UPSYNC_OPPONENT_UID VARCHAR NULL, " +
                "$SCORE_UPSYNC_RESULT INTEGER, " +
                "UNIQUE ($SCORE_UPSYNC_ID) ON CONFLICT REPLACE);"

    // leader board weekly
    const val TABLE_WEEKLY_LEADERBOARD: String = "weekly_leader_board_v2"
    private const val WEEKLY_LEADERBOARD_AUTO_ID: String = "auto_id"
    /**
     * Leaderboard id. A user may hold one weekly row per leaderboard for each week and year, so
     * several rows can share this value across periods, which is why getLastModificationTimeMap
     * groups on it.
     */
    private const val WEEKLY_LEADERBOARD_ID: String = "id"
    private const val WEEKLY_LEADERBOARD_USER_ID: String = "user_id"
    private const val WEEKLY_LEADERBOARD_SCORE: String = "score"
    /**
     * Declared DEFAULT 0. The insert methods write it only when the incoming rank is above zero,
     * and the best-period queries ignore rows whose rank is not above zero.
     */
    private const val WEEKLY_LEADERBOARD_RANK: String = "rank"
    private const val WEEKLY_LEADERBOARD_WIN_COUNT: String = "win_count"
    private const val WEEKLY_LEADERBOARD_LOSE_COUNT: String = "lose_count"
    private const val WEEKLY_LEADERBOARD_DRAW_COUNT: String = "draw_count"
    /**
     * Week number and year together form the period. getRankMap and bestWeeklyLeaderboard compare
     * them against a Pair whose first item is matched to week_num and whose second item is matched
     * to year.
     */
    private const val WEEKLY_LEADERBOARD_WEEK_NUM: String = "week_num"
    private const val WEEKLY_LEADERBOARD_YEAR: String = "year"
    private const val WEEKLY_LEADERBOARD_LAST_PLAY_TIME: String = "last_play_time"
    /**
     * getLastModificationTimeMap reads this column through MAX per leaderboard id, across all
     * weeks, so only the newest value per id reaches callers.
     */
    private const val WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME: String = "last_modification_time"
    /**
     * The unique key (user_id, id, week_num, year) with REPLACE keeps one row per user,
     * leaderboard and week. Writing week 12 twice for the same user and leaderboard leaves one row
     * holding the second write's values, while writing week 13 adds a second row.
     */
    const val CREATE_TABLE_WEEKLY_LEADERBOARD: String = "CREATE TABLE $TABLE_WEEKLY_LEADERBOARD(" +
            "$WEEKLY_LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$WEEKLY_LEADERBOARD_ID VARCHAR NOT NULL, " +
            "$WEEKLY_LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
            "$WEEKLY_LEADERBOARD_SCORE BIGINT, " +
            "$WEEKLY_LEADERBOARD_RANK BIGINT DEFAULT 0, " +
            "$WEEKLY_LEADERBOARD_WIN_COUNT INTEGER, " +
            "$WEEKLY_LEADERBOARD_DRAW_COUNT INTEGER, " +
            "$WEEKLY_LEADERBOARD_LOSE_COUNT INTEGER, " +
            "$WEEKLY_LEADERBOARD_WEEK_NUM INTEGER, " +
            "$WEEKLY_LEADERBOARD_YEAR INTEGER, " +
            "$WEEKLY_LEADERBOARD_LAST_PLAY_TIME BIGINT, " +
            "$WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
            "UNIQUE ($WEEKLY_LEADERBOARD_USER_ID,$WEEKLY_LEADERBOARD_ID,$WEEKLY_LEADERBOARD_WEEK_NUM,$WEEKLY_LEADERBOARD_YEAR) ON CONFLICT REPLACE);"

    // leader board monthly
    const val TABLE_MONTHLY_LEADERBOARD: String = "monthly_leader_board_v2"
    private const val MONTHLY_LEADERBOARD_AUTO_ID: String = "auto_id"
    /**
     * Leaderboard id. It repeats across months, just as the weekly id repeats across weeks.
     */
    private const val MONTHLY_LEADERBOARD_ID: String = "id"
    private const val MONTHLY_LEADERBOARD_USER_ID: String = "user_id"
    private const val MONTHLY_LEADERBOARD_SCORE: String = "score"
    private const val MONTHLY_LEADERBOARD_RANK: String = "rank"
    private const val MONTHLY_LEADERBOARD_WIN_COUNT: String = "win_count"
    private const val MONTHLY_LEADERBOARD_LOSE_COUNT: String = "lose_count"
    private const val MONTHLY_LEADERBOARD_DRAW_COUNT: String = "draw_count"
    /**
     * Month number, paired with year as the period key. Note that the column is named month_num
     * here but month in the score queue table.
     */
    private const val MONTHLY_LEADERBOARD_MONTH_NUM: String = "month_num"
    private const val MONTHLY_LEADERBOARD_YEAR: String = "year"
    private const val MONTHLY_LEADERBOARD_LAST_PLAY_TIME: String = "last_play_time"
    private const val MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME: String = "last_modification_time"
    /**
     * Same layout as the weekly table with month_num in place of week_num. The four-column unique
     * key with REPLACE keeps exactly one row per user, leaderboard, month and year.
     */
    const val CREATE_TABLE_MONTHLY_LEADERBOARD: String = "CREATE TABLE $TABLE_MONTHLY_LEADERBOARD(" +
            "$MONTHLY_LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$MONTHLY_LEADERBOARD_ID VARCHAR NOT NULL, " +
            "$MONTHLY_LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
            "$MONTHLY_LEADERBOARD_SCORE BIGINT, " +
            "$MONTHLY_LEADERBOARD_RANK BIGINT DEFAULT 0, " +
            "$MONTHLY_LEADERBOARD_WIN_COUNT INTEGER, " +
            "$MONTHLY_LEADERBOARD_DRAW_COUNT INTEGER, " +
            "$MONTHLY_LEADERBOARD_LOSE_COUNT INTEGER, " +
            "$MONTHLY_LEADERBOARD_MONTH_NUM INTEGER, " +
            "$MONTHLY_LEADERBOARD_YEAR INTEGER, " +
            "$MONTHLY_LEADERBOARD_LAST_PLAY_TIME BIGINT, " +
            "$MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
            "UNIQUE ($MONTHLY_LEADERBOARD_USER_ID,$MONTHLY_LEADERBOARD_ID,$MONTHLY_LEADERBOARD_MONTH_NUM,$MONTHLY_LEADERBOARD_YEAR) ON CONFLICT REPLACE);"

    // leader board lifetime
    const val TABLE_LIFETIME_LEADERBOARD: String = "leader_board_data"
    private const val LEADERBOARD_AUTO_ID: String = "auto_id"
    private const val LEADERBOARD_ID: String = "id"
    private const val LEADERBOARD_USER_ID: String = "user_id"
    private const val LEADERBOARD_SCORE: String = "score"
    /**
     * Read by getRankMap and by buildLifetimeLeaderboard; rows inserted with a rank of zero or
     * below keep the default 0.
     */
    const val LEADERBOARD_RANK: String = "rank"
    private const val LEADERBOARD_WIN_COUNT: String = "win_count"
    private const val LEADERBOARD_LOSE_COUNT: String = "lose_count"
    private const val LEADERBOARD_DRAW_COUNT: String = "draw_count"
    /**
     * Copied from the entity on insert. getMergedLifetimeLeaderboard reports the largest value
     * found across all of a user's lifetime rows.
     */
    const val LEADERBOARD_LAST_SYNC_ID: String = "last_sync_id"
    const val LEADERBOARD_LAST_MODIFICATION_TIME: String = "last_modification_time"
    /**
     * The key is only (user_id, id), with no period columns, so each user has one lifetime row per
     * leaderboard and any new insert for that pair replaces the whole row.
     */
    const val CREATE_TABLE_LEADERBOARD_DATA: String = "CREATE TABLE $TABLE_LIFETIME_LEADERBOARD(" +
            "$LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$LEADERBOARD_ID VARCHAR NOT NULL, " +
            "$LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
            "$LEADERBOARD_SCORE BIGINT, " +
            "$LEADERBOARD_RANK BIGINT DEFAULT 0, " +
            "$LEADERBOARD_WIN_COUNT INTEGER, " +
            "$LEADERBOARD_DRAW_COUNT INTEGER, " +
            "$LEADERBOARD_LOSE_COUNT INTEGER, " +
            "$LEADERBOARD_LAST_SYNC_ID BIGINT, " +
            "$LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
            "UNIQUE ($LEADERBOARD_USER_ID,$LEADERBOARD_ID) ON CONFLICT REPLACE);"

    // elo leader board sync score entry
    const val TABLE_ELO_UPSYNC_PENDING_ENTRY: String = "elo_upsync_pending_entry"
    private const val ELO_UPSYNC_AUTO_ID: String = "auto_id"
    private const val ELO_UPSYNC_ID: String = "id"
    /**
     * Text leaderboard id. getEloLeaderboardUpSyncPendingEntries uses it to select one
     * leaderboard's queue, and buildEloLeaderboardUpSyncPendingEntry asserts it non-null when
     * reading.
     */
    private const val ELO_UPSYNC_LEADERBOARD_ID: String = "leaderboard_id"
    private const val ELO_UPSYNC_SCORE: String = "score"
    private const val ELO_UPSYNC_RESULT: String = "game_result"
    private const val ELO_UPSYNC_GAME_PLAY_TIME: String = "game_play_time"
    /**
     * Elo result queue, keyed by leaderboard id instead of game variant and carrying no week or
     * month columns. As in the score queue, ids are unique and a repeated id replaces the earlier
     * entry.
     */
    const val CREATE_TABLE_ELO_UPSYNC_PENDING_ENTRY: String =
        "CREATE TABLE $TABLE_ELO_UPSYNC_PENDING_ENTRY" +
                "($ELO_UPSYNC_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$ELO_UPSYNC_ID BIGINT," +
                "$ELO_UPSYNC_LEADERBOARD_ID TEXT, " +
                "$ELO_UPSYNC_SCORE BIGINT, " +
                "$ELO_UPSYNC_GAME_PLAY_TIME INTEGER, " +
                "$ELO_UPSYNC_RESULT INTEGER, " +
                "UNIQUE ($ELO_UPSYNC_ID) ON CONFLICT REPLACE);"

    // elo leader board
    const val TABLE_ELO_LEADERBOARD: String = "elo_leader_board"
    private const val ELO_LEADERBOARD_AUTO_ID: String = "auto_id"
    private const val ELO_LEADERBOARD_ID: String = "id"
    private const val ELO_LEADERBOARD_USER_ID: String = "user_id"
    /**
     * Current rating, read into the entity's score field; h_elo is read into hScore.
     */
    private const val ELO_LEADERBOARD_ELO: String = "elo"
    const val ELO_LEADERBOARD_RANK: String = "rank"
    private const val ELO_LEADERBOARD_H_ELO: String = "h_elo"
    private const val ELO_LEADERBOARD_MATCH_COUNT: String = "match_count"
    const val ELO_LEADERBOARD_LAST_SYNC_ID = "last_sync_id"
    const val ELO_LEADERBOARD_LAST_MODIFICATION_TIME: String = "last_modification_time"
    /**
     * One row per user and leaderboard id. The column order differs from the global table's, but
     * every builder looks columns up by name, so order does not matter when reading.
     */
    const val CREATE_TABLE_ELO_LEADERBOARD: String = "CREATE TABLE $TABLE_ELO_LEADERBOARD(" +
            "$ELO_LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$ELO_LEADERBOARD_ID VARCHAR NOT NULL, " +
            "$ELO_LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
            "$ELO_LEADERBOARD_RANK BIGINT DEFAULT 0, " +
            "$ELO_LEADERBOARD_ELO BIGINT, " +
            "$ELO_LEADERBOARD_H_ELO BIGINT, " +
            "$ELO_LEADERBOARD_LAST_SYNC_ID BIGINT, " +
            "$ELO_LEADERBOARD_MATCH_COUNT INTEGER, " +
            "$ELO_LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
            "UNIQUE ($ELO_LEADERBOARD_USER_ID,$ELO_LEADERBOARD_ID) ON CONFLICT REPLACE);"


    // global elo leader board
    const val TABLE_GLOBAL_ELO_LEADERBOARD: String = "global_elo_leader_board"
    private const val GLOBAL_ELO_LEADERBOARD_AUTO_ID: String = "auto_id"
    private const val GLOBAL_ELO_LEADERBOARD_ID: String = "id"
    private const val GLOBAL_ELO_LEADERBOARD_USER_ID: String = "user_id"
    private const val GLOBAL_ELO_LEADERBOARD_ELO: String = "elo"
    const val GLOBAL_ELO_LEADERBOARD_RANK: String = "rank"
    private const val GLOBAL_ELO_LEADERBOARD_H_ELO: String = "h_elo"
    private const val GLOBAL_ELO_LEADERBOARD_MATCH_COUNT: String = "match_count"
    const val GLOBAL_ELO_LEADERBOARD_LAST_SYNC_ID = "last_sync_id"
    const val GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME: String = "last_modification_time"
    /**
     * Same columns as the Elo table but a separate table. getLastModificationTimeMap and
     * getRankMap read both and put their ids under the same ELO_LEADERBOARD type key.
     */
    const val CREATE_TABLE_GLOBAL_ELO_LEADERBOARD: String =
        "CREATE TABLE $TABLE_GLOBAL_ELO_LEADERBOARD(" +
                "$GLOBAL_ELO_LEADERBOARD_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$GLOBAL_ELO_LEADERBOARD_ID VARCHAR NOT NULL, " +
                "$GLOBAL_ELO_LEADERBOARD_USER_ID VARCHAR NOT NULL, " +
                "$GLOBAL_ELO_LEADERBOARD_ELO BIGINT, " +
                "$GLOBAL_ELO_LEADERBOARD_RANK BIGINT DEFAULT 0, " +
                "$GLOBAL_ELO_LEADERBOARD_H_ELO BIGINT, " +
                "$GLOBAL_ELO_LEADERBOARD_LAST_SYNC_ID BIGINT, " +
                "$GLOBAL_ELO_LEADERBOARD_MATCH_COUNT INTEGER, " +
                "$GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
                "UNIQUE ($GLOBAL_ELO_LEADERBOARD_USER_ID,$GLOBAL_ELO_LEADERBOARD_ID) ON CONFLICT REPLACE);"


    /**
     * Returns, for each leaderboard type id, a map from leaderboard id to the newest stored
     * modification time for the signed-in user. With a user present, all four type keys exist even
     * if their tables are empty. For example, weekly rows for id A with times 500 (week 10) and
     * 700 (week 11) give WEEKLY → {A=700}.
     */
    fun getLastModificationTimeMap(): Map<Int, Map<String, Long>> {
        val resultMap = mutableMapOf<Int, MutableMap<String, Long>>()
        // A null user or null uid ends the call here with an outer map that has no keys, so
        // callers cannot assume the four type keys exist.
        val uId = SelriVioSDK.getInstance().getUser()?.uid ?: return resultMap

        // Seeding every inner map first is what lets the loops below index with !! and always find
        // a map to write into.
        resultMap[LeaderboardType.LIFETIME_LEADERBOARD.id()] = mutableMapOf()
        resultMap[LeaderboardType.WEEKLY_LEADERBOARD.id()] = mutableMapOf()
        resultMap[LeaderboardType.MONTHLY_LEADERBOARD.id()] = mutableMapOf()
        resultMap[LeaderboardType.ELO_LEADERBOARD.id()] = mutableMapOf()

        // If opening this first query throws, the seeded but empty maps are returned and none of
        // the weekly, monthly or Elo tables are read.
        val cursor = try {
            SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                "SELECT $LEADERBOARD_ID, $LEADERBOARD_LAST_MODIFICATION_TIME FROM $TABLE_LIFETIME_LEADERBOARD WHERE $LEADERBOARD_USER_ID = ?",
                arrayOf(uId)
            )
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return resultMap
        }
        try {
            // Reading count runs the query. An empty result skips the do/while, which would
            // otherwise read from a cursor with no current row.
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val lId = cursor.getString(cursor.getColumnIndex(LEADERBOARD_ID))
                    val lMT =
                        cursor.getLong(cursor.getColumnIndex(LEADERBOARD_LAST_MODIFICATION_TIME))
                    // Lifetime rows are unique per user and id, so each id appears once and no MAX
                    // or grouping is needed.
                    resultMap[LeaderboardType.LIFETIME_LEADERBOARD.id()]!![lId] = lMT
                } while (cursor.moveToNext())
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            // Returning from catch still runs the finally block, so the cursor is closed before
            // the partly filled map is handed back.
            return resultMap
        } finally {
            cursor.close()
        }

        // One try covers the remaining four tables. An exception in any of them returns what has
        // been collected so far and skips every table read after it.
        try {
            // latest modification time per weekly leaderboard id
            val weeklyCursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "SELECT $WEEKLY_LEADERBOARD_ID, MAX($WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME) as $WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME " +
                            "FROM $TABLE_WEEKLY_LEADERBOARD " +
                            "WHERE $WEEKLY_LEADERBOARD_USER_ID = ? " +
                            "GROUP BY $WEEKLY_LEADERBOARD_ID",
                    arrayOf(uId)
                )

            // The inner try/finally closes this cursor even when a read throws, before the outer
            // catch handles the exception.
            try {
                if (weeklyCursor.count > 0 && weeklyCursor.moveToFirst()) {
                    do {
                        val lId = weeklyCursor.getString(weeklyCursor.getColumnIndex(WEEKLY_LEADERBOARD_ID))
                        val lMT = weeklyCursor.getLong(weeklyCursor.getColumnIndex(WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME))
                        // GROUP BY yields one row per id, so each put writes a distinct key and
                        // the value is that id's latest time across every week and year.
                        resultMap[LeaderboardType.WEEKLY_LEADERBOARD.id()]!![lId] = lMT
                    } while (weeklyCursor.moveToNext())
                }
            } finally {
                weeklyCursor.close()
            }

            // latest modification time per monthly leaderboard id
            val monthlyCursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "SELECT $MONTHLY_LEADERBOARD_ID, MAX($MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME) as $MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME " +
                            "FROM $TABLE_MONTHLY_LEADERBOARD " +
                            "WHERE $MONTHLY_LEADERBOARD_USER_ID = ? " +
                            "GROUP BY $MONTHLY_LEADERBOARD_ID",
                    arrayOf(uId)
                )

            try {
                if (monthlyCursor.count > 0 && monthlyCursor.moveToFirst()) {
                    do {
                        val lId = monthlyCursor.getString(monthlyCursor.getColumnIndex(MONTHLY_LEADERBOARD_ID))
                        val lMT = monthlyCursor.getLong(monthlyCursor.getColumnIndex(MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME))
                        // Same grouping as weekly: the value is the newest time across all months
                        // and years stored for that id.
                        resultMap[LeaderboardType.MONTHLY_LEADERBOARD.id()]!![lId] = lMT
                    } while (monthlyCursor.moveToNext())
                }
            } finally {
                monthlyCursor.close()
            }

            // elo
            val eloCursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "SELECT $ELO_LEADERBOARD_ID, $ELO_LEADERBOARD_LAST_MODIFICATION_TIME FROM $TABLE_ELO_LEADERBOARD WHERE $ELO_LEADERBOARD_USER_ID = ?",
                    arrayOf(uId)
                )
            try {
                if (eloCursor.count > 0 && eloCursor.moveToFirst()) {
                    do {
                        val lId = eloCursor.getString(eloCursor.getColumnIndex(ELO_LEADERBOARD_ID))
                        val lMT = eloCursor.getLong(eloCursor.getColumnIndex(ELO_LEADERBOARD_LAST_MODIFICATION_TIME))
                        // Elo rows are unique per user and id, so, like lifetime rows, they are
                        // read without grouping.
                        resultMap[LeaderboardType.ELO_LEADERBOARD.id()]!![lId] = lMT
                    } while (eloCursor.moveToNext())
                }
            } finally {
                eloCursor.close()
            }

            // global elo (merged into the elo type)
            val geloCursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "SELECT $GLOBAL_ELO_LEADERBOARD_ID, $GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME FROM $TABLE_GLOBAL_ELO_LEADERBOARD WHERE $GLOBAL_ELO_LEADERBOARD_USER_ID = ?",
                    arrayOf(uId)
                )
            try {
                if (geloCursor.count > 0 && geloCursor.moveToFirst()) {
                    do {
                        val lId = geloCursor.getString(geloCursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_ID))
                        val lMT = geloCursor.getLong(geloCursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME))
                        // Global Elo ids go into the same inner map as Elo ids. If an id exists in
                        // both tables, the global value overwrites the Elo one because this table
                        // is read last.
                        resultMap[LeaderboardType.ELO_LEADERBOARD.id()]!![lId] = lMT
                    } while (geloCursor.moveToNext())
                }
            } finally {
                geloCursor.close()
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return resultMap
        }
        return resultMap
    }

    /**
     * Queues one score result. With a caller's database, the write joins that transaction and is
     * neither committed nor ended here. The row id returned by insertWithOnConflict is not
     * inspected, so the Boolean shows only whether an exception was caught.
     */
    fun insertLeaderboardUpSyncEntry(
        database: SQLiteDatabase?,
        score: LeaderboardUpSyncPendingEntry
    ): Boolean {
        var db = database
        // Ownership rule: only a transaction begun inside this method is committed and ended
        // inside it.
        val ownTransaction = db == null
        // writableDatabase and beginTransaction run before the try block, so a failure opening the
        // database propagates to the caller instead of producing false.
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            val contentValues = ContentValues()
            contentValues.put(SCORE_UPSYNC_ID, score.id)
            contentValues.put(SCORE_UPSYNC_GAME_VARIANT, score.gameVariant)
            contentValues.put(SCORE_UPSYNC_SCORE, score.score)
            contentValues.put(SCORE_UPSYNC_RESULT, score.gameResult)
            contentValues.put(SCORE_UPSYNC_WEEK_NUM, score.weekNum)
            contentValues.put(SCORE_UPSYNC_WEEK_YEAR, score.weekYear)
            contentValues.put(SCORE_UPSYNC_MONTH, score.month)
            contentValues.put(SCORE_UPSYNC_MONTH_YEAR, score.monthYear)
            contentValues.put(SCORE_UPSYNC_GAME_PLAY_TIME, score.gamePlayTime)
            contentValues.put(SCORE_UPSYNC_OPPONENT_UID, score.opponentUid)
            // REPLACE on the unique id overwrites a queued entry with the same id rather than
            // adding a duplicate.
            db.insertWithOnConflict(
                TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            // Success is marked only when this method owns the transaction; with a caller's
            // database, committing is left to whoever began it.
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            // When the method owns the transaction, finally calls endTransaction without
            // setTransactionSuccessful, so the failed insert is rolled back.
            return false
        } finally {
            // db is non-null here whenever ownTransaction is true, because it was assigned before
            // the try block.
            if (ownTransaction) db!!.endTransaction()
        }
        return true
    }

    /**
     * Same transaction handling and Boolean contract as insertLeaderboardUpSyncEntry, writing to
     * the Elo queue. A repeated id replaces the queued entry instead of adding another.
     */
    fun insertEloLeaderboardUpSyncEntry(
        database: SQLiteDatabase?,
        score: EloLeaderboardUpSyncPendingEntry
    ): Boolean {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            val contentValues = ContentValues()
            contentValues.put(ELO_UPSYNC_ID, score.id)
            contentValues.put(ELO_UPSYNC_LEADERBOARD_ID, score.leaderboardId)
            contentValues.put(ELO_UPSYNC_SCORE, score.score)
            contentValues.put(ELO_UPSYNC_RESULT, score.gameResult)
            contentValues.put(ELO_UPSYNC_GAME_PLAY_TIME, score.gamePlayTime)
            db.insertWithOnConflict(
                TABLE_ELO_UPSYNC_PENDING_ENTRY,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return false
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
        return true
    }

    /**
     * Upserts one weekly standing keyed by (uId, lId, weekNum, year). It follows the same
     * caller-or-own transaction rule as the other inserts and returns false only when an exception
     * is caught.
     */
    fun insertWeeklyLeaderBoard(
        database: SQLiteDatabase?,
        data: WeeklyLeaderboard
    ): Boolean {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            val contentValues = ContentValues()
            contentValues.put(WEEKLY_LEADERBOARD_ID, data.lId)
            contentValues.put(WEEKLY_LEADERBOARD_USER_ID, data.uId)
            contentValues.put(WEEKLY_LEADERBOARD_SCORE, data.score)
            // Rank is left out of the values when it is not positive. Because REPLACE deletes the
            // old row before inserting, the stored rank then falls back to the default 0 rather
            // than keeping the previous value. For example, a row with rank 5 rewritten with rank
            // -1 ends with rank 0.
            if (data.rank > 0) {
                contentValues.put(WEEKLY_LEADERBOARD_RANK, data.rank)
            }
            contentValues.put(WEEKLY_LEADERBOARD_WIN_COUNT, data.wCnt)
            contentValues.put(WEEKLY_LEADERBOARD_LOSE_COUNT, data.lCnt)
            contentValues.put(WEEKLY_LEADERBOARD_DRAW_COUNT, data.dCnt)
            contentValues.put(WEEKLY_LEADERBOARD_WEEK_NUM, data.weekNum)
            contentValues.put(WEEKLY_LEADERBOARD_YEAR, data.year)
            contentValues.put(WEEKLY_LEADERBOARD_LAST_PLAY_TIME, data.lastPlayTime)
            contentValues.put(
                WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME,
                data.lastModificationTime
            )
            // Because of the unique key, rows for other weeks of the same leaderboard are
            // untouched; only the matching week's row is replaced.
            db.insertWithOnConflict(
                TABLE_WEEKLY_LEADERBOARD,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return false
        } finally {
            if (ownTransaction) db!!.endTransaction()

        }
        return true
    }

    /**
     * Upserts the user's Elo standing for one leaderboard, keyed by (uId, lId). score goes to the
     * elo column and hScore to h_elo.
     */
    fun insertEloLeaderBoard(database: SQLiteDatabase?, data: EloLeaderBoard): Boolean {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            val contentValues = ContentValues()
            contentValues.put(ELO_LEADERBOARD_ID, data.lId)
            contentValues.put(ELO_LEADERBOARD_USER_ID, data.uId)
            contentValues.put(ELO_LEADERBOARD_ELO, data.score)
            // A non-positive rank is omitted, so after a replace the row holds the schema default
            // 0, not the old rank.
            if (data.rank > 0) {
                contentValues.put(ELO_LEADERBOARD_RANK, data.rank)
            }
            contentValues.put(ELO_LEADERBOARD_H_ELO, data.hScore)
            contentValues.put(ELO_LEADERBOARD_MATCH_COUNT, data.mCount)
            contentValues.put(ELO_LEADERBOARD_LAST_SYNC_ID, data.lastSyncId)
            contentValues.put(ELO_LEADERBOARD_LAST_MODIFICATION_TIME, data.lastModificationTime)
            db.insertWithOnConflict(
                TABLE_ELO_LEADERBOARD,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return false
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
        return true
    }

    /**
     * Writes to the global Elo table with the same fields and rank rule as insertEloLeaderBoard.
     * The two tables are independent, so writing one never changes the other.
     */
    fun insertGlobalEloLeaderBoard(database: SQLiteDatabase?, data: GlobalEloLeaderBoard): Boolean {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            val contentValues = ContentValues()
            contentValues.put(GLOBAL_ELO_LEADERBOARD_ID, data.lId)
            contentValues.put(GLOBAL_ELO_LEADERBOARD_USER_ID, data.uId)
            if (data.rank>0){
                contentValues.put(GLOBAL_ELO_LEADERBOARD_RANK, data.rank)
            }
            contentValues.put(GLOBAL_ELO_LEADERBOARD_ELO, data.score)
            contentValues.put(GLOBAL_ELO_LEADERBOARD_H_ELO, data.hScore)
            contentValues.put(GLOBAL_ELO_LEADERBOARD_MATCH_COUNT, data.mCount)
            contentValues.put(GLOBAL_ELO_LEADERBOARD_LAST_SYNC_ID, data.lastSyncId)
            contentValues.put(
                GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME,
                data.lastModificationTime
            )
            db.insertWithOnConflict(
                TABLE_GLOBAL_ELO_LEADERBOARD,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return false
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
        return true
    }

    /**
     * Upserts the single lifetime row for (uId, lId), including lastSyncId, which
     * getMergedLifetimeLeaderboard later takes the maximum of across leaderboards.
     */
    fun insertLifetimeLeaderboard(database: SQLiteDatabase?, data: LifetimeLeaderboard): Boolean {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            val contentValues = ContentValues()
            contentValues.put(LEADERBOARD_ID, data.lId)
            contentValues.put(LEADERBOARD_USER_ID, data.uId)
            contentValues.put(LEADERBOARD_SCORE, data.score)
            // Omitted when zero or negative, so the replaced row gets the DEFAULT 0.
            if (data.rank > 0) {
                contentValues.put(LEADERBOARD_RANK, data.rank)
            }
            contentValues.put(LEADERBOARD_WIN_COUNT, data.wCnt)
            contentValues.put(LEADERBOARD_LOSE_COUNT, data.lCnt)
            contentValues.put(LEADERBOARD_DRAW_COUNT, data.dCnt)
            contentValues.put(LEADERBOARD_LAST_SYNC_ID, data.lastSyncId)
            contentValues.put(LEADERBOARD_LAST_MODIFICATION_TIME, data.lastModificationTime)
            db.insertWithOnConflict(
                TABLE_LIFETIME_LEADERBOARD,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return false
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
        return true
    }

    /**
     * Upserts one monthly standing keyed by (uId, lId, month, year); data.month fills the
     * month_num column.
     */
    fun insertMonthlyLeaderBoard(database: SQLiteDatabase?, data: MonthlyLeaderboard): Boolean {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            val contentValues = ContentValues()
            contentValues.put(MONTHLY_LEADERBOARD_ID, data.lId)
            contentValues.put(MONTHLY_LEADERBOARD_USER_ID, data.uId)
            contentValues.put(MONTHLY_LEADERBOARD_SCORE, data.score)
            // Same rank rule as the other standings: a non-positive value leaves the stored rank
            // at 0.
            if (data.rank > 0) {
                contentValues.put(MONTHLY_LEADERBOARD_RANK, data.rank)
            }
            contentValues.put(MONTHLY_LEADERBOARD_WIN_COUNT, data.wCnt)
            contentValues.put(MONTHLY_LEADERBOARD_LOSE_COUNT, data.lCnt)
            contentValues.put(MONTHLY_LEADERBOARD_DRAW_COUNT, data.dCnt)
            contentValues.put(MONTHLY_LEADERBOARD_MONTH_NUM, data.month)
            contentValues.put(MONTHLY_LEADERBOARD_YEAR, data.year)
            contentValues.put(MONTHLY_LEADERBOARD_LAST_PLAY_TIME, data.lastPlayTime)
            contentValues.put(
                MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME,
                data.lastModificationTime
            )
            db.insertWithOnConflict(
                TABLE_MONTHLY_LEADERBOARD,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return false
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
        return true
    }

    /**
     * Removes every lifetime row of one user, across all leaderboard ids. Errors are logged and
     * not reported, so callers cannot tell whether the delete happened. With a caller's database,
     * the delete joins that transaction.
     */
    fun deleteLifetimeLeaderboard(database: SQLiteDatabase?, userId: String?) {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            // userId.toString() turns a null id into the text "null", so a null argument matches
            // only rows whose user_id is that text.
            db.execSQL("DELETE FROM $TABLE_LIFETIME_LEADERBOARD WHERE $LEADERBOARD_USER_ID = ?", arrayOf(userId.toString()))
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
    }

    /**
     * Clears all of the user's weekly rows for every week and year, not only the current period.
     */
    fun deleteWeeklyLeaderboard(database: SQLiteDatabase?, userId: String?) {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            db.execSQL("DELETE FROM $TABLE_WEEKLY_LEADERBOARD WHERE $WEEKLY_LEADERBOARD_USER_ID = ?", arrayOf(userId.toString()))
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
    }

    /**
     * Clears every month and year of the user's monthly rows, with the same transaction and error
     * handling as the other deletes.
     */
    fun deleteMonthlyLeaderBoard(database: SQLiteDatabase?, userId: String?) {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            db.execSQL("DELETE FROM $TABLE_MONTHLY_LEADERBOARD WHERE $MONTHLY_LEADERBOARD_USER_ID = ?", arrayOf(userId.toString()))
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
    }

    /**
     * Removes only the Elo table's rows. getRankMap and getLastModificationTimeMap also read the
     * global Elo table, so its rows still appear under the Elo type until
     * deleteGlobalEloLeaderBoard runs.
     */
    fun deleteEloLeaderBoard(database: SQLiteDatabase?, userId: String?) {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            db.execSQL("DELETE FROM $TABLE_ELO_LEADERBOARD WHERE $ELO_LEADERBOARD_USER_ID = ?", arrayOf(userId.toString()))
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
    }

    /**
     * Clears the user's rows from the global Elo table only; the Elo table has its own delete
     * above.
     */
    fun deleteGlobalEloLeaderBoard(database: SQLiteDatabase?, userId: String?) {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            db.execSQL("DELETE FROM $TABLE_GLOBAL_ELO_LEADERBOARD WHERE $GLOBAL_ELO_LEADERBOARD_USER_ID = ?", arrayOf(userId.toString()))
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
    }

    /**
     * Removes queued score entries of one game variant whose id is at most lastId. For example,
     * with ids 40, 42 and 45 queued for variant 3 and lastId 42, entries 40 and 42 are removed and
     * 45 stays; entries of other variants are untouched.
     */
    fun deleteLeaderboardUpSyncPendingEntries(
        database: SQLiteDatabase?,
        gameVariant: Int,
        lastId: Long
    ) {
        var db = database
        val ownTransaction = db == null
        if (db == null) db = SDKDatabaseHelper.getInstance().writableDatabase.also { it.beginTransaction() }
        try {
            // gameVariant and lastId are Int and Long, so they are written into the SQL text as
            // numbers rather than bound as arguments.
            db.execSQL("DELETE FROM $TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY WHERE $SCORE_UPSYNC_ID <= $lastId AND $SCORE_UPSYNC_GAME_VARIANT = $gameVariant")
            if (ownTransaction) db.setTransactionSuccessful()
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
        } finally {
            if (ownTransaction) db!!.endTransaction()
        }
    }

    /**
     * Looks up one weekly row by user, leaderboard, week and year; the unique key allows at most
     * one match. Returns null when none exists or when reading the row throws.
     */
    fun getWeeklyLeaderboard(uId: String?, leaderboardId: String?, weekNum: Int, year: Int): WeeklyLeaderboard? {
        // rawQuery runs before the try block, so an error it raises reaches the caller instead of
        // being logged and turned into null.
        val cursor =
            SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(
                "select * from $TABLE_WEEKLY_LEADERBOARD where $WEEKLY_LEADERBOARD_USER_ID = ? AND $WEEKLY_LEADERBOARD_ID = ? AND $WEEKLY_LEADERBOARD_WEEK_NUM = $weekNum AND $WEEKLY_LEADERBOARD_YEAR = $year",
                arrayOf(uId.toString(), leaderboardId.toString())
            )
        try {
            // Fetched so the builder can attach the signed-in user's name, image and avatar; a
            // null user leaves those fields null without stopping the read.
            val currentUser = SelriVioSDK.getInstance().getUser()
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildWeeklyLeaderboard(currentUser, cursor)
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Finds the user's best past-week result for a leaderboard: the row with the smallest positive
     * rank, skipping the week DateUtils reports as current. For example, rank 0 in week 8, 5 in
     * week 9, 2 in week 10 and 1 in the current week yield the week 10 row.
     */
    fun bestWeeklyLeaderboard(uId: String?, leaderboardId: String): WeeklyLeaderboard? {
        // first is compared with week_num and second with year inside the NOT (...) clause that
        // excludes the current week.
        val currentWeek = DateUtils.currentWeek
        val cursor =
            SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(
                "select * from $TABLE_WEEKLY_LEADERBOARD where $WEEKLY_LEADERBOARD_USER_ID = ? AND $WEEKLY_LEADERBOARD_ID = ? AND $WEEKLY_LEADERBOARD_RANK > 0 AND NOT ($WEEKLY_LEADERBOARD_WEEK_NUM = ${currentWeek.first} AND $WEEKLY_LEADERBOARD_YEAR = ${currentWeek.second}) ORDER BY $WEEKLY_LEADERBOARD_RANK ASC LIMIT 0,1",
                arrayOf(uId.toString(), leaderboardId)
            )
        try {
            val currentUser = SelriVioSDK.getInstance().getUser()
            // LIMIT 0,1 returns at most one row, the lowest rank. Rows tied on rank come back in
            // whatever order SQLite yields, because nothing else is sorted.
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildWeeklyLeaderboard(currentUser, cursor)
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Monthly counterpart of getWeeklyLeaderboard, matching month_num and year. At most one row
     * can match, and errors from rawQuery itself are not caught.
     */
    fun getMonthlyLeaderboard(uId: String?, leaderboardId: String?, month: Int, year: Int): MonthlyLeaderboard? {
        val cursor =
            SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(
                "select * from $TABLE_MONTHLY_LEADERBOARD where $MONTHLY_LEADERBOARD_USER_ID = ? AND $MONTHLY_LEADERBOARD_ID = ? AND $MONTHLY_LEADERBOARD_MONTH_NUM = $month AND $MONTHLY_LEADERBOARD_YEAR = $year",
                arrayOf(uId.toString(), leaderboardId.toString())
            )
        try {
            val currentUser = SelriVioSDK.getInstance().getUser()
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildMonthlyLeaderboard(currentUser, cursor)
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Picks the lowest positive rank among the user's months other than DateUtils.currentMonth.
     * Returns null when only the current month or unranked months exist for that leaderboard.
     */
    fun bestMonthlyLeaderboard(uId: String?, leaderboardId: String): MonthlyLeaderboard? {
        val currentMonth = DateUtils.currentMonth
        val cursor =
            SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(
                "select * from $TABLE_MONTHLY_LEADERBOARD where $MONTHLY_LEADERBOARD_USER_ID = ? AND $MONTHLY_LEADERBOARD_ID = ? AND $MONTHLY_LEADERBOARD_RANK > 0 AND NOT ($MONTHLY_LEADERBOARD_MONTH_NUM = ${currentMonth.first} AND $MONTHLY_LEADERBOARD_YEAR = ${currentMonth.second}) ORDER BY $MONTHLY_LEADERBOARD_RANK ASC LIMIT 0,1",
                arrayOf(uId.toString(), leaderboardId)
            )
        try {
            val currentUser = SelriVioSDK.getInstance().getUser()
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildMonthlyLeaderboard(currentUser, cursor)
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Reads the user's Elo row for one leaderboard. Returns null when no row matches, or when the
     * row's id is null, because requireNonNull in the builder throws and the catch turns that into
     * null.
     */
    fun getEloLeaderBoard(uId: String?, leaderboardId: String?): EloLeaderBoard? {
        val cursor =
            SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(
                "select * from $TABLE_ELO_LEADERBOARD where $ELO_LEADERBOARD_USER_ID = ? AND $ELO_LEADERBOARD_ID = ?",
                arrayOf(uId.toString(), leaderboardId.toString())
            )
        try {
            val currentUser = SelriVioSDK.getInstance().getUser()
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildEloLeaderBoard(cursor, currentUser)
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Reads from the global Elo table; otherwise it behaves the same as getEloLeaderBoard,
     * including the null result on a missing row.
     */
    fun getGlobalEloLeaderBoard(uId: String?, leaderboardId: String?): GlobalEloLeaderBoard? {
        val cursor =
            SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(
                "select * from $TABLE_GLOBAL_ELO_LEADERBOARD where $GLOBAL_ELO_LEADERBOARD_USER_ID = ? AND $GLOBAL_ELO_LEADERBOARD_ID = ?",
                arrayOf(uId.toString(), leaderboardId.toString())
            )
        try {
            val currentUser = SelriVioSDK.getInstance().getUser()
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildGlobalEloLeaderBoard(cursor, currentUser)
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null

    }

    /**
     * One lifetime row per user and leaderboard, so the first cursor row is the only possible
     * match.
     */
    fun getLifetimeLeaderboard(uId: String?, leaderboardId: String?): LifetimeLeaderboard? {
        val cursor =
            SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(
                "select * from $TABLE_LIFETIME_LEADERBOARD where $LEADERBOARD_USER_ID = ? AND $LEADERBOARD_ID = ?",
                arrayOf(uId.toString(), leaderboardId.toString())
            )
        try {
            val currentUser = SelriVioSDK.getInstance().getUser()
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildLifetimeLeaderboard(currentUser, cursor)
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Computes the sum of all scores/stats for a user in a specific month and year.
     */
    fun getMergedMonthlyLeaderboard(uId: String?, month: Int, year: Int): MonthlyLeaderboard? {
        // Aggregates across every leaderboard id for that month: scores and counts are summed, and
        // play and modification times take the latest value. For example, two rows with scores 120
        // and 80 and wins 3 and 1 give score 200 and wCnt 4.
        val query = "SELECT SUM($MONTHLY_LEADERBOARD_SCORE) AS m_score, " +
                "SUM($MONTHLY_LEADERBOARD_WIN_COUNT) AS m_wcnt, " +
                "SUM($MONTHLY_LEADERBOARD_LOSE_COUNT) AS m_lcnt, " +
                "SUM($MONTHLY_LEADERBOARD_DRAW_COUNT) AS m_dcnt, " +
                "MAX($MONTHLY_LEADERBOARD_LAST_PLAY_TIME) AS m_lpt, " +
                "MAX($MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME) AS m_lmt, " +
                "COUNT(*) AS m_count " +
                "FROM $TABLE_MONTHLY_LEADERBOARD " +
                "WHERE $MONTHLY_LEADERBOARD_USER_ID = ? " +
                "AND $MONTHLY_LEADERBOARD_MONTH_NUM = ? " +
                "AND $MONTHLY_LEADERBOARD_YEAR = ?"

        // Month and year are bound as strings. The INTEGER affinity of those columns makes SQLite
        // compare them numerically, so they match the stored numbers.
        val cursor = SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(query, arrayOf(uId.toString(), month.toString(), year.toString()))
        try {
            val currentUser = SelriVioSDK.getInstance().getUser()
            // An aggregate query without GROUP BY always returns one row, even with no matches,
            // where the SUMs are NULL and COUNT is 0. Checking m_count > 0 separates no data from
            // a real total. A null current user also yields null.
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("m_count")) > 0 && currentUser != null) {
                // Rank is set to 0 rather than read from the table, and player name, image and
                // avatar come from the signed-in user even if uId names someone else.
                return MonthlyLeaderboard(
                    lId = "",
                    uId = uId,
                    pName = currentUser.playerName,
                    img = currentUser.playerImg,
                    avatarId = currentUser.avatarId,
                    score = cursor.getLong(cursor.getColumnIndex("m_score")),
                    rank = 0,
                    wCnt = cursor.getInt(cursor.getColumnIndex("m_wcnt")),
                    lCnt = cursor.getInt(cursor.getColumnIndex("m_lcnt")),
                    dCnt = cursor.getInt(cursor.getColumnIndex("m_dcnt")),
                    month = month,
                    year = year,
                    lastPlayTime = cursor.getLong(cursor.getColumnIndex("m_lpt")),
                    lastModificationTime = cursor.getLong(cursor.getColumnIndex("m_lmt"))
                )
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Computes the sum of all scores/stats for a user in a specific week and year.
     */
    fun getMergedWeeklyLeaderboard(uId: String?, weekNum: Int, year: Int): WeeklyLeaderboard? {
        // Weekly version of getMergedMonthlyLeaderboard. It sums across all leaderboard ids for
        // one week and year, and returns null when no row exists or no user is signed in.
        val query = "SELECT SUM($WEEKLY_LEADERBOARD_SCORE) AS m_score, " +
                "SUM($WEEKLY_LEADERBOARD_WIN_COUNT) AS m_wcnt, " +
                "SUM($WEEKLY_LEADERBOARD_LOSE_COUNT) AS m_lcnt, " +
                "SUM($WEEKLY_LEADERBOARD_DRAW_COUNT) AS m_dcnt, " +
                "MAX($WEEKLY_LEADERBOARD_LAST_PLAY_TIME) AS m_lpt, " +
                "MAX($WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME) AS m_lmt, " +
                "COUNT(*) AS m_count " +
                "FROM $TABLE_WEEKLY_LEADERBOARD " +
                "WHERE $WEEKLY_LEADERBOARD_USER_ID = ? " +
                "AND $WEEKLY_LEADERBOARD_WEEK_NUM = ? " +
                "AND $WEEKLY_LEADERBOARD_YEAR = ?"

        val cursor = SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(query, arrayOf(uId.toString(), weekNum.toString(), year.toString()))
        try {
            val currentUser = SelriVioSDK.getInstance().getUser()
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("m_count")) > 0 && currentUser != null) {
                return WeeklyLeaderboard(
                    lId = "",
                    uId = uId,
                    pName = currentUser.playerName,
                    img = currentUser.playerImg,
                    avatarId = currentUser.avatarId,
                    score = cursor.getLong(cursor.getColumnIndex("m_score")),
                    rank = 0,
                    wCnt = cursor.getInt(cursor.getColumnIndex("m_wcnt")),
                    lCnt = cursor.getInt(cursor.getColumnIndex("m_lcnt")),
                    dCnt = cursor.getInt(cursor.getColumnIndex("m_dcnt")),
                    weekNum = weekNum,
                    year = year,
                    lastPlayTime = cursor.getLong(cursor.getColumnIndex("m_lpt")),
                    lastModificationTime = cursor.getLong(cursor.getColumnIndex("m_lmt"))
                )
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Computes the sum of all scores/stats for a user across the lifetime leaderboards.
     */
    fun getMergedLifetimeLeaderboard(uId: String?): LifetimeLeaderboard? {
        // Spans all of the user's lifetime rows with no period filter. lastSyncId and
        // lastModificationTime are the largest values across those rows, while scores and counts
        // are summed.
        val query = "SELECT SUM($LEADERBOARD_SCORE) AS m_score, " +
                "SUM($LEADERBOARD_WIN_COUNT) AS m_wcnt, " +
                "SUM($LEADERBOARD_LOSE_COUNT) AS m_lcnt, " +
                "SUM($LEADERBOARD_DRAW_COUNT) AS m_dcnt, " +
                "MAX($LEADERBOARD_LAST_SYNC_ID) AS m_lsi, " +
                "MAX($LEADERBOARD_LAST_MODIFICATION_TIME) AS m_lmt, " +
                "COUNT(*) AS m_count " +
                "FROM $TABLE_LIFETIME_LEADERBOARD " +
                "WHERE $LEADERBOARD_USER_ID = ?"

        val cursor = SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(query, arrayOf(uId.toString()))
        try {
            val currentUser = SelriVioSDK.getInstance().getUser()
            // The same m_count guard as the periodic merges: zero rows produce one row of NULL
            // sums, which this check turns into a null result.
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("m_count")) > 0 && currentUser != null) {
                return LifetimeLeaderboard(
                    lId = "",
                    uId = uId,
                    pName = currentUser.playerName,
                    img = currentUser.playerImg,
                    avatarId = currentUser.avatarId,
                    score = cursor.getLong(cursor.getColumnIndex("m_score")),
                    wCnt = cursor.getInt(cursor.getColumnIndex("m_wcnt")),
                    lCnt = cursor.getInt(cursor.getColumnIndex("m_lcnt")),
                    dCnt = cursor.getInt(cursor.getColumnIndex("m_dcnt")),
                    rank = 0,
                    lastSyncId = cursor.getLong(cursor.getColumnIndex("m_lsi")),
                    lastModificationTime = cursor.getLong(cursor.getColumnIndex("m_lmt"))
                )
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return null
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Computed on every access. Each read runs a fresh query over the whole score queue, across
     * all game variants, with no ORDER BY, so the list order is whatever SQLite returns.
     */
    val leaderboardUpSyncPendingEntries: List<LeaderboardUpSyncPendingEntry>
        get() {
            val cursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "select * from $TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY",
                    null
                )
            val resultList = mutableListOf<LeaderboardUpSyncPendingEntry>()
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        val scoreEntry = buildLeaderboardUpSyncPendingEntry(cursor)
                        resultList.add(scoreEntry)
                    } while (cursor.moveToNext())
                }
            } catch (exception: Exception) {
                SDKLoggingHelper.logException("ScoreManagerDao", exception)
                // A failure while reading returns the entries already built rather than an empty
                // list, so callers may receive a prefix of the queue.
                return resultList
            } finally {
                cursor.close()
            }
            return resultList
        }

    /**
     * Every Elo queue entry for all leaderboards, queried again on each access, with the same
     * partial-list behaviour on failure.
     */
    val eloLeaderboardUpSyncPendingEntries: List<EloLeaderboardUpSyncPendingEntry>
        get() {
            val cursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "select * from $TABLE_ELO_UPSYNC_PENDING_ENTRY",
                    null
                )
            val resultList = mutableListOf<EloLeaderboardUpSyncPendingEntry>()
            try {
                if (cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        val scoreEntry = buildEloLeaderboardUpSyncPendingEntry(cursor)
                        resultList.add(scoreEntry)
                    } while (cursor.moveToNext())
                }
            } catch (exception: Exception) {
                SDKLoggingHelper.logException("ScoreManagerDao", exception)
                return resultList
            } finally {
                cursor.close()
            }
            return resultList
        }

    /**
     * Only entries whose game_variant equals the given value. An empty list means either no such
     * entries or a failure on the first row.
     */
    fun getLeaderboardUpSyncPendingEntries(gameVariant: Int): List<LeaderboardUpSyncPendingEntry> {
        val cursor =
            SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                "select * from $TABLE_LEADERBOARD_UPSYNC_PENDING_ENTRY WHERE $SCORE_UPSYNC_GAME_VARIANT = $gameVariant",
                null
            )
        val resultList = mutableListOf<LeaderboardUpSyncPendingEntry>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val scoreEntry = buildLeaderboardUpSyncPendingEntry(cursor)
                    resultList.add(scoreEntry)
                } while (cursor.moveToNext())
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return resultList
        } finally {
            cursor.close()
        }
        return resultList
    }

    /**
     * One leaderboard's Elo queue, with the id bound as an argument. An exception from the builder
     * ends the loop and returns the entries read so far.
     */
    fun getEloLeaderboardUpSyncPendingEntries(leaderboardId: String): List<EloLeaderboardUpSyncPendingEntry> {
        val cursor =
            SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                "select * from $TABLE_ELO_UPSYNC_PENDING_ENTRY WHERE $ELO_UPSYNC_LEADERBOARD_ID = ?",
                arrayOf(leaderboardId)
            )
        val resultList = mutableListOf<EloLeaderboardUpSyncPendingEntry>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val scoreEntry = buildEloLeaderboardUpSyncPendingEntry(cursor)
                    resultList.add(scoreEntry)
                } while (cursor.moveToNext())
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return resultList
        } finally {
            cursor.close()
        }
        return resultList
    }

    /**
     * True when the Elo queue holds any row for any leaderboard. Only auto_id is selected because
     * only the row count is used.
     */
    fun isEloLeaderboardUpSyncPending(): Boolean {
        val cursor =
            SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                "select $ELO_UPSYNC_AUTO_ID from $TABLE_ELO_UPSYNC_PENDING_ENTRY",
                null
            )
        try {
            // Returning inside try still runs finally, which closes the cursor.
            return cursor.count > 0
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
        } finally {
            cursor.close()
        }
        return false
    }

    /**
     * Same shape and failure behaviour as getLastModificationTimeMap, but holding stored ranks,
     * with weekly and monthly rows limited to the given periods. For example, currentWeek (12, Y)
     * reads only week 12 of year Y, and a leaderboard with no row that week is absent from WEEKLY.
     */
    fun getRankMap(currentWeek: Pair<Int, Int>, currentMonth: Pair<Int, Int>): Map<Int, Map<String, Long>> {
        val resultMap = mutableMapOf<Int, MutableMap<String, Long>>()
        // No signed-in user returns a map with no type keys, matching getLastModificationTimeMap.
        val uId = SelriVioSDK.getInstance().getUser()?.uid ?: return resultMap

        resultMap[LeaderboardType.LIFETIME_LEADERBOARD.id()] = mutableMapOf()
        resultMap[LeaderboardType.WEEKLY_LEADERBOARD.id()] = mutableMapOf()
        resultMap[LeaderboardType.MONTHLY_LEADERBOARD.id()] = mutableMapOf()
        resultMap[LeaderboardType.ELO_LEADERBOARD.id()] = mutableMapOf()

        val cursor = try {
            SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                "SELECT $LEADERBOARD_ID, $LEADERBOARD_RANK FROM $TABLE_LIFETIME_LEADERBOARD WHERE $LEADERBOARD_USER_ID = ?",
                arrayOf(uId)
            )
        } catch (exception: Exception) {
            // Failure opening this query returns the four seeded, empty inner maps.
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return resultMap
        }
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val lId = cursor.getString(cursor.getColumnIndex(LEADERBOARD_ID))
                    val rank = cursor.getLong(cursor.getColumnIndex(LEADERBOARD_RANK))
                    // A stored 0 is returned as is; it marks a row whose rank was never written as
                    // positive.
                    resultMap[LeaderboardType.LIFETIME_LEADERBOARD.id()]!![lId] = rank
                } while (cursor.moveToNext())
            }
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return resultMap
        } finally {
            cursor.close()
        }

        try {
            // With week and year fixed, the unique key allows one row per leaderboard id, so no
            // grouping is needed and each put writes a distinct key.
            val weeklyCursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "SELECT $WEEKLY_LEADERBOARD_ID, $WEEKLY_LEADERBOARD_RANK FROM $TABLE_WEEKLY_LEADERBOARD WHERE $WEEKLY_LEADERBOARD_USER_ID = ? AND $WEEKLY_LEADERBOARD_WEEK_NUM = ${currentWeek.first} AND $WEEKLY_LEADERBOARD_YEAR = ${currentWeek.second}",
                    arrayOf(uId)
                )
            try {
                if (weeklyCursor.count > 0 && weeklyCursor.moveToFirst()) {
                    do {
                        val lId =
                            weeklyCursor.getString(weeklyCursor.getColumnIndex(WEEKLY_LEADERBOARD_ID))
                        val rank =
                            weeklyCursor.getLong(weeklyCursor.getColumnIndex(WEEKLY_LEADERBOARD_RANK))
                        resultMap[LeaderboardType.WEEKLY_LEADERBOARD.id()]!![lId] = rank
                    } while (weeklyCursor.moveToNext())
                }
            } finally {
                weeklyCursor.close()
            }

            // Limited to the given month and year; as with the weekly query, the numbers are
            // inlined and only uId is bound.
            val monthlyCursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "SELECT $MONTHLY_LEADERBOARD_ID, $MONTHLY_LEADERBOARD_RANK FROM $TABLE_MONTHLY_LEADERBOARD WHERE $MONTHLY_LEADERBOARD_USER_ID = ? AND $MONTHLY_LEADERBOARD_MONTH_NUM = ${currentMonth.first} AND $MONTHLY_LEADERBOARD_YEAR = ${currentMonth.second}",
                    arrayOf(uId)
                )
            try {
                if (monthlyCursor.count > 0 && monthlyCursor.moveToFirst()) {
                    do {
                        val lId =
                            monthlyCursor.getString(monthlyCursor.getColumnIndex(MONTHLY_LEADERBOARD_ID))
                        val rank =
                            monthlyCursor.getLong(monthlyCursor.getColumnIndex(MONTHLY_LEADERBOARD_RANK))
                        resultMap[LeaderboardType.MONTHLY_LEADERBOARD.id()]!![lId] = rank
                    } while (monthlyCursor.moveToNext())
                }
            } finally {
                monthlyCursor.close()
            }

            // elo
            val eloCursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "SELECT $ELO_LEADERBOARD_ID, $ELO_LEADERBOARD_RANK FROM $TABLE_ELO_LEADERBOARD WHERE $ELO_LEADERBOARD_USER_ID = ?",
                    arrayOf(uId)
                )
            try {
                if (eloCursor.count > 0 && eloCursor.moveToFirst()) {
                    do {
                        val lId = eloCursor.getString(eloCursor.getColumnIndex(ELO_LEADERBOARD_ID))
                        val rank = eloCursor.getLong(eloCursor.getColumnIndex(ELO_LEADERBOARD_RANK))
                        // All of the user's Elo rows, with no period filter.
                        resultMap[LeaderboardType.ELO_LEADERBOARD.id()]!![lId] = rank
                    } while (eloCursor.moveToNext())
                }
            } finally {
                eloCursor.close()
            }

            // global elo (merged into the elo type)
            val geloCursor =
                SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
                    "SELECT $GLOBAL_ELO_LEADERBOARD_ID, $GLOBAL_ELO_LEADERBOARD_RANK FROM $TABLE_GLOBAL_ELO_LEADERBOARD WHERE $GLOBAL_ELO_LEADERBOARD_USER_ID = ?",
                    arrayOf(uId)
                )
            try {
                if (geloCursor.count > 0 && geloCursor.moveToFirst()) {
                    do {
                        val lId = geloCursor.getString(geloCursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_ID))
                        val rank = geloCursor.getLong(geloCursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_RANK))
                        // Global ranks share the Elo type's map, and an id present in both tables
                        // ends with the global rank because this table is read last.
                        resultMap[LeaderboardType.ELO_LEADERBOARD.id()]!![lId] = rank
                    } while (geloCursor.moveToNext())
                }
            } finally {
                geloCursor.close()
            }
        } catch (exception: Exception) {
            // Any failure among the last four tables returns the ranks collected so far and skips
            // the tables after it.
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
            return resultMap
        }
        return resultMap
    }

    /**
     * True when the user has a lifetime row for any leaderboard id. It selects all columns, though
     * only the count is used, and rawQuery errors are not caught.
     */
    fun isLifetimeLeaderboardExist(uId: String?): Boolean {
        val cursor =
            SDKDatabaseHelper.getInstance().writableDatabase.rawQuery(
                "select * from $TABLE_LIFETIME_LEADERBOARD where $LEADERBOARD_USER_ID = ?",
                arrayOf(uId.toString())
            )
        try {
            return cursor.count > 0
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("ScoreManagerDao", exception)
        } finally {
            cursor.close()
        }
        return false
    }

    /**
     * Maps the cursor's current row to a LifetimeLeaderboard by column name, so it works with
     * select * regardless of column order. The caller must have positioned the cursor on a row
     * first.
     */
    private fun buildLifetimeLeaderboard(
        currentUser: User?,
        cursor: Cursor
    ): LifetimeLeaderboard {
        return LifetimeLeaderboard(
            lId = cursor.getString(cursor.getColumnIndex(LEADERBOARD_ID)),
            uId = cursor.getString(cursor.getColumnIndex(LEADERBOARD_USER_ID)),
            pName = currentUser?.playerName,
            img = currentUser?.playerImg,
            avatarId = currentUser?.avatarId,
            score = cursor.getLong(cursor.getColumnIndex(LEADERBOARD_SCORE)),
            wCnt = cursor.getInt(cursor.getColumnIndex(LEADERBOARD_WIN_COUNT)),
            lCnt = cursor.getInt(cursor.getColumnIndex(LEADERBOARD_LOSE_COUNT)),
            dCnt = cursor.getInt(cursor.getColumnIndex(LEADERBOARD_DRAW_COUNT)),
            rank = cursor.getLong(cursor.getColumnIndex(LEADERBOARD_RANK)),
            lastSyncId = cursor.getLong(cursor.getColumnIndex(LEADERBOARD_LAST_SYNC_ID)),
            lastModificationTime = cursor.getLong(cursor.getColumnIndex(LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }

    /**
     * Builds from a full weekly row, so it needs every column; the merged aggregate query has
     * different column names and builds its object inline instead.
     */
    private fun buildWeeklyLeaderboard(
        currentUser: User?,
        cursor: Cursor
    ): WeeklyLeaderboard {
        return WeeklyLeaderboard(
            lId = cursor.getString(cursor.getColumnIndex(WEEKLY_LEADERBOARD_ID)),
            uId = cursor.getString(cursor.getColumnIndex(WEEKLY_LEADERBOARD_USER_ID)),
            pName = currentUser?.playerName,
            img = currentUser?.playerImg,
            avatarId = currentUser?.avatarId,
            score = cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_SCORE)),
            wCnt = cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_WIN_COUNT)),
            lCnt = cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_LOSE_COUNT)),
            dCnt = cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_DRAW_COUNT)),
            rank = cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_RANK)),
            weekNum = cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_WEEK_NUM)),
            year = cursor.getInt(cursor.getColumnIndex(WEEKLY_LEADERBOARD_YEAR)),
            lastPlayTime = cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_LAST_PLAY_TIME)),
            lastModificationTime = cursor.getLong(cursor.getColumnIndex(WEEKLY_LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }

    /**
     * Monthly row builder. The month_num column fills the entity's month field, and the player
     * fields come from currentUser, not from the table.
     */
    private fun buildMonthlyLeaderboard(
        currentUser: User?,
        cursor: Cursor
    ): MonthlyLeaderboard {
        return MonthlyLeaderboard(
            lId = cursor.getString(cursor.getColumnIndex(MONTHLY_LEADERBOARD_ID)),
            uId = cursor.getString(cursor.getColumnIndex(MONTHLY_LEADERBOARD_USER_ID)),
            pName = currentUser?.playerName,
            img = currentUser?.playerImg,
            avatarId = currentUser?.avatarId,
            score = cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_SCORE)),
            wCnt = cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_WIN_COUNT)),
            lCnt = cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_LOSE_COUNT)),
            dCnt = cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_DRAW_COUNT)),
            rank = cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_RANK)),
            month = cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_MONTH_NUM)),
            year = cursor.getInt(cursor.getColumnIndex(MONTHLY_LEADERBOARD_YEAR)),
            lastPlayTime = cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_LAST_PLAY_TIME)),
            lastModificationTime = cursor.getLong(cursor.getColumnIndex(MONTHLY_LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }

    /**
     * requireNonNull throws NullPointerException when the stored id is null; both Elo getters
     * catch it and return null.
     */
    private fun buildEloLeaderBoard(
        cursor: Cursor,
        currentUser: User?
    ): EloLeaderBoard {
        return EloLeaderBoard(
            lId = Objects.requireNonNull(
                cursor.getString(cursor.getColumnIndex(ELO_LEADERBOARD_ID)),
            ),
            uId = cursor.getString(cursor.getColumnIndex(ELO_LEADERBOARD_USER_ID)),
            pName = currentUser?.playerName,
            img = currentUser?.playerImg,
            avatarId = currentUser?.avatarId,
            score = cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_ELO)),
            hScore = cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_H_ELO)),
            rank = cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_RANK)),
            mCount = cursor.getInt(cursor.getColumnIndex(ELO_LEADERBOARD_MATCH_COUNT)),
            lastSyncId = cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_LAST_SYNC_ID)),
            lastModificationTime = cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }

    private fun buildGlobalEloLeaderBoard(
        cursor: Cursor,
        currentUser: User?
    ): GlobalEloLeaderBoard {
        // score is read through ELO_LEADERBOARD_ELO, which holds the same column name, elo, as
        // GLOBAL_ELO_LEADERBOARD_ELO, so the lookup finds this table's rating column.
        return GlobalEloLeaderBoard(
            lId = Objects.requireNonNull(
                cursor.getString(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_ID)),
            ),
            uId = cursor.getString(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_USER_ID)),
            pName = currentUser?.playerName,
            img = currentUser?.playerImg,
            avatarId = currentUser?.avatarId,
            rank = cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_RANK)),
            score = cursor.getLong(cursor.getColumnIndex(ELO_LEADERBOARD_ELO)),
            hScore = cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_H_ELO)),
            mCount = cursor.getInt(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_MATCH_COUNT)),
            lastSyncId = cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_LAST_SYNC_ID)),
            lastModificationTime = cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO_LEADERBOARD_LAST_MODIFICATION_TIME))
        )
    }

    /**
     * Rebuilds a queued entry from a select * row. auto_id is not carried into the entity, so
     * deletes work from the caller-supplied id and game variant.
     */
    private fun buildLeaderboardUpSyncPendingEntry(
        cursor: Cursor
    ): LeaderboardUpSyncPendingEntry {
        return LeaderboardUpSyncPendingEntry(
            id = cursor.getLong(cursor.getColumnIndex(SCORE_UPSYNC_ID)),
            gameVariant = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_GAME_VARIANT)),
            score = cursor.getLong(cursor.getColumnIndex(SCORE_UPSYNC_SCORE)),
            gameResult = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_RESULT)),
            weekNum = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_WEEK_NUM)),
            weekYear = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_WEEK_YEAR)),
            month = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_MONTH)),
            monthYear = cursor.getInt(cursor.getColumnIndex(SCORE_UPSYNC_MONTH_YEAR)),
            gamePlayTime = cursor.getLong(cursor.getColumnIndex(SCORE_UPSYNC_GAME_PLAY_TIME)),
            opponentUid = cursor.getString(cursor.getColumnIndex(SCORE_UPSYNC_OPPONENT_UID))
        )
    }

    /**
     * The !! on leaderboardId throws when the value read is null, and the list getters catch that
     * and return the entries they already had.
     */
    private fun buildEloLeaderboardUpSyncPendingEntry(
        cursor: Cursor
    ): EloLeaderboardUpSyncPendingEntry {
        return EloLeaderboardUpSyncPendingEntry(
            id = cursor.getLong(cursor.getColumnIndex(ELO_UPSYNC_ID)),
            leaderboardId = cursor.getString(cursor.getColumnIndex(ELO_UPSYNC_LEADERBOARD_ID))!!,
            score = cursor.getLong(cursor.getColumnIndex(ELO_UPSYNC_SCORE)),
            gameResult = cursor.getInt(cursor.getColumnIndex(ELO_UPSYNC_RESULT)),
            gamePlayTime = cursor.getLong(cursor.getColumnIndex(ELO_UPSYNC_GAME_PLAY_TIME))
        )
    }
}
