/*
 * Draws a one-shot confetti burst: confettiParticles builds a seeded, repeatable particle list,
 * and ConfettiBurst animates a tick from 0 to CONFETTI_TICKS after a delay. Each frame moves every
 * particle by its velocity plus gravity, spins it and fades it by confettiLifeAt, scaling
 * distances to canvas width.
 */
package com.selrivio.inappmarket.ui.component.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Fixed default seed: equal count and colors always give equal particles.
 */
private const val CONFETTI_SEED = 0xB0DD1EL

const val CONFETTI_TICKS = 90f

const val WIDE_SURFACE_PARTICLES = 90

internal val ConfettiPalette = listOf(
    Color(0xFFEF9F27),
    Color(0xFFFAC775),
    Color(0xFF5DCAA5),
    Color(0xFF9FE1CB),
    Color(0xFFCECBF6),
    Color.White,
)

/**
 * Fades linearly with tick: tick 50 gives 0.4, and life reaches zero near tick 83.3, before
 * CONFETTI_TICKS.
 */
internal fun confettiLifeAt(tick: Float): Float = 1f - tick * 0.012f

internal fun confettiParticles(
    count: Int,
    colors: List<Color> = ConfettiPalette,
    seed: Long = CONFETTI_SEED,
): List<ConfettiParticle> {
    // No particles for a non-positive count or no colors, which also guards the modulo below.
    if (count <= 0 || colors.isEmpty()) return emptyList()
    val rng = Random(seed)
    // Colors cycle by index, so with six colors particle 7 reuses the second.
    return List(count) { i ->
        val a = rng.nextFloat() * (2f * PI.toFloat())
        // Speed falls in [2, 9); the -3 on vy shifts bursts upward, since canvas y grows downward.
        val v = 2f + rng.nextFloat() * 7f
        ConfettiParticle(
            vx = cos(a) * v,
            vy = sin(a) * v - 3f,
            r = 3f + rng.nextFloat() * 4f,
            color = colors[i % colors.size],
            rot0 = rng.nextFloat() * 360f,
            vr = (0.2f - rng.nextFloat() * 0.4f) * 60f,
        )
    }
}

/**
 * One-shot confetti burst: particles with a seeded initial velocity / size /
 * rotation, a constant downward gravity, and a linear fade-out while the tick
 * animation runs for [durationMs] after [startDelayMs].
 *
 * @param spread Burst origin as a fraction of the canvas height. 0f spawns at
 *   the top edge.
 */
@Composable
fun ConfettiBurst(
    modifier: Modifier,
    colors: List<Color> = ConfettiPalette,
    particleCount: Int = 40,
    spread: Float = 0.3f,
    startDelayMs: Long = 320,
    durationMs: Int = 1400,
) {
    val particles = remember(particleCount, colors) { confettiParticles(particleCount, colors) }
    val tick = remember { Animatable(0f) }
    // Keyed on Unit, so it runs once per entry into composition; changed delay or duration do not
    // restart it.
    LaunchedEffect(Unit) {
        delay(startDelayMs)
        tick.animateTo(
            targetValue = CONFETTI_TICKS,
            animationSpec = tween(durationMillis = durationMs, easing = LinearEasing),
        )
    }
    Canvas(modifier) {
        val t = tick.value
        // Nothing is drawn during the start delay while the tick is still 0.
        if (t <= 0f) return@Canvas
        // Design units assume a 360-wide canvas: at width 720, mult is 2, doubling speeds, gravity
        // and sizes.
        val mult = size.width / 360f
        val originX = size.width * 0.5f
        val originY = size.height * spread
        val gravity = 0.16f * mult
        particles.forEach { p ->
            val life = confettiLifeAt(t)
            if (life <= 0f) return@forEach
            val x = originX + p.vx * mult * t
            val y = originY + p.vy * mult * t + 0.5f * gravity * t * t
            val rot = p.rot0 + p.vr * t
            val rr = p.r * mult
            withTransform({
                rotate(rot, Offset(x, y))
            }) {
                drawOval(
                    color = p.color,
                    topLeft = Offset(x - rr, y - 0.7f * rr),
                    size = Size(rr * 2f, rr * 1.4f),
                    alpha = life.coerceIn(0f, 1f),
                )
            }
        }
    }
}
