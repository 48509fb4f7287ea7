/*
 * Holds the leaderboard screen state in a single StateFlow, which init fills and selectTab
 * updates. init must run first: it builds the header from the local lifetime score and leaves a
 * Ready state with the chosen tab marked Loading. loadTab reads that Ready state back and either
 * fills the tab from the cache or passes the fetch to LoadTabRequest. buildLoadedTabState turns
 * the fetched data into sorted UI rows, falling back to locally stored scores when the server
 * returns no own row.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

import androidx.lifecycle.ViewModel
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.leaderboard.LeadersCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKUiUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State of the leaderboard screen: the signed-in player's header, the client's tabs (lifetime,
 * weekly, monthly, ELO) and the rows of the selected tab, fetched through
 * [LeaderboardClient.requestLeadersList] (Cloud Functions getLeaders, getWeeklyLeaders,
 * getMonthlyLeaders, getEloLeaders / getGlobalEloLeaders) and kept per leaderboard id in [cache]
 * so switching back to a tab shows it at once.
 */
class LeaderBoardViewModel : ViewModel() {

    /**
     * Internal rather than private, so code outside this class in the module can push states such
     * as a loaded tab.
     */
    internal val _viewState = MutableStateFlow<LeaderBoardViewState>(LeaderBoardViewState.Loading)
    val viewState: StateFlow<LeaderBoardViewState> = _viewState.asStateFlow()

    /**
     * Maps a leaderboard id to its fetched data. A tab that has been loaded once is rebuilt from
     * here instead of being fetched again.
     */
    internal val cache = LeadersCache()

    /**
     * Read by leaderboardId and localScoreAndRank, so it must be set before any tab loads.
     */
    private var gameVariant: Int = 0
    /**
     * The (gameVariant, leaderboardTypeId) pair from the last init call, used to skip repeated
     * calls.
     */
    private var initializedFor: Pair<Int, Int>? = null

    init {
        SdkScreenAnalytics.logScreenView("SV_Leaderboard")
    }

    /**
     * Builds the header and tabs for [gameVariant] and loads the tab of [leaderboardTypeId] (the
     * first tab when the client does not show that type). Without a signed-in user the state is
     * [LeaderBoardViewState.UserMissing]. Repeated calls with the same arguments do nothing.
     */
    fun init(gameVariant: Int, leaderboardTypeId: Int) {
        // The pair is recorded before the user check, so the same arguments are skipped later even
        // when this call ended in UserMissing.
        if (initializedFor == gameVariant to leaderboardTypeId) return
        initializedFor = gameVariant to leaderboardTypeId
        this.gameVariant = gameVariant
        val user = SelriVioSDK.getInstance().getUser()
        if (user == null) {
            _viewState.value = LeaderBoardViewState.UserMissing
            return
        }
        val tabs = leaderboardTabs()
        val requested = LeaderboardType.valueOf(leaderboardTypeId)
        // indexOf gives -1 when the requested type is not among the tabs; for example, ELO with
        // tabs [lifetime, weekly] gives -1, which is coerced to 0, the first tab.
        val selected = tabs.indexOf(requested).coerceAtLeast(0)
        val lifetime = LeaderboardClient.lifetimeLeaderboard(true, gameVariant)
        // When no stored PlayerInfo exists for the variant, one is built from the signed-in user,
        // and a null uid or name becomes "".
        val playerInfo = UserClient.getPlayerInfo(gameVariant) ?: PlayerInfo.Builder()
            .uid(user.uid ?: "").playerName(user.playerName ?: "").imgUri(user.playerImg)
            .avatarId(user.avatarId).cCode(user.countryCode).build()
        // The header always shows the lifetime score and rank, whichever tab is selected. A
        // missing lifetime entry shows score 0 and rank "-".
        val header = LeaderBoardHeaderUi(
            playerName = user.playerName ?: "",
            playerInfo = playerInfo,
            scoreText = SDKUiUtils.formatAmount(lifetime?.score ?: 0L),
            rankText = formatRank(lifetime?.rank),
        )
        // The Ready state must be set before loadTab, which returns early unless it can read a
        // Ready state.
        _viewState.value = LeaderBoardViewState.Ready(
            header = header,
            tabs = tabs,
            selectedTabIndex = selected,
            tabState = LeaderBoardTabState.Loading,
        )
        // With no tabs at all, the state stays Ready with a Loading tab state and nothing is
        // fetched.
        if (tabs.isNotEmpty()) loadTab(selected)
    }

    /** Switches to tab [index]; cached rows show at once, otherwise the tab loads. */
    fun selectTab(index: Int) {
        // Does nothing before init has produced Ready, for an index out of range, or when that tab
        // is already selected.
        val ready = _viewState.value as? LeaderBoardViewState.Ready ?: return
        if (index !in ready.tabs.indices || index == ready.selectedTabIndex) return
        // The Loading state written here is the Ready state that loadTab reads next.
        _viewState.value = ready.copy(selectedTabIndex = index, tabState = LeaderBoardTabState.Loading)
        loadTab(index)
    }

    private fun loadTab(index: Int) {
        val ready = _viewState.value as? LeaderBoardViewState.Ready ?: return
        val tab = ready.tabs[index]
        val leaderboardId = leaderboardId(tab)
        // On a cache hit the tab fills at once and no request is made.
        val cached = cache.getLeaders(leaderboardId)
        if (cached != null) {
            _viewState.value = ready.copy(selectedTabIndex = index, tabState = buildLoadedTabState(cached, tab))
            return
        }
        // On a cache miss, the tab, its leaderboard id and its index go to LoadTabRequest together
        // with this view model.
        LoadTabRequest(this, tab, leaderboardId, index).invoke()
    }

    /**
     * The rows of one tab: the server's leaders in rank order, the player's own row marked (and
     * added at the end when the player is outside the returned leaders), and the player's own
     * score and rank for the header.
     */
    internal fun buildLoadedTabState(data: LeaderboardData, tab: LeaderboardType): LeaderBoardTabState {
        val uid = SelriVioSDK.getInstance().userId()
        val isElo = tab == LeaderboardType.ELO_LEADERBOARD
        // A separate ownRow from the server wins over a search for the player's uid among the
        // leaders.
        val ownRow = data.ownRow ?: data.leaders.firstOrNull { it.uid == uid }
        // Rows with rn ≤ 0 sort to the end. For example, ranks [3, 0, 1] become [1, 3, 0]; the
        // sort is stable, so unranked rows keep their server order.
        val rows = data.leaders.sortedBy { if (it.rn > 0) it.rn else Long.MAX_VALUE }.toMutableList()
        // The player's row is appended after the leaders only when their uid is not already in the
        // list, so it never appears twice.
        if (ownRow != null && rows.none { it.uid == ownRow.uid }) rows.add(ownRow)
        // These local values are used only where the own row is null, as the fallbacks for score
        // and rank below.
        val (localScore, localRank) = localScoreAndRank(tab)
        return LeaderBoardTabState.Loaded(
            scoreHeadingKey = if (isElo) ScoreHeadingLabel.ELO else ScoreHeadingLabel.SCORE,
            scoreText = SDKUiUtils.formatAmount(ownRow?.sc ?: localScore),
            rankText = formatRank(ownRow?.rn ?: localRank),
            leaders = rows.mapIndexed { position, row -> row.toUi(uid, isElo, position) },
        )
    }

    /**
     * The position in lazyKey keeps keys distinct even if the same uid occurs twice in the list.
     */
    private fun LeaderBoardRow.toUi(uid: String?, isElo: Boolean, position: Int) = LeaderBoardRowUi(
        row = this,
        playerName = pn,
        isSelf = uid != null && this.uid == uid,
        flagEmoji = if (cc.isNotEmpty() && cc != "GL") CountryCodeUtils.getFlagEmoji(cc) else "",
        scoreFormatted = SDKUiUtils.formatAmount(sc),
        rankFormatted = formatRank(rn),
        isEloRow = isElo,
        lazyKey = "${this.uid}:$position",
    )

    /** The tabs the client shows; the ELO tab only when the client enables it. */
    private fun leaderboardTabs(): List<LeaderboardType> {
        // Keeps the client's tab order and drops ELO unless showEloLeaderboard() is true.
        val client = SelriVioSDK.getInstance().getClient()
        return client.leaderboardTabs().filter {
            it != LeaderboardType.ELO_LEADERBOARD || client.showEloLeaderboard()
        }
    }

    /**
     * Weekly, monthly and ELO each have their own id per game variant. ELO uses the global id when
     * showGlobalElo() is true, and every other type falls back to the lifetime id.
     */
    private fun leaderboardId(tab: LeaderboardType): String {
        val client = SelriVioSDK.getInstance().getClient()
        return when (tab) {
            LeaderboardType.WEEKLY_LEADERBOARD -> client.weeklyLeaderboardId(gameVariant)
            LeaderboardType.MONTHLY_LEADERBOARD -> client.monthlyLeaderboardId(gameVariant)
            LeaderboardType.ELO_LEADERBOARD ->
                if (client.showGlobalElo()) client.globalEloLeaderboardId(gameVariant)
                else client.eloLeaderboardId(gameVariant)
            else -> client.lifetimeLeaderboardId(gameVariant)
        }
    }

    /** The player's locally stored score and rank for [tab], used when the server has no own row. */
    private fun localScoreAndRank(tab: LeaderboardType): Pair<Long, Long?> = when (tab) {
        LeaderboardType.WEEKLY_LEADERBOARD -> {
            val (week, year) = DateUtils.getCurrentWeek()
            LeaderboardClient.weeklyLeaderboard(true, week, year, gameVariant).let { (it?.score ?: 0L) to it?.rank }
        }
        LeaderboardType.MONTHLY_LEADERBOARD -> {
            val (month, year) = DateUtils.getCurrentMonth()
            LeaderboardClient.monthlyLeaderboard(true, month, year, gameVariant).let { (it?.score ?: 0L) to it?.rank }
        }
        LeaderboardType.ELO_LEADERBOARD ->
            if (SelriVioSDK.getInstance().getClient().showGlobalElo()) {
                LeaderboardClient.globalEloLeaderBoard(true, gameVariant).let { (it?.score ?: 0L) to it?.rank }
            } else {
                LeaderboardClient.eloLeaderBoard(true, gameVariant).let { (it?.score ?: 0L) to it?.rank }
            }
        else -> LeaderboardClient.lifetimeLeaderboard(true, gameVariant).let { (it?.score ?: 0L) to it?.rank }
    }

    /** A rank of 0 or less (not ranked yet) shows as "-". */
    private fun formatRank(rank: Long?): String =
        if (rank != null && rank > 0L) SDKUiUtils.formatAmount(rank) else "-"
}
