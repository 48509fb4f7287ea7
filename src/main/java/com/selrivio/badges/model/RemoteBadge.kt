/*
 * Badge record carried in both BadgesSyncRequest and BadgesSyncResponse lists.
 */
package com.selrivio.badges.model

data class RemoteBadge(
    val badgeId:Int,
    val badgeKey: String,
    val status:Int,
    val badgeTypeId: Int,
    val lastModificationTime:Long
)
