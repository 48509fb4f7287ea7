/*
 * Small callback and listener objects for the online game screen. Each is a thin bridge from a
 * view event, a delayed post or a popup close to a method of OnlineGamePlayActivity. An int passed
 * in picks what a shared class does. None keeps state of its own; all effects happen on the
 * activity.
 */
package unnamed

import android.view.View
import android.view.animation.AlphaAnimation
import com.selrivio.bead12.view.activity.OnlineGamePlayActivity
import com.selrivio.sdk.callback.CommonCallback

/**
 * Work the online game screen posts for later; [task] selects it:
 * 0, 1 show the content of the result popup (lost / result) once it is attached;
 * 3 hides the player's emoji / phrase bubble; 4 hides the opponent's;
 * 6 hides the opponent-profile tooltip when nobody tapped it;
 * 8 retries setting up the board once its container is measured;
 * 9 opens the text chat a dismissed emoji picker deferred.
 */
class ActivityRunnable(private val activity: OnlineGamePlayActivity, private val task: Int) : Runnable {
    override fun run() {
        // A post that fires after the screen has closed does nothing, whatever the task.
        if (activity.isFinishing || activity.isDestroyed) return
        when (task) {
            0, 1 -> {
                // Tasks 0 and 1 do the same thing, and without a result popup nothing happens.
                val content = activity.resultPopupBinding?.contentLayout ?: return
                content.visibility = View.VISIBLE
                // The content fades in from fully transparent over 200 ms.
                content.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 200L })
            }
            3 -> activity.binding().ownEmojiView.visibility = View.GONE
            4 -> activity.binding().opponentEmojiView.visibility = View.GONE
            // flags 2: a timeout, not a tap on the avatar
            6 -> OnlineGamePlayActivity.hideOpponentTooltip(activity, 2)
            8 -> activity.setBoard()
            // The chat opens only if both the deferred flag and the current chat rule still allow
            // it when the task fires.
            9 -> if (activity.shouldOpenChatOnTurn && activity.shouldAutoOpenChat()) activity.openChat()
        }
    }
}

/** Popup dismissal callbacks of the online game: 0 (toss popup closed) resumes the turns. */
class ActivityCallback(private val activity: OnlineGamePlayActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any other kind does nothing.
        if (kind == 0) activity.resumeAfterPopup()
    }
}

/** Completion of closing the emoji picker / opponent info; nothing waits on it. */
class ChatClosedCallback(private val kind: Int) : CommonCallback {
    override fun call() {
    }
}

/** Click (after the click animation) on the text-chat button: opens the chat panel. */
class TextChatClickAction(private val activity: OnlineGamePlayActivity, private val kind: Int) : Runnable {
    override fun run() {
        Analytics.trackEvent("TextChatOpened", "Chat", "Open", "TextChatOpened")
        activity.openChat()
    }
}

/** Click (after the click animation) on the emoji button: opens the emoji picker above it. */
class EmojiChatClickAction(private val activity: OnlineGamePlayActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.openEmojiChat(activity.binding().ivEmojiChat)
    }
}

/** Swallows clicks (a popup layer must not let taps reach the board). */
class SimpleClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
    }
}

/** Rematch button of the result popup (after the interstitial). */
class RematchClickListener(private val activity: OnlineGamePlayActivity, private val matchType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // The label carries the match type, as match_type_ followed by its number.
        Analytics.trackEvent("OnlineGameRematchClicked", "OnlineGameRematchClicked", "match_type_$matchType", "OnlineGameRematchClicked")
        // The action is handed to handlePopupAction instead of being carried out here.
        activity.handlePopupAction(activity.actionRematchAfterAd)
    }
}

/**
 * Buttons of the draw popups. Offering ([kind] 0 yes, 1 no): yes sends the draw request to the
 * opponent, as a chat message the game manager turns into a draw request on the other side. A
 * received offer ([kind] 2 decline, 3 accept): accepting sends a draw move and ends the game drawn.
 */
class DrawPopupClickListener(
    private val popup: DrawPopupBinding,
    private val activity: OnlineGamePlayActivity,
    private val isAutoDraw: Boolean,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.hidePopup()
                // drawSum goes up by one for every offer sent.
                activity.drawSum++
                activity.gamePlayManager?.sendChatMessage(
                    if (isAutoDraw) "Asking for without result moves Draw!?" else "Asking for  Draw!?"
                )
                Analytics.trackEvent("askDrawPopupYes", "Draw", "askDrawPopupYes", if (isAutoDraw) "autoDraw" else "manual")
            }
            // Declining to offer and declining a received offer are both handed to the online game
            // callbacks, each with its own code.
            1 -> OnlineGameCallback(activity, 0).call()
            2 -> OnlineGameActionCallback(activity, 1).call()
            3 -> {
                activity.hidePopup()
                val data = com.selrivio.bead12.model.OnlineGameData()
                data.isDraw = true
                // The draw move is sent to the opponent before the local board checks the draw and
                // the game is finished.
                activity.sendMove(data)
                activity.board?.checkDraw()
                Analytics.trackEvent("DrawAcceptYou", "Draw", "DrawAcceptYou", "DrawAcceptYou")
                activity.finishGame("BGF_O")
            }
        }
    }
}
