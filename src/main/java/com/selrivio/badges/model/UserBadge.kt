/*
 * A badge record with its state, step count and sync flags. It also finds its badge definition,
 * its type and its game variant from its ids and key. For the variant it falls back to the
 * client's default.
 */
package com.selrivio.badges.model

import com.selrivio.SelriVioSDK

data class UserBadge(
    val badgeId: Int,
    val badgeTypeId: Int,
    val badgeKey: String,
    var badgeState: Int,
    val steps: Int,
    var achSyncPending: Boolean,
    val upSyncPending: Boolean,
    val unlockTime: Long,
    val lastModificationTime: Long
) {

    /**
     * Leaderboard badges are looked up by id in LeaderboardBadgeImpl; every other type is asked of
     * the client callback.
     */
    fun badge(): Badge =
        if (badgeType() === BadgeType.LEADERBOARD) {
            LeaderboardBadgeImpl.valueOf(badgeId)
        } else {
            SelriVioSDK.getInstance().getClientCallback().badgeById(badgeId)
        }

    // The game variant is the number after the first '_' in the key; otherwise the client's default.
    fun badgeGameVariant(): Int {
        val index = badgeKey.indexOf('_')
        // A key such as "abc_12" gives 12; "abc_" or "abc_x" both give the default.
        if (index != -1 && index != badgeKey.length - 1) {
            val variant = badgeKey.substring(index + 1)
            return try {
                variant.toInt()
            } catch (e: NumberFormatException) {
                SelriVioSDK.getInstance().getClient().defaultGameVariant()
            }
        }
        return SelriVioSDK.getInstance().getClient().defaultGameVariant()
    }

    /**
     * Throws if badgeTypeId matches no BadgeType.
     */
    fun badgeType(): BadgeType = BadgeType.valueOf(badgeTypeId)!!

    /**
     * A revealed badge also counts as unlocked.
     */
    fun isUnlocked(): Boolean = badgeState == STATE_UNLOCKED || badgeState == STATE_REVEALED

    fun isInProgress(): Boolean = badgeState == STATE_IN_PROGRESS

    fun isRevealed(): Boolean = badgeState == STATE_REVEALED
}

const val STATE_NONE = 0
const val STATE_IN_PROGRESS = 1
const val STATE_UNLOCKED = 2
const val STATE_REVEALED = 3
