/*
 * IAMFirebaseRemoteDB calls Firebase callable functions to sync the product catalog and the user's
 * transactions into the local DAOs, and it reports wallet cleanup and alarm events to the log and
 * to analytics. Both syncs follow the same path: a synchronized entry point checks gates, writes a
 * start timestamp into preferences as a lock, then fires the call, and a completion handler parses
 * the JSON with Gson and stores the result. The start timestamps are the shared state between
 * calls; isLastSyncLockingTimeExpired treats them as locks that lapse after 60 seconds. Two
 * debug-only suspend functions fetch the whole catalog and return it as encrypted JSON.
 */
package com.selrivio.inappmarket.data.remote

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.DefaultIAMProductData
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProductSyncRequest
import com.selrivio.inappmarket.data.entity.IAMProductSyncResponse
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionSyncRequest
import com.selrivio.inappmarket.data.entity.IAMTransactionSyncResponse
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.service.remoteconfig.IAMRemoteConfigHelper
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.inappmarket.utils.SecurityUtils
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.firebase.SDKRequest
import com.selrivio.sdk.utils.DateUtils
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import com.google.firebase.functions.HttpsCallableResult
import java.util.Calendar
import kotlin.math.abs

object IAMFirebaseRemoteDB {

    /** Reports the outcome of a negative-wallet cleanup (balance before and the rebuilt one). */
    fun logNegativeWalletCleanupResult(userId: String, balanceBefore: Long, balanceAfter: Long) =
        logCleanup("IAM_CleanUp_NegWallet_Result", userId, balanceBefore, balanceAfter)

    /** Reports the outcome of a purchase and wallet inconsistency cleanup. */
    fun logCleanupResult(userId: String, balanceBefore: Long, balanceAfter: Long) =
        logCleanup("IAM_CleanUp_Inconsistency_Result", userId, balanceBefore, balanceAfter)

    /**
     * Raised when one claim added more gems than any single reward grants (a sign of two wallets
     * being merged); reported for the user, nothing is changed.
     */
    fun checkAndHitMultipleWalletAlarm(userId: String?) {
        // Null or empty user ids return before anything is logged or sent.
        if (userId.isNullOrEmpty()) return
        IAMLoggingHelper.log("IAMFirebaseRemoteDB", "IAM_MultipleWallet_Alarm user=$userId")
        IAMGoogleAnalytics.sendCustomEvent("IAM_MultipleWallet_Alarm", "IAM_Wallet", "IAM_Wallet", "IAM_MultipleWallet_Alarm")
    }

    /**
     * The analytics label joins the event name with both balances; a drop from 120 to 80 gives
     * "IAM_CleanUp_Inconsistency_Result_120_80".
     */
    private fun logCleanup(event: String, userId: String, balanceBefore: Long, balanceAfter: Long) {
        IAMLoggingHelper.log("IAMFirebaseRemoteDB", "$event user=$userId gems $balanceBefore -> $balanceAfter")
        IAMGoogleAnalytics.sendCustomEvent(event, "IAM_CleanUp", "IAM_CleanUp", "${event}_${balanceBefore}_$balanceAfter")
    }


    /**
     * Runs on the Task listener. The transaction start timestamp is not cleared here, so the next
     * sync still waits for the 60-second lock to lapse.
     */
    private fun onUserTransactionSyncComplete(task: Task<HttpsCallableResult>) {
        if (task.isSuccessful) {
            val result = task.result.data as String
            val response: IAMTransactionSyncResponse? =
                Gson().fromJson(result, IAMTransactionSyncResponse::class.java)
            // A null response and an unsuccessful one both fall through to the error log, using
            // the server's message when there is one.
            if (response != null && response.isSuccess) {
                IAMTransactionDao.insertAllTransactions(response.transactionList)
                // The insert runs even for an empty list, but listeners get a refresh only when
                // something arrived. The refresh is posted on the main-thread scope.
                if (response.transactionList.isNotEmpty()) {
                    SelriVioSDK.getInstance().getMainThreadScope().launch {
                        SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.TRANSACTION_SYNC)
                    }
                }
            } else {
                IAMLoggingHelper.logException(
                    "IAMFirebaseRemoteDB",
                    Exception(response?.errorMessage ?: "Unknown error")
                )
            }
        } else {
            IAMLoggingHelper.logException(
                "IAMFirebaseRemoteDB", task.exception ?: Exception("updateTransactions failed")
            )
        }
    }

    /**
     * The last-sync time is written only on success. A failed attempt is therefore retried once
     * the 60-second start lock lapses, without waiting for the TTL.
     */
    private fun onDownSyncProductListComplete(callback: IAMRequestCallback?, task: Task<HttpsCallableResult>) {
        if (task.isSuccessful) {
            // Parsing and the DAO insert run on the external scope, so callback.onSuccess or
            // onFailure fires from that coroutine. When the task itself failed, onFailure fires on
            // the listener thread instead.
            SelriVioSDK.getInstance().getExternalScope().launch {
                val result: String = task.result.data as String
                val response: IAMProductSyncResponse? =
                    Gson().fromJson(result, IAMProductSyncResponse::class.java)
                if (response != null && response.isSuccess) {
                    IAMProductDao.insertAll(response.productList)
                    IAMPrefDao.saveLongVal(
                        SelriVioSDK.getInstance().getAppContext(), "iam_product_last_down_sync_time",
                        Calendar.getInstance().timeInMillis
                    )
                    if (callback != null) {
                        callback.onSuccess()
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure()
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure()
            }
        }


    }

    /**
     * The method is synchronized on the object. This covers the gate checks and the lock write,
     * not the asynchronous completion. There are three early exits: the default products are not
     * yet inserted (failure), a sync finished within the TTL (success), or another sync started
     * under 60 seconds ago (success, with no new data).
     */
    @Synchronized
    fun downSyncProductList(callback: IAMRequestCallback?) {
        // when initial product insertion does not completed
        if (!IAMPrefDao.getBooleanValue(
                SelriVioSDK.getInstance().getAppContext(),
                SelriVioSDK.getInstance().getClient().defaultIAMProductsInsertedKey()
            )
        ) {
            if (callback != null) {
                callback.onFailure()
            }
            return
        }
        // when already synced within the sync TTL
        if (IAMPrefDao.getLongValue(SelriVioSDK.getInstance().getAppContext(), "iam_product_last_down_sync_time")
            > Calendar.getInstance().timeInMillis - IAMRemoteConfigHelper.productSyncTtlMillis()
        ) {
            // The TTL gate passes when the last sync is newer than now minus the TTL. With a
            // one-hour TTL, a sync ten minutes ago returns here.
            if (callback != null) {
                callback.onSuccess()
            }
            return
        }

        // when sync executing already
        if (!isLastSyncLockingTimeExpired(
                IAMPrefDao.getLongValue(
                    SelriVioSDK.getInstance().getAppContext(),
                    "iam_product_down_sync_start_time"
                )
            )
        ) {
            if (callback != null) {
                callback.onSuccess()
            }
            return
        }
        // The start time is stored before the call goes out, so a second caller within 60 seconds
        // hits the lock above.
        IAMPrefDao.saveLongVal(
            SelriVioSDK.getInstance().getAppContext(),
            "iam_product_down_sync_start_time",
            DateUtils.currentDateTimeMillis()
        )
        // The request carries the DAO's last modification time, so only products changed since
        // then are asked for.
        val request = IAMProductSyncRequest(
            IAMProductDao.lastModificationTime(),
            110,
            SelriVioSDK.getInstance().getClient().id()
        )
        FirebaseFunctions.getInstance()
                .getHttpsCallable(SDKRequest.PRODUCT_SYNC.url).call(
                    Gson().toJson(
                        request
                    )
                ).addOnCompleteListener { task -> onDownSyncProductListComplete(callback, task) }
    }

    /**
     * Only works in debug mode. It asks with modification time 0 rather than the DAO's value,
     * wraps every returned product in DefaultIAMProductData and encrypts its JSON. Otherwise, or
     * on an unsuccessful response, it returns "".
     */
    suspend fun encryptedProductListDev(): String {
        if (SelriVioSDK.getInstance().getClientCallback().debugMode()) {
            val result = FirebaseFunctions.getInstance()
                .getHttpsCallable(SDKRequest.PRODUCT_SYNC.url)
                .call(
                    Gson().toJson(
                        IAMProductSyncRequest(
                            0,
                            110,
                            SelriVioSDK.getInstance().getClient().id()
                        )
                    )
                ).await()
                .data as String

            val response =
                Gson().fromJson(result, IAMProductSyncResponse::class.java)
            if (response.isSuccess) {
                val product = DefaultIAMProductData()
                product.addDefaultProduct(response.productList)

                return SecurityUtils.encrypt(Gson().toJson(product))
            }
        }
        return ""
    }

    /**
     * Same fetch as encryptedProductListDev, but only a filtered subset is wrapped and encrypted.
     */
    suspend fun encryptedProductListDev2(filterList: List<Pair<IAMProductType, IAMCurrency>>): String {
        if (SelriVioSDK.getInstance().getClientCallback().debugMode()) {
            val result = FirebaseFunctions.getInstance()
                .getHttpsCallable(SDKRequest.PRODUCT_SYNC.url)
                .call(
                    Gson().toJson(
                        IAMProductSyncRequest(
                            0,
                            110,
                            SelriVioSDK.getInstance().getClient().id()
                        )
                    )
                ).await()
                .data as String

            val response =
                Gson().fromJson(result, IAMProductSyncResponse::class.java)
            if (response.isSuccess) {
                val list = response.productList
                    .filter {
                        // A product is kept only if its reward type is UNKNOWN_REWARD and its
                        // (productType, currency) pair equals some filter pair. An empty
                        // filterList keeps nothing.
                        it.rewardType() == IAMRewardType.UNKNOWN_REWARD && filterList.any { filter ->
                            it.productType() == filter.first && it.currency() == filter.second
                        }
                    }

                val result = DefaultIAMProductData()
                result.addDefaultProduct(list)

                return SecurityUtils.encrypt(Gson().toJson(result))
            }
        }
        return ""
    }

    /**
     * Integer seconds between now and the stored time must exceed 60. Starting 61,500 ms ago gives
     * 61, so the lock is expired; 60,999 ms gives 60, so it is still held. abs makes a future
     * timestamp count the same way, and a stored 0 is always expired.
     */
    fun isLastSyncLockingTimeExpired(lastSyncTime: Long): Boolean {
        return (abs(DateUtils.currentDateTimeMillis() - lastSyncTime).div(
            1000
        )) > 60L
    }

    @Synchronized
    internal fun syncUserTransactionList(userId: String) {
        // While a sign-in request is pending, this call only resends it, and no transactions are
        // synced this time.
        if (SignInHelper.isSignInRequestPending) {
            SignInHelper.sendSignInRequest()
        } else {
            if (SelriVioSDK.getInstance().getClient().transactionSyncEnabled()) {
                // This uses its own lock key, separate from the product sync, so the two syncs do
                // not block each other.
                if (!isLastSyncLockingTimeExpired(
                        IAMPrefDao.getLongValue(
                            SelriVioSDK.getInstance().getAppContext(),
                            "purchase_down_sync_start_time"
                        )
                    )
                ) {
                    return
                }
                IAMPrefDao.saveLongVal(
                    SelriVioSDK.getInstance().getAppContext(),
                    "purchase_down_sync_start_time",
                    DateUtils.currentDateTimeMillis()
                )
                // Transactions still pending upload travel in the same request as the down-sync
                // cursor, so one call both uploads and downloads. The SDK version falls back to 0
                // when there is no user.
                val pendingList: List<IAMTransaction> =
                    IAMTransactionDao.getUpSyncPendingTransactionList()
                FirebaseFunctions.getInstance()
                        .getHttpsCallable(SDKRequest.PURCHASE_SYNC.url)
                        .call(
                            Gson().toJson(
                                IAMTransactionSyncRequest(
                                    userId,
                                    pendingList,
                                    IAMTransactionDao.lastModificationTimeForDownSync(),
                                    SelriVioSDK.getInstance().getUser()?.sdkVersion ?: 0
                                )
                            )
                        ).addOnCompleteListener { task -> onUserTransactionSyncComplete(task) }
            }
        }
    }

}
