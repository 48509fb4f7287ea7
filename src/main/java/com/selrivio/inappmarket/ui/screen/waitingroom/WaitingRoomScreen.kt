/*
 * Builds a two-player waiting-room screen in Compose: a toolbar, the local player's card, a versus
 * badge, the opponent's card and an optional share card, stacked top to bottom in one centred
 * column. The private composables keep no remembered state; everything they show comes from the
 * parameters of WaitingRoomScreen, and taps go back out through the lambdas passed in. The
 * opponent's avatar area switches on OpponentSlot between a matchmaking loader and a real player
 * image. A null shareCardState leaves the share card and its spacer out entirely, while
 * ShareCardState.Hidden keeps the card's space but draws nothing visible.
 */
package com.selrivio.inappmarket.ui.screen.waitingroom

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.screen.quickmatch.MatchMakingLoaderCompose
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.entity.PlayerInfo

/**
 * Entry point for the screen, passing each argument down to the matching private composable.
 * widthPx is handed to Toolbar unchanged.
 */
@Composable
fun WaitingRoomScreen(
    title: String,
    onBackClick: () -> Unit,
    subtitle: String?,
    widthPx: Int,
    localPlayerInfo: PlayerInfo,
    currentUserLabel: String,
    opponentSlot: OpponentSlot,
    opponentLabel: String,
    opponentId: String?,
    shareCardState: ShareCardState? = null,
) {
    val dimension = SelriVioTheme.dimension

    // The column applies sdkBannerBottomPadding, which reserves space at the bottom of the screen
    // so the stacked cards end above it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .sdkBannerBottomPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Toolbar(
                title = title,
                onBackClick = onBackClick,
                subtitle = subtitle,
                widthPx = widthPx
            )

            Spacer(modifier = Modifier.height(dimension.padding_16))

            SelfPlayerCard(
                currentUserLabel = currentUserLabel,
                playerInfo = localPlayerInfo
            )

            Spacer(modifier = Modifier.height(dimension.padding_16))

            VsBadge()

            Spacer(modifier = Modifier.height(dimension.padding_16))

            OpponentPlayerCard(
                connectionStatus = opponentSlot,
                opponentLabel = opponentLabel,
                opponentId = opponentId
            )

            // The spacer sits inside the let block, so a null state removes the gap above the card
            // as well as the card. For a Hidden state, the spacer and the card's space both stay.
            shareCardState?.let { state ->
                Spacer(modifier = Modifier.height(dimension.padding_16))

                ShareCard(
                    state = state,
                    modifier = Modifier.padding(horizontal = dimension.padding_12)
                )
            }
        }
    }
}

/**
 * Draws a small fixed-size badge holding the localized versus string. The outer full-width box
 * with wrapContentSize(Center) keeps the badge horizontally centred.
 */
@Composable
private fun VsBadge() {
    val theme = SelriVioTheme
    val dimension = theme.dimension
    val colorHelper = ComposeThemeHelper
    val textColor = colorHelper.color(25)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.Center)
    ) {
        Box(
            modifier = Modifier
                .size(dimension.icon_28)
                .then(colorHelper.modifier(1005)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.sdk_vs),
                color = textColor,
                maxLines = 1,
                style = theme.typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp)
            )
        }
    }
}

/**
 * Opponent's card: a circular avatar area, the label, an optional id line, then bottom spacing.
 * The layout matches SelfPlayerCard so the two cards line up above and below the badge.
 */
@Composable
private fun OpponentPlayerCard(
    connectionStatus: OpponentSlot,
    opponentLabel: String,
    opponentId: String?
) {
    val theme = SelriVioTheme
    val dimension = theme.dimension
    val colorHelper = ComposeThemeHelper
    val textColor = colorHelper.color(23)
    val idColor = colorHelper.color(24)

    Box(
        modifier = Modifier
            .wrapContentSize()
            .then(colorHelper.modifier(1004))
    ) {
        Column(
            modifier = Modifier.padding(top = dimension.padding_10),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The horizontal padding is applied before size, so it adds padding_52 on each side
            // outside the icon_90 circle and widens the card. The clip comes after size, so
            // whichever child the when picks below is cut to the circle.
            Box(
                modifier = Modifier
                    .padding(horizontal = dimension.padding_52)
                    .size(dimension.icon_90)
                    .clip(CircleShape)
            ) {
                // Either branch fills the clipped box, so switching from SlotMachine to RealAvatar
                // changes what is drawn but not the card's size.
                when (connectionStatus) {
                    is OpponentSlot.SlotMachine -> {
                        val imageUrl = connectionStatus.matchedAvatarUrl
                        // While the slot is SlotMachine, the loader gets matchedAvatarUrl, and the
                        // slot's playerInfo is not used here.
                        MatchMakingLoaderCompose(imageUrl, Modifier.fillMaxSize())
                    }
                    is OpponentSlot.RealAvatar -> {
                        colorHelper.PlayerImage(
                            connectionStatus.playerInfo,
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }

            Text(
                text = opponentLabel,
                style = theme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                modifier = Modifier
                    .widthIn(min = dimension.text_16 * 7f)
                    .padding(
                        start = dimension.padding_10,
                        top = dimension.padding_10,
                        end = dimension.padding_10
                    ),
                color = textColor,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // A null opponentId drops this line, which makes the card shorter by the id text and
            // its top padding.
            opponentId?.let { id ->
                Text(
                    text = id,
                    style = theme.typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp),
                    modifier = Modifier.padding(
                        start = dimension.padding_10,
                        top = dimension.padding_6,
                        end = dimension.padding_10
                    ),
                    color = idColor,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }

            Spacer(
                modifier = Modifier.height(dimension.padding_10)
            )
        }
    }
}

/**
 * Local player's card, with the same image size, padding and label style as the opponent card.
 * There is no id line, and the bottom spacer is padding_32 instead of padding_10.
 */
@Composable
private fun SelfPlayerCard(
    currentUserLabel: String,
    playerInfo: PlayerInfo
) {
    val theme = SelriVioTheme
    val dimension = theme.dimension
    val colorHelper = ComposeThemeHelper
    val textColor = colorHelper.color(23)

    Box(
        modifier = Modifier
            .wrapContentSize()
            .then(colorHelper.modifier(1004)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(top = dimension.padding_10),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Here the padding, size and clip go directly on the image, rather than on a wrapping
            // box as in the opponent card.
            colorHelper.PlayerImage(
                playerInfo,
                modifier = Modifier
                    .padding(horizontal = dimension.padding_52)
                    .size(dimension.icon_90)
                    .clip(CircleShape)
            )

            Text(
                text = currentUserLabel,
                style = theme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                modifier = Modifier
                    .widthIn(min = dimension.text_16 * 7f)
                    .padding(
                        start = dimension.padding_10,
                        top = dimension.padding_10,
                        end = dimension.padding_10
                    ),
                color = textColor,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Spacer(modifier = Modifier.height(dimension.padding_32))
        }
    }
}

/**
 * Header row: a stretched background image behind a one-line title and a back button.
 */
@Composable
private fun Toolbar(
    title: String,
    onBackClick: () -> Unit,
    subtitle: String?,
    widthPx: Int
) {
    val theme = SelriVioTheme
    val dimension = theme.dimension
    val colorHelper = ComposeThemeHelper
    val textColor = colorHelper.color(1)

    Box(modifier = Modifier.fillMaxWidth()) {
        // matchParentSize makes the background take the size the Column below sets, without adding
        // to it. FillBounds stretches the image to that exact rectangle, even if that distorts its
        // aspect ratio.
        Image(
            painter = colorHelper.painter(4),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimension.padding_12,
                    top = dimension.top_safe_area,
                    end = dimension.padding_12,
                    bottom = dimension.padding_10
                )
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title.plus(if (!subtitle.isNullOrEmpty()) " - $subtitle" else ""),
                    modifier = Modifier.weight(1f),
                    style = theme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                    color = textColor,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Image(
                    painter = colorHelper.painter(6),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimension.back_button_size)
                        .bouncyClickable(onClick = onBackClick)
                )
            }
        }
    }
}

/**
 * Share prompt with a heading and two tappable icons, whose content and callbacks come from
 * ShareCardState.
 */
@Composable
private fun ShareCard(
    state: ShareCardState,
    modifier: Modifier = Modifier,
) {
    val theme = SelriVioTheme
    val dimension = theme.dimension
    val colorHelper = ComposeThemeHelper
    val textColor = colorHelper.color(27)

    // These vals are set only inside the when below. Kotlin's definite-assignment check means
    // every branch must assign all four, so a case missing from the when fails to compile instead
    // of leaving a value unset.
    val headingText: String
    val isVisible: Boolean
    val onShareClick: () -> Unit
    val onWhatsAppClick: () -> Unit

    when (state) {
        is ShareCardState.Visible -> {
            headingText = state.heading
            isVisible = true
            onShareClick = state.onShareClick
            onWhatsAppClick = state.onWhatsAppClick
        }
        is ShareCardState.Hidden -> {
            headingText = ""
            isVisible = false
            // Hidden uses no-op lambdas because alpha(0f) does not stop input. The invisible icons
            // can still be tapped, but nothing happens.
            onShareClick = { }
            onWhatsAppClick = { }
        }
    }

    // A hidden card still takes its space but is drawn fully transparent.
    Box(
        modifier = modifier
            .wrapContentSize()
            .alpha(if (isVisible) 1f else 0f)
            .then(colorHelper.modifier(1006))
    ) {
        Column(
            modifier = Modifier.padding(top = dimension.padding_10),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // In the Hidden state, this text is empty, so the hidden card's height is the heading
            // padding plus the icon row, not the height of a real heading.
            Text(
                text = headingText,
                style = theme.typography.mSemiBoldText.copy(fontSize = dimension.text_16.value.sp),
                modifier = Modifier.padding(
                    start = dimension.padding_10,
                    top = dimension.padding_10,
                    end = dimension.padding_10
                ),
                color = textColor,
                textAlign = TextAlign.Center
            )

            Row(
                modifier = Modifier.padding(
                    start = dimension.padding_10,
                    top = dimension.padding_10,
                    end = dimension.padding_10
                ),
                horizontalArrangement = Arrangement.spacedBy(dimension.padding_16, Alignment.CenterHorizontally)
            ) {

                // This first icon runs onWhatsAppClick from the Visible state, and the second runs
                // onShareClick.
                Image(
                    painter = colorHelper.painter(44),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimension.icon_36)
                        .bouncyClickable(onClick = onWhatsAppClick)
                )

                Image(
                    painter = colorHelper.painter(45),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimension.icon_36)
                        .bouncyClickable(onClick = onShareClick)
                )
            }

            // Bottom spacing inside the card's background, matching the padding_10 used at the
            // bottom of the opponent card.
            Spacer(
                modifier = Modifier.height(dimension.padding_10)
            )
        }
    }
}
