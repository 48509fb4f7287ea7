/*
 * Renders the lazy list item at an index as a PlayerBadgeCell, using the badge at that index.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class BadgeStripSecondItemContent(
    private val items: List<Any?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // An item that is not a PlayerProfileBadgeUi fails the cast and throws.
        PlayerBadgeCell(
            badge = items[index] as PlayerProfileBadgeUi,
        )
    }
}
