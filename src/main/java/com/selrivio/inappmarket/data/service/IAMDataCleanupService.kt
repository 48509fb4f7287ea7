/*
 * Repairs the locally stored purchase records and the user's gem wallet for three client apps,
 * then hands off to a wallet-and-purchase sync. The private dispatcher
 * checkAndRunCleanupIfRequired starts one job per call. The purchase/wallet inconsistency cleanup
 * comes first, then the negative-wallet cleanup, then, if requested, the sync. When a job succeeds
 * it clears its preference flag and calls the dispatcher again with sync enabled, so pending jobs
 * run as a chain. Both jobs rebuild the gem balance from purchases and holdings, give back undo
 * and hint items, and save all changes in one database transaction. A failed save leaves its flag
 * set, so a later call tries again.
 */
package com.selrivio.inappmarket.data.service

import com.selrivio.inappmarket.SelriVioIAMSDK
import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.IAMClient
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMPurchase
import com.selrivio.inappmarket.data.entity.IAMPurchaseState
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMPurchaseDao
import com.selrivio.inappmarket.data.local.IAMUserWalletDao
import com.selrivio.inappmarket.data.remote.IAMFirebaseRemoteDB
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; the preference flags, the database and the SDK instance hold all
 * state. Every method dereferences SelriVioIAMSDK.getInstance() with !!, so the SDK must be
 * initialised before any entry point is called.
 */
object IAMDataCleanupService {

    /**
     * Only the first pending job starts. With both flags set, a call runs the inconsistency
     * cleanup. Its success path calls back here with true, and that call now reaches the
     * negative-wallet cleanup. That job's success calls back again, and the final call reaches the
     * sync. shouldSyncTables matters only when neither cleanup is pending.
     */
    private fun checkAndRunCleanupIfRequired(shouldSyncTables: Boolean) {
        // The negative-wallet job is checked second, so it can only start once the inconsistency
        // flag has been cleared.
        if (isPurchaseAndWalletInconsistencyCleanupRequired()) {
            doPurchaseAndWalletInconsistencyCleanup()
        } else if (isNegativeWalletCleanupRequired()) {
            doNegativeWalletCleanup()
        } else if (shouldSyncTables) {
            SelriVioIAMSDK.getInstance()!!.syncUserWalletAndPurchases(false)
        }
    }

    /**
     * Runs on the calling thread and launches no coroutine of its own. When the inconsistency
     * cleanup reaches it through the dispatcher, it runs inside that job's coroutine. If the
     * balance is negative, it rebuilds the balance. It then removes undo items, then hint items,
     * then whole one-time gem purchases until the balance is no longer negative. The result is
     * written as the wallet's gem quantity.
     */
    private fun doNegativeWalletCleanup() {
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_CleanUp_NegWallet_Started", "IAM_CleanUp", "IAM_CleanUp",
            "IAM_CleanUp_NegWallet_Started"
        )
        // The rebuild runs only for a negative current balance; otherwise the else branch just
        // clears the flag and moves on.
        val currentWalletBalance = SelriVioIAMSDK.getInstance()!!.availableGems
        if (currentWalletBalance < 0) {
            // Each changed purchase gets this value as its modification time, and the value then
            // moves up by 10. Changes therefore carry distinct, increasing times in the order they
            // are made.
            var minutesSinceEpoch = SelriVioIAMSDK.getInstance()!!.clientCallback.savedServerTime()
            var remainingSpend: Long = 0
            // Failed and pending purchases are left out of both the recount and every adjustment
            // below.
            val purchaseList = IAMPurchaseDao.getAllPurchases().filter {
                !it.purchaseState.isFailedOrPending()
            }
            // A purchase whose product is not found in this map goes to the crediting branch of
            // the recount below.
            val purchaseProductMap =
                IAMProductDao.getAllProducts(purchaseList.map { it.productId }).associateBy {
                    it.productId
                }
            // Holdings are read once and matched to purchases by purchase token. Each holding
            // counts as one extra transaction, and its quantity adds to the purchase's quantity.
            val holdings = IAMPurchaseDao.getAllOneTransactionRecurringPurchaseHoldingTokenList()
            purchaseList.forEach { purchase ->
                val purchaseHoldings =
                    holdings.filter { it.purchaseToken == purchase.purchaseToken }
                val holdingQuantity = purchaseHoldings.sumOf { it.quantity }

                // The sign rules work like this. app_migration adds to the balance. A gem-priced
                // product other than hint or undo subtracts its price once, whatever the quantity.
                // Gem-priced hint and undo subtract their quantity plus holdings. Everything else
                // adds. Example: migration 500, a gem product priced 200, and hints with quantity
                // 30 give 500 - 200 - 30 = 270.
                remainingSpend += if (purchase.productId == "app_migration") {
                    (purchase.quantity + holdingQuantity)
                } else {
                    val product = purchaseProductMap[purchase.productId]
                    if (product != null && product.currency() == IAMCurrency.GEMS) {
                        if (product.productType() != IAMProductType.HINT && product.productType() != IAMProductType.UNDO) {
                            -product.price
                        } else {
                            -(purchase.quantity + holdingQuantity)
                        }
                    } else {
                        purchase.quantity + holdingQuantity
                    }

                }
            }

            // These lists collect every purchase rewrite and holding deletion so they can all be
            // saved in the single transaction at the end.
            val newPurchaseList = mutableListOf<IAMPurchase>()
            val deleteHoldings = mutableListOf<String>()
            // Undo items are given back first, and only while the balance is still negative. Only
            // the first purchase found for the undo product is adjusted.
            if (remainingSpend < 0) {
                val undoProduct =
                    purchaseProductMap.values.firstOrNull { it.productType() == IAMProductType.UNDO }
                // Check and deduct undo if possible
                undoProduct?.let { product ->
                    val undoPurchase =
                        purchaseList.find { it.productId == product.productId }
                    undoPurchase?.let {
                        val undoHoldings =
                            holdings.filter { it.purchaseToken == undoPurchase.purchaseToken }
                        // The transaction count is the purchase's own tCount plus one for each
                        // matching holding.
                        val undoTCount = undoPurchase.tCount + undoHoldings.size

                        if (undoTCount > 0) {
                            val undoQuantity = product.price * undoTCount
                            // Example: remainingSpend -50, price 5, tCount 20 plus 2 holdings =
                            // 22. Adding 110 gives 60. (60-10)/5 = 10 undos are kept, leaving
                            // 60-50 = 10 gems. The purchase becomes quantity 50, tCount 10. If the
                            // refund leaves 10 or less, every undo is removed (tCount 0).
                            remainingSpend += undoQuantity

                            // If remaining quantity > 10 then add some products back
                            val remainingTCount =
                                if (remainingSpend > 10) ((remainingSpend - 10) / product.price).toInt() else 0
                            remainingSpend -= (product.price * remainingTCount)

                            undoPurchase.quantity = product.price * remainingTCount
                            undoPurchase.tCount = remainingTCount
                            undoPurchase.lastModificationTime = minutesSinceEpoch
                            undoPurchase.upSyncPending = true
                            newPurchaseList.add(undoPurchase)
                            // The holdings are already counted in the new tCount, so they are
                            // deleted instead of kept next to it.
                            deleteHoldings.addAll(undoHoldings.map { it.holdingId })
                            minutesSinceEpoch += 10
                        }
                    }
                }

            }

            // Hint items follow the same refund rule. This step runs only if the balance is still
            // negative after the undo step.
            if (remainingSpend < 0) {
                val hintProduct =
                    purchaseProductMap.values.firstOrNull { it.productType() == IAMProductType.HINT }
                // Check and deduct hint if possible
                hintProduct?.let { product ->
                    val hintPurchase =
                        purchaseList.find { it.productId == product.productId }
                    hintPurchase?.let {

                        val hintHoldings =
                            holdings.filter { it.purchaseToken == hintPurchase.purchaseToken }
                        val hintTCount = hintPurchase.tCount + hintHoldings.size

                        if (hintTCount > 0) {
                            val hintQuantity = product.price * hintTCount
                            remainingSpend += hintQuantity

                            // If remaining quantity > 10 then add some products back
                            val remainingTCount =
                                if (remainingSpend > 10) ((remainingSpend - 10) / product.price).toInt() else 0
                            remainingSpend -= (product.price * remainingTCount)

                            hintPurchase.quantity = product.price * remainingTCount
                            hintPurchase.tCount = remainingTCount
                            hintPurchase.lastModificationTime = minutesSinceEpoch
                            hintPurchase.upSyncPending = true
                            newPurchaseList.add(hintPurchase)
                            deleteHoldings.addAll(hintHoldings.map { it.holdingId })
                            minutesSinceEpoch += 10
                        }
                    }
                }
            }

            // Each cancelled purchase adds back its full price, so the balance can end above zero.
            // Example: at -30, with products priced 100 and 20, only the 100 one is cancelled and
            // the balance ends at 70. If no one-time gem purchases are left, the negative balance
            // is written as it is.
            if (remainingSpend < 0) {
                // One-time gem products, most expensive first
                val gemsPurchaseList =
                    purchaseProductMap.values.filter { it.currency() == IAMCurrency.GEMS && it.isOneTimeProduct }
                        .sortedByDescending { it.price }
                // Keyed by product ID. If several purchases share a product ID, only the last one
                // in the list is kept and can be cancelled.
                val gemsPurchaseMap =
                    purchaseList.filter { gemsPurchaseList.map { it.productId }.contains(it.productId) }.associateBy{it.productId}
                gemsPurchaseList.forEach { product ->
                    if (remainingSpend < 0) {
                        val purchase = gemsPurchaseMap[product.productId]
                        if (purchase != null) {
                            remainingSpend += product.price
                            purchase.upSyncPending = true
                            // The purchase is not removed. It is marked ADMIN_CANCELLED and
                            // flagged for upload.
                            purchase.purchaseState = IAMPurchaseState.ADMIN_CANCELLED
                            purchase.lastModificationTime = minutesSinceEpoch
                            newPurchaseList.add(purchase)
                            minutesSinceEpoch += 10
                        }
                    }
                }
            }

            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_CleanUp_NegWallet_Required",
                "IAM_CleanUp",
                "IAM_CleanUp",
                "IAM_CleanUp_NegWallet_Required"
            )
            // An active wallet must exist. Its gem entry is replaced with the rebuilt balance, not
            // adjusted by a difference.
            val wallet = IAMUserWalletDao.getActiveUserWallet()!!
            wallet.productQuantities[IAMProductType.GEMS.id().toString()] = remainingSpend
            wallet.setUpSyncPending(true)

            // Delete all wallet pending entries
            val entryIds =
                IAMUserWalletDao.getWalletPendingEntries().map { it.entryId }

            val db = IAMSDKDatabase.getInstance().writableDatabase
            db.beginTransaction()
            val success =
                try {
                    // && stops at the first step that returns false and skips the rest. An empty
                    // list skips its DAO call and counts as success. The transaction is marked
                    // successful only if every step returns true; otherwise endTransaction in
                    // finally rolls back. This also happens when a step throws, and the exception
                    // then propagates.
                    val result = IAMUserWalletDao.insertOrUpdateWallet(wallet, db) &&
                            IAMUserWalletDao.deleteWalletPendingEntries(entryIds, db) &&
                            (newPurchaseList.isEmpty() || IAMPurchaseDao.insertAllPurchases(
                                newPurchaseList,
                                db
                            )) &&
                            (deleteHoldings.isEmpty() || IAMPurchaseDao.deleteOneTransactionRecurringPurchaseHoldings(
                                deleteHoldings,
                                db
                            ))
                    if (result) {
                        db.setTransactionSuccessful()
                    }
                    result
                } finally {
                    db.endTransaction()
                }
            // On failure nothing else happens. The flag stays true, the chain stops, and the
            // purchase edits exist only in memory.
            if (success) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_CleanUp_NegWallet_Success",
                    "IAM_CleanUp",
                    "IAM_CleanUp",
                    "IAM_CleanUp_NegWallet_Success"
                )
                // Set only after the local wallet was rewritten successfully.
                IAMPrefDao.saveBooleanValue(
                    SelriVioIAMSDK.getInstance()!!.appContext,
                    "prefer_local_wallet_over_remote_wallet",
                    true
                )
                // Records the balance before and after the cleanup; userId() must be non-null
                // here.
                IAMFirebaseRemoteDB.logNegativeWalletCleanupResult(
                    SelriVioIAMSDK.getInstance()!!.userId()!!,
                    currentWalletBalance,
                    remainingSpend
                )
                IAMPrefDao.saveBooleanValue(
                    SelriVioIAMSDK.getInstance()!!.appContext,
                    "is_negative_wallet_cleanup_required",
                    false
                )
                // The flag was just cleared, so this call moves on to any remaining job or the
                // sync.
                checkAndRunCleanupIfRequired(true)
            }
        } else {
            // With a balance of zero or more there is nothing to fix; the flag is cleared and the
            // chain continues.
            IAMPrefDao.saveBooleanValue(
                SelriVioIAMSDK.getInstance()!!.appContext,
                "is_negative_wallet_cleanup_required",
                false
            )
            checkAndRunCleanupIfRequired(true)
        }
    }

    /**
     * Launches on the SDK's externalScope and returns at once. Everything below runs inside that
     * coroutine, including the wallet step and the rest of the chain. The job caps the transaction
     * counts of reward and migration purchases, then saves the changed purchases and deletes their
     * holdings. The wallet step runs only after that save succeeds.
     */
    private fun doPurchaseAndWalletInconsistencyCleanup() {
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_CleanUp_Started", "IAM_CleanUp", "IAM_CleanUp",
            "IAM_CleanUp_Started"
        )
        SelriVioIAMSDK.getInstance()!!.externalScope.launch {
            val purchaseList = IAMPurchaseDao.getAllPurchases().filter {
                !it.purchaseState.isFailedOrPending()
            }
            // With no settled purchases, the flag is cleared and the chain continues without the
            // wallet step.
            if (purchaseList.isNotEmpty()) {
                var isPurchaseTableCleanupRequired = false
                val newPurchaseList = mutableListOf<IAMPurchase>()
                val deleteHoldings = mutableListOf<String>()
                var minutesSinceEpoch = SelriVioIAMSDK.getInstance()!!.clientCallback.savedServerTime()
                val purchaseProductMap =
                    IAMProductDao.getAllProducts(purchaseList.map { it.productId }).associateBy {
                        it.productId
                    }
                    val holdings =
                        IAMPurchaseDao.getAllOneTransactionRecurringPurchaseHoldingTokenList()

                    // The first product of each reward type is used. Either one may be missing.
                    val dailyRewardProduct =
                        purchaseProductMap.values.firstOrNull { it.rewardType() == IAMRewardType.DAILY_REWARD }
                    val dailyRewardAd2xProduct =
                        purchaseProductMap.values.firstOrNull { it.rewardType() == IAMRewardType.DAILY_WATCH_AD_2X_REWARD }

                    // The two reward purchases share one cap of 10 transactions, split in
                    // proportion to their current counts.
                    if (dailyRewardProduct != null || dailyRewardAd2xProduct != null) {
                        // Combine both purchases to match max limit of 10
                        val dailyRewardPurchase = dailyRewardProduct?.let { product ->
                            purchaseList.find { it.productId == product.productId }
                        }
                        val dailyRewardHoldings = dailyRewardPurchase?.let { purchase ->
                            holdings.filter { it.purchaseToken == purchase.purchaseToken }
                        } ?: emptyList()
                        val dailyRewardAd2xPurchase = dailyRewardAd2xProduct?.let { product ->
                            purchaseList.find { it.productId == product.productId }
                        }
                        val dailyRewardAd2xHoldings = dailyRewardAd2xPurchase?.let { purchase ->
                            holdings.filter { it.purchaseToken == purchase.purchaseToken }
                        } ?: emptyList()

                        val dailyRewardOnlyTCount =
                            if (dailyRewardPurchase != null) dailyRewardPurchase.tCount + dailyRewardHoldings.size else 0
                        val dailyRewardTCount =
                            dailyRewardOnlyTCount +
                                    (if (dailyRewardAd2xPurchase != null) dailyRewardAd2xPurchase.tCount + dailyRewardAd2xHoldings.size else 0)
                        if (dailyRewardTCount > 10) {
                            // Integer division rounds the daily share down, so the rest goes to
                            // the 2x purchase. Example: daily 10 + 2 holdings = 12 and 2x 6 give
                            // 18. Daily gets 12*10/18 = 6 and 2x gets 4. If no daily purchase
                            // exists, daily gets 0 and 2x gets all 10.
                            val dailyRewardNewTCount = dailyRewardOnlyTCount * 10 / dailyRewardTCount
                            val dailyRewardAd2xNewTCount = 10 - dailyRewardNewTCount

                            // Update daily reward purchase and delete recurring purchase holdings
                            dailyRewardPurchase?.let {
                                it.tCount = dailyRewardNewTCount
                                // Quantity becomes the new count times one grant (quantity +
                                // extraQuantity). The !! holds because the purchase was found only
                                // through this product.
                                it.quantity = dailyRewardNewTCount * (dailyRewardProduct!!.quantity + dailyRewardProduct.extraQuantity)
                                it.lastModificationTime = minutesSinceEpoch
                                it.upSyncPending = true
                                minutesSinceEpoch += 10
                                newPurchaseList.add(it)
                            }

                            dailyRewardAd2xPurchase?.let {
                                it.tCount = dailyRewardAd2xNewTCount
                                it.quantity =
                                    dailyRewardAd2xNewTCount * (dailyRewardAd2xProduct!!.quantity + dailyRewardAd2xProduct.extraQuantity)
                                it.lastModificationTime = minutesSinceEpoch
                                it.upSyncPending = true
                                minutesSinceEpoch += 10
                                newPurchaseList.add(it)
                            }

                            deleteHoldings.addAll(dailyRewardHoldings.map { it.holdingId })
                            deleteHoldings.addAll(dailyRewardAd2xHoldings.map { it.holdingId })

                            isPurchaseTableCleanupRequired = true
                        }
                    }

                    // The app_migration purchase is limited to one transaction.
                    val appMigrationPurchase = purchaseList.find { it.productId == "app_migration" }
                    appMigrationPurchase?.let { purchase ->
                        val newTCount = 1
                        val purchaseHoldings =
                            holdings.filter { it.purchaseToken == purchase.purchaseToken }
                        // tCount 1 with holdings also qualifies, because each holding is an extra
                        // transaction. tCount 0 never qualifies, so the division below never
                        // divides by zero.
                        if (purchase.tCount > newTCount || purchase.tCount == newTCount && purchaseHoldings.isNotEmpty()) {
                            isPurchaseTableCleanupRequired = true
                            // Integer division keeps one equal share, so quantity 300 over tCount
                            // 3 becomes 100. The holdings' quantities go away with the deleted
                            // holdings.
                            purchase.quantity = purchase.quantity / purchase.tCount
                            purchase.tCount = newTCount
                            purchase.lastModificationTime = minutesSinceEpoch
                            purchase.upSyncPending = true
                            newPurchaseList.add(purchase)
                            deleteHoldings.addAll(purchaseHoldings.map { it.holdingId })
                            minutesSinceEpoch += 10
                        }
                    }

                    val loginRewardProduct =
                        purchaseProductMap.values.firstOrNull { it.rewardType() == IAMRewardType.LOGIN_REWARD }
                    // The login reward is also limited to one transaction, and its quantity is
                    // reset to a single grant from the product.
                    loginRewardProduct?.let { product ->
                        val loginRewardPurchase =
                            purchaseList.find { it.productId == product.productId }
                        loginRewardPurchase?.let { purchase ->
                            val newTCount = 1
                            val purchaseHoldings =
                                holdings.filter { it.purchaseToken == purchase.purchaseToken }
                            if (purchase.tCount > newTCount || purchase.tCount == newTCount && purchaseHoldings.isNotEmpty()) {
                                isPurchaseTableCleanupRequired = true
                                purchase.quantity = product.quantity + product.extraQuantity
                                purchase.tCount = newTCount
                                purchase.lastModificationTime = minutesSinceEpoch
                                purchase.upSyncPending = true
                                newPurchaseList.add(purchase)
                                deleteHoldings.addAll(purchaseHoldings.map { it.holdingId })
                                minutesSinceEpoch += 10
                            }
                        }
                    }

                // The next three caps apply only if one of the adjustments above happened. Every
                // path that sets this flag also adds a purchase, so newPurchaseList is never empty
                // here.
                if (isPurchaseTableCleanupRequired) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_CleanUp_Required",
                        "IAM_CleanUp",
                        "IAM_CleanUp",
                        "IAM_CleanUp_Required"
                    )
                    // Cap tCount of the watch-ad, undo and hint purchases
                    val dailyRewardWatchAdProduct =
                        purchaseProductMap.values.firstOrNull { it.currency() == IAMCurrency.WATCH_AD }
                    // Uses the first product priced in WATCH_AD currency. Its purchase is capped
                    // at 15 transactions, and quantity becomes 15 grants of quantity +
                    // extraQuantity.
                    dailyRewardWatchAdProduct?.let { product ->
                        val dailyRewardWatchAdPurchase =
                            purchaseList.find { it.productId == product.productId }
                        dailyRewardWatchAdPurchase?.let { purchase ->
                            val newTCount = 15
                            val purchaseHoldings =
                                holdings.filter { it.purchaseToken == purchase.purchaseToken }
                            // The check counts the purchase's own tCount plus its holdings, the
                            // same way as the other caps.
                            if (purchase.tCount + purchaseHoldings.size > newTCount) {
                                purchase.quantity =
                                    newTCount * (product.quantity + product.extraQuantity)
                                purchase.tCount = newTCount
                                purchase.lastModificationTime = minutesSinceEpoch
                                purchase.upSyncPending = true
                                newPurchaseList.add(purchase)
                                deleteHoldings.addAll(purchaseHoldings.map { it.holdingId })
                                minutesSinceEpoch += 10
                            }
                        }
                    }

                    val undoProduct =
                        purchaseProductMap.values.firstOrNull { it.productType() == IAMProductType.UNDO }
                    undoProduct?.let { product ->
                        val undoPurchase = purchaseList.find { it.productId == product.productId }
                        undoPurchase?.let { purchase ->
                            val newTCount = 30
                            val purchaseHoldings =
                                holdings.filter { it.purchaseToken == purchase.purchaseToken }
                            if (purchase.tCount + purchaseHoldings.size > newTCount) {
                                // Undo is capped at 30 transactions, with quantity set to 30 times
                                // the product price; with price 5 this is 150.
                                purchase.quantity = newTCount * product.price
                                purchase.tCount = newTCount
                                purchase.lastModificationTime = minutesSinceEpoch
                                purchase.upSyncPending = true
                                newPurchaseList.add(purchase)
                                deleteHoldings.addAll(purchaseHoldings.map { it.holdingId })
                                minutesSinceEpoch += 10
                            }
                        }
                    }

                    val hintProduct =
                        purchaseProductMap.values.firstOrNull { it.productType() == IAMProductType.HINT }
                    hintProduct?.let { product ->
                        val hintPurchase = purchaseList.find { it.productId == product.productId }
                        hintPurchase?.let { purchase ->
                            val newTCount = 10
                            val purchaseHoldings =
                                holdings.filter { it.purchaseToken == purchase.purchaseToken }
                            // Hint is capped at 10 transactions the same way. This block does not
                            // move the timestamp forward.
                            if (purchase.tCount + purchaseHoldings.size > newTCount) {
                                purchase.quantity = newTCount * product.price
                                purchase.tCount = newTCount
                                purchase.lastModificationTime = minutesSinceEpoch
                                purchase.upSyncPending = true
                                newPurchaseList.add(purchase)
                                deleteHoldings.addAll(purchaseHoldings.map { it.holdingId })
                            }
                        }
                    }

                    // Save all updated purchase and delete all holdings
                    val db = IAMSDKDatabase.getInstance().writableDatabase
                    // This transaction changes only purchases and holdings; the wallet is written
                    // later, in the wallet step.
                    db.beginTransaction()
                    val success =
                        try {
                            // Unlike the other saves, both DAO calls run here even if
                            // deleteHoldings is empty.
                            val result = IAMPurchaseDao.insertAllPurchases(
                                newPurchaseList,
                                db
                            ) &&
                                    IAMPurchaseDao.deleteOneTransactionRecurringPurchaseHoldings(
                                        deleteHoldings,
                                        db
                                    )
                            if (result) {
                                db.setTransactionSuccessful()
                            }
                            result
                        } finally {
                            db.endTransaction()
                        }
                    if (success) {
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_CleanUp_Purchase_Success",
                            "IAM_CleanUp",
                            "IAM_CleanUp",
                            "IAM_CleanUp_Purchase_Success"
                        )
                        // The same purchaseList is passed on. Its objects were edited in place, so
                        // the wallet rebuild sees the capped counts.
                        doWalletCleanupAfterPurchaseCleanup(
                            purchaseList,
                            purchaseProductMap,
                            isPurchaseTableCleanupRequired
                        )
                    } else {
                        // On failure the flag stays set, and neither the wallet step nor the rest
                        // of the chain runs.
                        IAMLoggingHelper.logException(
                            IAMDataCleanupService::class.java.simpleName,
                            Exception("Purchase cleanup failed")
                        )
                        IAMGoogleAnalytics.sendCustomEvent(
                            "IAM_CleanUp_Purchase_Failed",
                            "IAM_CleanUp",
                            "IAM_CleanUp",
                            "IAM_CleanUp_Purchase_Failed"
                        )
                    }

                } else {
                    // Nothing needed capping, but the wallet is still checked; hasBeenUpdated is
                    // false here.
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_CleanUp_Purchase_Success",
                        "IAM_CleanUp",
                        "IAM_CleanUp",
                        "IAM_CleanUp_Purchase_Success"
                    )
                    doWalletCleanupAfterPurchaseCleanup(
                        purchaseList,
                        purchaseProductMap,
                        isPurchaseTableCleanupRequired
                    )
                }

            } else {
                // With nothing to check, the flag is cleared and the chain continues.
                IAMPrefDao.saveBooleanValue(
                    SelriVioIAMSDK.getInstance()!!.appContext,
                    "is_purchase_inconsistency_data_cleanup_required",
                    false
                )
                checkAndRunCleanupIfRequired(true)
            }
        }
    }

    /**
     * Rebuilds the gem balance from the given purchases and freshly read holdings, using the same
     * sign rules and undo/hint refunds as the negative-wallet cleanup. Unlike that cleanup, it
     * never cancels one-time gem purchases. The wallet and the undo/hint changes are saved only if
     * the current balance is negative or the purchases were changed.
     */
    private fun doWalletCleanupAfterPurchaseCleanup(
        purchaseList: List<IAMPurchase>,
        purchaseProductMap: Map<String, IAMProduct>,
        hasBeenUpdated: Boolean
    ) {
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_CleanUp_Wallet_Started", "IAM_CleanUp", "IAM_CleanUp",
            "IAM_CleanUp_Wallet_Started"
        )
        if (purchaseList.isNotEmpty()) {
            var minutesSinceEpoch = SelriVioIAMSDK.getInstance()!!.clientCallback.savedServerTime()
            // Verify the purchases and adjust for any error in the wallet
            var remainingSpend: Long = 0
            // Read again here because the purchase transaction may have just deleted holdings.
            val holdings = IAMPurchaseDao.getAllOneTransactionRecurringPurchaseHoldingTokenList()
            // Same recount as the negative-wallet cleanup: app_migration and non-gem purchases
            // add, gem purchases subtract.
            purchaseList.forEach { purchase ->
                val purchaseHoldings = holdings.filter { it.purchaseToken == purchase.purchaseToken }
                val holdingQuantity = purchaseHoldings.sumOf { it.quantity }
                if (purchase.productId == "app_migration") {
                    remainingSpend += (purchase.quantity + holdingQuantity)
                } else {
                    val product = purchaseProductMap[purchase.productId]
                    if (product != null && product.currency() == IAMCurrency.GEMS) {
                        if (product.productType() != IAMProductType.HINT && product.productType() != IAMProductType.UNDO) {
                            remainingSpend -= product.price
                        } else {
                            remainingSpend -= (purchase.quantity + holdingQuantity)
                        }
                    } else {
                        remainingSpend += (purchase.quantity + holdingQuantity)
                    }
                }
            }
            val newPurchaseList = mutableListOf<IAMPurchase>()
            val deleteHoldings = mutableListOf<String>()

            // Undo refund with the same 10-gem floor; only runs while the rebuilt balance is
            // negative.
            if (remainingSpend < 0) {
                val undoProduct =
                    purchaseProductMap.values.firstOrNull { it.productType() == IAMProductType.UNDO }
                // Check and deduct undo if possible
                undoProduct?.let { product ->
                    val undoPurchase =
                        purchaseList.find { it.productId == product.productId }
                    undoPurchase?.let {
                        val undoHoldings =
                            holdings.filter { it.purchaseToken == undoPurchase.purchaseToken }
                        val undoTCount = undoPurchase.tCount + undoHoldings.size

                        if (undoTCount > 0) {
                            val undoQuantity = product.price * undoTCount
                            remainingSpend += undoQuantity

                            // If remaining quantity > 10 then add some products back
                            val remainingTCount =
                                if (remainingSpend > 10) ((remainingSpend - 10) / product.price).toInt() else 0
                            remainingSpend -= (product.price * remainingTCount)

                            undoPurchase.quantity = product.price * remainingTCount
                            undoPurchase.tCount = remainingTCount
                            undoPurchase.lastModificationTime = minutesSinceEpoch
                            undoPurchase.upSyncPending = true
                            newPurchaseList.add(undoPurchase)
                            deleteHoldings.addAll(undoHoldings.map { it.holdingId })
                            minutesSinceEpoch += 10
                        }
                    }
                }

            }

            // Hint refund with the same rule, run only if the balance is still negative after the
            // undo step.
            if (remainingSpend < 0) {
                val hintProduct =
                    purchaseProductMap.values.firstOrNull { it.productType() == IAMProductType.HINT }
                // Check and deduct hint if possible
                hintProduct?.let { product ->
                    val hintPurchase =
                        purchaseList.find { it.productId == product.productId }
                    hintPurchase?.let {

                        val hintHoldings =
                            holdings.filter { it.purchaseToken == hintPurchase.purchaseToken }
                        val hintTCount = hintPurchase.tCount + hintHoldings.size

                        if (hintTCount > 0) {
                            val hintQuantity = product.price * hintTCount
                            remainingSpend += hintQuantity

                            // If remaining quantity > 10 then add some products back
                            val remainingTCount =
                                if (remainingSpend > 10) ((remainingSpend - 10) / product.price).toInt() else 0
                            remainingSpend -= (product.price * remainingTCount)

                            hintPurchase.quantity = product.price * remainingTCount
                            hintPurchase.tCount = remainingTCount
                            hintPurchase.lastModificationTime = minutesSinceEpoch
                            hintPurchase.upSyncPending = true
                            newPurchaseList.add(hintPurchase)
                            deleteHoldings.addAll(hintHoldings.map { it.holdingId })
                        }
                    }
                }
            }

            // Read after the purchase transaction has been saved.
            val currentBalance = SelriVioIAMSDK.getInstance()!!.availableGems
            var success = true
            // If neither condition holds, nothing is written. The undo/hint edits above stay in
            // memory only, success stays true, and the flag is still cleared below.
            if (currentBalance < 0 || hasBeenUpdated) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_CleanUp_Wallet_Required",
                    "IAM_CleanUp",
                    "IAM_CleanUp",
                    "IAM_CleanUp_Wallet_Required"
                )
                // An active wallet must exist. Its gem entry is replaced with the rebuilt balance.
                val wallet = IAMUserWalletDao.getActiveUserWallet()!!
                wallet.productQuantities[IAMProductType.GEMS.id().toString()] = remainingSpend
                wallet.setUpSyncPending(true)

                // Delete all wallet pending entries
                val entryIds =
                    IAMUserWalletDao.getWalletPendingEntries().map { it.entryId }

                val db = IAMSDKDatabase.getInstance().writableDatabase
                db.beginTransaction()
                // Same all-or-nothing transaction as in the negative-wallet cleanup: every step
                // must return true, or everything rolls back.
                success =
                    try {
                        val result = IAMUserWalletDao.insertOrUpdateWallet(wallet, db) &&
                                IAMUserWalletDao.deleteWalletPendingEntries(entryIds, db) &&
                                (newPurchaseList.isEmpty() || IAMPurchaseDao.insertAllPurchases(
                                    newPurchaseList,
                                    db
                                )) &&
                                (deleteHoldings.isEmpty() || IAMPurchaseDao.deleteOneTransactionRecurringPurchaseHoldings(
                                    deleteHoldings,
                                    db
                                ))
                        if (result) {
                            db.setTransactionSuccessful()
                        }
                        result
                    } finally {
                        db.endTransaction()
                    }
                if (success) {
                    IAMPrefDao.saveBooleanValue(
                        SelriVioIAMSDK.getInstance()!!.appContext,
                        "prefer_local_wallet_over_remote_wallet",
                        true
                    )
                    // Records the balance before and after the cleanup; userId() must be non-null
                    // here.
                    IAMFirebaseRemoteDB.logCleanupResult(
                        SelriVioIAMSDK.getInstance()!!.userId()!!,
                        currentBalance,
                        remainingSpend
                    )
                }
            }

            // success is true either after a saved write or when no write was needed.
            if (success) {
                IAMPrefDao.saveBooleanValue(
                    SelriVioIAMSDK.getInstance()!!.appContext,
                    "is_purchase_inconsistency_data_cleanup_required",
                    false
                )
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_CleanUp_Wallet_Success",
                    "IAM_CleanUp",
                    "IAM_CleanUp",
                    "IAM_CleanUp_Wallet_Success"
                )
                checkAndRunCleanupIfRequired(true)
            } else {
                // A failed write keeps the flag set and stops the chain, so a later call runs the
                // whole inconsistency cleanup again.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_CleanUp_Wallet_Failed",
                    "IAM_CleanUp",
                    "IAM_CleanUp",
                    "IAM_CleanUp_Wallet_Failed"
                )
                IAMLoggingHelper.logException(
                    IAMDataCleanupService::class.java.simpleName,
                    Exception("Wallet cleanup failed")
                )
            }
        } else {
            // An empty purchase list needs no wallet check; the flag is cleared and the chain
            // continues.
            IAMPrefDao.saveBooleanValue(
                SelriVioIAMSDK.getInstance()!!.appContext,
                "is_purchase_inconsistency_data_cleanup_required",
                false
            )
            checkAndRunCleanupIfRequired(true)
        }
    }

    /**
     * Only these three client values qualify. For any other client, neither cleanup ever runs, and
     * the dispatcher can only reach the sync.
     */
    private fun isCleanupRequiredForClient(): Boolean {
        return SelriVioIAMSDK.getInstance()!!.client.run {
            this == IAMClient.CHESS || this == IAMClient.ALIGN_IT_TWO || this == IAMClient.DOMINOES
        }
    }

    /**
     * Both one-time sync flags must already be true. The cleanup flag is read with true as its
     * default, so it stays pending until a successful run writes false.
     */
    private fun isNegativeWalletCleanupRequired(): Boolean {
        val appContext = SelriVioIAMSDK.getInstance()!!.appContext
        return isCleanupRequiredForClient() && IAMPrefDao.run {
            getBooleanValue(appContext, "is_one_time_purchase_sync_done") &&
                    getBooleanValue(appContext, "is_one_time_wallet_sync_done") &&
                    getBooleanValue(
                        appContext,
                        "is_negative_wallet_cleanup_required",
                        true
                    )
        }
    }

    /**
     * Same guard as the negative-wallet check, with its own flag. The dispatcher tests this one
     * first.
     */
    private fun isPurchaseAndWalletInconsistencyCleanupRequired(): Boolean {
        val appContext = SelriVioIAMSDK.getInstance()!!.appContext
        return isCleanupRequiredForClient() && IAMPrefDao.run {
            getBooleanValue(appContext, "is_one_time_purchase_sync_done") &&
                    getBooleanValue(appContext, "is_one_time_wallet_sync_done") &&
                    getBooleanValue(
                        appContext,
                        "is_purchase_inconsistency_data_cleanup_required",
                        true
                    )
        }
    }

    /**
     * Passes false, so a call with nothing pending does not start a sync. Once any cleanup
     * succeeds, its success path continues the chain with sync enabled.
     */
    internal fun checkAndRunCleanupIfRequired() {
        checkAndRunCleanupIfRequired(false)
    }

    /**
     * Only reads the two conditions and starts nothing; it is true if either cleanup is still
     * pending.
     */
    internal fun isCleanupRequired(): Boolean {
        return isPurchaseAndWalletInconsistencyCleanupRequired() ||
                isNegativeWalletCleanupRequired()
    }
}
