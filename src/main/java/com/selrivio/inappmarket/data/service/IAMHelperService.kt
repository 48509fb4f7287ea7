/*
 * Keeps the in-app market's local state: it credits and debits the wallet, works out the gem
 * balance from active transactions, and builds inventory views that say whether an item is owned
 * and how many ad views its price needs. Products come from IAMProductDao and transactions from
 * IAMTransactionDao. Client-supported items come from the SDK client callback and are joined to
 * them by productId. The gem balance is not stored here; each caller works it out again with
 * getAvailableGems over the active transaction list. One-shot tasks, default product seeding and
 * the migration cleanup, set a boolean preference so that later calls return early.
 */
package com.selrivio.inappmarket.data.service

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.selrivio.inappmarket.data.entity.DefaultIAMProductData
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.entity.IAMUserWallet
import com.selrivio.inappmarket.data.entity.LeagueRewardProduct
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.local.IAMUserWalletDao
import com.selrivio.inappmarket.data.remote.IAMFirebaseRemoteDB
import com.selrivio.inappmarket.service.remoteconfig.IAMRemoteConfigHelper
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.SecurityUtils
import com.selrivio.inappmarket.utils.ceilDiv
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.utils.DateUtils
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.math.abs
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.SelriVioIAMSDK

object IAMHelperService {

    /**
     * Credits [quantityProduct] of [productType] to the active wallet row and marks it for upsync.
     * Pass the caller's [database] to make it part of the caller's SQL transaction.
     */
    fun addProductQuantityToWallet(
        quantityProduct: Long,
        productType: IAMProductType,
        database: SQLiteDatabase? = null
    ): Boolean {
        // The stored active wallet row wins; the SDK instance's in-memory wallet is used only when
        // no such row exists. With neither, nothing is written.
        val wallet = IAMUserWalletDao.getActiveUserWallet()
            ?: SelriVioIAMSDK.getInstance()?.userWallet ?: return false
        // The quantity is not checked, so a negative value here lowers the balance without the
        // floor check that consumeProductQuantityFromWallet applies.
        wallet.addProductQuantity(productType, quantityProduct)
        // Flagging upsync before the write makes the stored row carry the pending flag for the
        // next remote sync.
        wallet.setUpSyncPending(true)
        return IAMUserWalletDao.insertOrUpdateWallet(wallet, database)
    }

    /**
     * Takes [quantityProduct] of [productType] from the wallet; false (nothing written) when the
     * wallet holds less than that.
     */
    fun consumeProductQuantityFromWallet(
        userWallet: IAMUserWallet?,
        quantityProduct: Long,
        productType: IAMProductType,
        database: SQLiteDatabase? = null
    ): Boolean {
        // The userWallet argument is only a fallback: an active wallet row from the DAO is used
        // ahead of it.
        val wallet = IAMUserWalletDao.getActiveUserWallet() ?: userWallet ?: return false
        // Negative requests are rejected and zero is allowed. With 5 held, a request for 3 leaves
        // 2, while a request for 6 returns false and writes nothing.
        if (quantityProduct < 0 || wallet.getProductQuantity(productType) < quantityProduct) {
            return false
        }
        wallet.addProductQuantity(productType, -quantityProduct)
        wallet.setUpSyncPending(true)
        return IAMUserWalletDao.insertOrUpdateWallet(wallet, database)
    }

    @Synchronized
    fun getAvailableGems(): Long {
        // Reads the current active transactions and delegates, so the balance always reflects what
        // the DAO returns at call time.
        val activeTransactionList = IAMTransactionDao.getAllActiveTransactions()
        return getAvailableGems(activeTransactionList)
    }

    /**
     * Adds up each matching transaction's recurringHoldingId rather than counting rows. An empty
     * id list or no matches gives 0.
     */
    fun dailyRewardClaimCount(productIds: List<String>): Int {
        val transactionList = IAMTransactionDao.getTransactionListByProductIds(productIds)
        var claimedCount = 0
        transactionList.forEach { transaction ->
            claimedCount += transaction.recurringHoldingId
        }
        return claimedCount
    }

    fun downSyncIAMProductList(requestCallback: IAMRequestCallback?) {
        IAMFirebaseRemoteDB.downSyncProductList(requestCallback)
    }

    /**
     * Returns the first validated GAME_CUSTOM product, or null when there is none. The other
     * single-product lookups below follow the same first-or-null pattern.
     */
    fun gameCustomProduct(): IAMProduct? {
        return IAMProductDao.getValidatedProductsByProductType(
            IAMProductType.GAME_CUSTOM
        ).firstOrNull()
    }

    fun getActiveRealMoneyIAMProductIds() = IAMProductDao.getActiveProductIdsByCurrency(IAMCurrency.REAL_MONEY)

    @Synchronized
    fun getAvailableGems(activeTransactionList: List<IAMTransaction>): Long {
        var gems = 0L
        activeTransactionList.forEach { transaction ->
            if (transaction.transactionType() == IAMTransactionType.PURCHASE) {
                gems += transaction.quantity
            } else {
                gems -= transaction.quantity
            }
        }
        return gems
    }

    fun getClientSupportedActiveOrPurchasedInventoryProducts(
        iamProductType: IAMProductType
    ): List<IAMUserProduct> {
        // The client decides which items exist for this type. Server products without a matching
        // client item are dropped later in the loop.
        val inventoryItemList = SelriVioSDK.getInstance().getClientCallback()
            .supportedInventoryItemList(iamProductType)
        val inventoryItemMap = inventoryItemList.associate { it.productId() to it }
        val productIds = inventoryItemMap.keys.toList()
        val transactionList = IAMTransactionDao.getAllActiveTransactions()
        val iamServerProductList = IAMProductDao.getAllProducts(productIds)
        // Orders by sortingOrder first, with price breaking ties, so the returned list keeps that
        // display order.
        val iamProductList = iamServerProductList.sortedWith(
            compareBy({ it.sortingOrder }, { it.price })
        )
        val availableGems = getAvailableGems(transactionList)
        var cheapestWatchAdCount = 0L
        var showWatchAdFirst = false
        val watchAdProduct = watchAdProduct()
        if (watchAdProduct != null) {
            // Any non-recurring PURCHASE in the active list sets this flag, whichever product it
            // belongs to.
            val watchAdPurchased = transactionList.firstOrNull {
                it.transactionType() == IAMTransactionType.PURCHASE && !it.isRecurringHolding
            } != null
            val watchAdQuantity = watchAdProduct.quantity + watchAdProduct.extraQuantity
            // Number of ad views the current gem balance already covers, rounded down.
            cheapestWatchAdCount = availableGems.floorDiv(watchAdQuantity)
            showWatchAdFirst = watchAdPurchased
        }
        val inventoryWatchAdCutOff =
            IAMRemoteConfigHelper.inventoryWatchAdCutOff()
        val userProductList = arrayListOf<IAMUserProduct>()
        // associate keeps the last transaction per productId. A product counts as purchased when
        // any active transaction for it exists.
        val upSyncPendingMap = transactionList.associate { it.productId to it }
        for (product in iamProductList) {
            // Only products priced in GEMS or FREE can appear in the inventory; real-money and
            // other currencies are skipped.
            if (product.currency() != IAMCurrency.GEMS && product.currency() != IAMCurrency.FREE) {
                continue
            }
            val upSyncPendingTransaction = upSyncPendingMap[product.productId]
            val productPurchased = upSyncPendingTransaction != null
            // Inactive products stay visible only when the user already has a transaction for
            // them.
            val needToBuy = if (product.status() == IAMProductStatus.ACTIVE || productPurchased) {
                val inventoryItem = inventoryItemMap[product.productId]
                if (inventoryItem != null) {
                    val requiredCount = watchAdProduct?.let {
                        product.price.ceilDiv(it.quantity + it.extraQuantity)
                    } ?: Long.MAX_VALUE
                    // Ad views still missing, clamped at zero. For example, requiredCount 4 and
                    // cheapestWatchAdCount 2 give 2 to buy and a watchAdCount of "2/4". A balance
                    // covering 6 views gives 0 and "4/4".
                    var needToBuyCount = requiredCount - cheapestWatchAdCount
                    if (needToBuyCount < 0L) {
                        needToBuyCount = 0L
                    }
                    val availableWatchAdCount = if (cheapestWatchAdCount > requiredCount) {
                        requiredCount
                    } else {
                        cheapestWatchAdCount
                    }
                    val watchAdCount = "${availableWatchAdCount}/${requiredCount}"
                    val openForWatchAd = requiredCount < inventoryWatchAdCutOff
                    // Watching ads is offered when the price is under the remote cutoff and either
                    // views are still missing or the user has no non-recurring purchase yet.
                    val watchAdBeforeBuy = openForWatchAd &&
                            (needToBuyCount > 0L || !showWatchAdFirst)
                    // FREE products always count as owned, whatever their transactions.
                    val alreadyPurchased = productPurchased || product.currency() == IAMCurrency.FREE
                    IAMUserProduct(
                        product,
                        product.productId,
                        inventoryItem.productTitle(),
                        inventoryItem.productImage(),
                        iamProductType,
                        alreadyPurchased,
                        watchAdBeforeBuy,
                        needToBuyCount.toInt(),
                        watchAdCount,
                        product.formattedPrice
                    )
                } else {
                    null
                }
            } else {
                null
            }
            if (needToBuy != null) {
                userProductList.add(needToBuy)
            }
        }
        return userProductList
    }

    fun getClientSupportedFreeInventoryProducts(
        iamProductType: IAMProductType
    ): List<IAMUserProduct> {
        // Reuses the full inventory build, so free items are also limited to active-or-purchased
        // products that have a client item.
        val inventoryProducts =
            getClientSupportedActiveOrPurchasedInventoryProducts(
                iamProductType
            )
        val freeProducts = arrayListOf<IAMUserProduct>()
        inventoryProducts.forEach {
            if (it.product.currency() == IAMCurrency.FREE) freeProducts.add(it)
        }
        return freeProducts
    }

    fun getClientSupportedInventoryProductByProductId(
        productId: String
    ): IAMUserProduct? {
        val product = IAMProductDao.getProductById(productId)
        if (product != null) {
            val inventoryItem = SelriVioSDK.getInstance().getClientCallback()
                .inventoryItem(productId, product.productType())
            if (inventoryItem != null) {
                // && binds tighter than ||: an item is owned if it is active and FREE, or if a
                // one-time transaction exists for it.
                var purchased = product.currency() == IAMCurrency.FREE
                        && product.status() == IAMProductStatus.ACTIVE
                        || IAMTransactionDao.getOneTimeTransactionByProductId(productId) != null
                // Unowned active products get the same watch-ad figures as in the list builder,
                // worked out here for a single product.
                if (!purchased && product.status() == IAMProductStatus.ACTIVE) {
                    val activeTransactionList = IAMTransactionDao.getAllActiveTransactions()
                    val availableGems = getAvailableGems(activeTransactionList)
                    var cheapestWatchAdCount = 0L
                    var showWatchAdFirst = false
                    val watchAdProduct = watchAdProduct()
                    if (watchAdProduct != null) {
                        showWatchAdFirst = activeTransactionList.firstOrNull {
                            it.transactionType() == IAMTransactionType.PURCHASE && !it.isRecurringHolding
                        } != null
                        cheapestWatchAdCount = availableGems.floorDiv(
                            watchAdProduct.quantity + watchAdProduct.extraQuantity
                        )
                    }
                    val requiredCount = watchAdProduct?.let {
                        product.price.ceilDiv(it.quantity + it.extraQuantity)
                    } ?: Long.MAX_VALUE
                    var needToBuyCount = requiredCount - cheapestWatchAdCount
                    if (needToBuyCount < 0L) {
                        needToBuyCount = 0L
                    }
                    val availableWatchAdCount = if (cheapestWatchAdCount > requiredCount) {
                        requiredCount
                    } else {
                        cheapestWatchAdCount
                    }
                    val watchAdCount = "${availableWatchAdCount}/${requiredCount}"
                    val inventoryWatchAdCutOff =
                        IAMRemoteConfigHelper.inventoryWatchAdCutOff()
                    val openForWatchAd = requiredCount < inventoryWatchAdCutOff
                    val watchAdBeforeBuy = openForWatchAd
                            && (needToBuyCount > 0L || !showWatchAdFirst)
                    return IAMUserProduct(
                        product,
                        product.productId,
                        inventoryItem.productTitle(),
                        inventoryItem.productImage(),
                        product.productType(),
                        purchased,
                        watchAdBeforeBuy,
                        needToBuyCount.toInt(),
                        watchAdCount,
                        product.formattedPrice
                    )
                }
                // Owned products return without watch-ad data. An unowned inactive product, or a
                // missing product or client item, falls through to null.
                if (purchased) {
                    return IAMUserProduct(
                        product,
                        product.productId,
                        inventoryItem.productTitle(),
                        inventoryItem.productImage(),
                        product.productType(),
                        purchased,
                        false,
                        0,
                        "",
                        product.formattedPrice
                    )
                }
            }
        }
        return null
    }

    /**
     * Counts transaction rows for the client's PIECE, BOARD and AVATARS items together. Several
     * rows for one product each count.
     */
    internal fun getClientSupportedInventoryProductPurchaseCount(): Int {
        val productIds = arrayListOf<String>()
        val supportedPieceIds =
            SelriVioSDK.getInstance().getClientCallback().supportedInventoryItemList(
                IAMProductType.PIECE
            ).map { it.productId() }
        productIds.addAll(supportedPieceIds)
        val supportedBoardIds =
            SelriVioSDK.getInstance().getClientCallback().supportedInventoryItemList(
                IAMProductType.BOARD
            ).map { it.productId() }
        productIds.addAll(supportedBoardIds)
        val supportedThemeIds =
            SelriVioSDK.getInstance().getClientCallback().supportedInventoryItemList(
                IAMProductType.AVATARS
            ).map { it.productId() }
        productIds.addAll(supportedThemeIds)
        val allTransactions = IAMTransactionDao.getTransactionListByProductIds(productIds)
        return allTransactions.size
    }

    fun getClientSupportedInventoryProductPurchaseMap(
        iamProductType: IAMProductType
    ): Map<String, IAMTransaction> {
        val productIds =
            SelriVioSDK.getInstance().getClientCallback().supportedInventoryItemList(
                iamProductType
            ).map { it.productId() }
        // associateBy keeps the last transaction returned for each productId.
        return IAMTransactionDao.getTransactionListByProductIds(productIds).associateBy { it.productId }
    }

    internal fun syncIAMTransactionList(forceSync: Boolean) {
        val userId = SelriVioSDK.getInstance().userId()
        // Remote sync needs a non-empty user id. Without forceSync, it runs only when the DAO
        // reports pending upsync work.
        if (!userId.isNullOrEmpty() && (forceSync || IAMTransactionDao.isTransactionUpSyncRequired())) {
            IAMFirebaseRemoteDB.syncUserTransactionList(userId)
        }
    }

    fun undoProduct() = IAMProductDao.getValidatedProductsByProductType(IAMProductType.UNDO).firstOrNull()

    fun hintProduct() = IAMProductDao.getValidatedProductsByProductType(IAMProductType.HINT).firstOrNull()

    fun getValidatedActiveProducts(iamProductType: IAMProductType): List<IAMProduct> =
        IAMProductDao.getValidatedActiveProducts(iamProductType)

    /**
     * Shares its preference key with markIAPFullscreenSpotShown, which writes the current time
     * that this reads back.
     */
    fun iapFullscreenSpotShowTime(context: Context) =
        IAMPrefDao.getLongValue(context, "iap_fullscreen_spot_show_time")

    fun insertDefaultIamProductList(context: Context, iapData: String, retryNum: Int = 0) {
        // Once the client's inserted flag is set, seeding never runs again, whether the earlier
        // run inserted products or gave up.
        if (IAMPrefDao.getBooleanValue(
                context, SelriVioSDK.getInstance().getClient().defaultIAMProductsInsertedKey()
            )
        ) {
            return
        }
        try {
            // Empty data skips parsing but still sets the inserted flag below.
            if (iapData.isNotEmpty()) {
                val decrypted = SecurityUtils.decrypt(iapData)
                val defaultProductData = Gson().fromJson(
                    decrypted, DefaultIAMProductData::class.java
                )
                // SecurityUtils has no key, so the decrypted text is empty and Gson gives null.
                defaultProductData?.let { IAMProductDao.insertAll(it.buildIamProductList()) }
            }
            IAMPrefDao.saveBooleanValue(
                context, SelriVioSDK.getInstance().getClient().defaultIAMProductsInsertedKey(), true
            )
            return
        } catch (e: IllegalBlockSizeException) {
            IAMLoggingHelper.logException(javaClass.simpleName, e)
        } catch (e: IllegalArgumentException) {
            IAMLoggingHelper.logException(javaClass.simpleName, e)
        } catch (e: BadPaddingException) {
            IAMLoggingHelper.logException(javaClass.simpleName, e)
        } catch (e: InvalidKeyException) {
            IAMLoggingHelper.logException(javaClass.simpleName, e)
        } catch (e: NoSuchAlgorithmException) {
            IAMLoggingHelper.logException(javaClass.simpleName, e)
        } catch (e: NoSuchPaddingException) {
            IAMLoggingHelper.logException(javaClass.simpleName, e)
        } catch (e: Exception) {
            IAMLoggingHelper.logException(javaClass.simpleName, e)
        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is not an Exception, so only its message is wrapped for the logger.
            IAMLoggingHelper.logException(javaClass.simpleName, Exception(e.message))
        }
        // Retries recurse on the same data with retryNum 1, 2 and 3, so there are at most four
        // attempts. After the fourth failure the flag is set so later launches stop trying.
        if (retryNum <= 2) {
            insertDefaultIamProductList(context, iapData, retryNum + 1)
        } else {
            IAMPrefDao.saveBooleanValue(
                context, SelriVioSDK.getInstance().getClient().defaultIAMProductsInsertedKey(), true
            )
        }
    }

    fun isDailyRewardClaimed(): Boolean {
        val dailyRewardClaimDate =
            IAMPrefDao.getLongValue(
                SelriVioSDK.getInstance().getAppContext(), "daily_reward_claim_date"
            )
        // Claimed when the stored claim date is zero days or fewer before now, which includes a
        // date later today or in the future.
        return DateUtils.daysBetween(
            dailyRewardClaimDate, DateUtils.currentDate().timeInMillis
        ) <= 0L
    }

    fun isRemoveAdsPurchased(): Boolean {
        // Debug mode always reports ads as not removed, whatever transactions exist.
        if (SelriVioSDK.getInstance().getClientCallback().debugMode()) {
            return false
        }
        // Only a "remove_ads" transaction in the ACKNOWLEDGED or ACKNOWLEDGE_IN_PROCESS state
        // counts.
        return IAMTransactionDao.getActiveTransactionByProductId(
            "remove_ads",
            listOf(
                IAMTransactionState.ACKNOWLEDGED.id(),
                IAMTransactionState.ACKNOWLEDGE_IN_PROCESS.id()
            )
        ) != null
    }

    fun markIAPFullscreenSpotShown(context: Context) {
        IAMPrefDao.saveLongVal(
            context, "iap_fullscreen_spot_show_time", DateUtils.currentDateTimeMillis()
        )
    }

    fun recurringTransactionOrderId(productId: String, quantity: Long): String {
        val deviceId = SelriVioSDK.getInstance().deviceId()
        // The id is fixed for a given product, quantity and device. For example, product "gems"
        // with quantity 5 gives "p_gems_q_5_d_" followed by the device id, so repeated calls give
        // the same id.
        return "p_${productId}_q_${quantity}_d_$deviceId"
    }

    fun removeAdsProduct() =
        IAMProductDao.getValidatedProductsByProductType(IAMProductType.REMOVE_ADS_PRODUCT).firstOrNull()

    /**
     * Picks the first validated GEMS product priced in REWARDS for the given reward type, or null.
     */
    fun rewardProduct(rewardType: IAMRewardType) =
        IAMProductDao.getValidatedRewardProductByProductTypeAndCurrency(
            IAMProductType.GEMS, IAMCurrency.REWARDS, rewardType
        ).firstOrNull()

    fun getLeagueRewardUserProducts(
        leagueRewardType: IAMRewardType
    ): List<Pair<LeagueRewardProduct, IAMProduct>> {
        // Only weekly and monthly league rewards have products; any other reward type gives an
        // empty list.
        if (leagueRewardType != IAMRewardType.WEEKLY_LEAGUE_REWARD
            && leagueRewardType != IAMRewardType.MONTHLY_LEAGUE_REWARD
        ) {
            return emptyList()
        }
        val leagueRewardProductIds = LeagueRewardProduct.getProductIdsByRewardType(leagueRewardType)
        val productList = IAMProductDao.getProductListByIds(leagueRewardProductIds)
        val leagueRewardProductList =
            LeagueRewardProduct.getProductsByRewardType(leagueRewardType).associate {
                it.productId() to it
            }
        // Largest total reward first, measured as quantity plus extraQuantity.
        return productList.sortedByDescending {
            it.quantity + it.extraQuantity
        }.map {
            // The !! requires every product the DAO returns to have a LeagueRewardProduct with the
            // same id; otherwise it throws NullPointerException.
            leagueRewardProductList[it.productId]!! to it
        }
    }

    // One-time cleanup: caps migrated gem grants at 100 and books a correction
    // transaction when the resulting balance is negative or too high.
    fun runCleanupTask() {
        // This preference flag makes the cleanup run at most once after it completes.
        if (IAMPrefDao.getBooleanValue(
                SelriVioSDK.getInstance().getAppContext(), "iap_cleanup_jan_25_done"
            )
        ) {
            return
        }
        val activeTransactionList = IAMTransactionDao.getAllActiveTransactions()
        if (activeTransactionList.isEmpty()) {
            // With no active transactions it returns before setting the flag, so the check repeats
            // on the next call.
            return
        }
        var availableGems = getAvailableGems(activeTransactionList)
        val updateOrInsertTransactionList = mutableListOf<IAMTransaction>()
        val appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion()
        val iterator = activeTransactionList.iterator()
        while (iterator.hasNext()) {
            val transaction = iterator.next()
            // The list elements are changed in place and later written back with the correction
            // rows.
            if (transaction.transactionType() == IAMTransactionType.PURCHASE
                && transaction.productId == "app_migration"
                && transaction.quantity > 100
            ) {
                // For example, a migration grant of 250 becomes 100, and the computed balance
                // drops by 150.
                val diff = transaction.quantity - 100
                transaction.quantity = 100
                transaction.upSyncPending = true
                transaction.appVersion = appVersion
                availableGems -= diff
                updateOrInsertTransactionList.add(transaction)
            }
        }
        // A negative balance is lifted with a PURCHASE of its size plus 2. A balance of -30 gets a
        // 32-gem correction and ends at 2.
        if (availableGems < 0) {
            val appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion()
            val correctionId = "p_correction_${UUID.randomUUID()}"
            val transaction = IAMTransaction(
                correctionId,
                "app_correction",
                correctionId,
                abs(availableGems) + 2L,
                false,
                0,
                IAMTransactionType.PURCHASE,
                IAMTransactionState.ACKNOWLEDGED,
                SelriVioSDK.getInstance().serverTime(), 0,
                110, appVersion
            )
            transaction.upSyncPending = true
            updateOrInsertTransactionList.add(transaction)
        } else if (SelriVioSDK.getInstance().getClient() == Client.SIXTEEN_BEAD) {
            // For the SIXTEEN_BEAD client only, a balance above 50 is cut back with a REDEEM. A
            // balance of 80 redeems 30, leaving 50.
            if (availableGems > 50L) {
                val appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion()
                val correctionId = "p_correction_${UUID.randomUUID()}"
                val transaction = IAMTransaction(
                    correctionId,
                    "app_correction",
                    correctionId,
                    abs(availableGems) - 50L,
                    false,
                    0,
                    IAMTransactionType.REDEEM,
                    IAMTransactionState.ACKNOWLEDGED,
                    SelriVioSDK.getInstance().serverTime(), 0,
                    110, appVersion
                )
                transaction.upSyncPending = true
                updateOrInsertTransactionList.add(transaction)
            }
        }
        // All rows are flagged upSyncPending, so the forced sync that follows pushes the capped
        // grants and any correction. The done flag is written only after both steps.
        IAMTransactionDao.insertAllTransactions(updateOrInsertTransactionList)
        SelriVioSDK.getInstance().syncIAMTransactions(true)
        IAMPrefDao.saveBooleanValue(
            SelriVioSDK.getInstance().getAppContext(),
            "iap_cleanup_jan_25_done",
            true
        )
    }

    /**
     * First validated GEMS product priced in WATCH_AD. Its quantity plus extraQuantity is the gems
     * one ad view earns in the inventory figures above.
     */
    fun watchAdProduct() = IAMProductDao.getValidatedProductsByProductTypeAndCurrency(
        IAMProductType.GEMS, IAMCurrency.WATCH_AD
    ).firstOrNull()
}
