package com.selrivio.inappmarket.ui.screen.league

import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * Brushes, modifiers and painters used by the league screen.
 */
@Immutable
internal data class LeagueLiveAssets(
    val separatorBrush: Brush,
    val timerBgModifier: Modifier,
    val rankCardModifier: Modifier,
    val avatarStrokeColor: Color,
    val backButtonPainter: Painter,
    val trophyPainter: Painter,
    val rewardCardGoldModifier: Modifier,
    val rewardCardSilverModifier: Modifier,
    val rewardCardBronzeModifier: Modifier,
    val rewardLineGoldBrush: Brush,
    val rewardLineSilverBrush: Brush,
    val rewardLineBronzeBrush: Brush,
    val gemPainter: Painter,
)
