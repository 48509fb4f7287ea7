package com.selrivio.inappmarket.ui.screen.pastleague

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.LeagueRewardProduct
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.utils.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale
import com.google.gson.Gson
import com.selrivio.SelriVioSDK

/**
 * ### ViewModel – owns and fully manages the PastLeagueViewState lifecycle.
 *
 * ## What this ViewModel owns:
 * - `leagueType`      — set by the first init(); determines which leaderboard to fetch
 * - `selectedWeek`    — current (weekNumber, year) pair for navigation; mutable
 * - `selectedMonth`   — current (monthIndex, year) pair for navigation; mutable
 * - `isRequestInProgress` — prevents concurrent network calls
 * - `_viewState`      — the SSOT StateFlow<PastLeagueViewState>
 */
class PastLeagueViewModel : ViewModel() {
    init {
        // The screen view is logged once per ViewModel instance, so it is not repeated when the
        // configuration changes.
        SdkScreenAnalytics.logScreenView("SV_PastLeague")
    }

    var leagueType: LeagueType = LeagueType.WEEKLY
        private set
    private var gameVariant: Int = 0
    private var initialized = false

    /** The currently selected week — set by init() and mutated by navigateToNextPeriod / navigateToPreviousPeriod. */
    var selectedWeek: Pair<Int, Int> = Pair(0, 0)

    /** The currently selected month — set by init() and mutated by navigateToNextPeriod / navigateToPreviousPeriod. */
    var selectedMonth: Pair<Int, Int> = Pair(0, 0)

    /** The current week (current time). Used as the upper bound for navigation. */
    private val currentWeek: Pair<Int, Int> = DateUtils.getCurrentWeek()

    /** The current month (current time). Used as the upper bound for navigation. */
    private val currentMonth: Pair<Int, Int> = DateUtils.getCurrentMonth()

    /**
     * The minimum selectable date, derived from the client's league start date.
     * Stored as a [Calendar] in the client time zone via [DateUtils.timeFromMillisClientTimeZone].
     * Null when the value is not positive — in that case there is no lower bound.
     */
    private val minDateCalendar: Calendar? by lazy {
        // Because this is lazy, the start date is read once, on first use, and reused for every
        // bound check afterwards.
        SelriVioSDK.getInstance().getClient().leagueStartDateMillis()
            .takeIf { it > 0L }
            ?.let { millis -> DateUtils.timeFromMillisClientTimeZone(millis) }
    }

    /**
     * True while a network request is in flight. Prevents concurrent fetches
     * when the user taps prev/next rapidly.
     */
    private var isRequestInProgress = false


    val gson = Gson()


    private val _viewState = MutableStateFlow<PastLeagueViewState>(PastLeagueViewState.Loading)

    /** Single source of truth for Past League screen state. */
    val viewState: StateFlow<PastLeagueViewState> = _viewState.asStateFlow()

    // ═══════════════════════════════════════════════════════════════════════════
    // PUBLIC API — start / navigate
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * Initialises the ViewModel for ONE specific game variant and league type.
     * Only the first call has an effect — later calls are no-ops.
     *
     * ```kotlin
     * viewModel.init(
     *     gameVariant = 0,
     *     leagueType = LeagueType.WEEKLY
     * )
     * ```
     */
    fun init(
        gameVariant: Int,
        leagueType: LeagueType,
        initialWeekYear: Pair<Int, Int>? = null,
        initialMonthYear: Pair<Int, Int>? = null,
    ) {
        // Only the first call is honoured, so later calls cannot switch the league type or variant
        // while the selected period still belongs to the first league type.
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        this.leagueType = leagueType
        selectedWeek = initialWeekYear ?: DateUtils.getLastWeek()
        selectedMonth = initialMonthYear ?: DateUtils.getLastMonth()
        // Caller-supplied initial periods are clamped before the first fetch, so loadData never
        // requests the live period or a period before the league start.
        ensurePastPeriod()
        loadData()
    }

    /**
     * Called when the user taps the prev chevron (◀).
     * Moves [selectedWeek] or [selectedMonth] to the immediately preceding period and triggers a refresh.
     * Silently no-ops if a request is already in progress or the previous period is before the league start.
     */
    fun navigateToPreviousPeriod() {
        if (isRequestInProgress) return
        when (leagueType) {
            LeagueType.WEEKLY -> {
                val prev = DateUtils.getLastWeek(DateUtils.calendarWeekClientTimeZone(selectedWeek))
                val minCal = minDateCalendar
                if (minCal != null) {
                    val minWeek = DateUtils.getDateWeek(minCal)
                    // Block if prev is before the league start
                    if (prev.second < minWeek.second ||
                        (prev.second == minWeek.second && prev.first < minWeek.first)) {
                        return
                    }
                }
                selectedWeek = prev
            }
            LeagueType.MONTHLY -> {
                val prev = DateUtils.getLastMonth(DateUtils.calendarMonthClientTimeZone(selectedMonth))
                val minCal = minDateCalendar
                if (minCal != null) {
                    val minMonth = DateUtils.getDateMonth(minCal)
                    // Block if prev is before the league start
                    if (prev.second < minMonth.second ||
                        (prev.second == minMonth.second && prev.first < minMonth.first)) {
                        return
                    }
                }
                selectedMonth = prev
            }
        }
        loadData()
    }

    /**
     * Called when the user taps the next chevron (▶).
     * Advances [selectedWeek] or [selectedMonth] to the next period and triggers a refresh.
     * Silently no-ops if a request is in progress or the next period is not yet over.
     */
    fun navigateToNextPeriod() {
        if (isRequestInProgress) return
        when (leagueType) {
            LeagueType.WEEKLY -> {
                // Can't navigate to a future or current week — compare against the real current week
                if (selectedWeek.second > currentWeek.second ||
                    (selectedWeek.second == currentWeek.second && selectedWeek.first >= currentWeek.first)) {
                    // This stops the user from moving onto the live period, which has no final
                    // standings yet. Both this check and the one below compare (year, index) pairs
                    // by year first and then by index.
                    return          // already at or past current week — nothing to navigate to
                }

                // The next period comes from a Calendar built from the selected pair rather than
                // from index + 1, so a week-52 or month-11 rollover moves into the following year.
                val next = DateUtils.getNextWeek(DateUtils.calendarWeekClientTimeZone(selectedWeek))
                // A past week can still have a next week equal to the current week. That case
                // returns here without loading, so the last reachable week is the one just before
                // the current week.
                if (next.second > currentWeek.second ||
                    (next.second == currentWeek.second && next.first >= currentWeek.first)) {
                    return          // next week would be at or past current — don't go there
                }
                selectedWeek = next
            }
            LeagueType.MONTHLY -> {
                // Can't navigate to a future or current month — compare against the real current month
                if (selectedMonth.second > currentMonth.second ||
                    (selectedMonth.second == currentMonth.second && selectedMonth.first >= currentMonth.first)) {
                    return          // already at or past current month — nothing to navigate to
                }
                val next = DateUtils.getNextMonth(DateUtils.calendarMonthClientTimeZone(selectedMonth))
                if (next.second > currentMonth.second ||
                    (next.second == currentMonth.second && next.first >= currentMonth.first)) {
                    return          // next month would be at or past current — don't go there
                }
                selectedMonth = next
            }
        }
        loadData()
    }
    /**
     * Builds the enriched [LeaderRowUi] for the player's own row.
     *
     * Rank enrichment: if the player's rank falls inside the rank range of a [LeagueRewardProduct],
     * the row's [LeaderRowUi.rewardQuantity] is set from the corresponding [IAMProduct].
     */
    private fun buildOwnPlayerUi(
        ownRow: LeaderBoardRow?,
        rewards: List<Pair<LeagueRewardProduct, IAMProduct>>,
    ): LeaderRowUi {
        val playerInfo = UserClient.getPlayerInfo(gameVariant)
        val playerName = playerInfo?.playerName ?: ""
        // SDK user ID, not the leaderboard row's ID
        val userId = SelriVioSDK.getInstance().userId() ?: ""

        // --- reward for the player's rank ---
        val rewardForRank = if (ownRow != null) {
            // value: Pair<LeagueRewardProduct, IAMProduct> → component1() = first (LeagueRewardProduct), component2() = second (IAMProduct)
            rewards.firstOrNull { (ownRow.rn >= it.component1().minRank() && ownRow.rn <= it.component1().maxRank()) }
        } else {
            null
        }
        // The displayed reward is the base quantity plus the bonus, for example 100 + 20 = 120. It
        // is null when no range matches.
        val rewardCount = rewardForRank?.second?.run { quantity + extraQuantity }


        return LeaderRowUi(
            row = ownRow,
            playerInfo = playerInfo,
            uid = userId,
            lazyKey = "own:$userId",
            playerName = playerName,
            countryCode = ownRow?.cc ?: playerInfo?.cCode,
            isOwnRow = true,
            scoreAmount = ownRow?.sc ?: 0,
            rank = ownRow?.rn,
            rewardQuantity = rewardCount,
            hasRewardsConfigured = rewards.isNotEmpty(),
            hasReward = rewardForRank != null,
        )
    }

    /** True when the user can move backward in the current selected period (bounded by minDateCalendar). */
    private fun canNavigatePrevious(): Boolean {
        // With no league start date there is no lower bound, so previous stays enabled
        // indefinitely.
        val minCal = minDateCalendar ?: return true
        return when (leagueType) {
            LeagueType.WEEKLY -> {
                val minWeek = DateUtils.getDateWeek(minCal)
                val sel = selectedWeek
                // The check is strictly greater, so previous is disabled exactly when the
                // selection is at the league-start period. This matches the blocking check in
                // navigateToPreviousPeriod.
                sel.second > minWeek.second ||
                        (sel.second == minWeek.second && sel.first > minWeek.first)
            }
            LeagueType.MONTHLY -> {
                val minMonth = DateUtils.getDateMonth(minCal)
                val sel = selectedMonth
                sel.second > minMonth.second ||
                        (sel.second == minMonth.second && sel.first > minMonth.first)
            }
        }
    }

    /** True unless the selected period is the one directly before the current real-time period. */
    private fun canNavigateNext(): Boolean {
        val selectWeek = selectedWeek
        val selectedMonth = selectedMonth
        val currentWeek = currentWeek
        val currentMonth = currentMonth
        return when (leagueType) {
            LeagueType.WEEKLY ->
                !(selectWeek.second == currentWeek.second &&
                        selectWeek.first == currentWeek.first - 1) && !(selectWeek.second == currentWeek.second - 1 &&
                        selectWeek.first == 52 &&
                        currentWeek.first == 1)
            LeagueType.MONTHLY ->
                !(selectedMonth.second == currentMonth.second &&
                        selectedMonth.first == currentMonth.first - 1) && !(selectedMonth.second == currentMonth.second - 1 &&
                        selectedMonth.first == 11 &&
                        currentMonth.first == 0)
        }
    }

    /**
     * Returns the human-readable label for the currently selected period.
     */
    private fun currentPeriodLabel(): PeriodLabel = when (leagueType) {
        LeagueType.WEEKLY -> PeriodLabel.Weekly(selectedWeek.first, selectedWeek.second)
        LeagueType.MONTHLY -> {
            val cal = DateUtils.currentServerTimeClientTimeZone()
            // Only the day (set to 1) and month fields are replaced on today's calendar, which is
            // used just to get the localized month name. The year shown comes from selectedMonth,
            // not from this calendar.
            cal.set(Calendar.DAY_OF_MONTH, 1)
            cal.set(Calendar.MONTH, selectedMonth.first)
            val monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
            // getDisplayName can return null for an unsupported locale, and in that case the label
            // falls back to an empty month name.
            PeriodLabel.Monthly(monthName ?: "", selectedMonth.second)
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // INTERNAL — called from loadData callbacks
    // ═══════════════════════════════════════════════════════════════════════════

    /** Builds and emits the Ready state for the given leaderboard data. */
    internal fun emitReady(data: LeaderboardData) {

        val rewardType = when (leagueType) {
            LeagueType.WEEKLY -> IAMRewardType.WEEKLY_LEAGUE_REWARD
            LeagueType.MONTHLY -> IAMRewardType.MONTHLY_LEAGUE_REWARD
        }
        // If no reward products are available, an empty list is used. Every row then has
        // hasRankings set to false and no reward count.
        val filteredRewards = IAMHelperService.getLeagueRewardUserProducts(rewardType)?: emptyList()

        // --- Build UI rows ---
        val uiRows = data.leaders.map { row ->
            toUi(row, rewards = filteredRewards, isOwnRow = false)
        }
        val ui = buildOwnPlayerUi(data.ownRow, filteredRewards)

        _viewState.value = PastLeagueViewState.Ready(
            leagueType = leagueType,
            periodLabel = currentPeriodLabel(),
            rows = uiRows,
            ownPlayer = ui,
            canGoPrevious = canNavigatePrevious(),
            canGoNext = canNavigateNext(),
            navLocked = false,
        )
    }

    /**
     * This clamps the selected period into the allowed range. First, anything at or after the
     * current period is replaced by the last finished period. Then, anything before the league
     * start is raised to the start period. The lower bound wins when both apply, so the result can
     * fall on the league-start period.
     */
    private fun ensurePastPeriod() {
        when (leagueType) {
            LeagueType.WEEKLY -> {
                // Redirect if current/future week
                if (selectedWeek.second > currentWeek.second ||
                    (selectedWeek.second == currentWeek.second &&
                            selectedWeek.first >= currentWeek.first)
                ) {
                    selectedWeek = DateUtils.getLastWeek()
                }
                // Redirect if before league start
                val minCal = minDateCalendar
                if (minCal != null) {
                    val minWeek = DateUtils.getDateWeek(minCal)
                    if (selectedWeek.second < minWeek.second ||
                        (selectedWeek.second == minWeek.second && selectedWeek.first < minWeek.first)
                    ) {
                        selectedWeek = minWeek
                    }
                }
            }

            LeagueType.MONTHLY -> {
                // Redirect if current/future month
                if (selectedMonth.second > currentMonth.second ||
                    (selectedMonth.second == currentMonth.second &&
                            selectedMonth.first >= currentMonth.first)
                ) {
                    selectedMonth = DateUtils.getLastMonth()
                }
                // Redirect if before league start
                val minCal = minDateCalendar
                if (minCal != null) {
                    val minMonth = DateUtils.getDateMonth(minCal)
                    if (selectedMonth.second < minMonth.second ||
                        (selectedMonth.second == minMonth.second && selectedMonth.first < minMonth.first)
                    ) {
                        selectedMonth = minMonth
                    }
                }
            }
        }
    }

    /**
     * Fetches leaderboard data for the current [selectedWeek] or [selectedMonth], using the cache when possible.
     * Navigation is guarded by [isRequestInProgress] while a request is running.
     * On BE error, emits Ready with an empty row list and isRefreshing=false.
     */
    private fun loadData() {
        val leaderboardType = leagueType.leaderboardType
        val lbId = when (leaderboardType) {
            LeaderboardType.MONTHLY_LEADERBOARD -> SelriVioSDK.getInstance().getClient().monthlyLeaderboardId(gameVariant)
            LeaderboardType.WEEKLY_LEADERBOARD -> SelriVioSDK.getInstance().getClient().weeklyLeaderboardId(gameVariant)
            else -> return
        }
        // The unused period component is sent as -1. Both the API call and the cache key receive
        // it, which keeps weekly and monthly keys for the same year distinct.
        val weekNumber = if (leagueType == LeagueType.WEEKLY) selectedWeek.first else -1
        val monthNumber = if (leagueType == LeagueType.MONTHLY) selectedMonth.first else -1
        val year = if (leagueType == LeagueType.WEEKLY) selectedWeek.second else selectedMonth.second

        // This runs on the calling thread before the coroutine starts. The guard is therefore set
        // before a second tap can reach navigate*, which closes the window that the IO dispatch
        // would otherwise leave open.
        markRequestInProgress()

        // The cache and the network are touched only on IO. Once a result arrives, emitReady
        // assigns StateFlow.value from whichever thread delivers it.
        viewModelScope.launch(Dispatchers.IO) {
            // Delete expired cache entries
            CacheDao.deleteAllExpired(DateUtils.currentDateTimeMillis())

            // Build cache key
            val cacheKey = CacheKey.PAST_LEAGUE.key(lbId, weekNumber, monthNumber, year)

            // Check cache first
            val cachedJson = CacheDao.get(cacheKey, DateUtils.currentDateTimeMillis())

            if (cachedJson != null) {
                try {
                    val cachedData = gson.fromJson(
                        cachedJson,
                        LeaderboardData::class.java
                    )

                    // The guard is cleared before emitting. That way, the Ready state's navigation
                    // flags and any tap that follows are not blocked by a stale in-flight flag.
                    markRequestDone()
                    emitReady(cachedData)
                    return@launch
                } catch (e: Exception) {
                    IAMLoggingHelper.logException("PastLeagueViewModel", e)

                    // Delete corrupted cache
                    CacheDao.delete(cacheKey)
                }
            }

            // Determine cache period
            val isCurrentPeriod = when (leagueType) {
                LeagueType.WEEKLY ->
                    selectedWeek == DateUtils.getLastWeek()

                LeagueType.MONTHLY ->
                    selectedMonth == DateUtils.getLastMonth()
            }

            // 6 hours for the most recent period, 7 days for older ones
            val cachePeriod =
                if (isCurrentPeriod)
                    // 6 h = 6 × 60 × 60 × 1000 = 21,600,000 ms. The older-period value is 7 × 24 ×
                    // 60 × 60 × 1000 = 604,800,000 ms.
                    21600000L
                else
                    604800000L

            // Call API
            LeaderboardClient.requestPastLeadersList(
                leaderboardType,
                lbId,
                weekNumber,
                monthNumber,
                year,
                onSuccess = { data ->

                    // Only non-empty results are cached
                    if (data.leaders.isNotEmpty()) {
                        // Empty results are not stored, so a period that had no data yet is
                        // refetched the next time instead of staying empty for up to 7 days. A
                        // failure while caching is only logged, and the data is still emitted.
                        try {
                            val cacheJson = gson.toJson(data)

                            CacheDao.insert(
                                cacheKey,
                                cacheJson,
                                DateUtils.currentDateTimeMillis() + cachePeriod,
                            )
                        } catch (e: Exception) {
                            IAMLoggingHelper.logException("PastLeagueViewModel", e)
                        }
                    }

                    markRequestDone()
                    emitReady(data)
                },
                onError = { message ->
                    markRequestDone()
                    emitReady(LeaderboardData(ownRow = null, leaders = emptyList()))
                },
            )
        }
    }

    /** Clears the in-flight guard. Called from both success and error paths of loadData(). */
    internal fun markRequestDone() {
        isRequestInProgress = false
    }

    /** Marks a request as in-flight and updates [PastLeagueViewState.Ready.isRefreshing] to true (or Loading). */
    private fun markRequestInProgress() {
        isRequestInProgress = true
        // Only an existing Ready state is copied. Its rows are kept visible while isRefreshing is
        // true, and the flags and label are recomputed for the newly selected period. A Loading
        // state stays as Loading.
        val current = _viewState.value
        _viewState.value = when (current) {
            is PastLeagueViewState.Ready -> current.copy(
                navLocked = true,
                canGoPrevious = canNavigatePrevious(),
                canGoNext = canNavigateNext(),
                periodLabel = currentPeriodLabel(),
            )

            PastLeagueViewState.Loading -> PastLeagueViewState.Loading
        }
    }

    /**
     * Converts a raw [LeaderBoardRow] into a fully-enriched [LeaderRowUi].
     */
    private fun toUi(
        row: LeaderBoardRow,
        rewards: List<Pair<LeagueRewardProduct, IAMProduct>>,
        isOwnRow: Boolean,
    ): LeaderRowUi {

        val rewardForRank = rewards.firstOrNull { (rewardProduct, _) ->
            row.rn >= rewardProduct.minRank() && row.rn <= rewardProduct.maxRank()
        }

        val rewardCount = rewardForRank?.second?.run { quantity + extraQuantity }


        return LeaderRowUi(
            row = row,
            playerInfo = null,
            uid = row.uid,
            lazyKey = "${row.uid}|${row.rn}",

            playerName = row.pn,
            countryCode = row.cc,
            isOwnRow = isOwnRow,

            scoreAmount = row.sc,
            rank = row.rn,

            rewardQuantity = rewardCount,

            hasRewardsConfigured = rewards.isNotEmpty(),
            hasReward = rewardForRank != null,
        )
    }

}
