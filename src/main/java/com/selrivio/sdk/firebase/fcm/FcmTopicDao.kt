/*
 * Stores one row per topic name in a SQLite table, holding a desired flag, a state (NEW,
 * SUBSCRIBED, UNSUBSCRIBE_PENDING or INACTIVE), timestamps and the last error. Every method gets
 * the database from the shared SDKDatabaseHelper and returns null, an empty list or nothing when
 * that helper has no instance. Reads map each cursor row through readRow, which drops rows whose
 * stored type or state id is unknown. Each write runs in its own transaction. Exceptions are
 * logged and swallowed inside it, so the transaction is still committed with whatever was written
 * before the failure. insertNew creates a row, the mark methods move it between states, and
 * upsertAll overwrites whole rows.
 */
package com.selrivio.sdk.firebase.fcm

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.utils.SDKLoggingHelper

object FcmTopicDao {

    private const val TAG = "FcmTopicDao"

    const val TABLE_FCM_TOPIC = "fcm_topic"

    private const val COL_TOPIC = "topic"
    private const val COL_TYPE = "type"
    private const val COL_STATE = "state"
    private const val COL_DESIRED = "desired"
    private const val COL_CREATED_AT = "created_at"
    private const val COL_LAST_SUBSCRIBED_AT = "last_subscribed_at"
    private const val COL_LAST_UNSUBSCRIBED_AT = "last_unsubscribed_at"
    private const val COL_LAST_ATTEMPT_AT = "last_attempt_at"
    private const val COL_LAST_ERROR = "last_error"

    /**
     * topic is the primary key, so a topic has at most one row. desired holds 0 or 1, timestamp
     * columns default to 0 when never set, and last_error is the only column that may be null.
     */
    const val CREATE_TABLE_FCM_TOPIC = "CREATE TABLE IF NOT EXISTS $TABLE_FCM_TOPIC(" +
        "$COL_TOPIC TEXT PRIMARY KEY, " +
        "$COL_TYPE INTEGER NOT NULL, " +
        "$COL_STATE INTEGER NOT NULL, " +
        "$COL_DESIRED INTEGER NOT NULL DEFAULT 0, " +
        "$COL_CREATED_AT BIGINT NOT NULL DEFAULT 0, " +
        "$COL_LAST_SUBSCRIBED_AT BIGINT NOT NULL DEFAULT 0, " +
        "$COL_LAST_UNSUBSCRIBED_AT BIGINT NOT NULL DEFAULT 0, " +
        "$COL_LAST_ATTEMPT_AT BIGINT NOT NULL DEFAULT 0, " +
        "$COL_LAST_ERROR TEXT);"

    /**
     * Reads the cursor's current row without moving it. It returns null when the type or state id
     * has no matching enum entry, or when any column lookup throws; that exception is logged here.
     */
    private fun readRow(cursor: Cursor): FcmTopic? {
        return try {
            // A null topic makes !! throw, and the catch below turns that into a null result.
            val topic = cursor.getString(cursor.getColumnIndexOrThrow(COL_TOPIC))!!
            val type = FcmTopicType.fromId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_TYPE))) ?: return null
            val state = FcmTopicState.fromId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_STATE))) ?: return null
            // Any stored value other than 1 reads as false.
            val desired = cursor.getInt(cursor.getColumnIndexOrThrow(COL_DESIRED)) == 1
            val createdAtMs = cursor.getLong(cursor.getColumnIndexOrThrow(COL_CREATED_AT))
            val lastSubscribedAtMs = cursor.getLong(cursor.getColumnIndexOrThrow(COL_LAST_SUBSCRIBED_AT))
            val lastUnsubscribedAtMs = cursor.getLong(cursor.getColumnIndexOrThrow(COL_LAST_UNSUBSCRIBED_AT))
            val lastAttemptAtMs = cursor.getLong(cursor.getColumnIndexOrThrow(COL_LAST_ATTEMPT_AT))
            val errIndex = cursor.getColumnIndexOrThrow(COL_LAST_ERROR)
            // The explicit isNull check keeps a missing error as Kotlin null.
            val lastError = if (cursor.isNull(errIndex)) null else cursor.getString(errIndex)

            FcmTopic(
                topic = topic,
                type = type,
                state = state,
                desired = desired,
                createdAtMs = createdAtMs,
                lastSubscribedAtMs = lastSubscribedAtMs,
                lastUnsubscribedAtMs = lastUnsubscribedAtMs,
                lastAttemptAtMs = lastAttemptAtMs,
                lastError = lastError
            )
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            null
        }
    }

    /**
     * Returns the single row for this topic. It returns null when there is no helper, no row, the
     * row is unreadable or the query fails.
     */
    fun get(topic: String): FcmTopic? {
        val db = SDKDatabaseHelper.getInstance()?.readableDatabase ?: return null
        return try {
            db.rawQuery(
                "SELECT * FROM $TABLE_FCM_TOPIC WHERE $COL_TOPIC = ?",
                arrayOf(topic)
            ).use { cursor ->
                if (cursor.moveToFirst()) readRow(cursor) else null
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            null
        }
    }

    /**
     * There is no ORDER BY, so rows come in whatever order SQLite yields. Unreadable rows are
     * skipped. If the query fails partway, the rows collected so far are returned.
     */
    fun getAll(): List<FcmTopic> {
        val db = SDKDatabaseHelper.getInstance()?.readableDatabase ?: return emptyList()
        val out = ArrayList<FcmTopic>()
        try {
            db.rawQuery("SELECT * FROM $TABLE_FCM_TOPIC", null).use { cursor ->
                while (cursor.moveToNext()) {
                    readRow(cursor)?.let { out.add(it) }
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        return out
    }

    /**
     * CONFLICT_IGNORE leaves an existing row for this topic untouched, so calling this for a known
     * topic never resets its state or desired flag; markDesiredAgain does that. A new row starts
     * as NEW with desired set to 1 and all timestamps at 0.
     */
    fun insertNew(topic: String, type: FcmTopicType, nowMs: Long) {
        val db = SDKDatabaseHelper.getInstance()?.writableDatabase ?: return
        db.beginTransaction()
        try {
            // The inner catch only logs, so setTransactionSuccessful below still runs and the
            // transaction commits. The outer finally always ends the transaction, even if logging
            // itself throws.
            try {
                val values = ContentValues().apply {
                    put(COL_TOPIC, topic)
                    put(COL_TYPE, type.id)
                    put(COL_STATE, FcmTopicState.NEW.id)
                    put(COL_DESIRED, 1)
                    put(COL_CREATED_AT, nowMs)
                    put(COL_LAST_SUBSCRIBED_AT, 0L)
                    put(COL_LAST_UNSUBSCRIBED_AT, 0L)
                    put(COL_LAST_ATTEMPT_AT, 0L)
                    putNull(COL_LAST_ERROR)
                }
                db.insertWithOnConflict(TABLE_FCM_TOPIC, null, values, SQLiteDatabase.CONFLICT_IGNORE)
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Only stamps the attempt time and error. State and desired are left as they were, so the row
     * stays eligible for another attempt. A null error clears the column. If no row matches, the
     * update touches 0 rows.
     */
    fun markAttemptFailed(topic: String, error: String?, nowMs: Long) {
        val db = SDKDatabaseHelper.getInstance()?.writableDatabase ?: return
        db.beginTransaction()
        try {
            try {
                val values = ContentValues().apply {
                    put(COL_LAST_ATTEMPT_AT, nowMs)
                    if (error != null) put(COL_LAST_ERROR, error) else putNull(COL_LAST_ERROR)
                }
                db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Forces the row back to NEW with desired set to 1 from any state, including SUBSCRIBED, and
     * clears the error. Timestamps are kept. If the row is missing, nothing is inserted.
     */
    fun markDesiredAgain(topic: String) {
        val db = SDKDatabaseHelper.getInstance()?.writableDatabase ?: return
        db.beginTransaction()
        try {
            try {
                val values = ContentValues().apply {
                    put(COL_DESIRED, 1)
                    put(COL_STATE, FcmTopicState.NEW.id)
                    putNull(COL_LAST_ERROR)
                }
                db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Records a successful subscribe. The desired flag is not changed here.
     */
    fun markSubscribed(topic: String, nowMs: Long) {
        val db = SDKDatabaseHelper.getInstance()?.writableDatabase ?: return
        db.beginTransaction()
        try {
            try {
                val values = ContentValues().apply {
                    put(COL_STATE, FcmTopicState.SUBSCRIBED.id)
                    put(COL_LAST_SUBSCRIBED_AT, nowMs)
                    put(COL_LAST_ATTEMPT_AT, nowMs)
                    putNull(COL_LAST_ERROR)
                }
                db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Reads the current state and writes the next one in the same transaction, so the choice rests
     * on the value just read. If there is no row or the stored state id is unknown, nothing is
     * written.
     */
    fun markUndesired(topic: String) {
        val db = SDKDatabaseHelper.getInstance()?.writableDatabase ?: return
        db.beginTransaction()
        try {
            try {
                val state = readState(db, topic)
                if (state != null) {
                    // For example, a SUBSCRIBED topic becomes UNSUBSCRIBE_PENDING because an
                    // unsubscribe still has to happen. A NEW topic goes straight to INACTIVE. The
                    // two later states keep their value. The when is exhaustive, so a new enum
                    // entry must be handled here.
                    val nextState = when (state) {
                        FcmTopicState.SUBSCRIBED -> FcmTopicState.UNSUBSCRIBE_PENDING
                        FcmTopicState.NEW -> FcmTopicState.INACTIVE
                        FcmTopicState.UNSUBSCRIBE_PENDING -> FcmTopicState.UNSUBSCRIBE_PENDING
                        FcmTopicState.INACTIVE -> FcmTopicState.INACTIVE
                    }
                    val values = ContentValues().apply {
                        put(COL_DESIRED, 0)
                        put(COL_STATE, nextState.id)
                    }
                    db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Records a completed unsubscribe by moving the row to INACTIVE. The desired flag is left as
     * it is.
     */
    fun markUnsubscribed(topic: String, nowMs: Long) {
        val db = SDKDatabaseHelper.getInstance()?.writableDatabase ?: return
        db.beginTransaction()
        try {
            try {
                val values = ContentValues().apply {
                    put(COL_STATE, FcmTopicState.INACTIVE.id)
                    put(COL_LAST_UNSUBSCRIBED_AT, nowMs)
                    put(COL_LAST_ATTEMPT_AT, nowMs)
                    putNull(COL_LAST_ERROR)
                }
                db.update(TABLE_FCM_TOPIC, values, "$COL_TOPIC = ?", arrayOf(topic))
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Uses the caller's db handle so the read joins the caller's open transaction. Column 0 is the
     * only selected column, state. Returns null for no row, an unknown id or a failed query.
     */
    private fun readState(db: SQLiteDatabase, topic: String): FcmTopicState? {
        return try {
            db.rawQuery(
                "SELECT $COL_STATE FROM $TABLE_FCM_TOPIC WHERE $COL_TOPIC = ?",
                arrayOf(topic)
            ).use { cursor ->
                if (cursor.moveToFirst()) FcmTopicState.fromId(cursor.getInt(0)) else null
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            null
        }
    }

    /**
     * An empty collection returns before the database is opened.
     */
    fun upsertAll(rows: Collection<FcmTopic>) {
        if (rows.isEmpty()) return
        val db = SDKDatabaseHelper.getInstance()?.writableDatabase ?: return
        db.beginTransaction()
        try {
            try {
                // The catch sits outside the loop, so one failing row stops the rest. Rows already
                // written before it are still committed.
                for (row in rows) {
                    val values = ContentValues().apply {
                        put(COL_TOPIC, row.topic)
                        put(COL_TYPE, row.type.id)
                        put(COL_STATE, row.state.id)
                        put(COL_DESIRED, if (row.desired) 1 else 0)
                        put(COL_CREATED_AT, row.createdAtMs)
                        put(COL_LAST_SUBSCRIBED_AT, row.lastSubscribedAtMs)
                        put(COL_LAST_UNSUBSCRIBED_AT, row.lastUnsubscribedAtMs)
                        put(COL_LAST_ATTEMPT_AT, row.lastAttemptAtMs)
                        if (row.lastError != null) put(COL_LAST_ERROR, row.lastError) else putNull(COL_LAST_ERROR)
                    }
                    // CONFLICT_REPLACE replaces an existing row for the same topic with every
                    // field of the passed object, including createdAtMs and a null lastError.
                    db.insertWithOnConflict(TABLE_FCM_TOPIC, null, values, SQLiteDatabase.CONFLICT_REPLACE)
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
