/*
 * Runs game mode 2, two seats sharing one device, on top of BaseGamePlayActivity. savedGameData
 * decides between a fresh game and a paused one, and setBoard names both seats. onGameStarted
 * raises the toss popup only when no move has been played, and resumeTurn later resumes the board
 * and starts a turn. The members at the end expose activity state under the names that the popup
 * and listener classes call.
 */
package com.selrivio.bead12.view.activity

import android.os.Bundle
import android.view.View
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameData
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.Player
import unnamed.GameBoard
import unnamed.GamePlayPopupAction
import unnamed.MultiPlayerClickListener
import unnamed.PopupBinding

/**
 * Two people on one device (mode 2) on the selected variant: a toss popup says who starts, then
 * both sides play by touch in turn. With the extra "Resume_game" the paused two-player game of the
 * variant goes on.
 */
class MultiPlayerGamePlayActivity : BaseGamePlayActivity() {

    /** The toss popup is up (GamePlayPopupAction closes it once). */
    @JvmField var popUpVisible = false

    override fun gameMode(): Int = 2

    /** The two-player screen's close button and its emoji taunt (MultiPlayerClickListener). */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.exitButton.setOnClickListener(MultiPlayerClickListener(this, 5))
        binding.emojiButton.setImageResource(boardTheme.emojiChatIcon())
        binding.emojiView.setImageResource(boardTheme.emojiChatIcon())
        binding.emojiButton.visibility = View.VISIBLE
        binding.emojiButton.setOnClickListener(MultiPlayerClickListener(this, 6))
        binding.emojiView.setOnClickListener(MultiPlayerClickListener(this, 7))
    }

    /**
     * Both seats count as human; only Player.NONE returns false.
     */
    override fun isHumanTurn(player: Player): Boolean = player != Player.NONE

    override fun savedGameData(): GameData? {
        // Returns null, which means a fresh game, unless the resume extra is set, a paused mode-2
        // game exists for this variant and that game holds at least one move.
        if (!intent.getBooleanExtra("Resume_game", false)) return null
        val paused = currentVariant().pausedGame(2) ?: return null
        return if (paused.gameData.moveHistory.isEmpty()) null else paused.gameData
    }

    override fun setBoard() {
        super.setBoard()
        val b = board ?: return
        b.playerOneName = getString(R.string.player_one)
        b.playerTwoName = getString(R.string.player_two)
        binding().tvPlayerOneName.text = b.playerOneName
        binding().tvPlayerTwoName.text = b.playerTwoName
        // Two-player games have no level, so the label is blanked.
        binding().levelLabel.text = ""
        refreshBoard()
    }

    /** A new game opens with the toss result; play starts when it is closed. */
    override fun onGameStarted() {
        super.onGameStarted()
        val b = board ?: return
        // A resumed game already has moves, so it skips the toss.
        if (b.moveHistory.isEmpty()) GamePlayPopupAction(this, 3).invoke()
    }

    /** Play goes on after the toss popup. */
    fun resumeTurn() {
        board?.resumeGame()
        startTurn()
    }

    // ----- names used by the two-player popups and callbacks -----
    val gameSession: GameBoard get() = board!!
    val variant: GameVariant get() = currentVariant()
    val leaveAction: Int get() = actionExit
    val isBoardShown: Boolean get() = !isPopupShown()
    /**
     * False while there is no board or no result yet.
     */
    val isMatchCompleted: Boolean get() = board?.gameResult?.isGameFinished() == true

    fun handleAction(action: Int) = handlePopupAction(action)

    /** Shows the board instead of the popup (the result stays available from the menu). */
    fun hintTo(popup: PopupBinding?) = hidePopup()

    fun closeThisGame(any: Any?) = finish()
}
