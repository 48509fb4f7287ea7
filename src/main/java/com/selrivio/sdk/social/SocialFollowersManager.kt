/*
 * Loads the signed-in user's followers one page at a time through a Firebase callable, serving
 * pages from SocialFollowersCacheDao when present and caching non-empty results. First-page
 * requests are coalesced: while a fetch under 30 s old is in flight, new calls only replace the
 * stored callback, and completion hands the result to whichever callback is stored last. Later
 * pages are fetched with the cursor from the previous page and answered to their own callback.
 * Every failure path delivers FollowersPage.EMPTY instead of an error, and a successful response
 * may also refresh the user's follower and following counts.
 */
package com.selrivio.sdk.social

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.firebase.SDKRequest
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.gms.tasks.Task
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import com.google.gson.Gson
import unnamed.StringUtils

object SocialFollowersManager {
    /**
     * These three fields track the one pending first-page fetch; onPageFetchComplete and
     * emitFirstPage reset them.
     */
    private var isFetchingFirstPage = false
    private var firstPageFetchStartedAtMs = 0L
    private var firstPageCallback: ((FollowersPage) -> Unit)? = null

    /**
     * An in-flight flag older than this is ignored, so a fetch that never completes cannot block
     * new first-page fetches.
     */
    private const val FIRST_PAGE_FETCH_EXPIRY_MS = 30_000L

    fun fetchFirstPage(callback: (FollowersPage) -> Unit) {
        // Flushing before reading keeps an expired page 0 from being served.
        SocialFollowersCacheDao.flushIfExpired()
        // A cache hit answers at once and leaves firstPageCallback untouched.
        SocialFollowersCacheDao.getPage(0)?.let { cached ->
            callback.invoke(cached)
            return
        }

        val user = SelriVioSDK.getInstance().getUser()
        if (user == null) {
            callback.invoke(FollowersPage.EMPTY)
            return
        }

        val now = DateUtils.currentDateTimeMillis()
        // Example: started at 10,000 and now 25,000 gives 15,000 < 30,000, so the fetch is reused;
        // at 45,000 the gap is 35,000 and a new fetch starts.
        val isFetchInFlight = isFetchingFirstPage &&
            (now - firstPageFetchStartedAtMs) < FIRST_PAGE_FETCH_EXPIRY_MS

        // A running first-page request is reused; only the latest callback receives its result.
        firstPageCallback = callback

        // Any earlier caller's callback was overwritten above and is never invoked.
        if (isFetchInFlight) {
            return
        }

        isFetchingFirstPage = true
        firstPageFetchStartedAtMs = now
        // Clearing drops all later pages and the uid set, so they are fetched again after the new
        // page 0.
        SocialFollowersCacheDao.clear()
        // No callback is passed; page-0 results are delivered through firstPageCallback.
        fetchPage(user.uid!!, 0L, "", 0, null)
    }

    /**
     * No expiry flush or coalescing here. A cursor with nextPageIndex 0 completes through
     * first-page handling, so its callback is not the one invoked.
     */
    fun fetchNextPage(cursor: FollowersCursor, callback: (FollowersPage) -> Unit) {
        val cached = SocialFollowersCacheDao.getPage(cursor.nextPageIndex)
        if (cached != null) {
            callback.invoke(cached)
            return
        }

        val user = SelriVioSDK.getInstance().getUser()
        if (user == null) {
            callback.invoke(FollowersPage.EMPTY)
            return
        }

        fetchPage(
            userId = user.uid!!,
            cursorLmt = cursor.nextLmt,
            cursorUid = cursor.nextUid,
            pageIndex = cursor.nextPageIndex,
            callback = callback
        )
    }

    private fun fetchPage(
        userId: String,
        cursorLmt: Long,
        cursorUid: String,
        pageIndex: Int,
        callback: ((FollowersPage) -> Unit)?
    ) {
        // sdkVersion falls back to 0 when no user is signed in.
        val request = SocialFollowersPageRequest(
            userId = userId,
            cursorLmt = cursorLmt,
            cursorUid = cursorUid,
            sdkVersion = SelriVioSDK.getInstance().getUser()?.sdkVersion ?: 0
        )
        // The request is sent as a JSON string, and the result data is cast back to String on
        // completion; the listener runs on the main thread.
        FirebaseFunctions.getInstance()
            .getHttpsCallable(SDKRequest.SOCIAL_FOLLOWERS.url)
            .call(Gson().toJson(request))
            .addOnCompleteListener { task -> onPageFetchComplete(pageIndex, callback, task) }
    }

    private fun onPageFetchComplete(pageIndex: Int, callback: ((FollowersPage) -> Unit)?, task: Task<HttpsCallableResult>) {
        val isFirstPage = pageIndex == 0
        if (isFirstPage) {
            // Reset before checking the outcome, so failed responses also release the in-flight
            // state.
            isFetchingFirstPage = false
            firstPageFetchStartedAtMs = 0L
        }

        if (!task.isSuccessful) {
            SDKLoggingHelper.logException("SocialFollowersManager", task.exception)
            emitResult(FollowersPage.EMPTY, isFirstPage, callback)
            return
        }

        try {
            val json = task.result.data as String
            val response = Gson().fromJson(json, SocialFollowersPageResponse::class.java)
            // A null parse result or a missing or false isSuccess both count as failure.
            if (response?.isSuccess != true) {
                SDKLoggingHelper.logException(
                    "SocialFollowersManager",
                    Exception(response?.errorMessage ?: "Unknown followers error")
                )
                emitResult(FollowersPage.EMPTY, isFirstPage, callback)
                return
            }

            // Counts are updated and saved only when upFc is set, independent of the rows
            // returned.
            if (response.upFc) {
                SelriVioSDK.getInstance().getUser()?.let { user ->
                    user.followersCount = response.ufc
                    user.followingCount = response.ufgc
                    SignInHelper.saveUser(
                        SelriVioSDK.getInstance().getAppContext(),
                        user,
                        SignInHelper.UserOrigin.DEVICE
                    )
                }
            }

            val limit = response.pageSize
            val rows = response.followers.orEmpty().map { it.playerInfo() }
            val nextCursorUid = response.nextCursorUid
            // Example: pageSize 20 with 20 rows, nextLmt 5 and a non-blank uid gives hasMore; with
            // 19 rows the list ends even though the server sent a cursor.
            val hasMore = response.nextLmt > 0L &&
                nextCursorUid != null && !StringUtils.isBlank(nextCursorUid) &&
                limit > 0 &&
                rows.size >= limit
            val page = FollowersPage(
                rows = rows,
                cursor = if (hasMore) {
                    FollowersCursor(
                        hasMore = true,
                        nextLmt = response.nextLmt,
                        nextUid = response.nextCursorUid ?: "",
                        nextPageIndex = pageIndex + 1
                    )
                } else {
                    FollowersCursor.INITIAL
                }
            )

            // Empty pages are not cached, so asking again goes back to the network.
            if (rows.isNotEmpty()) {
                SocialFollowersCacheDao.savePage(pageIndex, page)
            }
            emitResult(page, isFirstPage, callback)
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SocialFollowersManager", e)
            emitResult(FollowersPage.EMPTY, isFirstPage, callback)
        }
    }

    private fun emitFirstPage(page: FollowersPage) {
        // Taking and clearing the callback before invoking lets a callback start a fresh fetch;
        // callback exceptions are logged rather than thrown into the task listener.
        val pending = firstPageCallback
        firstPageCallback = null
        pending?.let {
            try {
                it.invoke(page)
            } catch (e: Exception) {
                SDKLoggingHelper.logException("SocialFollowersManager", e)
            }
        }
    }

    private fun emitResult(page: FollowersPage, isFirstPage: Boolean, callback: ((FollowersPage) -> Unit)?) {
        // Page 0 goes to the stored first-page callback, every other page to the callback passed
        // with its request.
        if (isFirstPage) {
            emitFirstPage(page)
        } else {
            try {
                callback?.invoke(page)
            } catch (e: Exception) {
                SDKLoggingHelper.logException("SocialFollowersManager", e)
            }
        }
    }
}
