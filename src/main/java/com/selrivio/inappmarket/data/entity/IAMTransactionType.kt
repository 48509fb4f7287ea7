/*
 * Maps each transaction kind to the integer id that IAMTransaction stores. A companion lookup
 * turns an id back into its entry.
 */
package com.selrivio.inappmarket.data.entity

enum class IAMTransactionType(private val id: Int, private val description: String) {

    PURCHASE(1, "Purchase"),
    REDEEM(2, "Redeem");

    fun id(): Int {
        return id
    }

    companion object {
        private val types = HashMap<Int, IAMTransactionType>()

        init {
            for (type in entries) {
                types[type.id] = type
            }
        }

        /**
         * Returns null for any id other than 1 or 2.
         */
        fun valueOf(id: Int): IAMTransactionType? {
            return types[id]
        }
    }

}
