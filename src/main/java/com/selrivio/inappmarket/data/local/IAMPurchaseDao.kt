/*
 * Stores and reads the SDK's local in-app purchase records in two SQLite tables: purchases, unique
 * by purchase token, and recurring purchase holdings, unique by holding id. Writers map an entity
 * to ContentValues and insert with replace-on-conflict, so writing a row whose token or holding id
 * already exists overwrites the old row. Readers take the readable database from the
 * IAMSDKDatabase singleton, run a raw query and turn each row into an entity through the two
 * private builder methods near the end. The up-sync flag is stored as 0 or 1 in both tables, and
 * the pending-token list and the "up-sync required" check merge results from both tables. Writers
 * accept an optional database so that a caller can run them inside its own transaction.
 */
package com.selrivio.inappmarket.data.local

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.IAMOneTransactionRecurringPurchaseHolding
import com.selrivio.inappmarket.data.entity.IAMPurchase
import com.selrivio.inappmarket.data.entity.IAMPurchaseState
import com.selrivio.inappmarket.utils.IAMLoggingHelper

/**
 * Stateless singleton: it holds only column and table name constants, and every method opens or
 * receives its own database handle, so calls need no set-up order.
 */
object IAMPurchaseDao {

    /**
     * Public so that other code can refer to the purchase table, for example when building its own
     * queries or a schema.
     */
    const val TABLE_IAM_PURCHASE = "iam_product_purchase"
    private const val PURCHASE_AUTO_ID = "purchase_auto_id"
    /**
     * Public because other code refers to this column by name; the holding table uses a column of
     * the same text.
     */
    const val TCOUNT = "tcount"
    private const val ORDER_ID = "order_id"
    private const val PRODUCT_ID = "product_id"
    private const val PURCHASE_STATE = "purchase_state"
    private const val PURCHASE_TIME = "purchase_time"
    /**
     * Public because other code refers to this column by name; lastModificationTimeForDownSync
     * reads its largest value.
     */
    const val LAST_MODIFICATION_TIME = "last_modification_time"
    private const val PURCHASE_TOKEN = "purchase_token"
    private const val QUANTITY = "quantity"
    private const val IS_UPSYNC_PENDING = "is_upsync_pending"

    /**
     * UNIQUE on purchase_token with ON CONFLICT REPLACE means that inserting a second row with an
     * existing token deletes the old row and inserts the new one under a fresh auto id. SQLite
     * treats NULL values as distinct for UNIQUE, so rows with a null token never replace each
     * other.
     */
    const val CREATE_TABLE_IAM_PURCHASE = "CREATE TABLE $TABLE_IAM_PURCHASE(" + "$PURCHASE_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "$ORDER_ID TEXT, $PRODUCT_ID TEXT, $PURCHASE_TOKEN TEXT, $QUANTITY INTEGER, $PURCHASE_STATE INTEGER, " +
            "$PURCHASE_TIME BIGINT, $LAST_MODIFICATION_TIME BIGINT, $IS_UPSYNC_PENDING INTEGER, $TCOUNT INTEGER, " +
            "UNIQUE ($PURCHASE_TOKEN) ON CONFLICT REPLACE);"

    /**
     * The holding table reuses the same column texts as the purchase table for token, quantity,
     * tcount and is_upsync_pending; only the auto id and holding id column names differ.
     */
    private const val TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING = "one_tran_recurring_purchase_holding"
    private const val ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_AUTO_ID = "purchase_quantity_auto_id"
    private const val ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_ID = "purchase_quantity_id"
    private const val ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_PURCHASE_TOKEN = "purchase_token"
    private const val ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_QUANTITY = "quantity"
    private const val ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_TCOUNT = "tcount"
    private const val ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_IS_UPSYNC_PENDING = "is_upsync_pending"

    /**
     * Uniqueness here is on the holding id, not the token, so several holdings can share one
     * purchase token, and rewriting a holding with the same id replaces it.
     */
    const val CREATE_TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING = "CREATE TABLE " +
            "$TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING($ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_AUTO_ID INTEGER PRIMARY KEY " +
            "AUTOINCREMENT,$ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_ID TEXT, $ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_PURCHASE_TOKEN TEXT, " +
            "$ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_QUANTITY INTEGER, $ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_TCOUNT INTEGER," +
            " $ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_IS_UPSYNC_PENDING INTEGER, UNIQUE ($ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_ID) " +
            "ON CONFLICT REPLACE);"

    /**
     * Writes every purchase in the list and returns true only if no exception was thrown. When no
     * database is passed, the method opens the writable database and wraps all inserts in one
     * transaction it owns. For example, with three purchases and a failure on the second, it
     * returns false and the first insert is rolled back. When a database is passed, the caller's
     * transaction decides what is kept.
     */
    fun insertAllPurchases(purchaseList: List<IAMPurchase>, database: SQLiteDatabase? = null): Boolean {
        val db: SQLiteDatabase
        // Only manage the transaction when no database was handed in by the caller
        val hasToCommit: Boolean
        if (database == null) {
            db = IAMSDKDatabase.getInstance().writableDatabase
            hasToCommit = true
            db.beginTransaction()
        } else {
            db = database
            hasToCommit = false
        }

        return try {
            // An empty list skips the loop; when the transaction is owned here, an empty
            // transaction is committed and the method returns true.
            for (purchase in purchaseList) {
                val contentValues = android.content.ContentValues()
                contentValues.put(ORDER_ID, purchase.orderId)
                contentValues.put(PRODUCT_ID, purchase.productId)
                contentValues.put(PURCHASE_TOKEN, purchase.purchaseToken)
                contentValues.put(QUANTITY, purchase.quantity)
                contentValues.put(TCOUNT, purchase.tCount)
                // The state is persisted as the integer from id();
                // buildOneTimeProductPurchaseDetails turns it back with IAMPurchaseState.valueOf.
                contentValues.put(PURCHASE_STATE, purchase.purchaseState.id())
                contentValues.put(PURCHASE_TIME, purchase.purchaseTime)
                contentValues.put(LAST_MODIFICATION_TIME, purchase.lastModificationTime)
                // The boolean is stored as 1 or 0, and the builders read it back as "== 1".
                contentValues.put(IS_UPSYNC_PENDING, if (purchase.upSyncPending) 1 else 0)
                // The row id returned by insertWithOnConflict is not checked, so only a thrown
                // exception leads to a false result.
                db.insertWithOnConflict(TABLE_IAM_PURCHASE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
            }
            if (hasToCommit) {
                // Marking success only on the owned transaction leaves the commit decision to the
                // caller when the caller passed its own database.
                db.setTransactionSuccessful()
            }
            true
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, exception)
            false
        } finally {
            if (hasToCommit) {
                // endTransaction commits only if setTransactionSuccessful was reached; after an
                // exception it rolls back every insert of this call.
                db.endTransaction()
            }
        }
    }

    /**
     * Inserts or replaces one holding keyed by holdingId, without any transaction of its own. It
     * returns false only when the insert throws, after logging the exception.
     */
    fun insertOneTransactionRecurringPurchaseHolding(purchase: IAMOneTransactionRecurringPurchaseHolding, database: SQLiteDatabase? = null): Boolean {
        val db: SQLiteDatabase = database ?: IAMSDKDatabase.getInstance().writableDatabase
        return try {
            val contentValues = android.content.ContentValues()
            contentValues.put(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_ID, purchase.holdingId)
            contentValues.put(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_PURCHASE_TOKEN, purchase.purchaseToken)
            contentValues.put(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_QUANTITY, purchase.quantity)
            contentValues.put(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_TCOUNT, purchase.tCount)
            contentValues.put(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_IS_UPSYNC_PENDING, if (purchase.upSyncPending) 1 else 0)
            db.insertWithOnConflict(TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
            true
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, exception)
            false
        }
    }

    /**
     * Single-row form of insertAllPurchases with the same column mapping; both must change
     * together if a column is added. It opens no transaction, so with no database passed the
     * insert commits on its own.
     */
    fun insertPurchase(purchase: IAMPurchase, database: SQLiteDatabase? = null): Boolean {
        val db: SQLiteDatabase = database ?: IAMSDKDatabase.getInstance().writableDatabase
        return try {
            val contentValues = android.content.ContentValues()
            contentValues.put(ORDER_ID, purchase.orderId)
            contentValues.put(PRODUCT_ID, purchase.productId)
            contentValues.put(PURCHASE_TOKEN, purchase.purchaseToken)
            contentValues.put(QUANTITY, purchase.quantity)
            contentValues.put(TCOUNT, purchase.tCount)
            contentValues.put(PURCHASE_STATE, purchase.purchaseState.id())
            contentValues.put(PURCHASE_TIME, purchase.purchaseTime)
            contentValues.put(LAST_MODIFICATION_TIME, purchase.lastModificationTime)
            contentValues.put(IS_UPSYNC_PENDING, if (purchase.upSyncPending) 1 else 0)
            db.insertWithOnConflict(TABLE_IAM_PURCHASE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
            true
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, exception)
            false
        }
    }

    /**
     * Deletes every holding whose id is in the list, using the caller's database and so the
     * caller's transaction. One placeholder is built per id, for example ["a","b"] gives "IN
     * (?,?)" bound to a and b. An empty list gives "IN ()", which SQLite accepts and which matches
     * nothing.
     */
    fun deleteOneTransactionRecurringPurchaseHoldings(holdingIds: List<String>, db: SQLiteDatabase): Boolean {
        return try {
            db.execSQL("DELETE FROM $TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING WHERE $ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_ID IN " +
                    " (${holdingIds.joinToString(",") { "?" }})", holdingIds.toTypedArray())
            true
        } catch (throwable: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, throwable)
            false
        }
    }

    /**
     * Returns all purchases in the ACKNOWLEDGE_IN_PROCESS state. The state id goes into the SQL as
     * an integer literal, so no bind arguments are passed.
     */
    fun getAcknowledgePendingPurchases(): List<IAMPurchase> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = "SELECT * FROM $TABLE_IAM_PURCHASE WHERE $PURCHASE_STATE =  ${IAMPurchaseState.ACKNOWLEDGE_IN_PROCESS.id()}"
        // rawQuery runs before the try block, so an error raised while the query is prepared
        // reaches the caller instead of being logged. The same layout is used by every reader
        // below.
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        val purchases = arrayListOf<IAMPurchase>()
        try {
            // The count check plus moveToFirst skips the do-while on an empty result. If building
            // a row throws, the rows gathered so far are still returned and the rest are dropped.
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    purchases.add(buildOneTimeProductPurchaseDetails(cursor))
                } while (cursor.moveToNext())
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return purchases
    }

    /**
     * Despite its name, this method matches by product id and by any of the given state ids, and
     * returns only the first matching row or null. The states are joined into the SQL as literals,
     * for example [1, 3] gives "IN (1,3)", while the product id is bound. The query has no ORDER
     * BY, so when several rows match, which one comes first is not fixed.
     */
    fun getActivePurchaseByOrderId(productId: String, purchaseStates: List<Int>): IAMPurchase? {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = ("SELECT * FROM " + TABLE_IAM_PURCHASE + " WHERE " + PRODUCT_ID + " = ?"
                + " AND " + PURCHASE_STATE + " IN (" + TextUtils.join(",", purchaseStates) + ")")
        val cursor = sqLiteDatabase.rawQuery(queryString, arrayOf(productId))
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildOneTimeProductPurchaseDetails(cursor)
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Returns full holding entities, not just tokens, for every holding whose up-sync flag is 1.
     */
    fun getAllOneTransactionRecurringPurchaseHoldingTokenList(): List<IAMOneTransactionRecurringPurchaseHolding> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = ("SELECT * FROM $TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING WHERE " +
                ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_IS_UPSYNC_PENDING + " = 1")
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        val list = arrayListOf<IAMOneTransactionRecurringPurchaseHolding>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(buildOneTransactionRecurringPurchaseHolding(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * Token-only form of the pending-holding query. getUpSyncPendingPurchaseTokenList appends its
     * result to the purchase tokens.
     */
    private fun getUpSyncOneTransactionRecurringPurchaseHoldingTokenList(): List<String> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = ("SELECT $ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_PURCHASE_TOKEN FROM " +
                TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING + " WHERE " + ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_IS_UPSYNC_PENDING + " = 1")
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        val list = arrayListOf<String>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    // The column index is looked up again for each row; the query selects only
                    // this one column.
                    list.add(cursor.getString(cursor.getColumnIndex(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_PURCHASE_TOKEN)))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }

        return list
    }

    /**
     * Returns the order id of every purchase row with no filter, so repeated order ids appear once
     * per row.
     */
    fun getAllOrderIds(): List<String> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = "SELECT $ORDER_ID FROM $TABLE_IAM_PURCHASE"
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        val list = arrayListOf<String>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex(ORDER_ID)))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * Returns every purchase row regardless of state. A row whose stored state has no matching
     * IAMPurchaseState ends the loop early, as described at the builder.
     */
    fun getAllPurchases(): List<IAMPurchase> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = "SELECT * FROM $TABLE_IAM_PURCHASE"
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        val purchaseList = arrayListOf<IAMPurchase>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    purchaseList.add(buildOneTimeProductPurchaseDetails(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchase::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return purchaseList
    }

    /**
     * Same pattern as getAcknowledgePendingPurchases, but for purchases in the CONSUME_IN_PROCESS
     * state.
     */
    fun getConsumePendingPurchases(): List<IAMPurchase> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase

        val queryString = "SELECT * FROM $TABLE_IAM_PURCHASE WHERE $PURCHASE_STATE =  ${IAMPurchaseState.CONSUME_IN_PROCESS.id()}"
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        val list = arrayListOf<IAMPurchase>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(buildOneTimeProductPurchaseDetails(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * Returns the first purchase for the product whose state is one of
     * IAMPurchaseState.purchasedStates(), or null. Those values are joined with "','" and wrapped
     * in quotes, so values a and b give "IN ('a','b')" in the SQL text. Only the product id is
     * bound.
     */
    fun getOneTimePurchaseByProductId(productId: String): IAMPurchase? {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = "SELECT * FROM $TABLE_IAM_PURCHASE WHERE $PRODUCT_ID = ? AND $PURCHASE_STATE IN ('${TextUtils.join("','", IAMPurchaseState.purchasedStates())}')"

        val cursor = sqLiteDatabase.rawQuery(queryString, arrayOf(productId))
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildOneTimeProductPurchaseDetails(cursor)
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Returns every holding whose token is in the list, with one bound placeholder per token.
     * Because tokens are not unique in this table, a single token can bring back several holdings.
     */
    fun getOneTransactionRecurringPurchaseHoldingList(purchaseTokens: List<String>): List<IAMOneTransactionRecurringPurchaseHolding> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = ("SELECT * FROM $TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING WHERE " +
                ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_PURCHASE_TOKEN + " IN (${purchaseTokens.joinToString(",") { "?" }})")
        val cursor = sqLiteDatabase.rawQuery(queryString, purchaseTokens.toTypedArray())
        val list = arrayListOf<IAMOneTransactionRecurringPurchaseHolding>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(buildOneTransactionRecurringPurchaseHolding(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * Returns every holding for one token; the list is empty when none match or when reading
     * fails.
     */
    fun getOneTransactionRecurringPurchaseHoldingTokenList(purchaseToken: String): List<IAMOneTransactionRecurringPurchaseHolding> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = ("SELECT * FROM $TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING WHERE " +
                ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_PURCHASE_TOKEN + " = ?")
        val cursor = sqLiteDatabase.rawQuery(queryString, arrayOf(purchaseToken))
        val list = arrayListOf<IAMOneTransactionRecurringPurchaseHolding>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(buildOneTransactionRecurringPurchaseHolding(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * The purchase table is unique on purchase_token, so at most one row can match. The result is
     * null when no row matches or when building the row throws.
     */
    fun getPurchaseByPurchaseToken(purchaseToken: String): IAMPurchase? {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = "SELECT * FROM $TABLE_IAM_PURCHASE WHERE $PURCHASE_TOKEN = ?"
        val cursor = sqLiteDatabase.rawQuery(queryString, arrayOf(purchaseToken))
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                return buildOneTimeProductPurchaseDetails(cursor)
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Product ids are bound as placeholders, but the purchased states are quoted literals in the
     * SQL text, as in getOneTimePurchaseByProductId. For example, two ids give "IN (?,?)" followed
     * by the state clause.
     */
    fun getPurchaseListByProductIds(productIds: List<String>): List<IAMPurchase> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = ("SELECT * FROM $TABLE_IAM_PURCHASE WHERE " + PRODUCT_ID + " IN  ("
                + productIds.joinToString(",") { "?" } + ") AND " + PURCHASE_STATE + " IN " + "('"
                + TextUtils.join("','", IAMPurchaseState.purchasedStates()) + "')")
        val cursor = sqLiteDatabase.rawQuery(queryString, productIds.toTypedArray())
        val list = arrayListOf<IAMPurchase>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(buildOneTimeProductPurchaseDetails(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * Returns the purchases whose token is in the list, with one placeholder per token; with
     * unique tokens, each token matches at most one row.
     */
    fun getPurchaseListByPurchaseToken(purchaseToken: List<String>): List<IAMPurchase> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = "SELECT * FROM $TABLE_IAM_PURCHASE WHERE $PURCHASE_TOKEN IN  (${purchaseToken.joinToString(",") { "?" }})"
        val cursor = sqLiteDatabase.rawQuery(queryString, purchaseToken.toTypedArray())
        val list = arrayListOf<IAMPurchase>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(buildOneTimeProductPurchaseDetails(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * Returns every purchase whose stored state equals the given state's id, which is written into
     * the SQL as a literal.
     */
    fun getPurchaseListOfState(purchaseState: IAMPurchaseState): List<IAMPurchase> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = "SELECT * FROM $TABLE_IAM_PURCHASE WHERE $PURCHASE_STATE = ${purchaseState.id()}"
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        val purchaseList = arrayListOf<IAMPurchase>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    purchaseList.add(buildOneTimeProductPurchaseDetails(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchase::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return purchaseList
    }

    /**
     * Collects the tokens of purchases flagged for up-sync first, then appends the tokens of
     * flagged holdings. A token present in both tables therefore appears twice. The holding query
     * runs after this cursor is closed.
     */
    fun getUpSyncPendingPurchaseTokenList(): List<String> {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = ("SELECT " + PURCHASE_TOKEN + " FROM "
                + TABLE_IAM_PURCHASE + " WHERE " + IS_UPSYNC_PENDING + " = 1")
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        val list = arrayListOf<String>()
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex(PURCHASE_TOKEN)))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        // Runs even when the purchase query failed, so the result can still hold the holding
        // tokens.
        list.addAll(getUpSyncOneTransactionRecurringPurchaseHoldingTokenList())
        return list
    }

    /**
     * Returns true if either table has a row with the up-sync flag set to 1. The || stops early,
     * so the holding table is queried only when no purchase row is pending. Only the row count is
     * read, never the token values.
     */
    fun isPurchaseUpSyncRequired(): Boolean {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = ("SELECT " + PURCHASE_TOKEN + " FROM "
                + TABLE_IAM_PURCHASE + " WHERE " + IS_UPSYNC_PENDING + " = 1")
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        var hasUpSyncPending = false
        try {
            if (cursor.count > 0) {
                hasUpSyncPending = true
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return hasUpSyncPending || isOneTransactionRecurringPurchaseHoldingUpSyncRequired()
    }

    /**
     * Maps one holding row, reading quantity as a long and the flag as "== 1". It expects a cursor
     * positioned on a row that includes all of these columns, such as SELECT *.
     */
    private fun buildOneTransactionRecurringPurchaseHolding(cursor: Cursor) : IAMOneTransactionRecurringPurchaseHolding {
        return IAMOneTransactionRecurringPurchaseHolding(
            holdingId = cursor.getString(cursor.getColumnIndex(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_ID)),
            purchaseToken = cursor.getString(cursor.getColumnIndex(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_PURCHASE_TOKEN)),
            quantity = cursor.getLong(cursor.getColumnIndex(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_QUANTITY)),
            tCount = cursor.getInt(cursor.getColumnIndex(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_TCOUNT)),
            upSyncPending = cursor.getInt(cursor.getColumnIndex(ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_IS_UPSYNC_PENDING)) == 1
        )
    }

    /**
     * Counts pending holdings using the purchase table's IS_UPSYNC_PENDING constant, which has the
     * same text as the holding flag column. Any row at all makes the result true.
     */
    private fun isOneTransactionRecurringPurchaseHoldingUpSyncRequired(): Boolean {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val queryString = ("SELECT " + ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING_PURCHASE_TOKEN + " FROM " +
                TABLE_ONE_TRANSACTION_RECURRING_PURCHASE_HOLDING + " WHERE " + IS_UPSYNC_PENDING + " = 1")
        val cursor = sqLiteDatabase.rawQuery(queryString, null)
        var hasUpSyncPending = false
        try {
            if (cursor.count > 0) {
                hasUpSyncPending = true
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return hasUpSyncPending
    }

    /**
     * Returns the largest last_modification_time among all purchases, or -1 when the table is
     * empty or reading fails. "LIMIT 0,1" means offset 0 and one row, so only the newest value is
     * read after the descending sort.
     */
    fun lastModificationTimeForDownSync(): Long {
        val sqLiteDatabase = IAMSDKDatabase.getInstance().readableDatabase
        val query = ("SELECT " + LAST_MODIFICATION_TIME + " FROM " + TABLE_IAM_PURCHASE
                + " ORDER BY " + LAST_MODIFICATION_TIME + " DESC LIMIT 0,1")
        val cursor = sqLiteDatabase.rawQuery(query, null)
        var lastModificationTime = -1L
        try {
            if (cursor.count > 0 && cursor.moveToFirst()) {
                lastModificationTime = cursor.getLong(cursor.getColumnIndex(LAST_MODIFICATION_TIME))
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMPurchaseDao::class.java.simpleName, e)
        } finally {
            cursor?.close()
        }
        return lastModificationTime
    }

    /**
     * Maps one purchase row, which requires every column to be present, as with SELECT *. If the
     * stored state integer has no matching IAMPurchaseState, the !! throws; the calling reader's
     * catch logs it, so a single-row reader returns null and a list reader stops at that row.
     */
    private fun buildOneTimeProductPurchaseDetails(cursor: Cursor): IAMPurchase {
        val purchase = IAMPurchase(
            orderId = cursor.getString(cursor.getColumnIndex(ORDER_ID)),
            productId =  cursor.getString(cursor.getColumnIndex(PRODUCT_ID)),
            purchaseToken = cursor.getString(cursor.getColumnIndex(PURCHASE_TOKEN)),
            quantity = cursor.getLong(cursor.getColumnIndex(QUANTITY)),
            tCount = cursor.getInt(cursor.getColumnIndex(TCOUNT)),
            purchaseState = IAMPurchaseState.valueOf(cursor.getInt(cursor.getColumnIndex(PURCHASE_STATE)))!!,
            purchaseTime = cursor.getLong(cursor.getColumnIndex(PURCHASE_TIME)),
            lastModificationTime = cursor.getLong(cursor.getColumnIndex(LAST_MODIFICATION_TIME))
        )
        // upSyncPending is set after construction because it is not passed to the IAMPurchase
        // constructor here; it is stored as 0 or 1 and any value other than 1 reads as false.
        purchase.upSyncPending = cursor.getInt(cursor.getColumnIndex(IS_UPSYNC_PENDING)) == 1
        return purchase
    }

}
