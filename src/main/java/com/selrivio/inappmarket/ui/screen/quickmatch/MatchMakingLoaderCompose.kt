/*
 * Draws a vertical reel of player icons that scrolls without stopping, then settles on a matched
 * avatar. A frame-clock loop keeps raising a shared progress value. When a non-null avatar
 * arrives, a second effect does three things: it picks the icon lying just below centre, puts the
 * avatar bitmap into that slot and freezes the loop. It then eases an extra offset that brings
 * that slot to the centre. Each icon's vertical offset is translationYUnits applied to the sum of
 * both progress values.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.selrivio.sdk.utils.SDKUiUtils

@Composable
fun MatchMakingLoaderCompose(
    matchedAvatarUrl: String?,
    modifier: Modifier = Modifier,
    iconCount: Int = 8,
    swapOutIconNumber: Int = 9,
) {
    val context = LocalContext.current
    // Icons load once from assets as icon1 to iconN. A null result leaves that slot empty, and the
    // slot is skipped when drawing.
    val iconBitmaps = remember {
        mutableStateMapOf<Int, Bitmap?>().apply {
            repeat(iconCount) { index ->
                this[index] = SDKUiUtils.getBitmap(context, "player_icons/icon${index + 1}.png")
            }
        }
    }

    val scrollingProgress = remember { mutableFloatStateOf(0f) }
    // Extra offset added on top of the frozen scroll; it stays 0 until a match arrives.
    val smoothProgress = remember { Animatable(0f) }

    val isProgressFrozen = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        var lastFrameTimeNanos = 0L
        // The speed is 0.3 icon slots per second, so one full cycle of eight icons takes about
        // 26.7 seconds.
        val scrollSpeedPerNano = 0.3f / 1_000_000_000L
        while (!isProgressFrozen.value) {
            withFrameNanos { frameTimeNanos ->
                if (lastFrameTimeNanos != 0L) {
                    // The first frame only records its time, so scrolling starts without a jump; a
                    // negative gap counts as zero.
                    val elapsedNanos = (frameTimeNanos - lastFrameTimeNanos).coerceAtLeast(0L)
                    scrollingProgress.floatValue += elapsedNanos * scrollSpeedPerNano
                }
                lastFrameTimeNanos = frameTimeNanos
            }
        }
    }

    LaunchedEffect(matchedAvatarUrl) {
        // The effect runs again when the URL changes, but only the first non-null URL acts, since
        // it sets the frozen flag.
        if (matchedAvatarUrl != null && !isProgressFrozen.value) {
            val frozenAtProgress = scrollingProgress.floatValue

            // The anchor is the first icon whose position lies in (1, 2.25] slot heights below
            // centre; if none does, index 0 is used.
            val anchorIconIndex = (0 until iconCount).firstOrNull { iconIndex ->
                val logicalY = translationYUnits(iconIndex, frozenAtProgress, iconCount)
                logicalY > 1f && logicalY <= 2.25f
            } ?: 0

            val matchedBitmap = SDKUiUtils.getBitmap(context, matchedAvatarUrl)
            if (matchedBitmap != null) {
                for (iconIndex in 0 until iconCount) {
                    // If the avatar is also a stock icon at another index, that copy becomes the
                    // swap-out icon so the picture is not shown twice.
                    if ("player_icons/icon${iconIndex + 1}.png" == matchedAvatarUrl) {
                        if (iconIndex != anchorIconIndex) {
                            iconBitmaps[iconIndex] = SDKUiUtils.getBitmap(
                                context,
                                "player_icons/icon$swapOutIconNumber.png"
                            )
                        }
                        break
                    }
                }
                iconBitmaps[anchorIconIndex] = matchedBitmap
            }

            // This is set even when the avatar bitmap failed to load, so the reel still stops.
            isProgressFrozen.value = true

            // Snaps the anchor icon into the centre slot
            val targetLogicalY =
                translationYUnits(anchorIconIndex, frozenAtProgress, iconCount)
            // Adding the anchor's own position to the progress brings it to 0: with logicalY 1.5,
            // (1.5 + 1 - 1.5) mod count - 1 is 0, so the anchor ends centred.
            smoothProgress.animateTo(
                targetValue = targetLogicalY,
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = LinearOutSlowInEasing
                )
            )
        }
    }

    val progressValue = scrollingProgress.floatValue + smoothProgress.value

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        for (iconIndex in 0 until iconCount) {
            val iconBitmap = iconBitmaps[iconIndex] ?: continue
            val iconImage = iconBitmap.asImageBitmap()
            Image(
                painter = remember(iconImage) { BitmapPainter(iconImage) },
                contentDescription = null,
                modifier = Modifier.fillMaxSize().graphicsLayer {
                    translationY = size.height * translationYUnits(iconIndex, progressValue, iconCount)
                },
                contentScale = ContentScale.Fit,
                alignment = Alignment.Center
            )
        }
    }
}

/**
 * Gives a wrapped position in [-1, count - 1) icon heights. With count 8, index 0 and progress
 * 0.5, -0.5 % 8 keeps its sign as -0.5; adding 8 gives 7.5, and subtracting 1 gives 6.5.
 */
private fun translationYUnits(
    iconIndex: Int,
    progressValue: Float,
    iconCount: Int
): Float {
    val count = iconCount.toFloat()
    return ((iconIndex - progressValue) % count + count) % count - 1f
}
