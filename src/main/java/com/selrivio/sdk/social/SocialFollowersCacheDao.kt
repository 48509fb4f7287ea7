/*
 * Caches follower pages in SQLite, one row per page index, each stored as a Gson JSON blob with
 * the time it was saved. A second table keeps every follower uid seen in any saved page, for
 * membership checks. flushIfExpired compares the oldest saved page against a time-to-live and
 * empties both tables together, so pages and the uid set stay in step. Read methods log errors and
 * fall back to null, false or the uids read so far.
 */
package com.selrivio.sdk.social

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.gson.Gson
import unnamed.StringUtils
import com.selrivio.SelriVioSDK

object SocialFollowersCacheDao {
    private const val PAGE_INDEX = "page_index"
    private const val PAGE_JSON = "page_json"
    private const val CACHED_AT = "cached_at"
    const val FOLLOWER_UID = "uid"

    private const val CACHE_TTL_MS_PROD = 60 * 60 * 1000L
    private const val CACHE_TTL_MS_DEBUG = 30 * 1000L

    /**
     * Reads the debug flag on each call, so a mode change applies at the next flush check.
     */
    private fun cacheTtlMs(): Long =
        if (SelriVioSDK.getInstance().getClientCallback().debugMode())
            CACHE_TTL_MS_DEBUG else CACHE_TTL_MS_PROD

    const val TABLE_SOCIAL_FOLLOWERS_CACHE = "social_followers_cache"
    /**
     * page_index is the primary key, so saving an index again overwrites that page; cached_at
     * defaults to 0, which oldestCachedAt treats as nothing cached.
     */
    const val CREATE_TABLE_SOCIAL_FOLLOWERS_CACHE =
        "CREATE TABLE IF NOT EXISTS social_followers_cache(page_index INTEGER PRIMARY KEY, page_json TEXT, cached_at BIGINT DEFAULT 0);"

    const val TABLE_SOCIAL_FOLLOWER_UID = "social_follower_uid"
    /**
     * The primary key ignores conflicts, so repeated uids are dropped silently and the table stays
     * a set.
     */
    const val CREATE_TABLE_SOCIAL_FOLLOWER_UID =
        "CREATE TABLE IF NOT EXISTS social_follower_uid(uid TEXT PRIMARY KEY ON CONFLICT IGNORE);"

    /**
     * MIN over an empty table yields a single NULL, which getLong reads as 0, so an empty cache
     * reports 0.
     */
    private fun oldestCachedAt(): Long {
        val db = SDKDatabaseHelper.getInstance().readableDatabase
        return db.rawQuery("SELECT MIN(cached_at) FROM $TABLE_SOCIAL_FOLLOWERS_CACHE", null).use { cursor ->
            try {
                if (cursor.moveToFirst()) cursor.getLong(0) else 0L
            } catch (e: Exception) {
                SDKLoggingHelper.logException("SocialFollowersCacheDao", e)
                0L
            }
        }
    }

    fun flushIfExpired() {
        val oldest = oldestCachedAt()
        // Expiry is driven by the oldest page, so the whole cache goes at once. Example in
        // production: oldest 1,000,000 and now 4,700,000 give 3,700,000 > 3,600,000, so both
        // tables are cleared.
        if (oldest > 0L && DateUtils.currentDateTimeMillis() - oldest > cacheTtlMs()) {
            clear()
        }
    }

    /**
     * Returns null both for a missing row and for unparsable JSON; callers treat either as a cache
     * miss.
     */
    fun getPage(pageIndex: Int): FollowersPage? {
        val db = SDKDatabaseHelper.getInstance().readableDatabase
        return db.query(
            TABLE_SOCIAL_FOLLOWERS_CACHE,
            arrayOf(PAGE_JSON),
            "page_index = ?",
            arrayOf(pageIndex.toString()),
            null,
            null,
            null
        ).use { cursor ->
            try {
                if (cursor.moveToFirst()) {
                    val json = cursor.getString(cursor.getColumnIndex(PAGE_JSON))
                    Gson().fromJson(json, FollowersPage::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException("SocialFollowersCacheDao", e)
                null
            }
        }
    }

    /**
     * A blank uid answers false without querying.
     */
    fun isFollower(uid: String): Boolean {
        if (StringUtils.isBlank(uid)) {
            return false
        }
        val db = SDKDatabaseHelper.getInstance().readableDatabase
        return db.rawQuery(
            "SELECT 1 FROM $TABLE_SOCIAL_FOLLOWER_UID WHERE $FOLLOWER_UID = ? LIMIT 1",
            arrayOf(uid)
        ).use { cursor ->
            try {
                // moveToFirst is true only when a matching row exists.
                cursor.moveToFirst()
            } catch (e: Exception) {
                SDKLoggingHelper.logException("SocialFollowersCacheDao", e)
                false
            }
        }
    }

    /**
     * The linked set keeps query order; on a failure part-way through, the uids read so far are
     * returned.
     */
    fun cachedFollowerUids(): Set<String> {
        val uids = linkedSetOf<String>()
        val db = SDKDatabaseHelper.getInstance().readableDatabase
        return db.query(
            TABLE_SOCIAL_FOLLOWER_UID,
            arrayOf(FOLLOWER_UID),
            null,
            null,
            null,
            null,
            null
        ).use { cursor ->
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // NULL uid values are skipped.
                        cursor.getString(0)?.let(uids::add)
                    } while (cursor.moveToNext())
                }
                uids
            } catch (e: Exception) {
                SDKLoggingHelper.logException("SocialFollowersCacheDao", e)
                uids
            }
        }
    }

    fun savePage(pageIndex: Int, page: FollowersPage) {
        val db = SDKDatabaseHelper.getInstance().writableDatabase
        val followingUids = SocialRelationDao.activeFollowingUidSet()
        // isBuddy is fixed from the following set at save time and stored in the JSON, so a cached
        // page keeps that state until re-saved. The rows are mutated in place, so the caller's
        // page object carries the flags too.
        page.rows.forEach { it.isBuddy = it.uid in followingUids }
        val cv = ContentValues()
        cv.put(PAGE_INDEX, pageIndex)
        cv.put(PAGE_JSON, Gson().toJson(page))
        cv.put(CACHED_AT, DateUtils.currentDateTimeMillis())
        // Replacing an existing page also resets its cached_at to now.
        db.insertWithOnConflict(TABLE_SOCIAL_FOLLOWERS_CACHE, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
        page.rows.forEach { player ->
            val buddyCv = ContentValues()
            buddyCv.put(FOLLOWER_UID, player.uid)
            // Uids are only ever added here; a replaced page's old uids stay until clear.
            db.insertWithOnConflict(TABLE_SOCIAL_FOLLOWER_UID, null, buddyCv, SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    fun clear() {
        val db = SDKDatabaseHelper.getInstance().writableDatabase
        db.delete(TABLE_SOCIAL_FOLLOWERS_CACHE, null, null)
        db.delete(TABLE_SOCIAL_FOLLOWER_UID, null, null)
    }
}
