/*
 * SkeletonSection gives every placeholder the same frame: the caller's modifier, then the
 * background modifier, then padding, with a title and a spacer above the body. ShimmerRow supplies
 * rows of equal blocks. The three public skeletons only choose the title, block count, size and
 * shape, and the shimmer modifier applied to each block is what animates them.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/*
 * Placeholders of the profile sections while their data loads: the real section titles over
 * shimmering blocks of the real sections' sizes, so nothing moves when the data arrives.
 */

@Composable
private fun SkeletonSection(
    title: String,
    bgModifier: Modifier,
    titleColor: Color,
    modifier: Modifier,
    body: @Composable () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    // The background modifier is chained after the caller's modifier but before the padding. The
    // background therefore includes the padded area, while any outer spacing the caller adds stays
    // outside it.
    Column(
        modifier = modifier
            .then(bgModifier)
            .padding(dimension.padding_10),
    ) {
        Text(
            text = title,
            color = titleColor,
            style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
        )
        Spacer(Modifier.height(dimension.padding_8))
        body()
    }
}

/**
 * Draws count equal blocks of the given size, as circles or as squares with radius_8 corners,
 * spaced by padding_8.
 */
@Composable
private fun ShimmerRow(count: Int, size: Dp, circle: Boolean) {
    val dimension = SelriVioTheme.dimension
    Row(horizontalArrangement = Arrangement.spacedBy(dimension.padding_8)) {
        repeat(count) {
            Box(
                Modifier
                    .size(size)
                    .shimmer(if (circle) CircleShape else RoundedCornerShape(dimension.radius_8))
            )
        }
    }
}

@Composable
fun BadgesSectionSkeleton(bgModifier: Modifier, titleColor: Color, modifier: Modifier = Modifier) {
    val dimension = SelriVioTheme.dimension
    // Adds full width and padding on the start, top and end, with none at the bottom, to whatever
    // modifier the caller passes.
    SkeletonSection(
        stringResource(R.string.badges),
        bgModifier,
        titleColor,
        modifier.fillMaxWidth().padding(start = dimension.padding_8, top = dimension.padding_8, end = dimension.padding_8),
    ) {
        // Four circular blocks of icon_70.
        ShimmerRow(4, dimension.icon_70, circle = true)
    }
}

@Composable
fun PurchasedProductsSectionSkeleton(bgModifier: Modifier, titleColor: Color, modifier: Modifier = Modifier) {
    val dimension = SelriVioTheme.dimension
    SkeletonSection(
        stringResource(R.string.purchased_products),
        bgModifier,
        titleColor,
        modifier.fillMaxWidth().padding(start = dimension.padding_8, top = dimension.padding_8, end = dimension.padding_8),
    ) {
        // Three rounded blocks of icon_90.
        ShimmerRow(3, dimension.icon_90, circle = false)
    }
}

@Composable
fun StatsBlockSkeleton(title: String, bgModifier: Modifier, titleColor: Color, modifier: Modifier = Modifier) {
    val dimension = SelriVioTheme.dimension
    // Unlike the other two skeletons, this one passes the caller's modifier on as it is, with no
    // width or padding added.
    SkeletonSection(title, bgModifier, titleColor, modifier) {
        // Three rows, each with a wide bar and a narrow bar that SpaceBetween pushes to the row's
        // ends; both bars are text_14 tall.
        repeat(3) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = dimension.padding_4),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Box(Modifier.width(dimension.icon_100).height(dimension.text_14).shimmer(RoundedCornerShape(dimension.radius_4)))
                Box(Modifier.width(dimension.icon_40).height(dimension.text_14).shimmer(RoundedCornerShape(dimension.radius_4)))
            }
        }
    }
}
