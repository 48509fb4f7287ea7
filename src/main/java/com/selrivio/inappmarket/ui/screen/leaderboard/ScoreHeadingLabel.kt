/*
 * Lists the two heading label choices, a plain score or Elo.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

enum class ScoreHeadingLabel {
    SCORE,
    ELO,
}
