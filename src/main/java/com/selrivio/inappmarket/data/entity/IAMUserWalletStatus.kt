/*
 * Defines the two wallet statuses with ids 1 and 2. At initialization the companion maps each id
 * to its constant.
 */
package com.selrivio.inappmarket.data.entity

enum class IAMUserWalletStatus(private val id: Int, private val description: String) {

    ACTIVE(1, "Active"),
    IN_ACTIVE(2, "In Active");

    fun id(): Int {
        return id
    }

    companion object {
        private val statuses: HashMap<Int, IAMUserWalletStatus> = HashMap()

        /**
         * An unknown id returns null, which makes IAMUserWallet.setWalletStatusId throw.
         */
        fun valueOf(id: Int): IAMUserWalletStatus? {
            return statuses[id]
        }

        init {
            for (state in values()) {
                statuses[state.id] = state
            }
        }
    }


}
