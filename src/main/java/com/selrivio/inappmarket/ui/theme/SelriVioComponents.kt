package com.selrivio.inappmarket.ui.theme

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInQuad
import androidx.compose.animation.core.EaseOutQuad
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object SelriVioComponents {

    /**
     * Each cycle lasts 2 × durationMillis + delayMillis; with the defaults that is 300 + 300 + 500
     * = 1100 ms.
     */
    fun Modifier.jumpingEffect(
        jumpHeight: Dp = SelriVioTheme.dimension.padding_12,
        durationMillis: Int = 300,
        delayMillis: Long = 500L,
        stretchFactor: Float = 1.2f
    ): Modifier = composed {
        // Use Density to convert Dp to Px
        val density = LocalDensity.current

        // Animatable for the vertical offset (jump up and back) and scaleY for stretching
        val offsetY = remember { Animatable(0f) }  // Move Y-position
        // Both Animatables are remembered so the loop keeps animating the same instances across
        // recompositions instead of restarting from 0f and 1f.
        val scaleYAnim = remember { Animatable(1f) }  // ScaleY animation for stretching

        // Launch the infinite jumping and stretching animation loop
        LaunchedEffect(Unit) {
            // Runs until the composable leaves composition, which cancels the LaunchedEffect
            // coroutine; keyed on Unit, so changed parameters are not picked up by a running loop.
            while (true) {
                // Launch stretch and release animations in parallel
                launch {
                    // Stretch the view vertically (scaleY from 1f to stretchFactor)
                    scaleYAnim.animateTo(stretchFactor, animationSpec = tween(durationMillis / 2))
                    // Release the stretch (scaleY back to 1f)
                    scaleYAnim.animateTo(1f, animationSpec = tween(durationMillis / 2))
                }

                // Animate the jump (move up)
                offsetY.animateTo(
                    targetValue = -with(density) { jumpHeight.toPx() },  // Move the view up by the jump height
                    animationSpec = tween(
                        durationMillis = durationMillis,
                        easing = EaseOutQuad
                    )
                )

                // Animate the return (move down)
                offsetY.animateTo(
                    targetValue = 0f,  // Return to original position
                    animationSpec = tween(
                        durationMillis = durationMillis,
                        easing = EaseInQuad
                    )
                )

                // Wait for a short period before starting the next jump
                delay(delayMillis)
            }
        }

        // Apply the jump (translation) and stretch (scale) animation to the view
        this.graphicsLayer {
            // Values are read inside the graphicsLayer block, so each animation frame updates the
            // layer without recomposing.
            translationY = offsetY.value  // Vertical jump
            scaleY = scaleYAnim.value  // Vertical stretch
        }
    }

    /**
     * Stateless variant that is driven by an external progress value; at progress 0.5 with
     * stretchFactor 1.2 the view sits half of maxHeight up and scaleY is 1.1.
     */
    fun Modifier.jumpingWithStretch(
        jumpProgress: State<Float>,
        maxHeight: Dp,
        stretchFactor: Float
    ): Modifier = composed {
        val jumpMaxPx = with(LocalDensity.current) { maxHeight.toPx() }
        // Negative because screen Y grows downward; progress 1 lifts the view by the full
        // maxHeight.
        val translationY = -jumpProgress.value * jumpMaxPx
        val scaleY = 1f + jumpProgress.value * (stretchFactor - 1f)

        this.graphicsLayer {
            this.translationY = translationY
            this.scaleY = scaleY
        }
    }

    @Composable
    fun rememberJumpProgress(
        durationMillis: Int = 300,
        delayMillis: Long = 500L
    ): State<Float> {
        val animatable = remember { Animatable(0f) }

        LaunchedEffect(Unit) {
            while (true) {
                animatable.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis = durationMillis, easing = EaseOutQuad)
                )
                animatable.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(durationMillis = durationMillis, easing = EaseInQuad)
                )
                delay(delayMillis)
            }
        }

        // Callers get a read-only State, so they cannot move the animation themselves.
        return remember { derivedStateOf { animatable.value } }
    }
}
