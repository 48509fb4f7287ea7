package com.selrivio.sdk.callback

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter

/**
 * Values for the [ClientCallback] default methods that Java cannot build itself (Compose colours
 * and painters are Kotlin value classes).
 */
object ClientCallbackDefaults {

    /** Packed value of Color.Unspecified: "no colour set", so the caller's own default applies. */
    @JvmStatic
    fun unspecifiedColor(): Long = Color.Unspecified.value.toLong()

    /** Draws nothing. */
    @JvmStatic
    fun transparentPainter(): Painter = ColorPainter(Color.Transparent)
}

