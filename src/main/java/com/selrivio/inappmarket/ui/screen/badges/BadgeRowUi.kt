/*
 * Display data for one badge row: icon, texts, unlock state, an optional count and an optional
 * progress fraction.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Stable

/**
 * Every field is a read-only val, so one instance never changes after it is built.
 */
@Stable
data class BadgeRowUi(
    val badgeId: Int,
    val iconRes: Int,
    val title: String,
    val description: String,
    val isUnlocked: Boolean,
    val showCount: Boolean,
    val count: Int,
    val showProgress: Boolean,
    val progressFraction: Float,
    val categoryAnalyticsId: String,
    val lazyKey: String,
)
