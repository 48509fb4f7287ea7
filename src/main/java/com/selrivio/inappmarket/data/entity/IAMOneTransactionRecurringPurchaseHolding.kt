/*
 * Immutable record of a recurring purchase holding: its token, quantity, count and sync flag.
 */
package com.selrivio.inappmarket.data.entity

class IAMOneTransactionRecurringPurchaseHolding(
    val holdingId: String,
    val purchaseToken: String,
    val quantity: Long,
    val tCount: Int,
    val upSyncPending: Boolean
)
