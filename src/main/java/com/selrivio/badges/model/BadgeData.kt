/*
 * Pairs a Badge with its unlock state, progress visibility, progress value and count.
 */
package com.selrivio.badges.model

data class BadgeData(
    val badge: Badge,
    val isUnlocked: Boolean,
    val canShowProgress: Boolean,
    val currentProgress: Double,
    val count: Int
)
