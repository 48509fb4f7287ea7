/*
 * Represents one ranked leaderboard entry that can push its identity fields into an attached
 * PlayerProfile; equality and hashing use uid only, so copies with other ranks or scores compare
 * equal.
 */
package com.selrivio.sdk.entity

data class LeaderBoardRow(
    val uid: String,
    val rn: Long,
    val pn: String,
    val cc: String,
    val pi: String? = null,
    val ai: String? = null,
    val sc: Long,
    val profile: PlayerProfile? = null
) {
    /**
     * Mutates the attached profile in place; with no profile it returns null.
     */
    fun populateProfile(): PlayerProfile? {
        profile?.run {
            uid = this@LeaderBoardRow.uid
            pn = this@LeaderBoardRow.pn
            pi = this@LeaderBoardRow.pi
            ai = this@LeaderBoardRow.ai
            cc = this@LeaderBoardRow.cc
        }
        return profile
    }

    // Rows are identified by their user id only.
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is LeaderBoardRow) {
            return false
        }
        return uid == other.uid
    }

    /**
     * Hashes the user id only, matching equals.
     */
    override fun hashCode(): Int {
        return uid.hashCode()
    }
}
