/*
 * Shows a full-screen overlay for newly unlocked badges. badgeRevealTitle turns the badge count
 * into a heading choice, which BadgeRevealView maps to a string. The composable then draws a
 * dimmed backdrop and a card holding the heading, a close icon and a horizontal row of badge
 * columns. One Animatable, started once when the view enters composition, scales every badge icon,
 * so all icons grow together. Every exit (back, a backdrop tap, the close icon) goes through
 * onDismiss, and sharing goes through onShareClick with the tapped badge's data; the view keeps no
 * other state.
 */
package com.selrivio.inappmarket.ui.screen.badges

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrivio.badges.model.BadgeData
import com.selrivio.inappmarket.R

/** Which heading the reveal shows for [count] newly unlocked badges. */
internal fun badgeRevealTitle(count: Int): BadgeRevealTitle =
    if (count <= 1) BadgeRevealTitle.UNLOCKED_ONE else BadgeRevealTitle.UNLOCKED_COUNT

/**
 * Reveal popup for newly unlocked badges: a dimmed backdrop, a card with the heading, the badges
 * (icon grows in, title below; a single badge also shows its description), a share button per
 * badge and a close button. Back and a tap outside the card dismiss it.
 */
@Composable
fun BadgeRevealView(
    badges: List<BadgeData>,
    onShareClick: (BadgeData) -> Unit,
    onDismiss: () -> Unit,
) {
    // Back is intercepted while the reveal is shown, so it closes the popup instead of leaving the
    // screen; what dismissing means is up to the caller.
    BackHandler { onDismiss() }
    // remember keeps the same Animatable across recompositions; without it every recomposition
    // would put the icons back at 0.4 of their size.
    val scale = remember { Animatable(0.4f) }
    // LaunchedEffect(Unit) runs once per entry into composition, so the scale goes from 0.4 to 1
    // over 900 ms a single time and then stays at 1. Badges scrolled into view afterwards read the
    // current value and appear at full size.
    LaunchedEffect(Unit) { scale.animateTo(1f, tween(durationMillis = 900)) }
    // A count of 0 or 1 gives the singular heading; 3 badges give the plural string followed by "
    // (3)". The AVAILABLE_* entries map to the same two strings, which keeps the when exhaustive.
    val heading = when (badgeRevealTitle(badges.size)) {
        BadgeRevealTitle.UNLOCKED_ONE, BadgeRevealTitle.AVAILABLE_ONE -> stringResource(R.string.badge_unlocked)
        BadgeRevealTitle.UNLOCKED_COUNT, BadgeRevealTitle.AVAILABLE_COUNT ->
            stringResource(R.string.badges_unlocked) + " (" + badges.size + ")"
    }
    // The backdrop fills the screen and takes every tap not caught by the card, dismissing with no
    // ripple because indication is null.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xB3000000))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { onDismiss() }
            .testTag("badge_reveal"),
        contentAlignment = Alignment.Center,
    ) {
        // The outer 24 dp padding comes before the card's clickable, so taps in that margin fall
        // through to the backdrop and dismiss. The empty clickable covers only the card itself.
        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF1E2A3A))
                // Taps on the card itself do not dismiss.
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The heading takes the remaining width through weight(1f), so the 32 dp close icon
            // stays at the right end.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = heading,
                    color = Color(0xFFFFD54C),
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f),
                )
                Image(
                    painter = painterResource(R.drawable.sdk_ic_close),
                    contentDescription = stringResource(R.string.close),
                    modifier = Modifier
                        .size(32.dp)
                        .clickable { onDismiss() }
                        .testTag("badge_reveal_close"),
                )
            }
            Spacer(Modifier.height(16.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // The key joins the badge type id and the badge id, so two badges with the same id
                // but different types stay distinct; a repeated key would make the LazyRow fail.
                items(badges, key = { "${it.badge.badgeType().id()}:${it.badge.id()}" }) { data ->
                    Column(
                        modifier = Modifier.width(120.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Image(
                            painter = painterResource(data.badge.icon()),
                            contentDescription = data.badge.title(),
                            modifier = Modifier.size(96.dp).scale(scale.value),
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = data.badge.title(),
                            color = Color.White,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                        )
                        // The description appears only when exactly one badge is revealed; with
                        // several, each 120 dp column shows just the icon, the title and share.
                        if (badges.size == 1) {
                            Spacer(Modifier.height(4.dp))
                            Text(
                                text = data.badge.description(),
                                color = Color(0xFFE8EDF1),
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center,
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                        // clickable comes before padding, so the 4 dp padding is part of the share
                        // text's tap area; the test tag includes the badge id to tell the buttons
                        // apart.
                        Text(
                            text = stringResource(R.string.share),
                            color = Color(0xFFFFD54C),
                            fontSize = 14.sp,
                            modifier = Modifier
                                .clickable { onShareClick(data) }
                                .padding(4.dp)
                                .testTag("badge_reveal_share_${data.badge.id()}"),
                        )
                    }
                }
            }
        }
    }
}
