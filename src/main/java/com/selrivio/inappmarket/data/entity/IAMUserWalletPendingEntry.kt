/*
 * Immutable holder that pairs an entry id with a quantity, a product type and an up-sync pending
 * flag.
 */
package com.selrivio.inappmarket.data.entity

class IAMUserWalletPendingEntry(
    val entryId: String,
    val quantity: Long,
    val productType: IAMProductType,
    val upSyncPending: Boolean
)
