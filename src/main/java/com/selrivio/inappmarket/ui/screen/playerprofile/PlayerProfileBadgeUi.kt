/*
 * Holds one badge's display data: its drawable icon, recurring flag, count and count text size,
 * and a list key.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.annotation.DrawableRes

data class PlayerProfileBadgeUi(
    val badgeId: Int,
    @param:DrawableRes val iconRes: Int,
    val isRecurring: Boolean,
    val count: Int,
    val countTextSize: PlayerProfileBadgeCountSize,
    /** Stable key for lazy list items. */
    val lazyKey: String,
)
