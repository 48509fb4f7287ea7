package com.selrivio.bead12.model

import unnamed.DataModel

/**
 * All flags default to false, so missing fields read as disabled.
 */
@DataModel
data class EarlyReviewConfig(
    val enabled: Boolean = false,
    val w1: Boolean = false,
    val ww2: Boolean = false,
    val twoWins3: Boolean = false
)
