/*
 * Redeems a gems-priced product by checking the wallet balance, writing a REDEEM transaction
 * locally and reporting the outcome. initiateRedeem stores the request and its callback in two
 * shared fields and then routes to a one-time or a recurring-holding path. Each path ends in
 * onRedeemRequestFinished or onRedeemRequestFailed. Those two methods read the stored request for
 * analytics, clear both fields, call the callback on the main-thread scope and post a data
 * refresh. Only one request is tracked at a time, so a newer initiateRedeem replaces an older one.
 */
package com.selrivio.inappmarket.data.service

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMGemsRedeemRequest
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRedeemRequestCallback
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionRequestError
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics

import java.util.UUID

import kotlinx.coroutines.launch


/**
 * All state lives in this singleton, so every caller shares the one pending-request slot below.
 */
object IAMGemsRedeemService{

    /**
     * Set by initiateRedeem and cleared by either outcome method; the private paths dereference it
     * with !!, so they run only after it is set.
     */
    private var currentRedeemRequest: IAMGemsRedeemRequest? = null
    /**
     * Nullable, so a request may be redeemed without a listener; the outcome methods then skip the
     * callback call.
     */
    private var currentRedeemRequestCallback: IAMRedeemRequestCallback? = null

    /**
     * Both fields are set before routing, because every path and outcome method reads them instead
     * of taking the request as a parameter.
     */
    internal fun initiateRedeem(
        redeemRequest: IAMGemsRedeemRequest,
        redeemRequestCallback: IAMRedeemRequestCallback?
    ) {
        this.currentRedeemRequest = redeemRequest
        this.currentRedeemRequestCallback = redeemRequestCallback


        ///gems recurring redeem
        if (redeemRequest.product.productType().isRecurringHoldingProduct(
                redeemRequest.product.currency())
        ) {
            // Both branches accept only GEMS; any other currency fails with UNSUPPORTED_CURRENCY
            // whether or not the product is a recurring holding.
            if (redeemRequest.product.currency() == IAMCurrency.GEMS) {
                initiateSingleTransactionRecurringRedeemRequest(redeemRequest.requestId)
                return
            } else {
                onRedeemRequestFailed(redeemRequest.requestId,
                    IAMTransactionRequestError.UNSUPPORTED_CURRENCY
                )
                return
            }
        } else {
            ///gems one time redeem
            if (redeemRequest.product.currency() == IAMCurrency.GEMS) {
                initiateGemsCurrencyProductPurchaseRequest(redeemRequest.requestId)
                return
            } else {
                onRedeemRequestFailed(redeemRequest.requestId,
                    IAMTransactionRequestError.UNSUPPORTED_CURRENCY
                )
                return
            }
        }
    }

    /**
     * Handles a product that can be owned once: any existing one-time transaction for the product
     * ID blocks a second redeem.
     */
    private fun initiateGemsCurrencyProductPurchaseRequest(requestId: String) {
        // Check if product has already been purchased before
        val iamTransaction =
            IAMTransactionDao.getOneTimeTransactionByProductId(currentRedeemRequest!!.product.productId)
        if (iamTransaction != null) {
            onRedeemRequestFailed(requestId, IAMTransactionRequestError.PRODUCT_ALREADY_PURCHASED)
            return
        }

        //to check and validate wallet balance
        val availableGems =
            IAMHelperService.getAvailableGems()
        // The balance must cover the full price; with 10 gems available, a price of 10 passes and
        // a price of 11 fails with INSUFFICIENT_BALANCE.
        if (availableGems >= currentRedeemRequest!!.product.price) {
            // A random UUID makes each order ID unique, for example "p_<type id>_<uuid>"; the same
            // string is passed as both of the first two transaction fields.
            val orderId = "p_${currentRedeemRequest!!.product.productType().id()}_${UUID.randomUUID()}"

            val insertTransaction = IAMTransaction(orderId,
                currentRedeemRequest!!.product.productId,
                orderId,
                currentRedeemRequest!!.product.price,
                isRecurringHolding = false,
                recurringHoldingId = 0,
                transactionType = IAMTransactionType.REDEEM,
                transactionState = IAMTransactionState.ACKNOWLEDGED,
                transactionTime = SelriVioSDK.getInstance().serverTime(),
                lastModificationTime = 0,
                sdkVersion = 110,
                appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion())
            // Flags the row so the following syncIAMTransactions call sends it upstream.
            insertTransaction.upSyncPending = true

            IAMTransactionDao.insertTransaction(
                insertTransaction, null
            )


            // The insert's Boolean result is not checked here, so this path reports success after
            // writing.
            onRedeemRequestFinished(requestId)
            // Runs after the outcome is reported; the false argument is passed as-is to the SDK's
            // sync.
            SelriVioSDK.getInstance().syncIAMTransactions(false)
        } else {
            onRedeemRequestFailed(requestId, IAMTransactionRequestError.INSUFFICIENT_BALANCE)
        }
    }

    /**
     * Handles products that are held repeatedly: all redeems of one product and price share one
     * order ID, so repeated redeems accumulate on a single active row.
     */
    private fun initiateSingleTransactionRecurringRedeemRequest(requestId: String) {
        // The order ID comes only from product ID and price, so the same pair always looks up the
        // same active transaction.
        val orderId =
            IAMHelperService.recurringTransactionOrderId(currentRedeemRequest!!.product.productId,
                currentRedeemRequest!!.product.price)
        val availableGems =
            IAMHelperService.getAvailableGems()
        if (availableGems >= currentRedeemRequest!!.product.price) {
            // A null result means no active holding exists yet, and a fresh row starting at
            // recurringHoldingId 1 is built.
            var activeTransaction = IAMTransactionDao.getActiveTransactionByOrderId(orderId)
            if (activeTransaction == null) {
                ///insert new entry in iam transaction table
                activeTransaction = IAMTransaction(orderId,
                    currentRedeemRequest!!.product.productId,
                    orderId,
                    currentRedeemRequest!!.product.price,
                    isRecurringHolding = true,
                    recurringHoldingId = 1,
                    transactionType = IAMTransactionType.REDEEM,
                    transactionState = IAMTransactionState.ACKNOWLEDGED,
                    transactionTime = SelriVioSDK.getInstance().serverTime(),
                    lastModificationTime = 0,
                    sdkVersion = 110,
                    appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion())
            } else {
                // An existing row is updated in place: with recurringHoldingId 2, quantity 10 and
                // price 5, it becomes 3 and 15.
                activeTransaction.recurringHoldingId = activeTransaction.recurringHoldingId + 1
                activeTransaction.quantity += currentRedeemRequest!!.product.price
            }
            // Set on both new and updated rows so the change is marked for upload.
            activeTransaction.upSyncPending = true
            ///insert entry in iam transaction
            if (IAMTransactionDao.insertTransaction(activeTransaction, null)) {
                // Success is reported only if the DAO insert returns true; a false result maps to
                // UNKNOWN_ERROR.
                onRedeemRequestFinished(requestId)
            } else {
                //unknown error failed
                onRedeemRequestFailed(requestId, IAMTransactionRequestError.UNKNOWN_ERROR)
            }
        } else {
            // not enough gems for the redeem
            onRedeemRequestFailed(requestId, IAMTransactionRequestError.WALLET_UPDATE_ERROR)
        }
    }

    /**
     * Outcome for every rejection, including unsupported currency, repeat purchase and low
     * balance.
     */
    private fun onRedeemRequestFailed(
        requestId: String,
        transactionRequestError: IAMTransactionRequestError
    ) {
        // A failure for a request that is no longer current skips analytics and the callback, but
        // still reaches the data refresh below.
        if (requestId == currentRedeemRequest?.requestId) {
            // Event names are chosen by product type first and currency second; a failure on a
            // product that matches none of these sends no analytics event.
            if (currentRedeemRequest!!.product.productType() == IAMProductType.HINT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Hint_Purchase_${transactionRequestError.errorLabel()}",
                    "IAM_Hint",
                    "IAM_Hint_Purchase_${transactionRequestError.errorLabel()}",
                    "IAM_Hint_Purchase_${transactionRequestError.errorLabel()}_${currentRedeemRequest!!.source}"
                )
            } else if (currentRedeemRequest!!.product.productType() == IAMProductType.UNDO) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Undo_Purchase_${transactionRequestError.errorLabel()}",
                    "IAM_Undo",
                    "IAM_Undo_Purchase_${transactionRequestError.errorLabel()}",
                    "IAM_Undo_Purchase_${transactionRequestError.errorLabel()}_${currentRedeemRequest!!.source}"
                )
            } else if (currentRedeemRequest!!.product.productType() == IAMProductType.GAME_CUSTOM) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_GC_Purchase_${transactionRequestError.errorLabel()}",
                    "IAM_GC",
                    "IAM_GC_Purchase_${transactionRequestError.errorLabel()}",
                    "IAM_GC_Purchase_${transactionRequestError.errorLabel()}_${currentRedeemRequest!!.source}"
                )
            } else if(currentRedeemRequest!!.product.currency() == IAMCurrency.GEMS) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InventoryProduct_PurchaseFailed",
                    "IAM_InventoryProduct",
                    "IAM_InventoryProduct_Purchase_${transactionRequestError.errorLabel()}_${currentRedeemRequest!!.product.productId}",
                    "IAM_InventoryProduct_Purchase_${transactionRequestError.errorLabel()}_${currentRedeemRequest!!.source}"
                )
            }
            // Cleared before the callback runs, so a new redeem started from inside the callback
            // is not overwritten by this one.
            currentRedeemRequest = null
            // The callback is taken and cleared before the launch, so the coroutine calls this
            // request's callback even if a new initiateRedeem replaces it first.
            val callback = currentRedeemRequestCallback
            currentRedeemRequestCallback = null
            SelriVioSDK.getInstance().getMainThreadScope().launch {
                callback?.onRedeemRequestFailed(transactionRequestError)
            }
        }
        // Posted even when the request ID does not match, so listeners reload IAM data after every
        // outcome.
        SelriVioSDK.getInstance().getMainThreadScope().launch {
            SelriVioSDK.getInstance().postIAMDataRefresh(refreshType = DataRefreshType.POST_PRODUCT_PURCHASE)
        }
    }

    /**
     * Mirrors onRedeemRequestFailed, but uses the success event names and calls
     * onRedeemRequestFinished on the callback.
     */
    private fun onRedeemRequestFinished(requestId: String) {
        // A stale request ID skips analytics and the callback, leaving the newer pending request
        // untouched.
        if (requestId == currentRedeemRequest?.requestId) {
            if (currentRedeemRequest!!.product.productType() == IAMProductType.HINT) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Hint_Purchase",
                    "IAM_Hint",
                    "IAM_Hint_Purchase",
                    "IAM_Hint_Purchase_${currentRedeemRequest!!.source}"
                )
            } else if (currentRedeemRequest!!.product.productType() == IAMProductType.UNDO) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Undo_Purchase",
                    "IAM_Undo",
                    "IAM_Undo_Purchase",
                    "IAM_Undo_Purchase_${currentRedeemRequest!!.source}"
                )
            } else if (currentRedeemRequest!!.product.productType() == IAMProductType.GAME_CUSTOM) {
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_GC_Purchase",
                    "IAM_GC",
                    "IAM_GC_Purchase",
                    "IAM_GC_Purchase_${currentRedeemRequest!!.source}"
                )
            } else if (currentRedeemRequest!!.product.currency() == IAMCurrency.GEMS) {
                // The product ID goes into the event label, so each inventory product gets its own
                // finished count.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_InventoryProduct_Purchase_finished",
                    "IAM_InventoryProduct",
                    "IAM_InventoryProduct_Purchase_finished_${currentRedeemRequest!!.product.productId}",
                    "IAM_InventoryProduct_Purchase_finished_${currentRedeemRequest!!.source}"
                )
            } else {
                // Unlike the failure method, success always sends an event: any product that is
                // not a hint, undo, game-custom or gems-priced product falls through to this
                // gems-purchase event.
                IAMGoogleAnalytics.sendCustomEvent(
                    "IAM_Gems_Purchase_finished",
                    "IAM_Gems",
                    "IAM_Gems_Purchase_finished_${currentRedeemRequest!!.product.productId}",
                    "IAM_Gems_Purchase_finished_${currentRedeemRequest!!.source}"
                )
            }

            // Same take-then-clear order as the failure path, so the launched coroutine keeps this
            // request's callback.
            currentRedeemRequest = null
            val callback = currentRedeemRequestCallback
            currentRedeemRequestCallback = null
            SelriVioSDK.getInstance().getMainThreadScope().launch {
                callback?.onRedeemRequestFinished()
            }
        }
        // Runs for matched and stale request IDs alike, after the callback launch has been queued.
        SelriVioSDK.getInstance().getMainThreadScope().launch {
            SelriVioSDK.getInstance().postIAMDataRefresh(refreshType = DataRefreshType.POST_PRODUCT_PURCHASE)
        }
    }
}
