/*
 * JSON payload for the followers call: owner and resume keys.
 */
package com.selrivio.sdk.social

data class SocialFollowersPageRequest(
    val userId: String,
    val cursorLmt: Long,
    val cursorUid: String,
    val sdkVersion: Int
)
