/*
 * Supplies the computer's turn to the game screen. GameBot passes a copy of the board's point
 * states to a MoveFinder chosen for the variant. ScriptedBot ignores the board and replays fixed
 * turns. Both return a turn as a list of int-array moves, or null when no turn is left.
 */
package unnamed

import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.Player

/**
 * The computer opponent: asked for its whole turn on the board as it stands (a step, or a chain of
 * captures), which the screen then plays move by move. This one searches with the variant's
 * MoveFinder at [difficulty] (1 easy, 2 medium, 3 hard).
 */
open class GameBot(private val finder: MoveFinder?, private val difficulty: Int) {

    constructor(variant: GameVariant, difficulty: Int) : this(MoveFinder.forVariant(variant), difficulty)

    /** The moves of [player]'s next turn on [board], or null when it has none. */
    open fun nextTurn(board: GameBoardBase, player: Player): List<IntArray>? =
        finder?.findTurn(board.getPositionStatus().copyOf(), player, difficulty)
}

/**
 * The tutorial's opponent: plays its scripted turns in order, whatever the position (the script
 * is written for the tutorial's own moves), and nothing once the script is used up.
 */
class ScriptedBot(private val turns: List<Array<IntArray>>) : GameBot(null, 0) {

    private var index = 0

    override fun nextTurn(board: GameBoardBase, player: Player): List<IntArray>? {
        if (index >= turns.size) return null
        // Each move is copied, so a caller that changes what it gets leaves the script intact. The
        // index only grows, so every call after the last turn returns null.
        return turns[index++].map { it.copyOf() }
    }
}
