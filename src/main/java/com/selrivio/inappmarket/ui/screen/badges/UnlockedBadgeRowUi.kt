/*
 * Display data for one unlocked badge row: icon, split title, recurring flag, and a count with its
 * text size.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Stable

/**
 * Being a data class, two rows with equal fields compare equal.
 */
@Stable
data class UnlockedBadgeRowUi(
    val badgeId: Int,
    val iconRes: Int,
    val splitTitle: String,
    val isRecurring: Boolean,
    val count: Int,
    val countTextSize: CountTextSize,
    val categoryAnalyticsId: String,
    val lazyKey: String,
)
