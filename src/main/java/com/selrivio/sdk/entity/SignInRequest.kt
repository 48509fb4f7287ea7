/*
 * Pairs an old uid string with a User in one immutable value.
 */
package com.selrivio.sdk.entity

data class SignInRequest(
    val oldUId: String,
    val user: User
)
