/*
 * Decides whether an unlocked, unrevealed badge gets a reveal popup, builds that popup and records
 * the reveal. Weekly and monthly leaderboard badges get a league popup. A reward is attached when
 * the badge's rank falls inside a reward product's rank range and a stored transaction exists for
 * that product. Every other badge is shown in one generic popup together with all other pending
 * non-league badges. The league popup is inflated, themed and animated, then added to popupView
 * after a delay, and its gem bursts start only at that point. Its buttons call the callback before
 * opening past league results or the badge list.
 */
package com.selrivio.badges.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import com.selrivio.GameRootActivity
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.BadgeData
import com.selrivio.badges.model.LeaderboardBadgeCategoryImpl
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.BadgeLeagueSocialShareViewBinding
import com.selrivio.inappmarket.databinding.LeagueBadgeRevealViewBinding
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.SelriVioSDK

object BadgesPopupHelper {

    /**
     * Carries the values computed in checkAndShowBadgeRevealPopup into the popup builder. A
     * non-null transaction selects the "check league results" button, a non-blank
     * rewardDisplayText shows the rewards row, and a null rankLabel makes the social share fall
     * back to the rank 1 label.
     */
    data class LeaguePopupContext(
        val leagueType: LeagueType,
        val transaction: IAMTransaction?,
        val rewardDisplayText: String?,
        val rankLabel: String?
    )

    /**
     * Returns true once a popup has been scheduled, and false when nothing is shown. That happens
     * for a badge that is already revealed or still locked, for a league badge whose matched
     * reward has no stored transaction, and for a non-league badge when no non-league badges are
     * pending. The callback is passed on to the popup's close and action handlers.
     */
    fun checkAndShowBadgeRevealPopup(
        context: GameRootActivity,
        popupView: ViewGroup,
        badgeToReveal: UserBadge,
        fromDashboard: Boolean,
        callback: CommonCallback
    ): Boolean {
        if (badgeToReveal.isRevealed() || !badgeToReveal.isUnlocked()) return false

        val category = badgeToReveal.badge().badgeCategory()
        /**
         * Only the two leaderboard categories map to a league type; any other category leaves it
         * null and goes to the generic branch.
         */
        val leagueType = when (category) {
            LeaderboardBadgeCategoryImpl.WEEKLY_BADGES -> LeagueType.WEEKLY
            LeaderboardBadgeCategoryImpl.MONTHLY_BADGES -> LeagueType.MONTHLY
            else -> null
        }

        var transaction: IAMTransaction? = null
        var rewardDisplayText: String? = null
        var rankLabel: String? = null

        if (leagueType != null) {
            val rewardType = if (leagueType == LeagueType.WEEKLY) {
                IAMRewardType.WEEKLY_LEAGUE_REWARD
            } else {
                IAMRewardType.MONTHLY_LEAGUE_REWARD
            }
            // Each entry pairs a rank range (first) with a product (second). An empty list skips
            // the reward lookup, so the badge is still shown in the league popup, just without a
            // reward row.
            val today = IAMHelperService.getLeagueRewardUserProducts(rewardType)
            if (today.isNotEmpty()) {
                // The cast holds because leagueType is non-null only for the two
                // LeaderboardBadgeCategoryImpl constants. For example, with ranges 1..3 and 4..10
                // and an achieved rank of 7, find returns the 4..10 entry; with overlapping
                // ranges, the earlier entry wins.
                val achievedRank =
                    LeaderboardBadgeCategoryImpl.getBadgeRank(category as LeaderboardBadgeCategoryImpl, badgeToReveal.badgeId)
                // Pick the reward whose rank range contains the achieved rank
                val rewardProduct = achievedRank?.let { rank ->
                    today.find { rank in it.first.minRank()..it.first.maxRank() }
                }
                // When no reward range contains the rank, or the rank is null, transaction stays
                // null and the badge is shown in the league popup without a reward.
                rewardProduct?.let { reward ->
                    val product = reward.second
                    // Only the first stored transaction for the product id is used.
                    transaction = IAMTransactionDao.getTransactionListByProductIds(listOf(product.productId)).firstOrNull()
                    // A matched reward without a transaction aborts the whole reveal.
                    // BadgesService is not told, so the badge stays unrevealed.
                    if (transaction == null) return false
                    // The reward shown is the product's total, for example a quantity of 50 plus
                    // an extraQuantity of 10 gives "60".
                    rewardDisplayText = "${product.quantity + product.extraQuantity}"
                    // achievedRank is non-null here, because rewardProduct can only be found when
                    // a rank exists.
                    rankLabel = achievedRank?.let { r -> rankLabelFromBadgeRank(context, r) }
                }
            }
        }

        /**
         * The event label carries the badge id. It is sent before branching, so it also fires when
         * the generic branch finds nothing to show.
         */
        SDKAnalyticsCommon.sendCustomEvent(
            "BadgeRevealed",
            "BadgeRevealed",
            "BadgeRevealed_${badgeToReveal.badgeId}",
            "BadgeRevealed"
        )

        /**
         * League badges always use the league popup, with or without a transaction; only non-league
         * badges go through the generic branch.
         */
        return if (leagueType != null) {
            // showLeagueBadgeRevealPopup returns true on every path, so this branch marks the
            // badge revealed whenever it is reached.
            val shown = showLeagueBadgeRevealPopup(
                context,
                popupView,
                leagueType,
                badgeToReveal,
                fromDashboard,
                LeaguePopupContext(
                    leagueType = leagueType,
                    transaction = transaction,
                    rewardDisplayText = rewardDisplayText,
                    rankLabel = rankLabel
                ),
                callback
            )
            if (shown) BadgesService.onBadgeRevealed(badgeToReveal)
            shown
        } else {
            // Non-league badges are revealed together in the generic popup
            val general = BadgesService.badgesToReveal().filter { !isLeagueBadge(it) }
            if (general.isNotEmpty()) {
                val host = BadgeRevealPopupHost(context, popupView)
                // Each badge is wrapped in a BadgeData with fixed extra arguments, and the host's
                // completion is forwarded to the caller's callback.
                host.show(general.map { BadgeData(it.badge(), true, false, 1.0, 0) }) { callback.call() }
                // The badges are marked revealed as soon as show is called, not when the popup is
                // dismissed.
                BadgesService.onBadgesRevealed(general)
                true
            } else {
                false
            }
        }
    }

    /**
     * Builds the league popup and schedules it. The close button and either action button each end
     * in callback.call().
     */
    private fun showLeagueBadgeRevealPopup(
        context: GameRootActivity,
        popupView: ViewGroup,
        leagueType: LeagueType,
        badgeToReveal: UserBadge,
        fromDashboard: Boolean,
        leagueContext: LeaguePopupContext,
        callback: CommonCallback
    ): Boolean {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The parent is passed only for layout params; attachToRoot is false because the view is
        // added later, inside postDelayed.
        val binding = LeagueBadgeRevealViewBinding.inflate(inflater, popupView, false)
        val sdkTheme = SelriVioSDK.getInstance().sdkTheme()
        val leaderboardBadge = badgeToReveal.badge()

        // The background, tube gradient and tube images all come from the league type, so weekly
        // and monthly popups differ only through these resources and the text.
        binding.bgView.background =
            context.resources.getDrawable(leagueType.badgeRevealBackground())
        binding.ivtubeGradiant.setImageDrawable(
            context.resources.getDrawable(leagueType.badgeTubeGradient())
        )
        binding.ivtube.setImageDrawable(context.resources.getDrawable(leagueType.badgeTube()))
        binding.tvUnlockedBadges.typeface = sdkTheme.fontTypeface
        binding.tvBadgeTitle.typeface = sdkTheme.fontTypeface
        binding.tvBadgeDesc.typeface = sdkTheme.fontTypeface
        binding.btnBadgeUnlocked.typeface = sdkTheme.fontTypeface
        binding.btnBadgeUnlocked.background =
            IAMUIUtils.contentSizedBackground(context.resources.getDrawable(sdkTheme.popupBtnBG))
        binding.btnBadgeUnlocked.setTextColor(context.resources.getColor(sdkTheme.popupBtnTextColor))
        binding.tvRewards.typeface = sdkTheme.fontTypeface
        binding.tvToolbar.typeface = sdkTheme.fontTypeface
        binding.tvToolbarDesc.typeface = sdkTheme.fontTypeface

        binding.tvUnlockedBadges.visibility = View.VISIBLE
        binding.tvBadgeTitle.text = leaderboardBadge.title()
        binding.tvBadgeDesc.text = leaderboardBadge.description()
        binding.ivRevealBadge.setImageResource(leaderboardBadge.icon())
        IAMUIUtils.applyGoldTextEffect(binding.tvToolbar)
        IAMUIUtils.applyGoldTextEffect(binding.tvToolbarDesc)

        // The rewards row is shown only for a non-blank reward text, which is appended directly to
        // the "rewards earned" string.
        if (!leagueContext.rewardDisplayText.isNullOrBlank()) {
            binding.clRewards.visibility = View.VISIBLE
            binding.tvRewards.text =
                context.resources.getString(R.string.league_rewards_earned) + leagueContext.rewardDisplayText
        } else {
            binding.clRewards.visibility = View.GONE
        }

        binding.ivPopupClose.setImageDrawable(context.resources.getDrawable(sdkTheme.btnClose))
        // The badge starts at 40% size, so it is already small before the animation's 300 ms start
        // delay ends.
        binding.ivRevealBadge.scaleX = 0.4f
        binding.ivRevealBadge.scaleY = 0.4f
        // Grows the badge from 0.4 to full size while lifting it by the icon_52 dimension over
        // 1400 ms.
        val revealAnim = ObjectAnimator.ofPropertyValuesHolder(
            binding.ivRevealBadge,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.4f, 1f),
            PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y,
                0f,
                -context.resources.getDimension(R.dimen.icon_52)
            )
        )
        revealAnim.apply {
            startDelay = 300
            duration = 1400
            interpolator = AccelerateDecelerateInterpolator()
        }
        // The animator starts now, but the view is attached after 500 ms, so about the first 200
        // ms of the scale-up run before the popup is visible.
        revealAnim.start()
        binding.lottieRevealAnimView.visibility = View.VISIBLE

        // The button is chosen in priority order: a transaction shows "check league results",
        // otherwise a dashboard launch shows "view all badges", otherwise the button is hidden.
        if (leagueContext.transaction != null) {
            binding.btnBadgeUnlocked.visibility = View.VISIBLE
            binding.btnBadgeUnlocked.text = context.resources.getString(R.string.check_league_results)
            binding.btnBadgeUnlocked.setOnClickListener {
                openPastLeagueResults(
                    context,
                    leagueContext.leagueType,
                    badgeToReveal.badgeGameVariant(),
                    callback
                )
            }
        } else if (fromDashboard) {
            binding.btnBadgeUnlocked.visibility = View.VISIBLE
            binding.btnBadgeUnlocked.text = context.resources.getString(R.string.view_all_badges)
            binding.btnBadgeUnlocked.setOnClickListener { openBadgeList(context, callback) }
        } else {
            binding.btnBadgeUnlocked.visibility = View.GONE
        }

        binding.socialShareView.root.visibility = View.VISIBLE
        val socialBinding = BadgeLeagueSocialShareViewBinding.bind(binding.socialShareView.root)
        // Without a rank label, the share card uses the rank 1 label.
        val rankStr = leagueContext.rankLabel ?: rankLabelFromBadgeRank(context, 1)
        BadgeSocialShareHelper.bindLeague(
            context, socialBinding, badgeToReveal, leagueType, rankStr,
            binding.root, binding.ivPopupClose
        )

        binding.ivPopupClose.setOnClickListener { callback.call() }
        // The popup appears 500 ms later, and the gem bursts begin only once its views are
        // attached and visible.
        popupView.postDelayed(
            {
                popupView.addView(binding.root)
                popupView.visibility = View.VISIBLE
                animateWeeklyGemBursts(context, binding)
            },
            500
        )
        // The in-app review client is initialised with the "Badge" tag each time a league popup is
        // built.
        SelriVioSDK.getInstance().inAppReviewClient().init("Badge")
        return true
    }

    /**
     * Must list the same categories as the when in checkAndShowBadgeRevealPopup; otherwise a badge
     * could be skipped by both branches or shown in both.
     */
    private fun isLeagueBadge(userBadge: UserBadge): Boolean {
        return userBadge.badge().badgeCategory().let {
            it == LeaderboardBadgeCategoryImpl.WEEKLY_BADGES ||
                    it == LeaderboardBadgeCategoryImpl.MONTHLY_BADGES
        }
    }

    /**
     * The callback runs first so the popup is dismissed before the badge list screen opens at the
     * route passed as "start_route".
     */
    private fun openBadgeList(context: Context, callback: CommonCallback) {
        callback.call()
        val intent = Intent(context, SdkNavHostActivity::class.java).putExtra(
            "start_route",
            BadgeListScreen.routeFor()
        )
        context.startActivity(intent)
        SDKAnalyticsCommon.sendCustomEvent(
            "SeeAllBadgesClick",
            "SeeAllBadgesClick",
            "SeeAllBadgesClick_Reveal",
            "SeeAllBadgesClick"
        )
    }

    /**
     * Ranks 1 to 3 get their own labels, 4 to 10 get "top 10", and 11 to 100 get "top 100".
     * Anything above 100 gets "top 500", for example 57 maps to top 100 and 250 to top 500. Zero
     * or negative values fall into "top 10".
     */
    private fun rankLabelFromBadgeRank(context: Context, badgeRank: Int): String {
        return when {
            badgeRank == 1 -> context.getString(R.string.league_reward_rank_1)
            badgeRank == 2 -> context.getString(R.string.league_reward_rank_2)
            badgeRank == 3 -> context.getString(R.string.league_reward_rank_3)
            badgeRank <= 10 -> context.getString(R.string.league_reward_top_10)
            badgeRank <= 100 -> context.getString(R.string.league_reward_top_100)
            else -> context.getString(R.string.league_reward_top_500)
        }
    }

    private fun openPastLeagueResults(
        context: Context,
        leagueType: LeagueType,
        gameVariant: Int,
        callback: CommonCallback
    ) {
        // The callback runs before the past league screen opens; that screen is built from the
        // badge's game variant and the league type.
        callback.call()
        context.startActivity(
            LeaderboardClient.getPastLeagueIntent(context, gameVariant, leagueType)
        )
        SDKAnalyticsCommon.sendCustomEvent(
            "CheckLeagueResultsClick",
            "CheckLeagueResultsClick",
            "CheckLeagueResultsClick_${leagueType.name}",
            "CheckLeagueResultsClick"
        )
    }
}

/**
 * Fires nine gem images outward from their resting spots, all moving upward, with left gems moving
 * left and right gems moving right. Start delays are staggered between 50 and 340 ms, and each gem
 * lasts 300 to 550 ms. Offsets are given in dp and converted to pixels, so at a density of 2.0
 * ivGemFarLeft ends at (-220, -360) px. The large centre gem keeps its scale while the others
 * shrink, the smallest down to 0.25.
 */
internal fun animateWeeklyGemBursts(context: Context, binding: LeagueBadgeRevealViewBinding) {
    val specs = arrayOf(
        WeeklyGemSpec(
            view = binding.ivGemCenterLarge,
            endTranslationX = 0f,
            endTranslationY = -dpToPx(context, 40f),
            duration = 350,
            delay = 300,
            startScale = 1f,
            endScale = 1f
        ),
        WeeklyGemSpec(
            view = binding.ivGemLeftLarge,
            endTranslationX = -dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 110f),
            duration = 550,
            delay = 140,
            startScale = 0.9f,
            endScale = 0.8f
        ),
        WeeklyGemSpec(
            view = binding.ivGemCenterSmallLeft,
            endTranslationX = -dpToPx(context, 70f),
            endTranslationY = -dpToPx(context, 60f),
            duration = 500,
            delay = 90,
            startScale = 1f,
            endScale = 0.5f
        ),
        WeeklyGemSpec(
            view = binding.ivGemFarLeft,
            endTranslationX = -dpToPx(context, 110f),
            endTranslationY = -dpToPx(context, 180f),
            duration = 500,
            delay = 50,
            startScale = 1f,
            endScale = 0.6f
        ),
        WeeklyGemSpec(
            view = binding.ivGemTinyLeft,
            endTranslationX = -dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 240f),
            duration = 350,
            delay = 320,
            startScale = 1f,
            endScale = 0.3f
        ),
        WeeklyGemSpec(
            view = binding.ivGemRightLarge,
            endTranslationX = dpToPx(context, 80f),
            endTranslationY = -dpToPx(context, 120f),
            duration = 500,
            delay = 140,
            startScale = 0.9f,
            endScale = 0.75f
        ),
        WeeklyGemSpec(
            view = binding.ivGemCenterSmallRight,
            endTranslationX = dpToPx(context, 90f),
            endTranslationY = -dpToPx(context, 50f),
            duration = 500,
            delay = 110,
            startScale = 1f,
            endScale = 0.55f
        ),
        WeeklyGemSpec(
            view = binding.ivGemFarRight,
            endTranslationX = dpToPx(context, 120f),
            endTranslationY = -dpToPx(context, 200f),
            duration = 520,
            delay = 60,
            startScale = 1f,
            endScale = 0.5f
        ),
        WeeklyGemSpec(
            view = binding.ivGemTinyRight,
            endTranslationX = dpToPx(context, 60f),
            endTranslationY = -dpToPx(context, 230f),
            duration = 300,
            delay = 340,
            startScale = 1f,
            endScale = 0.25f
        )
    )

    specs.forEach { spec ->
        animateWeeklyGem(spec)
    }
}

/**
 * Resets visibility, alpha, translation and scale before animating, so a repeated call restarts
 * each gem from its origin instead of from its last position.
 */
private fun animateWeeklyGem(spec: WeeklyGemSpec) {
    spec.view.visibility = View.VISIBLE
    spec.view.alpha = 1f
    spec.view.translationX = 0f
    spec.view.translationY = 0f
    spec.view.scaleX = spec.startScale
    spec.view.scaleY = spec.startScale

    spec.view.animate()
        .translationX(spec.endTranslationX)
        .translationY(spec.endTranslationY)
        .scaleX(spec.endScale)
        .scaleY(spec.endScale)
        .setDuration(spec.duration)
        .setStartDelay(spec.delay)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .start()
}

/**
 * Multiplies by the display density, for example 40 dp at a density of 3.0 gives 120 px.
 */
private fun dpToPx(context: Context, dp: Float): Float {
    return dp * context.resources.displayMetrics.density
}
