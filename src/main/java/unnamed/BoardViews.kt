/*
 * Inflates the shared game layout and resolves every child view while the object is built, so
 * screens hold typed references instead of looking views up again. Property initialisers run in
 * declaration order, and each findViewById result is checked against its non-null type and cast to
 * its declared class. A layout missing one of these ids, or using another view class for one,
 * therefore fails when the object is built. @JvmField exposes the views to Java screens as plain
 * fields, and only inflate can create an instance.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.selrivio.bead12.R
import com.selrivio.bead12.view.utils.CircleProgressBar
import com.selrivio.sdk.client.chat.EmojiBubbleView

/**
 * The views of the game screen (layout activity_game_play), looked up once. Every game screen
 * (tutorial, against the computer, two players on one device, online) uses this one layout; the
 * board draws its beads in [boardFrame] and its move lines in [lineLayer].
 */
class BoardViews private constructor(@JvmField val root: FrameLayout) {

    /**
     * Each lookup searches the whole tree under root, so ids must be unique within
     * activity_game_play; with duplicates, the first match found is the one kept.
     */
    @JvmField val rootFrame: FrameLayout = root.findViewById(R.id.rootFrame)
    @JvmField val rootLayout: ConstraintLayout = root.findViewById(R.id.rootLayout)
    @JvmField val playerTwoPanel: LinearLayout = root.findViewById(R.id.playerTwoPanel)
    @JvmField val playerTwoLayout: FrameLayout = root.findViewById(R.id.playerTwoLayout)
    @JvmField val ivPlayerTwoBorder: ImageView = root.findViewById(R.id.ivPlayerTwoBorder)
    @JvmField val ivPlayerTwo: ImageView = root.findViewById(R.id.ivPlayerTwo)
    @JvmField val playerTwoTimer: CircleProgressBar = root.findViewById(R.id.playerTwoTimer)
    @JvmField val topIcon: ImageView = root.findViewById(R.id.topIcon)
    @JvmField val tvPlayerTwoName: TextView = root.findViewById(R.id.tvPlayerTwoName)
    @JvmField val tvPlayerTwoPoints: TextView = root.findViewById(R.id.tvPlayerTwoPoints)
    @JvmField val tvOpponentFlag: TextView = root.findViewById(R.id.tvOpponentFlag)
    @JvmField val playerTwoScoreView: ImageView = root.findViewById(R.id.playerTwoScoreView)
    @JvmField val scoreBoard: TextView = root.findViewById(R.id.scoreBoard)
    @JvmField val timerText: TextView = root.findViewById(R.id.timerText)
    @JvmField val levelLabel: TextView = root.findViewById(R.id.levelLabel)
    @JvmField val coinsIcon: ImageView = root.findViewById(R.id.coinsIcon)
    @JvmField val tvCoins: TextView = root.findViewById(R.id.tvCoins)
    @JvmField val menuButton: ImageView = root.findViewById(R.id.menuButton)
    @JvmField val exitButton: ImageView = root.findViewById(R.id.exitButton)
    @JvmField val boardContainer: ConstraintLayout = root.findViewById(R.id.boardContainer)
    @JvmField val boardLayout: ConstraintLayout = root.findViewById(R.id.boardLayout)
    @JvmField val boardImage: ImageView = root.findViewById(R.id.boardImage)
    @JvmField val gridView: BoardGridView = root.findViewById(R.id.gridView)
    @JvmField val lineLayer: FrameLayout = root.findViewById(R.id.lineLayer)
    @JvmField val boardFrame: FrameLayout = root.findViewById(R.id.boardFrame)
    @JvmField val boardOverlay: FrameLayout = root.findViewById(R.id.boardOverlay)
    @JvmField val tutorialAnchor: View = root.findViewById(R.id.tutorialAnchor)
    @JvmField val playerOnePanel: LinearLayout = root.findViewById(R.id.playerOnePanel)
    @JvmField val ivPlayerOneBorder: ImageView = root.findViewById(R.id.ivPlayerOneBorder)
    @JvmField val ivPlayerOne: ImageView = root.findViewById(R.id.ivPlayerOne)
    @JvmField val playerOneTimer: CircleProgressBar = root.findViewById(R.id.playerOneTimer)
    @JvmField val bottomIcon: ImageView = root.findViewById(R.id.bottomIcon)
    @JvmField val tvPlayerOneName: TextView = root.findViewById(R.id.tvPlayerOneName)
    @JvmField val tvPlayerOnePoints: TextView = root.findViewById(R.id.tvPlayerOnePoints)
    @JvmField val playerOneScoreView: ImageView = root.findViewById(R.id.playerOneScoreView)
    @JvmField val movesInfoLayout: LinearLayout = root.findViewById(R.id.movesInfoLayout)
    @JvmField val movesCounter: TextView = root.findViewById(R.id.movesCounter)
    @JvmField val tvTotalMoves: TextView = root.findViewById(R.id.tvTotalMoves)
    @JvmField val ivTurnHint: ImageView = root.findViewById(R.id.ivTurnHint)
    @JvmField val tvTurnHint: TextView = root.findViewById(R.id.tvTurnHint)
    @JvmField val bottomMenu: LinearLayout = root.findViewById(R.id.bottomMenu)
    @JvmField val undoButton: ImageView = root.findViewById(R.id.undoButton)
    @JvmField val hintButton: ImageView = root.findViewById(R.id.hintButton)
    @JvmField val restartButton: ImageView = root.findViewById(R.id.restartButton)
    @JvmField val soundButton: ImageView = root.findViewById(R.id.soundButton)
    @JvmField val settingsButton: ImageView = root.findViewById(R.id.settingsButton)
    @JvmField val helpButton: ImageView = root.findViewById(R.id.helpButton)
    @JvmField val bottomBar: LinearLayout = root.findViewById(R.id.bottomBar)
    @JvmField val btnHint: ImageView = root.findViewById(R.id.btnHint)
    @JvmField val btnOptions: ImageView = root.findViewById(R.id.btnOptions)
    @JvmField val btnDraw: TextView = root.findViewById(R.id.btnDraw)
    @JvmField val chatHintLayout: FrameLayout = root.findViewById(R.id.chatHintLayout)
    @JvmField val ivTextChat: ImageView = root.findViewById(R.id.ivTextChat)
    @JvmField val chatBadge: TextView = root.findViewById(R.id.chatBadge)
    @JvmField val ivEmojiChat: ImageView = root.findViewById(R.id.ivEmojiChat)
    @JvmField val reviewPanel: LinearLayout = root.findViewById(R.id.reviewPanel)
    @JvmField val reviewPrevButton: ImageView = root.findViewById(R.id.reviewPrevButton)
    @JvmField val reviewCounter: TextView = root.findViewById(R.id.reviewCounter)
    @JvmField val reviewNextButton: ImageView = root.findViewById(R.id.reviewNextButton)
    @JvmField val reviewExpandButton: ImageView = root.findViewById(R.id.reviewExpandButton)
    @JvmField val adBanner: FrameLayout = root.findViewById(R.id.adBanner)
    @JvmField val opponentTooltip: LinearLayout = root.findViewById(R.id.opponentTooltip)
    @JvmField val tvOpponentTooltip: TextView = root.findViewById(R.id.tvOpponentTooltip)
    @JvmField val opponentTooltipBackground: View = root.findViewById(R.id.opponentTooltipBackground)
    @JvmField val chatContainer: FrameLayout = root.findViewById(R.id.chatContainer)
    @JvmField val overlay: View = root.findViewById(R.id.overlay)
    @JvmField val successAnimation: LottieAnimationView = root.findViewById(R.id.successAnimation)
    @JvmField val celebrationAnimation: LottieAnimationView = root.findViewById(R.id.celebrationAnimation)
    @JvmField val popupContainer: FrameLayout = root.findViewById(R.id.popupContainer)
    @JvmField val adLoaderView: FrameLayout = root.findViewById(R.id.adLoaderView)

    @JvmField val opponentEmojiView: EmojiBubbleView = root.findViewById(R.id.opponentEmojiView)
    @JvmField val ownEmojiView: EmojiBubbleView = root.findViewById(R.id.ownEmojiView)
    @JvmField val timeoutContainer: LinearLayout = root.findViewById(R.id.timeoutContainer)
    @JvmField val timeoutIcon1: ImageView = root.findViewById(R.id.timeoutIcon1)
    @JvmField val timeoutIcon2: ImageView = root.findViewById(R.id.timeoutIcon2)
    @JvmField val timeoutIcon3: ImageView = root.findViewById(R.id.timeoutIcon3)
    @JvmField val emojiButton: ImageView = root.findViewById(R.id.emojiButton)
    @JvmField val emojiView: ImageView = root.findViewById(R.id.emojiView)

    // The chat listener's names for the chat button, its panel and its unread badge
    @JvmField val chatIcon: ImageView = ivTextChat
    /**
     * Like chatIcon, these reuse views found above without a new lookup, so both names refer to
     * one object. Initialisers run top to bottom, so each alias must stay below its source; if
     * moved above it, the alias would hold null despite its non-null type.
     */
    @JvmField val chatPanel: FrameLayout = chatContainer
    @JvmField val unreadCount: TextView = chatBadge

    /** The layer where beads and hints are placed (the board's coordinate space). */
    val boardRoot: View get() = boardFrame

    /**
     * inflate passes no parent, so the root's own layout_ attributes take effect only once it is
     * added to a container. The root of activity_game_play must be a FrameLayout, or the cast
     * throws.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BoardViews =
            BoardViews(inflater.inflate(R.layout.activity_game_play, null, false) as FrameLayout)
    }
}
