/*
 * Display data for one unlocked badge row, with icon, title, recurrence flag and count.
 */
package com.selrivio.inappmarket.ui.screen.profile

data class UnlockedBadgeRowUi(
    val badgeId: Int,
    val iconRes: Int,
    val splitTitle: String,
    val isRecurring: Boolean,
    val count: Int,
    val countTextSize: CountTextSize,
    val lazyKey: String,
)
