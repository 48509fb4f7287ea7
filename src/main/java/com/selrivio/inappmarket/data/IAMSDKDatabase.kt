/*
 * Opens and versions the SDK's local SQLite database, which holds a product table, a transaction
 * table and a generic key/value cache table. The companion hands out one shared helper per
 * application context. onCreate builds the current schema for a new file, and onUpgrade brings
 * older files forward by running, in order, every step whose version threshold the old file meets.
 * SQLiteOpenHelper invokes these callbacks lazily, on the first getReadableDatabase or
 * getWritableDatabase call, not when the helper is constructed.
 */
package com.selrivio.inappmarket.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.selrivio.SelriVioSDK

/**
 * Each helper is bound to the context it was built with, and getInstance compares that context by
 * identity to decide whether the cached helper can be reused.
 */
internal class IAMSDKDatabase(private val appContext: Context) :
    SQLiteOpenHelper(appContext, DATABASE_NAME, null, DB_VERSION) {
    companion object {
        const val DATABASE_NAME = "iam_sdkdb"

        /**
         * onUpgrade runs when an existing file reports a lower version than this. A schema change
         * needs both a bump here and a matching onUpgrade step, so that new and upgraded files end
         * up with the same tables.
         */
        private const val DB_VERSION = 6
        /**
         * The cached helper, replaced whenever the application context changes; getInstance reads
         * it outside the lock on its fast path.
         */
        private var mInstance: IAMSDKDatabase? = null

        /**
         * Double-checked lazy init: the unsynchronized read returns fast once built, and the lock
         * makes only the first caller create the helper. Uses the application context from
         * SelriVioSDK, so it must be initialized first.
         */
        fun getInstance(): IAMSDKDatabase {
            // A new application (another context, as in a fresh process or a test) gets its own
            // helper, so it never keeps writing to the previous application's database file.
            val appContext = SelriVioSDK.getInstance().getAppContext()
            // This uses an identity check (===), not equals, so only the very same context object
            // counts as a match.
            mInstance?.takeIf { it.appContext === appContext }?.let {
                return it
            }

            synchronized(this) {
                // The check is repeated under the lock because another thread may have built a
                // helper for this context between the fast-path check and this point.
                if (mInstance?.appContext !== appContext) {
                    mInstance = IAMSDKDatabase(appContext)
                }
                // Never null here, because the branch above either kept a matching helper or just
                // assigned a new one.
                return mInstance!!
            }
        }
    }

    override fun getReadableDatabase(): SQLiteDatabase =
        super.getReadableDatabase()

    override fun getWritableDatabase(): SQLiteDatabase =
        super.getWritableDatabase()

    /**
     * Runs only when the file does not exist yet, and builds all three tables in their version 6
     * form, so a new install never passes through onUpgrade. With ON CONFLICT REPLACE, inserting a
     * row whose product_id or token already exists deletes the old row and inserts the new one
     * with a fresh auto id. SQLite treats NULLs as distinct under UNIQUE, so several rows with a
     * NULL token can coexist.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // iam_product tables (Product table)
        db.execSQL(
            "CREATE TABLE iam_product_v2(" +
                    "product_auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "product_id VARCHAR, " +
                    "title TEXT NULL, " +
                    "description TEXT NULL, " +
                    "image_key TEXT NULL, " +
                    "image_url TEXT NULL, " +
                    "image_drawable INTEGER, " +
                    "quantity INTEGER, " +
                    "extra_quantity INTEGER, " +
                    "formatted_price VARCHAR NULL, " +
                    "price BIGINT, " +
                    "currency INTEGER, " +
                    "is_one_time_product INTEGER, " +
                    "product_type INTEGER, " +
                    "reward_type INTEGER, " +
                    "product_status INTEGER, " +
                    "sorting_order DOUBLE, " +
                    "last_modification_time BIGINT, " +
                    "minimum_sdk_version INTEGER," +
                    "is_validated INTEGER, " +
                    "UNIQUE (product_id) ON CONFLICT REPLACE" +
                    ");"
        )

        // iam_transaction tables (Transaction table)
        db.execSQL(
            "CREATE TABLE iam_transaction(" +
                    "transaction_auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "order_id TEXT, " +
                    "product_id TEXT, " +
                    "token TEXT, " +
                    "is_recurring INTEGER, " +
                    "type INTEGER, " +
                    "quantity INTEGER, " +
                    "state INTEGER, " +
                    "transaction_time BIGINT, " +
                    "last_modification_time BIGINT, " +
                    "recurring_item_id INTEGER, " +
                    "is_upsync_pending INTEGER, " +
                    "sdk_version INTEGER, " +
                    "app_version INTEGER, " +
                    "UNIQUE (token) ON CONFLICT REPLACE" +
                    ");"
        )

        // iam_cache_store table (generic cache)
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS iam_cache_store(" +
                    "cache_key TEXT PRIMARY KEY," +
                    "cache_value TEXT," +
                    "expires_at BIGINT" +
                    ");"
        )
    }

    /**
     * The steps are cumulative thresholds, not a switch. A file at version 2 skips the ALTER,
     * creates iam_transaction, creates iam_product_v2 if it is absent, then creates
     * iam_cache_store; a file at version 5 only gets iam_cache_store. Keep the steps in ascending
     * order, because later steps rely on the earlier ones having run.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only a version 1 file gets the reward_type column; existing rows read 0 through the
        // DEFAULT.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE iam_product_v2 ADD COLUMN reward_type INTEGER DEFAULT 0")
        }

        // Files at versions 1 to 3 get the transaction table, in the same shape onCreate uses.
        if (oldVersion <= 3) {
            db.execSQL(
                "CREATE TABLE iam_transaction(" +
                        "transaction_auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "order_id TEXT, " +
                        "product_id TEXT, " +
                        "token TEXT, " +
                        "is_recurring INTEGER, " +
                        "type INTEGER, " +
                        "quantity INTEGER, " +
                        "state INTEGER, " +
                        "transaction_time BIGINT, " +
                        "last_modification_time BIGINT, " +
                        "recurring_item_id INTEGER, " +
                        "is_upsync_pending INTEGER, " +
                        "sdk_version INTEGER, " +
                        "app_version INTEGER, " +
                        "UNIQUE (token) ON CONFLICT REPLACE" +
                        ");"
            )
        }

        if (oldVersion <= 4) {
            // IF NOT EXISTS keeps an existing iam_product_v2 table, such as one the oldVersion == 1
            // ALTER step above already touched, so this step is harmless on any earlier
            // version history.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS iam_product_v2(" +
                        "product_auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "product_id VARCHAR, " +
                        "title TEXT NULL, " +
                        "description TEXT NULL, " +
                        "image_key TEXT NULL, " +
                        "image_url TEXT NULL, " +
                        "image_drawable INTEGER, " +
                        "quantity INTEGER, " +
                        "extra_quantity INTEGER, " +
                        "formatted_price VARCHAR NULL, " +
                        "price BIGINT, " +
                        "currency INTEGER, " +
                        "is_one_time_product INTEGER, " +
                        "product_type INTEGER, " +
                        "reward_type INTEGER, " +
                        "product_status INTEGER, " +
                        "sorting_order DOUBLE, " +
                        "last_modification_time BIGINT, " +
                        "minimum_sdk_version INTEGER," +
                        "is_validated INTEGER, " +
                        "UNIQUE (product_id) ON CONFLICT REPLACE" +
                        ");"
            )
        }

        // Every file below version 6 gets the cache table; cache_key is its primary key, so each
        // key has at most one row.
        if (oldVersion <= 5) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS iam_cache_store(" +
                        "cache_key TEXT PRIMARY KEY," +
                        "cache_value TEXT," +
                        "expires_at BIGINT" +
                        ");"
            )
        }
    }
}
