/*
 * Adds a click handler that shrinks the element while it is pressed and springs it back on release
 * or cancel. Each click is passed through ClickGuard before onClick runs.
 */
package com.selrivio.inappmarket.ui.component.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import com.selrivio.inappmarket.utils.ClickGuard

@Composable
internal fun Modifier.bouncyClickable(
    scaleDown: Float = 0.90f,
    onClick: () -> Unit
): Modifier = composed {

    // This one source is shared by clickable, which emits the press events, and the collector
    // below, which animates them.
    val interactionSource = remember { MutableInteractionSource() }
    val scale = remember { Animatable(1f) }
    // Kept across recompositions so that ClickGuard.allowClick receives the same object for every
    // click on this element.
    val clickToken = remember { Any() }

    LaunchedEffect(interactionSource) {
        // animateTo suspends inside collect, so a release is handled only after the shrink
        // finishes, and even a quick tap shows the full dip.
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> scale.animateTo(scaleDown)
                is PressInteraction.Release -> scale.animateTo(1f)
                is PressInteraction.Cancel -> scale.animateTo(1f)
            }
        }
    }

    // graphicsLayer scales around the center without changing the layout size, so neighboring
    // elements do not move.
    Modifier
        .graphicsLayer {
            scaleX = scale.value
            scaleY = scale.value
        }
        .clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            // ClickGuard can reject a click and drop onClick, but the press animation still plays.
            if (ClickGuard.allowClick(clickToken)) {
                onClick()
            }
        }
}
