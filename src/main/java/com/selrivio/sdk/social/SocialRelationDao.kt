/*
 * Keeps the local follow list in one SQLite table keyed by user uid, and sits between local edits
 * and remote sync. Local follow and unfollow calls write rows with the pending flag set and keep
 * the row's stored modification time. Remote change lists are written in a single transaction with
 * the flag cleared. Readers return active rows, counts, pending rows and the largest modification
 * time. Each read catches exceptions, logs them and returns an empty or zero result, and all
 * access goes through the shared helper's readable or writable database.
 */
package com.selrivio.sdk.social

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.utils.SDKLoggingHelper

internal object SocialRelationDao {
    const val TABLE_SOCIAL_FOLLOW = "social_follow"

    private const val USER_UID = "user_uid"
    private const val STATUS = "status"
    private const val IS_SYNC_PENDING = "is_sync_pending"
    private const val LAST_MODIFICATION_TIME = "last_modification_time"
    private const val PLAYER_NAME = "player_name"
    private const val PLAYER_IMG = "player_img"
    private const val AVATAR_ID = "avatar_id"
    private const val COUNTRY_CODE = "country_code"
    private const val IS_BUDDY = "is_buddy"

    /**
     * UNIQUE (user_uid) ON CONFLICT REPLACE allows at most one row per uid, so a second insert for
     * the same uid replaces the old row. The literal column names here must match the constants
     * above, and the closing parenthesis of the CREATE statement comes from this string.
     */
    private const val CREATE_TABLE_COLUMNS =
        "user_uid TEXT, " +
                "status INTEGER DEFAULT 0, " +
                "is_sync_pending INTEGER DEFAULT 0, " +
                "last_modification_time BIGINT DEFAULT 0, " +
                "player_name TEXT, " +
                "player_img TEXT, " +
                "$AVATAR_ID TEXT, " +
                "$COUNTRY_CODE TEXT, " +
                "$IS_BUDDY INTEGER DEFAULT 0, " +
                "UNIQUE (user_uid) ON CONFLICT REPLACE);"

    /**
     * Valid SQL only because CREATE_TABLE_COLUMNS supplies the closing parenthesis and semicolon.
     */
    const val CREATE_TABLE_SOCIAL_FOLLOW =
        "CREATE TABLE IF NOT EXISTS $TABLE_SOCIAL_FOLLOW($CREATE_TABLE_COLUMNS"

    fun followRelation(userUid: String): SocialRelation? {
        return findRelation(TABLE_SOCIAL_FOLLOW, userUid)
    }

    fun follow(playerInfo: PlayerInfo) {
        upsertLocalFollow(playerInfo, SocialStatus.ACTIVE)
    }

    /**
     * Unfollowing writes an INACTIVE row instead of deleting it, so the change stays pending for
     * upsync. The lmt of 0 is replaced by the existing row's time in upsertLocalFollow. With a
     * null name, the replacing row leaves the profile columns NULL, and is_buddy becomes 0.
     */
    fun unfollow(userUid: String) {
        upsertLocalFollow(
            SocialRelation(
                uid = userUid,
                st = SocialStatus.INACTIVE,
                isp = true,
                lmt = 0L,
                pn = null,
                pi = null,
                ai = null,
                cc = null,
                ib = false
            )
        )
    }

    fun following(): List<SocialRelation> {
        return activeRelations(TABLE_SOCIAL_FOLLOW)
    }

    fun followingCount(): Int {
        return activeRelationCount(TABLE_SOCIAL_FOLLOW)
    }

    /**
     * Counts only rows that are both ACTIVE and flagged as buddies.
     */
    fun buddiesCount(): Int {
        return scalarInt(
            "SELECT COUNT(*) FROM $TABLE_SOCIAL_FOLLOW WHERE $STATUS = ? AND $IS_BUDDY = 1",
            arrayOf(SocialStatus.ACTIVE.toString())
        )
    }

    /**
     * An ACTIVE row counts if it is flagged as a buddy or its uid appears in social_follower_uid.
     * Each row of this table is counted at most once.
     */
    fun liveBuddiesCount(): Int {
        return scalarInt(
            "SELECT COUNT(*) FROM $TABLE_SOCIAL_FOLLOW WHERE $STATUS = ?" +
                    " AND ($IS_BUDDY = 1 OR $USER_UID IN (SELECT uid" +
                    " FROM social_follower_uid))",
            arrayOf(SocialStatus.ACTIVE.toString())
        )
    }

    /**
     * linkedSetOf keeps the cursor's order. Null uids are skipped, and if reading fails partway,
     * the uids collected so far are returned.
     */
    fun activeFollowingUidSet(): Set<String> {
        val set = linkedSetOf<String>()
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.query(
            TABLE_SOCIAL_FOLLOW, arrayOf(USER_UID),
            "$STATUS = ?",
            arrayOf(SocialStatus.ACTIVE.toString()),
            null, null, null
        )
        try {
            if (cursor.moveToFirst()) {
                do {
                    cursor.getString(0)?.let { set.add(it) }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SocialRelationDao", e)
        } finally {
            cursor.close()
        }
        return set
    }

    fun updateExistingProfileFields(playerInfo: PlayerInfo) {
        // Returns early when the uid is blank or the name is null or blank, so a stored name is
        // never overwritten with an empty one.
        if (playerInfo.uid.isBlank() || playerInfo.playerName.isNullOrBlank()) {
            return
        }
        // This is an UPDATE, so it never inserts. Status, pending flag, buddy flag and
        // modification time stay unchanged, and a null image, avatar or country is written as
        // NULL.
        val database = SDKDatabaseHelper.getInstance().writableDatabase
        val values = ContentValues().apply {
            put(PLAYER_NAME, playerInfo.playerName)
            put(PLAYER_IMG, playerInfo.imgUri)
            put(AVATAR_ID, playerInfo.avatarId)
            put(COUNTRY_CODE, playerInfo.cCode)
        }
        updateExistingProfileFields(database, TABLE_SOCIAL_FOLLOW, playerInfo.uid, values)
    }

    fun maxFollowingLastModificationTime(): Long {
        return maxLastModificationTime(TABLE_SOCIAL_FOLLOW)
    }

    fun pendingFollowing(): List<SocialRelation> {
        return pendingRelations(TABLE_SOCIAL_FOLLOW)
    }

    fun hasPendingUpsync(): Boolean {
        return hasPendingUpsync(TABLE_SOCIAL_FOLLOW)
    }

    fun applyFollowChanges(changes: List<SocialRelation>) {
        applyRemoteChanges(TABLE_SOCIAL_FOLLOW, changes)
    }

    /**
     * Works on the caller's database handle rather than the helper's.
     */
    fun markLocalSocialUpsyncPendingForSignInMigration(database: SQLiteDatabase) {
        // Marks every row pending with modification time 0, so the whole table is queued for
        // upsync again.
        markUpsyncPending(database, TABLE_SOCIAL_FOLLOW)
    }

    private fun upsertLocalFollow(relation: SocialRelation) {
        val database = SDKDatabaseHelper.getInstance().writableDatabase
        upsertLocalFollow(database, relation)
    }

    /**
     * The existing row is read through the helper's readable database, not the passed handle. Its
     * time is carried over so a local edit does not move the sync time. Example: an existing row
     * with lmt 500 is rewritten with lmt 500 and pending 1, while a new uid gets lmt 0.
     */
    private fun upsertLocalFollow(database: SQLiteDatabase, relation: SocialRelation) {
        val existing = findRelation(TABLE_SOCIAL_FOLLOW, relation.uid)
        upsert(
            database,
            TABLE_SOCIAL_FOLLOW,
            relation.copy(
                isp = true,
                lmt = existing?.lmt ?: 0L
            )
        )
    }

    private fun upsertLocalFollow(playerInfo: PlayerInfo, status: Int) {
        upsertLocalFollow(SocialRelation.fromPlayerInfo(playerInfo, status, true))
    }

    private fun upsertRemoteRelation(
        database: SQLiteDatabase,
        tableName: String,
        relation: SocialRelation
    ) {
        // Remote rows keep the lmt they arrive with and are stored as not pending.
        upsert(database, tableName, relation.copy(isp = false))
    }

    private fun upsert(
        database: SQLiteDatabase,
        tableName: String,
        relation: SocialRelation
    ) {
        val values = ContentValues().apply {
            put(STATUS, relation.st)
            put(IS_SYNC_PENDING, if (relation.isp) 1 else 0)
            put(LAST_MODIFICATION_TIME, relation.lmt)
            put(IS_BUDDY, if (relation.ib) 1 else 0)
            // Profile columns are written only with a non-blank name. Because the replace inserts
            // a whole new row, columns left out here end up NULL or at their defaults.
            if (!relation.pn.isNullOrBlank()) {
                put(PLAYER_NAME, relation.pn)
                put(PLAYER_IMG, relation.pi)
                put(AVATAR_ID, relation.ai)
                put(COUNTRY_CODE, relation.cc)
            }
            put(USER_UID, relation.uid)
        }
        // CONFLICT_REPLACE removes any row with the same user_uid before inserting, which makes
        // this an upsert.
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun applyRemoteChanges(tableName: String, changes: List<SocialRelation>) {
        val database = SDKDatabaseHelper.getInstance().writableDatabase
        // Every change commits together. If any upsert throws, endTransaction runs without
        // setTransactionSuccessful and the batch is rolled back.
        database.beginTransaction()
        try {
            changes.forEach { upsertRemoteRelation(database, tableName, it) }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    private fun markUpsyncPending(database: SQLiteDatabase, tableName: String) {
        val values = ContentValues().apply {
            put(IS_SYNC_PENDING, 1)
            put(LAST_MODIFICATION_TIME, 0L)
        }
        // A null where clause updates every row in the table.
        database.update(tableName, values, null, null)
    }

    private fun findRelation(tableName: String, userUid: String): SocialRelation? {
        // user_uid is unique, so the query returns at most one row.
        return queryRelations(tableName, "$USER_UID = ?", arrayOf(userUid)).firstOrNull()
    }

    private fun pendingRelations(tableName: String): List<SocialRelation> {
        return queryRelations(tableName, "$IS_SYNC_PENDING = 1", emptyArray())
    }

    private fun activeRelations(tableName: String): List<SocialRelation> {
        return queryRelations(tableName, "$STATUS = ?", arrayOf(SocialStatus.ACTIVE.toString()))
    }

    private fun activeRelationCount(tableName: String): Int {
        return scalarInt(
            "SELECT COUNT(*) FROM $tableName WHERE $STATUS = ?",
            arrayOf(SocialStatus.ACTIVE.toString())
        )
    }

    /**
     * LIMIT 1 stops at the first pending row. A failed query logs the error and falls through to
     * false.
     */
    private fun hasPendingUpsync(tableName: String): Boolean {
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
            "SELECT 1 FROM $tableName WHERE $IS_SYNC_PENDING = 1 LIMIT 1",
            null
        )
        try {
            return cursor.moveToFirst()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SocialRelationDao", e)
        } finally {
            cursor.close()
        }
        return false
    }

    /**
     * Returns the stored MAX, or 0 when there is no row or the read fails.
     */
    private fun maxLastModificationTime(tableName: String): Long {
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(
            "SELECT MAX($LAST_MODIFICATION_TIME) FROM $tableName",
            null
        )
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SocialRelationDao", e)
        } finally {
            cursor.close()
        }
        return 0
    }

    /**
     * Reads the first column of the first row as an Int, with 0 when there is no row or the read
     * fails.
     */
    private fun scalarInt(sql: String, args: Array<String>): Int {
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.rawQuery(sql, args)
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SocialRelationDao", e)
        } finally {
            cursor.close()
        }
        return 0
    }

    private fun queryRelations(
        tableName: String,
        selection: String,
        selectionArgs: Array<String>
    ): List<SocialRelation> {
        // Pending rows come first, then newest lmt. Example: rows (pending 0, lmt 900) and
        // (pending 1, lmt 100) return the pending one first.
        val cursor = SDKDatabaseHelper.getInstance().readableDatabase.query(
            tableName,
            null,
            selection,
            selectionArgs,
            null,
            null,
            "$IS_SYNC_PENDING DESC, $LAST_MODIFICATION_TIME DESC"
        )
        val list = ArrayList<SocialRelation>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(buildRelation(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // If a row fails to build, the rows built before it are still returned.
            SDKLoggingHelper.logException("SocialRelationDao", e)
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * Only is_buddy is read through columnInt, so a missing column reads as false. The other
     * columns are read by their index directly.
     */
    private fun buildRelation(cursor: Cursor): SocialRelation {
        return SocialRelation(
            uid = cursor.getString(cursor.getColumnIndex(USER_UID)),
            st = cursor.getInt(cursor.getColumnIndex(STATUS)),
            isp = cursor.getInt(cursor.getColumnIndex(IS_SYNC_PENDING)) == 1,
            lmt = cursor.getLong(cursor.getColumnIndex(LAST_MODIFICATION_TIME)),
            pn = cursor.getString(cursor.getColumnIndex(PLAYER_NAME)),
            pi = cursor.getString(cursor.getColumnIndex(PLAYER_IMG)),
            ai = cursor.getString(cursor.getColumnIndex(AVATAR_ID)),
            cc = cursor.getString(cursor.getColumnIndex(COUNTRY_CODE)),
            ib = columnInt(cursor, IS_BUDDY) == 1
        )
    }

    private fun updateExistingProfileFields(
        database: SQLiteDatabase,
        tableName: String,
        userUid: String,
        values: ContentValues
    ) {
        // Affects zero rows when no row has that uid.
        database.update(tableName, values, "$USER_UID = ?", arrayOf(userUid))
    }

    private fun columnInt(cursor: Cursor, columnName: String): Int {
        val index = cursor.getColumnIndex(columnName)
        // getColumnIndex gives -1 for an absent column, and that case yields 0.
        return if (index >= 0) cursor.getInt(index) else 0
    }
}
