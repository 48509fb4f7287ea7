/*
 * Caches string payloads in one SQLite table keyed by text, with each row holding an absolute
 * expiry time in milliseconds. Writers call insert with a payload and its expiry. Readers call
 * get, which returns the value only while the expiry is later than the given time and deletes the
 * row otherwise. Cleanup goes through delete, deleteAllExpired or deleteAll. Every method catches
 * and logs exceptions, then returns null or does nothing.
 */
package com.selrivio.inappmarket.data.local

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.utils.IAMLoggingHelper

import com.selrivio.SelriVioSDK

object CacheDao {

    const val TABLE_CACHE  = "iam_cache_store"
    private const val CACHE_KEY    = "cache_key"
    private const val CACHE_VALUE  = "cache_value"
    private const val CACHE_EXPIRES_AT = "expires_at"

    /**
     * Because cache_key is the primary key, each key has at most one row, which lets insert
     * replace an entry rather than duplicate it.
     */
    const val CREATE_TABLE_CACHE = "CREATE TABLE IF NOT EXISTS $TABLE_CACHE(" +
            "$CACHE_KEY TEXT PRIMARY KEY," +
            "$CACHE_VALUE TEXT," +
            "$CACHE_EXPIRES_AT BIGINT" +
            ");"

    /**
     * The default time is evaluated afresh on every call that omits it.
     */
    fun get(
        cacheKey: String,
        currentTimeMillis: Long = SelriVioSDK.getInstance().serverTime()
    ): String? {
        var cursor: Cursor? = null
        return try {
            val db = IAMSDKDatabase.getInstance().readableDatabase
            cursor = db.rawQuery(
                "SELECT $CACHE_VALUE, $CACHE_EXPIRES_AT FROM $TABLE_CACHE " +
                        "WHERE $CACHE_KEY = ?",
                arrayOf(cacheKey)
            )

            var value: String? = null

            if (cursor.moveToFirst()) {
                val expiresAt = cursor.getLong(cursor.getColumnIndex(CACHE_EXPIRES_AT))
                // The test is strictly greater. With expiresAt 1000 and a time of 1000, the row
                // counts as expired, is deleted, and null is returned. This matches the <= test in
                // deleteAllExpired.
                if (expiresAt > currentTimeMillis) {
                    value = cursor.getString(cursor.getColumnIndex(CACHE_VALUE))
                } else {
                    // Expired entries are removed on read
                    delete(cacheKey)
                }
            }
            cursor?.close()
            value
        } catch (e: Exception) {
            IAMLoggingHelper.logException("CacheDao", e)
            cursor?.close()
            null
        }
    }

    fun insert(
        cacheKey: String,
        payload: String,
        expiryTimeMillis: Long
    ) {
        try {
            val db = IAMSDKDatabase.getInstance().writableDatabase ?: return
            val values = ContentValues()
            values.put(CACHE_KEY, cacheKey)
            values.put(CACHE_VALUE, payload)
            values.put(CACHE_EXPIRES_AT, expiryTimeMillis)
            // CONFLICT_REPLACE makes this an upsert, so inserting an existing key overwrites both
            // its payload and its expiry.
            db.insertWithOnConflict(TABLE_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            IAMLoggingHelper.logException("CacheDao", e)
        }
    }

    fun delete(cacheKey: String) {
        try {
            val db = IAMSDKDatabase.getInstance().writableDatabase ?: return
            db.delete(TABLE_CACHE, "$CACHE_KEY = ?", arrayOf(cacheKey))
        } catch (e: Exception) {
            IAMLoggingHelper.logException("CacheDao", e)
        }
    }

    fun deleteAll() {
        try {
            val db = IAMSDKDatabase.getInstance().writableDatabase ?: return
            db.delete(TABLE_CACHE, null, null)
        } catch (e: Exception) {
            IAMLoggingHelper.logException("CacheDao", e)
        }
    }

    fun deleteAllExpired(currentTimeMillis: Long) {
        try {
            val db = IAMSDKDatabase.getInstance().writableDatabase ?: return
            // The time is bound as text, but SQLite applies the column's integer affinity to it,
            // so the comparison is numeric.
            db.delete(
                TABLE_CACHE,
                "$CACHE_EXPIRES_AT <= ?",
                arrayOf(currentTimeMillis.toString())
            )
        } catch (e: Exception) {
            IAMLoggingHelper.logException("CacheDao", e)
        }
    }
}
