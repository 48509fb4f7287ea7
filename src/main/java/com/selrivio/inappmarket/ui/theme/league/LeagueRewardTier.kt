/*
 * Three reward tiers, and declaration order makes GOLD ordinal 0 and BRONZE ordinal 2.
 */
package com.selrivio.inappmarket.ui.theme.league

enum class LeagueRewardTier {
    GOLD,
    SILVER,
    BRONZE,
}
