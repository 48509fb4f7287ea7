/*
 * Backs the profile screen: it loads the current user's header, offline and online stats, unlocked
 * badges and purchased products, and it drives the delete-account, sign-out and Edit Profile
 * dialogs as separate state flows. A load reads the user first and may show a header-only loading
 * state. It then runs all SDK, leaderboard, product and badge lookups on Dispatchers.IO into a
 * LoadedData bundle and maps that bundle to UI rows after withContext returns.
 * onGameVariantChanged has no effect until init has run, and onForeground reloads only after a
 * load has reached Ready. The dialog flows only publish states such as SigningOut, Deleting or
 * Saving; their outcomes come back through the onDeleteAccount and onEditProfile success and
 * failure callbacks.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.BadgeData
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.MonthlyLeaderboard
import com.selrivio.sdk.entity.OfflineStats
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.entity.WeeklyLeaderboard
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.social.SocialRepository
import com.selrivio.sdk.utils.SDKUiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Holds four independent state flows. Most Edit Profile handlers read the current value, check its
 * variant with a safe cast, and return without change when the dialog is in some other state.
 */
class ProfileViewModel : ViewModel() {

    /**
     * Game variant passed to each leaderboard query in load. init sets it, and only
     * onGameVariantChanged changes it later, which also triggers a reload.
     */
    private var gameVariant: Int = 0

    /**
     * Starts as Loading; load then moves it to LoadingWithHeader, Ready or UserMissing.
     */
    private val _viewState =
        MutableStateFlow<ProfileViewState>(ProfileViewState.Loading)
    val viewState: StateFlow<ProfileViewState> = _viewState.asStateFlow()

    /**
     * Delete flow: Idle, then FirstWarning, FinalWarning and Deleting, ending in Failed when the
     * deletion fails. Dismissal is ignored while Deleting.
     */
    private val _deleteAccountUiState =
        MutableStateFlow<DeleteAccountUiState>(DeleteAccountUiState.Idle)
    val deleteAccountUiState: StateFlow<DeleteAccountUiState> = _deleteAccountUiState.asStateFlow()

    /**
     * Sign-out flow: Idle, then Warning, then SigningOut. Dismissal is ignored once SigningOut is
     * reached.
     */
    private val _signOutUiState =
        MutableStateFlow<SignOutUiState>(SignOutUiState.Idle)
    val signOutUiState: StateFlow<SignOutUiState> = _signOutUiState.asStateFlow()

    /**
     * Hidden until requestEditProfile opens it as Visible. submitEditProfile turns Visible into
     * Saving, and the success or failure callback turns Saving back into Hidden or Visible.
     */
    private val _editProfileUiState =
        MutableStateFlow<EditProfileUiState>(EditProfileUiState.Hidden)
    val editProfileUiState: StateFlow<EditProfileUiState> = _editProfileUiState.asStateFlow()

    /**
     * Guards init, so repeated calls neither reload nor overwrite gameVariant.
     */
    private var initialized = false
    /**
     * Set only at the end of a load that reaches Ready. A first load that ends in UserMissing
     * leaves it false, so onForeground keeps ignoring foreground events.
     */
    private var hasLoadedOnce = false

    init {
        // Runs once per ViewModel instance, so the screen view is logged when the ViewModel is
        // created, not on each init or reload.
        SdkScreenAnalytics.logScreenView("SV_Profile")
    }

    /** Call once on first load. Subsequent calls are no-ops. */
    fun init(gameVariant: Int) {
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        load()
    }

    fun onGameVariantChanged(newGameVariant: Int) {
        // Ignored before init, so the first load always uses the variant given to init. An
        // unchanged variant skips a redundant reload.
        if (!initialized || gameVariant == newGameVariant) return
        gameVariant = newGameVariant
        load()
    }

    /**
     * Re-runs the entire load flow once a first load has completed. Subsequent
     * loads keep `viewState` in its current `Ready` state and just swap in the
     * fresh data.
     */
    fun onForeground() {
        if (!hasLoadedOnce) return
        load()
    }

    /**
     * Reloads the profile. Also used internally to refresh after the Edit Profile
     * dialog persists changes.
     */
    fun reloadAfterExternalChange() {
        load()
    }

    private fun load() {
        // Each call launches its own coroutine and does not cancel earlier ones, so when loads
        // overlap, the viewState written last wins.
        viewModelScope.launch {
            // The user is read once here. The header, follow counts and Ready state all use this
            // snapshot. With no user, the load ends at UserMissing and hasLoadedOnce stays unset.
            val user = SelriVioSDK.getInstance().getUser()
                ?: run {
                    _viewState.value = ProfileViewState.UserMissing
                    return@launch
                }

            // Until a Ready state exists, surface a Loading state that already
            // carries the header. Once Ready, skip this and just replace
            // `viewState` with the final Ready below.
            if (_viewState.value !is ProfileViewState.Ready) {
                val preliminaryHeader = buildHeader(
                    user = user,
                    followingCount = SocialRepository.displayFollowingCount(user.followingCount),
                    followersCount = user.followersCount,
                )
                _viewState.value = ProfileViewState.LoadingWithHeader(
                    header = preliminaryHeader,
                    user = user,
                    isGuestUser = SelriVioSDK.getInstance().isGuestUser,
                )
            }

            // Offline stats, leaderboards, purchased products and badges are fetched one after
            // another on the IO dispatcher. Only the resulting LoadedData crosses back for
            // mapping.
            val result = withContext(Dispatchers.IO) {
                val stats = SelriVioSDK.getInstance().getClientCallback().offlineStats()
                val leaderboardsClient = LeaderboardClient
                // The best monthly and weekly entries may be null; buildOnlineRankStats turns a
                // null or non-positive rank into "-".
                val bestMonthly = leaderboardsClient.bestMonthlyLeaderboard(
                    gameVariant = gameVariant,
                )
                val bestWeekly = leaderboardsClient.bestWeeklyLeaderboard(
                    gameVariant = gameVariant,
                )
                // allowPending = true is passed only for the lifetime entry. A null result makes
                // buildOnlineMatchStats count zero games and shows a lifetime score of 0.
                val lifetime = leaderboardsClient.lifetimeLeaderboard(
                    allowPending = true,
                    gameVariant = gameVariant,
                )
                val purchased = collectPurchasedProducts()
                // Only unlocked badges are kept, and each one becomes one row through
                // BadgeData.toRowUi.
                val unlockedBadges = BadgesService.buildBadges(null)
                    .filter { it.isUnlocked }
                // Follow counts are derived again from the same user snapshot, so the final header
                // matches the preliminary one.
                LoadedData(
                    offlineStats = stats,
                    bestMonthly = bestMonthly,
                    bestWeekly = bestWeekly,
                    lifetime = lifetime,
                    unlockedBadges = unlockedBadges,
                    purchasedProducts = purchased,
                    followingCount = SocialRepository.displayFollowingCount(user.followingCount),
                    followersCount = user.followersCount,
                )
            }

            // The header is rebuilt even when a preliminary one was shown, so the gems value is
            // read again after the IO work.
            val header = buildHeader(
                user = user,
                followingCount = result.followingCount,
                followersCount = result.followersCount,
            )
            val offlineStats = buildOfflineStats(result.offlineStats)
            val matchStats = buildOnlineMatchStats(result)
            val rankStats = buildOnlineRankStats(result)
            val unlockedBadges = result.unlockedBadges.map { it.toRowUi() }
            val purchasedProducts = result.purchasedProducts.map { it.toRowUi() }

            _viewState.value = ProfileViewState.Ready(
                header = header,
                offlineStats = offlineStats,
                onlineMatchStats = matchStats,
                onlineRankStats = rankStats,
                unlockedBadges = unlockedBadges,
                purchasedProducts = purchasedProducts,
                isGuestUser = SelriVioSDK.getInstance().isGuestUser,
                user = user,
            )
            hasLoadedOnce = true
        }
    }

    /**
     * Purchased, non-free products of every supported inventory type whose type reports
     * [IAMProductType.isClientSpecificProduct].
     */
    private fun collectPurchasedProducts(): List<IAMUserProduct> {
        // Results from several inventory types are concatenated in the order
        // supportedInventoryProductsTypes returns them. A zero-price product in a paid currency
        // still passes here, unlike the fourth argument of toAvatarRowUi, which also requires a
        // price above 0.
        val sdk = SelriVioSDK.getInstance()
        return sdk.getClient().supportedInventoryProductsTypes()
            .filter { it.isClientSpecificProduct() }
            .flatMap { members -> sdk.getClientSupportedActiveOrPurchasedProducts(members).filter { it.isPurchased && it.product.currency() != IAMCurrency.FREE } }
    }

    private fun buildHeader(
        user: User,
        followingCount: Int,
        followersCount: Int,
    ): ProfileHeaderUi {
        // A null player name becomes an empty string. Gems are read from the SDK at build time,
        // not taken from the loaded data.
        return ProfileHeaderUi(
            playerName = user.playerName ?: "",
            avatarSource = AvatarSource.fromUser(user),
            rawCountryCode = user.countryCode,
            gemsFormatted = SelriVioSDK.getInstance().getAvailableGemsFormattedValue(),
            followingCountFormatted = SDKUiUtils.formatSocialCount(followingCount),
            followersCountFormatted = SDKUiUtils.formatSocialCount(followersCount),
        )
    }

    private fun buildOfflineStats(stats: OfflineStats): StatsBlockUi {
        // Rows appear in a fixed order: total, wins, losses, then win percentage. The percentage
        // uses roundToInt, so 66.5 shows as 67% and 66.4 as 66%.
        return StatsBlockUi(
            rows = listOf(
                StatsRowUi(StatsLabel.OFFLINE_TOTAL_GAMES, stats.totalGames.toString()),
                StatsRowUi(StatsLabel.OFFLINE_WINS, stats.winCount.toString()),
                StatsRowUi(StatsLabel.OFFLINE_LOSSES, stats.loseCount.toString()),
                StatsRowUi(StatsLabel.OFFLINE_WIN_PCT, "${stats.winPercentage.roundToInt()}%"),
            ),
        )
    }

    private fun buildOnlineMatchStats(data: LoadedData): StatsBlockUi {
        // A missing lifetime entry counts as zero wins, draws and losses, giving a total of 0 and
        // "0 (0%)" rows. The total is the sum of the three counts. Rows are ordered wins, losses,
        // draws.
        val wins = data.lifetime?.wCnt ?: 0
        val draws = data.lifetime?.dCnt ?: 0
        val losses = data.lifetime?.lCnt ?: 0
        val total = wins + draws + losses
        return StatsBlockUi(
            rows = listOf(
                StatsRowUi(StatsLabel.ONLINE_TOTAL_GAMES, total.toString()),
                StatsRowUi(
                    StatsLabel.ONLINE_WINS,
                    buildOnlineMatchStatsWithPct(total, wins),
                ),
                StatsRowUi(
                    StatsLabel.ONLINE_LOSSES,
                    buildOnlineMatchStatsWithPct(total, losses),
                ),
                StatsRowUi(
                    StatsLabel.ONLINE_DRAWS,
                    buildOnlineMatchStatsWithPct(total, draws),
                ),
            ),
        )
    }

    private fun buildOnlineMatchStatsWithPct(num: Int, value: Int): String {
        // Integer division truncates: 3 wins out of 7 gives 300 / 7 = 42, shown as "3 (42%)". A
        // zero total yields 0% instead of dividing by zero, and the three percentages can sum to
        // less than 100.
        val pct = if (num > 0) value * 100 / num else 0
        return "$value ($pct%)"
    }

    private fun buildOnlineRankStats(data: LoadedData): StatsBlockUi {
        // Fall back to "-" for any missing / unranked (<= 0) value so the row still
        // shows a neutral placeholder.
        val lifetimeRank = data.lifetime?.rank?.takeIf { it > 0 }
            ?.let { SDKUiUtils.formatAmount(it.toLong()) } ?: "-"
        // Same rule as the lifetime rank: a null entry or a rank of 0 or below shows "-", while a
        // rank of 15 is passed as 15L to formatAmount.
        val bestMonthlyRank = data.bestMonthly?.rank?.takeIf { it > 0 }
            ?.let { SDKUiUtils.formatAmount(it.toLong()) } ?: "-"
        val bestWeeklyRank = data.bestWeekly?.rank?.takeIf { it > 0 }
            ?.let { SDKUiUtils.formatAmount(it.toLong()) } ?: "-"
        // The score has no placeholder: a missing lifetime entry shows the formatted 0.
        val lifetimeScore = SDKUiUtils.formatAmount(data.lifetime?.score ?: 0L)!!
        return StatsBlockUi(
            rows = listOf(
                StatsRowUi(StatsLabel.ONLINE_LIFETIME_SCORE, lifetimeScore),
                StatsRowUi(StatsLabel.ONLINE_LIFETIME_RANK, lifetimeRank),
                StatsRowUi(StatsLabel.ONLINE_BEST_MONTHLY_RANK, bestMonthlyRank),
                StatsRowUi(StatsLabel.ONLINE_BEST_WEEKLY_RANK, bestWeeklyRank),
            ),
        )
    }

    fun requestEditProfile() {
        // Without a user, the dialog state is left unchanged. The name error is computed against
        // an empty tried-names set, so a stored name shorter than the current minimum shows
        // TooShort as soon as the dialog opens.
        val user = SelriVioSDK.getInstance().getUser() ?: return
        // Length limits are read from remote config when the dialog opens and stored in the
        // Visible state. Later edits use these stored values.
        val minLength = SDKRemoteConfigHelper.playerNameMinLength()
        val maxLength = SDKRemoteConfigHelper.playerNameMaxLength()
        // A null or empty stored country is shown as GL.
        val initialCountry = if (user.countryCode.isNullOrEmpty()) "GL" else user.countryCode
        _editProfileUiState.value = EditProfileUiState.Visible(
            playerName = user.playerName ?: "",
            nameError = computeNameError(user.playerName ?: "", minLength, emptySet()),
            nameMinLength = minLength,
            nameMaxLength = maxLength,
            countryCode = initialCountry,
            originalUser = user,
            previousTriedNames = emptySet(),
            avatarSupported = SelriVioSDK.getInstance().getClient().isAvatarSupported,
        )
    }

    private fun splitTitleInHalf(title: String): String {
        // Splits on single spaces after trimming and puts the larger half after the newline. For
        // example, "Golden Crown Winner" has 3 words, mid is 1, giving "Golden" and "Crown
        // Winner". A one-word title is returned as given, including any surrounding spaces.
        val words = title.trim().split(" ")
        if (words.size <= 1) return title
        val mid = words.size / 2
        val firstHalf = words.subList(0, mid).joinToString(" ")
        val secondHalf = words.subList(mid, words.size).joinToString(" ")
        return "$firstHalf\n$secondHalf"
    }

    private fun IAMUserProduct.toAvatarRowUi(): AvatarRowUi {
        // The fourth argument is true only when the currency is not FREE and the price is above 0.
        // The "avatar:" key prefix keeps these keys apart from the "unlocked:" and "product:" row
        // keys.
        return AvatarRowUi(
            productId,
            productImage,
            isPurchased,
            product.currency() != IAMCurrency.FREE && product.price > 0L,
            "avatar:$productId",
        )
    }

    private fun BadgeData.toRowUi(): UnlockedBadgeRowUi {
        // Text size shrinks as the count gains digits: 5 gives LARGE, 42 gives MEDIUM and 150
        // gives SMALL.
        val recurringBadge = badge.badgeCategory().isRecurringBadge()
        return UnlockedBadgeRowUi(
            badge.id(),
            badge.icon(),
            splitTitleInHalf(badge.title()),
            recurringBadge,
            count,
            if (count > 99) CountTextSize.SMALL else if (count > 9) CountTextSize.MEDIUM else CountTextSize.LARGE,
            "unlocked:${badge.id()}",
        )
    }

    private fun IAMUserProduct.toRowUi(): PurchasedProductRowUi {
        // The product type id is passed as a string, and the title is split onto two lines the
        // same way badge titles are.
        return PurchasedProductRowUi(
            productId,
            productImage,
            splitTitleInHalf(productTitle),
            productType.id().toString(),
            "product:$productId",
        )
    }

    fun requestDeleteAccount() {
        // Guests cannot start deletion: the state stays as it is and no analytics event is sent.
        if (SelriVioSDK.getInstance().isGuestUser) return

        SDKAnalyticsCommon.sendCustomEvent(
            "ProfileDeleteAccountClick",
            "ProfileDeleteAccountClick",
            "ProfileDeleteAccountClick",
            "ProfileDeleteAccountClick"
        )

        // Only opens the first warning. Nothing reaches Deleting until confirmFinalWarning runs.
        _deleteAccountUiState.value = DeleteAccountUiState.FirstWarning
    }

    fun requestSignOut() {
        // Guests cannot start signing out: the state stays as it is and no analytics event is
        // sent.
        if (SelriVioSDK.getInstance().isGuestUser) return

        SDKAnalyticsCommon.sendCustomEvent(
            "ProfileSignOutClick",
            "ProfileSignOutClick",
            "ProfileSignOutClick",
            "ProfileSignOutClick"
        )

        _signOutUiState.value = SignOutUiState.Warning
    }

    fun dismissSignOutWarning() {
        // While SigningOut, the dialog cannot be dismissed, so the in-progress state is not lost.
        if (_signOutUiState.value is SignOutUiState.SigningOut) return
        _signOutUiState.value = SignOutUiState.Idle
    }

    fun confirmSignOut() {
        // There is no state check: a call from any state sends the event and moves to SigningOut.
        // The view model only publishes this state; the sign-out itself does not happen here.
        SDKAnalyticsCommon.sendCustomEvent(
            "ProfileSignOutStarted",
            "ProfileSignOutStarted",
            "ProfileSignOutStarted",
            "ProfileSignOutStarted"
        )
        _signOutUiState.value = SignOutUiState.SigningOut
    }

    fun dismissDeleteWarning() {
        // While Deleting, the warning cannot be dismissed, so the in-progress state stays until a
        // success or failure callback arrives.
        if (_deleteAccountUiState.value is DeleteAccountUiState.Deleting) return
        _deleteAccountUiState.value = DeleteAccountUiState.Idle
    }

    fun confirmFirstWarning() {
        viewModelScope.launch {
            // After the 300 ms delay, the state advances only if it is still FirstWarning, so a
            // dismissal during the delay is not undone by a late FinalWarning.
            delay(300)
            if (_deleteAccountUiState.value is DeleteAccountUiState.FirstWarning) {
                _deleteAccountUiState.value = DeleteAccountUiState.FinalWarning
            }
        }
    }

    fun confirmFinalWarning() {
        // Moves to Deleting without checking the current state. The outcome arrives through
        // onDeleteAccountSuccess or onDeleteAccountFailure.
        SDKAnalyticsCommon.sendCustomEvent(
            "ProfileDeleteAccountStarted",
            "ProfileDeleteAccountStarted",
            "ProfileDeleteAccountStarted",
            "ProfileDeleteAccountStarted"
        )
        _deleteAccountUiState.value = DeleteAccountUiState.Deleting
    }

    fun onDeleteAccountSuccess() {
        // The account is gone and signed out: the reload finds no user and the screen leaves.
        reloadAfterExternalChange()
    }

    fun onDeleteAccountFailure() {
        // Failed replaces Deleting, which allows dismissDeleteWarning to return the flow to Idle.
        _deleteAccountUiState.value = DeleteAccountUiState.Failed
    }

    // ─── Edit profile ────────────────────────────────────────────────────────

    /**
     * Hammers down on any live‑input char that’s not in [a‑zA‑Z0‑9].
     * Used in onPlayerNameChanged to keep the field clean.
     */
    private fun isAllowedNameChar(c: Char): Boolean {
        // Accented letters, spaces, underscores and non-ASCII digits fail these ranges and are
        // dropped.
        return c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9'
    }

    /**
     * Name‑validation quick tap. The only checks here are:
     *  - too short
     *  - server rejected this one already (previousTriedNames, case-insensitive)
     */
    private fun computeNameError(
        name: String,
        minLength: Int,
        previousTriedNames: Set<String>,
    ): NameError? {
        // TooShort is checked first, so a short name that is also in the tried set reports
        // TooShort. The tried set holds lowercase names, so "Bob" matches a stored "bob". There is
        // no maximum-length check because onPlayerNameChanged clamps the name before calling this.
        if (name.length < minLength) return NameError.TooShort
        if (name.lowercase() in previousTriedNames) return NameError.AlreadyExists
        return null
    }

    fun onCountrySelected(countryCode: String) {
        // A country change leaves nameError and all other fields as they were.
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        _editProfileUiState.value = visible.copy(countryCode = countryCode)
    }

    fun onPlayerNameChanged(rawName: String) {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        // Filtering happens before clamping: with a maximum of 4, "Jo_hn 99!" becomes "John99" and
        // then "John". The error is recomputed on every change, so it clears once the name is long
        // enough and not in the tried set.
        val alnum = rawName.filter { isAllowedNameChar(it) }
        val clamped = if (alnum.length > visible.nameMaxLength) {
            alnum.substring(0, visible.nameMaxLength)
        } else {
            alnum
        }
        _editProfileUiState.value = visible.copy(
            playerName = clamped,
            nameError = computeNameError(clamped, visible.nameMinLength, visible.previousTriedNames),
        )
    }

    fun dismissEditProfile() {
        // Dismissal is refused while Saving, so the save's result still finds the Saving state
        // that onEditProfileFailure needs.
        if (_editProfileUiState.value is EditProfileUiState.Saving) return
        _editProfileUiState.value = EditProfileUiState.Hidden
    }

    private fun buildAvatarSelectionVisible(selectedProductId: String?): AvatarSelectionUiState.Visible {
        // Lists every active or purchased avatar product, owned or not, so a locked cell can start
        // a purchase through onAvatarCellTapped.
        val avatars = SelriVioSDK.getInstance().getClientSupportedActiveOrPurchasedProducts(IAMProductType.AVATARS)
            .map { it.toAvatarRowUi() }
        return AvatarSelectionUiState.Visible(
            avatars = avatars,
            selectedProductId = selectedProductId,
        )
    }

    fun onAvatarSlotTap() {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        // Without avatar support, the slot opens the image picker with no position selected
        // instead of the avatar list.
        if (!visible.avatarSupported) {
            _editProfileUiState.value = visible.copy(imageSelection = ImageSelectionUiState.Visible(null))
            return
        }
        // The picker preselects the avatar chosen earlier in this dialog, falling back to the
        // user's saved avatar id.
        _editProfileUiState.value = visible.copy(
            avatarSelection = buildAvatarSelectionVisible(
                selectedProductId = visible.selectedAvatarId ?: visible.originalUser.avatarId,
            ),
        )
    }

    fun onAvatarCellTapped(productId: String) {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val avatarSelection = visible.avatarSelection as? AvatarSelectionUiState.Visible ?: return
        // Tapping the cell that is already selected, or an id not in the list, changes nothing.
        if (avatarSelection.selectedProductId == productId) return
        val cell = avatarSelection.avatars.firstOrNull { it.productId == productId } ?: return
        // For an owned avatar, only the selection moves; confirmAvatarSelection is what applies
        // it.
        if (cell.isPurchased) {
            _editProfileUiState.value = visible.copy(
                avatarSelection = avatarSelection.copy(selectedProductId = productId),
            )
            return
        }

        // A locked avatar records a one-shot purchase request and marks the dialog as suppressed
        // by an external popup. The selection stays on the previous cell.
        _editProfileUiState.value = visible.copy(
            avatarSelection = avatarSelection.copy(purchaseFlowRequest = productId),
            suppressedByExternalPopup = true,
        )
    }

    fun consumePurchaseFlowRequest() {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val avatarSelection = visible.avatarSelection as? AvatarSelectionUiState.Visible ?: return
        // Clearing the request once it has been handled means the same purchase request is acted
        // on only once.
        if (avatarSelection.purchaseFlowRequest == null) return
        _editProfileUiState.value = visible.copy(
            avatarSelection = avatarSelection.copy(purchaseFlowRequest = null),
        )
    }

    fun dismissAvatarSelection() {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        if (visible.avatarSelection !is AvatarSelectionUiState.Visible) return
        _editProfileUiState.value = visible.copy(avatarSelection = AvatarSelectionUiState.Hidden)
    }

    fun confirmAvatarSelection() {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val avatarSelection = visible.avatarSelection as? AvatarSelectionUiState.Visible ?: return
        // Confirmation requires a selected, listed and owned avatar; otherwise the picker stays
        // open.
        val selected = avatarSelection.selectedProductId ?: return
        val cell = avatarSelection.avatars.firstOrNull { it.productId == selected } ?: return
        if (!cell.isPurchased) return
        // Choosing an avatar overwrites selectedImg, and confirmImageSelection sets
        // selectedAvatarId to null, so the two choices replace each other.
        _editProfileUiState.value = visible.copy(
            selectedAvatarId = selected,
            selectedImg = "",
            avatarSelection = AvatarSelectionUiState.Hidden,
        )
    }

    fun reloadAvatarSelection() {
        // Rebuilds the list but keeps the current selection id, even if that product is no longer
        // listed.
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val avatarSelection = visible.avatarSelection as? AvatarSelectionUiState.Visible ?: return
        _editProfileUiState.value = visible.copy(
            avatarSelection = buildAvatarSelectionVisible(selectedProductId = avatarSelection.selectedProductId),
        )
    }

    fun onImagePositionSelected(position: Int) {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val imageSelection = visible.imageSelection as? ImageSelectionUiState.Visible ?: return
        _editProfileUiState.value = visible.copy(
            imageSelection = imageSelection.copy(selectedPosition = position),
        )
    }

    fun confirmImageSelection() {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val imageSelection = visible.imageSelection as? ImageSelectionUiState.Visible ?: return
        // Nothing is applied until a position has been chosen.
        val position = imageSelection.selectedPosition ?: return
        // Positions are zero-based while file names start at 1: position 0 gives
        // player_icons/icon1.png.
        val imgName = "player_icons/icon${position + 1}.png"

        _editProfileUiState.value = visible.copy(
            selectedAvatarId = null,
            selectedImg = imgName,
            imageSelection = ImageSelectionUiState.Hidden,
        )
    }

    fun dismissImageSelection() {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        if (visible.imageSelection !is ImageSelectionUiState.Visible) return
        _editProfileUiState.value = visible.copy(imageSelection = ImageSelectionUiState.Hidden)
    }

    fun resumeAfterExternalPopup(purchasedProductId: String? = null) {
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        // Acts only after onAvatarCellTapped has set the suppressed flag; a resume with no pending
        // purchase popup is ignored.
        if (!visible.suppressedByExternalPopup) return

        val avatarSelection = visible.avatarSelection
        val refreshedAvatarSelection = if (avatarSelection is AvatarSelectionUiState.Visible) {
            val rebuilt = buildAvatarSelectionVisible(selectedProductId = avatarSelection.selectedProductId)
            // If the reported product is now owned in the rebuilt list, the list is built again
            // with that product selected. Otherwise the earlier selection is kept, and a hidden
            // picker stays hidden.
            if (purchasedProductId != null && rebuilt.avatars.any { it.productId == purchasedProductId && it.isPurchased }) {
                buildAvatarSelectionVisible(selectedProductId = purchasedProductId)
            } else rebuilt
        } else avatarSelection

        // Clearing the suppressed flag makes any further resume a no-op until the next purchase
        // request.
        _editProfileUiState.value = visible.copy(
            suppressedByExternalPopup = false,
            avatarSelection = refreshedAvatarSelection,
            resumedFromExternalPopup = true,
        )
    }

    fun onEditProfileSuccess() {
        // The dialog is hidden before the reload starts; the reload reads the user again from the
        // SDK to rebuild the header.
        _editProfileUiState.value = EditProfileUiState.Hidden
        reloadAfterExternalChange()
    }

    fun onEditProfileFailure(error: SaveError) {
        // A failure that arrives when the dialog is not in Saving simply hides it.
        val saving = _editProfileUiState.value as? EditProfileUiState.Saving
        if (saving == null) {
            _editProfileUiState.value = EditProfileUiState.Hidden
            return
        }
        // A taken name is added in lowercase, so computeNameError now returns AlreadyExists.
        // submitEditProfile then refuses that name in any letter case until it is edited.
        val newTriedNames = if (error == SaveError.UsernameAlreadyExists) {
            saving.previousTriedNames + saving.playerName.lowercase()
        } else {
            saving.previousTriedNames
        }
        val restoredError = computeNameError(saving.playerName, saving.nameMinLength, newTriedNames)
        // Saving does not carry avatarSupported, so it is read again from the client. The avatar
        // picker, image picker and suppressed flag are not passed on from Saving.
        val avatarSupported = SelriVioSDK.getInstance().getClient().isAvatarSupported
        _editProfileUiState.value = EditProfileUiState.Visible(
            playerName = saving.playerName,
            nameError = restoredError,
            nameMinLength = saving.nameMinLength,
            nameMaxLength = saving.nameMaxLength,
            countryCode = saving.countryCode,
            originalUser = saving.originalUser,
            previousTriedNames = newTriedNames,
            transientError = error,
            selectedAvatarId = saving.selectedAvatarId,
            selectedImg = saving.selectedImg,
            avatarSupported = avatarSupported,
        )
    }

    /**
     * Moves the Edit Profile dialog into the Saving state when the local checks
     * pass and something changed; hides it when nothing changed.
     */
    fun submitEditProfile() {
        // Only a Visible dialog can be submitted, so a second tap while Saving does nothing.
        val visible = _editProfileUiState.value as? EditProfileUiState.Visible ?: return

        // If we have a name error standing on screen, no point submitting.
        if (visible.nameError != null) return

        // Nothing changed, skip the save.
        if (!visible.hasChanges) {
            _editProfileUiState.value = EditProfileUiState.Hidden
            return
        }

        // Saving keeps every field that onEditProfileFailure needs to rebuild Visible, including
        // the tried names, so earlier rejections survive a failed save.
        _editProfileUiState.value = EditProfileUiState.Saving(
            playerName = visible.playerName,
            countryCode = visible.countryCode,
            previousTriedNames = visible.previousTriedNames,
            originalUser = visible.originalUser,
            nameMinLength = visible.nameMinLength,
            nameMaxLength = visible.nameMaxLength,
            selectedAvatarId = visible.selectedAvatarId,
            selectedImg = visible.selectedImg
        )
    }

    /**
     * Bundles everything gathered on the IO dispatcher, so load can map it to UI rows in one place
     * after withContext returns. The leaderboard entries are nullable, and the builders substitute
     * zeros or "-" when they are missing.
     */
    data class LoadedData(
        val offlineStats: OfflineStats,
        val bestMonthly: MonthlyLeaderboard?,
        val bestWeekly: WeeklyLeaderboard?,
        val lifetime: LifetimeLeaderboard?,
        val unlockedBadges: List<BadgeData>,
        val purchasedProducts: List<IAMUserProduct>,
        val followingCount: Int,
        val followersCount: Int,
    )

}
