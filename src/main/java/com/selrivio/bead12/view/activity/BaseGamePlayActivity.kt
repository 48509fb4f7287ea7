/*
 * Runs the game screen's loop. onCreate wires the views and defers setBoard until the board frame
 * has a layout. setBoard creates the board, the bot and the clock, and startTurn hands each turn
 * either to touch input or to the bot's worker thread. Every move from a touch or from the bot
 * passes through playMove or playBeat, which animate it in slideBead and then call onMoveReceived.
 * onMoveReceived applies the move, carries a capture chain on or passes the turn back to
 * startTurn. The flags isMoveAllowed, animating, pickedBead and chainBead gate input across these
 * steps; popups turn input off and hidePopup turns it back on.
 */
package com.selrivio.bead12.view.activity

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.annotation.StringRes
import androidx.core.animation.doOnEnd
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import com.selrivio.SelriVioSDK
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameData
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.Player
import com.selrivio.bead12.model.PlayerMove
import com.selrivio.bead12.model.SoundType
import com.selrivio.bead12.model.product.BoardTheme
import com.selrivio.bead12.model.setting.SettingStatus
import com.selrivio.bead12.model.setting.SettingType
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.gameplay.RealAdManager
import com.selrivio.inappmarket.gameplay.RealIamGameplayApi
import com.selrivio.sdk.client.InAppReviewFunnel
import unnamed.AdManager
import unnamed.AdSpot
import unnamed.AppSessionUtils
import unnamed.Bead12Board
import unnamed.BeadTranslationListener
import unnamed.BoardViews
import unnamed.GameBoard
import unnamed.GameBot
import unnamed.InterstitialListener
import unnamed.MoveFinder
import unnamed.PopupBinding
import unnamed.PopupPresenter
import unnamed.ScoreBounceListener
import unnamed.SoundExecutor
import unnamed.VariantBoard
import java.util.concurrent.Executors

/**
 * The game screen shared by every way of playing (layout activity_game_play, held by
 * [BoardViews]): it builds the board once the board frame is laid out, takes the local player's
 * taps (select a bead, then a point to step to or to land on after a capture; a capture chain has
 * to be carried on, and a single possible follow-up is played by itself), animates every move,
 * lets the computer play its turns, and shows the result. Subclasses pick the mode (1 against the
 * computer, 2 two players on one device, 3 online), the variant, the opponent and the first player.
 */
abstract class BaseGamePlayActivity : BaseActivity(), InterstitialListener {

    /**
     * Null until onCreate inflates the layout. The binding accessors use !!, so they throw if
     * called earlier; the popup and ad-view overrides read views? and tolerate that.
     */
    private var views: BoardViews? = null

    /** The views of the game screen (valid from onCreate on). */
    val binding: BoardViews get() = views!!

    /**
     * Gives the same view holder as [binding]; like it, this throws before onCreate has run.
     */
    fun binding(): BoardViews = views!!

    fun requireBinding(): BoardViews = views!!

    /** The board of the running game, null until the board frame has been laid out. */
    @JvmField var board: GameBoard? = null

    /**
     * onCreate replaces this with the selected theme, or keeps CLASSIC when reading the selection
     * throws. The theme picks the icons, the bead images and the popup colours.
     */
    @JvmField var boardTheme: BoardTheme = BoardTheme.CLASSIC

    /** The local player may touch the board (their turn, nothing animating, no popup). */
    @JvmField var isMoveAllowed = false

    /**
     * Set true when setBoard starts a game; set false on game over and when a review starts.
     */
    @JvmField var isGameRunning = false
    /**
     * Guards showGameResult so the result popup is built only once per game; restartGame clears it
     * for the next game.
     */
    @JvmField var isResultMsgDisplayed = false
    /**
     * Seconds shown on the clock. setBoard seeds it from the board's elapsedTime in milliseconds:
     * 125000 ms gives 125, which reads "02:05".
     */
    @JvmField var timerTicks = 0
    /**
     * True when the activity is recreated with saved instance state; it is set once in onCreate.
     */
    var isActivityRestarted = false
        private set

    /** The computer opponent (mode 1 and the tutorial), created with the board. */
    var bot: GameBot? = null
        private set

    /** The bead the local player picked, or -1. */
    @JvmField var pickedBead = -1

    /** The bead in the middle of a capture chain (it has to capture again), or -1. */
    @JvmField var chainBead = -1

    /** A move is being drawn (input stays off until the rules have taken it). */
    private var animating = false
    /**
     * The running slide, kept so that restartGame can strip its listeners and cancel it before the
     * old board goes away.
     */
    private var slide: ValueAnimator? = null

    /** The rest of the computer's current turn, played one move after the other. */
    private val botQueue = ArrayList<IntArray>()

    /**
     * Set by showGameResult and cleared by closeResultPopup when that popup is closed.
     */
    @JvmField var resultPopup: PopupBinding? = null
    /**
     * Set by showExitPopup and cleared by closePopup, which compares by identity.
     */
    @JvmField var exitPopup: PopupBinding? = null
    /**
     * Inflated lazily by popupSetup and dropped by detachRestartPopup.
     */
    @JvmField var restartPopupBinding: PopupBinding? = null
    /**
     * Every hidePopup call clears this, whichever popup was showing.
     */
    var isExitPopupShown = false
        private set

    /** Review of a saved game: every move of the game in order, with the side that played it. */
    private var reviewMoves: List<Pair<Player, IntArray>> = emptyList()
    /**
     * The number of review moves already applied, in the range 0 to reviewMoves.size.
     * reviewMoves[reviewIndex - 1] is the move currently shown.
     */
    private var reviewIndex = 0

    /** An interstitial was shown by [runAfterAd]; the popup action waiting for it. */
    @JvmField var interstitialShown = false
    /**
     * The action code waiting for an interstitial to close; 0 means none. onInterstitialFinished
     * reads it and resets it.
     */
    private var actionAfterAd = 0

    /**
     * Carries the clock ticks, the delayed bot results and the deferred refits. cleanUp and
     * restartGame remove all of its callbacks at once.
     */
    protected val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single worker thread, so bot searches run one at a time off the UI thread. onDestroy shuts
     * it down.
     */
    private val botExecutor = Executors.newSingleThreadExecutor()
    /**
     * Ticks once a second by posting itself again. Removing it from mainHandler, as onGameOver,
     * startReview and setBoard do, stops it.
     */
    private val clock = object : Runnable {
        override fun run() {
            timerTicks++
            updateClock()
            mainHandler.postDelayed(this, 1000)
        }
    }

    // ===== popup action codes (handlePopupAction) =====
    val actionPlayAgain = 1
    /**
     * The AfterAd codes run their plain counterpart once the game-end interstitial is done: 4
     * becomes 3, and both 5 and 6 become 1.
     */
    val actionRematch = 2
    val actionExit = 3
    val actionExitAfterAd = 4
    val actionPlayAgainAfterAd = 5
    val actionRematchAfterAd = 6
    /**
     * Codes 7 and 8 reach the else branch of handlePopupAction here, which only hides the popup.
     */
    val actionConnectionLost = 7
    val actionTimeOver = 8
    val actionBackPressed = 9

    // ===== what a screen decides =====

    /** 1 against the computer, 2 two players on one device, 3 online. */
    abstract fun gameMode(): Int

    /** The variant the board is built for. */
    open fun currentVariant(): GameVariant = GameVariant.selectedGameVariant()

    /** The computer opponent, or null when both sides are people. */
    open fun createBot(): GameBot? = null

    /** Who moves first in a new game (a fair toss unless a screen says otherwise). */
    open fun moveLeftBottom(gestureType: Int): Player =
        if (Math.random() < 0.5) Player.PLAYER_ONE else Player.PLAYER_TWO

    /** A saved position to continue (a paused game), or null for a new game. */
    open fun savedGameData(): GameData? = null

    /** Whether the side on turn is played on this device by a person. */
    open fun isHumanTurn(player: Player): Boolean = player == Player.PLAYER_ONE

    // ===== hooks =====

    /**
     * A new game opens with the game-start interstitial where the client supports that spot;
     * not after an interstitial this screen has already shown.
     */
    open fun onGameStarted() {
        // This fires only when no move has been played yet, so a resumed game with history gets no
        // ad. Action 0 means nothing runs after the ad closes.
        if (board?.moveHistory?.isEmpty() == true && !interstitialShown) runAfterAd(0, "GS", AdSpot.GAME_START)
    }
    /**
     * Called after a finished turn has been handed on through startTurn.
     */
    open fun onTurnChanged() {}
    /**
     * Receives a follow-up capture that onMoveReceived plays for the local player without a tap.
     */
    open fun onHumanMove(out: IntArray?) {}
    /**
     * Called after every applied move, including the moves inside a capture chain and each move of
     * the bot's turn.
     */
    open fun onMoveFinished(map: IntArray) {}

    /** A review move has been drawn (GameAnimatorListener). */
    open fun onMoveApplied() = refreshBoard()
    /**
     * The board image depends on both the theme and the variant. onCreate calls this before any
     * board exists.
     */
    open fun updateBackground() {
        binding().rootLayout.setBackgroundResource(boardTheme.boardBG())
        binding().boardImage.setImageResource(boardTheme.boardImage(currentVariant()))
    }

    /**
     * The game is over (the end-of-game task has stored it): shows the result, and the review
     * prompt when its conditions prepared it, else lets them be checked for the next end.
     */
    open fun onGameOver(generation: String?) {
        isGameRunning = false
        // Stops the clock so the final time stays on screen.
        mainHandler.removeCallbacks(clock)
        showGameResult()
        val review = SelriVioSDK.getInstance().inAppReviewClient()
        // show returns false when no prompt appeared; init then starts the eligibility check with
        // GAME_FINISH as its source.
        if (!review.show(this, review.eligibilityLabel())) review.init(InAppReviewFunnel.Source.GAME_FINISH)
    }

    // ===== lifecycle =====
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is present only when the system recreates the activity.
        isActivityRestarted = savedInstanceState != null
        val v = BoardViews.inflate(layoutInflater)
        views = v
        setContentView(v.root)
        // Any exception while reading the selected theme falls back to CLASSIC, so the screen
        // still draws.
        boardTheme = try {
            BoardTheme.selectedBoard()
        } catch (e: Exception) {
            BoardTheme.CLASSIC
        }
        updateBackground()
        // All board input goes through onBoardTouch. It always returns true, so the frame keeps
        // receiving the gesture through to ACTION_UP.
        v.boardFrame.setOnTouchListener { _, event -> onBoardTouch(event) }
        v.undoButton.setImageResource(boardTheme.undoIcon())
        v.hintButton.setImageResource(boardTheme.hintIcon())
        v.restartButton.setImageResource(boardTheme.restartIcon())
        v.exitButton.setImageResource(boardTheme.backIcon())
        v.btnDraw.text = getString(R.string.draw)
        v.undoButton.setOnClickListener { undoLastTurn() }
        v.hintButton.setOnClickListener { showHint() }
        v.restartButton.setOnClickListener { restartGame() }
        v.soundButton.setOnClickListener { toggleSound() }
        // The settings button toggles sound just as the sound button does.
        v.settingsButton.setOnClickListener { toggleSound() }
        v.menuButton.setOnClickListener { showExitPopup() }
        v.exitButton.setOnClickListener { backPressed() }
        v.helpButton.setOnClickListener { showRules() }
        v.reviewPrevButton.setOnClickListener { reviewStep(false) }
        v.reviewNextButton.setOnClickListener { reviewStep(true) }
        v.reviewExpandButton.visibility = View.GONE
        updateSoundIcon()
        // after the frame's first layout pass, so that the texts the board sets are measured anew
        v.boardFrame.doOnLayout { mainHandler.post { setBoard() } }
        // the panels around the board may change their height (texts, review panel): the board follows
        v.boardFrame.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            if (or > ol && (r - l != or - ol || b - t != ob - ot)) mainHandler.post { fitBoardToFrame() }
        }
        // The screen receives onInterstitialClosed through this registration. onDestroy
        // unregisters only while this screen is still the registered listener.
        RealAdManager.addInterstitialListener(this)
        // Loading starts early so that runAfterAd at game start or game end can find an ad ready.
        RealAdManager.loadInterstitialAd(this)
    }

    override fun onPause() {
        super.onPause()
        // Every pause stores an unfinished game of mode 1 or 2, including the pause caused by
        // finish().
        pauseGame()
    }

    override fun onResume() {
        super.onResume()
        // Only a game still in progress is resumed. Before the first layout the board is null and
        // nothing happens.
        board?.takeIf { it.gameResult == GameResult.IN_PROCESS }?.resumeGame()
    }

    override fun onDestroy() {
        // cleanUp runs first so that no clock tick or posted bot move runs on a destroyed screen.
        cleanUp()
        // shutdownNow interrupts a search in flight. A result posted later is dropped by the
        // isFinishing check in playBotTurn.
        botExecutor.shutdownNow()
        // The identity check leaves a listener registered by another screen in place.
        if (AdManager.getInstance().interstitials.listener === this) RealAdManager.clearInterstitialListener()
        super.onDestroy()
    }

    /** Stops timers and pending work of the screen. */
    open fun cleanUp() {
        // Passing null removes every pending callback and message: clock ticks, delayed bot turns
        // and deferred refits.
        mainHandler.removeCallbacksAndMessages(null)
        botQueue.clear()
    }

    /** An unfinished game (modes 1 and 2) is stored as the paused game when the screen goes away. */
    open fun pauseGame() {
        val b = board ?: return
        // Tutorials, reviews and online games are never stored.
        if (b.isTutorial || b.isReviewMode || b.gameMode == 3) return
        // A game without moves is not saved, so an empty position never replaces a stored game.
        if (b.gameResult == GameResult.IN_PROCESS && b.moveHistory.isNotEmpty()) {
            b.saveGame()
            b.resumeGame()
        }
    }

    // ===== board =====

    /** Builds the board for the screen's mode and variant and starts (or continues) the game. */
    open fun setBoard() {
        val v = binding()
        // Clears the views left by an earlier board, for example after a restart.
        clearBoardViews()
        val variant = currentVariant()
        // A non-null savedGameData continues that position; otherwise moveLeftBottom decides who
        // starts.
        val newBoard = createBoard(gameMode(), variant, moveLeftBottom(0), savedGameData())
        board = newBoard
        newBoard.playerOneName = getString(R.string.player_one)
        // In mode 1 the second side is labelled as the computer.
        newBoard.playerTwoName = getString(if (gameMode() == 1) R.string.computer else R.string.player_two)
        newBoard.setUp()
        // The bot must exist before startTurn below, because playBotTurn returns without doing
        // anything when bot is null.
        bot = createBot()
        newBoard.startGame()
        isGameRunning = true
        // Converts milliseconds to whole seconds, so a resumed game's clock continues from its
        // stored time.
        timerTicks = (newBoard.elapsedTime / 1000).toInt()
        updateClock()
        // The old tick is removed first, so a restart never runs two clocks at once.
        mainHandler.removeCallbacks(clock)
        mainHandler.postDelayed(clock, 1000)
        v.tvPlayerOneName.text = newBoard.playerOneName
        v.tvPlayerTwoName.text = newBoard.playerTwoName
        v.ivPlayerOne.setImageResource(boardTheme.bead(Player.PLAYER_ONE))
        v.ivPlayerTwo.setImageResource(boardTheme.bead(Player.PLAYER_TWO))
        refreshBoard()
        // An interstitial may open here; startTurn still runs right after it.
        onGameStarted()
        startTurn()
    }

    /**
     * Lays the board out again for the frame's new size (once a move in flight has landed): the
     * beads, the last move's mark and the picked bead's targets.
     */
    fun fitBoardToFrame() {
        val b = board ?: return
        // A refit during a slide would redraw the beads from a position that does not yet hold the
        // move and would replace the view being animated. It retries every 300 ms until the slide
        // has ended.
        if (animating) {
            mainHandler.postDelayed({ fitBoardToFrame() }, 300)
            return
        }
        // Recomputes the point coordinates for the frame's new size before any bead is placed.
        b.layoutPoints()
        clearBoardViews()
        b.addBeadsFromStatus(if (b.isReviewMode) b.getReviewPositionStatus() else b.getPositionStatus())
        // In review this is the move just stepped to, and getOrNull returns null at index -1. In
        // play it is the last entry of the last turn's move list.
        val last = if (b.isReviewMode) reviewMoves.getOrNull(reviewIndex - 1)?.second
        else (b.moveHistory.lastOrNull() as? PlayerMove)?.moves?.lastOrNull()
        // The last element is the landing point for both a step {from, to} and a capture {from,
        // jumped, landing}.
        if (last != null) b.showLastPlayedHint(last[last.size - 1])
        // Shows the targets again so a picked bead stays picked across the refit, in chain mode
        // when a chain is running.
        if (pickedBead != -1) b.showNextHints(pickedBead, chainBead != -1)
    }

    /**
     * BEAD_16 gets VariantBoard; every other variant gets Bead12Board.
     */
    fun createBoard(mode: Int, variant: GameVariant, first: Player, data: GameData?): GameBoard =
        if (variant == GameVariant.BEAD_16) VariantBoard(mode, this, binding(), first, data, boardTheme)
        else Bead12Board(mode, this, binding(), first, data, boardTheme)

    /** Removes every bead, hint and line view of the previous board. */
    fun clearBoardViews() {
        // boardFrame holds the beads and the hints, and lineLayer holds the lines.
        binding().boardFrame.removeAllViews()
        binding().lineLayer.removeAllViews()
    }

    /** Redraws every bead from the board's position (after an undo). */
    fun redrawBeads() {
        val b = board ?: return
        clearBoardViews()
        // After an undo, the views are rebuilt from the position rather than moved one by one.
        b.addBeadsFromStatus(b.getPositionStatus())
    }

    /** Updates the score, the move counter and whose turn it is. */
    open fun refreshBoard() {
        val b = board ?: return
        val v = binding()
        // initialBeadCount is each side's starting count. With 12 at the start and 9 of player
        // two's beads left, player one's score reads 3.
        val initial = b.initialBeadCount()
        // each side's score is the number of opponent beads it has captured
        v.scoreBoard.text = "${initial - b.playerTwoBeadCount} - ${initial - b.playerOneBeadCount}"
        v.tvPlayerOnePoints.text = getString(R.string.beads_left, b.playerOneBeadCount)
        v.tvPlayerTwoPoints.text = getString(R.string.beads_left, b.playerTwoBeadCount)
        // movesSinceCapture also appears in the draw message of the result popup.
        v.movesCounter.text = getString(R.string.moves_without_capture, b.movesSinceCapture)
        v.tvTotalMoves.text = b.moveHistory.size.toString()
        val onTurn = b.currentPlayer
        // The side on turn gets a fully opaque border and the other side is dimmed to 0.3.
        v.ivPlayerOneBorder.alpha = if (onTurn == Player.PLAYER_ONE) 1f else 0.3f
        v.ivPlayerTwoBorder.alpha = if (onTurn == Player.PLAYER_TWO) 1f else 0.3f
        v.ivPlayerOneBorder.setImageResource(boardTheme.playerViewBorder(Player.PLAYER_ONE))
        v.ivPlayerTwoBorder.setImageResource(boardTheme.playerViewBorder(Player.PLAYER_TWO))
        // Once the game is finished, the turn hint is empty.
        v.tvTurnHint.text = when {
            !b.gameResult.isGameFinished() && onTurn == Player.PLAYER_ONE -> getString(R.string.turn_of, b.playerOneName)
            !b.gameResult.isGameFinished() && onTurn == Player.PLAYER_TWO -> getString(R.string.turn_of, b.playerTwoName)
            else -> ""
        }
    }

    private fun updateClock() {
        val seconds = timerTicks
        // Locale.US keeps ASCII digits. 125 ticks gives "02:05", and from 100 minutes on the
        // minutes field widens to three digits.
        binding().timerText.text = String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    // ===== turns =====

    /** Hands the turn to the side on move: the local player's taps, or the computer. */
    open fun startTurn() {
        val b = board ?: return
        // In a finished game or a review, input goes off and no bot is asked.
        if (b.gameResult != GameResult.IN_PROCESS || b.isReviewMode) {
            isMoveAllowed = false
            return
        }
        // A new turn starts with no pick and no chain.
        pickedBead = -1
        chainBead = -1
        // isHumanTurn decides who plays. By default only PLAYER_ONE is local, so player two's
        // turns go to playBotTurn, which returns at once without a bot.
        if (isHumanTurn(b.currentPlayer)) {
            isMoveAllowed = true
        } else {
            isMoveAllowed = false
            playBotTurn()
        }
    }

    /** Asks the computer for its whole turn (off the main thread) and plays it. */
    fun playBotTurn() {
        val b = board ?: return
        val opponent = bot ?: return
        val side = b.currentPlayer
        // A snapshot of the position, copied so that a change made while the bot searches (an
        // undo, for example) can be detected afterwards.
        val position = b.getPositionStatus().copyOf()
        botExecutor.execute {
            // An exception thrown by the bot is treated as no turn.
            val turn = try {
                opponent.nextTurn(b, side)
            } catch (e: Exception) {
                null
            }
            // The result is handled on the main thread 450 ms after the search ends.
            mainHandler.postDelayed({
                // Stale results are dropped: the screen is finishing, a restart has replaced the
                // board, or the game is over.
                if (isFinishing || board !== b || b.gameResult != GameResult.IN_PROCESS) return@postDelayed
                // If the position changed during the search, for example through an undo, the turn
                // is discarded.
                if (!position.contentEquals(b.getPositionStatus())) return@postDelayed
                // With no turn returned, nothing is played and input stays off.
                if (turn.isNullOrEmpty()) return@postDelayed
                // The queue holds the whole turn. onMoveReceived pulls the next move after each
                // animation ends.
                botQueue.clear()
                botQueue.addAll(turn)
                playNextBotMove()
            }, 450)
        }
    }

    private fun playNextBotMove() {
        if (botQueue.isEmpty()) return
        val move = botQueue.removeAt(0)
        // Two entries mean a step {from, to}; anything else is a capture {from, jumped, landing},
        // played as the opponent's.
        if (move.size == 2) playMove(move) else playBeat(move, false)
    }

    /**
     * Only ACTION_UP counts, on the local player's turn while nothing animates. The first tap picks
     * one of the player's beads that can move; the next tap on a reachable point plays the step or
     * the capture. In a capture chain only the chain bead's next capture is accepted.
     */
    open fun onBoardTouch(event: MotionEvent): Boolean {
        // DOWN and MOVE still return true so the frame keeps the gesture until UP arrives.
        if (event.action != MotionEvent.ACTION_UP) return true
        val b = board ?: return true
        if (!isMoveAllowed || b.gameResult != GameResult.IN_PROCESS || !isHumanTurn(b.currentPlayer)) return true
        // positionAt returns -1 when the tap hits no point.
        val index = b.positionAt(event.x.toInt(), event.y.toInt())
        if (index == -1) return true
        // During a chain, only captures by chainBead are accepted. Any other tap, including one on
        // an own bead, is ignored, so the pick cannot change.
        if (chainBead != -1) {
            val capture = b.findCapture(chainBead, index) ?: return true
            isMoveAllowed = false
            playBeat(capture, true)
            return true
        }
        // The position stores the owner's ordinal for each point. A tap on an own bead picks it
        // only if it can move; a bead that cannot move leaves the earlier pick as it was.
        if (b.getPositionStatus()[index] == b.currentPlayer.ordinal) {
            if (b.canMoveFrom(index)) {
                pickedBead = index
                b.showNextHints(index, false)
            }
            return true
        }
        if (pickedBead != -1) {
            // Steps are checked before captures for the same target point.
            if (b.canMoveTo(pickedBead, index)) {
                // Input stays off until onMoveReceived decides what comes next.
                isMoveAllowed = false
                playMove(intArrayOf(pickedBead, index))
                return true
            }
            val capture = b.findCapture(pickedBead, index)
            if (capture != null) {
                isMoveAllowed = false
                playBeat(capture, true)
            }
        }
        return true
    }

    /** Animates a step {from, to}, then hands it to [onMoveReceived]. */
    open fun playMove(move: IntArray) {
        val b = board ?: return
        // Clears the target hints of the pick before the bead moves.
        b.clearHints()
        playSound(SoundType.MOVE)
        // animating holds off fitBoardToFrame, and stops hidePopup from turning input back on
        // while the slide runs.
        animating = true
        slideBead(b, move[0], move[1]) {
            animating = false
            onMoveReceived(move)
        }
    }

    /** Animates a capture {from, jumped, landing}: the jumped bead goes, the bead lands. */
    open fun playBeat(move: IntArray, own: Boolean) {
        val b = board ?: return
        b.clearHints()
        playSound(SoundType.BEAT)
        // The capture animation starts together with the slide; it lasts 220 ms against the
        // slide's 260 ms.
        animateCapture(0, move)
        animating = true
        // The bead slides straight to the landing point, move[2], past the jumped bead.
        slideBead(b, move[0], move[2]) {
            animating = false
            onMoveReceived(move)
        }
    }

    /**
     * Opponent captures take the same path as the computer's captures.
     */
    open fun playOpponentBeat(move: IntArray, isLast: Boolean) = playBeat(move, false)

    /**
     * Removes the jumped bead ([ys] is the capture {from, jumped, landing}): a copy of it floats up
     * and fades as the capturer's new score, then the capturer's score view bounces.
     */
    open fun animateCapture(gestureType: Int, ys: IntArray) {
        val b = board ?: return
        // A copy of the jumped bead, in the opponent's colour, is created in boardLayout to carry
        // the score animation.
        val scoreView = b.createBeadAt(b.currentPlayer.opponentPlayer(), binding().boardLayout, ys[1])
        // The jumped bead's real view goes at once, before the rules apply the capture.
        b.removeBeadAt(ys[1])
        // The counts are read before applyMove, so the captured bead is still counted, hence the
        // +1. With 12 at the start and player two at 10 before player one captures, this gives 12
        // + 1 - 10 = 3, player one's new score.
        val score = b.initialBeadCount() + 1 -
            if (b.currentPlayer == Player.PLAYER_ONE) b.playerTwoBeadCount else b.playerOneBeadCount
        val animation = AnimationSet(true)
        // The copy rises by one bead height while it fades out.
        animation.addAnimation(TranslateAnimation(0f, 0f, 0f, -b.beadHeight))
        animation.addAnimation(AlphaAnimation(1f, 0f))
        // shorter than the slide, so the capturer is still the player on turn when it ends
        animation.duration = 220
        animation.setAnimationListener(ScoreBounceListener(this, scoreView, score))
        scoreView.startAnimation(animation)
    }

    private fun slideBead(b: GameBoard, from: Int, to: Int, end: () -> Unit) {
        // The owner comes from the position. An empty start point falls back to the side on turn.
        val player = Player.NONE.player(b.getPositionStatus()[from])
        // The bead view is moved to the target point at once; the animator then draws it
        // travelling from the start point.
        b.removeBeadAt(from)
        b.placeBead(to, if (player == Player.NONE) b.currentPlayer else player)
        val bead = b.pointAt(to).bead
        // Without a bead view the move is handed on at once, so the rules still receive it.
        if (bead == null) {
            end()
            return
        }
        val start = b.pointAt(from)
        val target = b.pointAt(to)
        // 260 ms with deceleration; animateCapture's 220 ms ends inside this.
        val slide = ValueAnimator.ofFloat(0f, 1f).setDuration(260)
        this.slide = slide
        slide.interpolator = DecelerateInterpolator()
        slide.addUpdateListener(
            BeadTranslationListener(this, intArrayOf(to), start.x, target.x - start.x, start.y - b.beadOffsetY, target.y - start.y)
        )
        // When the screen is finishing, the move is not handed on, so no rules or bot run on a
        // closing screen.
        slide.doOnEnd { if (!isFinishing) end() }
        slide.start()
    }

    /**
     * A move has been drawn: the rules take it. After a capture from which the same bead can
     * capture again the turn goes on (the computer plays its next move; a single possible
     * follow-up of the local player is played for them, otherwise they pick it); otherwise the
     * turn passes.
     */
    open fun onMoveReceived(move: IntArray) {
        val b = board ?: return
        // This is read before applyMove, while currentPlayer is still the side that moved.
        val botTurn = !isHumanTurn(b.currentPlayer)
        // Inside a bot turn, every move but the last is applied as not ending the turn. The last
        // move finds the queue empty and falls through to the end of turn below. With two queued
        // captures, the first takes this branch and the second ends the turn.
        if (botTurn && botQueue.isNotEmpty()) {
            b.applyMove(move, false)
            refreshBoard()
            onMoveFinished(move)
            playNextBotMove()
            return
        }
        // A local capture whose landing bead can capture again keeps the turn as a chain.
        if (!botTurn && move.size == 3 && b.canCaptureFrom(move[2])) {
            b.applyMove(move, false)
            refreshBoard()
            chainBead = move[2]
            pickedBead = move[2]
            // When exactly one follow-up capture exists, it is played without a tap. isMoveAllowed
            // stays false until that capture lands.
            val forced = b.findSingleCapture(move[2])
            if (forced != null) {
                onHumanMove(forced)
                playBeat(forced, true)
                return
            }
            // With several follow-ups, the chain bead's captures are shown and the player picks
            // one.
            b.showNextHints(move[2], true)
            isMoveAllowed = true
            onMoveFinished(move)
            return
        }
        chainBead = -1
        pickedBead = -1
        // true marks the end of the turn; finishMove then receives the final landing point.
        b.applyMove(move, true)
        refreshBoard()
        b.finishMove(move[move.size - 1])
        onMoveFinished(move)
        // When the game is over, input stays off and no turn is handed on.
        if (b.gameResult.isGameFinished()) {
            isMoveAllowed = false
            return
        }
        // the turn is handed over first, so the hook sees whether the local player may move
        startTurn()
        onTurnChanged()
    }

    // ===== undo, hint, restart =====

    /** Takes back the last turn of each side (against the computer) or the last turn (two players). */
    open fun undoLastTurn() {
        val b = board ?: return
        // Undo works only on a local turn, with input allowed and no chain running.
        if (!isMoveAllowed || chainBead != -1 || b.gameResult != GameResult.IN_PROCESS || b.moveHistory.isEmpty()) return
        // Gems are charged before anything changes. When the charge is refused, the board stays as
        // it was.
        if (!spendGems(IAMProductType.UNDO)) return
        // Against the computer, the bot's reply and the player's own last turn are both taken
        // back, so the player is on turn again.
        val sides = if (gameMode() == 1) 2 else 1
        repeat(sides) {
            if (b.moveHistory.isEmpty()) return@repeat
            val last = b.moveHistory[b.moveHistory.size - 1] as PlayerMove
            // When popLastMove returns null, that side is skipped.
            val turn = b.popLastMove(last.player) ?: return@repeat
            // A turn's moves are undone in reverse, so a chain unwinds from its last capture back
            // to its first.
            for (i in turn.moves.indices.reversed()) b.undoMove(turn.player, turn.moves[i])
            // The side whose turn was undone is on turn again.
            b.currentPlayer = turn.player
        }
        redrawBeads()
        refreshBoard()
        // startTurn decides again who moves. If the bot is left on turn, it plays.
        startTurn()
    }

    /** Shows the computer's choice for the local player: the bead to move is picked, its target pulses. */
    open fun showHint() {
        val b = board ?: return
        if (!isMoveAllowed || b.gameResult != GameResult.IN_PROCESS || !isHumanTurn(b.currentPlayer)) return
        if (!spendGems(IAMProductType.HINT)) return
        val finder = MoveFinder.forVariant(b.gameVariant())
        // The search depth comes from the stored setting (3 when none is stored) and is clamped to
        // 1–4, so a stored 6 gives 4.
        val depth = AppSessionUtils.getMaxDepth(3).coerceIn(1, 4)
        // The finder searches a copy of the position on the main thread. A null result means no
        // hint is shown.
        val turn = finder.findTurn(b.getPositionStatus().copyOf(), b.currentPlayer, depth, -1, -1) ?: return
        // During a chain, the hint has to be a capture by the chain bead. It takes the single
        // capture, else the finder's first move when it is such a capture, else the first capture
        // found by scanning every point.
        val first = if (chainBead != -1) b.findSingleCapture(chainBead)
            ?: turn[0].takeIf { it.size == 3 && it[0] == chainBead }
            ?: b.getPositionStatus().indices.asSequence().mapNotNull { b.findCapture(chainBead, it) }.firstOrNull()
            ?: return
        else turn[0]
        // reviewHint holds the one {from, landing} pair only for the showNextHints call, then it
        // is cleared.
        b.reviewHint = arrayOf(intArrayOf(first[0], first[first.size - 1]))
        // The bead is picked, so a tap on the shown target plays the move through onBoardTouch.
        pickedBead = first[0]
        b.showNextHints(first[0], chainBead != -1)
        b.reviewHint = null
    }

    /**
     * Undo and hint cost gems when the store has priced them: with too few gems the store's
     * watch-an-ad offer opens instead and nothing happens.
     */
    private fun spendGems(type: IAMProductType): Boolean {
        // Only games against the computer charge gems.
        if (gameMode() != 1) return true
        return try {
            val product = if (type == IAMProductType.UNDO) RealIamGameplayApi.undoProduct() else RealIamGameplayApi.hintProduct()
            // A missing product, or a price of 0, makes the action free.
            val price = product?.price ?: 0L
            if (price <= 0L) return true
            if (RealIamGameplayApi.availableGems() < price) {
                // The watch-an-ad offer opens in the popup container, with the product type's name
                // passed along.
                RealIamGameplayApi.showWatchAdRequestView(this, binding().popupContainer, this, type.name)
                false
            } else {
                RealIamGameplayApi.consumeGems(type)
                true
            }
        } catch (e: Exception) {
            // no store: undo and hint stay free, as no price is known
            true
        }
    }

    /** Starts a new game of the same mode and variant (the paused game is dropped). */
    open fun restartGame() {
        val b = board ?: return
        // Reviews and tutorials cannot be restarted.
        if (b.isReviewMode || b.isTutorial) return
        hidePopup()
        // Drops the clock, the posted bot results and the deferred refits of the old game.
        mainHandler.removeCallbacksAndMessages(null)
        botQueue.clear()
        // a move still sliding belongs to the old board: it stops without handing the move on
        slide?.run { removeAllListeners(); cancel() }
        animating = false
        // Modes 1 and 2 delete their stored paused game, so home no longer offers it.
        if (gameMode() == 1 || gameMode() == 2) currentVariant().deletePausedGame(gameMode())
        // From here, a late bot result sees a board other than its own and is dropped.
        board = null
        // Allows the next game to show its result popup.
        isResultMsgDisplayed = false
        setBoard()
    }

    // ===== popups =====

    override fun popupView(): ViewGroup? = views?.popupContainer

    override fun adLoaderView(): ViewGroup? = views?.adLoaderView

    override fun hidePopup(animated: Boolean) {
        val v = views ?: return
        PopupPresenter.hide(v.popupContainer)
        isExitPopupShown = false
        // Input comes back only on a local turn in a running game outside review, with no bot
        // moves queued and nothing animating. Otherwise isMoveAllowed keeps its value.
        board?.takeIf { it.gameResult == GameResult.IN_PROCESS && isHumanTurn(it.currentPlayer) && !it.isReviewMode }
            ?.let { if (botQueue.isEmpty() && !animating) isMoveAllowed = true }
    }

    fun closePopup(popup: PopupBinding) {
        if (popup === exitPopup) exitPopup = null
        hidePopup()
    }

    /**
     * Returns false before onCreate, since views is still null.
     */
    fun isPopupShown(): Boolean = views?.let { PopupPresenter.isShowing(it.popupContainer) } ?: false

    /** Shows [popup] in the popup container, styled by the board theme. */
    fun showPopup(popup: PopupBinding, onOutside: (() -> Unit)?) {
        val theme = boardTheme
        val primary = ContextCompat.getColor(this, theme.popupPrimaryTextColor())
        popup.tvTitle.setTextColor(primary)
        popup.tvMessage.setTextColor(primary)
        popup.tvSubtitle.setTextColor(primary)
        // Primary buttons get the theme's filled background and text colour; secondary buttons
        // below get only a background.
        for (button in listOf(popup.btnPositive, popup.btnPrimary)) {
            button.setBackgroundResource(theme.popupPrimaryBtnBG())
            button.setTextColor(ContextCompat.getColor(this, theme.popupPrimaryBtnTextColorRes()))
        }
        for (button in listOf(popup.btnNegative, popup.btnNeutral, popup.btnSecondary)) {
            button.setBackgroundResource(theme.popupSecondaryBtnBG())
        }
        popup.btnClose.setImageResource(theme.popupCloseIcon())
        // Every popup blocks the board; hidePopup decides whether input returns.
        isMoveAllowed = false
        PopupPresenter.show(this, binding().popupContainer, popup.root, theme.popupCardBackground(this), onOutside)
    }

    fun popupSetup() {
        // The popup is inflated once and reused. After detachRestartPopup, the next call inflates
        // a fresh one.
        if (restartPopupBinding == null) restartPopupBinding = PopupBinding.inflate(layoutInflater, binding().popupContainer)
    }

    fun setPopupMessage(@StringRes message: Int) {
        // Does nothing until popupSetup has inflated the popup.
        restartPopupBinding?.tvMessage?.setText(message)
    }

    fun detachRestartPopup() {
        restartPopupBinding?.root?.let { (it.parent as? ViewGroup)?.removeView(it) }
        restartPopupBinding = null
    }

    fun closeResultPopup(popup: PopupBinding) {
        (popup.root.parent as? ViewGroup)?.removeView(popup.root)
        // The identity check keeps the field when a different popup is closed.
        if (popup === resultPopup) resultPopup = null
        hidePopup()
    }

    fun setAnimation(popup: PopupBinding) {
        // Fades the popup in from transparent over 200 ms.
        popup.root.alpha = 0f
        popup.root.animate().alpha(1f).setDuration(200).start()
    }

    /**
     * Runs a popup action after the interstitial of [spot] (the game end unless told): with an
     * ad ready it is shown under the ad loader and the action waits for [onInterstitialClosed];
     * without one it runs at once.
     */
    fun runAfterAd(action: Int, adSpot: String, spot: AdSpot = AdSpot.GAME_END) {
        // The action is stored first, because the close callback can arrive later.
        actionAfterAd = action
        if (RealAdManager.isInterstitialLoaded(spot)) {
            // The loader is keyed "Interstitial" and onInterstitialClosed hides it under the same
            // key.
            showAdLoaderView("Interstitial")
            RealAdManager.showInterstitial(this, spot, adSpot)
        } else {
            // Without a loaded ad, the stored action runs at once.
            onInterstitialFinished()
        }
    }

    override fun onInterstitialClosed(shown: Boolean) {
        hideAdLoaderView("Interstitial")
        if (shown) {
            // Once set, onGameStarted shows no further game-start ad on this screen.
            interstitialShown = true
        }
        onInterstitialFinished()
    }

    /** Runs the popup action that waited for the interstitial. */
    fun onInterstitialFinished() {
        val action = actionAfterAd
        // The field is reset before the action runs, so a nested runAfterAd can store its own.
        // Code 5 becomes runAfterAd(1); when that ad closes, action 1 restarts the game.
        actionAfterAd = 0
        if (action != 0) handlePopupAction(action)
    }

    /** Popup and back actions by code (see the action constants). */
    open fun handlePopupAction(tag: Int) {
        when (tag) {
            actionPlayAgain, actionRematch -> restartGame()
            actionPlayAgainAfterAd, actionRematchAfterAd -> runAfterAd(actionPlayAgain, "AGF_L")
            actionExitAfterAd -> runAfterAd(actionExit, "AGF_L")
            // Both exit and back finish the screen; onPause then stores an unfinished game.
            actionExit, actionBackPressed -> finish()
            else -> hidePopup()
        }
    }

    /** The result popup: who won, the captures, and play again / view board / home. */
    open fun showGameResult() {
        val b = board ?: return
        if (isResultMsgDisplayed) return
        isResultMsgDisplayed = true
        val popup = PopupBinding.inflate(layoutInflater, binding().popupContainer)
        resultPopup = popup
        val result = b.gameResult
        // The title depends on the board's game mode as well as on the result.
        popup.tvTitle.text = result.resultText(this, b.gameMode)
        val initial = b.initialBeadCount()
        // Shows the same captured counts as the score board.
        popup.tvSubtitle.text = getString(R.string.captured_score, initial - b.playerTwoBeadCount, initial - b.playerOneBeadCount)
        popup.tvMessage.text = when {
            // A blocked position takes precedence over the draw message.
            b.isBlocked -> getString(R.string.no_possible_moves)
            result.isDraw() -> getString(R.string.draw_no_capture_moves, b.movesSinceCapture)
            else -> ""
        }
        val won = result.playerOneWon()
        // Two players on one device always get the thumbs-up and the win sound; otherwise they
        // follow whether player one won.
        popup.ivResultIcon.setImageResource(if (won || gameMode() == 2) R.drawable.thumbs_up else R.drawable.thumbs_down)
        playSound(if (won || gameMode() == 2) SoundType.WIN_GAME else SoundType.LOSE_GAME)
        popup.btnPositive.text = getString(R.string.play_again)
        popup.btnNegative.text = getString(R.string.home)
        popup.btnNeutral.text = getString(R.string.view_board)
        popup.btnNeutral.visibility = View.VISIBLE
        bindResultButtons(popup)
        // Tapping outside the popup also just hides it.
        showPopup(popup) { hidePopup() }
    }

    /** Wires the result popup's buttons: play again and home (each after the game-end interstitial), view the board. */
    open fun bindResultButtons(popup: PopupBinding) {
        popup.btnPositive.setOnClickListener { handlePopupAction(actionPlayAgainAfterAd) }
        popup.btnNegative.setOnClickListener { handlePopupAction(actionExitAfterAd) }
        // View board only hides the popup, so the final position stays on screen. Input stays off
        // because the game is no longer in progress.
        popup.btnNeutral.setOnClickListener { hidePopup() }
        popup.btnClose.setOnClickListener { hidePopup() }
    }

    /** Asks whether to leave a running game: keep it for later, resign, or stay. */
    open fun showExitPopup() {
        val b = board
        // With no running game to keep, the screen closes at once.
        if (b == null || b.gameResult != GameResult.IN_PROCESS || b.isReviewMode) {
            finish()
            return
        }
        val popup = PopupBinding.inflate(layoutInflater, binding().popupContainer)
        exitPopup = popup
        popup.tvTitle.text = getString(R.string.exit_game_title)
        popup.tvMessage.text = getString(R.string.exit_game_message)
        popup.btnPositive.text = getString(R.string.save_and_exit)
        popup.btnNegative.text = getString(R.string.leave_game)
        popup.btnNeutral.text = getString(R.string.new_game)
        popup.btnNeutral.visibility = View.VISIBLE
        bindExitButtons(popup)
        isExitPopupShown = true
        showPopup(popup) { hidePopup() }
    }

    open fun bindExitButtons(popup: PopupBinding) {
        popup.btnPositive.setOnClickListener { saveAndExit() }
        // The current result is passed in, and leaveGame resigns only while the game is still in
        // progress.
        popup.btnNegative.setOnClickListener { leaveGame(gameState) }
        // New game goes through restartGame, which also hides this popup.
        popup.btnNeutral.setOnClickListener { restartGame() }
        popup.btnClose.setOnClickListener { closePopup(popup) }
    }

    /** The running game's result state. */
    val gameState: GameResult? get() = board?.gameResult

    /** Keeps the game as the paused game and leaves (it is offered again from home). */
    fun saveAndExit() {
        // Nothing is saved here: finish leads to onPause, where pauseGame stores the game.
        hidePopup()
        finish()
    }

    /** Resigns the running game (it counts as lost once enough moves were played) and leaves. */
    open fun leaveGame(state: GameResult?) {
        val b = board
        // Only a game still in progress is resigned; tutorials and reviews just close.
        if (b != null && state == GameResult.IN_PROCESS && !b.isTutorial && !b.isReviewMode) {
            b.onPlayerLeft()
            // Deletes the stored paused game, so a resigned game is not offered again.
            if (gameMode() == 1 || gameMode() == 2) currentVariant().deletePausedGame(gameMode())
        }
        hidePopup()
        finish()
    }

    /** The rules in short. */
    open fun showRules() {
        val popup = PopupBinding.inflate(layoutInflater, binding().popupContainer)
        popup.tvTitle.text = getString(R.string.how_to_play)
        popup.tvMessage.text = getString(R.string.how_to_play_rules)
        popup.btnPositive.text = getString(R.string.ok)
        // Only the OK button stays visible.
        popup.btnNegative.visibility = View.GONE
        popup.btnPositive.setOnClickListener { hidePopup() }
        popup.btnClose.setOnClickListener { hidePopup() }
        showPopup(popup) { hidePopup() }
    }

    override fun backPressed() {
        // Back first closes whatever popup is open; a second back asks about leaving.
        if (isPopupShown()) {
            hidePopup()
            return
        }
        showExitPopup()
    }

    // ===== finishing =====

    /** Ends the running game for [reason] (a result already set on the board). */
    open fun finishGame(reason: String) {
        // The board carries out the end; reason is not used here.
        board?.finishGame()
    }

    // ===== review of a saved game =====

    /** Shows a finished game from its start; the review panel steps through its moves. */
    fun startReview(data: GameData) {
        val b = board ?: return
        // Review mode keeps both startTurn and hidePopup from enabling input.
        b.isReviewMode = true
        isMoveAllowed = false
        isGameRunning = false
        mainHandler.removeCallbacks(clock)
        val moves = ArrayList<Pair<Player, IntArray>>()
        // Turns are flattened into single moves, each with its side; a turn of two captures gives
        // two entries.
        for (entry in data.moveHistory) {
            for (m in entry.moves) moves.add(entry.player to m)
        }
        reviewMoves = moves
        reviewIndex = 0
        clearBoardViews()
        // The board starts from the review's starting position.
        b.addBeadsFromStatus(b.getReviewPositionStatus())
        // The review panel takes the place of the bottom menu.
        binding().bottomMenu.visibility = View.GONE
        binding().reviewPanel.visibility = View.VISIBLE
        updateReviewCounter()
    }

    /** One move forward or back in the review. */
    fun reviewStep(forward: Boolean) {
        val b = board ?: return
        if (!b.isReviewMode) return
        b.clearHints()
        if (forward) {
            // Stops at the end; the post-increment then makes reviewIndex count the move just
            // applied.
            if (reviewIndex >= reviewMoves.size) return
            val (player, move) = reviewMoves[reviewIndex++]
            // Going forward removes the mover from its start point and, for a capture, the jumped
            // bead, then places the mover at the landing point.
            b.removeBeadAt(move[0])
            if (move.size == 3) b.removeBeadAt(move[1])
            b.placeBead(move[move.size - 1], player)
            b.applyReviewMove(move, player, move.size == 3)
            b.showLastPlayedHint(move[move.size - 1])
        } else {
            if (reviewIndex <= 0) return
            // The pre-decrement selects the move currently shown, which is the one to take back.
            val (player, move) = reviewMoves[--reviewIndex]
            b.removeBeadAt(move[move.size - 1])
            b.placeBead(move[0], player)
            // The jumped bead comes back as the opponent's.
            if (move.size == 3) b.placeBead(move[1], player.opponentPlayer())
            b.undoReviewMove(move, player, move.size == 3)
        }
        updateReviewCounter()
    }

    private fun updateReviewCounter() {
        // Reads, for example, "3/20" after three of twenty moves.
        binding().reviewCounter.text = "$reviewIndex/${reviewMoves.size}"
    }

    /**
     * Read-only views of the review progress for code outside this class.
     */
    val reviewPosition: Int get() = reviewIndex
    val reviewLength: Int get() = reviewMoves.size

    // ===== sound =====

    fun playSound(type: SoundType) = SoundExecutor.play(this, type)

    fun toggleSound() {
        // A missing stored value reads as ON, so the first toggle turns sound off.
        val now = AppSessionUtils.loadSetting(this, SettingType.SOUND)
        AppSessionUtils.saveSetting(this, SettingType.SOUND, now.toggled())
        updateSoundIcon()
    }

    private fun updateSoundIcon() {
        // The icon follows the stored value, so it matches after every toggle and on every screen
        // start.
        val on = AppSessionUtils.loadSetting(this, SettingType.SOUND) == SettingStatus.ON
        binding().soundButton.setImageResource(if (on) R.drawable.ic_sound_on else R.drawable.ic_sound_off)
    }

    // ===== ads =====

    override fun isAppOpenAdAllowed(): Boolean = false
}
