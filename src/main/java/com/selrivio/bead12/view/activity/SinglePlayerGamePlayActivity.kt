/*
 * Extends BaseGamePlayActivity for play against GameBot and for replaying a stored game. When
 * reviewGame is loaded in onCreate, it switches the overrides: no bot, the saved game's variant
 * and mode, its data as the starting game, its title as the label, and startReview once the board
 * is set. Without it, the variant's difficulty drives both the bot and the label, and
 * savedGameData may resume a paused mode-1 game.
 */
package com.selrivio.bead12.view.activity

import android.os.Bundle
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameData
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.SavedGame
import unnamed.ActivityButtonClickListener
import unnamed.GameBot
import unnamed.PopupBinding
import unnamed.SavedGameDao

/**
 * A game against the computer (mode 1) on the selected variant at that variant's selected level
 * (GameVariant.singlePlayerDifficulty: 1 easy, 2 medium, 3 hard); with the extra "Resume_game"
 * the paused game of that variant and level goes on. With the extra [EXTRA_REVIEW_SAVED_GAME_ID]
 * (a saved_game row id) the screen instead replays that finished game, of any mode, move by move.
 */
open class SinglePlayerGamePlayActivity : BaseGamePlayActivity() {

    /** The finished game being reviewed, or null when playing. */
    var reviewGame: SavedGame? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        val reviewId = intent.getIntExtra(EXTRA_REVIEW_SAVED_GAME_ID, -1)
        // Read before super.onCreate, so any override that the base calls during creation already
        // sees it; a missing extra leaves normal play.
        if (reviewId != -1) reviewGame = SavedGameDao.savedGame(reviewId)
        super.onCreate(savedInstanceState)
    }

    /** 1; a reviewed game keeps its mode, except that an online game is shown as a local one. */
    override fun gameMode(): Int = reviewGame?.gameMode?.takeIf { it != 3 } ?: 1

    override fun currentVariant(): GameVariant = reviewGame?.gameVariant ?: GameVariant.selectedGameVariant()

    /** The level played: 1 easy, 2 medium, 3 hard. */
    val difficulty: Int get() = currentVariant().singlePlayerDifficulty()

    /**
     * Reviews are replayed, so no bot is created.
     */
    override fun createBot(): GameBot? = if (reviewGame != null) null else GameBot(currentVariant(), difficulty)

    override fun savedGameData(): GameData? {
        // A review never falls through to the resume check; an empty move history gives null.
        reviewGame?.let { return if (it.gameData.moveHistory.isEmpty()) null else it.gameData }
        if (!intent.getBooleanExtra("Resume_game", false)) return null
        // Looks up the paused game of mode 1 only; an empty one counts as none.
        val paused = currentVariant().pausedGame(1) ?: return null
        return if (paused.gameData.moveHistory.isEmpty()) null else paused.gameData
    }

    override fun setBoard() {
        super.setBoard()
        val review = reviewGame
        // Shows the level name for 1 and 2 and hard for any other value; in review it shows the
        // saved game's title instead.
        binding().levelLabel.text = if (review == null) {
            getString(
                when (difficulty) {
                    1 -> R.string.easy
                    2 -> R.string.medium
                    else -> R.string.hard
                }
            )
        } else {
            review.gameTitle
        }
        // Runs after super.setBoard, so it follows the base board setup and the label update.
        if (review != null) startReview(review.gameData)
    }

    override fun bindResultButtons(popup: PopupBinding) {
        popup.btnPositive.setOnClickListener(ActivityButtonClickListener(this, 0))
        popup.btnNegative.setOnClickListener(ActivityButtonClickListener(this, 2))
        popup.btnNeutral.setOnClickListener(ActivityButtonClickListener(this, 3))
        popup.btnClose.setOnClickListener(ActivityButtonClickListener(this, 8))
    }

    override fun bindExitButtons(popup: PopupBinding) {
        popup.btnClose.setOnClickListener(ActivityButtonClickListener(this, 4))
        popup.btnPositive.setOnClickListener(ActivityButtonClickListener(this, 5))
        popup.btnNeutral.setOnClickListener(ActivityButtonClickListener(this, 6))
        popup.btnNegative.setOnClickListener(ActivityButtonClickListener(this, 7))
    }

    companion object {
        /** Int extra: the saved_game row to review move by move. */
        const val EXTRA_REVIEW_SAVED_GAME_ID = "review_saved_game_id"
    }
}
