/*
 * Fits a variant's point graph into the board frame and connects it to the rule engine in
 * GameBoardBase. The base reads the graph, the bead counts and touch lookups through the overrides
 * here; the subclasses only supply the graph and the variant. setUp must run after the frame has
 * its size, since layoutPoints derives every pixel measure from the frame's width and height. It
 * then loads the saved position, or the variant's starting one for a new game.
 */
package unnamed

import com.selrivio.bead12.model.GameData
import com.selrivio.bead12.model.GameResult
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.Player
import com.selrivio.bead12.model.Point
import com.selrivio.bead12.model.product.BoardTheme
import com.selrivio.bead12.view.activity.BaseGamePlayActivity
import java.util.Calendar

/**
 * The board of one game: GameBoardBase's rules on one variant's geometry ([graph]), laid out over
 * the board frame of [boardViews]. The starting position is the variant's (or the saved game's);
 * [firstPlayer] moves first in a new game. Bead12Board and VariantBoard only pick the geometry.
 */
abstract class GameBoard(
    gameMode: Int,
    activity: BaseGamePlayActivity,
    boardViews: BoardViews,
    startingPlayer: Player,
    savedData: GameData?,
    theme: BoardTheme,
) : GameBoardBase(gameMode, activity, boardViews, savedData, theme) {

    /**
     * Bead12Board and VariantBoard return shared BoardGraph constants here.
     */
    abstract val graph: BoardGraph

    @JvmField var playerOneBeadCount = 0
    @JvmField var playerTwoBeadCount = 0

    /** Display names of the two sides (result texts, turn hints). */
    @JvmField var playerOneName: String = ""
    @JvmField var playerTwoName: String = ""

    /** The tutorial marks its board so that the screen knows not to save or count the game. */
    @JvmField var isTutorial = false

    /** A touch farther than this from every point selects nothing (pixels). */
    @JvmField var tapRadius = 0f

    /** Distance between two neighbouring lattice points (pixels). */
    @JvmField var cellSize = 0f

    /**
     * Offset between the board's point coordinates and the layer drawn over the board (the
     * tutorial overlay lies exactly over the board frame, so 0).
     */
    @JvmField var topOffset = 0f

    /**
     * The starting side is kept until setUp, which can run only once the frame has been laid out.
     */
    private val startPlayer: Player = startingPlayer

    override fun boardGraph(): BoardGraph = graph

    /**
     * The base reads and writes bead counts only through these, so the public fields and the rules
     * always agree.
     */
    override fun playerOneBeads(): Int = playerOneBeadCount
    override fun setPlayerOneBeads(count: Int) { playerOneBeadCount = count }
    override fun playerTwoBeads(): Int = playerTwoBeadCount
    override fun setPlayerTwoBeads(count: Int) { playerTwoBeadCount = count }

    /** 12 on the 5x5 board, 16 on the board with triangles. */
    fun initialBeadCount(): Int = if (gameVariant() == GameVariant.BEAD_16) 16 else 12

    /**
     * Sets up the position and the point views (the board frame must be laid out), then draws
     * the beads of the position: a saved game's, or the variant's start for a new one.
     */
    fun setUp() {
        layoutPoints()
        // With saved data, the position and counts set here are left untouched.
        if (savedData == null) {
            positionStatus = BoardGraph.initialPosition(gameVariant())
            playerOneBeadCount = initialBeadCount()
            playerTwoBeadCount = initialBeadCount()
        }
        // The review position always starts from the variant's initial layout, even when a saved
        // game is resumed.
        reviewPositionStatus = BoardGraph.initialPosition(gameVariant())
        loadGame(startPlayer)
    }

    /** Computes the pixel position of every point so that the whole board fits the frame. */
    fun layoutPoints() {
        val frame = boardViews.boardFrame
        val g = graph
        val spanX = g.maxX() - g.minX()
        val spanY = g.maxY() - g.minY()
        val width = frame.width.toFloat()
        val height = frame.height.toFloat()
        // one cell of margin around the outer points, so beads on the edge stay inside the frame
        val cell = minOf(width / (spanX + 1f), height / (spanY + 1f))
        // The grid is centred: left = (1000 - 4*200)/2 = 100 and top = (1200 - 800)/2 = 200.
        val left = (width - spanX * cell) / 2f
        val top = (height - spanY * cell) / 2f
        cellSize = cell
        viewPoints = Array(g.size) { i ->
            Point(left + (g.xs[i] - g.minX()) * cell, top + (g.ys[i] - g.minY()) * cell)
        }
        // the theme's ratios are given for a bead of 0.08 of the board's width
        beadWidth = cell * 0.62f * theme.beadWidthRatio() / 0.08f
        beadHeight = cell * 0.62f * theme.beadHeightRatio() / 0.08f
        beadOffsetY = beadHeight * theme.beadVerticalOffsetRatio()
        lastPlayedOffset = beadWidth * 1.25f
        selectedOffset = beadWidth * 1.35f
        nextMoveOffset = beadWidth * 0.7f
        // A radius already set is kept. Half a cell lets neighbouring points' tap circles touch
        // without overlapping.
        if (tapRadius <= 0f) tapRadius = cell * 0.5f
        boardViews.gridView.setBoard(g, viewPoints!!, theme.moveLineColor(Player.NONE))
    }

    /** The point under a touch on the board frame, or -1 when none is within [tapRadius]. */
    override fun positionAt(x: Int, y: Int): Int {
        val index = nearestPointIndex(x, y)
        if (index == -1) return -1
        val p = pointAt(index)
        val dx = p.x - x
        val dy = p.y - y
        // Squared distances avoid a square root. With tapRadius 100, a touch 60 px across and 80
        // px down from the point gives 3600 + 6400 = 10000, which still selects it.
        return if (dx * dx + dy * dy <= tapRadius * tapRadius) index else -1
    }

    fun playerToMove(): Player = currentPlayer

    /** The side on turn was left without any move (the game ended by blocking). */
    val isBlocked: Boolean get() = gameOverFlag

    /** Point numbers as the other side's screen shows them (the board turned half round). */
    fun positionMapper(): PositionMapper = PositionMapper(graph.size)

    /** The local player ran out of time in an online game: the opponent wins. */
    fun markTimeOver() {
        // Only a game still in progress is decided here; a result already set is never
        // overwritten.
        if (gameResult == GameResult.IN_PROCESS) {
            gameResult = GameResult.PLAYER_TWO_WON
            onResultChanged()
        }
    }

    /** A result set from outside the rules (connection lost, time over, opponent gone). */
    fun onResultChanged() {
        if (gameResult.isGameFinished()) clearHints()
    }

    /** Restarts the move clock after a pause (popup, app in background). */
    fun resumeGame() {
        // The clock restarts at the current time; the time before the pause is not counted.
        moveStartTime = Calendar.getInstance().timeInMillis
    }

    /** A move has been drawn: the hints give way to the last-move mark on [landing]. */
    fun finishMove(landing: Int) {
        // The hints are cleared even when landing is negative; only the last-move mark is skipped.
        clearHints()
        if (landing >= 0) showLastPlayedHint(landing)
    }

    /** Point p as seen from the other side of the board is size - 1 - p (both ways). */
    class PositionMapper(private val size: Int) {
        /**
         * The mapping is its own inverse. On a graph of 25 points, point 0 maps to 24 and point
         * 12, the centre, maps to itself.
         */
        fun toLocal(position: Int): Int = size - 1 - position
        fun toRemote(position: Int): Int = size - 1 - position
    }
}

/** The 5x5 board of Bead 12. */
class Bead12Board(
    gameMode: Int,
    activity: BaseGamePlayActivity,
    boardViews: BoardViews,
    startingPlayer: Player,
    savedData: GameData?,
    theme: BoardTheme,
) : GameBoard(gameMode, activity, boardViews, startingPlayer, savedData, theme) {
    override val graph: BoardGraph get() = BoardGraph.BEAD_12
    override fun gameVariant(): GameVariant = GameVariant.BEAD_12
}

/** The board of Bead 16: the 5x5 square with a triangle on two sides. */
class VariantBoard(
    gameMode: Int,
    activity: BaseGamePlayActivity,
    boardViews: BoardViews,
    startingPlayer: Player,
    savedData: GameData?,
    theme: BoardTheme,
) : GameBoard(gameMode, activity, boardViews, startingPlayer, savedData, theme) {
    override val graph: BoardGraph get() = BoardGraph.BEAD_16
    override fun gameVariant(): GameVariant = GameVariant.BEAD_16
}
