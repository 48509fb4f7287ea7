/*
 * Shows a full-screen badge detail popup: a scaled-in card with the badge icon, title and
 * description, plus either share buttons (unlocked) or a progress bar and an unlock button
 * (locked). BadgeDetailPopup records the window positions of the card top and the description
 * bottom into state holders, and the share binding reads them on demand. The share helper flips a
 * shared flag to fade out the share row and close button while a system dialog is up, then
 * restores them. ShareRow and ShareColumn render the three share targets, and DetailProgressBar
 * draws the locked-badge progress.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.GameRootActivity
import com.selrivio.badges.model.BadgeData
import com.selrivio.badges.view.BadgeShareClickHandlers
import com.selrivio.badges.view.BadgeSocialShareHelper
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper

/**
 * The caller owns visibility: the popup never removes itself, it only reports taps through
 * onUnlock and onClose, and the back gesture also goes to onClose.
 */
@Composable
fun BadgeDetailPopup(
    data: BadgeData,
    onUnlock: () -> Unit,
    onClose: () -> Unit
) {
    val dimension = SelriVioTheme.dimension
    val context = LocalContext.current
    val view = LocalView.current
    // Both position holders are written from onGloballyPositioned and read only inside the share
    // helper's position lambda, never during composition, so layout updates don't cause
    // recomposition; they start at 0 until the first layout pass.
    val badgeTopPx = remember { mutableStateOf(0) }
    val descriptionBottomPx = remember { mutableStateOf(0) }
    // Set to true and false by the share helper callbacks; reading it in composition below
    // recomposes the popup so the share row and close button fade out and back.
    val hideSharePanelsForSystemDialog = remember { mutableStateOf(false) }
    val sharePopupsHidden = hideSharePanelsForSystemDialog.value
    val gameRootActivity = context as? GameRootActivity
    // Share handlers exist only for unlocked badges shown from a GameRootActivity; otherwise this
    // is null and the share buttons do nothing. Keyed on badge id, unlocked state and activity so
    // the binding is rebuilt when any of them changes.
    val shareClickHandlers: BadgeShareClickHandlers? =
        remember(data.badge.id(), data.isUnlocked, gameRootActivity) {
            if (data.isUnlocked && gameRootActivity != null) {
                BadgeSocialShareHelper.bindForBadgeListCompose(
                    activity = gameRootActivity,
                    badge = data.badge,
                    anchor = view,
                    onHideShareListUi = { hideSharePanelsForSystemDialog.value = true },
                    onRestoreShareListUi = { hideSharePanelsForSystemDialog.value = false }
                ) {
                    // Badge top and description bottom, in window pixels
                    Pair(badgeTopPx.value, descriptionBottomPx.value)
                }
            } else {
                null
            }
        }
    // Intercepts the system back press for as long as the popup is in composition, so back closes
    // the popup rather than the screen below it.
    BackHandler { onClose() }
    val interactionSource = remember { MutableInteractionSource() }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeThemeHelper.color(41))
            // Swallows taps so they don't reach the content behind the popup
            .clickable(interactionSource = interactionSource, indication = null) {},
        contentAlignment = Alignment.Center
    ) {
        // Badge card width limited by both the available width and height
        val badgeWidth = minOf(
            (maxWidth - dimension.padding_24 * 2) * 0.58f,
            maxHeight * 0.42f * DETAIL_CARD_AR
        )
        // Starts at 30% size and grows to full size over 200 ms; LaunchedEffect(Unit) runs once
        // when the popup enters composition, so recompositions don't replay it.
        val scaleIn = remember { Animatable(0.3f) }
        LaunchedEffect(Unit) {
            scaleIn.animateTo(
                targetValue = 1f,
                animationSpec = tween(200)
            )
        }
        // The scale applies to the whole card column and unlock button but not to the close
        // button, which sits outside this Box.
        val animationScale = scaleIn.value

        Box(
            modifier = Modifier
                .fillMaxSize()
                .scale(animationScale, animationScale),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimension.padding_24),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Example: in a 360dp by 640dp box with a 24dp padding_24, the width term is (360
                // - 48) * 0.58 ≈ 181dp and the height term is 640 * 0.42 * 0.698 ≈ 188dp, so the
                // card is 181dp wide and its height follows from DETAIL_CARD_AR.
                BoxWithConstraints(
                    modifier = Modifier
                        .width(badgeWidth)
                        .aspectRatio(DETAIL_CARD_AR)
                        .onGloballyPositioned { coordinates ->
                            badgeTopPx.value = coordinates.positionInWindow().y.toInt()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    val cardWidth = maxWidth
                    Image(
                        painter = ComposeThemeHelper.painter(68),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // The icon takes 76% of the card width and the lock image 47% of the icon, so
                    // both scale with the card.
                    val iconSize = cardWidth * 0.76f
                    // For locked badges the tint uses SrcAtop, so the 60%-alpha colour covers only
                    // the icon's drawn pixels and leaves its transparent areas clear.
                    Image(
                        painter = painterResource(data.badge.icon()),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                        colorFilter = if (data.isUnlocked) null else
                            ColorFilter.tint(
                                ComposeThemeHelper.color(45).copy(alpha = .6f),
                                BlendMode.SrcAtop
                            )
                    )

                    if (!data.isUnlocked) {
                        Image(
                            painter = ComposeThemeHelper.painter(69),
                            contentDescription = null,
                            modifier = Modifier.size(iconSize * 0.47f)
                        )
                    }
                }

                Spacer(Modifier.height(dimension.padding_16))


                // Title is capped at two lines so long titles don't push the description and
                // buttons further down.
                Text(
                    text = data.badge.title(),
                    style = SelriVioTheme.typography.xlSemiBoldText,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    color = ComposeThemeHelper.color(9),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(Modifier.height(dimension.padding_8))

                // The recorded bottom is the top y plus the measured height in window pixels,
                // giving the share helper the lower edge of the text block.
                Text(
                    text = data.badge.description(),
                    style = SelriVioTheme.typography.sRegularText,
                    textAlign = TextAlign.Center,
                    color = ComposeThemeHelper.color(40),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimension.padding_8)
                        .onGloballyPositioned { coordinates ->
                            descriptionBottomPx.value =
                                (coordinates.positionInWindow().y + coordinates.size.height).toInt()
                        }
                )

                // Unlocked badges always show the share row, even when no handlers were bound;
                // locked badges show a progress bar only when progress display is enabled and
                // progress is above zero.
                if (data.isUnlocked) {
                    Spacer(Modifier.height(dimension.padding_16))
                    // Alpha 0 keeps the row's space in the layout, so hiding it for a system
                    // dialog doesn't shift the card.
                    Box(modifier = Modifier.alpha(if (sharePopupsHidden) 0f else 1f)) {
                        ShareRow(shareClickHandlers)
                    }
                } else if (data.canShowProgress && data.currentProgress > 0) {
                    Spacer(Modifier.height(dimension.padding_12))
                    // The bar clamps to 0..1, so currentProgress is treated as a fraction rather
                    // than a percentage.
                    DetailProgressBar(progress = data.currentProgress.toFloat())
                }
            }

            // Aligned to the bottom of the scaled Box, so the unlock button also takes part in the
            // scale-in animation.
            if (!data.isUnlocked) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .sdkBannerBottomPadding(dimension.padding_24)
                        .width(dimension.btn_width_180)
                        .heightIn(min = dimension.btn_height_50)
                        .bouncyClickable(onClick = onUnlock),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = ComposeThemeHelper.painter(56),
                        contentDescription = null,
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    Text(
                        text = stringResource(R.string.badge_unlock), style =
                            SelriVioTheme.typography.lSemiBoldText, color =
                            ComposeThemeHelper.color(33),
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        }

        // Drawn after the scaled Box, so it sits on top of it at the top end, below the safe area,
        // and fades with the share row while a system dialog is shown.
        Image(
            painter = ComposeThemeHelper.painter(6),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = dimension.top_safe_area, end = dimension.padding_12)
                .size(dimension.back_button_size)
                .alpha(if (sharePopupsHidden) 0f else 1f)
                .bouncyClickable(onClick = onClose)
        )
    }
}

/**
 * Draws a track 60% of the parent width with a fill sized by the clamped fraction; for example,
 * 0.4 fills 40% of the track, and values outside 0..1 show an empty or full bar.
 */
@Composable
private fun DetailProgressBar(
    progress: Float
) {
    // apply brings ComposeThemeHelper's color() into scope for the block.
    ComposeThemeHelper.apply {
        val dimension = SelriVioTheme.dimension
        val shape = RoundedCornerShape(dimension.padding_16)
        Box(
            modifier =
                Modifier
                    .fillMaxWidth(0.6f)
                    .height(dimension.padding_8)
                    .clip(shape)
                    .background(color(40).copy(alpha = 0.25f))
        ) {
            // fillMaxWidth sets the fill width first, then fillMaxSize makes it match the track
            // height within that width.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress.coerceIn(0f, 1f))
                    .fillMaxSize()
                    .clip(shape)
                    .background(color(9))
            )
        }
    }
}

/**
 * label is a string resource id, resolved with stringResource at composition.
 */
@Composable
private fun ShareColumn(icon: Painter, label: Int, onClick: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    Column(
        modifier = Modifier
            .padding(horizontal = dimension.padding_16)
            .bouncyClickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(dimension.icon_40),
            contentScale = ContentScale.Fit
        )

        Spacer(modifier = Modifier.height(dimension.padding_4))

        // The font size takes the numeric value of the text_10 dimension as sp, so the label
        // follows the user's font scale.
        Text(
            text = stringResource(id = label),
            color = ComposeThemeHelper.color(40),
            textAlign = TextAlign.Center,
            style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_10.value.sp)
        )
    }
}

/**
 * Share buttons for WhatsApp, Facebook and more share options ([BadgeSocialShareHelper]).
 */
@Composable
private fun ShareRow(shareClickHandlers: BadgeShareClickHandlers?) {
    val dimension = SelriVioTheme.dimension
    ComposeThemeHelper.apply {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = dimension.padding_12),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each button invokes its handler only when a binding exists; with null handlers a tap
            // does nothing.
            ShareColumn(painter(44), R.string.share_via_whatsapp) {
                shareClickHandlers?.onWhatsApp?.invoke()
            }
            ShareColumn(
                painter(70),
                R.string.share_via_facebook
            ) { shareClickHandlers?.onFacebook?.invoke() }
            ShareColumn(painter(45), R.string.share_via_more) {
                shareClickHandlers?.onMore?.invoke()
            }
        }
    }
}

/**
 * Width-to-height ratio of the badge card, used by aspectRatio and in the height limit on
 * badgeWidth; being below 1, the card is taller than it is wide.
 */
private const val DETAIL_CARD_AR = 0.6978827f
