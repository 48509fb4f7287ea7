/*
 * Reward kinds with integer ids 0 to 6; the companion maps each id back to its constant through a
 * map filled once in init.
 */
package com.selrivio.inappmarket.data.entity

enum class IAMRewardType(private val id: Int, private val description: String) {
    UNKNOWN_REWARD(0, "Unknown_Reward"),
    DAILY_REWARD(1, "Daily_Reward"),
    DAILY_WATCH_AD_2X_REWARD(2, "Daily_2x_reward"),
    LOGIN_REWARD(3, "Login_Reward"),
    WEEKLY_LEAGUE_REWARD(4, "Weekly_League_Reward"),
    MONTHLY_LEAGUE_REWARD(5, "Monthly_League_Reward"),
    DAILY_PUZZLE_REWARD(6, "Daily_Puzzle_Reward");

    fun id() = id

    companion object {
        private val types = HashMap<Int, IAMRewardType>()

        init {
            values().forEach { type ->
                types[type.id] = type
            }
        }

        /**
         * Int overload next to the generated valueOf(String). valueOf(0) gives UNKNOWN_REWARD,
         * while ids outside 0..6, such as 7 or -1, give null.
         */
        fun valueOf(id: Int) = types[id]
    }
}
