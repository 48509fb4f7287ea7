/*
 * Drives the badge list screen: a one-time init stores the reveal and popup requests and starts a
 * load. Each load fetches computation data from the SDK client callback on the IO dispatcher,
 * builds every badge, and publishes a Ready state. The full list stays in allBadges, so category
 * taps refilter without reloading, and the selected key, held in its own flow, is reapplied on
 * each emit. After a load, at most one of a popup badge or a reveal badge is newly set, and the
 * consume methods hand each one out once.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.BadgeCategory
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.badges.model.BadgeData
import com.selrivio.badges.model.BadgeType
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrivio.SelriVioSDK

class BadgeListViewModel : ViewModel() {
    init {
        SdkScreenAnalytics.logScreenView("SV_Badges")
    }

    private var initialized = false
    private var hasLoadedOnce = false
    private var preferredBadgeKeyToReveal: String? = null
    private var showBadgePopupOnLoad: Boolean = false
    /**
     * A value of -1 means no popup badge was requested, and load resets it to -1 after it runs.
     */
    private var popupBadgeId: Int = -1

    @Volatile
    private var pendingBadgeToReveal: UserBadge? = null

    @Volatile
    private var pendingPopupBadge: BadgeData? = null
    private var allBadges: List<BadgeData> = emptyList()

    private val _viewState = MutableStateFlow<BadgeListViewState>(BadgeListViewState.Loading)
    val viewState: StateFlow<BadgeListViewState> = _viewState.asStateFlow()
    private val _selectedCategoryKey = MutableStateFlow<String?>(null)
    val selectedCategoryKey: StateFlow<String?> = _selectedCategoryKey.asStateFlow()

    /**
     * The key joins the badge type id and the category id, so two categories with the same id
     * under different types get different keys.
     */
    private fun categoryKey(category: BadgeCategory): String =
        "${category.badgeType().id()}:${category.id()}"

    fun init(
        preferredBadgeKeyToReveal: String?,
        showBadgePopupOnLoad: Boolean,
        popupBadgeId: Int,
    ) {
        // Only the first call stores the arguments and starts a load, and any later call is
        // ignored.
        if (initialized) return
        initialized = true
        this.preferredBadgeKeyToReveal = preferredBadgeKeyToReveal
        this.showBadgePopupOnLoad = showBadgePopupOnLoad
        this.popupBadgeId = popupBadgeId
        load()
    }

    fun onForeground() {
        // No reload happens until the first load has finished, because hasLoadedOnce is set only
        // at the end of load.
        if (hasLoadedOnce) {
            load()
        }
    }

    fun onCategorySelected(categoryKey: String?) {
        // Tapping the key that is already selected clears the filter, so selecting "1:3" twice
        // leaves null. The key is stored even when the state is not Ready, and emitReady applies
        // it later.
        val isSame = _selectedCategoryKey.value == categoryKey
        _selectedCategoryKey.value = if (isSame) null else categoryKey
        val state = _viewState.value as? BadgeListViewState.Ready ?: return
        val selectedCategory = _selectedCategoryKey.value?.let { key ->
            BadgesService
                .badgeCategoriesToShow()
                .firstOrNull { categoryKey(it) == key }
        }
        // A key that matches no shown category gives null, and then every badge is listed.
        val filteredBadges = filterBadgesForCategory(allBadges, selectedCategory)
        _viewState.value = state.copy(
            listBadges = filteredBadges.map { it.toRowUi() },
        )
    }

    private fun filterBadgesForCategory(source: List<BadgeData>, category: BadgeCategory?): List<BadgeData> {
        // With no category the source list is returned as it is, without the sorting below.
        // Leaderboard categories match on badge type, so every leaderboard badge appears whatever
        // its own category is, while other categories need an exact category match.
        if (category == null) return source
        return if (category.badgeType() == BadgeType.LEADERBOARD) {
            source.filter { it.badge.badgeType() == BadgeType.LEADERBOARD }
        } else {
            source.filter { it.badge.badgeCategory() == category }
        }.sortedBy { it.badge.defaultOrdering() }
    }

    private fun load() {
        viewModelScope.launch {
            // Fetching and building run on the IO dispatcher, and the block returns the badge to
            // reveal for the preferred key.
            val revealTarget = withContext(Dispatchers.IO) {
                val clientCallback =
                    SelriVioSDK
                        .getInstance()
                        .getClientCallback()
                val computationData = clientCallback.badgeComputationData()
                // This is refreshed on every load, foreground reloads included.
                lastBadgeComputationData = computationData
                allBadges = BadgesService.buildBadges(computationData)
                BadgesService.badgeToReveal(preferredBadgeKeyToReveal)
            }
            // A requested popup badge found in the built list takes priority over the reveal
            // target. If neither is found, the earlier pending values stay as they were.
            val popupBadge = if (showBadgePopupOnLoad && popupBadgeId != -1) {
                allBadges.find { it.badge.id() == popupBadgeId }
            } else null
            if (popupBadge != null) {
                pendingPopupBadge = popupBadge
                pendingBadgeToReveal = null
            } else if (revealTarget != null) {
                pendingBadgeToReveal = revealTarget
                pendingPopupBadge = null
            }
            // The popup request is cleared so that foreground reloads don't show it again, but the
            // preferred reveal key is kept and queried again on each load.
            showBadgePopupOnLoad = false
            popupBadgeId = -1
            hasLoadedOnce = true
            emitReady()
        }
    }

    private fun emitReady() {
        // Unlocked badges ignore the category filter, and only listBadges is filtered.
        val unlocked = allBadges.filter { it.isUnlocked }
        val categories = BadgesService.badgeCategoriesToShow()
        val selectedCategory = categories.find { categoryKey(it) == _selectedCategoryKey.value }
        val filteredBadges = filterBadgesForCategory(allBadges, selectedCategory)
        // Category chips show only when there are at least two categories, and the empty text
        // shows when nothing is unlocked.
        _viewState.value = BadgeListViewState.Ready(
            unlockedBadges = unlocked.map { it.toUnlockedRowUi() },
            categories = categories.map { it.toCategoryRowUi() },
            listBadges = filteredBadges.map { it.toRowUi() },
            showCategories = categories.size > 1,
            showNoUnlockedText = unlocked.isEmpty(),
        )
    }

    // region Mapping

    private fun splitTitleInHalf(title: String): String {
        val words = title.trim().split(" ")
        // A single-word title comes back unchanged. Otherwise the first half, rounded down, goes
        // on line one, so "Master of Coins" becomes "Master" over "of Coins".
        if (words.size <= 1) return title
        val half = words.size / 2
        return words.subList(0, half).joinToString(" ") + "\n" + words.subList(half, words.size).joinToString(" ")
    }

    private fun BadgeCategory.toCategoryRowUi() =
        BadgeCategoryRowUi(
            categoryId = id(),
            iconRes = icon(),
            title = title().orEmpty(),
            categoryKey = categoryKey(this),
            lazyKey = "cat:${categoryKey(this)}",
        )

    private fun BadgeData.toRowUi(): BadgeRowUi {
        // Counts show only on recurring badges that are unlocked.
        val canShowCount = badge.badgeCategory().isRecurringBadge() && isUnlocked
        // Progress shows only when the badge allows it and some progress exists, and the fraction
        // is clamped, so 1.4 draws as 1.0 and -0.2 as 0.
        val progressVisible = canShowProgress && currentProgress > 0.0
        val clampedProgress = currentProgress.toFloat().coerceIn(0f, 1f)
        return BadgeRowUi(
            badgeId = badge.id(),
            iconRes = badge.icon(),
            title = badge.title(),
            description = badge.description(),
            isUnlocked = isUnlocked,
            showCount = canShowCount,
            count = count,
            showProgress = progressVisible,
            progressFraction = clampedProgress,
            categoryAnalyticsId = badge.badgeCategory().id().toString(),
            lazyKey = "badge:${badge.badgeType().id()}:${badge.id()}",
        )
    }

    /**
     * The "unlocked:" prefix keeps these keys apart from the list row keys of the same badge.
     */
    private fun BadgeData.toUnlockedRowUi() =
        UnlockedBadgeRowUi(
            badgeId = badge.id(),
            iconRes = badge.icon(),
            splitTitle = splitTitleInHalf(badge.title()),
            isRecurring = badge.badgeCategory().isRecurringBadge(),
            count = count,
            countTextSize =
                when {
                    // Larger counts get smaller text: 5 is LARGE, 42 is MEDIUM and 150 is SMALL.
                    count > 99 -> CountTextSize.SMALL
                    count > 9 -> CountTextSize.MEDIUM
                    else -> CountTextSize.LARGE
                },
            categoryAnalyticsId = badge.badgeCategory().id().toString(),
            lazyKey = "unlocked:${badge.badgeType().id()}:${badge.id()}",
        )

    /**
     * This stays null until the IO step of the first load has run.
     */
    var lastBadgeComputationData: BadgeComputationData? = null
        private set

    /**
     * Each consume method returns its pending value and clears it, so a reveal or popup is handed
     * out only once.
     */
    fun consumePendingBadgeToReveal(): UserBadge? = pendingBadgeToReveal.also { pendingBadgeToReveal = null }

    fun consumePendingPopupBadge(): BadgeData? = pendingPopupBadge.also { pendingPopupBadge = null }

    /**
     * The value is read from the client callback on every call and is not cached.
     */
    fun currentGameVariant(): Int =
        SelriVioSDK
            .getInstance()
            .getClientCallback()
            .selectedGameVariant()

    /**
     * The search covers the latest loaded badges, so it returns null before the first load
     * finishes or for an unknown id.
     */
    fun findBadgeById(badgeId: Int): BadgeData? = allBadges.find { it.badge.id() == badgeId }
}
