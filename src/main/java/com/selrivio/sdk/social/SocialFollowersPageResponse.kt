/*
 * Holds one page of SocialRelation followers with a success flag, optional error text and
 * next-page cursor values.
 */
package com.selrivio.sdk.social

data class SocialFollowersPageResponse(
    val isSuccess: Boolean,
    val errorMessage: String?,
    val pageSize: Int,
    val nextLmt: Long,
    val nextCursorUid: String?,
    val followers: List<SocialRelation>?,
    val ufc: Int = 0,
    val ufgc: Int = 0,
    val upFc: Boolean = false
)
