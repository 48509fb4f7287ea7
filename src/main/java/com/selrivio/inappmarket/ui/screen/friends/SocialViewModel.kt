/*
 * Drives the social screen through one view state that moves between Loading, UserMissing, Loaded
 * and Searching, plus three per-tab states for followers, following and recent opponents. init
 * must run first: it stores the player info and user that buildLoadedState, search and the header
 * counts all depend on, and selectTab, closeSearch and onGameLaunched reuse them later. Tabs load
 * lazily through loadTabIfNeeded, with data from SocialRepository, PlayWithFriendsCache and a
 * remote players query. Card lists are built on the IO dispatcher with head-to-head counts from
 * one shared cache, which onReturnFromGame clears. The last selected tab is saved by its enum
 * ordinal so restoreLastSelectedTab can reopen it.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.RecentPlayerInfo
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.social.FollowersCursor
import com.selrivio.sdk.social.FollowersPage
import com.selrivio.sdk.social.SocialRepository
import com.selrivio.sdk.social.SocialSyncCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The UI observes only the public StateFlows, each a read-only view of the private
 * MutableStateFlow beside it; all writes go through this class.
 */
class SocialViewModel : ViewModel() {
    private val _viewState = MutableStateFlow<SocialViewState>(SocialViewState.Loading)
    val viewState: StateFlow<SocialViewState> = _viewState.asStateFlow()

    private val _followersTab = MutableStateFlow<SocialTabState<SocialPlayerCard>>(SocialTabState.Idle)
    val followersTab: StateFlow<SocialTabState<SocialPlayerCard>> = _followersTab.asStateFlow()

    private val _followingTab = MutableStateFlow<SocialTabState<SocialPlayerCard>>(SocialTabState.Idle)
    val followingTab: StateFlow<SocialTabState<SocialPlayerCard>> = _followingTab.asStateFlow()

    private val _recentTab = MutableStateFlow<SocialTabState<SocialPlayerCard>>(SocialTabState.Idle)
    val recentTab: StateFlow<SocialTabState<SocialPlayerCard>> = _recentTab.asStateFlow()

    /**
     * Set only by init, and only after both lookups succeed; until then buildLoadedState returns
     * UserMissing and openSearch does nothing.
     */
    private var selfPlayerInfo: PlayerInfo? = null
    private var selfUser: User? = null
    /**
     * Makes init run once per ViewModel, even when the first run ended in UserMissing, so a later
     * call does not retry the lookups.
     */
    private var initialized = false
    /**
     * These flags are set when a tab's first fetch starts and are never reset here, so going back
     * to the tab does not fetch again; later updates come from the refresh methods.
     */
    private var followersLoadStarted = false
    private var followingLoadStarted = false
    private var lastSelectedTab: SocialTab = SocialTab.Following
    /**
     * Replaced by every followers page response and passed back to the repository by
     * loadMoreFollowers and by the empty-first-page retry.
     */
    private var followersCursor: FollowersCursor = FollowersCursor.INITIAL
    /**
     * Written only by refreshHeaderCounts and zero until its first run finishes, which is why
     * buildLoadedState falls back to the user's own following count.
     */
    private var cachedBuddiesCount = 0
    private var cachedFollowingCount = 0

    /**
     * Head-to-head counts keyed by opponent uid, as returned by
     * PlayerDao.headToHeadCountsAll(gameVariant). Null until loaded.
     */
    @Volatile
    private var h2hCounts: Map<String, IntArray>? = null

    init {
        SdkScreenAnalytics.logScreenView("SV_InviteFriends", "InviteFriends")
    }

    /**
     * Order matters here: both self lookups must succeed before the Loaded state is built, and the
     * tab is persisted and shown before its data starts loading.
     */
    fun init(defaultTab: SocialTab) {
        if (initialized) return
        initialized = true

        val gameVariant = currentGameVariant()

        val playerInfo = UserClient.getPlayerInfo(gameVariant)
        if (playerInfo == null) {
            _viewState.value = SocialViewState.UserMissing
            return
        }

        selfPlayerInfo = playerInfo

        val user = SelriVioSDK.getInstance().getUser()
        if (user == null) {
            _viewState.value = SocialViewState.UserMissing
            return
        }

        selfUser = user
        lastSelectedTab = defaultTab
        persistSelectedTab(defaultTab)
        _viewState.value = buildLoadedState(selectedTab = defaultTab)

        refreshHeaderCounts()

        loadTabIfNeeded(defaultTab)
    }

    private fun buildLoadedState(selectedTab: SocialTab): SocialViewState {
        // Example: with cachedFollowingCount still 0 and user.followingCount 12 the header shows
        // 12; once refreshHeaderCounts stores 15, a rebuilt state shows 15.
        val info = selfPlayerInfo ?: return SocialViewState.UserMissing
        val user = selfUser ?: return SocialViewState.UserMissing
        // A cached following count is preferred once it has been refreshed
        return SocialViewState.Loaded(
            info,
            user.playerName!!,
            selectedTab,
            cachedBuddiesCount,
            if (cachedFollowingCount <= 0) user.followingCount else cachedFollowingCount
        )
    }

    private fun persistSelectedTab(tab: SocialTab) {
        // Only the ordinal is stored, so reordering SocialTab would change what saved values mean
        // to restoreLastSelectedTab.
        IAMPrefDao.saveIntVal(SelriVioSDK.getInstance().getAppContext(), PREF_LAST_SOCIAL_TAB, tab.ordinal)
    }

    fun selectTab(tab: SocialTab) {
        // Ignored unless the screen is Loaded, so taps during Loading, UserMissing or Searching
        // change nothing; reselecting the current tab is a no-op and skips the preference write.
        val state = _viewState.value as? SocialViewState.Loaded ?: return
        if (state.selectedTab == tab) return

        _viewState.value = state.copy(selectedTab = tab)
        lastSelectedTab = tab
        persistSelectedTab(tab)
        loadTabIfNeeded(tab)
    }

    fun loadMoreFollowers() {
        val state = _followersTab.value as? SocialTabState.Loaded ?: return
        // isLoadingMore is set before the request goes out, so a second call made while a page is
        // in flight returns here and pages never overlap.
        if (!state.hasMore || state.isLoadingMore) return

        _followersTab.value = state.copy(isLoadingMore = true)
        SocialRepository.fetchNextFollowersPage(followersCursor) { result ->
            handleFollowersPageResponse(result, append = true)
        }
    }

    fun openSearch() {
        // Replaces the Loaded state while the tab flows keep their data; lastSelectedTab lets
        // closeSearch rebuild the same tab later.
        val info = selfPlayerInfo ?: return
        val user = selfUser
        _viewState.value = SocialViewState.Searching(
            query = "",
            results = SearchResultsState.Idle,
            selfPlayerInfo = info,
            selfPlayerName = user?.playerName.orEmpty()
        )
    }

    fun updateSearchQuery(query: String) {
        val state = _viewState.value as? SocialViewState.Searching ?: return
        // Only stores the text; no query runs until runSearch.
        _viewState.value = state.copy(query = query)
    }

    fun closeSearch() {
        val state = _viewState.value
        if (state !is SocialViewState.Searching) return

        // The Loaded state is rebuilt rather than restored, so it picks up the latest cached
        // counts; loadTabIfNeeded usually does nothing because the tab has already started
        // loading.
        _viewState.value = buildLoadedState(selectedTab = lastSelectedTab)
        refreshHeaderCounts()
        loadTabIfNeeded(lastSelectedTab)
    }

    fun openSearchPlayerProfile(player: PlayerInfo) {
        val state = _viewState.value as? SocialViewState.Searching ?: return
        // The popup player is part of the Searching state, so closing search discards it.
        _viewState.value = state.copy(profilePopupPlayer = player)
    }

    fun dismissSearchPlayerProfile() {
        val state = _viewState.value as? SocialViewState.Searching ?: return
        _viewState.value = state.copy(profilePopupPlayer = null)
    }

    fun runSearch() {
        val state = _viewState.value
        if (state !is SocialViewState.Searching) return

        // The key is lower-cased before matching; a key such as "ab" has fewer than 3 characters,
        // so the call returns and leaves the results as they were.
        val key = state.query.lowercase()
        if (key.isEmpty() || key.length < 3) return

        val ownUid = selfUser?.uid ?: return

        // Loading is published before the asynchronous query so the UI shows progress until the
        // listener replaces it.
        _viewState.value = state.copy(results = SearchResultsState.Loading)

        // Prefix search on the lower-cased search key
        val query = SDKRemoteDatabaseHelper
            .playersTable()
            .orderBy("searchKey")
            .startAt(key)
            .endAt(key + "\uf8ff")

        // The query matches every searchKey that begins with key, e.g. key "ali" matches "alice".
        // The remote page size caps the results, and no further page is fetched.
        val limit = SDKRemoteConfigHelper.searchPageSize()
        query.limit(limit.toLong()).get().addOnCompleteListener { task ->
            val players = ArrayList<PlayerInfo>()
            // A failed task is handled like an empty result and ends in Empty. Documents are
            // skipped when they fail to map, lack a uid, are the current user, or have sdkVersion
            // below 4.
            if (task.isSuccessful) {
                val snapshot = task.result
                if (snapshot != null && !snapshot.isEmpty) {
                    for (doc in snapshot.documents) {
                        val user = doc.toObject(User::class.java)
                        if (user != null && user.uid != null && user.uid != ownUid && user.sdkVersion >= 4) {
                            players.add(user.buildPlayer())
                        }
                    }
                }
            }
            // Results apply only if search is still open; the copy is made from the current state,
            // so a query edited during the request keeps its new text.
            val current = _viewState.value as? SocialViewState.Searching ?: return@addOnCompleteListener
            _viewState.value = current.copy(
                results = if (players.isEmpty()) SearchResultsState.Empty
                else SearchResultsState.Loaded(players.toList())
            )
        }
    }

    /**
     * Refreshes header counts and the Following and Followers tabs.
     */
    fun refreshAfterFollowChange() {
        // Following is re-read from local data and Followers rows only get new relations, so
        // neither tab goes back to the network here.
        refreshFollowingFromDb()      // re-query local data + update Following tab
        refreshFollowersFromState()   // rebuild relations on existing Followers rows
        refreshHeaderCounts()
    }

    /**
     * Refreshes the Followers tab rows so relation badges stay in sync
     * after a follow/unfollow without re-calling Firestore.
     *
     * Reads the raw PlayerInfo list from the stored UI state and
     * rebuilds the cards with the current head-to-head counts.
     */
    private fun refreshFollowersFromState() {
        // Does nothing unless the Followers tab has already loaded rows.
        val state = _followersTab.value as? SocialTabState.Loaded ?: return
        val rawPlayers = state.rows.map { it.playerInfo }
        viewModelScope.launch {
            val h2h = ensureH2hCountsLoaded()
            val rebuilt = withContext(Dispatchers.IO) {
                buildFollowerCards(rawPlayers, h2h)
            }
            // Preserve current loading/pagination state and any rows appended meanwhile, swap rows
            val current = _followersTab.value as? SocialTabState.Loaded ?: return@launch
            // Rows added during the rebuild are kept: if 20 rows were rebuilt while a load-more
            // grew the list to 30, the result is the 20 rebuilt rows followed by the last 10
            // current ones. Rebuilt rows keep their old order and are not re-sorted by buddy
            // status.
            _followersTab.value = current.copy(
                rows = rebuilt + current.rows.drop(rebuilt.size)
            )
        }
    }

    /**
     * Full Following tab refresh from SocialRepository's local data.
     */
    private fun refreshFollowingFromDb() {
        // An empty list shows Empty at once; otherwise the tab keeps its previous state until the
        // coroutine publishes the new rows.
        val elements = SocialRepository.following()
        if (elements.isEmpty()) {
            _followingTab.value = SocialTabState.Empty
        } else {
            viewModelScope.launch {
                val h2h  = ensureH2hCountsLoaded()
                val rows = withContext(Dispatchers.IO) { buildFollowingCards(elements, h2h) }
                _followingTab.value = SocialTabState.Loaded(rows = rows)
            }
        }
        // Keep header counts in sync
        refreshHeaderCounts()
    }

    fun refreshRecentTab() {
        loadRecentTabFromCache()
    }

    /**
     * Also discard h2hCounts so the next refreshRecentTab rebuilds from updated DB.
     */
    fun onReturnFromGame() {
        // Clearing the cache here, before the refreshes below start their coroutines, makes them
        // query new counts that include the game just played.
        h2hCounts = null   // force rebuild on next ensureH2hCountsLoaded()
        refreshRecentTab()
        refreshAfterFollowChange()
        refreshFollowersFromState()
    }

    /**
     * Returns to the loaded state for the last selected tab.
     */
    fun onGameLaunched() {
        // Rebuilds Loaded from the stored tab, as closeSearch does, so the header and the tab are
        // current again.
        _viewState.value = buildLoadedState(selectedTab = lastSelectedTab)
        refreshHeaderCounts()
        loadTabIfNeeded(lastSelectedTab)
    }

    /**
     * Read on each call from the client callback, so the head-to-head query uses whatever variant
     * is selected at that moment.
     */
    fun currentGameVariant(): Int = SelriVioSDK.getInstance().getClientCallback().selectedGameVariant()

    private fun loadTabIfNeeded(tab: SocialTab) {
        when (tab) {
            SocialTab.Followers -> {
                // Both the started flag and the Idle state must hold; the first page is only
                // requested once Firebase auth is ready.
                if (!followersLoadStarted && _followersTab.value is SocialTabState.Idle) {
                    followersLoadStarted = true
                    _followersTab.value = SocialTabState.Loading
                    SelriVioSDK.getInstance().whenFirebaseAuthReady {
                        SocialRepository.fetchFirstFollowersPage { result ->
                            handleFollowersPageResponse(result, append = false)
                        }
                    }
                }
            }

            SocialTab.Following -> {
                // This return leaves loadTabIfNeeded entirely. Pending changes are synced first,
                // and the local data is shown whether the sync succeeds or fails.
                if (followingLoadStarted) return
                followingLoadStarted = true
                _followingTab.value = SocialTabState.Loading
                SelriVioSDK.getInstance().whenFirebaseAuthReady {
                    SocialRepository.syncPending(object : SocialSyncCallback {
                        override fun onComplete() {
                            refreshFollowingFromDb()
                        }

                        override fun onFailure() {
                            refreshFollowingFromDb()
                        }
                    })
                }
            }

            SocialTab.RecentPlayers -> {
                // Recent opponents have no started flag; only the Idle check stops a reload, and
                // refreshRecentTab reloads at any time.
                if (_recentTab.value is SocialTabState.Idle) {
                    loadRecentTabFromCache()
                }
            }
        }
    }

    // Stores the next cursor and shows the page; cards are built on the IO dispatcher.
    private fun handleFollowersPageResponse(result: FollowersPage, append: Boolean) {
        // The cursor is stored before the empty check so the retry below and the next load-more
        // continue from this page.
        followersCursor = result.cursor
        val players = result.rows
        val hasMore = result.cursor.hasMore

        if (players.isEmpty()) {
            // An empty page is never shown as rows. An empty appended page clears isLoadingMore
            // and records hasMore. An empty first page with hasMore set keeps the Loading state
            // and fetches the next page. Only an empty first page with no more pages shows Empty.
            if (append || hasMore) {
                if (append) {
                    val current = _followersTab.value as? SocialTabState.Loaded
                    if (current != null) {
                        _followersTab.value = current.copy(isLoadingMore = false, hasMore = hasMore)
                    }
                } else {
                    // Example: the first page is empty but hasMore is true, so the next page is
                    // fetched with append false; this repeats until a non-empty page or the last
                    // page arrives.
                    SocialRepository.fetchNextFollowersPage(followersCursor) { next ->
                        handleFollowersPageResponse(next, append = false)
                    }
                }
            } else {
                _followersTab.value = SocialTabState.Empty
            }
            return
        }

        viewModelScope.launch {
            val h2h = ensureH2hCountsLoaded()
            var rows = withContext(Dispatchers.IO) {
                val built = buildFollowerCards(players, h2h)
                // Sorting on a Boolean in descending order puts buddies first; the sort is stable,
                // so each group keeps the repository's order.
                built.sortedByDescending { it.relation == SocialRelationKind.Buddy }
            }
            if (append) {
                // Only the new page is sorted; older rows stay ahead of it, so a buddy on page two
                // appears after the non-buddies of page one.
                val existing = (_followersTab.value as? SocialTabState.Loaded)?.rows.orEmpty()
                rows = existing + rows
            }
            _followersTab.value = SocialTabState.Loaded(
                rows = rows,
                isLoadingMore = false,
                hasMore = hasMore
            )
        }
    }

    // Loads recent opponents from the in-memory PlayWithFriendsCache.
    // Shows the empty state if the list is empty.
    private fun loadRecentTabFromCache() {
        // Read synchronously from memory; an empty list goes straight to Empty without starting a
        // coroutine.
        val recentList = PlayWithFriendsCache.getInstance().recentPlayerList()
        if (recentList.isEmpty()) {
            _recentTab.value = SocialTabState.Empty
            return
        }

        viewModelScope.launch {
            val h2h  = ensureH2hCountsLoaded()
            val rows = withContext(Dispatchers.IO) { buildRecentCards(recentList, h2h) }
            _recentTab.value = SocialTabState.Loaded(rows = rows)
        }
    }

    /**
     * Returns the cached head-to-head counts, loading them from
     * PlayerDao.headToHeadCountsAll(gameVariant) on the IO dispatcher the first time.
     */
    private suspend fun ensureH2hCountsLoaded(): Map<String, IntArray> {
        val cached = h2hCounts
        if (cached != null) return cached
        // The map covers only the game variant selected at load time and stays in use until
        // onReturnFromGame clears it.
        val map = withContext(Dispatchers.IO) { PlayerDao.headToHeadCountsAll(currentGameVariant()) }
        h2hCounts = map
        return map
    }

    /**
     * Looks up the two head-to-head counts for opponent [uid] in [h2hMap].
     * Returns Pair(0, 0) if uid is not found.
     */
    private fun countsOf(h2hMap: Map<String, IntArray>, uid: String?): Pair<Int, Int> {
        // Index 0 becomes the first value and index 1 the second: [5, 3] gives (5, 3), [7] gives
        // (7, 0), and a missing entry gives (0, 0).
        val arr = h2hMap[uid]
        val you = if (arr != null && arr.size > 0) arr[0] else 0
        val them = if (arr != null && 1 < arr.size) arr[1] else 0
        return Pair(you, them)
    }

    /**
     * Builds follower SocialPlayerCard list with head-to-head counts.
     * A follower we actively follow back is shown as a buddy.
     */
    private fun buildFollowerCards(
        players: List<PlayerInfo>,
        h2hMap: Map<String, IntArray>
    ): List<SocialPlayerCard> {
        // The active-following set is read once per build; a follower in it is a Buddy, any other
        // follower is FollowsYou.
        val activeFollowing = SocialRepository.activeFollowingUidSet()
        return players.map { info ->
            val isMutual = activeFollowing.contains(info.uid)
            val relation = if (isMutual) SocialRelationKind.Buddy else SocialRelationKind.FollowsYou
            val counts   = countsOf(h2hMap, info.uid)
            SocialPlayerCard(info, relation, counts.first, counts.second, true)
        }
    }

    /**
     * Builds recent-opponent SocialPlayerCard list with head-to-head counts.
     */
    private fun buildRecentCards(
        recentList: List<RecentPlayerInfo>,
        h2hMap: Map<String, IntArray>
    ): List<SocialPlayerCard> {
        return recentList.map { raw ->
            val info = raw.buildPlayerInfo()
            // The value named isMutual holds isFollowing. Buddy status wins over following, and a
            // player with neither relation gets None.
            val isMutual = SocialRepository.isFollowing(info.uid)
            val isBuddy  = SocialRepository.isBuddy(info.uid)
            val relation = when {
                isBuddy  -> SocialRelationKind.Buddy
                isMutual -> SocialRelationKind.FollowedByYou
                else     -> SocialRelationKind.None
            }
            val counts = countsOf(h2hMap, info.uid)
            SocialPlayerCard(info, relation, counts.first, counts.second)
        }
    }

    /**
     * Builds following-tab SocialPlayerCard list with head-to-head counts.
     */
    private fun buildFollowingCards(
        buddyList: List<PlayerInfo>,
        h2hMap: Map<String, IntArray>
    ): List<SocialPlayerCard> {
        val followerUids = SocialRepository.cachedFollowerUids()
        return buddyList.map { playerInfo ->
            val isMutual = playerInfo.isBuddy || followerUids.contains(playerInfo.uid)
            val relation = if (isMutual) SocialRelationKind.Buddy else SocialRelationKind.FollowedByYou
            val counts   = countsOf(h2hMap, playerInfo.uid)
            SocialPlayerCard(
                playerInfo,
                relation,
                counts.first,
                counts.second
            )
        }
    }

    private fun refreshHeaderCounts() {
        // The user's following count is read on the calling thread and passed to the repository,
        // with 0 if there is no user.
        val userFollowingCount = SelriVioSDK.getInstance().getUser()?.followingCount ?: 0
        viewModelScope.launch {
            val (buddies, following) = withContext(Dispatchers.IO) {
                Pair(
                    SocialRepository.liveBuddiesCount(),
                    SocialRepository.displayFollowingCount(userFollowingCount)
                )
            }
            // Both caches are written even when the screen is not Loaded, so a later
            // buildLoadedState picks them up; the state is only replaced when a count has changed.
            cachedBuddiesCount = buddies
            cachedFollowingCount = following
            val state = _viewState.value as? SocialViewState.Loaded ?: return@launch
            if (state.buddiesCount != buddies || state.followingCount != following) {
                _viewState.value = state.copy(buddiesCount = buddies, followingCount = following)
            }
        }
    }

    companion object {
        private const val PREF_LAST_SOCIAL_TAB = "pref_last_social_tab"

        fun restoreLastSelectedTab(): SocialTab {
            val ctx = SelriVioSDK.getInstance().getAppContext()
            // RecentPlayers is the default when nothing is saved, and any index that matches
            // neither Followers nor Following also maps to RecentPlayers.
            val savedIndex = IAMPrefDao.getIntValue(
                ctx,
                PREF_LAST_SOCIAL_TAB,
                SocialTab.RecentPlayers.ordinal
            )
            return when (savedIndex) {
                SocialTab.Followers.ordinal -> SocialTab.Followers
                SocialTab.Following.ordinal -> SocialTab.Following
                else -> SocialTab.RecentPlayers
            }
        }
    }
}
