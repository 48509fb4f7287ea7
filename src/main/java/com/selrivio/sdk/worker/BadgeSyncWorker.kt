/*
 * Runs as a WorkManager coroutine job that syncs data with the server after a push notification
 * arrives, and only then passes the notification on. doWork reads the serialized notification and
 * its type from the input data. It runs the badge sync and then the transaction sync, and records
 * the outcome as an analytics event. Each sync step reads the SDK singleton for feature flags,
 * login state and user id. Each sends local pending items to a Firebase callable function, stores
 * the server's reply, and returns false instead of throwing when a precondition or call fails.
 */
package com.selrivio.sdk.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.selrivio.badges.data.BadgesDao
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.BadgesSyncRequest
import com.selrivio.badges.model.BadgesSyncResponse
import com.selrivio.inappmarket.data.entity.DataRefreshType
import com.selrivio.inappmarket.data.entity.IAMTransactionSyncRequest
import com.selrivio.inappmarket.data.entity.IAMTransactionSyncResponse
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.entity.FirebasePushNotification
import com.selrivio.sdk.entity.FirebasePushNotificationType
import com.selrivio.sdk.firebase.SDKRequest
import com.selrivio.sdk.firebase.fcm.SDKFirebasePushMessaging
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlinx.coroutines.launch
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import com.google.firebase.functions.HttpsCallableResult
import kotlinx.coroutines.tasks.await
import com.selrivio.SelriVioSDK

/**
 * Each run is independent; all state lives in the SDK singleton, the DAOs and the preferences
 * store.
 */
class BadgeSyncWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            val pushNotificationStr = inputData.getString("pushNotification")
            // A missing key yields -1 before the lookup, and the null check below rejects the job
            // when the lookup gives no type.
            val notificationType = inputData.getInt("notificationType", -1).let {
                FirebasePushNotificationType.valueOf(it)
            }
            if (pushNotificationStr == null || notificationType == null) {
                SDKLoggingHelper.logException(
                    TAG,
                    Exception("Missing input data")
                )
                // Result.failure tells WorkManager not to retry, so a job with bad input is
                // dropped.
                return Result.failure()
            }

            // A malformed JSON string throws here and is handled by the outer catch as a sync
            // exception.
            val pushNotification =
                Gson().fromJson(pushNotificationStr, FirebasePushNotification::class.java)

            // The && short-circuits, so the transaction sync is never attempted when the badge
            // sync returns false, including when badge sync is disabled or the user is logged out.
            val isSyncSuccess = performBadgeSync() && performTransactionSync()

            if (isSyncSuccess) {
                // The notification is handed on only after both syncs have succeeded, so a failed
                // sync suppresses it.
                SDKFirebasePushMessaging.handlePushNotification(pushNotification, notificationType)
                IAMGoogleAnalytics.sendCustomEvent(
                    eventCategory = "PushNotification",
                    eventAction = "PushNotification_DataSyncCompleted_${notificationType.description}",
                    eventLabel = "PushNotification_DataSyncCompleted_${notificationType.description}",
                    event = "PushNotification_DataSyncCompleted_${notificationType.description}"
                )
                Result.success()
            } else {
                IAMGoogleAnalytics.sendCustomEvent(
                    eventCategory = "PushNotification",
                    eventAction = "PushNotification_DataSyncFailed_${notificationType.description}",
                    eventLabel = "PushNotification_DataSyncFailed_${notificationType.description}",
                    event = "PushNotification_DataSyncFailed_${notificationType.description}"
                )
                Result.failure()
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            IAMGoogleAnalytics.sendCustomEvent(
                eventCategory = "PushNotification",
                eventAction = "PushNotification_DataSyncException",
                eventLabel = "PushNotification_DataSyncException",
                event = "PushNotification_DataSyncException"
            )
            Result.failure()
        }
    }

    private suspend fun performBadgeSync(): Boolean {
        try {
            if (!SelriVioSDK.getInstance().getClient().badgesSyncEnabled() || !SelriVioSDK.getInstance().isLoggedIn) {
                return false
            }
            // A null user id ends the sync with false before the stored down-sync time is cleared.
            val userId = SelriVioSDK.getInstance().userId() ?: return false
            // Cleared before the sync; stored again only after a successful response
            IAMPrefDao.saveLongVal(
                SelriVioSDK.getInstance().getAppContext(),
                "badge_last_down_sync_time",
                0L
            )
            val upSyncBadges = BadgesDao.upSyncPendingBadges()
            // This timestamp goes to the server as lastModificationTime, marking where the
            // server's changes should start.
            val lastDownSyncTime = BadgesDao.lastModificationTimeForDownSync()
            val request = BadgesSyncRequest(
                userId = userId,
                badges = upSyncBadges,
                lastModificationTime = lastDownSyncTime,
                sdkVersion = SelriVioSDK.getInstance().getUser()?.sdkVersion ?: 0
            )
            // await suspends until the callable finishes and throws if the call fails, so failures
            // end up in the catch below.
            val response = FirebaseFunctions.getInstance()
                .getHttpsCallable(SDKRequest.BADGES_SYNC.url)
                .call(Gson().toJson(request))
                .await()
            // If the result data is not a String, the cast throws, and the catch turns that into
            // false.
            val json = (response as HttpsCallableResult).data as String
            val resp =
                Gson().fromJson(json, BadgesSyncResponse::class.java)

            // isSuccess is compared with true so that a null flag counts as failure.
            return if (resp != null && resp.isSuccess == true) {
                BadgesDao.insertUserBadges(
                    BadgesService.convertRemoteBadges(
                        resp.badgeList
                    )
                )
                // Because this is written only on success, a failed run leaves the value at the 0
                // stored before the request.
                IAMPrefDao.saveLongVal(
                    SelriVioSDK.getInstance().getAppContext(),
                    "badge_last_down_sync_time",
                    System.currentTimeMillis()
                )
                true
            } else {
                IAMLoggingHelper.logException(
                    TAG,
                    Exception(
                        resp?.errorMessage ?: "Unknown error"
                    )
                )
                false
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        // Reached only after an exception was logged.
        return false
    }

    private suspend fun performTransactionSync(): Boolean {
        try {
            // Either a disabled flag or a logged-out user makes this step return false, which
            // fails the whole job.
            if (!SelriVioSDK.getInstance().getClient().transactionSyncEnabled() || !SelriVioSDK.getInstance().isLoggedIn) {
                return false
            }
            val userId = SelriVioSDK.getInstance().userId() ?: return false
            val localPendingTransactionList =
                IAMTransactionDao.getUpSyncPendingTransactionList()
            val lastDownSyncTime = IAMTransactionDao.lastModificationTimeForDownSync()
            val req = IAMTransactionSyncRequest(
                userId = userId,
                transactionList = localPendingTransactionList,
                lastModificationTime = lastDownSyncTime,
                sdkVersion = SelriVioSDK.getInstance().getUser()?.sdkVersion ?: 0
            )
            val response = FirebaseFunctions.getInstance()
                .getHttpsCallable(SDKRequest.PURCHASE_SYNC.url)
                .call(Gson().toJson(req))
                .await()
            val json = (response as HttpsCallableResult).data as String
            val resp =
                Gson().fromJson(json, IAMTransactionSyncResponse::class.java)
            return if (resp != null && resp.isSuccess == true) {
                // The returned list is inserted even when it is empty, and only a non-empty list
                // triggers the refresh below.
                IAMTransactionDao.insertAllTransactions(resp.transactionList)
                if (resp.transactionList.isNotEmpty()) {
                    // The refresh is launched on the main-thread scope and not awaited, so this
                    // method returns true without waiting for listeners.
                    SelriVioSDK.getInstance().getMainThreadScope().launch {
                        SelriVioSDK.getInstance().postIAMDataRefresh(DataRefreshType.TRANSACTION_SYNC)
                    }
                }
                true
            } else {
                IAMLoggingHelper.logException(
                    TAG,
                    Exception(
                        resp?.errorMessage ?: "Unknown error"
                    )
                )
                false
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
        // Reached only after an exception was logged, as in the badge sync.
        return false
    }

    companion object {
        /**
         * Shared log tag for exceptions logged by both the SDK and IAM logging helpers.
         */
        private const val TAG = "BadgeSyncWorker"
    }
}
