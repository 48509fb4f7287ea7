/*
 * Runs a guided game in which a scripted bot plays the opponent and the human may only make the
 * taps the tutorial script lists, in order. stepIndex and tapIndex form a cursor into
 * TutorialScript.playerSteps: onBoardTouch compares each tap with it, advanceTapIndex moves it,
 * and updateTutorialHint redraws the bubble, highlight arrow and pointing hand from it after board
 * setup, turn changes, accepted taps and finished moves. setBoard must run before any hint can
 * show, because it builds the overlay once and sizes the highlight from the board. The game-over
 * and back paths both end in finishTutorial, which stores the first-time flag and opens
 * HomeActivity.
 */
package com.selrivio.bead12.view.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.Player
import com.selrivio.bead12.model.TutorialScript
import com.selrivio.bead12.model.TutorialStep
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopupView
import unnamed.Analytics
import unnamed.ArrowPoints
import unnamed.BubbleMode
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.GameBot
import unnamed.PreferenceStore
import unnamed.ScriptedBot
import unnamed.TutorialOverlay
import unnamed.ViewAnimations

/**
 * Guided tutorial game against a scripted bot. An overlay shows a speech bubble with the
 * current instruction and lesson progress, and a hand that points at the next expected tap;
 * taps on any other point are ignored.
 */
class TutorialGamePlayActivity : SinglePlayerGamePlayActivity() {

    /**
     * Stays null until setBoard first runs, and updateTutorialHint does nothing while it is null.
     */
    var tutorialOverlay: TutorialOverlay? = null
    /**
     * While this is set, a back press closes this popup instead of leaving the tutorial.
     */
    @JvmField var popupView: SelriVioPopupView? = null
    /**
     * Index into TutorialScript.playerSteps. Once it reaches the list size, no tap is expected and
     * the hint is hidden. currentStep() would throw at that point, so callers check the size
     * first.
     */
    var stepIndex = 0
    /**
     * Index into currentStep().taps, reset to 0 whenever the step advances.
     */
    var tapIndex = 0

    override fun currentVariant() = GameVariant.BEAD_12

    override fun isAppOpenAdAllowed() = false

    override fun onGameOver(generation: String?) {
        logTutorialEvent("complete")
        tutorialOverlay?.hide()
        binding().successAnimation.visibility = View.VISIBLE
        binding().successAnimation.speed = 1.5f
        binding().successAnimation.playAnimation()
        // The 900 ms delay lets the success animation play before the activity is replaced.
        binding().popupContainer.postDelayed({ finishTutorial() }, 900)
    }

    override fun animateCapture(gestureType: Int, ys: IntArray) {
        val board = this.board ?: return
        // ys[1] is the captured position. The bead belongs to the opponent of the player whose
        // turn it is.
        val targetPosition = ys[1]
        val targetPlayer = board.currentPlayer.opponentPlayer()
        val parent = binding().boardLayout
        // A temporary bead view is created at the captured spot and the model bead is removed at
        // once. Only this copy is animated: it grows to 1.6x and fades out over 260 ms, then its
        // view is removed.
        val piece = board.createBeadAt(targetPlayer, parent, targetPosition)
        board.removeBeadAt(targetPosition)
        piece.animate()
            .scaleX(1.6f)
            .scaleY(1.6f)
            .alpha(0f)
            .setDuration(260)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                binding().boardLayout.removeView(piece)
            }
            .start()
    }

    override fun onGameStarted() {}

    /**
     * The bot replays TutorialScript.botTurns, so the opponent's moves match what the lesson
     * expects.
     */
    override fun createBot(): GameBot = ScriptedBot(TutorialScript.botTurns)

    override fun onTurnChanged() {
        hideBoardViews()
        updateTutorialHint()
    }

    override fun onHumanMove(out: IntArray?) {
        advanceTapIndex()
    }

    /**
     * The overlay's skip button also routes here. When no popup is open, the exit is logged and
     * the tutorial ends.
     */
    override fun backPressed() {
        val popup = popupView
        if (popup != null) {
            this.popupView = null
            binding().popupContainer.removeView(popup)
            binding().popupContainer.visibility = View.INVISIBLE
        } else {
            logTutorialEvent("exit_back")
            finishTutorial()
        }
    }

    // ===== Lifecycle =====
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideBoardViews()
        // Clipping is turned off so capture beads scaled up to 1.6x can draw past the board
        // layout's bounds.
        binding().boardLayout.clipChildren = false
        binding().boardLayout.clipToPadding = false
    }

    override fun onDestroy() {
        // The pulse animator repeats forever, so it is cancelled here to stop it from invalidating
        // the highlight after destroy.
        tutorialOverlay?.let { overlay ->
            overlay.highlight.pulseAnimator?.cancel()
            overlay.highlight.pulseAnimator = null
        }
        super.onDestroy()
    }

    override fun setBoard() {
        // The overlay is created only once, because setBoard can run again, and that also keeps
        // tutorial_shown from being logged twice.
        if (tutorialOverlay == null) {
            val root = binding().rootLayout
            val overlay = TutorialOverlay(
                root,
                root.indexOfChild(binding().popupContainer),
                binding().tutorialAnchor,
            )
            (overlay.bubble.skipButton as TextView).setOnClickListener { backPressed() }
            tutorialOverlay = overlay
            logTutorialEvent("tutorial_shown")
        }

        super.setBoard()

        val board = this.board ?: return
        board.isTutorial = true
        // The tap radius is 65% of a cell, for example 65 px for a 100 px cell.
        board.tapRadius = board.cellSize * 0.65f

        tutorialOverlay?.let { overlay ->
            val rr = board.beadWidth
            // With a bead width of 80 px, the ring radius is 80 / 2 * 1.15 = 46 px. While the bead
            // width is not yet known (0 or less), it falls back to the icon_16 dimension.
            val moveRadius = if (rr <= 0f) resources.getDimension(R.dimen.icon_16) else rr / 2f * 1.15f
            val playerColor = ContextCompat.getColor(this, boardTheme.moveLineColor(Player.PLAYER_ONE))
            val opponentColor = ContextCompat.getColor(this, com.selrivio.bead12.R.color.red_dark)
            val gradientEnd = ContextCompat.getColor(this, com.selrivio.bead12.R.color.t1_gradient_end)
            val highlight = overlay.highlight
            val container = overlay.container
            // the highlight layer is taller than the overlay container by two large icons
            val extraHeight = container.resources.getDimensionPixelSize(R.dimen.icon_48) * 2
            // The resize only happens once the container is measured and the height differs. For
            // example, a 1000 px container with 144 px icons gives 1000 + 288 = 1288 px, and later
            // calls with the same height skip the layout request.
            if (container.height > 0 && highlight.height != container.height + extraHeight) {
                val layoutParams = highlight.layoutParams
                layoutParams.height = container.height + extraHeight
                highlight.layoutParams = layoutParams
            }
            highlight.ringRadius = moveRadius
            highlight.playerColor = playerColor
            highlight.opponentColor = opponentColor
            highlight.gradientEndColor = gradientEnd
        }
        // The board buttons are hidden again here because super.setBoard may make them visible.
        hideBoardViews()
        updateTutorialHint()
    }

    override fun moveLeftBottom(gestureType: Int): Player = TutorialScript.firstPlayer

    // ===== Human move =====
    override fun onBoardTouch(event: MotionEvent): Boolean {
        // Only ACTION_UP is checked. Returning true for every event consumes all touches, so the
        // base class only ever sees taps that match the script.
        if (event.action == MotionEvent.ACTION_UP) {
            val board = this.board
            if (board != null) {
                // expected is null once the script is finished or the step has no tap at tapIndex.
                // In that case the touch is swallowed.
                val expected = if (stepIndex >= TutorialScript.playerSteps.size) null
                else currentStep().taps.getOrNull(tapIndex)
                if (expected != null) {
                    val current = this.board
                    // wrong taps are ignored
                    if (current != null && isMoveAllowed && current.currentPlayer == Player.PLAYER_ONE &&
                        current.gameResult == GameResult.IN_PROCESS &&
                        board.positionAt(event.x.toInt(), event.y.toInt()) == expected
                    ) {
                        // The base class makes the move first; then the cursor moves on and the
                        // hint is redrawn for the next tap.
                        super.onBoardTouch(event)
                        advanceTapIndex()
                        updateTutorialHint()
                    }
                }
            }
        }
        return true
    }

    fun currentStep(): TutorialStep = TutorialScript.playerSteps[stepIndex]

    /**
     * For a step with two taps, tapIndex goes 0 → 1 → 2. At 2 it wraps: stepIndex grows by one and
     * tapIndex goes back to 0.
     */
    fun advanceTapIndex() {
        tapIndex++
        if (tapIndex >= currentStep().taps.size) {
            stepIndex++
            tapIndex = 0
        }
    }

    // ===== Lesson hint =====
    fun updateTutorialHint() {
        // Does nothing until setBoard has created the overlay.
        val ov = tutorialOverlay ?: return
        val hand = ov.hand
        val details = ov.bubble
        val highlight = ov.highlight

        val handTarget = if (stepIndex >= TutorialScript.playerSteps.size) null
        else currentStep().taps.getOrNull(tapIndex)

        // After the last scripted tap, the whole overlay is hidden.
        if (handTarget == null) {
            ov.hide()
            return
        }

        val human = this.board
        val humanTurnNow = human != null && isMoveAllowed &&
            human.currentPlayer == Player.PLAYER_ONE &&
            human.gameResult == GameResult.IN_PROCESS
        // During the bot's turn, or while moves are blocked, the arrow, pulse and hand are
        // cleared. The bubble is left as it is.
        if (!humanTurnNow) {
            highlight.arrow = null
            highlight.pulseAnimator?.cancel()
            highlight.pulseAnimator = null
            highlight.pulseProgress = 0f
            highlight.invalidate()
            ViewAnimations.cancelAnimation(hand)
            hand.visibility = View.GONE
            return
        }

        // ---- speech bubble ----
        val step = currentStep()
        val captured = TutorialScript.capturedAfter(stepIndex)
        val shownIndex = stepIndex
        val instruction = getString(step.instructionRes)
        val bubbleRoot = details.bubbleRoot as ConstraintLayout
        val progressDots = details.progressDots as LinearLayout
        val context = bubbleRoot.context
        val progressText = details.progressText as TextView
        // The label shows the captured count out of 12. Each dot with an index below that count
        // gets the completed colour, and the rest get the pending colour.
        progressText.text = context.getString(com.selrivio.bead12.R.string.tutorial_lesson_progress, captured, 12)
        for (i in 0 until progressDots.childCount) {
            val dotColor = if (i < captured) ov.completedDotColor else ov.pendingDotColor
            progressDots.getChildAt(i).backgroundTintList = ColorStateList.valueOf(dotColor)
        }
        val stepChanged = shownIndex != ov.shownStep
        val bubbleVisible = (details.bubbleCard as ConstraintLayout).visibility == View.VISIBLE
        // A new step opens the bubble with typing. The same step with the bubble hidden reopens it
        // silently. The same step with the bubble already visible changes nothing.
        val mode = if (!stepChanged && bubbleVisible) {
            BubbleMode.NONE
        } else if (stepChanged) {
            BubbleMode.OPEN_AND_TYPE
        } else {
            BubbleMode.OPEN_SILENT
        }
        if (mode != BubbleMode.NONE) {
            ov.shownStep = shownIndex
            ov.instruction = instruction
            // Typing carries over: if the last opening typed its text, a silent reopening types
            // again.
            val typeText = mode == BubbleMode.OPEN_AND_TYPE || ov.typeText
            // Any pending show or typing callback is removed first, so only the newest bubble
            // appears, 260 ms after this call.
            ov.bubbleRunnable?.let { (details.bubbleRoot as ConstraintLayout).removeCallbacks(it) }
            ov.bubbleRunnable = null
            ov.typingRunnable?.let { (details.descriptionText as TextView).removeCallbacks(it) }
            ov.typingRunnable = null
            ov.typeText = typeText
            val showBubble = Runnable { ov.showBubble(typeText) }
            ov.bubbleRunnable = showBubble
            (details.bubbleRoot as ConstraintLayout).postDelayed(showBubble, 260)
        }

        // ---- highlight and hand for the next expected tap ----
        val expectedPoint = pointForPosition(handTarget)
        if (expectedPoint != null) {
            // The previous tap of this step, and the middle entry of the previous move when that
            // move lists three positions, are passed to ArrowPoints together with the expected
            // point.
            val previousTarget = if (tapIndex >= 1) currentStep().taps[tapIndex - 1] else null
            val previousNeighbor = if (tapIndex >= 1 && currentStep().moves[tapIndex - 1].size == 3) {
                currentStep().moves[tapIndex - 1][1]
            } else {
                null
            }
            val arrowOverlay = ArrowPoints(
                expectedPoint,
                previousTarget?.let { pointForPosition(it) },
                previousNeighbor?.let { pointForPosition(it) },
            )
            val handWidth = ov.handWidth
            val handLength = ov.handLength

            highlight.arrow = arrowOverlay
            val running = highlight.pulseAnimator
            // A new pulse starts only when none is running, so repeated hint updates do not stack
            // animators. The pulse runs 0→1 and back, 620 ms each way.
            if (running == null || !running.isRunning) {
                val pulse = ValueAnimator.ofFloat(0f, 1f)
                pulse.duration = 620
                pulse.repeatCount = ValueAnimator.INFINITE
                pulse.repeatMode = ValueAnimator.REVERSE
                pulse.interpolator = AccelerateDecelerateInterpolator()
                pulse.addUpdateListener {
                    highlight.pulseProgress = it.animatedValue as Float
                    highlight.invalidate()
                }
                pulse.start()
                highlight.pulseAnimator = pulse
            }
            highlight.invalidate()

            // tilt the hand unless it would run past the overlay's right edge
            val targetX = expectedPoint.x
            val overlayWidth = ov.container.width.toFloat()
            // sin 30° = 0.5. With hand width 100, hand length 200 and targetX 900: 50 + 100 + 900
            // = 1050, which is within a 1080 px overlay, so the hand tilts -30°. If the overlay is
            // not measured yet (width 0), it tilts as well.
            val rotation = if (overlayWidth <= 0f ||
                handWidth / 2f + (Math.sin(Math.toRadians(30.0)).toFloat() * handLength + targetX) <= overlayWidth
            ) {
                -30f
            } else {
                0f
            }
            // With a -30° tilt the angle is 30°. With width 100 and length 200, x = targetX - (50
            // - 100) = targetX + 50 and y = targetY - (1 - 0.866) * 200 ≈ targetY - 26.8. With no
            // tilt the offsets are -50 and 0.
            val angle = -rotation.toDouble()
            hand.x = expectedPoint.x - (handWidth / 2f - Math.sin(Math.toRadians(angle)).toFloat() * handLength)
            hand.y = expectedPoint.y - (1f - Math.cos(Math.toRadians(angle)).toFloat()) * handLength
            hand.visibility = View.VISIBLE
            ViewAnimations.showTapAnimation(hand, rotation)
        }
    }

    /**
     * Turns a board position into overlay coordinates by subtracting the board's topOffset from y.
     * Returns null while there is no board.
     */
    fun pointForPosition(pos: Int): PointF? {
        val board = this.board
        if (board != null) {
            val p = board.pointAt(pos)
            val boardY = this.board?.topOffset ?: 0f
            return PointF(p.x, p.y - boardY)
        }
        return null
    }

    /**
     * INVISIBLE keeps each control's layout space. The ad banner and bottom menu are set to GONE,
     * so their space collapses.
     */
    fun hideBoardViews() {
        binding().undoButton.visibility = View.INVISIBLE
        binding().hintButton.visibility = View.INVISIBLE
        binding().restartButton.visibility = View.INVISIBLE
        binding().settingsButton.visibility = View.INVISIBLE
        binding().timerText.visibility = View.INVISIBLE
        binding().soundButton.visibility = View.INVISIBLE
        binding().playerOnePanel.visibility = View.INVISIBLE
        binding().playerTwoPanel.visibility = View.INVISIBLE
        binding().scoreBoard.visibility = View.INVISIBLE
        binding().movesCounter.visibility = View.INVISIBLE
        binding().levelLabel.visibility = View.INVISIBLE
        binding().adBanner.visibility = View.GONE
        binding().bottomMenu.visibility = View.GONE
    }

    override fun onMoveFinished(map: IntArray) {
        super.onMoveFinished(map)
        // The hint is also refreshed after each finished move, so it comes back when play returns
        // to the human.
        updateTutorialHint()
    }

    fun finishTutorial() {
        try {
            // If writing the flag throws, the error is sent to Crashlytics and logged under
            // PreferenceStore's class name. Navigation to HomeActivity still happens.
            val prefs = getSharedPreferences("pref_table", MODE_PRIVATE)
            prefs.edit()
                .putBoolean("FIRSTTIME_TUTORIAL_SHOWN", true)
                .apply()
        } catch (e: Exception) {
            val simpleName = PreferenceStore::class.java.simpleName
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(simpleName, "", e)
        }
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    companion object {
        const val DEFAULT_STEP = 0

        /** Tutorial counter (e.g. tutorial_shown / complete), tagged with this lesson's variant. */
        @JvmStatic
        fun logTutorialEvent(state: String) {
            // The variant is fixed, so the category is always "bead12". The nullable type makes
            // the when cover null as well.
            val variant: GameVariant? = GameVariant.BEAD_12
            val category = when (variant) {
                GameVariant.BEAD_12 -> "bead12"
                GameVariant.BEAD_16 -> "bead16"
                null -> "na"
            }
            Analytics.logEvent("tutorial", mapOf("State" to state, "Category" to category))
        }
    }
}
