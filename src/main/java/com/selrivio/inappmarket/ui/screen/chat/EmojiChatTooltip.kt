/*
 * Shows a popup of quick chat options beside a tapped emoji, revealed by a circular clip that
 * grows from the emoji's center and shrinks back on close. EmojiChatTooltip holds the shared
 * state. The position provider reports where it placed the popup, and that report starts the open
 * animation. A close can come from an outside tap, the back button, the close button, a chat tap
 * or externalClose. Each one sets closing, which collapses the reveal to 0, then sends any pending
 * chat to onChatSelected, then calls onDismiss. TooltipContent lays out the sorted text chips and
 * the emoji rows, and every tap goes to one callback.
 */
package com.selrivio.inappmarket.ui.screen.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.EmojiChatDirection

/**
 * The emoji list is split with chunked, so the last row can hold fewer than six.
 */
private const val EMOJIS_PER_ROW = 6
/**
 * The open and close durations are in milliseconds and share one easing curve.
 */
private const val REVEAL_CLOSE_MS = 360
private const val REVEAL_OPEN_MS = 400
private val REVEAL_EASING = CubicBezierEasing(0.25f, 0.8f, 0.25f, 1f)

/**
 * Popup that reveals the quick chat options out of the tapped emoji: text chips that wrap
 * across rows, then the emojis in rows of six, with a close button at the top end.
 */
@Composable
fun EmojiChatTooltip(
    startColor: Color,
    endColor: Color,
    textColor: Color,
    targetLeft: Float,
    targetTop: Float,
    targetRight: Float,
    targetBottom: Float,
    direction: EmojiChatDirection,
    closeIconRes: Int,
    userPreviewMaturityLevel: Int,
    externalClose: Boolean,
    /** Receives the reveal progress: 0 = collapsed over the emoji, 1 = fully opened. */
    onRevealProgress: (Float) -> Unit,
    onChatSelected: (EmojiChat) -> Unit,
    onDismiss: () -> Unit
) {
    val density = LocalDensity.current
    // These are converted to whole pixels because EmojiTooltipPositionProvider takes them as its
    // margin and gap arguments.
    val edgeMargin = with(density) { SelriVioTheme.dimension.padding_6.roundToPx() }
    val extraGap = with(density) { SelriVioTheme.dimension.padding_16.roundToPx() }
    // This is the popup's placed position as reported by the provider. Subtracting it from the
    // emoji center turns that center into box-local coordinates.
    var anchorOffset by remember { mutableStateOf(Offset.Zero) }
    // The open animation waits for this flag, so the circle origin is computed from the real
    // placement rather than from Offset.Zero.
    var placed by remember { mutableStateOf(false) }
    val emojiTarget = Rect(targetLeft, targetTop, targetRight, targetBottom)
    // Rect is a data class, so equal edges on recomposition keep the same provider. A changed
    // target or direction builds a new one.
    val positionProvider = remember(direction, emojiTarget, edgeMargin, extraGap) {
        EmojiTooltipPositionProvider(emojiTarget, direction, edgeMargin, extraGap) { offset ->
            anchorOffset = Offset(offset.x.toFloat(), offset.y.toFloat())
            placed = true
        }
    }
    // 0 = collapsed over the clicked emoji, 1 = fully opened at the final spot.
    val reveal = remember { Animatable(0f) }
    var closing by remember { mutableStateOf(false) }
    var pending by remember { mutableStateOf<EmojiChat?>(null) }
    // A later animateTo on the same Animatable cancels this one, so a close that starts mid-open
    // takes over from the current progress.
    LaunchedEffect(placed) {
        if (placed) reveal.animateTo(1f, tween(REVEAL_OPEN_MS, easing = REVEAL_EASING))
    }
    // The progress is reported through a snapshot flow, so an unchanged value is not sent again.
    LaunchedEffect(Unit) { snapshotFlow { reveal.value }.collect { onRevealProgress(it) } }
    // Closes started by the caller take the same animated path. Turning externalClose back to
    // false does not reopen the popup, because closing is never reset.
    LaunchedEffect(externalClose) { if (externalClose) closing = true }
    // The steps run in order: collapse first, then deliver the chat, then dismiss. The caller sees
    // the selection only after the circle has shrunk. This sequence runs at most once, because
    // closing never returns to false.
    LaunchedEffect(closing) {
        if (closing) {
            reveal.animateTo(0f, tween(REVEAL_CLOSE_MS, easing = REVEAL_EASING))
            pending?.let(onChatSelected)
            onDismiss()
        }
    }
    val requestClose = remember { { closing = true } }
    val centerY = (targetTop + targetBottom) / 2f
    val closeButtonSize = SelriVioTheme.dimension.back_button_size
    // This is the inset for the close button. For example, a 40dp button gives 12dp. The outer
    // padding adds the same amount at the top and end, so the button, shifted up and right by it,
    // stays inside the popup.
    val tailInset = 0.3f * closeButtonSize
    val tailInsetPx = with(density) { tailInset.toPx() }
    val centerX = (targetLeft + targetRight) / 2f
    Popup(
        popupPositionProvider = positionProvider,
        onDismissRequest = requestClose,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        Box(Modifier.padding(top = tailInset, end = tailInset)) {
            Box(
                Modifier.drawWithContent {
                    // At 0 nothing is drawn, so the popup stays invisible before placement and
                    // after the collapse ends.
                    val progress = reveal.value.coerceIn(0f, 1f)
                    if (progress <= 0f) {
                        return@drawWithContent
                    }
                    // Circle grows from the emoji's center, relative to this box.
                    val origin = Offset(
                        centerX - anchorOffset.x,
                        centerY - (anchorOffset.y + tailInsetPx)
                    )
                    // The distance to the farthest corner is the smallest radius that covers the
                    // whole box from the origin.
                    val maxRadius = maxOf(
                        (Offset(0f, 0f) - origin).getDistance(),
                        (Offset(size.width, 0f) - origin).getDistance(),
                        (Offset(0f, size.height) - origin).getDistance(),
                        (Offset(size.width, size.height) - origin).getDistance()
                    )
                    // The 1.25 factor makes the circle cover the box from progress 0.8 onward. For
                    // example, with maxRadius 200 the radius is 250 at the end of the animation,
                    // and it passes 200 at 0.8.
                    val radius = progress * (maxRadius * 1.25f)
                    val path = Path().apply {
                        addOval(
                            Rect(
                                origin.x - radius,
                                origin.y - radius,
                                origin.x + radius,
                                origin.y + radius
                            )
                        )
                    }
                    clipPath(path) {
                        this@drawWithContent.drawContent()
                    }
                }
            ) {
                // The tail position is measured along the card's facing edge: x for ABOVE and
                // BELOW, y for LEFT and RIGHT. Both are in the same box-local frame as the circle
                // origin.
                val tailOffset = when (direction) {
                    EmojiChatDirection.ABOVE, EmojiChatDirection.BELOW -> centerX - anchorOffset.x
                    EmojiChatDirection.LEFT, EmojiChatDirection.RIGHT ->
                        centerY - (anchorOffset.y + tailInsetPx)
                }
                ChatTailCard(direction, startColor, endColor, tailOffset) {
                    TooltipContent(
                        userPreviewMaturityLevel = userPreviewMaturityLevel,
                        textColorStart = textColor,
                        onChatClick = remember {
                            { chat ->
                                pending = chat
                                // The chat is stored rather than sent now, and the closing effect
                                // reads it only after the collapse. A second tap during closing
                                // overwrites it, so the last tap wins.
                                requestClose()
                            }
                        }
                    )
                }
                // The button is declared after the card, so it draws on top. Its negative y offset
                // lifts it into the padding space reserved by tailInset.
                Image(
                    painter = painterResource(closeIconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(tailInset, -tailInset)
                        .size(closeButtonSize)
                        .bouncyClickable(onClick = remember { { requestClose() } })
                )
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TooltipContent(
    userPreviewMaturityLevel: Int,
    textColorStart: Color,
    onChatClick: (EmojiChat) -> Unit
) {
    // Shortest text chats first.
    val textChats = remember { EmojiChat.textChats().sortedBy { it.chat().length } }
    // The list is rebuilt only when the maturity level changes.
    val emojis = remember(userPreviewMaturityLevel) {
        EmojiChat.emojiChats(userPreviewMaturityLevel)
    }
    // The width is capped at 65% of the screen width in dp. For example, a 400dp screen gives
    // 260dp.
    val contentWidth = (LocalConfiguration.current.screenWidthDp * 0.65f).dp
    val type = SelriVioTheme.typography
    Column(
        Modifier
            .widthIn(max = contentWidth)
            .padding(
                start = SelriVioTheme.dimension.padding_8,
                top = SelriVioTheme.dimension.padding_2,
                end = SelriVioTheme.dimension.padding_8,
                bottom = SelriVioTheme.dimension.padding_8
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.sdk_quick_chat),
            modifier = Modifier.padding(bottom = SelriVioTheme.dimension.padding_6),
            color = textColorStart,
            textAlign = TextAlign.Center,
            style = type.mSemiBoldText
        )
        // The chips wrap onto new lines, and each line is centered horizontally.
        FlowRow(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.spacedBy(
                SelriVioTheme.dimension.padding_6,
                Alignment.CenterHorizontally
            ),
            verticalArrangement = Arrangement.spacedBy(SelriVioTheme.dimension.padding_6)
        ) {
            textChats.forEach { chat ->
                TextChip(chat, textColorStart, onChatClick)
            }
        }
        Spacer(Modifier.height(SelriVioTheme.dimension.padding_8))
        // For example, 14 emojis give rows of 6, 6 and 2. A spacer follows every row, including
        // the last.
        emojis.chunked(EMOJIS_PER_ROW).forEach { rowEmojis ->
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(SelriVioTheme.dimension.padding_4)
            ) {
                rowEmojis.forEach { chat ->
                    EmojiCell(chat, onChatClick)
                }
            }
            Spacer(Modifier.height(SelriVioTheme.dimension.padding_6))
        }
    }
}

@Composable
private fun TextChip(chat: EmojiChat, color: Color, onChatClick: (EmojiChat) -> Unit) {
    // bouncyClickable comes before border and padding, so the touch area covers the whole chip,
    // including its border and inner padding.
    Text(
        text = chat.chat(),
        modifier = Modifier
            .bouncyClickable { onChatClick(chat) }
            .border(
                SelriVioTheme.dimension.border_1,
                color,
                RoundedCornerShape(SelriVioTheme.dimension.radius_8)
            )
            .padding(
                horizontal = SelriVioTheme.dimension.padding_6,
                vertical = SelriVioTheme.dimension.padding_3
            ),
        color = color,
        textAlign = TextAlign.Center,
        style = SelriVioTheme.typography.xsSemiBoldText
    )
}

@Composable
private fun EmojiCell(chat: EmojiChat, onChatClick: (EmojiChat) -> Unit) {
    // Here padding comes before bouncyClickable, so the 4dp ring around the emoji is outside the
    // touch area.
    Text(
        text = chat.chat(),
        modifier = Modifier
            .padding(SelriVioTheme.dimension.padding_4)
            .bouncyClickable { onChatClick(chat) },
        textAlign = TextAlign.Center,
        style = SelriVioTheme.typography.xxxlSemiBoldText
    )
}
