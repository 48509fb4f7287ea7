/*
 * Draws the category chip at one index of a lazy list. It passes the selected-key flow through and
 * wraps the click callback.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.Flow

@Composable
internal fun LazyItemScope.BadgeCategoryItem(
    index: Int,
    items: List<BadgeCategoryRowUi>,
    selectedCategoryKeyFlow: Flow<String?>,
    assets: BadgeListAssets,
    onCategoryClick: (String) -> Unit
) {
    BadgeCategoryChip(
        category = items[index],
        selectedCategoryKeyFlow = selectedCategoryKeyFlow,
        assets = assets,
        onClick = remember(onCategoryClick, items[index]) {
            BadgeCategoryClickAction(
                onCategoryClick = onCategoryClick,
                category = items[index]
            )
        }
    )
}
