/*
 * Pairs a statistic's label key with its value as display text.
 */
package com.selrivio.inappmarket.ui.screen.profile

data class StatsRowUi(
    val labelKey: StatsLabel,
    val value: String,
)
