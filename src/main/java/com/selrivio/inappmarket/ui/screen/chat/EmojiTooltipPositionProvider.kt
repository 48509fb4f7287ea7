/*
 * Places a popup beside a fixed anchor rectangle on the side named by direction, gapPx away from
 * it, centred on the anchor along the other axis, and kept inside the window by marginPx.
 * calculatePosition works from the anchor passed at construction rather than anchorBounds. It
 * picks a raw offset for each direction, clamps each axis through clampX and clampY, passes the
 * result to onPlaced, then returns it.
 */
package com.selrivio.inappmarket.ui.screen.chat

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import com.selrivio.sdk.entity.EmojiChatDirection

internal class EmojiTooltipPositionProvider(
    private val anchor: Rect,
    private val direction: EmojiChatDirection,
    private val gapPx: Int,
    private val marginPx: Int,
    private val onPlaced: (IntOffset) -> Unit,
) : PopupPositionProvider {

    // Keeps the popup's x between the margin and the window width minus content width and margin.
    private fun clampX(provider: EmojiTooltipPositionProvider, l: IntSize, i: Int, f: Float): Int {
        val marginPx = provider.marginPx
        val i1 = l.width - i - marginPx
        // Lowering the upper bound to the margin when the content is too big stops coerceIn from
        // throwing on max < min. For example, with width 300, content 280 and margin 16, i1 is 4,
        // so x becomes 16. toInt truncates the fraction.
        return f.toInt().coerceIn(marginPx, if (i1 < marginPx) marginPx else i1)
    }

    // Keeps the popup's y between the margin and the window height minus content height and margin.
    private fun clampY(provider: EmojiTooltipPositionProvider, l: IntSize, i: Int, f: Float): Int {
        val marginPx = provider.marginPx
        val i1 = l.height - i - marginPx
        return f.toInt().coerceIn(marginPx, if (i1 < marginPx) marginPx else i1)
    }

    override fun calculatePosition(anchorBounds: IntRect, windowSize: IntSize, layoutDirection: LayoutDirection, popupContentSize: IntSize): IntOffset {
        val i = popupContentSize.width
        val i1 = popupContentSize.height
        // Anchor centre, used to centre the popup across the axis it does not sit on.
        val cx = (anchor.left + anchor.right) / 2f
        val cy = (anchor.top + anchor.bottom) / 2f
        val l = when (direction) {
            EmojiChatDirection.ABOVE -> {
                val x = clampX(this, windowSize, i, cx - i / 2f)
                // The bottom edge sits gapPx above the anchor. For example, top 500, gap 8 and
                // height 100 give y 392, before clamping.
                val y = clampY(this, windowSize, i1, anchor.top - gapPx - i1)
                IntOffset(x, y)
            }

            EmojiChatDirection.BELOW -> {
                val x = clampX(this, windowSize, i, cx - i / 2f)
                val y = clampY(this, windowSize, i1, anchor.bottom + gapPx)
                IntOffset(x, y)
            }

            EmojiChatDirection.LEFT -> {
                // The right edge sits gapPx left of the anchor.
                val x = clampX(this, windowSize, i, anchor.left - gapPx - i)
                val y = clampY(this, windowSize, i1, cy - i1 / 2f)
                IntOffset(x, y)
            }

            EmojiChatDirection.RIGHT -> {
                val x = clampX(this, windowSize, i, anchor.right + gapPx)
                val y = clampY(this, windowSize, i1, cy - i1 / 2f)
                IntOffset(x, y)
            }

            else -> {
                // Thrown only if direction holds a value other than the four handled above.
                throw NoWhenBranchMatchedException()
            }
        }
        // onPlaced receives the same offset that is returned, after clamping.
        onPlaced(l)
        return l
    }
}
