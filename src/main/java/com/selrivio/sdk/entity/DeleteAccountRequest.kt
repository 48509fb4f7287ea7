/*
 * Value holder for an account-deletion request; the email and player name may be null.
 */
package com.selrivio.sdk.entity

data class DeleteAccountRequest(
    val userId: String,
    val emailId: String?,
    val playerName: String?,
    val sdkVersion: Int,
)
