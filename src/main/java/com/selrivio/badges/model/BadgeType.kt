/*
 * Badge kinds with fixed integer ids; the companion fills an id-to-type map once for reverse
 * lookup.
 */
package com.selrivio.badges.model

enum class BadgeType(private val id: Int) {
    OTHERS(0),
    LEADERBOARD(1);

    companion object {
        private val types =  HashMap<Int, BadgeType>()
        init {
            for(type in BadgeType.values()) {
                types[type.id] = type
            }
        }
        /**
         * Returns null for any id other than 0 or 1.
         */
        fun valueOf(id: Int): BadgeType? {
            return types[id]
        }
    }

    fun id(): Int {
        return id
    }
}
