/*
 * Product status with ids 1 and 2. valueOf(id) looks the id up in a map built once and returns
 * null for any other id.
 */
package com.selrivio.inappmarket.data.entity

enum class IAMProductStatus(private val id: Int, private val description: String) {
    ACTIVE(1, "Active"),
    IN_ACTIVE(2, "In Active");

    fun id() = id

    companion object {
        private val statuses = HashMap<Int, IAMProductStatus>()

        init {
            values().forEach { status ->
                statuses[status.id] = status
            }
        }

        fun valueOf(id: Int) = statuses[id]
    }
}
