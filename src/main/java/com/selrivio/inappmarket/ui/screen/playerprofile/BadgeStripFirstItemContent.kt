/*
 * Renders the grid item at an index as a PlayerBadgeCell, using the badge at that index.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class BadgeStripFirstItemContent(
    private val items: List<Any?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyGridItemScope,
        index: Int,
    ) {
        // An item that is not a PlayerProfileBadgeUi fails the cast and throws.
        PlayerBadgeCell(
            badge = items[index] as PlayerProfileBadgeUi,
        )
    }
}
