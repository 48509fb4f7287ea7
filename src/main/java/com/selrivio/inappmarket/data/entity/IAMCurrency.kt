/*
 * Maps currency kinds to integer ids, with a per-kind sorting order. valueOf(Int) looks an id up
 * in a map built once from all entries.
 */
package com.selrivio.inappmarket.data.entity

enum class IAMCurrency(private val id: Int, private val description: String) {
    UNKNOWN(-1, "Unknown") {
        override fun sortingOrder() = -1
    },
    REWARDS(1, "Rewards") {
        override fun sortingOrder() = 1
    },
    WATCH_AD(2, "Watch_Ad") {
        override fun sortingOrder() = 2
    },
    REAL_MONEY(3, "Real_Money") {
        override fun sortingOrder() = 3
    },
    GEMS(4, "Gems") {
        override fun sortingOrder() = 4
    },
    /**
     * FREE shares sorting order 1 with REWARDS, so the two rank equally.
     */
    FREE(5, "Free") {
        override fun sortingOrder() = 1
    };

    companion object {
        private val types = HashMap<Int, IAMCurrency>().also { map ->
            entries.forEach {
                map[it.id] = it
            }
        }

        /**
         * This takes the numeric id, unlike the built-in valueOf(String): 4 gives GEMS, and an
         * unmatched id such as 0 gives null.
         */
        fun valueOf(id: Int): IAMCurrency? {
            return types[id]
        }
    }

    fun id() = id

    fun description() = description

    abstract fun sortingOrder(): Int
}
