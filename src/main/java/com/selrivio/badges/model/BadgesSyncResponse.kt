/*
 * Sync result: a success flag, an error message and the returned RemoteBadge list.
 */
package com.selrivio.badges.model

data class BadgesSyncResponse(
    val isSuccess: Boolean,
    val errorMessage:String,
    val badgeList: List<RemoteBadge>
)
