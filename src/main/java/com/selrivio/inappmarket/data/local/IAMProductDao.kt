/*
 * Stores in-app market products in one SQLite table and reads them back as IAMProduct objects.
 * Every query builds SQL, runs it on the shared IAMSDKDatabase (or a passed-in database), walks
 * the cursor and turns each row into an object through buildProduct, so all reads depend on the
 * column names declared here. Enum-valued fields are stored as their integer ids and turned back
 * into enums on read. Errors are logged and swallowed, so callers get an empty or partial list,
 * null or zero instead of an exception.
 */
package com.selrivio.inappmarket.data.local

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.utils.IAMLoggingHelper

object IAMProductDao {
    /**
     * Public so code outside this object can refer to the table by name; the _v2 suffix is part of
     * the stored table name.
     */
    const val TABLE_IAM_PRODUCT = "iam_product_v2"
    /**
     * Public, unlike the other column names, so this column can be referred to from outside this
     * object.
     */
    const val REWARD_TYPE = "reward_type"

    /**
     * Never written by insertAll; SQLite assigns it, and buildProduct never reads it back.
     */
    private const val PRODUCT_AUTO_ID = "product_auto_id"
    private const val PRODUCT_ID = "product_id"
    private const val TITLE = "title"
    private const val DESCRIPTION = "description"
    private const val IMAGE_KEY = "image_key"
    private const val IMAGE_URL = "image_url"
    private const val IMAGE_DRAWABLE = "image_drawable"
    private const val QUANTITY = "quantity"
    private const val EXTRA_QUANTITY = "extra_quantity"
    private const val FORMATTED_PRICE = "formatted_price"
    private const val PRICE = "price"
    private const val CURRENCY = "currency"
    private const val LAST_MODIFICATION_TIME = "last_modification_time"
    private const val PRODUCT_TYPE = "product_type"
    private const val PRODUCT_STATUS = "product_status"
    private const val SORTING_ORDER = "sorting_order"
    private const val IS_VALIDATED = "is_validated"
    private const val IS_ONE_TIME_PRODUCT = "is_one_time_product"
    private const val MINIMUM_SDK_VERSION = "minimum_sdk_version"

    /**
     * The UNIQUE constraint with ON CONFLICT REPLACE means a second row with the same product_id
     * deletes the old row and inserts the new one. Because of AUTOINCREMENT, the replacement gets
     * a fresh product_auto_id rather than keeping the old one. Enum columns hold integer ids, and
     * the boolean columns hold 1 or 0.
     */
    const val CREATE_TABLE_PRODUCT =
        "CREATE TABLE $TABLE_IAM_PRODUCT(" +
                PRODUCT_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                PRODUCT_ID + " VARCHAR, " +
                TITLE + " TEXT NULL, " +
                DESCRIPTION + " TEXT NULL, " +
                IMAGE_KEY + " TEXT NULL, " +
                IMAGE_URL + " TEXT NULL, " +
                IMAGE_DRAWABLE + " INTEGER, " +
                QUANTITY + " INTEGER, " +
                EXTRA_QUANTITY + " INTEGER, " +
                FORMATTED_PRICE + " VARCHAR NULL, " +
                PRICE + " BIGINT, " +
                CURRENCY + " INTEGER, " +
                IS_ONE_TIME_PRODUCT + " INTEGER, " +
                PRODUCT_TYPE + " INTEGER, " +
                REWARD_TYPE + " INTEGER, " +
                PRODUCT_STATUS + " INTEGER, " +
                SORTING_ORDER + " DOUBLE, " +
                LAST_MODIFICATION_TIME + " BIGINT, " +
                MINIMUM_SDK_VERSION + " INTEGER," +
                IS_VALIDATED + " INTEGER, " +
                "UNIQUE (" + PRODUCT_ID + ") ON CONFLICT REPLACE);"

    /**
     * Reads the row the cursor is currently on and does not move the cursor; callers position it
     * first. Columns are looked up by name, so the SELECT must return every column used here.
     */
    private fun buildProduct(cursor: Cursor): IAMProduct {
        val productId = cursor.getString(cursor.getColumnIndex(PRODUCT_ID))
        val title = cursor.getString(cursor.getColumnIndex(TITLE))
        val description = cursor.getString(cursor.getColumnIndex(DESCRIPTION))
        val imageKey = cursor.getString(cursor.getColumnIndex(IMAGE_KEY))
        val imageUrl = cursor.getString(cursor.getColumnIndex(IMAGE_URL))
        val imageDrawable = cursor.getInt(cursor.getColumnIndex(IMAGE_DRAWABLE))
        val quantity = cursor.getLong(cursor.getColumnIndex(QUANTITY))
        val extraQuantity = cursor.getLong(cursor.getColumnIndex(EXTRA_QUANTITY))
        val formattedPrice = cursor.getString(cursor.getColumnIndex(FORMATTED_PRICE))
        val price = cursor.getLong(cursor.getColumnIndex(PRICE))
        // The currency, product type, reward type and status lookups are forced non-null below
        // with !!. If any of them yields null, an exception is thrown out of this method. Callers
        // catch it and stop the loop, returning only the rows built before that one.
        val currency = IAMCurrency.valueOf(cursor.getInt(cursor.getColumnIndex(CURRENCY)))
        val lastModificationTime = cursor.getLong(cursor.getColumnIndex(LAST_MODIFICATION_TIME))
        val productType = IAMProductType.valueOf(cursor.getInt(cursor.getColumnIndex(PRODUCT_TYPE)))
        val rewardType = IAMRewardType.valueOf(cursor.getInt(cursor.getColumnIndex(REWARD_TYPE)))
        val productStatus =
            IAMProductStatus.valueOf(cursor.getInt(cursor.getColumnIndex(PRODUCT_STATUS)))

        // Only the stored value 1 reads as true; 0 or any other number reads as false, matching
        // the 1/0 that insertAll writes.
        val isOneTimeProduct =
            cursor.getInt(cursor.getColumnIndex(IS_ONE_TIME_PRODUCT)) == 1
        val minimumSdkVersion =
            cursor.getInt(cursor.getColumnIndex(MINIMUM_SDK_VERSION))
        val isValidated = cursor.getInt(cursor.getColumnIndex(IS_VALIDATED)) == 1
        val sortingOrder = cursor.getDouble(cursor.getColumnIndex(SORTING_ORDER))

        return IAMProduct(
            productId,
            title,
            description,
            imageKey,
            imageUrl,
            imageDrawable,
            quantity,
            extraQuantity,
            formattedPrice,
            price,
            currency!!,
            lastModificationTime,
            productType!!,
            rewardType!!,
            productStatus!!,
            isOneTimeProduct,
            minimumSdkVersion,
            isValidated,
            sortingOrder
        )
    }

    /**
     * Returns every row with no filter and no ORDER BY, so the order is whatever SQLite returns. A
     * null db falls back to the shared instance's readable database.
     */
    fun getAllProducts(db: SQLiteDatabase? = null): List<IAMProduct> {
        val query = "SELECT * FROM $TABLE_IAM_PRODUCT"
        val database = db ?: IAMSDKDatabase.getInstance().readableDatabase
        val cursor = database.rawQuery(query, null)

        val rval = mutableListOf<IAMProduct>()
        cursor?.use {
            try {
                // moveToFirst is already false on an empty cursor, so the count check only skips
                // that call. An empty table yields an empty list.
                if (it.count > 0 && it.moveToFirst()) {
                    do {
                        val product = buildProduct(it)
                        rval.add(product)
                    } while (it.moveToNext())
                }
            } catch (e: Exception) {
                // Logging here means rows added before a failing row are still returned rather
                // than discarded.
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        return rval
    }

    /**
     * Selects only the id column, for ACTIVE products in the given currency. Unlike the other
     * active-product queries, it does not check is_validated or minimum_sdk_version and has no
     * ordering.
     */
    fun getActiveProductIdsByCurrency(currency: IAMCurrency): List<String> {
        val query =
            "SELECT product_id FROM $TABLE_IAM_PRODUCT WHERE product_status = ${IAMProductStatus.ACTIVE.id()} AND currency = ${currency.id()}"
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val cursor = db.rawQuery(query, null)

        val rval = mutableListOf<String>()
        cursor?.use {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    do {
                        rval.add(it.getString(it.getColumnIndex(PRODUCT_ID)))
                    } while (it.moveToNext())
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        return rval
    }

    /**
     * Looks up the given ids, but only among rows whose minimum_sdk_version is 110 or lower. Ids
     * that do not exist are silently absent from the result.
     */
    fun getAllProducts(productIds: List<String>): List<IAMProduct> {
        // ids are embedded as SQL literals, so single quotes are doubled
        val query =
            "SELECT * FROM $TABLE_IAM_PRODUCT WHERE $MINIMUM_SDK_VERSION <= 110 " +
                    " AND $PRODUCT_ID IN ('${TextUtils.join("','", productIds.map { id -> id.replace("'", "''") })}') ORDER BY $SORTING_ORDER ASC, $QUANTITY ASC"
        val db = IAMSDKDatabase.getInstance().readableDatabase
        val cursor = db.rawQuery(query, null)

        val rval = mutableListOf<IAMProduct>()
        cursor?.use {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    do {
                        val product = buildProduct(it)
                        rval.add(product)
                    } while (it.moveToNext())
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        return rval
    }

    /**
     * Unlike the IN queries, the id is bound as a ? argument, so no quote escaping is needed. The
     * UNIQUE product_id constraint means at most one row can match.
     */
    fun getProductById(productId: String): IAMProduct? {
        val db = IAMSDKDatabase.getInstance().readableDatabase

        val query = "SELECT * FROM $TABLE_IAM_PRODUCT WHERE $PRODUCT_ID = ?"
        val cursor = db.rawQuery(query, arrayOf(productId))

        cursor?.use {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    // Returning from inside use still closes the cursor, because use closes it in
                    // a finally block.
                    return buildProduct(it)
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        // Reached both when no row matches and when building the product failed, so callers cannot
        // tell these cases apart.
        return null
    }

    /**
     * Same id escaping as getAllProducts(productIds), but with no minimum_sdk_version filter and
     * no ORDER BY. Rows can therefore include products the other query would hide, in no
     * guaranteed order.
     */
    fun getProductListByIds(productIds: List<String>): List<IAMProduct> {
        val db = IAMSDKDatabase.getInstance().readableDatabase

        val query =
            "SELECT * FROM $TABLE_IAM_PRODUCT WHERE $PRODUCT_ID IN ('${TextUtils.join(
                "','",
                productIds.map { id -> id.replace("'", "''") }
            )}')"
        val cursor = db.rawQuery(query, null)

        val rval = mutableListOf<IAMProduct>()
        cursor?.use {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    do {
                        val product = buildProduct(it)
                        rval.add(product)
                    } while (it.moveToNext())
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        return rval
    }

    /**
     * Selects products that are ACTIVE, validated (is_validated = 1), of the given type and at
     * most minimum_sdk_version 110. The WHERE conditions and ordering are the same as in
     * getValidatedProductsByProductType; only the clause order differs.
     */
    fun getValidatedActiveProducts(productType: IAMProductType): List<IAMProduct> {
        val db = IAMSDKDatabase.getInstance().readableDatabase

        val query =
            "SELECT * FROM $TABLE_IAM_PRODUCT WHERE $PRODUCT_STATUS = ${IAMProductStatus.ACTIVE.id()} " +
                    "AND $IS_VALIDATED = 1 AND $MINIMUM_SDK_VERSION <= 110 " +
                    " AND $PRODUCT_TYPE = ${productType.id()} " +
                    " ORDER BY $SORTING_ORDER ASC, $QUANTITY ASC"
        val cursor = db.rawQuery(query, null)

        val rval = mutableListOf<IAMProduct>()
        cursor?.use {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    do {
                        val product = buildProduct(it)
                        rval.add(product)
                    } while (it.moveToNext())
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        return rval
    }

    /**
     * Returns the same rows in the same order as getValidatedActiveProducts; the conditions are
     * only written in a different order.
     */
    fun getValidatedProductsByProductType(productType: IAMProductType): List<IAMProduct> {
        val db = IAMSDKDatabase.getInstance().readableDatabase

        val query =
            "SELECT * FROM $TABLE_IAM_PRODUCT WHERE $PRODUCT_STATUS = ${IAMProductStatus.ACTIVE.id()} " +
                    "AND $IS_VALIDATED = 1 " +
                    "AND $PRODUCT_TYPE = ${productType.id()} " +
                    "AND $MINIMUM_SDK_VERSION <= 110 " +
                    "ORDER BY $SORTING_ORDER ASC, $QUANTITY ASC"
        val cursor = db.rawQuery(query, null)

        val rval = mutableListOf<IAMProduct>()
        cursor?.use {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    do {
                        val product = buildProduct(it)
                        rval.add(product)
                    } while (it.moveToNext())
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        return rval
    }

    /**
     * Adds a currency filter to the validated-active-type conditions and keeps the same
     * sorting_order then quantity ordering. All interpolated values are enum ids, not free text.
     */
    fun getValidatedProductsByProductTypeAndCurrency(
        productType: IAMProductType,
        currency: IAMCurrency
    ): List<IAMProduct> {
        val db = IAMSDKDatabase.getInstance().readableDatabase

        val query =
            StringBuilder("SELECT * FROM $TABLE_IAM_PRODUCT WHERE $PRODUCT_STATUS = ${IAMProductStatus.ACTIVE.id()} ").apply {
                append("AND $IS_VALIDATED = 1 ")
                append("AND $PRODUCT_TYPE = ${productType.id()} ")
                append("AND $CURRENCY = ${currency.id()} ")
                append("AND $MINIMUM_SDK_VERSION <= 110 ")
                append("ORDER BY $SORTING_ORDER ASC, $QUANTITY ASC")
            }.toString()

        val cursor = db.rawQuery(query, null)

        val rval = mutableListOf<IAMProduct>()

        cursor?.use {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    do {
                        val product = buildProduct(it)
                        rval.add(product)
                    } while (it.moveToNext())
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        return rval
    }

    /**
     * Narrows getValidatedProductsByProductTypeAndCurrency further by reward_type. The name says
     * Product, but it returns a list of every match, which may be empty or hold several rows.
     */
    fun getValidatedRewardProductByProductTypeAndCurrency(
        productType: IAMProductType,
        currency: IAMCurrency,
        rewardType: IAMRewardType
    ): List<IAMProduct> {
        val db = IAMSDKDatabase.getInstance().readableDatabase

        val query =
            StringBuilder("SELECT * FROM $TABLE_IAM_PRODUCT WHERE $PRODUCT_STATUS = ${IAMProductStatus.ACTIVE.id()} ").apply {
                append("AND $IS_VALIDATED = 1 ")
                append("AND $PRODUCT_TYPE = ${productType.id()} ")
                append("AND $CURRENCY = ${currency.id()} ")
                append("AND $REWARD_TYPE = ${rewardType.id()} ")
                append("AND $MINIMUM_SDK_VERSION <= 110 ")
                append("ORDER BY $SORTING_ORDER ASC, $QUANTITY ASC")
            }.toString()

        val cursor = db.rawQuery(query, null)

        val rval = mutableListOf<IAMProduct>()

        cursor?.use {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    do {
                        val product = buildProduct(it)
                        rval.add(product)
                    } while (it.moveToNext())
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        return rval
    }

    /**
     * Writes the whole list in one transaction, so either every row is stored or, if an exception
     * is thrown, none of them are. A product whose id already exists replaces the stored row. An
     * empty list opens and commits an empty transaction.
     */
    fun insertAll(productList: List<IAMProduct>) {
        val db = IAMSDKDatabase.getInstance().writableDatabase
        db.beginTransaction()
        try {
            productList.forEach { product ->
                val values = ContentValues().apply {
                    put(PRODUCT_ID, product.productId)
                    put(TITLE, product.title)
                    put(DESCRIPTION, product.description)
                    put(IMAGE_KEY, product.imageKey)
                    put(IMAGE_URL, product.imageUrl)
                    put(IMAGE_DRAWABLE, product.imageDrawable)
                    put(QUANTITY, product.quantity)
                    put(EXTRA_QUANTITY, product.extraQuantity)
                    put(FORMATTED_PRICE, product.formattedPrice)
                    put(PRICE, product.price)
                    put(CURRENCY, product.currency().id())
                    put(LAST_MODIFICATION_TIME, product.lastModificationTime)
                    put(PRODUCT_TYPE, product.productType().id())
                    put(REWARD_TYPE, product.rewardType().id())
                    put(PRODUCT_STATUS, product.status().id())
                    put(SORTING_ORDER, product.sortingOrder)
                    put(IS_VALIDATED, if (product.isValidated) 1 else 0)
                    put(IS_ONE_TIME_PRODUCT, if (product.isOneTimeProduct) 1 else 0)
                    put(MINIMUM_SDK_VERSION, product.minimumSdkVersion)
                }
                db.insertWithOnConflict(
                    TABLE_IAM_PRODUCT,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            }
            // Reached only after every row has been inserted. If an exception skips this call,
            // endTransaction rolls back the whole batch instead of committing it.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            IAMLoggingHelper.logException("IAMProductDao", e)
        } finally {
            // Runs on both success and failure; without it the database would be left inside an
            // open transaction.
            db.endTransaction()
        }
    }

    /**
     * Returns the largest last_modification_time across all products. It returns 0 when the table
     * is empty or the query fails.
     */
    fun lastModificationTime(): Long {
        val db = IAMSDKDatabase.getInstance().readableDatabase
        var lastModificationTime = 0L

        val query =
            "SELECT $LAST_MODIFICATION_TIME FROM $TABLE_IAM_PRODUCT ORDER BY $LAST_MODIFICATION_TIME DESC LIMIT 0,1"

        val cursor = db.rawQuery(query, null)
        cursor?.use {
            try {
                if (it.count > 0 && it.moveToFirst()) {
                    lastModificationTime = it.getLong(it.getColumnIndex(LAST_MODIFICATION_TIME))
                }
            } catch (e: Exception) {
                IAMLoggingHelper.logException("IAMProductDao", e)
            }
        }
        return lastModificationTime
    }
}
