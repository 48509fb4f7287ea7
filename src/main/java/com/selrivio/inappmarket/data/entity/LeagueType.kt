/*
 * Maps each league to its leaderboard type and to the drawable and colour resources that style its
 * screens. Both entries override the same abstract resource getters, so UI code can ask the
 * current league for a resource without branching on which league it is. tabName resolves the tab
 * title from a Context the caller passes in. The companion finds a league by its numeric id.
 */
package com.selrivio.inappmarket.data.entity

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.selrivio.inappmarket.R
import com.selrivio.sdk.entity.LeaderboardType

/**
 * id is the key used by valueOf; leaderboardType ties the league to the SDK's leaderboard enum.
 */
enum class LeagueType(val id: Int, val leaderboardType: LeaderboardType) {
    /**
     * Weekly resources use the wl_ prefix and the maroon colour, while monthly ones use ml_ and
     * blue. Every getter is abstract, so a new entry must supply the full set of resources.
     */
    WEEKLY(1, LeaderboardType.WEEKLY_LEADERBOARD) {
        override fun arrowLeft(): Int = R.drawable.wl_arrow_left
        override fun arrowRight(): Int = R.drawable.wl_arrow_right
        override fun background(): Int = R.drawable.wl_bg_gradient
        override fun goldRewardBackground(): Int = R.drawable.wl_bg_reward_gold
        override fun silverRewardBackground(): Int = R.drawable.wl_bg_reward_silver
        override fun bronzeRewardBackground(): Int = R.drawable.wl_bg_reward_bronze
        override fun rewardsSeparator(): Int = R.drawable.wl_rewards_separator
        override fun color(): Int = R.color.sdk_bright_maroon
        override fun backgroundRankCard(): Int = R.drawable.wl_bg_rank_card
        override fun backgroundPlayer(): Int = R.drawable.wl_player_bg
        override fun timerBackground(): Int = R.drawable.wl_timer_bg
        override fun badgeRevealBackground(): Int = R.drawable.wl_badge_reveal_bg
        override fun badgeTubeGradient(): Int = R.drawable.wl_badge_tube_gradient
        override fun badgeTube(): Int = R.drawable.wl_badge_tube
    },
    MONTHLY(2, LeaderboardType.MONTHLY_LEADERBOARD) {
        override fun arrowLeft(): Int = R.drawable.ml_arrow_left
        override fun arrowRight(): Int = R.drawable.ml_arrow_right
        override fun background(): Int = R.drawable.ml_bg_gradient
        override fun goldRewardBackground(): Int = R.drawable.ml_bg_reward_gold
        override fun silverRewardBackground(): Int = R.drawable.ml_bg_reward_silver
        override fun bronzeRewardBackground(): Int = R.drawable.ml_bg_reward_bronze
        override fun rewardsSeparator(): Int = R.drawable.ml_rewards_separator
        override fun color(): Int = R.color.sdk_bright_blue
        override fun backgroundRankCard(): Int = R.drawable.ml_bg_rank_card
        override fun backgroundPlayer(): Int = R.drawable.ml_player_bg
        override fun timerBackground(): Int = R.drawable.ml_timer_bg
        override fun badgeRevealBackground(): Int = R.drawable.ml_badge_reveal_bg
        override fun badgeTubeGradient(): Int = R.drawable.ml_badge_tube_gradient
        override fun badgeTube(): Int = R.drawable.ml_badge_tube
    };

    @DrawableRes
    abstract fun arrowLeft(): Int

    @DrawableRes
    abstract fun arrowRight(): Int

    @DrawableRes
    abstract fun background(): Int

    @DrawableRes
    abstract fun goldRewardBackground(): Int

    @DrawableRes
    abstract fun silverRewardBackground(): Int

    @DrawableRes
    abstract fun bronzeRewardBackground(): Int

    @DrawableRes
    abstract fun rewardsSeparator(): Int

    /**
     * Returns a colour resource id, not a resolved colour value, so it must go through a Context
     * before use.
     */
    @ColorRes
    abstract fun color(): Int

    @DrawableRes
    abstract fun backgroundRankCard(): Int

    @DrawableRes
    abstract fun backgroundPlayer(): Int

    @DrawableRes
    abstract fun timerBackground(): Int

    @DrawableRes
    abstract fun badgeRevealBackground(): Int

    @DrawableRes
    abstract fun badgeTube(): Int

    @DrawableRes
    abstract fun badgeTubeGradient(): Int

    fun id(): Int = id

    /**
     * Unlike the getters above, this resolves an actual string. The when has no else branch, so
     * adding an entry will not compile until it is handled here.
     */
    fun tabName(context: Context): String =
        when (this) {
            WEEKLY -> context.resources.getString(R.string.leaderboard_weekly)
            MONTHLY -> context.resources.getString(R.string.leaderboard_monthly)
        }

    companion object {
        /**
         * Filled once in init and read only by valueOf.
         */
        private val types: HashMap<Int, LeagueType> = HashMap()

        init {
            entries.forEach { types[it.id] = it }
        }

        /**
         * Returns null for any id other than 1 or 2.
         */
        fun valueOf(id: Int): LeagueType? = types[id]
    }
}
