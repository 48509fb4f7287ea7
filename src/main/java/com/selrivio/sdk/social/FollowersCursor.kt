/*
 * Holds where the next followers request resumes; INITIAL, with hasMore false, also marks the
 * final page.
 */
package com.selrivio.sdk.social

data class FollowersCursor(
    val hasMore: Boolean,
    val nextLmt: Long,
    val nextUid: String,
    val nextPageIndex: Int
) {
    companion object {
        val INITIAL = FollowersCursor(
            hasMore = false,
            nextLmt = 0L,
            nextUid = "",
            nextPageIndex = 0
        )
    }
}
