/*
 * Draws chat cards whose tail sits on one of four sides, behind content padded to clear both the
 * border and the tail. ChatTailCard reads sizes from the theme, reserves the tail's space with
 * padding and calls drawTail twice in drawBehind. The first call paints the outline colour at full
 * size. The second paints the fill colour inset by contentPadding, so a ring of outline shows as a
 * border. drawTail clamps the tail's position along its edge and delegates the tail itself to
 * drawTailShape. PhraseReactionCard turns a window coordinate into a card-local one before passing
 * it on.
 */
package com.selrivio.inappmarket.ui.screen.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.entity.EmojiChatDirection

/**
 * Card có đuôi chỉ theo [direction].
 * - Vẽ lớp viền màu [outlineColor], rồi lớp nền màu [fillColor] thụt vào [contentPadding].
 * - [outlineWidth] là toạ độ (px) tâm đuôi dọc theo cạnh có đuôi, bị giới hạn trong phần thẳng của cạnh.
 */
@Composable
fun ChatTailCard(
    direction: EmojiChatDirection,
    outlineColor: Color,
    fillColor: Color,
    outlineWidth: Float,
    modifier: Modifier = Modifier,
    contentPadding: Dp = SelriVioTheme.dimension.padding_2,
    content: @Composable () -> Unit
) {
    val tailWidth = SelriVioTheme.dimension.padding_10
    val cornerRadius = SelriVioTheme.dimension.radius_8
    // Exactly one of these four is non-zero: start for RIGHT, top for BELOW, end for LEFT and
    // bottom for ABOVE. This matches the side where drawTail places the tail.
    val tailStartDp = if (direction == EmojiChatDirection.RIGHT) tailWidth else 0.dp
    val tailTopDp = if (direction == EmojiChatDirection.BELOW) tailWidth else 0.dp
    val tailEndDp = if (direction == EmojiChatDirection.LEFT) tailWidth else 0.dp
    val tailBottomDp = if (direction == EmojiChatDirection.ABOVE) tailWidth else 0.dp
    Box(
        modifier = modifier
            .wrapContentSize()
            .drawBehind {
                // The outline call must come first, because the fill painted second covers all of
                // it except the inset edge.
                val tailWPx = tailWidth.toPx()
                val innerOffset = contentPadding.toPx()
                val cornerPx = cornerRadius.toPx()
                // Half the tail base is 0.9 of the tail length, so a 10px tail has an 18px-wide
                // base.
                val halfBase = tailWPx * 0.9f
                // Lớp viền.
                drawTail(
                    direction, tailW = tailWPx,
                    outlineWidth = outlineWidth, cornerPx = cornerPx, halfBase = halfBase,
                    width = size.width,
                    color = outlineColor,
                    offset = 0f,
                    curveDepthMul = 0f
                )
                // Lớp nền, thụt vào contentPadding; đỉnh đuôi lùi vào 1.4 lần.
                drawTail(
                    direction, tailW = tailWPx,
                    outlineWidth = outlineWidth, cornerPx = cornerPx, halfBase = halfBase,
                    width = size.width,
                    color = fillColor,
                    offset = innerOffset,
                    curveDepthMul = innerOffset * 1.4f
                )
            }
            .padding(
                start = contentPadding + tailStartDp,
                top = contentPadding + tailTopDp,
                end = contentPadding + tailEndDp,
                bottom = contentPadding + tailBottomDp
            ),
        contentAlignment = Alignment.CenterStart,
    ) {
        content()
    }
}

/**
 * Draws one layer: a rounded body that leaves tailW free on the tail side, shrunk by offset on
 * every side with its corner radius reduced by the same amount, and a tail on the body's edge. The
 * tail centre is clamped to the straight part of that edge. coerceIn throws if the edge is shorter
 * than twice cornerPx plus halfBase.
 */
private fun DrawScope.drawTail(
    direction: EmojiChatDirection,
    tailW: Float,
    outlineWidth: Float,
    cornerPx: Float,
    halfBase: Float,
    width: Float,
    color: Color,
    offset: Float,
    curveDepthMul: Float
) {
    // Tail sides run 0.68 of the way toward the tip before curving.
    val fillScale = 0.68f
    val height = size.height
    when (direction) {
        EmojiChatDirection.LEFT -> {
            val bodyWidth = width - tailW
            // Example: cornerPx 8, halfBase 9 and height 60 give the range 17..43, so an
            // outlineWidth of 5 becomes 17.
            val tailY = outlineWidth.coerceIn(cornerPx + halfBase, height - cornerPx - halfBase)
            drawRoundRect(
                color = color,
                topLeft = Offset(offset, offset),
                size = Size(bodyWidth - 2f * offset, height - 2f * offset),
                cornerRadius = CornerRadius(cornerPx - offset)
            )
            // The base sits on the body's right edge and the tip at width minus curveDepthMul, so
            // the fill layer's tip stops short of the outline's tip.
            val x = bodyWidth - offset
            val hh = halfBase - offset
            drawTailShape(
                color,
                fillScale,
                x,
                tailY - hh,
                x,
                tailY + hh,
                width - curveDepthMul,
                tailY
            )
        }

        EmojiChatDirection.RIGHT -> {
            val tailY = outlineWidth.coerceIn(cornerPx + halfBase, height - cornerPx - halfBase)
            // The body starts after the tail; the base is on its left edge and the tip at x =
            // curveDepthMul, which is 0 for the outline layer.
            val x = tailW + offset
            drawRoundRect(
                color = color,
                topLeft = Offset(x, offset),
                size = Size(width - tailW - 2f * offset, height - 2f * offset),
                cornerRadius = CornerRadius(cornerPx - offset)
            )
            val hh = halfBase - offset
            drawTailShape(
                color,
                fillScale,
                x,
                tailY - hh,
                x,
                tailY + hh,
                curveDepthMul,
                tailY
            )
        }

        EmojiChatDirection.ABOVE -> {
            val bodyHeight = height - tailW
            val tailX = outlineWidth.coerceIn(cornerPx + halfBase, width - cornerPx - halfBase)
            drawRoundRect(
                color = color,
                topLeft = Offset(offset, offset),
                size = Size(width - 2f * offset, bodyHeight - 2f * offset),
                cornerRadius = CornerRadius(cornerPx - offset)
            )
            // The body ends tailW above the bottom, and the tail hangs below it with its tip at
            // height minus curveDepthMul.
            val yBottom = bodyHeight - offset
            val hw = halfBase - offset
            drawTailShape(
                color,
                fillScale,
                tailX - hw,
                yBottom,
                tailX + hw,
                yBottom,
                tailX,
                height - curveDepthMul
            )
        }

        EmojiChatDirection.BELOW -> {
            val tailX = outlineWidth.coerceIn(cornerPx + halfBase, width - cornerPx - halfBase)
            // The body starts tailW down, and the tail rises from its top edge to a tip at y =
            // curveDepthMul.
            val yTop = tailW + offset
            drawRoundRect(
                color = color,
                topLeft = Offset(offset, yTop),
                size = Size(width - 2f * offset, height - tailW - 2f * offset),
                cornerRadius = CornerRadius(cornerPx - offset)
            )
            val hw = halfBase - offset
            drawTailShape(
                color,
                fillScale,
                tailX - hw,
                yTop,
                tailX + hw,
                yTop,
                tailX,
                curveDepthMul
            )
        }
    }
}

/**
 * Fills the tail as a closed path from base point h1 to h2 and then toward the tip. The tip is
 * only the curve's control point, so the drawn tail never reaches it. Example: with the base at x
 * 10, the tip at x 0 and fillScale 0.68, both curve ends lie at x 3.2 and the curve's middle
 * reaches x 1.6.
 */
private fun DrawScope.drawTailShape(
    color: Color,
    fillScale: Float,
    h1x: Float,
    h1y: Float,
    h2x: Float,
    h2y: Float,
    tipX: Float,
    tipY: Float
) {
    val tail = Path().apply {
        moveTo(h1x, h1y)
        lineTo(h2x, h2y)
        // Cạnh đuôi dừng ở fillScale quãng tới đỉnh, rồi bo cong qua đỉnh.
        lineTo(h2x + (tipX - h2x) * fillScale, h2y + (tipY - h2y) * fillScale)
        quadraticTo(tipX, tipY, h1x + (tipX - h1x) * fillScale, h1y + (tipY - h1y) * fillScale)
        close()
    }
    drawPath(path = tail, color = color)
}

/**
 * Card chứa câu thoại phụ (phrase block).
 * [outlineWidth] là toạ độ tâm đuôi trong cửa sổ; được đổi sang toạ độ của card.
 */
@Composable
fun PhraseReactionCard(
    text: String,
    direction: EmojiChatDirection,
    outlineColor: Color,
    fillColor: Color,
    outlineWidth: Float,
    textColor: Color
) {
    // Holds the card's last reported window position. Before the first layout it is zero, so the
    // first frame uses outlineWidth unchanged.
    var dragAccumX by remember { mutableStateOf(Offset.Zero) }
    // Only the horizontal offset is subtracted: an outlineWidth of 200 on a card at window x 150
    // gives 50 inside the card.
    val effectiveOutline = (outlineWidth - dragAccumX.x)
    ChatTailCard(
        direction = direction,
        outlineColor = outlineColor,
        fillColor = fillColor,
        outlineWidth = effectiveOutline,
        modifier = Modifier.onGloballyPositioned {
            // Each layout pass stores the new position, which changes state and recomposes the
            // card with the tail moved to match.
            dragAccumX = it.localToWindow(Offset.Zero)
        },
        contentPadding = SelriVioTheme.dimension.padding_2,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(
                horizontal = SelriVioTheme.dimension.padding_12,
                vertical = SelriVioTheme.dimension.padding_8
            ),
            color = textColor,
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.mSemiBoldText
        )
    }
}
