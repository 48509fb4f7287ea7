package com.selrivio.inappmarket.ui.screen.pastleague

import unnamed.fg0
import unnamed.g94
import unnamed.pr0
import unnamed.ut4

/**
 * Drawing resources for the past-league screen, grouped into one value. It is private, so only
 * this file can create or use it.
 */
private data class LeagueAssets(
    val separatorBrush: fg0,
    val timerBgModifier: g94,
    val rankCardModifier: g94,
    val avatarStrokeColor: pr0,
    val backButtonPainter: ut4,
    val gemPainter: ut4,
    val trophyPainter: ut4,
)
