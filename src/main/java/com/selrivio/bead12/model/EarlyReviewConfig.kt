package com.selrivio.bead12.model

import androidx.annotation.Keep

/**
 * All flags default to false, so missing fields read as disabled.
 */
@Keep
data class EarlyReviewConfig(
    val enabled: Boolean = false,
    val w1: Boolean = false,
    val ww2: Boolean = false,
    val twoWins3: Boolean = false
)
