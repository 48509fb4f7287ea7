/*
 * Per-tab leaderboard state: Loading while rows are fetched, then Loaded with score heading, texts
 * and rows.
 */
package com.selrivio.inappmarket.ui.screen.leaderboard

sealed class LeaderBoardTabState {
    data object Loading : LeaderBoardTabState()

    data class Loaded(
        val scoreHeadingKey: ScoreHeadingLabel,
        val scoreText: String,
        val rankText: String,
        val leaders: List<LeaderBoardRowUi>
    ) : LeaderBoardTabState()
}
