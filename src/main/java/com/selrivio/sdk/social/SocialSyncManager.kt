/*
 * Keeps the local follow relations and the signed-in user in step with a Firebase callable
 * function. It sends pending local follow changes to the server and pulls server changes back page
 * by page. sync first checks whether a sync is due and takes a time-based lock stored in
 * preferences. It then chains page requests from each completion listener until a page comes back
 * short or the page cap is reached, and saves the last sync time only at the end. fetchServerUser
 * and refreshUser make one suspended request that reads the user without sending pending changes.
 */
package com.selrivio.sdk.social

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKRequest
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import kotlin.math.abs
import kotlinx.coroutines.tasks.await
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson

internal object SocialSyncManager {

    /**
     * One hour in milliseconds (3,600,000); without pending upsync, a sync runs only once this
     * much time has passed since the last completed one.
     */
    private const val SOCIAL_SYNC_CUTOFF_TIME = 1000L * 60 * 60
    /**
     * Caps a chained sync at 20 requests: page numbers run 0 to 19, then the chain stops even if
     * more pages remain.
     */
    private const val MAX_SYNC_PAGES = 20

    /**
     * Tracks whether the next request should ask for another page of following relations; the
     * default true makes the first request fetch following.
     */
    data class SyncPageState(
        val following: Boolean = true,
    ) {
        fun hasNextPage() = following

        companion object {
            /**
             * Terminal state used when a response gives no usable page size, which ends the chain.
             */
            fun none(): SyncPageState = SyncPageState(following = false)
        }
    }

    /**
     * When no sync is due or another sync holds the lock, this reports onComplete at once, the
     * same as a finished sync.
     */
    fun sync(callback: SocialSyncCallback? = null) {
        if (!shouldSync()) {
            callback?.onComplete()
            return
        }

        if (acquireSyncLock().not()) {
            callback?.onComplete()
            return
        }

        // Starts at page 0; later pages are chained from each request's completion listener.
        syncNextPage(callback, 0, SyncPageState())
    }

    /**
     * Returns true only when a signed-in user exists and the server returned a user, which is then
     * saved as a server read.
     */
    suspend fun refreshUser(): Boolean {
        val user = SelriVioSDK.getInstance().getUser() ?: return false

        return fetchServerUser(user.uid)?.also { serverUser ->
            SignInHelper.saveUser(
                context = SelriVioSDK.getInstance().getAppContext(),
                user = serverUser,
                origin = SignInHelper.UserOrigin.SERVER_READ
            )
        } != null
    }

    suspend fun fetchServerUser(userId: String?): User? {
        // A null or empty id falls back to the Firebase auth user's uid; with neither, no request
        // is made.
        val resolvedUserId = userId?.takeIf { it.isNotEmpty() } ?: run {
            SelriVioSDK.getInstance().mAuth().currentUser?.uid ?: return null
        }

        val followingLmt = SocialRelationDao.maxFollowingLastModificationTime()
        val sdkVersion = SelriVioSDK.getInstance().getUser()?.sdkVersion ?: 0

        try {
            // Sends no pending follow changes, so this call only reads server state; await
            // suspends until the callable finishes.
            val response = FirebaseFunctions.getInstance()
                .getHttpsCallable(SDKRequest.SOCIAL_SYNC.url)
                .call(
                    Gson().toJson(
                        SocialSyncRequest(
                            userId = resolvedUserId,
                            followingLmt = followingLmt,
                            pendingFollowing = emptyList(),
                            sdkVersion = sdkVersion,
                        )
                    )
                )
                .await()

            // The callable's result is a JSON string parsed by Gson; a non-string result throws
            // and is caught below, returning null.
            val syncResponse = Gson().fromJson(
                response.data as String,
                SocialSyncResponse::class.java
            )

            if (syncResponse?.isSuccess != true) {
                SDKLoggingHelper.logException(
                    "SocialSyncManager",
                    Exception(syncResponse?.errorMessage ?: "Unknown social sync error")
                )
                return null
            }

            return syncResponse.user
        } catch (exception: Exception) {
            SDKLoggingHelper.logException("SocialSyncManager", exception)
            return null
        }
    }

    private fun shouldSync(): Boolean {
        // Pending local follow changes force a sync regardless of the one-hour window.
        if (SocialRelationDao.hasPendingUpsync()) {
            return true
        }

        val lastSyncTime = PrefDao.getLongValue(
            SelriVioSDK.getInstance().getAppContext(), "social_last_sync_time"
        )
        // Example: a last sync 30 minutes ago gives 1,800,000, not above 3,600,000, so no sync; 61
        // minutes ago gives 3,660,000 and syncs.
        return DateUtils.currentDateTimeMillis() - lastSyncTime > SOCIAL_SYNC_CUTOFF_TIME
    }

    private fun syncNextPage(
        callback: SocialSyncCallback?,
        pageNumber: Int,
        pageState: SyncPageState,
    ) {
        // Without a signed-in user no request can be built, which is reported as failure.
        val request = buildRequest(pageState) ?: run {
            callback?.onFailure()
            return
        }

        FirebaseFunctions.getInstance()
            .getHttpsCallable(SDKRequest.SOCIAL_SYNC.url)
            .call(Gson().toJson(request))
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    SDKLoggingHelper.logException("SocialSyncManager", task.exception)
                    callback?.onFailure()
                    return@addOnCompleteListener
                }

                try {
                    val response = task.result
                    val syncResponse = Gson().fromJson(
                        response.data as String, SocialSyncResponse::class.java
                    )

                    // A failed or unsuccessful response stops the chain before the last sync time
                    // is saved, so shouldSync still treats the sync as due.
                    if (applyResponse(syncResponse).not()) {
                        callback?.onFailure()
                        return@addOnCompleteListener
                    }

                    val nextPageNumber = pageNumber + 1
                    // The next request's followingLmt is re-read from SocialRelationDao after this
                    // page's changes were applied.
                    val nextPageState = nextPageState(pageState, syncResponse)
                    if (nextPageState.hasNextPage() && nextPageNumber < MAX_SYNC_PAGES) {
                        syncNextPage(callback, nextPageNumber, nextPageState)
                        return@addOnCompleteListener
                    }

                    // Recorded only after the final page, so the one-hour wait starts only after a
                    // full successful chain.
                    saveLastSyncDateTime()

                    callback?.onComplete()
                } catch (exception: Exception) {
                    SDKLoggingHelper.logException("SocialSyncManager", exception)
                    callback?.onFailure()
                }
            }
    }

    /**
     * Each page sends the current pending follows again, mapped through withoutProfile, plus the
     * newest local following modification time as the paging cursor.
     */
    private fun buildRequest(pageState: SyncPageState): SocialSyncRequest? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null

        val pendingFollowing = SocialRelationDao.pendingFollowing()
        val followingLmt = SocialRelationDao.maxFollowingLastModificationTime()

        return SocialSyncRequest(
            userId = user.uid,
            // -1 when no further following page is requested
            followingLmt = if (pageState.following) followingLmt else -1,
            pendingFollowing = pendingFollowing.map { it.withoutProfile() },
            sdkVersion = user.sdkVersion
        )
    }

    private fun nextPageState(
        currentState: SyncPageState,
        response: SocialSyncResponse?,
    ): SyncPageState {
        // A null response or a page size of zero or less ends paging.
        val pageSize = response?.pageSize ?: return SyncPageState.none()
        if (pageSize <= 0) return SyncPageState.none()

        // A full page means more may follow: with pageSize 50, 50 returned relations request
        // another page and 49 stop.
        val hasNextFollowing = currentState.following &&
            (response.following?.size ?: 0) >= pageSize

        return SyncPageState(following = hasNextFollowing)
    }

    private fun applyResponse(response: SocialSyncResponse?): Boolean {
        if (response?.isSuccess != true) {
            val errorMessage = response?.errorMessage ?: "Unknown social sync error"
            SDKLoggingHelper.logException("SocialSyncManager", Exception(errorMessage))
            return false
        }

        // Follow changes are applied before the user is saved; null parts of the response are
        // skipped.
        response.following?.let { SocialRelationDao.applyFollowChanges(it) }
        response.user?.let {
            SignInHelper.saveUser(
                context = SelriVioSDK.getInstance().getAppContext(),
                user = it,
                origin = SignInHelper.UserOrigin.SERVER_READ
            )
        }

        return true
    }

    private fun saveLastSyncDateTime() {
        PrefDao.saveLongVal(
            SelriVioSDK.getInstance().getAppContext(),
            "social_last_sync_time",
            DateUtils.currentDateTimeMillis()
        )
    }

    // A sync lock is considered stale after 60 seconds
    private fun isLastSyncLockingTimeExpired(lastSyncTime: Long): Boolean {
        // Integer seconds: 60,999 ms gives 60, not above 60, so the lock holds; 61,000 ms gives
        // 61, so it is stale. abs also counts a start time in the future as elapsed time.
        return abs(DateUtils.currentDateTimeMillis() - lastSyncTime) / 1000 > 60
    }

    private fun acquireSyncLock(): Boolean {
        // Read, check and write run under this object's monitor, so two threads in the process
        // cannot both take the lock.
        synchronized(this) {
            val socialSyncStartTime = PrefDao.getLongValue(
                SelriVioSDK.getInstance().getAppContext(), "social_sync_start_time"
            )

            if (isLastSyncLockingTimeExpired(socialSyncStartTime).not()) {
                return false
            }

            // Stamps the new start time, so a second sync within the next minute returns early.
            PrefDao.saveLongVal(
                SelriVioSDK.getInstance().getAppContext(),
                "social_sync_start_time",
                DateUtils.currentDateTimeMillis()
            )
        }

        return true
    }
}
