/*
 * Holds a success flag, an error message and a returned transaction list.
 */
package com.selrivio.inappmarket.data.entity

data class IAMTransactionSyncResponse(
    val isSuccess: Boolean, val errorMessage: String,
    val transactionList: List<IAMTransaction>
)
