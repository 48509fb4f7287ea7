/*
 * Stores each user badge as one row of the user_badges SQLite table and reads rows back through
 * raw queries on the shared SDKDatabaseHelper connection. Rows are keyed by badge_key, so writing
 * a key that already exists replaces the earlier row. The read methods select rows by numeric
 * badge_state (1 for in progress, and 2 and 3 for the unlocked queries), by badge type, or by the
 * two sync flags, and turn each row into a UserBadge through buildUserBadge. upSyncPendingBadges
 * and achievementSyncPendingBadges return rows waiting for sync, and clearUpSyncPending resets the
 * up-sync flag by key. Query and update errors are caught and logged, and the methods then return
 * what they have so far, an empty list, null, false or -1.
 */
package com.selrivio.badges.data

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.BadgeType
import com.selrivio.badges.model.LeaderboardBadgeCategoryImpl
import com.selrivio.badges.model.LeaderboardBadgeImpl
import com.selrivio.badges.model.RemoteBadge
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.SelriVioSDK

/**
 * Holds no state of its own. Every call gets its database from SDKDatabaseHelper.getInstance(),
 * except deleteAllBadges, which can be handed one.
 */
object BadgesDao {
    const val TABLE_USER_BADGES = "user_badges"
    private const val BADGE_AUTO_ID = "badge_auto_id"
    private const val BADGE_ID = "badge_id"
    private const val BADGE_KEY = "badge_key"
    private const val BADGE_TYPE = "badge_type"
    private const val BADGE_STATE = "badge_state"
    private const val BADGE_STEPS = "badge_steps"
    private const val UNLOCK_TIME = "unlock_time"
    private const val LAST_MODIFICATION_TIME = "last_modification_time"
    private const val IS_UP_SYNC_PENDING = "is_up_sync_pending"
    private const val IS_ACH_SYNC_PENDING = "is_ach_sync_pending"

    /**
     * badge_key is the only uniqueness rule. With ON CONFLICT REPLACE, inserting a row whose key
     * already exists deletes the old row and inserts the new one with a fresh badge_auto_id.
     * Steps, both times and both sync flags default to 0, and the flags hold 0 or 1.
     */
    const val CREATE_TABLE_USER_BADGES = "CREATE TABLE IF NOT EXISTS $TABLE_USER_BADGES(" +
            "$BADGE_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$BADGE_ID INTEGER, " +
            "$BADGE_KEY TEXT, " +
            "$BADGE_TYPE INTEGER, " +
            "$BADGE_STATE INTEGER, " +
            "$BADGE_STEPS INTEGER DEFAULT 0, " +
            "$UNLOCK_TIME BIGINT DEFAULT 0, " +
            "$LAST_MODIFICATION_TIME BIGINT DEFAULT 0, " +
            "$IS_UP_SYNC_PENDING INTEGER DEFAULT 0, " +
            "$IS_ACH_SYNC_PENDING INTEGER DEFAULT 0, " +
            "UNIQUE ($BADGE_KEY) ON CONFLICT REPLACE);"

    /**
     * Takes an open database so it can run on a connection the caller already holds, and otherwise
     * uses the helper's writable database. A failing delete is logged, not thrown.
     */
    fun deleteAllBadges(database: SQLiteDatabase? = null) {
        val userBadgesDb = database ?: SDKDatabaseHelper.getInstance().writableDatabase
        try {
            userBadgesDb?.delete(TABLE_USER_BADGES, null, null)
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        }
    }

    fun inProgressBadges(excludeLeaderboard: Boolean): List<UserBadge> {
        val stringBuilder = StringBuilder()
        stringBuilder.append("SELECT * FROM $TABLE_USER_BADGES ")
            .append("WHERE $BADGE_STATE = 1")

        if (excludeLeaderboard) {
            // Table and column names are case-insensitive in SQLite, so BADGE_TYPE matches the
            // badge_type column. With excludeLeaderboard true, leaderboard rows are left out.
            stringBuilder.append(" AND BADGE_TYPE != ${BadgeType.LEADERBOARD.id()}")
        }

        val query = stringBuilder.toString()
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(query, null)
        val userBadges = mutableListOf<UserBadge>()
        try {
            // count > 0 guards the do/while, which reads a row before it calls moveToNext, so an
            // empty result never reaches buildUserBadge. An exception in the middle of the loop is
            // logged, and the rows built so far are returned. The other list readers below use the
            // same pattern.
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    userBadges.add(
                        cursor.buildUserBadge()
                    )
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return userBadges
    }

    /**
     * Selects only rows in state 2, while the unlocked queries below take both 2 and 3.
     */
    fun unrevealedBadges(): List<UserBadge> {
        val query = "SELECT * FROM $TABLE_USER_BADGES " +
                "WHERE $BADGE_STATE == 2"
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(query, null)
        val userBadges = mutableListOf<UserBadge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    userBadges.add(
                        cursor.buildUserBadge()
                    )
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return userBadges
    }

    /**
     * Returns true when an unlocked (state 2 or 3) leaderboard row matches either condition. The
     * first is that its key starts with last week's or last month's prefix. The second is that its
     * id is in 301–308 and it was unlocked within the last seven days.
     */
    fun prevLeagueOrCurrentLifetimeBadgeExist(): Boolean {
        try {
            val lastWeek = DateUtils.lastWeek
            val lastMonth = DateUtils.lastMonth
            // Each prefix is a letter followed by the two parts of the DateUtils pair, each ending
            // in an underscore. For a pair (a, b), the weekly prefix is w_a_b_, and the trailing %
            // in LIKE matches any key that starts with it.
            val weeklyBadgeKey = "w_${lastWeek.first}_${lastWeek.second}_"
            val monthlyBadgeKey = "m_${lastMonth.first}_${lastMonth.second}_"
            // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an Int. Multiplying by 7L makes the
            // product a Long of 604,800,000 ms, so the cutoff is exactly seven days before now.
            val unlockTime = DateUtils.currentDateTimeMillis() - (1000 * 60 * 60 * 24 * 7L)
            val query = "SELECT * FROM $TABLE_USER_BADGES " +
                    "WHERE $BADGE_TYPE = ${BadgeType.LEADERBOARD.id()} " +
                    "AND (($BADGE_KEY LIKE '$weeklyBadgeKey%' OR $BADGE_KEY LIKE '$monthlyBadgeKey%') " +
                    "OR ($BADGE_ID >= 301 " +
                    "AND $BADGE_ID <= 308 " +
                    "AND $UNLOCK_TIME >= $unlockTime)) " +
                    "AND $BADGE_STATE IN (2, 3)"
            // The inner try returns a count of 0 if counting fails, and it always closes the
            // cursor. The outer catch covers a failure to get the date parts or to run the query,
            // and returns false.
            val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(query, null)
            val count = try {
                cursor.count
            } catch (e: Exception) {
                SDKLoggingHelper.logException("BadgesDao", e)
                0
            } finally {
                cursor.close()
            }
            return count > 0
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
            return false
        }
    }

    /**
     * Reads only badge_id from each unlocked leaderboard row, in table order.
     */
    fun unlockedLeaderboardBadgeIds(): List<Int> {
        val query = "SELECT * FROM $TABLE_USER_BADGES " +
                "WHERE BADGE_TYPE = ${BadgeType.LEADERBOARD.id()} " +
                "AND $BADGE_STATE IN (2, 3)"
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(query, null)
        val badgeIds = mutableListOf<Int>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    badgeIds.add(cursor.getInt(cursor.getColumnIndex(BADGE_ID)))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return badgeIds
    }

    /**
     * Writes the whole list in one transaction. Because of the inner catch, an exception stops the
     * loop and is logged, but setTransactionSuccessful still runs. Rows inserted before the
     * failure are therefore committed and the rest are dropped. With CONFLICT_REPLACE, a badge
     * whose key is already stored replaces that row, including its sync flags and times.
     */
    fun insertUserBadges(badges: List<UserBadge>) {
        val writableDatabase = SDKDatabaseHelper.getInstance().writableDatabase
        writableDatabase.beginTransaction()
        try {
            try {
                badges.forEach {
                    val contentValues = ContentValues().apply {
                        put(BADGE_ID, it.badgeId)
                        put(BADGE_TYPE, it.badgeTypeId)
                        put(BADGE_KEY, it.badgeKey)
                        put(BADGE_STATE, it.badgeState)
                        put(BADGE_STEPS, it.steps)
                        // Booleans are stored as 1 or 0 to match the == 1 checks in buildUserBadge
                        // and in the pending-sync queries.
                        put(IS_ACH_SYNC_PENDING, if (it.achSyncPending) 1 else 0)
                        put(IS_UP_SYNC_PENDING, if (it.upSyncPending) 1 else 0)
                        put(UNLOCK_TIME, it.unlockTime)
                        put(LAST_MODIFICATION_TIME, it.lastModificationTime)
                    }
                    writableDatabase.insertWithOnConflict(
                        TABLE_USER_BADGES,
                        null,
                        contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE
                    )
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException("BadgesDao", e)
            }
            writableDatabase.setTransactionSuccessful()
        } finally {
            // endTransaction commits if the transaction was marked successful and rolls back
            // otherwise. Because it sits in finally, the transaction opened above is always ended.
            writableDatabase.endTransaction()
        }
    }

    /**
     * The key is bound as a query argument rather than written into the SQL. Since badge_key is
     * unique, at most one row matches. The method returns null when the key is absent, the row is
     * not in state 2 or 3, or the read fails.
     */
    fun getUnlockedBadgeByKey(badgeKey: String): UserBadge? {
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
            "SELECT * FROM $TABLE_USER_BADGES " +
                    "WHERE $BADGE_KEY = ? " +
                    "AND $BADGE_STATE IN (2, 3)",
            arrayOf(badgeKey)
        )
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return cursor.buildUserBadge()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return null
    }

    fun getUnlockedBadges(badgeKeys: List<String>): List<UserBadge> {
        val stringBuilder = StringBuilder()
        // Adds one ? per key, and toTypedArray binds the keys in the same order. For example, keys
        // [a, b] produce IN (?,?) with a and b as arguments.
        stringBuilder.append("SELECT * FROM $TABLE_USER_BADGES ")
            .append("WHERE $BADGE_KEY IN (").append(badgeKeys.joinToString(",") { "?" }).append(") ")
            .append("AND $BADGE_STATE IN (2, 3)")
        val cursor =
            SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(stringBuilder.toString(), badgeKeys.toTypedArray())

        val userBadges = mutableListOf<UserBadge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    userBadges.add(cursor.buildUserBadge())
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return userBadges
    }

    /**
     * Only leaderboard rows flagged for up-sync whose category is LIFETIME_BADGES are returned.
     * Other flagged rows are skipped here and keep their flag. Each result is sent with status
     * fixed at 1, whatever the stored badge_state.
     */
    fun upSyncPendingBadges(): List<RemoteBadge> {
        val query = "SELECT * FROM $TABLE_USER_BADGES " +
                "WHERE $IS_UP_SYNC_PENDING == 1 AND $BADGE_TYPE == ${BadgeType.LEADERBOARD.id()}"
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(query, null)
        val remoteBadges = mutableListOf<RemoteBadge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val userBadge = cursor.buildUserBadge()
                    if (userBadge.badge().badgeCategory() == LeaderboardBadgeCategoryImpl.LIFETIME_BADGES) {
                        remoteBadges.add(
                            RemoteBadge(
                                badgeId = userBadge.badgeId,
                                badgeKey = userBadge.badgeKey,
                                status = 1,
                                badgeTypeId = userBadge.badgeTypeId,
                                lastModificationTime = userBadge.lastModificationTime
                            )
                        )
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return remoteBadges
    }

    /**
     * Returns the largest last_modification_time in the table. LIMIT 0,1 means offset 0 and one
     * row, so after the DESC sort that row holds the maximum. The method returns -1 when the table
     * is empty or the read fails.
     */
    fun lastModificationTimeForDownSync(): Long {
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
            "SELECT $LAST_MODIFICATION_TIME FROM $TABLE_USER_BADGES ORDER BY $LAST_MODIFICATION_TIME DESC LIMIT 0,1",
            null
        )
        if (cursor == null) {
            return -1
        }
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex(LAST_MODIFICATION_TIME))
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return -1
    }

    /**
     * Unlike upSyncPendingBadges, this takes every row with the achievement flag set, whatever its
     * type or state.
     */
    fun achievementSyncPendingBadges(): List<UserBadge> {
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
            "SELECT * FROM $TABLE_USER_BADGES WHERE $IS_ACH_SYNC_PENDING == 1",
            null
        )
        val userBadges = mutableListOf<UserBadge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    userBadges.add(
                        cursor.buildUserBadge()
                    )
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return userBadges
    }

    /**
     * Resolves each unlocked row to its Badge definition instead of a UserBadge. Rows are added in
     * cursor order, one Badge per row.
     */
    fun unlockedBadges(): List<Badge> {
        val cursor = SDKDatabaseHelper.getInstance()
            .readableDatabase.rawQuery(
                "SELECT * FROM $TABLE_USER_BADGES WHERE $BADGE_STATE IN (2, 3)",
                null
            )
        val badges = mutableListOf<Badge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    // A type id that BadgeType.valueOf cannot map is treated as OTHERS, so that
                    // row goes through the client callback branch.
                    val badgeType = BadgeType.valueOf(cursor.getInt(cursor.getColumnIndex(BADGE_TYPE))) ?: BadgeType.OTHERS
                    val badge = if (badgeType == BadgeType.LEADERBOARD) {
                        // Leaderboard badges resolve locally from their id. All other types are
                        // resolved through the client callback on SelriVioSDK.
                        LeaderboardBadgeImpl.valueOf(cursor.getInt(cursor.getColumnIndex(BADGE_ID)))
                    } else {
                        SelriVioSDK.getInstance().getClientCallback().badgeById(
                            cursor.getInt(
                                cursor.getColumnIndex(
                                    BADGE_ID
                                )
                            )
                        )
                    }
                    badges.add(badge)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return badges
    }

    /** Every unlocked row (states 2 and 3), revealed or not. */
    fun unlockedUserBadges(): List<UserBadge> {
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
            "SELECT * FROM $TABLE_USER_BADGES WHERE $BADGE_STATE IN (2, 3)",
            null
        )
        val userBadges = mutableListOf<UserBadge>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    userBadges.add(cursor.buildUserBadge())
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        } finally {
            cursor.close()
        }
        return userBadges
    }

    /** Clears the up-sync flag of the rows with these keys once the server has them. */
    fun clearUpSyncPending(badgeKeys: List<String>) {
        // Returning early keeps the update from running with an empty IN () list when there is
        // nothing to clear.
        if (badgeKeys.isEmpty()) return
        try {
            val values = ContentValues().apply { put(IS_UP_SYNC_PENDING, 0) }
            val placeholders = badgeKeys.joinToString(",") { "?" }
            // Matches rows by key only, whatever their type or state. Keys that are not in the
            // table are ignored.
            SDKDatabaseHelper.getInstance().writableDatabase.update(
                TABLE_USER_BADGES,
                values,
                "$BADGE_KEY IN ($placeholders)",
                badgeKeys.toTypedArray()
            )
        } catch (e: Exception) {
            SDKLoggingHelper.logException("BadgesDao", e)
        }
    }

    /**
     * Reads the row the cursor is currently on, so callers must move to a row first. Every column
     * must be present in the result, which the SELECT * queries provide. A type id that
     * BadgeType.valueOf cannot map is stored in the UserBadge as OTHERS.id(), so the original
     * number is not kept.
     */
    private fun Cursor.buildUserBadge(): UserBadge {
        val userBadgeType = BadgeType.valueOf(getInt(getColumnIndex(BADGE_TYPE))) ?: BadgeType.OTHERS
        return UserBadge(
            getInt(getColumnIndex(BADGE_ID)),
            userBadgeType.id(),
            getString(getColumnIndex(BADGE_KEY)),
            getInt(getColumnIndex(BADGE_STATE)),
            getInt(getColumnIndex(BADGE_STEPS)),
            achSyncPending = getInt(getColumnIndex(IS_ACH_SYNC_PENDING)) == 1,
            upSyncPending = getInt(getColumnIndex(IS_UP_SYNC_PENDING)) == 1,
            unlockTime = getLong(getColumnIndex(UNLOCK_TIME)),
            lastModificationTime = getLong(getColumnIndex(LAST_MODIFICATION_TIME))
        )
    }
}
