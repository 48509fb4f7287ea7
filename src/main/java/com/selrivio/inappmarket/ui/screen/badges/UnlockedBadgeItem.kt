/*
 * Renders the unlocked badge card at one index of a lazy grid. It forwards the color, assets and
 * tap handler unchanged.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun LazyGridItemScope.UnlockedBadgeItem(
    index: Int,
    items: List<UnlockedBadgeRowUi>,
    primaryTextColor: Color,
    assets: BadgeListAssets,
    onBadgeTap: BadgeTapHandler
) {
    // The index must lie within items, since the lookup is unchecked.
    UnlockedBadgeCard(
        badge = items[index],
        primaryTextColor = primaryTextColor,
        assets = assets,
        onBadgeTap = onBadgeTap
    )
}
