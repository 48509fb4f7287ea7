/*
 * Renders the unlocked badge card at one index of a lazy list. It is the list counterpart of the
 * grid item that draws the same card.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun LazyItemScope.UnlockedBadgeListItem(
    index: Int,
    items: List<UnlockedBadgeRowUi>,
    primaryTextColor: Color,
    assets: BadgeListAssets,
    onBadgeTap: BadgeTapHandler
) {
    UnlockedBadgeCard(
        badge = items[index],
        primaryTextColor = primaryTextColor,
        assets = assets,
        onBadgeTap = onBadgeTap
    )
}
