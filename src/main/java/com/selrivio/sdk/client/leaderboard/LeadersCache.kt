/*
 * Keeps leaderboard results in memory so screens can reuse them, and builds the Firebase callable
 * references and request bodies used to fetch them. Whole boards are keyed by leaderboard id;
 * pages of the weekly, monthly, lifetime and elo boards are kept in separate maps keyed by page
 * number. Nothing expires: an entry stays until it is overwritten, a board is cleared by id, or
 * the cache itself is dropped.
 */
package com.selrivio.sdk.client.leaderboard

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableReference
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.firebase.SDKRequest

/**
 * The board map defaults to a new HashMap, and a caller can pass in a map to prefill the cache or
 * share it.
 */
class LeadersCache(private val currentCache: MutableMap<String, LeaderboardData> = HashMap()) {
    fun getLeaders(leaderboardId: String): LeaderboardData? {
        return currentCache[leaderboardId]
    }

    fun saveLeaders(leaderboardId: String, leaders: LeaderboardData) {
        currentCache[leaderboardId] = leaders
    }

    /**
     * Removing an id that is not cached does nothing. Only the board map is touched; cached pages
     * stay.
     */
    fun clearLeaders(leaderboardId: String) {
        currentCache.remove(leaderboardId)
    }

    // Pages of the older paged leaderboard screens (LeaderboardActivity), keyed by 1-based page
    // number, one map per board; kept for the life of this cache like the leaders above.
    private val weeklyPages = HashMap<Int, List<LeaderBoardRow>>()
    private val monthlyPages = HashMap<Int, List<LeaderBoardRow>>()
    private val lifetimePages = HashMap<Int, List<LeaderBoardRow>>()
    private val eloPages = HashMap<Int, List<LeaderBoardRow>>()

    fun containsWeeklyPage(page: Int): Boolean = weeklyPages.containsKey(page)
    /**
     * A missing page and a page saved with no rows both read back as an empty list, so use
     * containsWeeklyPage to tell them apart.
     */
    fun getWeeklyPage(page: Int): List<LeaderBoardRow> = weeklyPages[page] ?: emptyList()
    /**
     * Null rows are stored as an empty list, so after a fetch that returned nothing
     * containsWeeklyPage(page) is true and the page counts as cached.
     */
    fun saveWeeklyPage(page: Int, rows: List<LeaderBoardRow>?) { weeklyPages[page] = rows ?: emptyList() }

    fun containsMonthlyPage(page: Int): Boolean = monthlyPages.containsKey(page)
    fun getMonthlyPage(page: Int): List<LeaderBoardRow> = monthlyPages[page] ?: emptyList()
    fun saveMonthlyPage(page: Int, rows: List<LeaderBoardRow>?) { monthlyPages[page] = rows ?: emptyList() }

    fun containsLifetimePage(page: Int): Boolean = lifetimePages.containsKey(page)
    fun getLifetimePage(page: Int): List<LeaderBoardRow> = lifetimePages[page] ?: emptyList()
    fun saveLifetimePage(page: Int, rows: List<LeaderBoardRow>?) { lifetimePages[page] = rows ?: emptyList() }

    fun containsEloPage(page: Int): Boolean = eloPages.containsKey(page)
    fun getEloPage(page: Int): List<LeaderBoardRow> = eloPages[page] ?: emptyList()
    fun saveEloPage(page: Int, rows: List<LeaderBoardRow>?) { eloPages[page] = rows ?: emptyList() }

    companion object {
        /** Body of one page request of the older paged screens: the board id and the 1-based page. */
        @JvmStatic
        fun pageRequest(leaderboardId: String, page: Int): Map<String, Any> =
            mapOf("leaderboardId" to leaderboardId, "page" to page)

        /**
         * This builds the lifetime board reference, although its name does not say so.
         */
        @JvmStatic
        fun leadersRecord(): HttpsCallableReference = callable(SDKRequest.LIFETIME_LEADERS)

        @JvmStatic
        fun monthlyLeadersRecord(): HttpsCallableReference = callable(SDKRequest.MONTHLY_LEADERS)

        @JvmStatic
        fun weeklyLeadersRecord(): HttpsCallableReference = callable(SDKRequest.WEEKLY_LEADERS)

        @JvmStatic
        fun eloLeadersRecord(): HttpsCallableReference = callable(SDKRequest.ELO_LEADERS)

        @JvmStatic
        fun globalEloLeadersRecord(): HttpsCallableReference = callable(SDKRequest.GLOBAL_ELO_LEADERS)

        /**
         * Each call asks the default FirebaseFunctions instance for a fresh reference to the
         * request's url. No reference is kept between calls.
         */
        private fun callable(request: SDKRequest): HttpsCallableReference =
            FirebaseFunctions.getInstance().getHttpsCallable(request.url)
    }
}
