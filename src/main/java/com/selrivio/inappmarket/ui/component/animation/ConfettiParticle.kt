/*
 * Holds one particle's initial velocity, radius, color, rotation and per-tick spin.
 */
package com.selrivio.inappmarket.ui.component.animation

import androidx.compose.ui.graphics.Color

internal class ConfettiParticle(
    val vx: Float,
    val vy: Float,
    val r: Float,
    val color: Color,
    val rot0: Float,
    val vr: Float,
)
