/*
 * Carries a success flag and a message string as one immutable value.
 */
package com.selrivio.sdk.entity

data class SignInResponse(
    val isSuccess: Boolean,
    val message: String
)
