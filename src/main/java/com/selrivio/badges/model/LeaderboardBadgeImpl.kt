/*
 * Defines the fixed set of leaderboard badges as enum constants in weekly (ids 101 to 106),
 * monthly (201 to 207) and lifetime (301 to 308) groups, each supplying its own text, icon,
 * category and unlock rules through overridden methods. Titles and descriptions are looked up from
 * string resources through the context SelriVioSDK returns, at the moment of each call. Every
 * constant reports zero progress and refuses to unlock from computation data; only the lifetime
 * group unlocks, by matching a leaderboard rank against its band in canUnlock(rank). The companion
 * maps ids back to constants for valueOf(id).
 */
package com.selrivio.badges.model

import android.content.Context
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import java.util.HashMap

/**
 * The id passed to each constant is the numeric key returned by id() and used by the companion
 * map, so ids must stay distinct across all three groups; each constant body overrides the
 * abstract Badge methods, and the members after the constant list are shared by all of them.
 */
enum class LeaderboardBadgeImpl(val id: Int) : Badge {

    /*
     * Weekly Badges Start Here.
     */

    WEEKLY_1(101) {
        // The string is resolved on every call from the context SelriVioSDK returns at that
        // moment, so the SDK must already hold an application context before any title is
        // requested.
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_1_title)

        // A fixed key string, kept apart from the numeric id; each constant uses its own group and
        // tier in the key.
        override fun achievementId(): String = "ACHIEVEMENT_ID_WEEKLY_1"

        // Looked up the same way as the title, so it is subject to the same need for an SDK
        // context at call time.
        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_1_description)

        // Returns a Double boxed as Any and ignores computationData, so every weekly badge reports
        // 0.0 no matter what the caller passes; callers must cast the result themselves.
        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        // Returns an Int 0 as Any, a different runtime type from the Double that progress returns,
        // so a caller that casts both results to the same type will fail on one of them.
        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        // Ties this constant to the weekly group of LeaderboardBadgeCategoryImpl; the monthly and
        // lifetime constants point at their own groups instead.
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES

        // Returns false, consistent with the fixed 0.0 progress and 0 steps above, which carry no
        // real measurement.
        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // An Android drawable resource id, so the returned Int is only meaningful against the R
        // class of this module.
        override fun icon(): Int {
            return R.drawable.badge_weekly_1
        }

        // Every constant in this enum returns 1, so ordering badges by this value alone leaves
        // them all tied.
        override fun defaultOrdering(): Int {
            return 1
        }

        // Always false, and weekly constants also keep the base canUnlock(rank) that returns
        // false, so no path in this enum unlocks a weekly badge.
        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * Same shape as WEEKLY_1; only the id, string and drawable resources and the achievement key
     * differ.
     */
    WEEKLY_2(102) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_2_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_WEEKLY_2"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_2_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_weekly_2
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * Third weekly tier; its id 103 continues the sequence in declaration order.
     */
    WEEKLY_3(103) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_3_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_WEEKLY_3"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_3_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_weekly_3
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * The ids stay sequential (104) even though the tier in the name jumps from 3 to 10, so the
     * number in a name never equals its id.
     */
    WEEKLY_10(104) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_10_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_WEEKLY_10"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_10_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_weekly_10
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * Weekly tier with id 105; like the rest of the group it never unlocks and shows no progress.
     */
    WEEKLY_50(105) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_50_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_WEEKLY_50"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_50_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_weekly_50
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * Last weekly constant (id 106); the weekly group has no 500 or 1000 tier, unlike the monthly
     * and lifetime groups.
     */
    WEEKLY_100(106) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_100_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_WEEKLY_100"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_weekly_100_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.WEEKLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_weekly_100
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },

    /*
     * Monthly Badges Start Here.
     */

    MONTHLY_1(201) {
        // First monthly constant; ids in this group start at 201, and every method mirrors the
        // weekly pattern except that badgeCategory points at the monthly group.
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_1_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_MONTHLY_1"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_1_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        // All seven monthly constants return this same category, which is how callers can tell the
        // groups apart without parsing ids.
        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_monthly_1
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        // Always false; monthly constants, like weekly ones, also inherit the base canUnlock(rank)
        // returning false.
        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * Same shape as MONTHLY_1 with its own id, resources and achievement key.
     */
    MONTHLY_2(202) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_2_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_MONTHLY_2"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_2_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_monthly_2
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * Third monthly tier, id 203.
     */
    MONTHLY_3(203) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_3_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_MONTHLY_3"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_3_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_monthly_3
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * As in the weekly group, the tier number in the name (10) differs from the id (204).
     */
    MONTHLY_10(204) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_10_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_MONTHLY_10"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_10_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_monthly_10
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * Monthly tier with id 205.
     */
    MONTHLY_50(205) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_50_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_MONTHLY_50"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_50_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_monthly_50
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * Monthly tier with id 206.
     */
    MONTHLY_100(206) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_100_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_MONTHLY_100"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_100_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_monthly_100
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    /**
     * Extra tier that the weekly group lacks; id 207 closes the monthly range.
     */
    MONTHLY_500(207) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_500_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_MONTHLY_500"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_monthly_500_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.MONTHLY_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun icon(): Int {
            return R.drawable.badge_monthly_500
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },

    /*
     * Lifetime Badges Start Here.
     */

    LIFETIME_1(301) {
        // First lifetime constant, id 301; this group adds a canUnlock(rank) override, which is
        // the only unlock path in the enum that can return true.
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_1_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_LIFETIME_1"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_1_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // Matches exactly rank 1; a rank of 0 or any negative value matches no lifetime band, so
        // it unlocks nothing.
        override fun canUnlock(rank: Long): Boolean {
            return rank == 1L
        }

        override fun icon(): Int {
            return R.drawable.badge_lifetime_1
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        // Always false, so for lifetime badges the rank overload above is the only route to an
        // unlock.
        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    LIFETIME_2(302) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_2_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_LIFETIME_2"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_2_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // Matches exactly rank 2; the bands of the eight lifetime constants do not overlap, so at
        // most one lifetime badge accepts any given rank.
        override fun canUnlock(rank: Long): Boolean {
            return rank == 2L
        }

        override fun icon(): Int {
            return R.drawable.badge_lifetime_2
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    LIFETIME_3(303) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_3_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_LIFETIME_3"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_3_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // Matches exactly rank 3, the last single-rank band before the ranges begin.
        override fun canUnlock(rank: Long): Boolean {
            return rank == 3L
        }

        override fun icon(): Int {
            return R.drawable.badge_lifetime_3
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    LIFETIME_10(304) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_10_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_LIFETIME_10"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_10_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // Inclusive range: rank 4 and rank 10 both match, while rank 3 goes to LIFETIME_3 and rank
        // 11 to LIFETIME_50, so the bands meet with no gap.
        override fun canUnlock(rank: Long): Boolean {
            return rank in 4L..10L
        }

        override fun icon(): Int {
            return R.drawable.badge_lifetime_10
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    LIFETIME_50(305) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_50_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_LIFETIME_50"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_50_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // Ranks 11 through 50 inclusive; for example rank 37 falls here because 11 <= 37 <= 50.
        override fun canUnlock(rank: Long): Boolean {
            return rank in 11L..50L
        }

        override fun icon(): Int {
            return R.drawable.badge_lifetime_50
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    LIFETIME_100(306) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_100_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_LIFETIME_100"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_100_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // Ranks 51 through 100 inclusive.
        override fun canUnlock(rank: Long): Boolean {
            return rank in 51L..100L
        }

        override fun icon(): Int {
            return R.drawable.badge_lifetime_100
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    LIFETIME_500(307) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_500_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_LIFETIME_500"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_500_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // Ranks 101 through 500 inclusive; for example rank 250 satisfies 101 <= 250 <= 500 and
        // unlocks only this badge.
        override fun canUnlock(rank: Long): Boolean {
            return rank in 101L..500L
        }

        override fun icon(): Int {
            return R.drawable.badge_lifetime_500
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    },
    LIFETIME_1000(308) {
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_1000_title)

        override fun achievementId(): String = "ACHIEVEMENT_ID_LIFETIME_1000"

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_lifetime_1000_description)

        override suspend fun progress(computationData: BadgeComputationData): Any = 0.0

        override suspend fun steps(computationData: BadgeComputationData): Any = 0

        override fun badgeCategory(): BadgeCategory = LeaderboardBadgeCategoryImpl.LIFETIME_BADGES

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // Ranks 501 through 1000 inclusive; this is the highest band, so rank 1001 or beyond
        // matches no lifetime badge.
        override fun canUnlock(rank: Long): Boolean {
            return rank in 501L..1000L
        }

        override fun icon(): Int {
            return R.drawable.badge_lifetime_1000
        }

        override fun defaultOrdering(): Int {
            return 1
        }

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            return false
        }
    };

    /**
     * Returns the constructor id, the same value the companion map is keyed on.
     */
    override fun id(): Int {
        return id
    }

    /**
     * Shared by every constant, so callers can tell these apart from other Badge implementations
     * by type alone.
     */
    override fun badgeType(): BadgeType {
        return BadgeType.LEADERBOARD
    }

    /**
     * Open default returning false; only the eight lifetime constants override it, so any weekly
     * or monthly constant answers false for every rank.
     */
    open fun canUnlock(rank: Long): Boolean {
        return false
    }

    /**
     * Returns false for every constant and never reads context or computationData.
     */
    override fun startGameToUnlock(context: Context, computationData: BadgeComputationData): Boolean {
        return false;
    }

    /**
     * The map is filled once when the companion is first initialised, after all constants exist,
     * so lookups never see a partly built table.
     */
    companion object {
        /**
         * Overloads the enum's built-in valueOf(String) by parameter type; an id not in the map
         * yields null and the !! turns it into a NullPointerException, so valueOf(999) throws
         * rather than returning a default.
         */
        fun valueOf(id: Int): LeaderboardBadgeImpl =  badges[id]!!

        /**
         * Declared before the init block so it is already constructed when the loop runs;
         * companion property initialisers and init blocks run in textual order.
         */
        private val badges = HashMap<Int, LeaderboardBadgeImpl>();

        init {
            // Walks the constants in declaration order; if two constants ever shared an id, the
            // later one would silently replace the earlier in the map.
            for(impl in values()) badges[impl.id] = impl;
        }
    }
}
