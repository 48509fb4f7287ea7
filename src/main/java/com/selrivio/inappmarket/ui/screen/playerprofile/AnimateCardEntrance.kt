/*
 * Runs the profile card's entrance animation by driving a caller-owned Animatable to 1f.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateCardEntrance(cardEntrance: Animatable<Float, AnimationVector1D>) {
    // Suspends for about 200 ms from the current value, and ends early if cancelled.
    cardEntrance.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 200,
        ),
    )
}
