/*
 * Value holder pairing a success flag with a non-null message for account deletion.
 */
package com.selrivio.sdk.entity

data class DeleteAccountResponse(
    val isSuccess: Boolean,
    val message: String,
)
