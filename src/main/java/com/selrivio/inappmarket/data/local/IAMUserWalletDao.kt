/*
 * Stores one user wallet table and one table of pending wallet entries in SQLite, reading and
 * writing them through the shared IAMSDKDatabase instance or through a database handle the caller
 * passes in. Each row becomes an IAMUserWallet or IAMUserWalletPendingEntry: product quantities
 * are stored as Gson JSON text, and status, product type and upsync flags are stored as integers.
 * Writes replace any existing row with the same wallet id, so a wallet or entry is inserted and
 * updated by the same call. Public reads close any cursor they get, log exceptions instead of
 * throwing, and fall back to 0, null, false or an empty list.
 */
package com.selrivio.inappmarket.data.local

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMUserWallet
import com.selrivio.inappmarket.data.entity.IAMUserWalletPendingEntry
import com.selrivio.inappmarket.data.entity.IAMUserWalletStatus
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A stateless singleton; every method fetches the database itself unless a handle is passed in, so
 * calls need no setup order beyond the database existing.
 */
object IAMUserWalletDao {

    private const val TABLE_USER_WALLET = "user_wallet"
    private const val WALLET_AUTO_ID = "purchase_auto_id"
    private const val WALLET_ID = "wallet_id"
    private const val USER_ID = "user_id"
    private const val PRODUCT_QUANTITIES = "product_quantities"
    private const val WALLET_STATUS = "status"
    private const val IS_UPSYNC_PENDING = "is_upsync_pending"

    private const val TABLE_USER_WALLET_PENDING_ENTRY = "user_wallet_pending_entry"
    /**
     * These column strings equal the wallet table's, so the pending entry id is stored in a column
     * named wallet_id; only the table name tells the two apart.
     */
    private const val WALLET_PENDING_ENTRY_AUTO_ID = "purchase_auto_id"
    private const val WALLET_PENDING_ENTRY_ID = "wallet_id"
    private const val WALLET_PENDING_ENTRY_QUANTITY = "product_quantity"
    private const val WALLET_PENDING_ENTRY_PRODUCT_TYPE = "product_type"
    private const val WALLET_PENDING_ENTRY_IS_UPSYNC_PENDING = "is_upsync_pending"

    /**
     * The UNIQUE clause with ON CONFLICT REPLACE makes SQLite delete the old row and insert a new
     * one for a repeated wallet_id, so the autoincrement id changes on each update.
     */
    const val CREATE_TABLE_USER_WALLET = "CREATE TABLE " +
            "$TABLE_USER_WALLET(" +
            "$WALLET_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$WALLET_ID TEXT," +
            " $USER_ID TEXT NULL, " +
            "$PRODUCT_QUANTITIES TEXT NULL, " +
            "$WALLET_STATUS INTEGER, " +
            "$IS_UPSYNC_PENDING INTEGER, " +
            "UNIQUE ($WALLET_ID) ON CONFLICT REPLACE);"

    /**
     * Same replace-on-conflict rule as the wallet table, keyed by the entry id, so writing an
     * entry id twice keeps only the latest quantity, type and flag.
     */
    const val CREATE_TABLE_USER_WALLET_PENDING_ENTRY = "CREATE TABLE " +
            "$TABLE_USER_WALLET_PENDING_ENTRY(" +
            "$WALLET_PENDING_ENTRY_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$WALLET_PENDING_ENTRY_ID TEXT," +
            " $WALLET_PENDING_ENTRY_QUANTITY INTEGER, " +
            "$WALLET_PENDING_ENTRY_PRODUCT_TYPE INTEGER, " +
            "$WALLET_PENDING_ENTRY_IS_UPSYNC_PENDING INTEGER, " +
            "UNIQUE ($WALLET_PENDING_ENTRY_ID) ON CONFLICT REPLACE);"

    /**
     * Reads the cursor's current row and does not move it, so the caller must position the cursor
     * first. An unknown status id makes the `!!` throw, and the callers shown catch that.
     */
    @SuppressLint("Range")
    private fun buildUserWallet(cursor: Cursor): IAMUserWallet {
        // The TypeToken keeps the generic HashMap<String, Long> type at runtime, so JSON such as
        // {"gold":5} decodes to the key "gold" with the Long value 5.
        val type = object : TypeToken<HashMap<String, Long>>() {}.type
        val walletId = cursor.getString(cursor.getColumnIndex(WALLET_ID))
        val userId = cursor.getString(cursor.getColumnIndex(USER_ID))
        val productQuantities = Gson().fromJson<HashMap<String, Long>>(
            cursor.getString(cursor.getColumnIndex(PRODUCT_QUANTITIES)),
            type
        )
        val walletStatus = cursor.getInt(cursor.getColumnIndex(WALLET_STATUS))
        // Only the stored value 1 counts as pending; 0 or any other integer reads as false.
        val isUpsyncPending = cursor.getInt(cursor.getColumnIndex(IS_UPSYNC_PENDING)) == 1
        return IAMUserWallet(
            walletId,
            userId,
            productQuantities,
            IAMUserWalletStatus.valueOf(walletStatus)!!,
            isUpsyncPending
        )
    }

    /**
     * Unknown product type ids throw at the `!!`. In getWalletPendingEntries the catch then stops
     * the loop, and the entries built so far are still returned.
     */
    @SuppressLint("Range")
    private fun buildWalletPendingEntry(cursor: Cursor): IAMUserWalletPendingEntry {
        val walletId = cursor.getString(cursor.getColumnIndex(WALLET_PENDING_ENTRY_ID))
        val quantity = cursor.getLong(cursor.getColumnIndex(WALLET_PENDING_ENTRY_QUANTITY))
        val productType = cursor.getInt(cursor.getColumnIndex(WALLET_PENDING_ENTRY_PRODUCT_TYPE))
        val isUpsyncPending = cursor.getInt(cursor.getColumnIndex(WALLET_PENDING_ENTRY_IS_UPSYNC_PENDING)) == 1
        return IAMUserWalletPendingEntry(
            walletId,
            quantity,
            IAMProductType.valueOf(productType)!!,
            isUpsyncPending
        )
    }

    /**
     * Returns true when at least one pending entry row has its upsync flag set to 1; only the row
     * count is used.
     */
    private fun isUserWalletPendingEntryUpSyncRequired(): Boolean {
        val rawQuery =
            "SELECT $WALLET_PENDING_ENTRY_ID FROM $TABLE_USER_WALLET_PENDING_ENTRY WHERE $WALLET_PENDING_ENTRY_IS_UPSYNC_PENDING = 1"
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val cursor = db.rawQuery(rawQuery, null)
        var upsyncPending = false
        cursor?.let {
            try {
                upsyncPending = it.count > 0
            } catch (e: Exception) {
                IAMLoggingHelper.logException(IAMUserWalletDao::class.java.simpleName, e)
            }
            it.close()
        }
        return upsyncPending
    }

    /**
     * Counts rows whose status equals the ACTIVE id, and returns 0 if the cursor is null or
     * counting fails.
     */
    fun getActiveUserWalletCount(): Int {
        val rawQuery =
            "SELECT $WALLET_ID FROM $TABLE_USER_WALLET WHERE $WALLET_STATUS = ${IAMUserWalletStatus.ACTIVE.id()}"
        var count = 0
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val cursor: Cursor? = db.rawQuery(rawQuery, null)
        cursor?.let {
            try {
                count = it.count
            } catch (e: Exception) {
                IAMLoggingHelper.logException(IAMUserWalletDao::class.java.simpleName, e)
            }
            it.close()
        }
        return count
    }

    /**
     * Builds only the first matching row. There is no ORDER BY, so if several wallets are active,
     * SQLite decides which one is returned.
     */
    fun getActiveUserWallet(): IAMUserWallet? {
        val rawQuery =
            "SELECT * FROM $TABLE_USER_WALLET WHERE $WALLET_STATUS = ${IAMUserWalletStatus.ACTIVE.id()}"
        var activeUserWallet: IAMUserWallet? = null
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val cursor: Cursor? = db.rawQuery(rawQuery, null)
        cursor?.let {
            activeUserWallet = try {
                if (it.count > 0 && it.moveToFirst()) {
                    buildUserWallet(it)
                } else null
            } catch (e: Exception) {
                IAMLoggingHelper.logException(IAMUserWalletDao::class.java.simpleName, e)
                null
            }
            it.close()
        }
        return activeUserWallet
    }

    /**
     * An active wallet flagged for upsync is enough to return true. Because || short-circuits, the
     * pending entry table is queried only when that count is 0.
     */
    fun isUserWalletUpSyncRequired(): Boolean {
        val rawQuery = "SELECT $WALLET_ID FROM $TABLE_USER_WALLET " +
                "WHERE $IS_UPSYNC_PENDING = 1 " +
                "AND $WALLET_STATUS = ${IAMUserWalletStatus.ACTIVE.id()}"
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val cursor = db.rawQuery(rawQuery, null)
        var count = 0
        cursor?.let {
            try {
                count = it.count
            } catch (e: Exception) {
                IAMLoggingHelper.logException(IAMUserWalletDao::class.java.simpleName, e)
            }
            it.close()
        }

        return count > 0 || isUserWalletPendingEntryUpSyncRequired()
    }

    /**
     * Returns a new mutable list that is empty when no entry is flagged for upsync or when the
     * first row fails to build.
     */
    fun getWalletPendingEntries(): MutableList<IAMUserWalletPendingEntry> {
        val rawQuery =
            "SELECT * FROM $TABLE_USER_WALLET_PENDING_ENTRY WHERE $WALLET_PENDING_ENTRY_IS_UPSYNC_PENDING = 1"
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val cursor = db.rawQuery(rawQuery, null)
        val list = mutableListOf<IAMUserWalletPendingEntry>()
        cursor?.let {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    do {
                        list.add(buildWalletPendingEntry(it))
                    } while (it.moveToNext())
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException(IAMUserWalletDao::class.java.simpleName, e)
            }
            it.close()
        }
        return list
    }

    /**
     * Passing a database lets the write join a transaction the caller already holds; otherwise the
     * shared writable database is used.
     */
    fun insertOrUpdateWallet(
        userWallet: IAMUserWallet,
        database: SQLiteDatabase? = null
    ): Boolean {
        val db = database ?: IAMSDKDatabase.getInstance().writableDatabase!!
        val values = ContentValues()
        values.put(WALLET_ID, userWallet.walletId)
        values.put(USER_ID, userWallet.userId)
        values.put(PRODUCT_QUANTITIES, Gson().toJson(userWallet.productQuantities))
        values.put(WALLET_STATUS, userWallet.getWalletStatusId())
        values.put(IS_UPSYNC_PENDING, if (userWallet.getUpSyncPending()) 1 else 0)
        // The row id returned by insertWithOnConflict is ignored, so the method returns true
        // whatever it reports.
        db.insertWithOnConflict(
            TABLE_USER_WALLET,
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        return true
    }

    /**
     * Writes all wallets in one transaction. If any row throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back the whole list, so none of the rows are saved.
     */
    fun insertAll(iamUserWalletList: List<IAMUserWallet>) {
        val db = IAMSDKDatabase.getInstance().writableDatabase!!
        db.beginTransaction()
        try {
            iamUserWalletList.forEach { userWallet ->
                val values = ContentValues()
                values.put(WALLET_ID, userWallet.walletId)
                values.put(USER_ID, userWallet.userId)
                // A new Gson instance serializes each wallet's quantity map to JSON text, the same
                // format buildUserWallet reads back.
                values.put(PRODUCT_QUANTITIES, Gson().toJson(userWallet.productQuantities))
                values.put(WALLET_STATUS, userWallet.getWalletStatusId())
                values.put(IS_UPSYNC_PENDING, if (userWallet.getUpSyncPending()) 1 else 0)
                db.insertWithOnConflict(
                    TABLE_USER_WALLET,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
            // Marking success must come after the loop; endTransaction in finally then commits, or
            // rolls back if this line was never reached.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMUserWalletDao::class.java.simpleName, e)
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The entry's entryId goes into the wallet_id column of the pending table, so it is the key
     * that replace-on-conflict matches.
     */
    fun insertOrUpdateWalletPendingEntry(
        userWallet: IAMUserWalletPendingEntry,
        database: SQLiteDatabase? = null
    ): Boolean {
        val db = database ?: IAMSDKDatabase.getInstance().writableDatabase!!
        val values = ContentValues()
        values.put(WALLET_PENDING_ENTRY_ID, userWallet.entryId)
        values.put(WALLET_PENDING_ENTRY_QUANTITY, userWallet.quantity)
        // The product type is stored by its id() and turned back into an enum with
        // IAMProductType.valueOf when read.
        values.put(WALLET_PENDING_ENTRY_PRODUCT_TYPE, userWallet.productType.id())
        values.put(WALLET_PENDING_ENTRY_IS_UPSYNC_PENDING, if (userWallet.upSyncPending) 1 else 0)
        db.insertWithOnConflict(
            TABLE_USER_WALLET_PENDING_ENTRY,
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        return true
    }

    /**
     * Example: the ids ["a","b"] produce "IN (?,?)" with "a" and "b" bound in order. The caller
     * supplies the database so the delete can run inside its own transaction. Any SQL error is
     * logged and reported as false.
     */
    fun deleteWalletPendingEntries(entries: List<String>, db: SQLiteDatabase): Boolean {
        return try {
            // One bound placeholder per entry id
            db.execSQL(
                "DELETE FROM $TABLE_USER_WALLET_PENDING_ENTRY " +
                        "WHERE $WALLET_PENDING_ENTRY_ID IN  (" + TextUtils.join(
                    ",",
                    entries.map { "?" }
                ) + ")",
                entries.toTypedArray()
            )
            true
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMUserWalletDao::class.java.simpleName, e)
            false
        }
    }

}
