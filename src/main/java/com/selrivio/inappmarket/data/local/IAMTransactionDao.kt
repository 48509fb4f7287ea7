/*
 * Stores in-app purchase transactions in one SQLite table and reads them back as IAMTransaction
 * objects. insertTransaction maps each entity field to a column and replaces any row with the same
 * token. insertAllTransactions runs a batch of those inserts, wrapping them in its own database
 * transaction only when the caller passes no handle. Each query method gets the shared
 * IAMSDKDatabase instance, opens a cursor, turns rows into entities through buildTransaction and
 * closes the cursor in a finally block. Errors raised after the query has run are logged rather
 * than thrown, so callers see an empty or partial list, null, false or -1. The is_upsync_pending
 * flag and the last_modification_time column carry the state that the up-sync and down-sync
 * helpers read.
 */
package com.selrivio.inappmarket.data.local

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.utils.IAMLoggingHelper

/**
 * Stateless singleton holding the table schema and all SQL for iam_transaction; methods without a
 * database parameter fetch the shared database on every call, so no handle or cursor outlives a
 * single method.
 */
object IAMTransactionDao {
    /**
     * The UNIQUE (token) ON CONFLICT REPLACE clause makes the token the real identity of a row: a
     * new row with an existing token deletes the old row and gets a fresh transaction_auto_id.
     * Booleans are kept as INTEGER 0/1, and state and type are kept as the integer ids of their
     * enums.
     */
    const val CREATE_TABLE_IAM_TRANSACTION = "" +
            "CREATE TABLE iam_transaction" +
            "(" +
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
            "UNIQUE (token) ON CONFLICT REPLACE);"

    /**
     * These names must match the column names in CREATE_TABLE_IAM_TRANSACTION; a mismatch makes
     * inserts fail and makes getColumnIndex in buildTransaction return -1, so reads of that column
     * throw.
     */
    private const val TABLE_IAM_TRANSACTION = "iam_transaction"
    private const val IAM_TRANSACTION_IS_UPSYNC_PENDING = "is_upsync_pending"
    private const val IAM_TRANSACTION_APP_VERSION = "app_version"
    private const val IAM_TRANSACTION_SDK_VERSION = "sdk_version"
    private const val IAM_TRANSACTION_TYPE = "type"
    private const val IAM_TRANSACTION_AUTO_ID = "transaction_auto_id"
    private const val IAM_TRANSACTION_RECURRING_ITEM_ID = "recurring_item_id"
    private const val IAM_TRANSACTION_ORDER_ID = "order_id"
    private const val IAM_TRANSACTION_PRODUCT_ID = "product_id"
    private const val IAM_TRANSACTION_TOKEN = "token"
    private const val IAM_TRANSACTION_QUANTITY = "quantity"
    private const val IAM_TRANSACTION_IS_RECURRING = "is_recurring"
    private const val IAM_TRANSACTION_STATE = "state"
    private const val IAM_TRANSACTION_TIME = "transaction_time"
    private const val IAM_TRANSACTION_LAST_MODIFICATION_TIME = "last_modification_time"

    /**
     * With no database argument, this method opens the writable database and owns one transaction,
     * so the whole batch commits together. With a database argument, the caller owns the
     * transaction and this method neither begins nor ends it, so the inserts can join a larger
     * unit of work. insertTransaction logs and swallows its own errors and returns false, so the
     * loop continues past a failed row and this method still returns true.
     */
    fun insertAllTransactions(
        transactionList: List<IAMTransaction>, database: SQLiteDatabase? = null
    ): Boolean {
        val db: SQLiteDatabase
        val isTransactionAllowed: Boolean
        if (database == null) {
            db = IAMSDKDatabase.getInstance().writableDatabase
            isTransactionAllowed = true
            // The transaction is begun before the try, so the finally block calls endTransaction
            // only after a transaction is actually open.
            db.beginTransaction()
        } else {
            db = database
            isTransactionAllowed = false
        }
        try {
            for (transaction in transactionList) {
                insertTransaction(transaction, db)
            }
            // Marked successful only when this method opened the transaction; without this call,
            // endTransaction rolls every insert in the batch back.
            if (isTransactionAllowed) {
                db.setTransactionSuccessful()
            }
            return true
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            // endTransaction commits if setTransactionSuccessful was reached and otherwise rolls
            // back, which is the path taken after a caught exception.
            if (isTransactionAllowed) {
                db.endTransaction()
            }
        }
        return false
    }

    /**
     * Writes one entity, using the given database or else the shared writable one, and returns
     * false only when an exception is thrown while building or inserting the row.
     */
    fun insertTransaction(
        transaction: IAMTransaction,
        database: SQLiteDatabase? = null
    ): Boolean {
        val db: SQLiteDatabase = database ?: IAMSDKDatabase.getInstance().writableDatabase
        val contentValues = ContentValues()
        return try {
            contentValues.put(IAM_TRANSACTION_ORDER_ID, transaction.orderId)
            contentValues.put(IAM_TRANSACTION_PRODUCT_ID, transaction.productId)
            contentValues.put(IAM_TRANSACTION_TOKEN, transaction.token)
            contentValues.put(IAM_TRANSACTION_QUANTITY, transaction.quantity)
            // Stored as 1 or 0; buildTransaction turns the column back into a boolean by comparing
            // with 1.
            contentValues.put(IAM_TRANSACTION_IS_RECURRING,
                if (transaction.isRecurringHolding) 1 else 0)
            // State and type are saved as enum ids and rebuilt through IAMTransactionState.valueOf
            // and IAMTransactionType.valueOf when read.
            contentValues.put(IAM_TRANSACTION_STATE, transaction.transactionState().id())
            contentValues.put(IAM_TRANSACTION_TYPE, transaction.transactionType().id())
            contentValues.put(IAM_TRANSACTION_RECURRING_ITEM_ID, transaction.recurringHoldingId)
            contentValues.put(IAM_TRANSACTION_TIME, transaction.transactionTime)
            contentValues.put(IAM_TRANSACTION_LAST_MODIFICATION_TIME,
                transaction.lastModificationTime)
            contentValues.put(IAM_TRANSACTION_SDK_VERSION, transaction.sdkVersion)
            contentValues.put(IAM_TRANSACTION_APP_VERSION, transaction.appVersion)
            contentValues.put(IAM_TRANSACTION_IS_UPSYNC_PENDING,
                if (transaction.upSyncPending) 1 else 0)
            // Together with the UNIQUE token constraint, CONFLICT_REPLACE makes this an upsert
            // keyed on token. Inserting token "A" with quantity 1 and then again with quantity 2
            // leaves a single row with quantity 2.
            db.insertWithOnConflict(
                TABLE_IAM_TRANSACTION,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            // This returns from the function itself, so the try expression yields a value only
            // through the catch branch.
            return true
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
            false
        }
    }

    /**
     * Returns true when at least one row has is_upsync_pending = 1. Only failures after rawQuery,
     * which sits outside the try, are logged, and they leave the result false.
     */
    fun isTransactionUpSyncRequired(): Boolean {
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val selectQuery = "SELECT token FROM $TABLE_IAM_TRANSACTION WHERE " +
                IAM_TRANSACTION_IS_UPSYNC_PENDING + " = 1"
        val cursor: Cursor? = db.rawQuery(selectQuery, null)
        var isRequired = false
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    isRequired = true
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return isRequired
    }

    /**
     * Collects every row still flagged for up-sync. If buildTransaction throws partway through,
     * the rows already added are kept and returned.
     */
    fun getUpSyncPendingTransactionList(): List<IAMTransaction> {
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val selectQuery = "SELECT * FROM $TABLE_IAM_TRANSACTION WHERE " +
                IAM_TRANSACTION_IS_UPSYNC_PENDING + " = 1"
        val cursor: Cursor? = db.rawQuery(selectQuery, null)
        val transactionList = ArrayList<IAMTransaction>()
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            val transaction = buildTransaction(cursor)
                            transactionList.add(transaction)
                        } while (cursor.moveToNext())
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return transactionList
    }

    /**
     * Returns the largest last_modification_time in the table, or -1 when the table has no rows.
     * LIMIT 0,1 means offset 0 and one row, so rows stamped 100, 250 and 180 give 250.
     */
    fun lastModificationTimeForDownSync(): Long {
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val selectQuery = "SELECT $IAM_TRANSACTION_LAST_MODIFICATION_TIME FROM " +
                TABLE_IAM_TRANSACTION + " ORDER BY $IAM_TRANSACTION_LAST_MODIFICATION_TIME DESC " +
                "LIMIT 0,1"
        val cursor: Cursor? = db.rawQuery(selectQuery, null)
        var lastTimeStamp: Long = -1
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        val lastModificationTime = cursor.getColumnIndex(
                            IAM_TRANSACTION_LAST_MODIFICATION_TIME)
                        lastTimeStamp = cursor.getLong(lastModificationTime)
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return lastTimeStamp
    }

    /**
     * The order id is bound through the ? argument, while the purchased state ids are joined
     * unquoted into the IN list. The method returns only the first matching row, or null when none
     * match.
     */
    fun getActiveTransactionByOrderId(orderId: String): IAMTransaction? {
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val selectQuery = "SELECT * FROM " + TABLE_IAM_TRANSACTION + " WHERE " +
                IAM_TRANSACTION_ORDER_ID + " = ?" +
                " AND " + IAM_TRANSACTION_STATE + " IN (" +
                TextUtils.join(",", IAMTransactionState.purchasedStates()) + ")"
        val cursor: Cursor? = db.rawQuery(selectQuery, arrayOf(orderId))
        var transaction: IAMTransaction? = null
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        transaction = buildTransaction(cursor)
                    }
                }
            }
        } catch (error: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, error)
        } finally {
            cursor?.close()
        }
        return transaction
    }

    /**
     * Same as the order id lookup, but the caller chooses the states. With states [2, 5] the
     * clause reads state IN (2,5). With no ORDER BY, which of several matching rows comes first is
     * left to SQLite.
     */
    fun getActiveTransactionByProductId(
        productId: String, transactionStates: List<Int>
    ): IAMTransaction? {
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val selectQuery = "SELECT * FROM " + TABLE_IAM_TRANSACTION + " WHERE " +
                IAM_TRANSACTION_PRODUCT_ID + " = ?" +
                " AND " + IAM_TRANSACTION_STATE + " IN " + "(" +
                TextUtils.join(",", transactionStates) + ")"
        val cursor: Cursor? = db.rawQuery(selectQuery, arrayOf(productId))
        var transaction: IAMTransaction? = null
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        transaction = buildTransaction(cursor)
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return transaction
    }

    /**
     * Tokens are put into the SQL text as quoted literals instead of bound arguments. For ["a",
     * "b'c"] the clause becomes token IN  ('a','b''c').
     */
    fun getTransactionListByTransactionToken(transactionToken: List<String>): List<IAMTransaction> {
        val db = IAMSDKDatabase.getInstance().readableDatabase
        // Quotes are doubled so each token stays inside its SQL string literal
        val selectQuery = "SELECT * FROM " + TABLE_IAM_TRANSACTION + " WHERE " +
                IAM_TRANSACTION_TOKEN + " IN " + " ('" +
                TextUtils.join("','", transactionToken.map { it.replace("'", "''") }) + "')"
        // Because token is UNIQUE, each requested token matches at most one row, so the list is
        // never longer than the input.
        val cursor: Cursor? = db.rawQuery(selectQuery, null)
        var transaction: IAMTransaction?
        val transactionList = ArrayList<IAMTransaction>()
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            transaction = buildTransaction(cursor)
                            transactionList.add(transaction)
                        } while (cursor.moveToNext())
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return transactionList
    }

    /**
     * Matches any of the given product ids, limited to purchased states. Here the state ids are
     * written as quoted text literals, unlike the unquoted list in getActiveTransactionByOrderId.
     */
    fun getTransactionListByProductIds(productIds: List<String>): List<IAMTransaction> {
        val db = IAMSDKDatabase.getInstance().readableDatabase
        // Quotes are doubled so each product id stays inside its SQL string literal
        val selectQuery = "SELECT * FROM " + TABLE_IAM_TRANSACTION + " WHERE " +
                IAM_TRANSACTION_PRODUCT_ID + " IN " + " ('" + TextUtils.join(
            "','", productIds.map { it.replace("'", "''") }) + "')" + " AND " + IAM_TRANSACTION_STATE + " IN ('" +
                TextUtils.join("','", IAMTransactionState.purchasedStates()) + "')"
        val cursor: Cursor? = db.rawQuery(selectQuery, null)
        val transactionList = ArrayList<IAMTransaction>()
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            val transaction = buildTransaction(cursor)
                            transactionList.add(transaction)
                        } while (cursor.moveToNext())
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return transactionList
    }

    /**
     * Exact match on one state id, appended as an unquoted integer; returns an empty list when no
     * row has that state.
     */
    fun getTransactionListOfState(transactionState: IAMTransactionState): List<IAMTransaction> {
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val transactionList = ArrayList<IAMTransaction>()
        val selectQuery = "SELECT * FROM " + TABLE_IAM_TRANSACTION + " WHERE " +
                IAM_TRANSACTION_STATE + " = " + transactionState.id()
        val cursor: Cursor? = db.rawQuery(selectQuery, null)
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            val transaction = buildTransaction(cursor)
                            transactionList.add(transaction)
                        } while (cursor.moveToNext())
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransaction::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return transactionList
    }

    /**
     * Returns all transactions whose state is one of the purchased states.
     */
    fun getAllActiveTransactions(): List<IAMTransaction> {
        val database = IAMSDKDatabase.getInstance().readableDatabase
        val transactionList = ArrayList<IAMTransaction>()
        // The state ids are quoted here as well, in the same form as
        // getTransactionListByProductIds.
        val selectQuery = "SELECT * FROM " + TABLE_IAM_TRANSACTION +
                " WHERE " + IAM_TRANSACTION_STATE + "  IN ('" +
                TextUtils.join("','", IAMTransactionState.purchasedStates()) + "')"
        val cursor: Cursor? = database.rawQuery(selectQuery, null)
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            val productTransaction = buildTransaction(cursor)
                            transactionList.add(productTransaction)
                        } while (cursor.moveToNext())
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransaction::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return transactionList
    }

    /**
     * Lists rows whose state id equals ACKNOWLEDGE_IN_PROCESS; like the other list queries, it
     * returns an empty list on no match or on an error caught after the query runs.
     */
    fun getAcknowledgePendingTransactions(): List<IAMTransaction> {
        val database = IAMSDKDatabase.getInstance().readableDatabase
        val transactions = ArrayList<IAMTransaction>()
        val selectQuery = "SELECT * FROM " + TABLE_IAM_TRANSACTION +
                " WHERE " + IAM_TRANSACTION_STATE + " =  " + IAMTransactionState
            .ACKNOWLEDGE_IN_PROCESS.id()
        val cursor: Cursor? = database.rawQuery(selectQuery, null)
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            val transaction = buildTransaction(cursor)
                            transactions.add(transaction)
                        } while (cursor.moveToNext())
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return transactions
    }

    /**
     * Same query shape as getAcknowledgePendingTransactions, but keyed on the CONSUME_IN_PROCESS
     * state id.
     */
    fun getConsumePendingTransactions(): List<IAMTransaction> {
        val database = IAMSDKDatabase.getInstance().readableDatabase
        val transactions = ArrayList<IAMTransaction>()
        val selectQuery = "SELECT * FROM " + TABLE_IAM_TRANSACTION +
                " WHERE " + IAM_TRANSACTION_STATE + " =  " + IAMTransactionState
            .CONSUME_IN_PROCESS.id()
        val cursor: Cursor? = database.rawQuery(selectQuery, null)
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            val transaction = buildTransaction(cursor)
                            transactions.add(transaction)
                        } while (cursor.moveToNext())
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return transactions
    }

    /**
     * Binds the product id as a parameter and returns the first row in a purchased state, or null.
     * The filter matches getActiveTransactionByProductId called with purchasedStates(), except
     * that the state ids are quoted here.
     */
    fun getOneTimeTransactionByProductId(productId: String): IAMTransaction? {
        val database = IAMSDKDatabase.getInstance().readableDatabase
        var transaction: IAMTransaction? = null
        val selectQuery = "SELECT * FROM " + TABLE_IAM_TRANSACTION +
                " WHERE " + IAM_TRANSACTION_PRODUCT_ID + " = ?" +
                " AND " + IAM_TRANSACTION_STATE + " IN ('" +
                TextUtils.join("','", IAMTransactionState.purchasedStates()) + "')"
        val cursor: Cursor? = database.rawQuery(selectQuery, arrayOf(productId))
        try {
            if (cursor != null) {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        transaction = buildTransaction(cursor)
                    }
                }
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
        } finally {
            cursor?.close()
        }
        return transaction
    }

    /**
     * A null where clause updates every row. Afterwards lastModificationTimeForDownSync returns 0
     * for a non-empty table instead of the newest stamp.
     */
    fun resetAllLastModificationTimeToZero(): Boolean {
        val db = IAMSDKDatabase.getInstance().writableDatabase
        val contentValues = ContentValues()
        return try {
            // When the handle is null the method returns false and nothing is written.
            if (db != null) {
                contentValues.put(IAM_TRANSACTION_LAST_MODIFICATION_TIME, 0L)
                db.update(TABLE_IAM_TRANSACTION, contentValues, null, null)
                true
            } else {
                false
            }
        } catch (exception: Exception) {
            IAMLoggingHelper.logException(IAMTransactionDao::class.java.simpleName, exception)
            false
        }
    }

    /**
     * Reads the cursor's current row by column name, so it works with SELECT * whatever the column
     * order. A missing column gives index -1 and the getter throws, and that exception reaches the
     * calling method's catch block.
     */
    private fun buildTransaction(cursor: Cursor): IAMTransaction {
        val order = cursor.getColumnIndex(IAM_TRANSACTION_ORDER_ID)
        val orderId = cursor.getString(order)
        val product = cursor.getColumnIndex(IAM_TRANSACTION_PRODUCT_ID)
        val productId = cursor.getString(product)
        val token = cursor.getColumnIndex(IAM_TRANSACTION_TOKEN)
        val token1 = cursor.getString(token)
        val quantity = cursor.getColumnIndex(IAM_TRANSACTION_QUANTITY)
        val quantity1 = cursor.getLong(quantity)
        val isRecurring = cursor.getColumnIndex(IAM_TRANSACTION_IS_RECURRING)
        // Any value other than 1, including 0, counts as false.
        val isRecurring1 = cursor.getInt(isRecurring) == 1
        val type = cursor.getColumnIndex(IAM_TRANSACTION_TYPE)
        // valueOf maps the stored id back to the enum; the !! below turns a null result into a
        // NullPointerException, which the calling query logs.
        val type1 = IAMTransactionType.valueOf(cursor.getInt(type))
        val recurringItemId = cursor.getColumnIndex(IAM_TRANSACTION_RECURRING_ITEM_ID)
        // The recurring item id is read as an Int, matching the type passed to ContentValues.put
        // on insert.
        val recurringItemId1 = cursor.getInt(recurringItemId)
        val state = cursor.getColumnIndex(IAM_TRANSACTION_STATE)
        val state1 = IAMTransactionState.valueOf(cursor.getInt(state))
        val timestamp = cursor.getColumnIndex(IAM_TRANSACTION_TIME)
        val timestamp1 = cursor.getLong(timestamp)
        val lastModificationTime = cursor.getColumnIndex(IAM_TRANSACTION_LAST_MODIFICATION_TIME)
        val lastModificationTime1 = cursor.getLong(lastModificationTime)
        val sdkVersionInt = cursor.getColumnIndex(IAM_TRANSACTION_SDK_VERSION)
        val sdkVersion = cursor.getInt(sdkVersionInt)
        val appVersionInt = cursor.getColumnIndex(IAM_TRANSACTION_APP_VERSION)
        val appVersion = cursor.getInt(appVersionInt)
        // The constructor takes fields in its own order (recurring id before type and state),
        // which differs from the column order above, so arguments must be matched by meaning, not
        // by position in the schema.
        val transaction = IAMTransaction(
            orderId,
            productId,
            token1,
            quantity1,
            isRecurring1,
            recurringItemId1,
            type1!!,
            state1!!,
            timestamp1,
            lastModificationTime1,
            sdkVersion,
            appVersion
        )
        // The up-sync flag is not a constructor argument, so it is set on the entity after
        // construction; leaving this out would make every read row look already synced.
        val upSyncIsPendingInt = cursor.getColumnIndex(IAM_TRANSACTION_IS_UPSYNC_PENDING)
        val upSyncPending = cursor.getInt(upSyncIsPendingInt) == 1
        transaction.upSyncPending = upSyncPending
        return transaction
    }
}
