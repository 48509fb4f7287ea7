/*
 * Payload that SocialSyncManager serializes to JSON for the social sync callable.
 */
package com.selrivio.sdk.social

internal data class SocialSyncRequest(
    val userId: String,
    val followingLmt: Long,
    val pendingFollowing: List<SocialRelation>,
    val sdkVersion: Int,
)
