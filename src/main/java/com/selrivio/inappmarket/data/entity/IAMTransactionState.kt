/*
 * Defines the states a transaction moves through. Each state carries the integer id that
 * IAMTransaction stores. Three open predicates sort the states into validated, validation in
 * process, and failed or pending. The companion object builds an id-to-state map once and answers
 * lookups from it.
 */
package com.selrivio.inappmarket.data.entity

enum class IAMTransactionState(private val id: Int, private val description: String) {

    /**
     * PURCHASED overrides no predicate, so all three return false for it.
     */
    PURCHASED(1, "Purchased"),
    PENDING(2, "Pending") {
        override fun isFailedOrPending(): Boolean {
            return true
        }
    },
    UNSPECIFIED_STATE(3, "Unspecified State") {
        override fun isFailedOrPending(): Boolean {
            return true
        }
    },
    /**
     * Ids 4 and 6 count as validation in process, and ids 5 and 7 count as validated.
     */
    ACKNOWLEDGE_IN_PROCESS(4, "Acknowledge In Process") {
        override fun purchaseValidationInProcess(): Boolean {
            return true
        }
    },
    ACKNOWLEDGED(5, "Acknowledged") {
        override fun purchaseValidated(): Boolean {
            return true
        }
    },
    CONSUME_IN_PROCESS(6, "Consume In Process") {
        override fun purchaseValidationInProcess(): Boolean {
            return true
        }
    },
    CONSUMED(7, "Consumed") {
        override fun purchaseValidated(): Boolean {
            return true
        }
    },
    /**
     * ADMIN_CANCELLED joins PENDING and UNSPECIFIED_STATE as failed or pending.
     */
    ADMIN_CANCELLED(8, "Admin Cancelled") {
        override fun isFailedOrPending(): Boolean {
            return true
        }
    };

    fun id(): Int {
        return id
    }

    open fun purchaseValidated(): Boolean {
        return false
    }

    open fun purchaseValidationInProcess(): Boolean {
        return false
    }

    open fun isFailedOrPending(): Boolean {
        return false
    }

    companion object {
        /**
         * The map is filled from entries in declaration order, so a repeated id would keep the
         * later state. Ids 1 to 8 are distinct.
         */
        private val states = HashMap<Int, IAMTransactionState>()


        init {
            for (state in entries) {
                states[state.id] = state
            }
        }

        /**
         * Returns a new list of ids 1, 4, 5, 6 and 7. These are exactly the states whose
         * isFailedOrPending is false.
         */
        fun purchasedStates(): List<Int> {
            return listOf(PURCHASED.id(),
                ACKNOWLEDGE_IN_PROCESS.id(),
                ACKNOWLEDGED.id(),
                CONSUME_IN_PROCESS.id(),
                CONSUMED.id())
        }

        /**
         * Returns null for an id outside 1 to 8, such as the 0 of an unset field.
         */
        fun valueOf(id: Int): IAMTransactionState? {
            return states[id]
        }
    }

}
