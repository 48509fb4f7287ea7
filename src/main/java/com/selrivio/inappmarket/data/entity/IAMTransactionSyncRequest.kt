/*
 * Bundles a user id, transactions, a last-modification time and an SDK version.
 */
package com.selrivio.inappmarket.data.entity

data class IAMTransactionSyncRequest(
    val userId: String, val transactionList: List<IAMTransaction>, val lastModificationTime: Long,
    val sdkVersion: Int
)
