/*
 * Draws the badge row at one index of a lazy list inside a padded box. The text color, assets and
 * tap handler pass straight through unchanged.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

@Composable
internal fun LazyItemScope.BadgeRowItem(
    index: Int,
    items: List<BadgeRowUi>,
    primaryTextColor: Color,
    assets: BadgeListAssets,
    onBadgeTap: BadgeTapHandler
) {
    // The theme's padding_12 is applied horizontally and padding_4 vertically, around the row
    // rather than inside BadgeListRow.
    Box(
        modifier = Modifier.padding(
            horizontal = SelriVioTheme.dimension.padding_12,
            vertical = SelriVioTheme.dimension.padding_4
        )
    ) {
        BadgeListRow(
            row = items[index],
            primaryTextColor = primaryTextColor,
            assets = assets,
            onBadgeTap = onBadgeTap
        )
    }
}
