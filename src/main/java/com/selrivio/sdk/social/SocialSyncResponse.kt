/*
 * Gson-parsed reply from the social sync callable; pageSize drives further paging.
 */
package com.selrivio.sdk.social

import com.selrivio.sdk.entity.User

internal data class SocialSyncResponse(
    val isSuccess: Boolean,
    val errorMessage: String?,
    val pageSize: Int,
    val following: List<SocialRelation>?,
    val user: User?,
)
