/*
 * Turns each event the game SDK reports for an online match (chat and emoji traffic, draw offers,
 * opponent moves, clock ticks and timeouts, errors, lost connections, the opponent leaving or
 * becoming ready, quitting) into changes on one activity's fields and screen. The handlers never
 * call each other. They pass work along through the activity's fields: openChatHandle,
 * isEmojiChatOpen and shouldOpenChatOnTurn for chat, lastMessage and shouldSendMove for duplicate
 * moves, timeoutCounter and the board's spareCounter for the clock. Several handlers close an open
 * emoji picker and clear openChatHandle before showing their own UI. The result analytics in
 * onError, onNetworkLost and quitGame share one once-per-install flag in PreferenceStore.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.OnlineGameData
import com.selrivio.bead12.model.OnlineGameDataV2
import com.selrivio.bead12.model.Player
import com.selrivio.bead12.model.SoundType
import com.selrivio.bead12.model.setting.SettingStatus
import com.selrivio.bead12.model.setting.SettingType
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.EmojiChatDirection
import com.selrivio.sdk.entity.SDKGameResultMethod
import com.selrivio.sdk.utils.GameToast

import com.google.gson.Gson
import java.util.Calendar

/**
 * Bridges online play events from the game SDK to the activity. Most handlers read and write
 * mutable state on the activity, and the UI calls assume they run on the main thread.
 */
public class OnlineGamePlayCallback(val activity: OnlineGamePlayActivity) : GamePlayCallback {

    /**
     * Runs when the emoji picker closes. It logs whether the picker closed with a pick, then
     * resets both picker fields so the next open starts clean.
     */
    override fun onChatDismissed() {
        // isEmojiChatOpen is read before it is cleared. True means an emoji was picked, because
        // onEmojiSent sets it.
        Analytics.logEvent("EmojiChatDismissed", "Emoji", if (activity.isEmojiChatOpen) "Selected" else "Abandoned", "EmojiChatDismissed")
        activity.isEmojiChatOpen = false
        activity.openChatHandle = null
        // post queues the runnable on the root frame's message queue, so it runs after this
        // callback returns rather than inline.
        activity.binding().rootFrame.post(ActivityRunnable(activity, 9))
    }

    /**
     * The whole message is ignored while chat is blocked. Otherwise it plays the chat sound,
     * closes any open emoji picker and then decides how to show the chat.
     */
    override fun onChatMessageReceived(message: String) {
        if (!activity.isChatBlocked) {
            Analytics.logEvent("ChatMessageReceived", "ChatMessageReceived", "ChatMessageReceived", "ChatMessageReceived")
            val soundType = SoundType.CHAT
            // The sound setting is read on every message, so a change in settings applies to the
            // next one.
            if (AppSessionUtils.loadSetting(activity, SettingType.SOUND) == SettingStatus.ON) {
                SoundExecutor.executor.execute(SoundTask(27, activity, soundType))
            }
            if (activity.openChatHandle != null) {
                // An open emoji picker is closed when a message arrives, so the chat can take its
                // place.
                activity.gamePlayManager?.closeChat(activity.binding().popupContainer, false, ChatClosedCallback(2))
                activity.openChatHandle = null
            }
            // isChatBlocked is checked a second time here, after the close call above, in case
            // that call changed it.
            if (!activity.isChatBlocked && activity.board?.gameResult == GameResult.IN_PROCESS) {
                // Three outcomes while play is in progress. If the chat view is already open, no
                // deferred open is needed. If shouldAutoOpenChat allows it, the chat opens now.
                // Otherwise the open waits for the next turn through shouldOpenChatOnTurn.
                if (activity.gameChatView?.isOpen() == true) {
                    activity.shouldOpenChatOnTurn = false
                } else if (activity.shouldAutoOpenChat()) {
                    activity.openChat()
                } else {
                    activity.shouldOpenChatOnTurn = true
                }
            } else {
                // Once the result is no longer IN_PROCESS, or chat has become blocked, any pending
                // deferred open is cancelled.
                activity.shouldOpenChatOnTurn = false
            }
        }
    }

    /**
     * Shows an info toast anchored at topIcon. No state changes, so a later draw offer can still
     * be made.
     */
    override fun onDrawRequestDeclined() {
        Analytics.logEvent("DrawDeclineOpp", "Draw", "DrawDeclineOpp", "DrawDeclineOpp")
        GameToast.show(activity, activity.binding().topIcon, GameToast.Type.INFO, activity.getString(R.string.draw_request_declined))
    }

    /**
     * Builds the draw-offer popup. It clears any chat UI, inflates the card, themes the decline
     * button and description from boardTheme, fills the texts with the opponent's name, attaches
     * the two button listeners and then presents the card.
     */
    override fun onDrawRequestReceived(method: SDKGameResultMethod) {
        Analytics.logEvent("DrawOfferReceived", "Draw", "DrawOfferReceived", "DrawOfferReceived")
        val boardTheme = activity.boardTheme
        // Any open chat or picker is closed first, so the draw popup is not shown under it.
        if (activity.openChatHandle != null) {
            activity.gamePlayManager?.closeChat(activity.binding().popupContainer, false, ChatClosedCallback(1))
            activity.openChatHandle = null
        }
        // closeChatView closes the full chat view, which is separate from the picker handle closed
        // just above.
        activity.closeChatView()
        val drawPopupBinding = DrawPopupBinding.inflate(activity.layoutInflater, activity.binding().popupContainer)
        val acceptButton = drawPopupBinding.acceptButton as TextView
        val description = drawPopupBinding.description as TextView
        val declineButton = drawPopupBinding.declineButton as TextView
        declineButton.background = activity.resources.getDrawable(boardTheme.popupPrimaryBtnBG())
        declineButton.setTextColor(activity.resources.getColor(boardTheme.popupPrimaryBtnTextColorRes()))
        description.setTextColor(activity.resources.getColor(boardTheme.popupPrimaryTextColor()))
        acceptButton.text = activity.getString(R.string.draw_accept)
        declineButton.text = activity.getString(R.string.draw_decline)
        // This throws if there is no game session manager. Draw offers are assumed to arrive only
        // during a session.
        val playerName = activity.gamePlayManager!!.opponentInfo().pn + " "
        // The name carries a trailing space, so the text reads as the name, a space and then the
        // draw_desc string.
        description.text = playerName.plus(activity.getString(R.string.draw_desc))
        // The last argument picks the action: 0 declines and 1 accepts.
        declineButton.setOnClickListener(DrawPopupClickListener(drawPopupBinding, activity, false, 2))
        acceptButton.setOnClickListener(DrawPopupClickListener(drawPopupBinding, activity, false, 3))
        val popupView = drawPopupBinding.root as ConstraintLayout
        // No close callback is passed, so a tap on the dimmed area outside the card does nothing.
        // The player has to use one of the buttons.
        PopupPresenter.show(activity, activity.binding().popupContainer, popupView, activity.boardTheme.popupCardBackground(activity), null, 208)
    }

    /**
     * Shows the opponent's emoji or phrase at topIcon, unless the activity is destroyed or chat is
     * blocked. When the chat view is open the bubble is skipped, but scheduleMoveRetry still runs
     * in every branch.
     */
    override fun onEmojiReceived(chat: EmojiChat) {
        val boardTheme = activity.boardTheme
        if (!activity.isDestroyed && !activity.isChatBlocked) {
            if (activity.gameChatView?.isOpen() == true) {
                activity.scheduleMoveRetry()
            } else if (chat.type() == 1) {
                activity.binding().opponentEmojiView.visibility = View.VISIBLE
                activity.binding().opponentEmojiView.showEmoji(chat, activity.binding().topIcon)
                activity.scheduleMoveRetry()
            } else {
                // The phrase bubble takes the theme's frame, surface and primary text colours, so
                // it matches the popup cards.
                activity.binding().opponentEmojiView.showPhrase(chat.chat(), activity.binding().topIcon, EmojiChatDirection.BELOW, boardTheme.popupFrameColor(activity), boardTheme.popupSurfaceColor(activity), activity.resources.getColor(boardTheme.popupPrimaryTextColor()))
                activity.binding().opponentEmojiView.visibility = View.VISIBLE
                activity.scheduleMoveRetry()
            }
            val soundType = SoundType.CHAT
            if (AppSessionUtils.loadSetting(activity, SettingType.SOUND) == SettingStatus.ON) {
                SoundExecutor.executor.execute(SoundTask(27, activity, soundType))
            }
            Analytics.logEvent("EmojiMessageReceived", "Emoji", chat.type().toString(), chat.id().toString())
            // Unlike onChatMessageReceived, the picker is closed here only after the bubble has
            // been shown and the sound played.
            if (activity.openChatHandle != null) {
                activity.gamePlayManager?.closeChat(activity.binding().popupContainer, false, ChatClosedCallback(2))
                activity.openChatHandle = null
            }
        }
    }

    /**
     * Sends the picked emoji's description as a chat message and shows the player's own bubble
     * above bottomIcon. It mirrors onEmojiReceived, but calls scheduleDrawRetry where that handler
     * calls scheduleMoveRetry.
     */
    override fun onEmojiSent(chat: EmojiChat) {
        val boardTheme = activity.boardTheme
        if (activity.isDestroyed) { return }
        // The handle is cleared before the block check, so a blocked send still closes the picker
        // state.
        activity.isEmojiChatOpen = true
        activity.openChatHandle = null
        // While chat is blocked nothing is sent. The player only sees a warning asking them to
        // unblock chat.
        if (activity.isChatBlocked) {
            GameToast.show(activity, activity.binding().bottomIcon, GameToast.Type.WARNING, activity.getString(R.string.please_unblock_chat))
            return
        }
        // Read before sending, so the branch depends on whether the chat was open at send time.
        val isChatOpen = activity.gameChatView?.isOpen() == true
        activity.gamePlayManager?.sendChatMessage(chat.description())
        if (isChatOpen) {
            activity.scheduleDrawRetry()
        } else if (chat.type() == 1) {
            activity.binding().ownEmojiView.visibility = View.VISIBLE
            activity.binding().ownEmojiView.showEmoji(chat, activity.binding().bottomIcon)
            activity.scheduleDrawRetry()
        } else {
            activity.binding().ownEmojiView.showPhrase(chat.chat(), activity.binding().bottomIcon, EmojiChatDirection.ABOVE, boardTheme.popupFrameColor(activity), boardTheme.popupSurfaceColor(activity), activity.resources.getColor(boardTheme.popupPrimaryTextColor()))
            activity.binding().ownEmojiView.visibility = View.VISIBLE
            activity.scheduleDrawRetry()
        }
        // Only real sends are logged. The destroyed and blocked returns above skip this line.
        Analytics.logEvent("EmojiMessageSent", "Emoji", chat.type().toString(), chat.id().toString())
    }

    /**
     * Shows the connection-lost popup and records the error result, both only when a board exists
     * and its result is not finished. With a null board or null result the handler does nothing.
     */
    override fun onError() {
        val gameVariant = activity.gameVariant
        // Analytics for errors are recorded only while the game is still unfinished. The first
        // online result is logged once per install through the flag.
        if (activity.board?.gameResult?.isGameFinished() == false) {
            activity.handlePopupAction(activity.actionConnectionLost)
            Analytics.logEvent("OnlineResult", "SinglePlayerResult", "OnlineResult_OnError", StringUtils.concat("OnError", gameVariant.key()))
            Analytics.trackAction("OnlineResult_OnError", "OnlineResult_OnError", "OnlineResult_OnError")
            // onNetworkLost and quitGame check and set the same key. Whichever of the three
            // handlers first records a result sets the flag, and all later ones skip this block.
            if (!PreferenceStore.getBoolean(activity, "FIRSTTIME_ONLINEPLAYER_RESULT")) {
                Analytics.logEvent("FirstOnlineResult", "FirstOnlineResult", "FirstOnlineResult_OnError", StringUtils.concat("OnError", gameVariant.key()))
                Analytics.trackAction("FirstOnlineResult_OnError", "FirstOnlineResult_OnError", "FirstOnlineResult_OnError")
                PreferenceStore.putFlag(activity, "FIRSTTIME_ONLINEPLAYER_RESULT")
            }
        }
    }

    /**
     * Applies one opponent move payload. A draw flag ends the game; otherwise the moves are stored
     * in listA and handed to sendPendingMoves. Duplicate filtering runs only when the session
     * manager asks for it.
     */
    override fun onMoveReceived(move: String) {
        if (activity.gamePlayManager?.duplicateMoveCheckRequired() == true) {
            // When a move string arrives again before the next local move is sent, it is a
            // redelivery and is dropped, so the same moves are not applied twice.
            if (!activity.shouldSendMove && move == activity.lastMessage) {
                Analytics.logEvent("DUP_MOVE_SKIPPED", "DUP_MOVE_SKIPPED", "client", "result_" + activity.board?.gameResult.toString())
                return
            }
            // Storing the move and clearing shouldSendMove makes the check above match any repeat
            // of this exact string until shouldSendMove is set again.
            activity.lastMessage = move
            activity.shouldSendMove = false
        }
        // The payload format follows the session's GZIP flag. The V2 form is converted into the
        // same move data shape, so the code below handles both the same way.
        val moveData = if (activity.gamePlayManager?.isGZIPEnabled() == true) Gson().fromJson(move, OnlineGameDataV2::class.java)?.buildMoveData() else Gson().fromJson(move, OnlineGameData::class.java)
        if (moveData != null) {
            if (moveData.isDraw) {
                // board!! assumes a board exists whenever a draw payload arrives. checkDraw runs
                // on the board before finishGame closes out the game.
                activity.board!!.checkDraw()
                activity.finishGame("BGF_O")
            } else {
                // Set before the moves are applied, so this turn's timer expiry is treated as
                // already handled.
                activity.isTimeoutHandled = true
                activity.listA = moveData.moves
                activity.sendPendingMoves()
            }
        }
        // The prefix increment changes the activity counter even for moves that failed to parse.
        // Skipped duplicates return earlier and are not counted.
        Analytics.logEvent("onMoveReceived", "onMoveReceived", "onMoveReceived", StringUtils.prefixed(++activity.numberDid, "onMoveReceived_num_"))
    }

    /**
     * A local move being sent needs no handling here.
     */
    override fun onMoveSent() {
    }

    /**
     * Records the network-loss result under the same unfinished-game gate and shared first-result
     * flag as onError, using its own labels.
     */
    override fun onNetworkLost() {
        val gameVariant = activity.gameVariant
        if (activity.board?.gameResult?.isGameFinished() == false) {
            Analytics.logEvent("OnlineResult", "SinglePlayerResult", "OnlineResult_NetworkLost", StringUtils.concat("NetworkLost", gameVariant.key()))
            Analytics.trackAction("OnlineResult_NetworkLost", "OnlineResult_NetworkLost", "OnlineResult_NetworkLost")
            if (!PreferenceStore.getBoolean(activity, "FIRSTTIME_ONLINEPLAYER_RESULT")) {
                Analytics.logEvent("FirstOnlineResult", "FirstOnlineResult", "FirstOnlineResult_NetworkLost", StringUtils.concat("NetworkLost", gameVariant.key()))
                Analytics.trackAction("FirstOnlineResult_NetworkLost", "FirstOnlineResult_NetworkLost", "FirstOnlineResult_NetworkLost")
                PreferenceStore.putFlag(activity, "FIRSTTIME_ONLINEPLAYER_RESULT")
            }
        }
        // Unlike onError, the error popup shows even when the game is already finished.
        activity.handlePopupAction(activity.actionConnectionLost)
    }

    /**
     * Moves the local timer bar and drives the staged warning toasts and the clock sound. Once a
     * board exists with a finished result, ticks change nothing.
     */
    override fun onTick(millisLeft: Long) {
        val board = activity.board
        // Unlike the other handlers, this one throws if a board exists with a null result. With no
        // board, ticks still update the UI.
        if (board != null && board.gameResult!!.isGameFinished()) {
            return
        }
        // The bar receives the raw remaining milliseconds. For example, 12.5 seconds left sets a
        // progress of 12500.
        activity.binding().playerOneTimer.setProgress(millisLeft.toInt())
        // timeoutCounter steps down 30, 15, 5, 0, so each warning shows once per turn. The stages
        // are ordered, so a stage that was skipped blocks the later ones until the counter is
        // reset.
        when {
            // Only one branch can fire per tick. If the first tick seen is already at 4,000 ms
            // with the counter at 30, the 30, 15 and 5 toasts come on three successive ticks, one
            // per tick.
            activity.timeoutCounter == 30 && millisLeft <= 30000L -> {
                GameToast.show(activity, activity.binding().bottomIcon, GameToast.Type.WARNING, "30 " + activity.getString(R.string.seconds_left))
                activity.timeoutCounter = 15
            }
            activity.timeoutCounter == 15 && millisLeft <= 15000L -> {
                GameToast.show(activity, activity.binding().bottomIcon, GameToast.Type.WARNING, "15 " + activity.getString(R.string.seconds_left))
                activity.timeoutCounter = 5
            }
            activity.timeoutCounter == 5 && millisLeft <= 5000L -> {
                GameToast.show(activity, activity.binding().bottomIcon, GameToast.Type.ERROR, "5 " + activity.getString(R.string.seconds_left))
                activity.timeoutCounter = 0
            }
        }
        // The clock sound plays on every tick in the last 9 seconds.
        if (millisLeft <= 9000L) {
            val soundType = SoundType.CLOCK
            if (AppSessionUtils.loadSetting(activity, SettingType.SOUND) == SettingStatus.ON) {
                SoundExecutor.executor.execute(SoundTask(27, activity, soundType))
            }
        }
    }

    /**
     * Handles the local turn running out. Below three used auto moves it counts one more, updates
     * the timeout icons and moves the animation state to timed out. Otherwise it shows the
     * time-over popup.
     */
    override fun onTimeout() {
        // A null board or null result counts as finished here, so no auto move is made before a
        // game exists.
        if (activity.board?.gameResult?.isGameFinished() != false) {
            return
        }
        // Up to three automatic moves are made on timeout before the game is lost
        if ((activity.board?.spareCounter ?: 0) < 3 && activity.board?.gameResult == GameResult.IN_PROCESS) {
            Analytics.logEvent("TIMEOUT_AUTO_MOVE", "TIMEOUT_AUTO_MOVE", "TIMEOUT_AUTO_MOVE", "TIMEOUT_AUTO_MOVE")
            // The previous count is kept so the icon used by this timeout can still be found after
            // the increment. For example, with a stored 2 the new count is 3, icon 2 pulses, and
            // the next timeout takes the game-over branch.
            val previousSpareCounter = activity.board?.spareCounter ?: 0
            val newSpareCounter = previousSpareCounter + 1
            activity.board?.spareCounter = newSpareCounter
            // newSpareCounter is at least 1 after the increment, so this branch only runs if the
            // stored counter was negative.
            if (newSpareCounter <= 0) {
                activity.binding().timeoutContainer.visibility = View.GONE
            } else {
                // The timeout icons are shown only against a human opponent. Against a bot the
                // counter and the game state still advance, with no icons.
                if (!activity.isOpponentBot) {
                    activity.binding().timeoutContainer.visibility = View.VISIBLE
                    val timeoutIcons = arrayOf(activity.binding().timeoutIcon1, activity.binding().timeoutIcon2, activity.binding().timeoutIcon3)
                    for ((index, icon) in timeoutIcons.withIndex()) {
                        // Icons before the new count turn red. For example, a second timeout gives
                        // count 2, so icons 0 and 1 are red and icon 2 stays green.
                        icon.setImageResource(if (index < newSpareCounter) R.drawable.circle_red else R.drawable.circle_green)
                    }
                    // The icon that pulses is the one used up by this timeout. The range check
                    // keeps the array index within 0..2.
                    if (previousSpareCounter in 0 until 3) {
                        val targetView = timeoutIcons[previousSpareCounter]
                        targetView.scaleX = 1.0f
                        targetView.scaleY = 1.0f
                        // Resetting the scale to 1 first means an interrupted earlier pulse cannot
                        // leave the icon larger. The icon then grows to 1.6 times in 180 ms and
                        // shrinks back in another 180 ms.
                        targetView.animate().scaleX(1.6f).scaleY(1.6f).setDuration(180L).withEndAction { targetView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(180L).start() }.start()
                    }
                }
                if (newSpareCounter == 1) {
                    // The warning appears only on the first timeout, and its count is the number
                    // of auto moves left, 3 - 1 = 2.
                    GameToast.show(activity, activity.binding().bottomIcon, GameToast.Type.WARNING, activity.getString(R.string.timeout_auto_move_headline), activity.getString(R.string.timeout_auto_move_warning, 3 - newSpareCounter))
                }
            }
            // Runs on every auto move, including the first, and never on the game-over path below.
            activity.updateGameState(activity.animationState.toTimedOut())
        } else {
            Analytics.logEvent("TIMEOUT_GAME_OVER", "TIMEOUT_GAME_OVER", "TIMEOUT_GAME_OVER", "TIMEOUT_GAME_OVER")
            // Reached when spareCounter is already 3 or more, or when the result is unfinished but
            // not IN_PROCESS.
            activity.handlePopupAction(activity.actionTimeOver)
        }
    }

    override fun opponentLeft() {
        // Assumes a board exists. While play is in progress, a human opponent leaving runs action
        // 21 after any open chat closes. A bot opponent leaving is ignored.
        if (activity.board!!.gameResult == GameResult.IN_PROCESS) {
            if (!activity.isOpponentBot) {
                // The label holds whole seconds since startTimeMillis, truncated by integer
                // division. For example, 95,400 ms gives duration_95s.
                Analytics.logEvent("OpponentLeft_Triggered", "OpponentLeft_Triggered", "duration_${(Calendar.getInstance().timeInMillis - activity.startTimeMillis) / 1000L}s", "OpponentLeft_Triggered")
                val callback = CallbackAction(activity, 21)
                val sessionManager = activity.gamePlayManager
                // With no session manager the callback runs at once, even if a picker handle is
                // set. In both paths the handle is cleared.
                if (activity.openChatHandle != null && sessionManager != null) {
                    activity.openChatHandle = null
                    sessionManager.closeChat(activity.binding().popupContainer, false, callback)
                    return
                }
                activity.openChatHandle = null
                callback.call()
                return
            }
            return
        }
        // The NONE result means the game has not started, so the opponent-left popup is shown.
        if (activity.board!!.gameResult == GameResult.NONE) {
            activity.handlePopupAction(activity.actionConnectionLost)
        }
    }

    /**
     * Starts the board and records the game start, marking it once per install through a flag. It
     * then shows the toss-result popup, which also schedules its own follow-up.
     */
    override fun opponentReady() {
        activity.hidePopup(false)
        // Both sides are in the room: the game is on, the toss winner (first player) to move.
        activity.board?.startGame()
        Analytics.logEvent("OnlineGameStarted", "OnlineGameStarted", "OnlineGameStarted", "OnlineGameStarted")
        if (!PreferenceStore.getBoolean(activity, "FIRSTTIME_ONLINEPLAYER_GAME_STARTED")) {
            Analytics.logEvent("FirstOnlineGameStarted", "FirstOnlineGameStarted", "FirstOnlineGameStarted", "FirstOnlineGameStarted")
            PreferenceStore.putFlag(activity, "FIRSTTIME_ONLINEPLAYER_GAME_STARTED")
        }
        activity.isPopupShowing = true
        val resultPopupBinding = PopupBinding.inflate(activity.layoutInflater, activity.binding().popupContainer)
        val popupView = resultPopupBinding.root as ConstraintLayout
        val icon = resultPopupBinding.icon as ImageView
        val title = resultPopupBinding.title as TextView
        title.setTextColor(activity.resources.getColor(activity.boardTheme.popupPrimaryTextColor()))
        // PLAYER_ONE going first means the local player won the toss.
        if (activity.board!!.firstPlayer == Player.PLAYER_ONE) {
            val soundType = SoundType.WIN_GAME
            if (AppSessionUtils.loadSetting(activity, SettingType.SOUND) == SettingStatus.ON) {
                SoundExecutor.executor.execute(SoundTask(27, activity, soundType))
            }
            title.text = activity.getString(R.string.you_won_toss)
            icon.setImageDrawable(activity.resources.getDrawable(R.drawable.thumbs_up))
        } else {
            val soundType = SoundType.LOSE_GAME
            if (AppSessionUtils.loadSetting(activity, SettingType.SOUND) == SettingStatus.ON) {
                SoundExecutor.executor.execute(SoundTask(27, activity, soundType))
            }
            title.text = activity.getString(R.string.you_lost_toss)
            icon.setImageDrawable(activity.resources.getDrawable(R.drawable.broken_heart))
        }
        // ActivityCallback(activity, 0) runs on a tap outside the card. The delayed call below
        // runs regardless, so a tap does not cancel it.
        PopupPresenter.show(activity, activity.binding().popupContainer, popupView, activity.boardTheme.popupCardBackground(activity), ActivityCallback(activity, 0), 208)
        // The toss popup moves on to action 2 after 1.5 seconds.
        popupView.postDelayed({ activity.resumeAfterPopup() }, 1500L)
    }

    /**
     * Records a time-finish result while the game is unfinished, sharing the first-result flag
     * with onError and onNetworkLost.
     */
    override fun quitGame() {
        val gameVariant = activity.gameVariant
        if (activity.board?.gameResult?.isGameFinished() == false) {
            Analytics.logEvent("OnlineResult", "SinglePlayerResult", "OnlineResult_OnTimeFinish", StringUtils.concat("OnTimeFinish", gameVariant.key()))
            Analytics.trackAction("OnlineResult_OnTimeFinish", "OnlineResult_OnTimeFinish", "OnlineResult_OnTimeFinish")
            if (!PreferenceStore.getBoolean(activity, "FIRSTTIME_ONLINEPLAYER_RESULT")) {
                Analytics.logEvent("FirstOnlineResult", "FirstOnlineResult", "FirstOnlineResult_OnTimeFinish", StringUtils.concat("OnTimeFinish", gameVariant.key()))
                Analytics.trackAction("FirstOnlineResult_OnTimeFinish", "FirstOnlineResult_OnTimeFinish", "FirstOnlineResult_OnTimeFinish")
                PreferenceStore.putFlag(activity, "FIRSTTIME_ONLINEPLAYER_RESULT")
            }
        }
        // The game-over popup is shown whether or not the game was already finished.
        activity.handlePopupAction(activity.actionTimeOver)
    }
}
