/*
 * Defines the fixed catalogue of league reward products, each tied to a reward type and a rank
 * band. Each entry supplies its store product id, a display name read through the SDK's app
 * context, and its rank limits. The companion builds a map from numeric id to entry when it is
 * first initialised. It also filters entries by reward type, returning either the entries or their
 * product id strings. Weekly entries cover ranks 1 to 100 in five bands, and monthly entries cover
 * ranks 1 to 500 in six bands.
 */
package com.selrivio.inappmarket.data.entity

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R

/**
 * The constructor id is a numeric key separate from productId(). Ids 1 to 11 are distinct, so the
 * companion map keeps one entry per id; a repeated id would replace the earlier entry in that map.
 */
enum class LeagueRewardProduct(private val id: Int) {
    WEEKLY_LEAGUE_PRODUCT_1(1) {
        override fun productId(): String = "weekly_league_reward_1"

        // The name is looked up through the SDK's app context each time this is called, and is not
        // stored in the entry.
        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_rank_1)

        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD

        override fun minRank(): Int = 1

        override fun maxRank(): Int = 1
    },
    WEEKLY_LEAGUE_PRODUCT_2(2) {
        override fun productId(): String = "weekly_league_reward_2"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_rank_2)

        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD

        override fun minRank(): Int = 2

        override fun maxRank(): Int = 2
    },
    WEEKLY_LEAGUE_PRODUCT_3(3) {
        override fun productId(): String = "weekly_league_reward_3"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_rank_3)

        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD

        override fun minRank(): Int = 3

        override fun maxRank(): Int = 3
    },
    /**
     * The single-rank entries above have min equal to max, so the bounds only work if read as
     * inclusive; for example, rank 7 falls in 4..10.
     */
    WEEKLY_LEAGUE_PRODUCT_4(4) {
        override fun productId(): String = "weekly_league_reward_4"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_top_10)

        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD

        override fun minRank(): Int = 4

        override fun maxRank(): Int = 10
    },
    WEEKLY_LEAGUE_PRODUCT_5(5) {
        override fun productId(): String = "weekly_league_reward_5"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_top_100)

        override fun rewardType(): IAMRewardType = IAMRewardType.WEEKLY_LEAGUE_REWARD

        override fun minRank(): Int = 11

        override fun maxRank(): Int = 100
    },
    /**
     * Monthly ids continue from 6 rather than restarting at 1, which keeps every id distinct
     * across both reward types for valueOf(id).
     */
    MONTHLY_LEAGUE_PRODUCT_1(6) {
        override fun productId(): String = "monthly_league_reward_1"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_rank_1)

        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD

        override fun minRank(): Int = 1

        override fun maxRank(): Int = 1
    },
    MONTHLY_LEAGUE_PRODUCT_2(7) {
        override fun productId(): String = "monthly_league_reward_2"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_rank_2)

        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD

        override fun minRank(): Int = 2

        override fun maxRank(): Int = 2
    },
    MONTHLY_LEAGUE_PRODUCT_3(8) {
        override fun productId(): String = "monthly_league_reward_3"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_rank_3)

        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD

        override fun minRank(): Int = 3

        override fun maxRank(): Int = 3
    },
    MONTHLY_LEAGUE_PRODUCT_4(9) {
        override fun productId(): String = "monthly_league_reward_4"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_top_10)

        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD

        override fun minRank(): Int = 4

        override fun maxRank(): Int = 10
    },
    MONTHLY_LEAGUE_PRODUCT_5(10) {
        override fun productId(): String = "monthly_league_reward_5"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_top_100)

        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD

        override fun minRank(): Int = 11

        override fun maxRank(): Int = 100
    },
    /**
     * Only the monthly set has this sixth band, so a monthly filter returns six products and a
     * weekly filter returns five.
     */
    MONTHLY_LEAGUE_PRODUCT_6(11) {
        override fun productId(): String = "monthly_league_reward_6"

        override fun productName(): String = SelriVioSDK.getInstance()
            .getAppContext()
            .getString(R.string.league_reward_top_500)

        override fun rewardType(): IAMRewardType = IAMRewardType.MONTHLY_LEAGUE_REWARD

        override fun minRank(): Int = 101

        override fun maxRank(): Int = 500
    };

    abstract fun productId(): String

    abstract fun productName(): String

    abstract fun rewardType(): IAMRewardType

    abstract fun minRank(): Int

    abstract fun maxRank(): Int

    /**
     * Exposes the private constructor id; the companion keys its map by this value.
     */
    fun id(): Int = id

    companion object {
        /**
         * Filled once in the companion init and read only by valueOf afterwards.
         */
        private val types: HashMap<Int, LeagueRewardProduct> = HashMap()

        init {
            // Runs after every entry exists, so the map ends up holding all eleven ids.
            entries.forEach { types[it.id()] = it }
        }

        /**
         * Returns null for any id outside 1 to 11, such as 0 or 12. It takes an Int, so it does
         * not clash with the enum's built-in valueOf(String).
         */
        fun valueOf(id: Int): LeagueRewardProduct? = types[id]

        /**
         * Keeps declaration order, so WEEKLY_LEAGUE_REWARD yields weekly_league_reward_1 through
         * weekly_league_reward_5 in that order.
         */
        fun getProductIdsByRewardType(rewardType: IAMRewardType): List<String> =
            getProductsByRewardType(rewardType).map { it.productId() }

        /**
         * Scans all entries on each call with no caching; a reward type that no entry uses gives
         * an empty list.
         */
        fun getProductsByRewardType(rewardType: IAMRewardType): List<LeagueRewardProduct> =
            LeagueRewardProduct
                .entries
                .filter { it.rewardType() == rewardType }
    }
}
