/*
 * Payload for a user's badge sync, carrying a modification time and SDK version.
 */
package com.selrivio.badges.model

data class BadgesSyncRequest(
    val userId:String,
    val badges:List<RemoteBadge>,
    val lastModificationTime:Long,
    val sdkVersion:Int
)
