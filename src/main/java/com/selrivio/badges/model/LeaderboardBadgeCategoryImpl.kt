/*
 * Leaderboard badge categories as enum constants implementing BadgeCategory. Weekly and monthly
 * categories recur and lifetime does not, yet all three report BadgeType.LEADERBOARD. Only
 * LIFETIME_BADGES supplies a drawable resource and reads its title from string resources through
 * the SDK context. The companion maps weekly or monthly badge ids to the integers it returns as
 * ranks.
 */
package com.selrivio.badges.model

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R

enum class LeaderboardBadgeCategoryImpl(val id: Int): BadgeCategory {
    WEEKLY_BADGES(1) {
        override fun icon(): Int {
            return 0
        }

        override fun title(): String {
            return ""
        }
        override fun isRecurringBadge(): Boolean {
            return true
        }
    },
    MONTHLY_BADGES(2) {
        override fun icon(): Int {
            return 0
        }

        override fun title(): String {
            return ""
        }

        override fun isRecurringBadge(): Boolean {
            return true
        }
    },
    LIFETIME_BADGES(3) {
        override fun icon(): Int {
            return R.drawable.badge_category_leaderboard
        }

        override fun title(): String {
            // Resolved through SelriVioSDK resources on every call rather than cached.
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_category_leaderboard)
        }

        override fun isRecurringBadge(): Boolean {
            return false
        }
    };

    override fun id(): Int {
        return id
    }

    /**
     * Defined once at enum level, so all three constants share the leaderboard type.
     */
    override fun badgeType(): BadgeType {
        return BadgeType.LEADERBOARD
    }

    companion object {
        /**
         * Weekly ids run 101 to 106 and monthly ids 201 to 207, and anything else gives null, as
         * does LIFETIME_BADGES. For example, MONTHLY_BADGES with 205 gives 50, while WEEKLY_BADGES
         * with 205 gives null.
         */
        fun getBadgeRank(badgeCategory: LeaderboardBadgeCategoryImpl, badgeId: Int): Int? {
            return when (badgeCategory) {
                WEEKLY_BADGES -> {
                    when(badgeId) {
                        101 -> 1
                        102 -> 2
                        103 -> 3
                        104 -> 10
                        105 -> 50
                        106 -> 100
                        else -> null
                    }
                }
                MONTHLY_BADGES -> {
                    when(badgeId) {
                        201 -> 1
                        202 -> 2
                        203 -> 3
                        204 -> 10
                        205 -> 50
                        206 -> 100
                        207 -> 500
                        else -> null
                    }
                }
                else -> null
            }
        }

    }

}
