/*
 * Shows a modal popup over a dimmed full-screen backdrop. The card sits either at the bottom above
 * the navigation bar, or in the centre with room left for a banner ad. SelriVioPopup handles back
 * presses, measures the navigation bar inset and scales the card in on first composition, then
 * passes the card's background and body to PopupCard. PopupCard draws either the caller's header
 * or two default background layers sized to the content, then the content itself. Dismissal
 * belongs to the caller: onDismiss runs on back press or on an icon tap, and the caller decides
 * whether to stop composing the popup.
 */
package com.selrivio.inappmarket.ui.component.popup

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.utils.SDKTabletUtils

@Composable
fun SelriVioPopup(
    onDismiss: () -> Unit,
    showIcon: Boolean = true,
    dismissOnBackPress: Boolean = true,
    horizontalPadding: Dp = SelriVioTheme.dimension.padding_36,
    verticalPadding: Dp = SelriVioTheme.dimension.padding_12,
    header: (@Composable (Modifier) -> Unit)? = null,
    hideContent: Boolean = true,
    content: @Composable () -> Unit
) {
    val dimension = SelriVioTheme.dimension
    val colors = SelriVioTheme.colors

    // When dismissOnBackPress is false the handler is disabled, so back presses go to any other
    // registered handler instead of reaching onDismiss here.
    BackHandler(enabled = dismissOnBackPress) {
        onDismiss()
    }

    val density = LocalDensity.current
    // A positive bottom inset in pixels counts as a visible navigation bar. For example, 96px at
    // density 2 becomes 48dp, which the outer Box reserves as bottom padding while the card is
    // aligned to the bottom.
    val navigationBarHeightPx = WindowInsets.navigationBars.getBottom(density)
    val hasNavigationBar = navigationBarHeightPx > 0
    val navigationBarHeight = with(density) { navigationBarHeightPx.toDp() }

    // The top inset keeps the card below the safe area and the back button so they stay uncovered.
    val topInset = dimension.top_safe_area + dimension.back_button_size + dimension.padding_10
    // Leave room for the banner ad when no navigation bar is present
    val bottomInset = if (hasNavigationBar) 0.dp else dimension.banner_ad_height + dimension.padding_24

    Box(
        modifier = Modifier
            .background(colors.semiTransparent_0d7)
            .fillMaxSize()
            .padding(bottom = navigationBarHeight),
        contentAlignment = if (hasNavigationBar) Alignment.BottomCenter else Alignment.Center
    ) {
        // Swallows clicks on the backdrop
        Box(modifier = Modifier.fillMaxSize().bouncyClickable { })

        // Starts false when hideContent is true, so the LaunchedEffect flip to true plays the
        // fade-and-scale entry. With hideContent false the card is visible on the first frame and
        // no entry animation runs.
        var animateIn by remember { mutableStateOf(!hideContent) }

        // Start animation once
        LaunchedEffect(Unit) { animateIn = true }

        AnimatedVisibility(
            visible = animateIn,
            enter = fadeIn(tween(300)) + scaleIn(tween(300), initialScale = 0.3f),
            exit = fadeOut(tween(300)) + scaleOut(tween(300))
        ) {
            // A null result from popupMaxWidthDp leaves the width uncapped through Dp.Unspecified
            // below. Otherwise the card cannot grow wider than the returned value in dp.
            val configuration = LocalConfiguration.current
            val maxWidth = SDKTabletUtils.popupMaxWidthDp(
                configuration.smallestScreenWidthDp,
                configuration.screenWidthDp
            )?.dp

            Box(
                modifier = Modifier
                    .padding(
                        start = horizontalPadding,
                        top = topInset,
                        end = horizontalPadding,
                        bottom = bottomInset
                    )
                    .widthIn(max = maxWidth ?: Dp.Unspecified)
            ) {
                PopupCard(verticalPadding, header, content)

                if (showIcon) {
                    // The icon is aligned to the card's top-end corner, then shifted right and up
                    // by padding_24 minus padding_4 so it overhangs that corner. Its icon_48 box
                    // is inset by padding_10 around the drawn image.
                    Image(
                        painter = ComposeThemeHelper.painter(6),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(
                                x = dimension.padding_24 - dimension.padding_4,
                                y = -(dimension.padding_24 - dimension.padding_4)
                            )
                            .size(dimension.icon_48)
                            .padding(dimension.padding_10)
                            .bouncyClickable { onDismiss() }
                    )
                }
            }
        }
    }
}

@Composable
private fun PopupCard(
    padding: Dp,
    header: (@Composable (Modifier) -> Unit)?,
    content: @Composable () -> Unit,
) {
    val dimension = SelriVioTheme.dimension

    // Only the content sets this Box's size. The background layers use matchParentSize, so they
    // stretch to the content's measured bounds without changing them.
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {

        if (header != null) {
            header(Modifier.matchParentSize())
        } else {
            // Without a header, two layers are stacked: the second is inset by padding_4 and drawn
            // over the first.
            Box(modifier = Modifier.matchParentSize().then(ComposeThemeHelper.modifier(1011)))
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .padding(dimension.padding_4)
                    .then(ComposeThemeHelper.modifier(1010))
            )
        }

        // The padding argument is applied only to the left and right of the content; the card's
        // height is the content's own height.
        Box(modifier = Modifier.padding(horizontal = padding)) {
            content()
        }
    }
}
