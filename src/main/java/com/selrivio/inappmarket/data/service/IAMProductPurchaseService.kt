/*
 * Runs in-app purchases, reward claims and ad-reward grants against the local purchase database
 * and the user's GEMS wallet, and moves an old currency balance into GEMS once. A request enters
 * through initiatePurchase, which stores it in a single current-request slot. It is then routed by
 * product type and currency to one of four paths: a one-time GEMS purchase, a repeatable
 * holding-based purchase, a rewarded ad, or the Google billing service. Each path ends in
 * onPurchaseRequestFinished or onPurchaseRequestFailed. These act on the caller's callback only
 * when the request id still matches the slot, then clear it and post a data refresh on the
 * main-thread scope. The wallet and purchase writes for one request share one SQLite transaction,
 * which is committed only when every step reports success.
 */
package com.selrivio.inappmarket.data.service

import android.app.Activity
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.SelriVioIAMSDK
import com.selrivio.inappmarket.data.IAMSDKDatabase
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMOneTransactionRecurringPurchaseHolding
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMPurchase
import com.selrivio.inappmarket.data.entity.IAMPurchaseRequest
import com.selrivio.inappmarket.data.entity.IAMPurchaseRequestCallback
import com.selrivio.inappmarket.data.entity.IAMPurchaseRequestError
import com.selrivio.inappmarket.data.entity.IAMPurchaseState
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMPurchaseDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMDateUtils
import java.util.UUID
import kotlinx.coroutines.launch

object IAMProductPurchaseService {

    /**
     * Resolved once, when the object is first accessed, so SelriVioIAMSDK.getInstance() must
     * already be non-null by then, or the !! in init throws and the object fails to initialise.
     */
    private val iamGoogleService: IAMGoogleService

    // Placeholder product that holds the gems added on app migration
    const val APP_MIGRATION_PRODUCT_ID = "app_migration"

    /**
     * Single slot for the request in progress. A new initiatePurchase overwrites it, so callbacks
     * still running for an earlier request see a different requestId, and the finish and fail
     * handlers ignore them.
     */
    private var currentPurchaseRequest: IAMPurchaseRequest? = null
    /**
     * Paired with currentPurchaseRequest: both are set together in initiatePurchase and cleared
     * together when the matching request finishes or fails.
     */
    private var currentPurchaseRequestCallback: IAMPurchaseRequestCallback? = null

    init {
        iamGoogleService = SelriVioIAMSDK.getInstance()!!.iamGoogleService()
    }

    /**
     * Credits an old currency balance as GEMS once, guarded by the old_currency_migration_done
     * preference. Returns true when there is nothing to do or when the database transaction
     * commits. Example: a balance of 120 with neither flag set records a 120 holding for the
     * app_migration placeholder, adds 120 GEMS to the wallet and sets both flags. A false return
     * leaves the flags unset, so a later call tries again.
     */
    internal fun addGemsOnAppMigration(oldCurrencyBalance: Long) : Boolean {
        // The analytics event is sent on every call, before the guards, including when the balance
        // is zero or the migration was already done.
        IAMGoogleAnalytics.sendCustomEvent("IAM_GemsOnMigration_Done", "IAM_GemsOnMigration", "IAM_Gems", "IAM_GemsOnMigration_Done_" + oldCurrencyBalance)


        // A zero or negative balance has nothing to credit, so the migration is marked done
        // without touching the database.
        if (oldCurrencyBalance <= 0) {
            //Marking the old currency migration as done
            IAMPrefDao.saveBooleanValue(
                SelriVioIAMSDK.getInstance()!!.appContext,
                "old_currency_migration_done",
                true)

            return true
        }

        // Checked after the balance guard, so a repeat call with a positive balance returns true
        // without writing a second holding.
        if (IAMPrefDao.getBooleanValue(
            SelriVioIAMSDK.getInstance()!!.appContext,
                "old_currency_migration_done")) {
            return true
        }

        var transactionSuccessful = false
        // All writes below join this transaction. If setTransactionSuccessful is not reached,
        // endTransaction in the finally block rolls them back, including when an exception
        // escapes.
        val database = IAMSDKDatabase.getInstance()!!.writableDatabase

        database.beginTransaction()

        try {

            //Placeholder purchase that holds the migrated gems
            var purchase = IAMPurchaseDao.getOneTimePurchaseByProductId(APP_MIGRATION_PRODUCT_ID)

            //If this purchase doesn't exist, create a new one
            if (purchase == null) {
                // The new placeholder gets a random token and the ACKNOWLEDGED state, with the
                // product id also used as the order id and the saved server time as the
                // modification time.
                purchase = IAMPurchase(
                    "p_migration_${UUID.randomUUID()}",
                    APP_MIGRATION_PRODUCT_ID,
                    APP_MIGRATION_PRODUCT_ID,
                    0L,
                    0,
                    IAMPurchaseState.ACKNOWLEDGED,
                    SelriVioIAMSDK.getInstance()!!.clientCallback.savedServerTime(),
                    0L
                )
            }

            // Set whether the placeholder was found or just created, so the existing row is
            // rewritten with the flag on.
            purchase.upSyncPending = true

            var success = IAMPurchaseDao.insertPurchase(
                purchase,
                database
            )

            // The holding stores the full old balance as its amount, with a count of 1, tagged
            // with APP_MIGRATION_PRODUCT_ID.
            val holding = IAMOneTransactionRecurringPurchaseHolding(
                UUID.randomUUID().toString(),
                APP_MIGRATION_PRODUCT_ID,
                oldCurrencyBalance,
                1,
                true
            )

            // The short-circuiting && skips the holding insert once the purchase insert has
            // failed, so success stays false and the transaction rolls back.
            success = success && IAMPurchaseDao.insertOneTransactionRecurringPurchaseHolding(
                holding,
                database
            )

            //Migration code for old Currency to Gems
            if (!IAMPrefDao.getBooleanValue(SelriVioIAMSDK.getInstance()!!.appContext, "app_update_done")) {
                // When app_update_done is already set, the wallet is not credited again, but the
                // purchase and holding are still written. The flag itself is set below, only on
                // success.
                success = (success && IAMHelperService.addProductQuantityToWallet(oldCurrencyBalance, IAMProductType.GEMS, database))
            }

            transactionSuccessful = success

            // Preferences are written only after the transaction is marked successful, so a
            // rolled-back attempt leaves both flags as they were.
            if (transactionSuccessful) {
                database.setTransactionSuccessful()

                //Marking the app update as done
                IAMPrefDao.saveBooleanValue(
                    SelriVioIAMSDK.getInstance()!!.appContext,
                    "app_update_done",
                    true)
                //Marking the old currency migration as done
                IAMPrefDao.saveBooleanValue(
                    SelriVioIAMSDK.getInstance()!!.appContext,
                    "old_currency_migration_done",
                    true)

            }
        } finally {
            database.endTransaction()
        }

        return transactionSuccessful
    }

    /**
     * Stores the request and callback, replacing any previous ones, then dispatches. Product type
     * is checked before currency, so HINT and UNDO always take the repeatable GEMS path or fail
     * with UNSUPPORTED_CURRENCY. Other products are routed by currency alone, and REWARDS is
     * further split by reward type.
     */
    internal fun initiatePurchase(
        purchaseRequest: IAMPurchaseRequest,
        callback: IAMPurchaseRequestCallback?
    ) {

        currentPurchaseRequest = purchaseRequest
        currentPurchaseRequestCallback = callback

        //All the products which are only purchasable with GEMS
        if (purchaseRequest.product.productType() === IAMProductType.HINT || purchaseRequest.product.productType() === IAMProductType.UNDO) {

            if (purchaseRequest.product.currency() === IAMCurrency.GEMS) {
                initiateSingleTransactionRecurringPurchaseRequest(purchaseRequest.requestId)
            } else {
                onPurchaseRequestFailed(purchaseRequest.requestId, IAMPurchaseRequestError.UNSUPPORTED_CURRENCY)
            }
        } else if (purchaseRequest.product.currency() === IAMCurrency.REWARDS) {
            // The doubled daily reward checks the daily claim before an ad is shown, so an
            // already-claimed day fails without loading one. The grant itself happens later, in
            // onUserEarnedReward.
            if (purchaseRequest.product.rewardType() === IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {

                if (IAMHelperService.isDailyRewardClaimed()) {
                    onPurchaseRequestFailed(
                        purchaseRequest.requestId,
                        IAMPurchaseRequestError.PRODUCT_ALREADY_PURCHASED
                    )
                } else {
                    initiateWatchAdRequest(purchaseRequest.requestId)
                }
            } else {
                // Other reward types are granted directly; their own already-claimed checks run
                // inside the recurring-purchase path.
                initiateSingleTransactionRecurringPurchaseRequest(purchaseRequest.requestId)
            }
        } else if (purchaseRequest.product.currency() === IAMCurrency.WATCH_AD) {
            initiateWatchAdRequest(purchaseRequest.requestId)
        } else if (purchaseRequest.product.currency() === IAMCurrency.REAL_MONEY) {
            initiateRealMoneyProductPurchaseRequest(purchaseRequest.requestId)
        } else if (purchaseRequest.product.currency() === IAMCurrency.GEMS) {
            initiateGemsCurrencyProductPurchaseRequest(purchaseRequest.requestId)
        } else {
            onPurchaseRequestFailed(purchaseRequest.requestId, IAMPurchaseRequestError.UNSUPPORTED_CURRENCY)
        }
    }

    /**
     *  GEMS currency purchase request, it consumes from GEMS balance.
     */
    private fun initiateGemsCurrencyProductPurchaseRequest(requestId: String) {

        // One-time purchase: any stored purchase for this product id, looked up before the
        // transaction opens, fails the request as already purchased without touching the wallet.
        val purchase = IAMPurchaseDao.getOneTimePurchaseByProductId(currentPurchaseRequest!!.product.productId)
        var walletUpdated = false
        var purchaseInserted = false

        //Check if product is already purchased
        if (purchase != null) {
            onPurchaseRequestFailed(requestId, IAMPurchaseRequestError.PRODUCT_ALREADY_PURCHASED)
            return
        }

        val userWallet = SelriVioIAMSDK.getInstance()!!.userWallet
        val database = IAMSDKDatabase.getInstance()!!.writableDatabase
        database.beginTransaction()

        try {

            // Deducts product.price GEMS. A false result is reported below as
            // INSUFFICIENT_BALANCE, no purchase row is written, and the transaction is rolled
            // back.
            walletUpdated = IAMHelperService.consumeProductQuantityFromWallet(
                userWallet=userWallet,
                quantityProduct=currentPurchaseRequest!!.product.price,
                productType=IAMProductType.GEMS,
                database=database)

            if (walletUpdated) {
                // The token is "p_", the product type id, "_", then a random UUID; the same string
                // also serves as the order id.
                val purchaseToken = "p_${currentPurchaseRequest!!.product.productType().id()}_${UUID.randomUUID()}"
                val productPurchase = IAMPurchase(
                    purchaseToken=purchaseToken,
                    productId=currentPurchaseRequest!!.product.productId,
                    orderId=purchaseToken,
                    purchaseTime=0,
                    quantity=0,
                    tCount=0,
                    purchaseState=IAMPurchaseState.ACKNOWLEDGED,
                    lastModificationTime=SelriVioIAMSDK.getInstance()!!.clientCallback.savedServerTime())

                productPurchase.upSyncPending = true

                purchaseInserted = IAMPurchaseDao.insertAllPurchases(
                    arrayListOf(productPurchase),
                    database
                )
            }

            // Both steps must succeed for the GEMS deduction to be kept; otherwise endTransaction
            // discards the deduction as well.
            if (walletUpdated && purchaseInserted) {
                database.setTransactionSuccessful()
            }
        } finally {
            database.endTransaction()
        }

        // The outcome is reported only after the transaction has closed, so finish is never
        // signalled for rolled-back data. A wallet and purchase sync follows only on success.
        if (!walletUpdated) {
            onPurchaseRequestFailed(requestId, IAMPurchaseRequestError.INSUFFICIENT_BALANCE)
        } else if (!purchaseInserted) {
            onPurchaseRequestFailed(requestId, IAMPurchaseRequestError.UNKNOWN_ERROR)
        } else {
            onPurchaseRequestFinished(requestId)
            SelriVioIAMSDK.getInstance()!!.syncUserWalletAndPurchases(false)
        }
    }

    /**
     * Passes the product id to the Google billing service with a callback bound to this requestId.
     * Results that arrive after another request has taken the slot still go through the finish and
     * fail handlers, which then only post a data refresh.
     */
    private fun initiateRealMoneyProductPurchaseRequest(requestId: String) {
        iamGoogleService.processProductPurchaseRequest(currentPurchaseRequest!!.product.productId,
            object : IAMGoogleService.ProductPurchaseRequestCallback {
                // False once the slot holds a different request or is empty, which lets the
                // billing service tell whether this request is still current.
                override fun isPurchaseRequestActive(): Boolean =
                    currentPurchaseRequest?.requestId == requestId

                // Null when the callback has been cleared or none was given.
                override fun requestingActivity(): Activity? =
                    currentPurchaseRequestCallback?.requestingActivity()

                // Example: a null error, or a name with no match in IAMPurchaseRequestError, falls
                // back to UNKNOWN_ERROR.
                override fun purchaseRequestFailed(error: IAMTransactionRequestError?) {
                    // Google billing errors carry the same names in both error enums.
                    onPurchaseRequestFailed(requestId, IAMPurchaseRequestError.values()
                        .firstOrNull { it.name == error?.name } ?: IAMPurchaseRequestError.UNKNOWN_ERROR)
                }

                override fun purchaseRequestFinished() {
                    onPurchaseRequestFinished(requestId)
                }
            }
        )
    }

    /**
     * Purchase that can be repeated for the same productId: each successful purchase adds
     * a holding record to the product's placeholder purchase and updates the GEMS balance.
     */
    private fun initiateSingleTransactionRecurringPurchaseRequest(requestId: String) {

        //If the product is a DAILY or LOGIN reward, check if the user has already claimed it
        if (currentPurchaseRequest!!.product.currency() === IAMCurrency.REWARDS) {
            // DAILY_REWARD uses the shared daily-claim check. DAILY_WATCH_AD_2X_REWARD is not
            // checked here because initiatePurchase already checked it before showing the ad.
            if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.DAILY_REWARD) {
                if (IAMHelperService.isDailyRewardClaimed()) {
                    onPurchaseRequestFailed(
                        requestId,
                        IAMPurchaseRequestError.PRODUCT_ALREADY_PURCHASED
                    )
                    return
                }
            } else if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.LOGIN_REWARD) {
                // The login reward can be claimed only once: login_reward_claimed is set only
                // after a successful grant below, and nothing here resets it.
                if (IAMPrefDao.getBooleanValue(
                        SelriVioIAMSDK.getInstance()!!.appContext,
                        "login_reward_claimed")) {
                    onPurchaseRequestFailed(
                        requestId,
                        IAMPurchaseRequestError.PRODUCT_ALREADY_PURCHASED
                    )
                    return
                }
            }
        }

        //Existing placeholder purchase of this product, if any
        var purchase = IAMPurchaseDao.getOneTimePurchaseByProductId(currentPurchaseRequest!!.product.productId)
        val userWallet = SelriVioIAMSDK.getInstance()!!.userWallet
        val db = IAMSDKDatabase.getInstance()!!.writableDatabase
        var walletUpdated = false
        var transactionSuccessfulResult = false
        // Cleared only for HINT and UNDO, which skips the wallet and purchase sync after success.
        var surfaceRefresh = true

        db.beginTransaction()

        try {
            // GEMS products cost their price, while every other currency that reaches here
            // (REWARDS, or WATCH_AD after an ad) grants quantity plus extraQuantity. Example:
            // quantity 20 with extraQuantity 5 adds 25 GEMS, while a GEMS price of 50 deducts 50.
            val price: Long = if (currentPurchaseRequest!!.product.currency() === IAMCurrency.GEMS) {
                currentPurchaseRequest!!.product.price
            } else {
                (currentPurchaseRequest!!.product.quantity + currentPurchaseRequest!!.product.extraQuantity)
            }

            if (currentPurchaseRequest!!.product.currency() === IAMCurrency.GEMS) {

                // A failed deduction leaves walletUpdated false, which is reported as
                // WALLET_UPDATE_ERROR rather than INSUFFICIENT_BALANCE.
                walletUpdated = IAMHelperService.consumeProductQuantityFromWallet(
                    userWallet=userWallet,
                    quantityProduct=price,
                    productType=IAMProductType.GEMS,
                    database=db)

            } else {
                walletUpdated = IAMHelperService.addProductQuantityToWallet(
                    quantityProduct=price,
                    productType=IAMProductType.GEMS,
                    database=db)
            }

            if (walletUpdated) {
                //Create the placeholder purchase that holds the recurring transactions of this product
                if (purchase == null) {
                    // The first purchase of this product creates the placeholder; later purchases
                    // reuse the stored one, so all their holdings carry its token.
                    purchase = IAMPurchase(
                        "p_${currentPurchaseRequest!!.product.productType().id()}_${UUID.randomUUID()}",
                        currentPurchaseRequest!!.product.productId,
                        currentPurchaseRequest!!.product.productId,
                        0,
                        0,
                        IAMPurchaseState.ACKNOWLEDGED,
                        SelriVioIAMSDK.getInstance()!!.clientCallback.savedServerTime(),
                        0
                    )
                }

                //Create one time transaction records
                val holding = IAMOneTransactionRecurringPurchaseHolding(
                    UUID.randomUUID().toString(),
                    purchase.purchaseToken,
                    price,
                    1,
                    true
                )

                purchase.upSyncPending = true

                // Both inserts must succeed. The && skips the holding insert when the purchase
                // insert fails, and the transaction is then rolled back together with the wallet
                // change.
                val transactionSuccessful = (IAMPurchaseDao.insertPurchase(
                    purchase,
                    db
                ) && IAMPurchaseDao.insertOneTransactionRecurringPurchaseHolding(
                    holding,
                    db
                ))

                if (transactionSuccessful) {
                    transactionSuccessfulResult = true
                }
            }

            if (walletUpdated && transactionSuccessfulResult) {
                db.setTransactionSuccessful()
            }
        } finally {
            db.endTransaction()
        }

        // Failures leave the claim preferences untouched, so the same reward can be requested
        // again.
        if (!walletUpdated) {
            onPurchaseRequestFailed(requestId, IAMPurchaseRequestError.WALLET_UPDATE_ERROR)
        } else if (!transactionSuccessfulResult) {
            onPurchaseRequestFailed(requestId, IAMPurchaseRequestError.UNKNOWN_ERROR)
        } else {
            if (currentPurchaseRequest!!.product.currency() === IAMCurrency.REWARDS) {
                //Record the reward claim once the purchase has been stored

                if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.DAILY_REWARD
                    || currentPurchaseRequest!!.product.rewardType() === IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                    // DAILY_REWARD and DAILY_WATCH_AD_2X_REWARD both write the same key, holding
                    // IAMDateUtils.currentDate() in milliseconds.
                    IAMPrefDao.saveLongVal(
                        SelriVioIAMSDK.getInstance()!!.appContext,
                        "daily_reward_claim_date",
                        IAMDateUtils.currentDate().timeInMillis
                    )
                } else if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.LOGIN_REWARD) {
                    IAMPrefDao.saveBooleanValue(
                        SelriVioIAMSDK.getInstance()!!.appContext,
                        "login_reward_claimed",
                        true
                    )
                }
            }

            if (currentPurchaseRequest!!.product.productType() === IAMProductType.UNDO || currentPurchaseRequest!!.product.productType() === IAMProductType.HINT) {
                surfaceRefresh = false
            }

            // Finish is reported before the sync starts; for HINT and UNDO no sync follows.
            onPurchaseRequestFinished(requestId)

            //sync the purchases if its not a HINT or UNDO product
            if (surfaceRefresh) {
                SelriVioIAMSDK.getInstance()!!.syncUserWalletAndPurchases(false)
            }
        }
    }

    /**
     * Asks the caller's callback to show a rewarded ad, so the !! requires initiatePurchase to
     * have received a non-null callback. The grant happens only in onUserEarnedReward. The request
     * is finished when the ad closes, or failed on show or load errors.
     */
    private fun initiateWatchAdRequest(requestId: String) {

        currentPurchaseRequestCallback!!.showRewardAd(object : IAMRewardAdRequestCallback {

            override fun rewardVideoLoading() {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Loading",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Loading",
                    "IAM_WatchAd_Loading_${currentPurchaseRequest!!.source}"

                )
            }

            override fun rewardVideoLoadRequested() {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Requested",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Requested",
                    "IAM_WatchAd_Requested_${currentPurchaseRequest!!.source}"

                )
            }

            // If the close follows a granted reward, the grant has already finished this id and
            // cleared the slot, so this call only posts another data refresh.
            override fun onRewardAdClosed() {
                onPurchaseRequestFinished(requestId)
            }

            // Grants only if this request still owns the slot, so a reward for a request that has
            // been replaced adds nothing.
            override fun onUserEarnedReward() {
                if (requestId == currentPurchaseRequest?.requestId) {
                    initiateSingleTransactionRecurringPurchaseRequest(requestId)
                    currentPurchaseRequest?.inProcess = false
                }
            }

            override fun onRewardedAdFailedToShow() {
                onPurchaseRequestFailed(requestId, IAMPurchaseRequestError.REWARD_AD_FAILED_TO_SHOW)
            }

            override fun onRewardedAdFailedToLoad() {
                onPurchaseRequestFailed(requestId, IAMPurchaseRequestError.REWARD_AD_FAILED_TO_LOAD)
            }

            // Returns the result of isActiveRequest for this id. The analytics event is sent
            // either way, with a null source when the slot is empty.
            override fun onRewardedAdLoaded(consent: Boolean): Boolean {
                val isActive = isActiveRequest(requestId)

                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Loaded",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Loaded",
                    "IAM_WatchAd_Loaded_${currentPurchaseRequest?.source}"
                )

                return isActive
            }
        })
    }

    /**
     * All three conditions must hold: the same request id, inProcess set on the current request,
     * and the caller's callback reporting itself active. An empty slot or a cleared callback gives
     * false.
     */
    private fun isActiveRequest(requestId: String): Boolean {
        return (requestId == currentPurchaseRequest?.requestId
                && currentPurchaseRequest?.inProcess == true
                && currentPurchaseRequestCallback?.isActiveRequest() == true)
    }

    /**
     * Only when requestId matches the current request, it sends one analytics event chosen by
     * product type and then currency, clears the slot and notifies the callback. Branch order
     * matters: HINT and UNDO are matched by product type before any currency check, and
     * REMOVE_ADS_PRODUCT is checked only after WATCH_AD and REWARDS.
     */
    private fun onPurchaseRequestFinished(requestId: String) {

        if (requestId == currentPurchaseRequest?.requestId) {
            if (currentPurchaseRequest!!.product.productType() === IAMProductType.HINT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Hint_Purchase",
                    "IAM_Hint",
                    "IAM_Hint_Purchase",
                    "IAM_Hint_Purchase_${currentPurchaseRequest!!.source}"
                )

            } else if (currentPurchaseRequest!!.product.productType() === IAMProductType.UNDO) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Undo_Purchase",
                    "IAM_Undo",
                    "IAM_Undo_Purchase",
                    "IAM_Undo_Purchase_${currentPurchaseRequest!!.source}"
                )

            } else if (currentPurchaseRequest!!.product.currency() === IAMCurrency.WATCH_AD) {
                // Completing a WATCH_AD request logs both a collected event and a closed event.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Collected",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Collected",
                    "IAM_WatchAd_Collected_${currentPurchaseRequest!!.source}"
                )

                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Closed",
                    "IAM_WatchAd",
                    "IAM_WatchAd_Closed",
                    "IAM_WatchAd_Closed_${currentPurchaseRequest!!.source}"
                )

            } else if (currentPurchaseRequest!!.product.currency() === IAMCurrency.REWARDS) {

                if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.DAILY_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewards_Collected",
                        "IAM_DailyRewards",
                        "IAM_DailyRewards_Collected",
                        "IAM_DailyRewards_Collected_${currentPurchaseRequest!!.source}"
                    )

                } else if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewards_Collected_2X",
                        "IAM_DailyRewards",
                        "IAM_DailyRewards_Collected_2X",
                        "IAM_DailyRewards_Collected_2X_${currentPurchaseRequest!!.source}"
                    )

                } else if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.LOGIN_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_LoginRewards_Collected",
                        "IAM_LoginRewards",
                        "IAM_LoginRewards_Collected",
                        "IAM_LoginRewards_Collected_${currentPurchaseRequest!!.source}"
                    )

                }

            } else if (currentPurchaseRequest!!.product.productType() === IAMProductType.REMOVE_ADS_PRODUCT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_RemoveAds_Purchase_finished",
                    "IAM_RemoveAds",
                    "IAM_RemoveAds_Purchase_finished",
                    "IAM_RemoveAds_Purchase_finished_${currentPurchaseRequest!!.source}"
                )

            } else if (currentPurchaseRequest!!.product.currency() === IAMCurrency.GEMS) {
                // Any remaining GEMS-priced product is logged as an inventory purchase; the final
                // else covers every other currency, including REAL_MONEY.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InventoryProduct_Purchase_finished",
                    "IAM_InventoryProduct",
                    "IAM_InventoryProduct_Purchase_finished_${currentPurchaseRequest!!.product.productId}",
                    "IAM_InventoryProduct_Purchase_finished_${currentPurchaseRequest!!.source}"
                )
            } else {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Gems_Purchase_finished",
                    "IAM_Gems",
                    "IAM_Gems_Purchase_finished_${currentPurchaseRequest!!.product.productId}",
                    "IAM_Gems_Purchase_finished_${currentPurchaseRequest!!.source}"
                )
            }

            // The slot is cleared before the callback is launched, so a new request started from
            // inside onPurchaseRequestFinished is not wiped out by this handler.
            currentPurchaseRequest = null

            // The callback runs on the main thread. It is taken and cleared before the launch, so
            // the coroutine calls this request's callback even if a new request replaces it first.
            val callback = currentPurchaseRequestCallback
            currentPurchaseRequestCallback = null
            SelriVioIAMSDK.getInstance()!!.mainThreadScope.launch {
                callback?.onPurchaseRequestFinished()
            }
        }

        // Posted on every call, including for stale ids such as a late ad close or a billing
        // result, so every finish signal leads to a data refresh.
        SelriVioIAMSDK.getInstance()!!.mainThreadScope.launch {
            SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.POST_PRODUCT_PURCHASE)
        }
    }

    /**
     * Mirrors onPurchaseRequestFinished for errors. It logs analytics labelled with
     * error.errorLabel(), clears the slot and callback, and passes the callback the error
     * converted by name.
     */
    private fun onPurchaseRequestFailed(
        requestId: String,
        error: IAMPurchaseRequestError
    ) {
        if (requestId == currentPurchaseRequest?.requestId) {
            if (currentPurchaseRequest!!.product.productType() === IAMProductType.HINT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Hint_Purchase_" + error.errorLabel(),
                    "IAM_Hint",
                    "IAM_Hint_Purchase_" + error.errorLabel(),
                    "IAM_Hint_Purchase_" + error.errorLabel() + "_" + "${currentPurchaseRequest!!.source}"
                )
            } else if (currentPurchaseRequest!!.product.productType() === IAMProductType.UNDO) {

                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Undo_Purchase_" + error.errorLabel(),
                    "IAM_Undo",
                    "IAM_Undo_Purchase_" + error.errorLabel(),
                    "IAM_Undo_Purchase_" + error.errorLabel() + "_" + "${currentPurchaseRequest!!.source}"
                )

            } else if (currentPurchaseRequest!!.product.currency() === IAMCurrency.WATCH_AD) {

                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAdFailed",
                    "IAM_WatchAd",
                    "IAM_WatchAd_" + error.errorLabel(),
                    "IAM_WatchAd_" + error.errorLabel() + "_" + "${currentPurchaseRequest!!.source}"

                )

            } else if (currentPurchaseRequest!!.product.currency() === IAMCurrency.REWARDS) {

                if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.DAILY_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewardsPurchaseFailed",
                        "IAM_DailyRewards",
                        "IAM_DailyRewards_" + error.errorLabel(),
                        "IAM_DailyRewards_" + error.errorLabel() + "_" + "${currentPurchaseRequest!!.source}"
                    )

                } else if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewardsPurchaseFailed",
                        "IAM_DailyRewards",
                        "IAM_DailyRewards_" + error.errorLabel(),
                        "IAM_DailyRewards_2X_" + error.errorLabel() + "_" + "${currentPurchaseRequest!!.source}"
                    )

                } else if (currentPurchaseRequest!!.product.rewardType() === IAMRewardType.LOGIN_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_LoginRewardsPurchaseFailed",
                        "IAM_LoginRewards",
                        "IAM_LoginRewards_" + error.errorLabel(),
                        "IAM_LoginRewards_" + error.errorLabel() + "_" + "${currentPurchaseRequest!!.source}"
                    )

                }
            } else if (currentPurchaseRequest!!.product.productType() === IAMProductType.REMOVE_ADS_PRODUCT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_RemoveAds_PurchaseFailed",
                    "IAM_RemoveAds",
                    "IAM_RemoveAds_Purchase_" + error.errorLabel(),
                    "IAM_RemoveAds_Purchase_" + error.errorLabel() + "_" + "${currentPurchaseRequest!!.source}"
                )

            } else if (currentPurchaseRequest!!.product.currency() === IAMCurrency.GEMS) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InventoryProduct_PurchaseFailed",
                    "IAM_InventoryProduct",
                    "IAM_InventoryProduct_Purchase_${error.errorLabel()}_${currentPurchaseRequest!!.product.productId}",
                    "IAM_InventoryProduct_Purchase_${error.errorLabel()}_${currentPurchaseRequest!!.source}"
                )
            } else if (currentPurchaseRequest!!.product.productType() === IAMProductType.GEMS) {
                // Only products of type GEMS get an event here. A failed product that matches no
                // branch sends no analytics but is still cleared and reported.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Gems_PurchaseFailed",
                    "IAM_Gems",
                    "IAM_Gems_Purchase_${error.errorLabel()}_${currentPurchaseRequest!!.product.productId}",
                    "IAM_Gems_Purchase_${error.errorLabel()}_${currentPurchaseRequest!!.source}"
                )
            }

            currentPurchaseRequest = null

            val callback = currentPurchaseRequestCallback
            currentPurchaseRequestCallback = null
            SelriVioIAMSDK.getInstance()!!.mainThreadScope.launch {
                // IAMTransactionRequestError.valueOf(error.name) needs a constant with the same
                // name in that enum; valueOf throws IllegalArgumentException otherwise.
                callback?.onPurchaseRequestFailed(IAMTransactionRequestError.valueOf(error.name))
            }
        }

        // As with finishing, this is posted on every call, whether or not the id matched.
        SelriVioIAMSDK.getInstance()!!.mainThreadScope.launch {
            SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.POST_PRODUCT_PURCHASE)
        }
    }
}
