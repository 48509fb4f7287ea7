/*
 * Holds immutable display data for one badge category row, marked stable so Compose can skip
 * recomposing unchanged rows.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Stable

@Stable
data class BadgeCategoryRowUi(
    val categoryId: Int,
    @DrawableRes val iconRes: Int,
    val title: String,
    val categoryKey: String,
    val lazyKey: String
)
