/*
 * Wraps a category row list so Compose can treat it as immutable.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Immutable

@Immutable
private data class ImmutableCategories(
    val list: List<BadgeCategoryRowUi>,
)
