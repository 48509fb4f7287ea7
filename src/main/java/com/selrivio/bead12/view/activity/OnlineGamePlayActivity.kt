/*
 * Runs one online match of the bead game against a remote opponent, and against a bot once that
 * opponent leaves. setBoard starts the match through the SDK's multiplayer client with the room id
 * from the intent, builds the board, the chat and the player cards, and shows a loader while the
 * opponent's information arrives. Taps go through onBoardTouch to playMove or playBeat.
 * onMoveReceived takes each finished move, continues capture chains, sends the player's collected
 * moves or plays queued opponent moves, and hands the turn over with beginPlayerTurn or
 * beginOpponentTurn; both reset the shared selection, queue and buffer fields. A finished game
 * goes through finishGame, which stores the result once and shows the result popup unless the lost
 * popup is already up.
 */
package com.selrivio.bead12.view.activity

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.OnlineGameData
import com.selrivio.bead12.model.Player
import com.selrivio.bead12.model.SoundType
import com.selrivio.bead12.model.setting.SettingStatus
import com.selrivio.bead12.model.setting.SettingType
import com.selrivio.bead12.view.utils.DotsProgressBar
import com.selrivio.sdk.client.chat.GameChatUiConfig
import com.selrivio.sdk.client.chat.GameChatView
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerInterface
import com.selrivio.sdk.entity.EmojiChatDirection
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.entity.SDKGameResultMethod
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.sdk.utils.GameToast

import java.util.ArrayList
import java.util.Calendar

import unnamed.ActivityRunnable
import unnamed.Analytics
import unnamed.AppSessionUtils
import unnamed.GameChatListener
import unnamed.OnlineGameActionCallback
import unnamed.OnlineGameCallback
import unnamed.OnlineGamePlayCallback
import unnamed.StringUtils
import com.selrivio.SelriVioSDK
import unnamed.Bead12Board
import androidx.viewbinding.ViewBindings
import unnamed.BotMoveTask
import unnamed.GameBot
import unnamed.ChatClosedCallback
import unnamed.CoinsViewHelper
import unnamed.ConfigDefaults
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.DrawPopupBinding
import unnamed.DrawPopupClickListener
import unnamed.EmojiChatClickAction
import unnamed.GameBoard
import androidx.core.view.WindowCompat
import com.google.gson.Gson
import kotlinx.coroutines.launch
import androidx.core.view.ViewCompat
import unnamed.PopupBinding
import unnamed.PopupPresenter
import unnamed.PreferenceStore
import unnamed.RematchClickListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import unnamed.SimpleClickListener
import unnamed.SoundExecutor
import unnamed.SoundTask
import unnamed.TextChatClickAction
import unnamed.TurnCountDownTimer
import unnamed.TurnState
import unnamed.VariantBoard
import unnamed.ViewAnimations
import kotlinx.coroutines.Job
import androidx.core.view.doOnLayout
import androidx.core.view.WindowInsetsCompat

/**
 * Extends BaseGamePlayActivity, from which board, binding(), boardTheme, isMoveAllowed and the
 * popup helpers come. It also handles its own clicks for the chat icons and the opponent avatar.
 */
class OnlineGamePlayActivity : BaseGamePlayActivity(), View.OnClickListener {
    /** Online games are game mode 3 of the board. */
    override fun gameMode(): Int = 3

    /**
     * True while a popup pauses the game. resumeAfterPopup acts only when it is set, and the
     * back-press action treats it like a started game.
     */
    var isPopupShowing = false
    /**
     * Set by onOpponentLeft when a bot takes over the opponent's side. From then on opponent moves
     * are computed locally by sendMoveAsync instead of sent, both timers stay hidden, and the
     * tooltip and, for match type 1, the rematch button are withheld.
     */
    var isOpponentBot = false
    /**
     * Cleared at the start of each turn. While it is set, onOpponentLeft does not start a bot
     * move.
     */
    var isTimeoutHandled = false
    /**
     * Stays -1 until beginPlayerTurn sets it to 30 at the start of each of the player's turns.
     */
    var timeoutCounter = -1
    @JvmField
    var gamePlayManager: GamePlayManagerInterface? = null
    @JvmField
    var gameChatView: GameChatView? = null
    /**
     * True only while the opponent's countdown runs. beginOpponentTurn sets it after starting the
     * timer, each turn start clears it first, and shouldAutoOpenChat requires it.
     */
    var isTurnTimerActive = false
    /**
     * A pending request to open the chat at the opponent's next turn. openChat clears it, and
     * beginOpponentTurn drops it when chat is blocked or the game is no longer in progress.
     */
    var shouldOpenChatOnTurn = false
    /**
     * Collects the player's moves of one turn, whether a single step or each capture of a chain.
     * It is sent as one message by sendMove and then cleared.
     */
    var onlineGameData: OnlineGameData? = null
    /**
     * Countdown created anew for each opponent turn; beginPlayerTurn cancels it.
     */
    var turnCountDownTimer: TurnCountDownTimer? = null
    /**
     * Turn limits read from the SDK in setBoard. They also become the full scale of the two timer
     * views.
     */
    var ownMoveWaitingTime: Long = 0
    var opponentMoveWaitingTime: Long = 0
    /**
     * -1 means no bead is selected. Otherwise it is the board index that the player's next step or
     * capture starts from.
     */
    var selectedBeadIndex = -1
    /**
     * Non-null only while the player's capture chain continues. onMoveReceived stores the last
     * capture here, and onBoardTouch then accepts only further captures from selectedBeadIndex.
     */
    var selectedMove: IntArray? = null
    /**
     * listA and listB hold opponent moves still to be animated. Entries of listA are converted
     * with positionMapper().toLocal before playing, while entries of listB are played as stored.
     * onMoveReceived removes the head of listA when it is set and of listB otherwise, and both are
     * cleared at every turn start.
     */
    var listA: ArrayList<*>? = null
    var listB: ArrayList<*>? = null
    /**
     * mHandler serves scheduleDrawRetry and drawHandler serves scheduleMoveRetry. Each is created
     * on first use.
     */
    var mHandler: Handler? = null
    var drawHandler: Handler? = null
    var isEmojiChatOpen = false
    /**
     * Handle returned by the SDK for the open emoji chat. While it is non-null, the chat must be
     * closed through gamePlayManager.closeChat before another popup or on back press.
     */
    var openChatHandle: View? = null
    /**
     * Opponent info popup returned by the SDK. Back press closes it through the manager while it
     * still has a parent.
     */
    var openOpponentInfoView: View? = null
    @JvmField
    var isChatBlocked = false

    /**
     * Set when a draw is offered automatically. The automatic offer is then not repeated, and
     * beginPlayerTurn keeps the draw button visible from then on.
     */
    var isDrawOffered = false
    /** Set once this match's result has been kept for the match results and the leaderboard. */
    var isResultStored = false
    /**
     * Creation time of the activity. The draw button delay and the opponent-left notice threshold
     * are both measured from it.
     */
    val startTimeMillis =
        Calendar.getInstance().timeInMillis
    /**
     * The draw button appears in beginPlayerTurn only while this is below 3.
     */
    var drawSum = 0
    /**
     * The opponent tooltip is considered only when this equals 2.
     */
    var numberDid = 0

    /**
     * Counter used only in the onMoveSend analytics label. It is incremented before use, so the
     * first sent turn is logged as number 1.
     */
    var numM = 0

    var lastMessage: String? = null

    var shouldSendMove = true

    /**
     * True while the avatar tooltip and its pulse are on screen; hideOpponentTooltip clears it.
     */
    var isTooltipShowing = false
    /**
     * Delayed action posted on the avatar when the tooltip appears. It is removed when the tooltip
     * is hidden and is null otherwise.
     */
    var tooltipRunnable: ActivityRunnable? = null
    /**
     * Set together with isTooltipShowing, so the tooltip appears at most once per match.
     */
    var isTooltipDismissed = false

    /**
     * Preference key set to true once the avatar is tapped; after that the tooltip is never
     * offered again.
     */
    val opponentProfileTooltipTappedKey = "PREF_OPPONENT_PROFILE_TOOLTIP_TAPPED"

    /**
     * Preference key counting how often the tooltip was shown. With maxTooltipShowCount it limits
     * the tooltip to three showings across matches.
     */
    val opponentProfileTooltipShowCountKey = "PREF_OPPONENT_PROFILE_TOOLTIP_SHOW_COUNT"

    val maxTooltipShowCount = 3
    /**
     * Read in onCreate from the FIRSTTIME_ONLINEPLAYER_GAME_STARTED preference. The tooltip is
     * offered only when it is true.
     */
    var isFirstTimeGameStarted = false

    var launchHandle: Job? = null

    /** The variant of the room being played, which may differ from the one stored for local games. */
    val gameVariant by lazy {
        // Computed on first use. The current match room supplies the variant by enum constant
        // name, and the stored selection is used when there is no room.
        MultiPlayerDataCache.getInstance().getCurrentMatchRoom()?.let { GameVariant.valueOf(it.opponentGameVariant) }
            ?: GameVariant.selectedGameVariant()
    }

    /**
     * End-of-game popup, set by showGameResult or showLostPopup. finishGame checks it so that it
     * does not open the result popup a second time.
     */
    var resultPopupBinding: PopupBinding? = null
    /**
     * Step of the player's turn: idle, bead selected, animating, or the timed-out form of these.
     * It is changed through updateGameState, except where a turn start or onTurnTimeout sets it
     * directly.
     */
    var animationState = TurnState.IDEAL

    /**
     * When the activity was last stopped. It is 0 until the first onStop.
     */
    var lastStopTimeMillis = 0L

    /**
     * Handles a finished move given as board indices: two entries (from, to) for a step, and three
     * for a capture whose last entry is where the bead lands. It applies the move, continues
     * capture chains for either side, sends the player's turn or starts the bot, may offer a draw,
     * checks for the end of the game and then starts the next turn.
     */
    override fun onMoveReceived(move: IntArray) {
        val analytics = Analytics.instance
        // The button stays hidden until beginPlayerTurn decides again whether to show it.
        binding().btnDraw.visibility = View.INVISIBLE
        val playerTwo = Player.PLAYER_TWO
        // For an opponent move, the head of the pending queue is the move just played, so it is
        // removed first.
        if (board!!.currentPlayer == playerTwo) {
            if (listA != null) {
                listA!!.removeAt(0)
                // A capture with more queued moves is applied with false so the move is not
                // finished yet, and the next queued entry is played, which brings control back
                // here for each capture. Only the last move of the queue is applied with true and
                // falls through to finishMove below.
                if (move.size == 3 && listA!!.isNotEmpty()) {
                    board!!.applyMove(move, false)
                    sendPendingMoves()
                    refreshBoard()
                    return
                }
                board!!.applyMove(move, true)
                refreshBoard()
            } else {
                // listB gets the same chain handling, except its entries are played unchanged. The
                // flag passed to playOpponentBeat is true when exactly one entry remains.
                listB!!.removeAt(0)
                if (move.size == 3 && listB!!.isNotEmpty()) {
                    board!!.applyMove(move, false)
                    refreshBoard()
                    val nextMove = listB!![0] as IntArray
                    playOpponentBeat(
                        nextMove,
                        listB!!.size == 1
                    )
                    return
                }
                board!!.applyMove(move, true)
                refreshBoard()
            }
        } else if (board!!.currentPlayer == Player.PLAYER_ONE) {
            // The player's moves are collected in onlineGameData, which is created on the first
            // move of the turn, so a whole chain is sent together.
            var gameData = onlineGameData
            if (gameData == null) {
                gameData = OnlineGameData()
                onlineGameData = gameData
            }
            gameData.moves.add(move)
            // A capture after which the landing point can capture again keeps the turn. A single
            // possible follow-up is played at once. Otherwise the landing bead stays selected,
            // hints are shown and input is enabled again for the player's next capture.
            if (move.size == 3 && board!!.canCaptureFrom(move[2])) {
                board!!.applyMove(move, false)
                refreshBoard()
                val nextBeat = board!!.findSingleCapture(move[2])
                if (nextBeat != null) {
                    playBeat(nextBeat, true)
                    return
                }
                // With selectedMove now non-null, onBoardTouch accepts only captures from this
                // bead.
                selectedBeadIndex = move[2]
                selectedMove = move
                isMoveAllowed = true
                board!!.showNextHints(selectedBeadIndex, true)
                updateGameState(TurnState.IDEAL)
                return
            }
            board!!.applyMove(move, true)
            refreshBoard()
        }
        // When the board reports PLAYER_TWO as current and the opponent is human, the collected
        // moves are sent, logged with a running number and the buffer cleared.
        if (board!!.currentPlayer == playerTwo && !isOpponentBot) {
            sendMove(onlineGameData)
            analytics.logEvent(
                "onMoveSend",
                "onMoveSend",
                "onMoveSend",
                StringUtils.prefixed(++numM, "onMoveSend_num_")
            )
            onlineGameData = null
        } else if (!isDrawOffered) {
            val current = board!!
            if (current.gameMode == 3) {
                val opponent = current.opponentProfile
                // This needs an opponent profile whose sv is not negative, and the player must be
                // the board's current player.
                if (opponent != null && opponent.sv >= 0 && current.currentPlayer == Player.PLAYER_ONE) {
                    val moveCountWithoutCapture = current.movesSinceCapture
                    val config: FirebaseRemoteConfig? = FirebaseRemoteConfig.getInstance()
                    val drawMoveCount: Int
                    if (config == null) {
                        drawMoveCount = ConfigDefaults.getInt("draw_move_count_new")
                    } else {
                        // A remote value of 0 or less falls back to the default. For example, a
                        // configured 0 uses ConfigDefaults, while a configured 40 requires 40
                        // moves without a capture.
                        val configured = config.getValue("draw_move_count_new").asLong().toInt()
                        drawMoveCount = if (configured <= 0) ConfigDefaults.getInt("draw_move_count_new") else configured
                    }
                    // offer a draw once enough moves passed without capture and the player is not behind
                    if (moveCountWithoutCapture >= drawMoveCount && current.playerOneBeadCount >= current.playerTwoBeadCount) {
                        // Returning here skips finishMove, the end check and the turn change
                        // below.
                        isDrawOffered = true
                        offerDraw(true)
                        return
                    }
                }
            }
        }
        // The move is finished at its landing index: entry 1 of a step, entry 2 of a capture.
        board!!.finishMove(if (move.size == 2) move[1] else move[2])
        // A finished result hides the tooltip silently with flags 3 and ends the game with reason
        // BGF_O.
        if (board!!.gameResult.isGameFinished()) {
            hideOpponentTooltip(this, 3)
            finishGame("BGF_O")
            return
        }
        if (board!!.currentPlayer == Player.PLAYER_ONE) {
            beginPlayerTurn()
            // On the player's turn, the avatar tooltip is considered only if it was not shown in
            // this match, numberDid is 2, the preference limits allow it and the activity is still
            // alive. A finished game returns without showing it.
            if (!isTooltipDismissed && numberDid == 2 && shouldShowOpponentTooltip() && !isFinishing && !isDestroyed) {
                val current = board
                if (current != null) {
                    val result = current.gameResult
                    if (result != null && result.isGameFinished()) {
                        return
                    }
                }
                // The conditions are checked again right before showing. Both flags are then set
                // at once, so the tooltip appears at most once per match.
                if (!isTooltipShowing && !isTooltipDismissed && shouldShowOpponentTooltip()) {
                    isTooltipShowing = true
                    isTooltipDismissed = true
                    val countKey = opponentProfileTooltipShowCountKey
                    // The count is incremented and stored before the tooltip shows. Stored counts
                    // 0, 1 and 2 therefore each lead to a showing, and the stored 3 stops further
                    // ones.
                    val showCount = PreferenceStore.getInt(this, countKey) + 1
                    PreferenceStore.putInt(this, showCount, countKey)
                    binding().tvOpponentTooltip.text = getString(R.string.tap_to_see_opponent_info)
                    binding().opponentTooltip.visibility = View.VISIBLE
                    binding().opponentTooltipBackground.visibility = View.VISIBLE
                    // The layout height drives the offset. For a height of 100 px, translationX =
                    // sin 30° × 100 = 50 and translationY = −(1 − cos 30°) × 100 ≈ −13.4.
                    val tooltipHeight = binding().opponentTooltip.layoutParams.height.toFloat()
                    // tilt the tooltip by 30 degrees and shift it so it stays next to the avatar
                    binding().opponentTooltip.translationX = Math.sin(Math.toRadians(30.0)).toFloat() * tooltipHeight
                    binding().opponentTooltip.translationY =
                        -((1.0f - Math.cos(Math.toRadians(30.0)).toFloat()) * tooltipHeight)
                    ViewAnimations.setRotation(binding().opponentTooltip, -30.0f)
                    // Pulses the opponent avatar: scale from 1 to 1.15 around its centre and alpha
                    // from 1 to 0.7, each over 600 ms, reversing without end until
                    // hideOpponentTooltip clears the animation.
                    val pulse = AnimationSet(true)
                    val scale: Animation = ScaleAnimation(
                        1.0f, 1.15f, 1.0f, 1.15f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    scale.duration = 600L
                    scale.repeatCount = Animation.INFINITE
                    scale.repeatMode = Animation.REVERSE
                    pulse.addAnimation(scale)
                    val fade: Animation = AlphaAnimation(1.0f, 0.7f)
                    fade.duration = 600L
                    fade.repeatCount = Animation.INFINITE
                    fade.repeatMode = Animation.REVERSE
                    pulse.addAnimation(fade)
                    binding().ivPlayerTwo.startAnimation(pulse)
                    // The runnable is kept in tooltipRunnable so hideOpponentTooltip can remove it
                    // before its 9-second delay ends.
                    tooltipRunnable = ActivityRunnable(this, 6)
                    binding().ivPlayerTwo.postDelayed(tooltipRunnable!!, 9000L)
                    analytics.logEvent(
                        "OpponentProfileTooltip_Shown",
                        "OpponentProfileTooltip_Shown",
                        StringUtils.prefixed(showCount, "show_count_"),
                        StringUtils.prefixed(showCount, "OpponentProfileTooltip_Shown_")
                    )
                    return
                }
            }
        } else {
            // On the opponent's turn against a bot, the buffer is dropped and the bot's move is
            // computed in the background.
            beginOpponentTurn()
            if (isOpponentBot) {
                onlineGameData = null
                sendMoveAsync()
            }
        }
    }

    /**
     * Reacts only to finger lifts and consumes every event. A tap counts only when the player is
     * current, moves are allowed, the game is in progress and no animation runs. The tapped point
     * becomes a board index, or -1 outside any point. A first valid tap selects a movable bead; a
     * further tap steps there, captures, or returns the state to idle.
     */
    override fun onBoardTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val current = board
            if (current != null
                && current.currentPlayer == Player.PLAYER_ONE
                && isMoveAllowed
                && current.gameResult == GameResult.IN_PROCESS
                && !animationState.isAnimating()
            ) {
                val index = board!!.positionAt(event.x.toInt(), event.y.toInt())
                if (index != -1) {
                    // Outside a chain, tapping any movable bead selects it, and this replaces an
                    // earlier selection.
                    if (selectedMove == null) {
                        if (board!!.canMoveFrom(index)) {
                            selectedBeadIndex = index
                            board!!.showNextHints(selectedBeadIndex, false)
                            updateGameState(TurnState.BEAD_SELECTED)
                            return true
                        }
                    }
                    // With a bead selected, a plain step is allowed only outside a chain;
                    // otherwise the tap is checked as a capture target.
                    if (selectedBeadIndex != -1) {
                        if (selectedMove == null) {
                            if (board!!.canMoveTo(selectedBeadIndex, index)) {
                                binding().btnDraw.visibility = View.INVISIBLE
                                // A step goes to playMove as {from, to}. Input stays blocked until
                                // a turn start enables it again.
                                val move = IntArray(2)
                                move[0] = selectedBeadIndex
                                move[1] = index
                                isMoveAllowed = false
                                updateGameState(TurnState.ANIMATING_MOVE)
                                playMove(move)
                                return true
                            }
                        }
                        binding().btnDraw.visibility = View.INVISIBLE
                        // Returns the capture from the selected bead to the tapped point, or null
                        // when there is none.
                        val beatMove = board!!.findCapture(selectedBeadIndex, index)
                        if (beatMove != null) {
                            updateGameState(TurnState.ANIMATING_BEAT)
                            isMoveAllowed = false
                            // playBeat removes the beaten bead (beatMove[1]) as the animation starts.
                            playBeat(beatMove, true)
                            return true
                        }
                        // A tap that is neither a step nor a capture keeps the selection values
                        // and only returns the state to idle.
                        updateGameState(TurnState.IDEAL)
                        return true
                    }
                    updateGameState(TurnState.IDEAL)
                }
            }
        }
        return true
    }

    /**
     * Builds the online game once the board container has a height. It starts the match through
     * the SDK, adds the chat view, shows the waiting loader and creates the board for the variant,
     * with the toss winner moving first. It then fills in names, avatars, points and flag and
     * applies a saved chat block. Until the container is laid out, it tries again every 50 ms.
     */
    override fun setBoard() {
        if (binding().boardContainer.height > 0) {
            val manager = SelriVioSDK.getInstance().multiplayerClient(this)
                .startGame(intent.getStringExtra("match_room_id"), OnlineGamePlayCallback(this))
            gamePlayManager = manager
            val theme = boardTheme
            if (manager != null) {
                binding().chatContainer.removeAllViews()
                // One text colour is used for every text slot of the chat, and surface and frame
                // colours come from the theme. The block label follows isChatBlocked.
                val colorPrimary = resources.getColor(theme.popupPrimaryTextColor())
                val chatView = GameChatView(
                    this,
                    manager,
                    GameChatUiConfig(
                        colorPrimary,
                        colorPrimary,
                        colorPrimary,
                        theme.popupSurfaceColor(this),
                        colorPrimary,
                        theme.popupFrameColor(this),
                        theme.popupSurfaceColor(this),
                        theme.popupSurfaceColor(this),
                        theme.popupFrameColor(this),
                        theme.popupSurfaceColor(this),
                        resources.getColor(theme.popupPrimaryBtnTextColorRes()),
                        theme.popupPrimaryBtnBG(),
                        theme.popupCloseIcon(),
                        theme.sendChatIcon(),
                        getString(R.string.game_chat),
                        getString(R.string.type_your_message),
                        getString(if (isChatBlocked) R.string.unblock_chat else R.string.block_chat)
                    ),
                    GameChatListener(this)
                )
                binding().chatContainer.addView(
                    chatView,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
                this.gameChatView = chatView
            }
            // Without a manager the match cannot be played. After a restart of the activity this
            // is recorded and shown as a lost connection; otherwise the opponent-left message is
            // shown and the screen closes.
            if (gamePlayManager == null) {
                if (isActivityRestarted) {
                    val error = Exception(
                        "gamePlayManager is NULL ROOM ID:" + intent.getStringExtra("match_room_id") + " activityRestarted:" + isActivityRestarted
                    )
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Log.e("OnlineGamePlayActivity", "", error)
                    showLostPopup(false)
                    return
                }
                GameToast.show(
                    this,
                    binding().ivPlayerTwo,
                    GameToast.Type.INFO,
                    resources.getString(R.string.opponent_left_result),
                    null,
                    false,
                    48
                )
                finish()
                return
            }
            val waitingMessage = getString(R.string.getting_opponent_information)
            val loaderView = layoutInflater.inflate(R.layout.popup_with_loader, binding().popupContainer, false)
            // The loader layout must contain the dots view and the message view. A missing one
            // stops with a NullPointerException naming the resource.
            val dotsProgress = ViewBindings.findChildViewById<DotsProgressBar>(loaderView, R.id.dot_progress) as DotsProgressBar?
            if (dotsProgress == null) {
                throw NullPointerException("Missing required view with ID: " + loaderView.resources.getResourceName(R.id.dot_progress))
            }
            val loaderMessage = ViewBindings.findChildViewById<TextView>(loaderView, R.id.tvLoaderMsg) as TextView?
            if (loaderMessage == null) {
                throw NullPointerException("Missing required view with ID: " + loaderView.resources.getResourceName(R.id.tvLoaderMsg))
            }
            val loaderLayout = loaderView as ConstraintLayout
            loaderMessage.setTextColor(resources.getColor(theme.popupPrimaryTextColor()))
            // Five dots start with none selected. The animation runnable is removed before it is
            // posted, so only one copy is queued.
            dotsProgress.setDotsCount(5)
            dotsProgress.mSelectedIndex = -1
            val dotsRunnable = dotsProgress.animationRunnable
            dotsProgress.removeCallbacks(dotsRunnable)
            dotsProgress.post(dotsRunnable)
            loaderMessage.text = waitingMessage
            PopupPresenter.show(
                this,
                binding().popupContainer,
                loaderLayout,
                boardTheme.popupCardBackground(this),
                null,
                208
            )
            ownMoveWaitingTime =
                gamePlayManager!!.ownMoveWaitingTime()
            opponentMoveWaitingTime =
                gamePlayManager!!.opponentMoveWaitingTime()
            // Both timer views use the turn limits as their full scale.
            binding().playerOneTimer.setMaxProgress(
                ownMoveWaitingTime.toInt()
            )
            binding().playerTwoTimer.setMaxProgress(
                opponentMoveWaitingTime.toInt()
            )
            val boardBinding = binding()
            // If toss has been won by player means he will go first otherwise it will go to opponent in Board.
            val startingPlayer: Player = if (gamePlayManager!!.isTossWon()) {
                Player.PLAYER_ONE
            } else {
                Player.PLAYER_TWO
            }
            // BEAD_12 uses Bead12Board and every other variant uses VariantBoard. Both are built
            // for game mode 3 with the starting player from the toss.
            val newBoard: GameBoard = if (gameVariant == GameVariant.BEAD_12) {
                Bead12Board(3, this, boardBinding, startingPlayer, null, theme)
            } else {
                VariantBoard(3, this, boardBinding, startingPlayer, null, theme)
            }
            board = newBoard
            // Lays out the points and places the start position; the game starts (result
            // IN_PROCESS) when the opponent is ready.
            newBoard.setUp()
            // These names are placeholders. Player two then gets the opponent's SDK name, or
            // "Player 2" when that is null or blank, and player one becomes the "you" string.
            newBoard.playerOneName = resources.getString(R.string.player_one)
            board!!.playerTwoName = resources.getString(R.string.player_two)
            board!!.opponentProfile =
                gamePlayManager!!.opponentInfo()
            gamePlayManager!!.myInfo()
            val opponentName = gamePlayManager!!.opponentInfo().pn
            board!!.playerTwoName = if (opponentName != null && !opponentName.isBlank()) {
                gamePlayManager!!.opponentInfo().pn!!
            } else {
                "Player 2"
            }
            board!!.playerOneName = resources.getString(R.string.player_you)
            binding().tvPlayerOneName.text = board!!.playerOneName
            binding().tvPlayerTwoName.text = board!!.playerTwoName
            val padding = resources.getDimensionPixelSize(com.selrivio.inappmarket.R.dimen.padding_2)
            binding().ivPlayerOne.setPadding(padding, padding, padding, padding)
            binding().ivPlayerTwo.setPadding(padding, padding, padding, padding)
            SelriVioSDK.getInstance()
                .setPlayerImage(this, gamePlayManager!!.opponentInfo(), binding().ivPlayerTwo, true)
            SelriVioSDK.getInstance()
                .setPlayerImage(this, gamePlayManager!!.myInfo(), binding().ivPlayerOne, true)
            // A points label shows only for a positive score; a score of 0 hides it.
            if (gamePlayManager!!.myInfo().sc > 0L) {
                binding().tvPlayerOnePoints.text =
                    resources.getString(R.string.online_points) + " " + gamePlayManager!!.myInfo().sc
            } else {
                binding().tvPlayerOnePoints.visibility = View.GONE
            }
            if (gamePlayManager!!.opponentInfo().sc > 0L) {
                binding().tvPlayerTwoPoints.text =
                    resources.getString(R.string.online_points) + " " + gamePlayManager!!.opponentInfo().sc
            } else {
                binding().tvPlayerTwoPoints.visibility = View.GONE
            }

            val countryCode = gamePlayManager!!.opponentInfo().cc
            // The flag shows only for a country code that is neither empty nor GL and maps to a
            // non-empty emoji. An empty code or GL leaves the view untouched.
            if (!countryCode.isNullOrEmpty() && gamePlayManager!!.opponentInfo().cc != "GL") {
                val flagEmoji = CountryCodeUtils.getFlagEmoji(gamePlayManager!!.opponentInfo().cc!!)
                if (flagEmoji.isNotEmpty()) {
                    binding().tvOpponentFlag.text = flagEmoji
                    binding().tvOpponentFlag.visibility = View.VISIBLE
                } else {
                    binding().tvOpponentFlag.visibility = View.GONE
                }
            }

            // Remote config decides whether a block saved earlier applies to this match. Without a
            // config instance, the packaged default is used.
            val config: FirebaseRemoteConfig? = FirebaseRemoteConfig.getInstance()
            val persistentBlockEnabled: Boolean = if (config == null) {
                ConfigDefaults.values["persistent_block_enabled"] as Boolean
            } else {
                config.getValue("persistent_block_enabled").asBoolean()
            }
            if (persistentBlockEnabled) {
                val opponentUid = gamePlayManager?.opponentInfo()?.uid
                // If the opponent's uid is in the stored blocked list, chat is blocked from the
                // start, the chat action is relabelled to unblock and the player is told.
                if (!opponentUid.isNullOrEmpty() && PreferenceStore.blockedUserIds(this)
                        .contains(opponentUid)
                ) {
                    isChatBlocked = true
                    gameChatView?.setBlockLabel(getString(R.string.unblock_chat))
                    GameToast.show(
                        this,
                        binding().ivPlayerOne,
                        GameToast.Type.INFO,
                        getString(
                            R.string.chat_blocked_at_match_start,
                            board!!.playerTwoName
                        ),
                        null,
                        false,
                        48
                    )
                    Analytics.instance.logEvent(
                        "PersistentBlock_AutoBlocked",
                        "PersistentBlock_AutoBlocked",
                        "PersistentBlock_AutoBlocked",
                        "PersistentBlock_AutoBlocked"
                    )
                }
            }
            refreshBoard()
        } else {
            // The container is not measured yet, so this tries again in 50 ms.
            binding().boardContainer.postDelayed(ActivityRunnable(this, 8), 50L)
        }
        // The listener is registered on every call, including the retry branch, and opens the draw
        // question as a manual offer.
        binding().btnDraw.setOnClickListener(View.OnClickListener { offerDraw(false) })
    }

    /**
     * Dispatches a popup action tag. Play again, rematch and exit clean up and leave the screen.
     * The after-ad tags release the SDK manager and run the matching plain action after an ad.
     * Connection lost and time over end a running game with the lost popup. Back press hides a
     * popup, asks before leaving, or exits. Any exception is recorded and logged, not rethrown.
     */
    override fun handlePopupAction(tag: Int) {
        try {
            hideOpponentTooltip(this, 3)
            val playAgain = actionPlayAgain
            if (tag == playAgain) {
                cleanUp()
                SelriVioSDK.getInstance()
                    .multiplayerClient(this)
                    .resolvePlayAgainRequest(intent, gameVariant.id())
                finish()
                return
            }
            val rematch = actionRematch
            if (tag == rematch) {
                cleanUp()
                // match_type 1, which is also the default when the extra is missing, asks the SDK
                // for a match-again request; other types use the play-again request.
                if (intent.getIntExtra("match_type", 1) == 1) {
                    SelriVioSDK.getInstance()
                        .multiplayerClient(this)
                        .resolveMatchAgainRequest(
                            intent,
                            gameVariant.id()
                        )
                } else {
                    SelriVioSDK.getInstance()
                        .multiplayerClient(this)
                        .resolvePlayAgainRequest(
                            intent,
                            gameVariant.id()
                        )
                }
                finish()
                return
            }
            val exit = actionExit
            if (tag == exit) {
                cleanUp()
                gamePlayManager?.onDestroy()
                finish()
                return
            }
            val exitAfterAd = actionExitAfterAd
            // The manager is released before the ad, and the exit tag runs afterwards.
            if (tag == exitAfterAd) {
                gamePlayManager?.onDestroy()
                runAfterAd(exit, "AGF_M")
                return
            }
            if (tag == actionPlayAgainAfterAd) {
                gamePlayManager?.onDestroy()
                runAfterAd(playAgain, "AGF_M")
                return
            }
            if (tag == actionRematchAfterAd) {
                gamePlayManager?.onDestroy()
                runAfterAd(rematch, "AGF_M")
                return
            }
            // A game in progress becomes CONNECTION_LOST in online mode. showLostPopup sets
            // resultPopupBinding first, so finishGame stores the result but does not open the
            // normal result popup. A game that never started exits, and a game that already
            // finished is left unchanged.
            if (tag == actionConnectionLost) {
                val current = board
                val result = current?.gameResult
                if (result == GameResult.IN_PROCESS) {
                    if (current != null && current.gameMode == 3 && current.gameResult == GameResult.IN_PROCESS) {
                        current.gameResult = GameResult.CONNECTION_LOST
                        current.onResultChanged()
                    }
                    showLostPopup(false)
                    finishGame("BGF_O")
                    return
                }
                if (result == null || result == GameResult.NONE) {
                    handlePopupAction(exit)
                    return
                }
            } else if (tag == actionTimeOver) {
                // Time over works the same way, marked by markTimeOver and shown with the
                // time-over title. If the game is not running, the screen exits after an ad.
                if (board!!.gameResult == GameResult.IN_PROCESS) {
                    board!!.markTimeOver()
                    showLostPopup(true)
                    finishGame("BGF_O")
                    return
                }
                handlePopupAction(exitAfterAd)
                return
            } else if (tag == actionBackPressed) {
                // A game that has started but is not finished, or one with a popup up, is not left
                // directly. A visible popup is hidden first; otherwise the restart popup asks.
                // Finished or never-started games exit after an ad.
                if (!board!!.gameResult.isGameFinished()) {
                    if (board!!.gameResult != GameResult.NONE || isPopupShowing) {
                        if (binding().popupContainer.visibility == View.VISIBLE) {
                            hidePopup()
                            return
                        }
                        showRestartPopup()
                        return
                    }
                }
                handlePopupAction(exitAfterAd)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("OnlineGamePlayActivity", "", e)
        }
    }

    /**
     * Builds and shows the end-of-game popup. It closes the emoji and text chats, marks the SDK
     * game finished, hides the in-game controls and styles the popup from the theme. It then
     * chooses the buttons by match type and rematch support and fills title, subtitle, icon,
     * points, sound and analytics from the result. The content starts invisible, and a runnable
     * posted after 200 ms continues from there.
     */
    override fun showGameResult() {
        val analytics = Analytics.instance
        if (openChatHandle != null) {
            gamePlayManager?.closeChat(binding().popupContainer, false, ChatClosedCallback(1))
            openChatHandle = null
        }
        closeChatView()
        hidePopup(false)
        gamePlayManager?.setGameFinished(true)
        resultPopupBinding = PopupBinding.inflate(layoutInflater)
        binding().btnOptions.visibility = View.INVISIBLE
        binding().btnHint.visibility = View.INVISIBLE
        binding().btnDraw.visibility = View.INVISIBLE
        binding().ivTextChat.visibility = View.INVISIBLE
        binding().chatBadge.visibility = View.GONE
        binding().ivEmojiChat.visibility = View.INVISIBLE
        hideOpponentTooltip(this, 3)
        binding().chatHintLayout.visibility = View.GONE
        binding().popupContainer.setBackgroundColor(resources.getColor(R.color.transparent))
        resultPopupBinding!!.tvMessage.visibility = View.VISIBLE
        resultPopupBinding!!.btnPositive.visibility = View.VISIBLE
        isGameRunning = false
        resultPopupBinding!!.btnNegative.visibility = View.VISIBLE
        val theme = boardTheme
        resultPopupBinding!!.bgLayout.background =
            resources.getDrawable(theme.popupBG())
        resultPopupBinding!!.foreground.background = resources.getDrawable(theme.popupFG())
        setAnimation(resultPopupBinding!!)
        resultPopupBinding!!.btnPrimary.background = resources.getDrawable(theme.popupPrimaryBtnBG())
        resultPopupBinding!!.btnPrimary.setTextColor(resources.getColor(theme.popupPrimaryBtnTextColorRes()))
        resultPopupBinding!!.btnSecondary.background = resources.getDrawable(theme.popupPrimaryBtnBG())
        resultPopupBinding!!.btnSecondary.setTextColor(resources.getColor(theme.popupPrimaryBtnTextColorRes()))
        resultPopupBinding!!.btnPositive.background = resources.getDrawable(theme.popupPrimaryBtnBG())
        resultPopupBinding!!.btnPositive.setTextColor(resources.getColor(theme.popupPrimaryBtnTextColorRes()))
        resultPopupBinding!!.btnNegative.background = resources.getDrawable(theme.popupSecondaryBtnBG())
        resultPopupBinding!!.btnNegative.setTextColor(resources.getColor(theme.popupSecondaryBtnColorRes()))
        resultPopupBinding!!.tvTitle.setTextColor(resources.getColor(theme.popupPrimaryTextColor()))
        resultPopupBinding!!.tvSubtitle.setTextColor(resources.getColor(theme.popupPrimaryTextColor()))
        resultPopupBinding!!.tvPoints.setTextColor(resources.getColor(theme.popupPrimaryTextColor()))
        val matchType = intent.getIntExtra("match_type", 1)
        // Match type 1 adds a new-game button.
        if (matchType == 1) {
            resultPopupBinding!!.btnSecondary.visibility = View.VISIBLE
            resultPopupBinding!!.btnSecondary.text = resources.getString(R.string.new_game)
            resultPopupBinding!!.btnSecondary.setOnClickListener(OnlineGameActionCallback(this, 3))
        }
        // Other match types always allow a rematch. Type 1 needs remote support, a human opponent
        // and an opponent sv of at least minSupportedSDKVersionRematch, with a missing profile
        // counting as 0. For example, a minimum of 5 and an sv of 4 hides the rematch button.
        var canRematch = true
        if (matchType == 1) {
            canRematch = false
            val config: FirebaseRemoteConfig? = FirebaseRemoteConfig.getInstance()
            val rematchSupported: Boolean = if (config == null) {
                ConfigDefaults.values["is_rematch_supported"] as Boolean
            } else {
                config.getValue("is_rematch_supported").asBoolean()
            }
            if (rematchSupported && !isOpponentBot) {
                val minSupportedSDKVersionRematch =
                    SelriVioSDK.getInstance().getClient().minSupportedSDKVersionRematch()
                val opponent = board!!.opponentProfile
                if (minSupportedSDKVersionRematch <= (opponent?.sv ?: 0)) {
                    canRematch = true
                }
            }
        }
        if (canRematch) {
            resultPopupBinding!!.btnPrimary.text = resources.getString(R.string.re_match)
            resultPopupBinding!!.btnPrimary.visibility = View.VISIBLE
            resultPopupBinding!!.btnPrimary.setOnClickListener(RematchClickListener(this, matchType))
        } else {
            resultPopupBinding!!.btnPrimary.visibility = View.GONE
        }
        resultPopupBinding!!.tvSubtitle.visibility = View.VISIBLE
        (resultPopupBinding!!.ivResultIcon as ImageView).visibility = View.INVISIBLE
        resultPopupBinding!!.btnPositive.text = resources.getString(R.string.home)
        resultPopupBinding!!.btnPositive.setOnClickListener(OnlineGameCallback(this, 3))
        resultPopupBinding!!.tvMessage.setOnClickListener(OnlineGameCallback(this, 4))
        val result = board!!.gameResult
        val opponentProfile = board!!.opponentProfile!!
        // Points come from the result and the opponent's score. This needs the opponent profile
        // that setBoard stores on the board.
        val scoreWon = AppSessionUtils.getOnlinePoints(result, opponentProfile.sc)
        // "view board" and the close icon both hide the popup over the final position
        resultPopupBinding!!.btnNegative.text = resources.getString(R.string.view_board)
        resultPopupBinding!!.btnNegative.setOnClickListener(OnlineGameActionCallback(this, 2))
        resultPopupBinding!!.btnClose.setImageResource(theme.popupCloseIcon())
        resultPopupBinding!!.btnClose.setOnClickListener(OnlineGameActionCallback(this, 2))
        // A draw gets the celebration, the win sound when sound is on, and the points line even
        // when it is 0.
        if (board!!.gameResult == GameResult.DRAW) {
            binding().celebrationAnimation.visibility = View.VISIBLE
            binding().celebrationAnimation.setSpeed(1.5f)
            binding().celebrationAnimation.playAnimation()
            val sound = SoundType.WIN_GAME
            if (AppSessionUtils.loadSetting(this, SettingType.SOUND) == SettingStatus.ON) {
                SoundExecutor.executor.execute(SoundTask(27, this, sound))
            }
            (resultPopupBinding!!.ivResultIcon as ImageView).setImageDrawable(
                resources.getDrawable(R.drawable.thumbs_up)
            )
            resultPopupBinding!!.tvTitle.text = resources.getString(R.string.match_drawn)
            resultPopupBinding!!.tvSubtitle.text = resources.getString(R.string.draw_agreed)
            resultPopupBinding!!.tvPoints.visibility = View.VISIBLE
            resultPopupBinding!!.tvPoints.text =
                resources.getString(R.string.points_won) + ": " + scoreWon
            analytics.logEvent("OnlineResult", "OnlineResult", "OnlineResult_Draw", "Draw")
            analytics.trackAction("OnlineResult_Draw", "OnlineResult_Draw", "OnlineResult_Draw")
        } else if (board!!.gameResult == GameResult.PLAYER_ONE_WON) {
            binding().celebrationAnimation.visibility = View.VISIBLE
            binding().celebrationAnimation.setSpeed(1.5f)
            binding().celebrationAnimation.playAnimation()
            val sound = SoundType.WIN_GAME
            if (AppSessionUtils.loadSetting(this, SettingType.SOUND) == SettingStatus.ON) {
                SoundExecutor.executor.execute(SoundTask(27, this, sound))
            }
            (resultPopupBinding!!.ivResultIcon as ImageView).setImageDrawable(
                resources.getDrawable(R.drawable.thumbs_up)
            )
            resultPopupBinding!!.tvTitle.text = getString(R.string.you_won)
            if (board!!.isBlocked) {
                resultPopupBinding!!.tvSubtitle.text = getString(R.string.opponent_blocked)
            } else {
                // The score line shows the beads each side removed: initialBeadCount minus the
                // other side's remaining count. With 12 at the start, 3 left for the opponent and
                // 7 for the player, it reads 9 - 5.
                resultPopupBinding!!.tvSubtitle.text =
                    getString(R.string.won_by) + " " + (board!!.initialBeadCount() - board!!.playerTwoBeadCount) +
                            " - " + (board!!.initialBeadCount() - board!!.playerOneBeadCount)
            }
            resultPopupBinding!!.tvPoints.visibility = View.VISIBLE
            // Zero points leaves the points line empty.
            if (scoreWon > 0) {
                resultPopupBinding!!.tvPoints.text =
                    resources.getString(R.string.points_won) + ": " + scoreWon
            } else {
                resultPopupBinding!!.tvPoints.text = ""
            }
            analytics.logEvent(
                "OnlineResult",
                "OnlineResult",
                "OnlineResult_Won",
                StringUtils.concat("Won", gameVariant.key())
            )
            analytics.trackAction("OnlineResult_Won", "OnlineResult_Won", "OnlineResult_Won")
            // The first online result on this device is logged once; the flag is stored right
            // after.
            if (!PreferenceStore.getBoolean(this, "FIRSTTIME_ONLINEPLAYER_RESULT")) {
                analytics.logEvent(
                    "FirstOnlineResult",
                    "FirstOnlineResult",
                    "FirstOnlineResult_Won",
                    StringUtils.concat("Won", gameVariant.key())
                )
                analytics.trackAction("FirstOnlineResult_Won", "FirstOnlineResult_Won", "FirstOnlineResult_Won")
                PreferenceStore.putFlag(this, "FIRSTTIME_ONLINEPLAYER_RESULT")
            }
        } else if (board!!.gameResult == GameResult.PLAYER_TWO_WON) {
            // A loss gets the lose sound and the broken heart.
            val sound = SoundType.LOSE_GAME
            if (AppSessionUtils.loadSetting(this, SettingType.SOUND) == SettingStatus.ON) {
                SoundExecutor.executor.execute(SoundTask(27, this, sound))
            }
            (resultPopupBinding!!.ivResultIcon as ImageView).setImageDrawable(
                resources.getDrawable(R.drawable.broken_heart)
            )
            resultPopupBinding!!.tvTitle.text = getString(R.string.you_lost)
            // When isBlocked is set, the subtitle says no moves were possible; otherwise the
            // capture score is shown the same way as for a win.
            if (board!!.isBlocked) {
                resultPopupBinding!!.tvSubtitle.text = getString(R.string.no_possible_moves)
            } else {
                resultPopupBinding!!.tvSubtitle.text =
                    getString(R.string.lost_by) + " " + (board!!.initialBeadCount() - board!!.playerTwoBeadCount) +
                            " - " + (board!!.initialBeadCount() - board!!.playerOneBeadCount)
            }
            analytics.logEvent(
                "OnlineResult",
                "OnlineResult",
                "OnlineResult_Lost",
                StringUtils.concat("Lost", gameVariant.key())
            )
            analytics.trackAction("OnlineResult_Lost", "OnlineResult_Lost", "OnlineResult_Lost")
            if (!PreferenceStore.getBoolean(this, "FIRSTTIME_ONLINEPLAYER_RESULT")) {
                analytics.logEvent(
                    "FirstOnlineResult",
                    "FirstOnlineResult",
                    "FirstOnlineResult_Lost",
                    StringUtils.concat("Lost", gameVariant.key())
                )
                analytics.trackAction("FirstOnlineResult_Lost", "FirstOnlineResult_Lost", "FirstOnlineResult_Lost")
                PreferenceStore.putFlag(this, "FIRSTTIME_ONLINEPLAYER_RESULT")
            }
        }
        // Results other than draw, win and loss get no title, subtitle, sound or analytics from
        // the branches above.
        binding().popupContainer.addView(resultPopupBinding!!.root)
        binding().popupContainer.visibility = View.VISIBLE
        resultPopupBinding!!.contentLayout.visibility = View.INVISIBLE
        resultPopupBinding!!.root.postDelayed(ActivityRunnable(this, 1), 200L)
    }

    /**
     * Refreshes the coin display after the base background update.
     */
    override fun updateBackground() {
        super.updateBackground()
        CoinsViewHelper.showCoins(this, binding().coinsIcon, binding().tvCoins)
    }

    // converts the opponent's pending move into this board's positions and animates it
    fun sendPendingMoves() {
        // A single remaining step is converted from entries 0 and 1 and played as a move. Every
        // other case reads three entries from the head and plays them as an opponent capture,
        // marked last when it is the only entry left.
        if (listA!!.size == 1 && (listA!![0] as IntArray).size == 2) {
            val pendingMove2 = IntArray(2)
            val mapper1 = board!!.positionMapper()
            val from = (listA!![0] as IntArray)[0]
            board!!.opponentProfile!!.sv
            pendingMove2[0] = mapper1.toLocal(from)
            val mapper2 = board!!.positionMapper()
            val to = (listA!![0] as IntArray)[1]
            board!!.opponentProfile!!.sv
            pendingMove2[1] = mapper2.toLocal(to)
            playMove(pendingMove2)
            return
        }
        val pendingMove3 = IntArray(3)

        val mapper1 = board!!.positionMapper()
        val from = (listA!![0] as IntArray)[0]
        board!!.opponentProfile!!.sv
        pendingMove3[0] = mapper1.toLocal(from)

        val mapper2 = board!!.positionMapper()
        val to = (listA!![0] as IntArray)[1]
        board!!.opponentProfile!!.sv
        pendingMove3[1] = mapper2.toLocal(to)

        val mapper3 = board!!.positionMapper()
        val beaten = (listA!![0] as IntArray)[2]
        board!!.opponentProfile!!.sv
        pendingMove3[2] = mapper3.toLocal(beaten)
        playOpponentBeat(
            pendingMove3,
            listA!!.size == 1
        )
    }

    /**
     * Closes the text chat panel only when it is open, and does nothing without a chat view.
     */
    fun closeChatView() {
        gameChatView?.takeIf { it.isOpen() }?.close()
    }

    /**
     * Acts only while isPopupShowing is set. It hides the popup, resumes the board and restarts
     * the turn display for whichever player is to move.
     */
    fun resumeAfterPopup() {
        if (isPopupShowing) {
            isPopupShowing = false
            hidePopup()
            board!!.resumeGame()
            if (board!!.playerToMove() == Player.PLAYER_ONE) {
                beginPlayerTurn()
                return
            }
            if (board!!.playerToMove() == Player.PLAYER_TWO) {
                beginOpponentTurn()
            }
        }
    }

    /**
     * Starts the player's turn. It stops the opponent countdown and resets the turn state,
     * highlights player one and shows the player's timer only against a human. It clears the
     * selection, queues and move buffer, enables input, decides on the draw button and updates the
     * move counter.
     */
    fun beginPlayerTurn() {
        isTurnTimerActive = false
        try {
            turnCountDownTimer?.cancel()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("OnlineGamePlayActivity", "", e)
        }
        animationState = TurnState.IDEAL
        isTimeoutHandled = false
        timeoutCounter = 30
        try {
            binding().boardOverlay.removeAllViews()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("OnlineGamePlayActivity", "", e)
        }
        timerTicks = 0
        val theme = boardTheme
        binding().ivPlayerOneBorder.setImageDrawable(resources.getDrawable(theme.playerViewBorder(Player.PLAYER_ONE)))
        binding().ivPlayerTwoBorder.setImageDrawable(resources.getDrawable(theme.playerViewBorderDisbaled()))
        binding().ivPlayerOne.background = resources.getDrawable(theme.playerIconBG(Player.PLAYER_ONE))
        binding().ivPlayerTwo.background = resources.getDrawable(theme.playerIconBGDisabled())
        if (!isOpponentBot) {
            binding().playerOneTimer.visibility = View.VISIBLE
            binding().playerTwoTimer.visibility = View.INVISIBLE
        } else {
            binding().playerOneTimer.visibility = View.INVISIBLE
            binding().playerTwoTimer.visibility = View.INVISIBLE
        }
        selectedBeadIndex = -1
        selectedMove = null
        listA = null
        listB = null
        isMoveAllowed = true
        onlineGameData = null
        // The draw button shows against an opponent whose sv is not negative, while drawSum is
        // below 3, once more than show_draw_button_time milliseconds have passed since the
        // activity started. A remote value of 0 or less uses the default. With a 60000 delay, it
        // appears from the first player turn after one minute. After an automatic offer it always
        // shows.
        if (!isDrawOffered) {
            if (gamePlayManager!!.opponentInfo().sv >= 0 && drawSum < 3) {
                val currentTime = Calendar.getInstance().timeInMillis
                val config: FirebaseRemoteConfig? = FirebaseRemoteConfig.getInstance()
                val delay: Long
                if (config == null) {
                    delay = ConfigDefaults.getLong("show_draw_button_time")
                } else {
                    val configured = config.getValue("show_draw_button_time").asLong()
                    delay = if (configured <= 0L) ConfigDefaults.getLong("show_draw_button_time") else configured
                }
                if (currentTime > startTimeMillis + delay) {
                    binding().btnDraw.visibility = View.VISIBLE
                }
            }
        } else {
            binding().btnDraw.visibility = View.VISIBLE
        }
        // Once any move has been made, the total-move count replaces the turn hint.
        if (board!!.moveHistory.size > 0) {
            binding().movesInfoLayout.visibility = View.VISIBLE
            binding().tvTotalMoves.visibility = View.VISIBLE
            binding().tvTurnHint.visibility = View.GONE
            binding().ivTurnHint.visibility = View.GONE
            binding().tvTotalMoves.text =
                resources.getString(R.string.total_moves) + ": " + board!!.moveHistory.size
        } else {
            binding().movesInfoLayout.visibility = View.GONE
        }
    }

    /**
     * Does nothing while the ad loader shows. Otherwise it closes the top layer in this order: the
     * result popup of a finished game, the text chat, the emoji chat, then the opponent info
     * popup. Only when none of these is open does it run the back-press action.
     */
    override fun backPressed() {
        if (!isShowingAdLoaderView() && binding().adLoaderView.visibility != View.VISIBLE) {
            val current = board
            if (current != null && current.gameResult.isGameFinished() && isResultMsgDisplayed) {
                val resultPopup = resultPopupBinding
                if (resultPopup != null) {
                    closeResultPopup(resultPopup)
                    return
                }
            }
            val chatView = gameChatView
            if (chatView != null && chatView.isOpen()) {
                closeChatView()
                return
            }
            if (openChatHandle != null) {
                gamePlayManager?.closeChat(binding().popupContainer, true, ChatClosedCallback(1))
                openChatHandle = null
                return
            }
            if (openOpponentInfoView?.parent != null) {
                gamePlayManager?.closeOpponentInfo(binding().popupContainer, true, ChatClosedCallback(1))
                openOpponentInfoView = null
                return
            }
            handlePopupAction(actionBackPressed)
        }
    }

    /**
     * Starts the opponent's turn. It mirrors the highlight of beginPlayerTurn and shows the
     * opponent timer only against a human. It starts a new countdown with the opponent's limit and
     * marks it active, which lets a pending chat request open, then clears the selection and
     * buffers.
     */
    fun beginOpponentTurn() {
        isTurnTimerActive = false
        animationState = TurnState.IDEAL
        isTimeoutHandled = false
        try {
            binding().boardOverlay.removeAllViews()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e("OnlineGamePlayActivity", "", e)
        }
        timerTicks = 0
        val theme = boardTheme
        binding().ivPlayerOneBorder.setImageDrawable(resources.getDrawable(theme.playerViewBorderDisbaled()))
        binding().ivPlayerTwoBorder.setImageDrawable(resources.getDrawable(theme.playerViewBorder(Player.PLAYER_TWO)))
        binding().ivPlayerOne.background = resources.getDrawable(theme.playerIconBGDisabled())
        binding().ivPlayerTwo.background = resources.getDrawable(theme.playerIconBG(Player.PLAYER_TWO))

        if (!isOpponentBot) {
            binding().playerOneTimer.visibility = View.INVISIBLE
            binding().playerTwoTimer.visibility = View.VISIBLE
        } else {
            binding().playerOneTimer.visibility = View.INVISIBLE
            binding().playerTwoTimer.visibility = View.INVISIBLE
        }
        // A fresh countdown is created for each opponent turn; beginPlayerTurn cancels it.
        val timer = TurnCountDownTimer(this, opponentMoveWaitingTime)
        turnCountDownTimer = timer
        timer.start()
        isTurnTimerActive = true
        // A pending chat request opens now if shouldAutoOpenChat allows it. It is dropped when
        // chat is blocked or the game is not in progress, and otherwise it stays pending.
        if (shouldOpenChatOnTurn) {
            if (shouldAutoOpenChat()) {
                openChat()
            } else if (isChatBlocked || board?.gameResult != GameResult.IN_PROCESS) {
                shouldOpenChatOnTurn = false
            }
        }

        selectedBeadIndex = -1
        selectedMove = null
        listA = null
        listB = null
        onlineGameData = null
        isMoveAllowed = true
        if (board!!.moveHistory.size > 0) {
            binding().movesInfoLayout.visibility = View.VISIBLE
            binding().tvTotalMoves.visibility = View.VISIBLE
            binding().tvTurnHint.visibility = View.GONE
            binding().ivTurnHint.visibility = View.GONE
            binding().tvTotalMoves.text =
                resources.getString(R.string.total_moves) + ": " + board!!.moveHistory.size
        } else {
            binding().movesInfoLayout.visibility = View.GONE
        }
    }

    /**
     * Online invitations are never shown during an online match.
     */
    override fun canShowOnlineInvitation(): Boolean {
        return false
    }

    /**
     * Runs ActivityRunnable with code 4 after 3 seconds on drawHandler. Earlier pending callbacks
     * on that handler are removed first, so repeated calls keep only the latest. The handler uses
     * the looper of the thread that first calls this.
     */
    fun scheduleMoveRetry() {
        var handler = drawHandler
        if (handler == null) {
            handler = Handler()
            drawHandler = handler
        }
        handler.removeCallbacksAndMessages(null)
        drawHandler!!.postDelayed(ActivityRunnable(this, 4), 3000L)
    }

    /**
     * Runs ActivityRunnable with code 3 after 3 seconds on mHandler, replacing any callback still
     * pending there. The handler is created the same way as in scheduleMoveRetry.
     */
    fun scheduleDrawRetry() {
        var handler = mHandler
        if (handler == null) {
            handler = Handler()
            mHandler = handler
        }
        handler.removeCallbacksAndMessages(null)
        mHandler!!.postDelayed(ActivityRunnable(this, 3), 3000L)
    }

    /**
     * Blocks player input and runs BotMoveTask on the shared thread pool, passing the current
     * time.
     */
    fun sendMoveAsync() {
        val startTime = System.currentTimeMillis()
        isMoveAllowed = false
        CustomThreadPoolExecutor.threadPoolExecutor.execute(BotMoveTask(this, startTime, 0))
    }

    /**
     * Sets the timed-out animation state (beat while a chain is in progress, move otherwise) and
     * plays a move for the player on lifecycleScope, which is cancelled with the activity. A
     * finished game is left alone.
     */
    fun onTurnTimeout() {
        if (!board!!.gameResult.isGameFinished()) {
            animationState = if (selectedMove != null) TurnState.TIMEOUT_ANIMATING_BEAT
            else TurnState.TIMEOUT_ANIMATING_MOVE
            lifecycleScope.launch { autoMoveOnTimeout() }
        }
    }

    /**
     * The player's turn timer ran out: the move the computer opponent would choose is played for
     * the player (a step, or the first capture of a chain; forced follow-up captures are played by
     * onMoveReceived). With no move left the time is over.
     */
    fun autoMoveOnTimeout() {
        // Stops when there is no board, the game is finished, or the turn is no longer the
        // player's.
        val current = board ?: return
        if (current.gameResult.isGameFinished() || current.currentPlayer != Player.PLAYER_ONE) return
        val moves = GameBot(gameVariant, BotMoveTask.BOT_DIFFICULTY).nextTurn(current, Player.PLAYER_ONE)
        if (moves.isNullOrEmpty()) {
            handlePopupAction(actionTimeOver)
            return
        }
        val move = moves[0]
        isMoveAllowed = false
        selectedBeadIndex = move[0]
        if (move.size == 2) playMove(move) else playBeat(move, true)
    }

    /**
     * Ends a running game as a win for the player, unless the activity is finishing or destroyed.
     * It releases the SDK manager and, in an online game still in progress, sets PLAYER_ONE_WON
     * before finishGame.
     */
    fun forceFinishGame() {
        if (!isFinishing && !isDestroyed) {
            val current = board
            if (current != null && !current.gameResult.isGameFinished()) {
                hidePopup()
                gamePlayManager?.onDestroy()
                val finishedBoard = board!!
                if (finishedBoard.gameMode == 3 && finishedBoard.gameResult == GameResult.IN_PROCESS) {
                    finishedBoard.gameResult = GameResult.PLAYER_ONE_WON
                    finishedBoard.onResultChanged()
                }
                finishGame("BGF_O")
            }
        }
    }

    /**
     * The end of an online match: the board stores the game (GameEndTask, which leaves the result
     * to this screen), then the result is kept once for the online match results and the
     * leaderboard, and the result popup is shown unless the lost popup already is.
     */
    override fun finishGame(reason: String) {
        super.finishGame(reason)
        val b = board ?: return
        val result = b.gameResult
        // isResultStored makes repeated calls store nothing. An unfinished result also returns
        // here, but without setting the flag.
        if (isResultStored || !result.isGameFinished()) return
        isResultStored = true
        val sdkResult = when {
            result == GameResult.DRAW -> SDKGameResult.DRAW
            result.playerOneWon() -> SDKGameResult.WIN
            else -> SDKGameResult.LOSE
        }
        // A loss always gives 0 points. A win or draw uses getOnlinePoints with the opponent's
        // score, or 0 when there is no profile.
        val points = if (sdkResult == SDKGameResult.LOSE) 0 else AppSessionUtils.getOnlinePoints(result, b.opponentProfile?.sc ?: 0L)
        // The checks run in this order, so a draw is always DRAW_AGREE, and BLOCKED applies only
        // to results that are not a draw, opponent left or connection lost.
        val method = when {
            result == GameResult.DRAW -> SDKGameResultMethod.DRAW_AGREE
            result == GameResult.PLAYER_TWO_LEFT -> SDKGameResultMethod.OPPONENT_LEFT
            result == GameResult.CONNECTION_LOST -> SDKGameResultMethod.CONNECTION_ERROR
            b.isBlocked -> SDKGameResultMethod.BLOCKED
            else -> SDKGameResultMethod.NORMAL
        }
        // The last two values are the beads each side removed, counted as on the result popup.
        b.saveOnlineResult(sdkResult, points, method, b.initialBeadCount() - b.playerTwoBeadCount, b.initialBeadCount() - b.playerOneBeadCount)
        b.submitLeaderboardScore(result, points)
        // a lost connection or a loss on time already shows its own popup
        if (!isFinishing && !isDestroyed && resultPopupBinding == null) showGameResult()
    }

    /**
     * An app-open ad is allowed only when the activity was last stopped at least 120000 ms (two
     * minutes) ago. Before any stop the time is 0, so the answer is false.
     */
    override fun isAppOpenAdAllowed(): Boolean {
        return lastStopTimeMillis > 0L &&
                (System.currentTimeMillis() - lastStopTimeMillis) >= 120000L
    }

    /**
     * Opens the text chat only when it is not already open, clearing the pending request. Without
     * a chat view, only the container becomes visible.
     */
    fun openChat() {
        if (gameChatView?.isOpen() != true) {
            shouldOpenChatOnTurn = false
            binding().chatContainer.visibility = View.VISIBLE
            gameChatView?.open(false)
        }
    }

    /**
     * Opens the SDK emoji chat above the given view in the theme's colours. The returned handle is
     * kept so that backPressed and the popups can close it.
     */
    fun openEmojiChat(handle: View) {
        isEmojiChatOpen = false
        Analytics.instance.logEvent("EmojiChatOpened", "Emoji", "Open", "EmojiChatOpened")
        val theme = boardTheme
        val textColor = resources.getColor(theme.popupPrimaryTextColor())
        openChatHandle = gamePlayManager?.openChat(
            binding().popupContainer, theme.popupFrameColor(this),
            theme.popupSurfaceColor(this), textColor, handle,
            EmojiChatDirection.ABOVE, theme.popupCloseIcon()
        )
    }

    /**
     * Serializes the turn with Gson: the buildMoveDataV2 form when the manager has GZIP enabled,
     * and the OnlineGameData object itself otherwise. A null gameData becomes the JSON text null.
     */
    fun sendMove(gameData: OnlineGameData?) {
        shouldSendMove = true
        val manager = gamePlayManager
        if (manager != null && manager.isGZIPEnabled()) {
            gamePlayManager?.sendMove(Gson().toJson(gameData?.buildMoveDataV2()))
        } else {
            gamePlayManager?.sendMove(Gson().toJson(gameData))
        }
    }

    /**
     * Chat may open on its own only when it is not blocked, the opponent's countdown runs, the
     * game is in progress and a chat view exists.
     */
    fun shouldAutoOpenChat(): Boolean =
        !isChatBlocked && isTurnTimerActive && board?.gameResult == GameResult.IN_PROCESS && gameChatView != null

    /**
     * The tooltip is offered only when the first-game flag is set and the opponent is human, with
     * a known uid and an sv above 0. It stops once the avatar was tapped or the stored show count
     * reaches 3.
     */
    fun shouldShowOpponentTooltip(): Boolean {
        if (!isFirstTimeGameStarted || isOpponentBot) return false
        val opponent = gamePlayManager?.opponentInfo()
        if (opponent == null || opponent.uid.isNullOrEmpty() || opponent.sv <= 0) return false
        val tapped = PreferenceStore.getBoolean(this, opponentProfileTooltipTappedKey)
        val showCount = PreferenceStore.getInt(this, opponentProfileTooltipShowCountKey)
        return !tapped && showCount < maxTooltipShowCount
    }

    /**
     * The chat icons run their action after a click animation. A tap on the opponent avatar or its
     * layout hides the tooltip as tapped (flags 1, which stores the tapped flag) and opens the SDK
     * opponent info popup in a cleared popup container.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.ivTextChat) {
            ViewAnimations.animateClick(binding().ivTextChat, this, TextChatClickAction(this, 0))
            return
        }
        if (id == R.id.ivEmojiChat) {
            ViewAnimations.animateClick(binding().ivEmojiChat, this, EmojiChatClickAction(this, 0))
            return
        }
        if (id != R.id.ivPlayerTwo && id != R.id.clPlayerTwo) {
            return
        }
        hideOpponentTooltip(this, 1)
        binding().popupContainer.animate().cancel()
        binding().popupContainer.removeAllViews()
        binding().popupContainer.setOnClickListener(SimpleClickListener(17))
        binding().popupContainer.visibility = View.VISIBLE
        openOpponentInfoView = gamePlayManager?.openOpponentInfoPopup(binding().popupContainer)
    }

    /**
     * Sets up the online controls: the points labels, the chat and emoji icons from the theme, the
     * back button as the leave prompt, and click handling for the opponent avatar. It also reads
     * the first-game flag, logs the screen view, draws edge to edge and keeps the chat panel above
     * the keyboard.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding().tvPlayerOnePoints.visibility = View.VISIBLE
        binding().tvPlayerTwoPoints.visibility = View.VISIBLE
        // the online bar (draw, chat, emoji, leave) instead of the local game's undo, hint and restart
        binding().undoButton.visibility = View.GONE
        binding().hintButton.visibility = View.GONE
        binding().restartButton.visibility = View.GONE
        binding().bottomBar.visibility = View.VISIBLE
        binding().ivTextChat.setImageResource(boardTheme.chatIcon())
        binding().ivEmojiChat.setImageResource(boardTheme.emojiChatIcon())
        binding().btnOptions.setImageResource(boardTheme.backIcon())
        binding().btnHint.visibility = View.INVISIBLE
        binding().ivEmojiChat.visibility = View.VISIBLE
        binding().ivEmojiChat.setOnClickListener(this)
        binding().ivTextChat.visibility = View.VISIBLE
        binding().ivTextChat.setOnClickListener(this)
        binding().ivPlayerTwo.setOnClickListener(this)
        binding().playerTwoLayout.setOnClickListener(this)
        val analytics = Analytics.instance
        isFirstTimeGameStarted = PreferenceStore.getBoolean(
            this,
            "FIRSTTIME_ONLINEPLAYER_GAME_STARTED"
        )
        analytics.logEvent("screen_view", mapOf("screen_name" to "OnlineGamePlayActivity"))
        binding().btnOptions.setOnClickListener(View.OnClickListener { showRestartPopup() })
        val p = resources.getDimensionPixelSize(com.selrivio.inappmarket.R.dimen.padding_2)
        binding().ivPlayerTwo.setPadding(p, p, p, p)
        binding().ivPlayerOne.setPadding(p, p, p, p)
        // With decor fitting turned off, the window no longer fits the system bars, so the
        // keyboard inset reaches the listener below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val chatContainer = binding().chatContainer
        // The chat panel keeps above the keyboard.
        ViewCompat.setOnApplyWindowInsetsListener(chatContainer) { _, insets ->
            positionTooltip(this, chatContainer, insets)
            insets
        }
        // Insets are requested once the container is laid out, so positionTooltip works with the
        // real bottom bar height.
        chatContainer.doOnLayout { ViewCompat.requestApplyInsets(it) }
    }

    /**
     * The SDK manager follows the activity's lifecycle.
     */
    override fun onDestroy() {
        super.onDestroy()
        gamePlayManager?.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        gamePlayManager?.onStart()
    }

    /**
     * The stop time feeds isAppOpenAdAllowed.
     */
    override fun onStop() {
        super.onStop()
        gamePlayManager?.onStop()
        lastStopTimeMillis = System.currentTimeMillis()
    }

    /**
     * Asks before the player leaves a running online game. The shared restart popup is detached
     * first if it is still attached, because a view with a parent cannot be added again. The
     * positive button gets the secondary style and OnlineGameCallback 2; the negative one gets
     * OnlineGameActionCallback 2.
     */
    fun showRestartPopup() {
        if (restartPopupBinding!!.root.parent != null) {
            detachRestartPopup()
        }
        popupSetup()
        val theme = boardTheme
        restartPopupBinding!!.btnPositive.background = resources.getDrawable(theme.popupSecondaryBtnBG())
        restartPopupBinding!!.btnPositive.setTextColor(resources.getColor(theme.popupSecondaryBtnColorRes()))
        restartPopupBinding!!.tvMessage.setTextColor(resources.getColor(theme.popupPrimaryTextColor()))
        restartPopupBinding!!.btnNegative.visibility = View.VISIBLE
        restartPopupBinding!!.btnPositive.text = resources.getString(R.string.restart)
        restartPopupBinding!!.btnNegative.text = resources.getString(R.string.restart_no)
        setPopupMessage(R.string.message_back_press_online)
        restartPopupBinding!!.btnPositive.setOnClickListener(OnlineGameCallback(this, 2))
        restartPopupBinding!!.btnNegative.setOnClickListener(OnlineGameActionCallback(this, 2))

        PopupPresenter.show(
            this,
            binding().popupContainer,
            restartPopupBinding!!.root,
            boardTheme.popupCardBackground(this),
            null,
            112
        )
    }

    /**
     * Shows the end popup for a lost connection, or for a time over when isTimeOut is set. It
     * closes both chats and sets resultPopupBinding, which keeps finishGame from showing the
     * normal result popup. Only try-again and close are offered, and the content appears through a
     * runnable posted after 200 ms.
     */
    fun showLostPopup(isTimeOut: Boolean) {
        if (openChatHandle != null) {
            gamePlayManager?.closeChat(binding().popupContainer, false, ChatClosedCallback(1))
            openChatHandle = null
        }
        closeChatView()
        resultPopupBinding = PopupBinding.inflate(layoutInflater)
        val theme = boardTheme
        resultPopupBinding!!.bgLayout.background = resources.getDrawable(theme.popupBG())
        resultPopupBinding!!.foreground.background = resources.getDrawable(theme.popupFG())
        setAnimation(resultPopupBinding!!)
        resultPopupBinding!!.btnPrimary.background = resources.getDrawable(theme.popupPrimaryBtnBG())
        resultPopupBinding!!.btnPrimary.setTextColor(
            resources.getColor(theme.popupPrimaryBtnTextColorRes())
        )
        resultPopupBinding!!.tvTitle.setTextColor(resources.getColor(theme.popupPrimaryTextColor()))
        resultPopupBinding!!.tvSubtitle.setTextColor(resources.getColor(theme.popupPrimaryTextColor()))
        resultPopupBinding!!.tvPoints.setTextColor(resources.getColor(theme.popupPrimaryTextColor()))
        if (isTimeOut) {
            resultPopupBinding!!.tvTitle.text = resources.getString(R.string.time_over)
        } else {
            resultPopupBinding!!.tvTitle.text = resources.getString(R.string.connection_lost)
        }
        resultPopupBinding!!.tvSubtitle.text = resources.getString(R.string.game_over)
        resultPopupBinding!!.btnPrimary.text = resources.getString(R.string.try_again)
        resultPopupBinding!!.btnPrimary.visibility = View.VISIBLE
        resultPopupBinding!!.btnNegative.visibility = View.GONE
        resultPopupBinding!!.btnPositive.visibility = View.GONE
        resultPopupBinding!!.btnClose.setImageResource(theme.popupCloseIcon())
        resultPopupBinding!!.tvPoints.visibility = View.VISIBLE
        (resultPopupBinding!!.ivResultIcon as ImageView).setImageDrawable(
            resources.getDrawable(R.drawable.broken_heart)
        )

        resultPopupBinding!!.btnPrimary.setOnClickListener(OnlineGameActionCallback(this, 3))
        resultPopupBinding!!.btnClose.setOnClickListener(OnlineGameCallback(this, 3))
        binding().popupContainer.addView(resultPopupBinding!!.root)

        binding().popupContainer.visibility = View.VISIBLE
        resultPopupBinding!!.contentLayout.visibility = View.INVISIBLE
        resultPopupBinding!!.root.postDelayed(ActivityRunnable(this, 0), 200L)
    }

    /**
     * Shows the draw question over the board after closing both chats. isAutoDraw is logged and
     * passed to DrawPopupClickListener, together with index 0 for yes and 1 for no.
     */
    fun offerDraw(isAutoDraw: Boolean) {
        Analytics.instance.logEvent("drawPopupShown", "Draw", "drawPopupShown", if (isAutoDraw) "autoDraw" else "manual")
        if (openChatHandle != null) {
            gamePlayManager?.closeChat(binding().popupContainer, false, ChatClosedCallback(1))
            openChatHandle = null
        }
        closeChatView()
        val drawPopup = DrawPopupBinding.inflate(layoutInflater, binding().popupContainer)
        val btnYes = drawPopup.btnYes as TextView
        (drawPopup.tvTitle as TextView).text = getString(R.string.offer_draw_question)
        btnYes.text = getString(R.string.yes)
        (drawPopup.btnNo as TextView).text = getString(R.string.no)
        val theme = boardTheme
        btnYes.background = resources.getDrawable(theme.popupPrimaryBtnBG())
        btnYes.setTextColor(resources.getColor(theme.popupPrimaryBtnTextColorRes()))
        (drawPopup.tvTitle as TextView).setTextColor(resources.getColor(theme.popupPrimaryTextColor()))
        btnYes.setOnClickListener(DrawPopupClickListener(drawPopup, this, isAutoDraw, 0))
        (drawPopup.btnNo as TextView).setOnClickListener(DrawPopupClickListener(drawPopup, this, isAutoDraw, 1))
        val root = drawPopup.root as ConstraintLayout
        PopupPresenter.show(
            this,
            binding().popupContainer,
            root,
            boardTheme.popupCardBackground(this),
            null,
            208
        )
    }

    /**
     * Continues the match against a bot. It releases the SDK manager, hides the tooltip silently,
     * renames player two, and hides the chat and draw controls. The player is told only when the
     * game lasted at least opponent_left_banner_min_time ms. If it is already the opponent's turn
     * and no timeout was handled, the bot moves at once.
     */
    fun onOpponentLeft() {
        val analytics = Analytics.instance
        if (openChatHandle != null) {
            gamePlayManager?.closeChat(binding().popupContainer, false, ChatClosedCallback(1))
            openChatHandle = null
        }
        hideOpponentTooltip(this, 3)
        gamePlayManager?.onDestroy()
        isOpponentBot = true
        board!!.playerTwoName = resources.getString(R.string.bot)
        binding().tvPlayerTwoName.text = board!!.playerTwoName
        binding().ivTextChat.visibility = View.INVISIBLE
        binding().chatBadge.visibility = View.GONE
        binding().ivEmojiChat.visibility = View.INVISIBLE
        binding().btnDraw.visibility = View.INVISIBLE
        binding().chatHintLayout.visibility = View.GONE
        val gameDuration = Calendar.getInstance().timeInMillis - startTimeMillis
        val config: FirebaseRemoteConfig? = FirebaseRemoteConfig.getInstance()
        val silentBotThreshold: Long
        if (config == null) {
            silentBotThreshold = ConfigDefaults.getLong("opponent_left_banner_min_time")
        } else {
            val configured = config.getValue("opponent_left_banner_min_time").asLong()
            silentBotThreshold = if (configured <= 0L) ConfigDefaults.getLong("opponent_left_banner_min_time") else configured
        }
        // With a threshold of 30000, a 20-second game gets no notice. The duration in whole
        // seconds goes into the analytics label.
        if (gameDuration >= silentBotThreshold) {
            GameToast.show(
                this,
                binding().ivPlayerTwo,
                GameToast.Type.INFO,
                getString(R.string.opponent_left_bot_takeover_message),
                null,
                false,
                48
            )
            analytics.logEvent(
                "OpponentLeft_SilentBot_NotifiedPlayer",
                "OpponentLeft_SilentBot_NotifiedPlayer",
                "duration_${gameDuration / 1000L}s",
                "OpponentLeft_SilentBot_NotifiedPlayer"
            )
        }
        analytics.logEvent(
            "OnlineGameBotStarted",
            "OnlineGameBotStarted",
            "OnlineGameBotStarted",
            "OnlineGameBotStarted"
        )
        if (board!!.currentPlayer == Player.PLAYER_TWO && !isTimeoutHandled) {
            sendMoveAsync()
        }
    }

    /**
     * Synchronized on the activity. It does nothing when there is no board or the opponent is
     * current. A timeout while idle fires onTurnTimeout at once. A timeout during a selection or
     * animation only marks the state as timed out, and the later return to IDEAL fires it. While
     * timed out, other states keep their timed-out form, and repeated timeouts are ignored.
     */
    @Synchronized
    fun updateGameState(newState: TurnState) {
        val current = board
        if (current == null || current.currentPlayer == Player.PLAYER_TWO) return
        if (animationState.isTimedOut()) {
            if (newState.isTimedOut()) return
            // For example, ANIMATING_MOVE plus a timeout becomes its timed-out form. When the move
            // then reports IDEAL and the state is one of the three listed, onTurnTimeout plays the
            // automatic move.
            if (newState === TurnState.IDEAL) {
                if (animationState === TurnState.TIMEOUT_ANIMATING_MOVE
                    || animationState === TurnState.TIMEOUT_BEAD_SELECTED
                    || animationState === TurnState.TIMEOUT_ANIMATING_BEAT
                ) onTurnTimeout()
            } else animationState = newState.toTimedOut()
        } else if (newState.isTimedOut()) {
            if (animationState === TurnState.IDEAL) {
                animationState = animationState.toTimedOut()
                onTurnTimeout()
            } else animationState = animationState.toTimedOut()
        } else animationState = newState
    }

    companion object {
        const val INITIAL_VALUE = 0

        /**
         * For example, a keyboard of 800 px over a bar of 150 px gives translationY −650, and a
         * hidden keyboard gives 0.
         */
        @JvmStatic
        fun positionTooltip(
            activity: OnlineGamePlayActivity,
            tooltipContainer: FrameLayout,
            insets: WindowInsetsCompat
        ) {
            // shift the layout up by the part of the bottom inset that exceeds the bottom bar
            tooltipContainer.translationY =
                -Math.max(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom - activity.binding().bottomBar.height, 0).toFloat()
        }

        // bit 1 set: not a timeout, bit 2 set: not a tap on the avatar
        @JvmStatic
        fun hideOpponentTooltip(activity: OnlineGamePlayActivity, flags: Int) {
            // Flags 3 hide the tooltip silently, 1 counts as a tap on the avatar and 2 as the
            // tooltip timing out. With 0 both are true, and only the tap is logged.
            val isTimedOut = (flags and 1) == 0
            val isTapped = (flags and 2) == 0
            val analytics = Analytics.instance
            // A tap stores the tapped preference even when the tooltip is not showing, which stops
            // all later showings through shouldShowOpponentTooltip.
            if (isTapped) {
                val tappedKey = activity.opponentProfileTooltipTappedKey
                try {
                    val editor = activity.getSharedPreferences("pref_table", 0).edit()
                    editor.putBoolean(tappedKey, true)
                    editor.apply()
                } catch (e: Exception) {
                    val tag = PreferenceStore::class.java.simpleName
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Log.e(tag, "", e)
                }
            }
            // Only a visible tooltip is torn down: its delayed runnable is removed, the avatar
            // pulse and tooltip animations are stopped, both views are hidden, and at most one
            // analytics event is logged.
            if (activity.isTooltipShowing) {
                activity.isTooltipShowing = false

                val runnable = activity.tooltipRunnable
                if (runnable != null) {
                    activity.binding().ivPlayerTwo.removeCallbacks(runnable)
                }
                activity.tooltipRunnable = null

                activity.binding().ivPlayerTwo.clearAnimation()
                activity.binding().opponentTooltip.clearAnimation()
                ViewAnimations.cancelAnimations(activity.binding().opponentTooltip)
                activity.binding().opponentTooltip.visibility = View.GONE
                activity.binding().opponentTooltipBackground.visibility = View.GONE

                if (isTapped) {
                    analytics.logEvent(
                        "OpponentProfileTooltip_TappedAvatar",
                        "OpponentProfileTooltip_TappedAvatar",
                        "OpponentProfileTooltip_TappedAvatar",
                        "OpponentProfileTooltip_TappedAvatar"
                    )
                } else if (isTimedOut) {
                    analytics.logEvent(
                        "OpponentProfileTooltip_TimedOut",
                        "OpponentProfileTooltip_TimedOut",
                        "OpponentProfileTooltip_TimedOut",
                        "OpponentProfileTooltip_TimedOut"
                    )
                }
            }
        }
    }
}
