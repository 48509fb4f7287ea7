/*
 * Holds the current weekly or monthly league screen: a state flow with the table and a second flow
 * with the countdown. init and onGameVariantChanged set the variant and type and call load, which
 * uses the cache or else loadData; emitReady then builds the rows, the player's own reward tier,
 * and the next better tier. onForeground and onBackground start and stop a one-second countdown
 * job. A refresh flag set before leaving clears the cached table so that the next foreground
 * fetches it again.
 */
package com.selrivio.inappmarket.ui.screen.league

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.LeagueRewardProduct
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.leaderboard.LeadersCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.DateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * State of the current weekly or monthly league: the ranked rows (with the gem reward of each
 * rank), the player's own row with the current and the next reward, the reward strip, and the
 * countdown to the end of the league period. Rows come from [loadData] (Cloud Functions
 * getWeeklyLeaders / getMonthlyLeaders) and are kept in [cache] per leaderboard id.
 */
class LeagueViewModel : ViewModel() {

    private val _viewState = MutableStateFlow<LeagueViewState>(LeagueViewState.Loading)
    val viewState: StateFlow<LeagueViewState> = _viewState.asStateFlow()

    /**
     * Kept apart from the view state, so each one-second tick does not rebuild the table.
     */
    private val _remainingMillis = MutableStateFlow(0L)

    /** Milliseconds left in the current league period; ticks once a second while counting. */
    val remainingMillis: StateFlow<Long> = _remainingMillis.asStateFlow()

    internal val cache = LeadersCache()

    private var gameVariant: Int = 0
    private var leagueType: LeagueType = LeagueType.WEEKLY
    /**
     * The last (gameVariant, leagueType) handled by init, so a repeated init does nothing.
     */
    private var initializedFor: Pair<Int, LeagueType>? = null
    /**
     * Set before the player leaves to play, and read and cleared by onForeground.
     */
    private var refreshOnNextResume = false
    /**
     * The running countdown, if any; null after onBackground.
     */
    private var countdownJob: Job? = null

    init {
        SdkScreenAnalytics.logScreenView("SV_League")
    }

    /** Shows the league of [leagueType] for [gameVariant]; repeated calls with the same values do nothing. */
    fun init(gameVariant: Int, leagueType: LeagueType) {
        if (initializedFor == gameVariant to leagueType) return
        initializedFor = gameVariant to leagueType
        this.gameVariant = gameVariant
        this.leagueType = leagueType
        load()
    }

    /** Set before leaving to play, so the table is fetched again when the player comes back. */
    fun markRefreshOnNextResume() {
        refreshOnNextResume = true
    }

    /**
     * Updates initializedFor too, so a later init with this variant and the same type is skipped.
     * The table shows Loading until the new data arrives.
     */
    fun onGameVariantChanged(gameVariant: Int) {
        if (gameVariant == this.gameVariant) return
        this.gameVariant = gameVariant
        initializedFor = gameVariant to leagueType
        _viewState.value = LeagueViewState.Loading
        load()
    }

    /**
     * After a play session, only the current league's cache entry is dropped, so load goes to the
     * network. Otherwise the countdown is restarted, but only once a table is shown.
     */
    fun onForeground() {
        if (refreshOnNextResume) {
            refreshOnNextResume = false
            cache.clearLeaders(leaderboardId())
            load()
        } else if (_viewState.value is LeagueViewState.Ready) {
            startCountdown()
        }
    }

    /**
     * Stops the ticking while the screen is not visible. onForeground starts it again.
     */
    fun onBackground() {
        countdownJob?.cancel()
        countdownJob = null
    }

    /**
     * A cache hit shows the table and starts the countdown straight away. A miss hands the type
     * and id to loadData.
     */
    private fun load() {
        val leaderboardId = leaderboardId()
        val cached = cache.getLeaders(leaderboardId)
        if (cached != null) {
            emitReady(cached)
            startCountdown()
            return
        }
        loadData(leagueType.leaderboardType, leaderboardId)
    }

    private fun leaderboardId(): String {
        val client = SelriVioSDK.getInstance().getClient()
        return if (leagueType.leaderboardType == LeaderboardType.MONTHLY_LEADERBOARD) {
            client.monthlyLeaderboardId(gameVariant)
        } else {
            client.weeklyLeaderboardId(gameVariant)
        }
    }

    /** Builds the Ready state from [data]: rows in rank order, own row, reward strip. */
    internal fun emitReady(data: LeaderboardData) {
        // Tiers are sorted by minRank ascending, so the list runs from rank 1's tier to the lowest
        // tier; buildOwnPlayer relies on this order.
        val rewards = IAMHelperService.getLeagueRewardUserProducts(
            if (leagueType == LeagueType.WEEKLY) IAMRewardType.WEEKLY_LEAGUE_REWARD
            else IAMRewardType.MONTHLY_LEAGUE_REWARD
        ).sortedBy { it.first.minRank() }
        val uid = SelriVioSDK.getInstance().userId()
        // Unranked rows (rank 0) go after the ranked ones.
        val rows = data.leaders
            .sortedBy { if (it.rn > 0) it.rn else Long.MAX_VALUE }
            .mapIndexed { index, row -> row.toUi(uid, rewards, "${row.uid}|$index") }
        // The server's ownRow wins; otherwise the player's row is searched for among the leaders
        // by uid.
        val ownRow = data.ownRow ?: data.leaders.firstOrNull { it.uid == uid }
        _viewState.value = LeagueViewState.Ready(
            leagueType = leagueType,
            rows = rows,
            ownPlayer = buildOwnPlayer(ownRow, rewards),
            rewardStrip = rewards.map { LeagueRewardSlotUi(it.second.quantity + it.second.extraQuantity) },
            hasPastLeagues = hasPastLeagues(),
        )
    }

    private fun LeaderBoardRow.toUi(
        uid: String?,
        rewards: List<Pair<LeagueRewardProduct, IAMProduct>>,
        key: String,
    ): LeaderRowUi {
        val reward = rewardFor(rn, rewards)
        return LeaderRowUi(
            row = this,
            playerInfo = null,
            uid = this.uid,
            lazyKey = key,
            playerName = pn,
            countryCode = cc,
            isOwnRow = uid != null && this.uid == uid,
            scoreAmount = sc,
            rank = rn.takeIf { it > 0 },
            rewardQuantity = reward?.second?.let { it.quantity + it.extraQuantity },
            hasRewardsConfigured = rewards.isNotEmpty(),
            hasReward = reward != null,
        )
    }

    /**
     * The player's row; the next reward is the one of the next better tier (nothing when the
     * player already holds rank 1), or the lowest tier for an unranked player.
     */
    private fun buildOwnPlayer(
        ownRow: LeaderBoardRow?,
        rewards: List<Pair<LeagueRewardProduct, IAMProduct>>,
    ): LeagueOwnPlayerUi {
        val playerInfo = UserClient.getPlayerInfo(gameVariant)
        val uid = SelriVioSDK.getInstance().userId() ?: ""
        // A rank of 0 or less counts as unranked, so the player gets no current reward.
        val rank = ownRow?.rn?.takeIf { it > 0 }
        val reward = rank?.let { rewardFor(it, rewards) }
        val base = LeaderRowUi(
            row = ownRow,
            playerInfo = playerInfo,
            uid = uid,
            lazyKey = "own:$uid",
            playerName = playerInfo?.playerName ?: ownRow?.pn ?: "",
            countryCode = ownRow?.cc ?: playerInfo?.cCode,
            isOwnRow = true,
            scoreAmount = ownRow?.sc ?: 0L,
            rank = rank,
            rewardQuantity = reward?.second?.let { it.quantity + it.extraQuantity },
            hasRewardsConfigured = rewards.isNotEmpty(),
            hasReward = reward != null,
        )
        // With tiers 1–1, 2–3 and 4–10 and rank 5, the reward is 4–10; the tiers with maxRank < 4
        // are 1–1 and 2–3, and the last of them, 2–3, is the next one. Rank 1 leaves nothing
        // better, so next is null. An unranked player, or rank 20 outside every tier, gets the
        // last (lowest) tier.
        val next = when {
            rewards.isEmpty() -> null
            reward == null -> rewards.last()
            else -> rewards.lastOrNull { it.first.maxRank() < reward.first.minRank() }
        }
        val countryCode = base.countryCode
        return LeagueOwnPlayerUi(
            base = base,
            flagEmoji = if (!countryCode.isNullOrEmpty() && countryCode != "GL") CountryCodeUtils.getFlagEmoji(countryCode) else "",
            nextRewardQuantity = next?.second?.let { it.quantity + it.extraQuantity },
            hasNextReward = next != null,
        )
    }

    /**
     * The bounds are inclusive, and the first tier that contains the rank wins.
     */
    private fun rewardFor(rank: Long, rewards: List<Pair<LeagueRewardProduct, IAMProduct>>) =
        rewards.firstOrNull { rank >= it.first.minRank() && rank <= it.first.maxRank() }

    /** Past results exist once the league started before the current period. */
    private fun hasPastLeagues(): Boolean {
        // A start of 0 or less means no start date is set, and past leagues are then assumed to
        // exist.
        val start = SelriVioSDK.getInstance().getClient().leagueStartDateMillis()
        if (start <= 0L) return true
        val startCal = DateUtils.timeFromMillisClientTimeZone(start)
        val (startPeriod, current) = if (leagueType == LeagueType.WEEKLY) {
            DateUtils.getDateWeek(startCal) to DateUtils.getCurrentWeek()
        } else {
            DateUtils.getDateMonth(startCal) to DateUtils.getCurrentMonth()
        }
        // Pairs are (period, year). A start in week 50 of an earlier year gives true through the
        // year check. A start in the current week gives false.
        return startPeriod.second < current.second ||
            (startPeriod.second == current.second && startPeriod.first < current.first)
    }

    /** Counts down to the end of the current week or month, once a second. */
    internal fun startCountdown() {
        // Cancelling any earlier job first keeps a single ticker running.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            while (isActive) {
                // The end time is recomputed on every tick, so a new period is picked up without
                // restarting the job.
                val end = if (leagueType == LeagueType.WEEKLY) DateUtils.endOfWeek() else DateUtils.endOfMonth()
                val remaining = end.timeInMillis - DateUtils.currentServerTimeClientTimeZone().timeInMillis
                _remainingMillis.value = remaining.coerceAtLeast(0L)
                // The job stops once the period has ended, and the value stays clamped at 0.
                if (remaining <= 0L) break
                delay(1000L)
            }
        }
    }
}
