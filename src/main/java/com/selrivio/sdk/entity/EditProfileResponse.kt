/*
 * Profile-edit result; errorCode defaults to -1, message and user to null.
 */
package com.selrivio.sdk.entity

data class EditProfileResponse(
    val isSuccess: Boolean,
    val message: String? = null,
    val errorCode: Int = -1,
    val user: User? = null
)
