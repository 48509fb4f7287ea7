package com.selrivio.inappmarket.ui.screen.chat

import com.selrivio.sdk.entity.EmojiChatDirection
import unnamed.BlockFunction
import unnamed.ErrorThrower
import unnamed.FloatRect
import unnamed.IntOffset
import unnamed.IntRect
import unnamed.LayoutDirection
import unnamed.PopupPositionProvider

internal class EmojiTooltipPositionProvider(
    private val anchor: FloatRect,
    private val direction: EmojiChatDirection,
    private val gapPx: Int,
    private val marginPx: Int,
    private val onPlaced: BlockFunction,
) : PopupPositionProvider {

    // Keeps the popup's x between the margin and the window width minus content width and margin.
    private fun clampX(provider: EmojiTooltipPositionProvider, l: Long, i: Int, f: Float): Int {
        val marginPx = provider.marginPx
        val i1 = (l shr 32).toInt() - i - marginPx
        // If the window is narrower than content plus two margins, the upper bound would fall
        // below the margin, so it is raised to the margin and x pins to marginPx; e.g. width 300,
        // content 280, margin 16 gives 4, so x becomes 16.
        return f.toInt().coerceIn(marginPx, if (i1 < marginPx) marginPx else i1)
    }

    // Keeps the popup's y between the margin and the window height minus content height and margin.
    private fun clampY(provider: EmojiTooltipPositionProvider, l: Long, i: Int, f: Float): Int {
        val marginPx = provider.marginPx
        val i1 = (l and 4294967295L).toInt() - i - marginPx
        return f.toInt().coerceIn(marginPx, if (i1 < marginPx) marginPx else i1)
    }

    override fun calculatePosition_llwVHH4(anchorBounds: IntRect, windowSize: Long, layoutDirection: LayoutDirection, popupContentSize: Long): Long {
        // Width is read from the high 32 bits and height from the low 32 bits of the packed size.
        val i = (popupContentSize shr 32).toInt()
        val i1 = (popupContentSize and 4294967295L).toInt()
        // Centres come from the stored anchor, not anchorBounds, so the popup follows the rect
        // given at construction.
        val cx = (anchor.left + anchor.right) / 2f
        val cy = (anchor.top + anchor.bottom) / 2f
        // The offset packs x into the high 32 bits and y into the low 32 bits.
        val l = when (direction) {
            EmojiChatDirection.ABOVE -> {
                // Centred horizontally over the anchor and lifted by gapPx plus its own height, so
                // its bottom edge sits gapPx above anchor.top.
                val x = clampX(this, windowSize, i, cx - i / 2f)
                val y = clampY(this, windowSize, i1, anchor.top - gapPx - i1)
                (y.toLong() and 4294967295L) or (x.toLong() shl 32)
            }

            EmojiChatDirection.BELOW -> {
                val x = clampX(this, windowSize, i, cx - i / 2f)
                val y = clampY(this, windowSize, i1, anchor.bottom + gapPx)
                (y.toLong() and 4294967295L) or (x.toLong() shl 32)
            }

            EmojiChatDirection.LEFT -> {
                val x = clampX(this, windowSize, i, anchor.left - gapPx - i)
                val y = clampY(this, windowSize, i1, cy - i1 / 2f)
                (y.toLong() and 4294967295L) or (x.toLong() shl 32)
            }

            EmojiChatDirection.RIGHT -> {
                val x = clampX(this, windowSize, i, anchor.right + gapPx)
                val y = clampY(this, windowSize, i1, cy - i1 / 2f)
                (y.toLong() and 4294967295L) or (x.toLong() shl 32)
            }

            else -> {
                // Only the four known directions are placed; any other value throws instead of
                // returning a position.
                ErrorThrower.throwError()
                return 0L
            }
        }
        // onPlaced receives the same packed offset that is returned, after clamping.
        onPlaced(IntOffset(l))
        return l
    }
}
