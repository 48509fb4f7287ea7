/*
 * Groups seven Compose drawing resources (a separator brush, two modifiers, an avatar stroke color
 * and three painters) into one value; being private, it can only be used inside this file.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

private data class LeagueAssets(
    val separatorBrush: Brush,
    val timerBgModifier: Modifier,
    val rankCardModifier: Modifier,
    val avatarStrokeColor: Color,
    val backButtonPainter: Painter,
    val gemPainter: Painter,
    val trophyPainter: Painter,
)
