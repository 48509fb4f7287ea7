/*
 * Runs gem purchases and reward claims, and moves old gems into the ledger once. initiatePurchase
 * sets a request to IN_PROCESS and routes it by product currency: to a rewarded-ad flow, straight
 * to a local ledger write, or to a store purchase through iamGoogleService. The request's
 * requestState is the shared state that every callback checks. It moves to REWARD_EARNED, FINISHED
 * or FAILED, and onPurchaseRequestFailed and onPurchaseRequestFinished ignore requests that are
 * not in an accepted state. Ledger rows go to IAMTransactionDao marked upSyncPending, and claim
 * flags go to IAMPrefDao. Each outcome is delivered in StringUtils.scope(SelriVioSDK) and followed
 * by a data refresh posted on the main-thread scope.
 */
package com.selrivio.inappmarket.data.service

import android.app.Activity
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMGemsPurchaseRequest
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMPurchaseRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardAdRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.entity.PurchaseRequestState
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.utils.DateUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID
import unnamed.StringUtils

internal object IAMGemsPurchaseService {

    /**
     * This getter fetches the service from the SDK instance on every access instead of caching it.
     */
    private val iamGoogleService: IAMGoogleService
        get() {
            return SelriVioSDK.getInstance().iamGoogleService()
        }
    /**
     * Credits migrated gems once as an ACKNOWLEDGED ledger row and returns true on every path. The
     * done flag is saved when there is nothing to migrate, or when the row already exists or is
     * inserted. If the insert fails, the flag stays unset, so a later call tries again. For
     * example, gems = 120 stores a row with quantity 50, and gems = 30 stores 30.
     */
    internal fun addGemsOnAppMigration(gems: Long): Boolean {
        // This event is sent before any check, so it fires for zero or negative amounts and on
        // repeated calls too.
        IAMGoogleAnalytics.sendCustomEvent(
            "IAM_GemsOnMigration_Done",
            "IAM_GemsOnMigration",
            "IAM_Gems",
            "IAM_GemsOnMigration_Done_$gems"
        )

        // When the amount is zero or negative, the migration is marked done without writing any
        // ledger row.
        if (gems <= 0) {
            IAMPrefDao.saveBooleanValue(
                SelriVioSDK.getInstance().getAppContext(),
                "old_currency_migration_done",
                true
            )
            return true
        }

        if (!IAMPrefDao.getBooleanValue(
                SelriVioSDK.getInstance().getAppContext(),
                "old_currency_migration_done"
            )
        ) {
            // at most 50 gems are carried over
            val migratedGems = if (gems > 50L)
                50L else gems

            var success = true
            // An existing row means an earlier run inserted it but did not save the flag. The
            // insert is skipped so the gems are not credited twice, success stays true, and the
            // flag gets saved.
            if (IAMTransactionDao.getOneTimeTransactionByProductId(APP_MIGRATION_PRODUCT_ID) == null) {
                // The random UUID makes the order id unique, and the same value is used as the
                // token.
                val orderId = "p_migration_${UUID.randomUUID()}"
                val transaction = IAMTransaction(
                    token = orderId,
                    productId = APP_MIGRATION_PRODUCT_ID,
                    orderId = orderId,
                    quantity = migratedGems,
                    isRecurringHolding = false,
                    recurringHoldingId = 0,
                    transactionType = IAMTransactionType.PURCHASE,
                    transactionState = IAMTransactionState.ACKNOWLEDGED,
                    transactionTime = SelriVioSDK.getInstance().serverTime(),
                    appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion()
                )
                // This marks the new row for upload by the sync process.
                transaction.upSyncPending = true
                success = IAMTransactionDao.insertTransaction(transaction)
            }
            // When the insert returns false, the flag is left unset. The method still falls
            // through and returns true.
            if (success) {
                IAMPrefDao.saveBooleanValue(
                    SelriVioSDK.getInstance().getAppContext(),
                    "old_currency_migration_done",
                    true
                )
                return true
            }
        }
        return true
    }

    /**
     * Sets IN_PROCESS first, because every later handler and ad callback only acts from that
     * state. DAILY_WATCH_AD_2X_REWARD must show an ad before crediting, unless the daily reward is
     * already claimed. Other REWARDS products are credited directly. WATCH_AD shows an ad, and
     * REAL_MONEY goes to the store. Any other currency fails with UNSUPPORTED_CURRENCY.
     */
    internal fun initiatePurchase(
        purchaseRequest: IAMGemsPurchaseRequest,
        purchaseRequestCallback: IAMPurchaseRequestCallback?
    ) {
        purchaseRequest.requestState = PurchaseRequestState.IN_PROCESS
        if (purchaseRequest.product.currency() == IAMCurrency.REWARDS) {
            if (purchaseRequest.product.rewardType() == IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                if (IAMHelperService.isDailyRewardClaimed()) {
                    onPurchaseRequestFailed(
                        purchaseRequest, IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED,
                        purchaseRequestCallback
                    )
                } else {
                    // The ad and real-money paths need a non-null callback; the !! throws if it is
                    // null.
                    initiateWatchAdRequest(purchaseRequest, purchaseRequestCallback!!)
                }
            } else {
                initiateSingleTransactionRecurringPurchaseRequest(
                    purchaseRequest,
                    purchaseRequestCallback
                )
            }
        } else if (purchaseRequest.product.currency() == IAMCurrency.WATCH_AD) {
            initiateWatchAdRequest(purchaseRequest, purchaseRequestCallback!!)
        } else if (purchaseRequest.product.currency() == IAMCurrency.REAL_MONEY) {
            initiateRealMoneyProductPurchaseRequest(purchaseRequest, purchaseRequestCallback!!)
        } else {
            onPurchaseRequestFailed(
                purchaseRequest, IAMTransactionRequestError.UNSUPPORTED_CURRENCY,
                purchaseRequestCallback
            )
        }
    }

    /**
     * The caller's showRewardAd drives the ad, and the anonymous callback turns its events into
     * state changes, ledger writes and analytics.
     */
    private fun initiateWatchAdRequest(
        request: IAMGemsPurchaseRequest,
        purchaseRequestCallback: IAMPurchaseRequestCallback
    ) {
        purchaseRequestCallback.showRewardAd(object :
            IAMRewardAdRequestCallback {
            override fun onRewardedAdFailedToLoad() {
                onPurchaseRequestFailed(
                    request,
                    IAMTransactionRequestError.REWARD_AD_FAILED_TO_LOAD,
                    purchaseRequestCallback
                )
            }

            override fun onRewardedAdFailedToShow() {
                onPurchaseRequestFailed(
                    request,
                    IAMTransactionRequestError.REWARD_AD_FAILED_TO_SHOW,
                    purchaseRequestCallback
                )
            }

            // The result reports whether the request is still IN_PROCESS and the caller still
            // considers it active. The loaded event is logged either way.
            override fun onRewardedAdLoaded(alreadyLoaded: Boolean): Boolean {
                val isActive: Boolean = isActiveRequest(
                    request,
                    purchaseRequestCallback
                )
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Loaded", "IAM_WatchAd",
                    "IAM_WatchAd_Loaded",
                    "IAM_WatchAd_Loaded_${request.source}"
                )
                return isActive
            }

            override fun onUserEarnedReward() {
                // Only IN_PROCESS or FINISHED are accepted. A repeated reward callback, which
                // would find REWARD_EARNED, or a reward after FAILED is ignored, so neither adds a
                // second ledger entry.
                if (!(request.requestState === PurchaseRequestState.IN_PROCESS ||
                            request.requestState === PurchaseRequestState.FINISHED)
                ) {
                    return
                }
                // REWARD_EARNED must be set before the ledger write, because
                // onPurchaseRequestFinished accepts that state when the ad closes. For WATCH_AD
                // products the write does not finish the request by itself (see the check before
                // onPurchaseRequestFinished below).
                request.requestState = PurchaseRequestState.REWARD_EARNED
                initiateSingleTransactionRecurringPurchaseRequest(
                    request,
                    purchaseRequestCallback
                )
            }

            override fun rewardVideoLoading() {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Loading", "IAM_WatchAd",
                    "IAM_WatchAd_Loading",
                    "IAM_WatchAd_Loading_${request.source}"
                )
            }

            override fun rewardVideoLoadRequested() {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAd_Requested", "IAM_WatchAd",
                    "IAM_WatchAd_Requested",
                    "IAM_WatchAd_Requested_${request.source}"
                )
            }

            override fun onRewardAdClosed() {
                // If the state is still IN_PROCESS on close, no reward has been recorded yet. The
                // finish is delayed 500 ms on the external scope, and in that window a reward
                // callback can still set REWARD_EARNED and write the ledger row before the finish
                // runs.
                if (request.requestState === PurchaseRequestState.IN_PROCESS) {
                    SelriVioSDK.getInstance().getExternalScope().launch {
                        delay(500)
                        StringUtils.scope(SelriVioSDK)
                            .launch {
                                onPurchaseRequestFinished(request, purchaseRequestCallback)
                            }
                    }
                } else {
                    // If the state is REWARD_EARNED, this finishes right away. If it is FAILED or
                    // FINISHED, onPurchaseRequestFinished returns without doing anything.
                    onPurchaseRequestFinished(request, purchaseRequestCallback)
                }
            }
        })
    }

    /**
     * Acts only while IN_PROCESS, so a failure reported after a reward, a finish or an earlier
     * failure is dropped. The analytics event depends on currency, then on reward or product type.
     * REAL_MONEY products other than remove-ads and gems, and reward types not listed, send no
     * event but still fail. Example: a WATCH_AD request from source S logs "IAM_WatchAd_" +
     * errorLabel() + "_" + S.
     */
    fun onPurchaseRequestFailed(
        request: IAMGemsPurchaseRequest, error: IAMTransactionRequestError,
        callback: IAMPurchaseRequestCallback?
    ) {
        if (request.requestState === PurchaseRequestState.IN_PROCESS) {
            if (request.product.currency() == IAMCurrency.WATCH_AD) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_WatchAdFailed", "IAM_WatchAd",
                    "IAM_WatchAd_" + error.errorLabel(),
                    "IAM_WatchAd_" + error.errorLabel() + "_" + request.source
                )
            } else if (request.product.currency() == IAMCurrency.REWARDS) {
                if (request.product.rewardType() == IAMRewardType.DAILY_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewardsPurchaseFailed", "IAM_DailyRewards",
                        "IAM_DailyRewards_" + error.errorLabel(),
                        "IAM_DailyRewards_" + error.errorLabel() + "_" + request.source
                    )
                } else if (request.product.rewardType() == IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_DailyRewardsPurchaseFailed", "IAM_DailyRewards",
                        "IAM_DailyRewards_" + error.errorLabel(),
                        "IAM_DailyRewards_2X_" + error.errorLabel() + "_" + request.source
                    )
                } else if (request.product.rewardType() == IAMRewardType.LOGIN_REWARD) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_LoginRewardsPurchaseFailed", "IAM_LoginRewards",
                        "IAM_LoginRewards_" + error.errorLabel(),
                        "IAM_LoginRewards_" + error.errorLabel() + "_" + request.source
                    )
                }
            } else {
                if (request.product.productType() == IAMProductType.REMOVE_ADS_PRODUCT) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_RemoveAds_PurchaseFailed", "IAM_RemoveAds",
                        "IAM_RemoveAds_Purchase_" + error.errorLabel(),
                        "IAM_RemoveAds_Purchase_" + error.errorLabel() + "_" + request.source
                    )
                } else if (request.product.productType() == IAMProductType.GEMS) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        "IAM_Gems_PurchaseFailed", "IAM_Gems",
                        "IAM_Gems_Purchase_" + error.errorLabel() + "_" + request.product.productId,
                        "IAM_Gems_Purchase_" + error.errorLabel() + "_" + request.source
                    )
                }
            }
            // FAILED is set synchronously, before the callback is launched, so any finish or
            // failure that runs later sees it and does nothing.
            request.requestState = PurchaseRequestState.FAILED
            StringUtils.scope(SelriVioSDK).launch {
                callback?.let {
                    it.onPurchaseRequestFailed(error)
                }
            }
            // The same POST_PRODUCT_PURCHASE refresh is posted after both failure and finish.
            SelriVioSDK.getInstance().getMainThreadScope().launch {
                SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.POST_PRODUCT_PURCHASE)
            }
        }
    }

    /**
     * Accepts IN_PROCESS, which covers the ad-closed and direct ledger paths, and REWARD_EARNED,
     * which covers ads that paid out. FAILED and FINISHED requests are ignored, so an already
     * failed or already finished request is not reported again.
     */
    private fun onPurchaseRequestFinished(
        request: IAMGemsPurchaseRequest,
        callback: IAMPurchaseRequestCallback?
    ) {
        if (request.requestState !== PurchaseRequestState.IN_PROCESS &&
            request.requestState !== PurchaseRequestState.REWARD_EARNED
        ) return

        if (request.product.currency() == IAMCurrency.WATCH_AD) {
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAd_Collected", "IAM_WatchAd",
                "IAM_WatchAd_Collected",
                "IAM_WatchAd_Collected_${request.source}"
            )
            IAMGoogleAnalytics.sendCustomEvent(
                "IAM_WatchAd_Closed", "IAM_WatchAd",
                "IAM_WatchAd_Closed",
                "IAM_WatchAd_Closed_${request.source}"
            )
        } else if (request.product.currency() == IAMCurrency.REWARDS) {
            if (request.product.rewardType() == IAMRewardType.DAILY_REWARD) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_DailyRewards_Collected",
                    "IAM_DailyRewards",
                    "IAM_DailyRewards_Collected",
                    "IAM_DailyRewards_Collected_${request.source}"
                )
            } else if (request.product.rewardType() == IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_DailyRewards_Collected_2X",
                    "IAM_DailyRewards",
                    "IAM_DailyRewards_Collected_2X", "IAM_DailyRewards_Collected_2X_${request.source}"
                )
            } else if (request.product.rewardType() == IAMRewardType.LOGIN_REWARD) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_LoginRewards_Collected",
                    "IAM_LoginRewards",
                    "IAM_LoginRewards_Collected",
                    "IAM_LoginRewards_Collected_${request.source}"
                )
            }
        } else {
            // Any non-WATCH_AD, non-REWARDS product that is not remove-ads is logged under the
            // gems event with its productId.
            if (request.product.productType() == IAMProductType.REMOVE_ADS_PRODUCT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_RemoveAds_Purchase_finished",
                    "IAM_RemoveAds",
                    "IAM_RemoveAds_Purchase_finished",
                    "IAM_RemoveAds_Purchase_finished_${request.source}"
                )
            } else {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Gems_Purchase_finished",
                    "IAM_Gems",
                    "IAM_Gems_Purchase_finished_" + request.product.productId,
                    "IAM_Gems_Purchase_finished_${request.source}"
                )
            }
        }

        // FINISHED is set before the callback is launched, which blocks a later
        // onPurchaseRequestFailed and a second finish.
        request.requestState = PurchaseRequestState.FINISHED

        StringUtils.scope(SelriVioSDK).launch {
            callback?.let {
                it.onPurchaseRequestFinished()
            }
        }
        SelriVioSDK.getInstance().getMainThreadScope().launch {
            SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.POST_PRODUCT_PURCHASE)
        }
    }

    /**
     * A request counts as active only if both are true: it is still IN_PROCESS, and the caller's
     * callback says it is active.
     */
    fun isActiveRequest(
        request: IAMGemsPurchaseRequest,
        callback: IAMPurchaseRequestCallback
    ): Boolean {
        return request.requestState === PurchaseRequestState.IN_PROCESS &&
                callback.isActiveRequest()
    }

    /**
     * Credits a non-store product by adding to a running ledger row. Daily and login rewards are
     * checked again here because this path is also reached without passing through
     * initiatePurchase's 2X check. A claim already made fails with PRODUCT_ALREADY_PURCHASED and
     * writes nothing.
     */
    private fun initiateSingleTransactionRecurringPurchaseRequest(
        request: IAMGemsPurchaseRequest,
        callback: IAMPurchaseRequestCallback?
    ) {
        if (request.product.currency() === IAMCurrency.REWARDS) {
            if (request.product.rewardType() === IAMRewardType.DAILY_REWARD) {
                if (IAMHelperService.isDailyRewardClaimed()) {
                    onPurchaseRequestFailed(
                        request, IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED,
                        callback
                    )
                    return
                }
            } else if (request.product.rewardType() === IAMRewardType.LOGIN_REWARD) {
                if (IAMPrefDao.getBooleanValue(
                        SelriVioSDK.getInstance().getAppContext(),
                        "login_reward_claimed"
                    )
                ) {
                    onPurchaseRequestFailed(
                        request,
                        IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED,
                        callback
                    )
                    return
                }
            }
        }
        val extraQuantity = request.product.extraQuantity
        // Base and extra quantity are added together, for example 100 + 20 = 120. The order id is
        // built from the product id and this total.
        val totalQuantity = request.product.quantity + extraQuantity
        val orderId = IAMHelperService.recurringTransactionOrderId(
            request.product.productId,
            totalQuantity
        )
        // If an active row with this order id exists, the new amount is added to it instead of
        // creating a second row.
        var transaction = IAMTransactionDao.getActiveTransactionByOrderId(orderId)
        if (transaction == null) {
            // A new running row starts with holding id 1 and the full total.
            transaction = IAMTransaction(
                token = orderId,
                productId = request.product.productId,
                orderId = orderId,
                quantity = totalQuantity,
                isRecurringHolding = true,
                recurringHoldingId = 1,
                transactionType = IAMTransactionType.PURCHASE,
                transactionState = IAMTransactionState.ACKNOWLEDGED,
                transactionTime = SelriVioSDK.getInstance().serverTime(),
                appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion()
            )
        } else {
            // Each claim adds one to the holding count and adds the total to the quantity. For
            // example, a second claim of 120 takes id 1 to 2 and quantity 120 to 240.
            transaction.recurringHoldingId = transaction.recurringHoldingId!!.plus(1)
            transaction.quantity = transaction.quantity.plus(totalQuantity)
        }
        transaction.upSyncPending = true
        // The same insert call stores both new and updated rows, and its Boolean result decides
        // whether the request finishes or fails.
        if (IAMTransactionDao.insertTransaction(transaction)) {
            if (request.product.currency() === IAMCurrency.REWARDS) {
                if (request.product.rewardType() === IAMRewardType.DAILY_REWARD || request.product.rewardType() === IAMRewardType.DAILY_WATCH_AD_2X_REWARD) {
                    // Both the daily reward and the 2X reward write the same claim-date key.
                    IAMPrefDao.saveLongVal(
                        SelriVioSDK.getInstance().getAppContext(),
                        "daily_reward_claim_date",
                        DateUtils.currentDate().timeInMillis
                    )
                } else if (request.product.rewardType() === IAMRewardType.LOGIN_REWARD) {
                    IAMPrefDao.saveBooleanValue(
                        SelriVioSDK.getInstance().getAppContext(),
                        "login_reward_claimed",
                        true
                    )
                }
            }
            // WATCH_AD requests are finished from onRewardAdClosed instead, so the ad's close
            // event is what reports the outcome.
            if (request.product.currency() !== IAMCurrency.WATCH_AD) {
                onPurchaseRequestFinished(request, callback)
            }
        } else {
            // A failed write reports UNKNOWN_ERROR, and no claim flag or date is saved.
            onPurchaseRequestFailed(request, IAMTransactionRequestError.UNKNOWN_ERROR, callback)
        }
    }

    /**
     * Hands the purchase to the store service and maps its callbacks onto this object's active
     * check, failure handler and finish handler.
     */
    private fun initiateRealMoneyProductPurchaseRequest(
        request: IAMGemsPurchaseRequest,
        callback: IAMPurchaseRequestCallback
    ) {
        iamGoogleService.processProductPurchaseRequest(
            request.product.productId,
            object : IAMGoogleService.ProductPurchaseRequestCallback {
                override fun isPurchaseRequestActive(): Boolean {
                        return isActiveRequest(request, callback)
                    }

                override fun purchaseRequestFailed(error: IAMTransactionRequestError?) {
                    // A null error from the store is reported as UNKNOWN_ERROR.
                    onPurchaseRequestFailed(request, error ?: IAMTransactionRequestError.UNKNOWN_ERROR, callback)
                }

                override fun purchaseRequestFinished() {
                    onPurchaseRequestFinished(request, callback)
                }

                override fun requestingActivity(): Activity? {
                    return callback.requestingActivity()
                }
            })
    }

    /**
     * This product id marks the migration row, and addGemsOnAppMigration uses it to detect an
     * earlier insert.
     */
    const val APP_MIGRATION_PRODUCT_ID = "app_migration"
}
