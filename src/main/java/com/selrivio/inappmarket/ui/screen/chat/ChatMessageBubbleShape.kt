/*
 * Builds a chat-bubble outline: a rounded body with a triangular tail at the top edge, on the
 * right when mine and on the left otherwise. It clamps the sizes, then traces body and tail as one
 * closed path.
 */
package com.selrivio.inappmarket.ui.screen.chat

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/** Bubble chat với đuôi (tail) ở góc trên: bên phải khi [mine], bên trái khi không. */
internal class ChatMessageBubbleShape(
    private val mine: Boolean,
    private val tailWidth: Dp,
    private val tailHeight: Dp,
    private val cornerRadius: Dp
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // The tail is capped at a third of the width, so a 12px tail on a 30px-wide bubble becomes
        // 10px.
        val tail = with(density) { tailWidth.toPx() }.coerceAtMost(size.width / 3f)
        val tailHgt = with(density) { tailHeight.toPx() }.coerceAtMost(size.height)
        val left = if (mine) 0f else tail
        val right = if (mine) size.width - tail else size.width
        // Capped at half the body width and half the height so opposite curves never overlap: 20px
        // on a 30px-tall bubble becomes 15px.
        val cornerPx = with(density) { cornerRadius.toPx() }
            .coerceAtMost((right - left) / 2f)
            .coerceAtMost(size.height / 2f)

        val path = Path()
        if (mine) {
            val l = left
            val r = right
            val h = size.height
            // The top edge runs out to the outer corner and then drops back to the body at
            // tailHgt, so the tail's top is flush with the bubble's top.
            path.moveTo(l + cornerPx, 0f)
            path.lineTo(r, 0f)
            path.lineTo(size.width, 0f)
            path.lineTo(r, tailHgt)
            path.lineTo(r, h - cornerPx)
            path.quadraticTo(r, h, r - cornerPx, h)
            path.lineTo(l + cornerPx, h)
            path.quadraticTo(l, h, l, h - cornerPx)
            path.lineTo(l, cornerPx)
            path.quadraticTo(l, 0f, l + cornerPx, 0f)
        } else {
            val l = left
            val r = right
            val h = size.height
            // Starts at the tail's lower point; the body's top-left corner stays square because
            // the tail covers it.
            path.moveTo(l, tailHgt)
            path.lineTo(0f, 0f)
            path.lineTo(l, 0f)
            path.lineTo(r - cornerPx, 0f)
            path.quadraticTo(r, 0f, r, cornerPx)
            path.lineTo(r, h - cornerPx)
            path.quadraticTo(r, h, r - cornerPx, h)
            path.lineTo(l + cornerPx, h)
            path.quadraticTo(l, h, l, h - cornerPx)
            path.lineTo(l, tailHgt)
        }
        path.close()
        return Outline.Generic(path)
    }
}
