/*
 * Gives each purchase state a numeric id and groups the states through three open predicates that
 * individual constants override. The companion fills an id-to-state map once, when it is
 * initialized, so valueOf(Int) can turn a stored id back into a constant.
 */
package com.selrivio.inappmarket.data.entity

enum class IAMPurchaseState(private val id: Int, private val description: String) {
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
    ADMIN_CANCELLED(8, "Admin Cancelled") {
        override fun isFailedOrPending(): Boolean {
            return true
        }
    };

    fun id(): Int {
        return id
    }

    /**
     * This returns true only for PENDING, UNSPECIFIED_STATE and ADMIN_CANCELLED. PURCHASED keeps
     * false for all three predicates.
     */
    open fun isFailedOrPending(): Boolean {
        return false
    }

    /**
     * This returns true only for ACKNOWLEDGE_IN_PROCESS and CONSUME_IN_PROCESS.
     */
    open fun purchaseValidationInProcess(): Boolean {
        return false
    }

    /**
     * This returns true only for ACKNOWLEDGED and CONSUMED.
     */
    open fun purchaseValidated(): Boolean {
        return false
    }

    companion object {
        private val states: HashMap<Int, IAMPurchaseState> = HashMap()

        /**
         * This overloads the generated valueOf(String). An id with no constant, such as 9, returns
         * null.
         */
        fun valueOf(id: Int): IAMPurchaseState? {
            return states[id]
        }

        /**
         * The result is ids 1, 4, 5, 6 and 7, which are exactly the states whose isFailedOrPending
         * is false. A new list is built on each call.
         */
        fun purchasedStates(): List<Int> {
            return listOf(
                PURCHASED.id(),
                ACKNOWLEDGE_IN_PROCESS.id(),
                ACKNOWLEDGED.id(),
                CONSUME_IN_PROCESS.id(),
                CONSUMED.id()
            )
        }

        /**
         * The ids are unique, so no entry is overwritten. If two constants shared an id, the later
         * constant would win.
         */
        init {
            for (state in values()) {
                states[state.id] = state
            }
        }
    }
}
