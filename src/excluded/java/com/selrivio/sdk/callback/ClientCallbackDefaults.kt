package com.selrivio.sdk.callback

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import com.selrivio.badges.model.BadgeComputationData
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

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

/**
 * Suspending form of [ClientCallback.badgeComputationData] for Kotlin callers: the Java method takes
 * the continuation and returns either the data or the suspended marker, as a suspend function does.
 */
suspend fun ClientCallback.badgeComputationData(): BadgeComputationData =
    suspendCoroutineUninterceptedOrReturn { continuation -> badgeComputationData(continuation) }
