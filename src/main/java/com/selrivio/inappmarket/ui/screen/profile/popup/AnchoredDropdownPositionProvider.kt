package com.selrivio.inappmarket.ui.screen.profile.popup

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

// ─── Anchored dropdown positioning ────────────────────────────────────────────
//
// Calculates which side of the anchor there is more room on and positions the
// dropdown there. Height is implicitly capped by the available space on that side.
//
internal class AnchoredDropdownPositionProvider(
    private val anchorHeightPx: Int,
    private val bottomInsetPx: Int,
    private val onMaxHeightCalculated: (maxPx: Int) -> Unit,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Clamped at zero because the bottom inset can overlap the anchor near the window edge.
        val spaceBelow = (windowSize.height - bottomInsetPx - anchorBounds.bottom).coerceAtLeast(0)
        val spaceAbove = anchorBounds.top
        // Measured against the popup's natural height, before any cap from onMaxHeightCalculated
        // applies.
        val fitsAbove = popupContentSize.height <= spaceAbove

        // Natural fit below wins over fit above; otherwise the roomier side is picked and content
        // scrolls.
        val placeBelow = when {
            popupContentSize.height <= spaceBelow -> true  // natural height fits below
            fitsAbove -> false                             // natural height fits above
            spaceBelow >= spaceAbove -> true               // more room below → scroll
            else -> false                                  // more room above → scroll from the window top
        }

        // E.g. window 1000, inset 50, anchor 600..650 gives 300 below and 600 above, so content
        // 700 goes above with max 600.
        val maxHeight = if (placeBelow) spaceBelow else spaceAbove
        // Runs on every position pass so the caller can cap content height for the chosen side.
        onMaxHeightCalculated(maxHeight)

        // Always aligned to the anchor's left edge, whatever the layout direction.
        return IntOffset(
            x = anchorBounds.left,
            y = if (placeBelow) anchorBounds.bottom
            else if (fitsAbove) (anchorBounds.top - popupContentSize.height)
            else 0,
        )
    }
}
