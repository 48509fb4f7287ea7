/*
 * One page of follower rows plus the cursor that resumes after it.
 */
package com.selrivio.sdk.social

import com.selrivio.sdk.entity.PlayerInfo

data class FollowersPage(
    val rows: List<PlayerInfo>,
    val cursor: FollowersCursor
) {
    companion object {
        val EMPTY = FollowersPage(emptyList(), FollowersCursor.INITIAL)
    }
}
