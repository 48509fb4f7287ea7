/*
 * Picks the computer's turn by search. findTurn lists every legal turn, may play a random one, and
 * otherwise scores each turn with negamax and draws among the best. Positions are int arrays of
 * Player ordinals per point and are never changed in place; play returns a copy for each turn
 * tried. Subclasses supply only the board graph and the positional weights, and forVariant picks
 * the subclass.
 */
package unnamed

import com.selrivio.bead12.model.Player
import java.util.Random

/**
 * The computer's search: a depth-limited negamax with alpha-beta pruning over whole turns, played
 * by the same rules as GameBoardBase. A turn is one step to an empty neighbour, or a capture
 * followed by every further capture of the same bead (a chain must be carried on while the bead
 * can capture; where it can capture in several directions each branch is its own turn). The side
 * left without beads, or without any turn, loses.
 *
 * The search depth (in turns) and the chance of playing a random turn instead come from Remote
 * Config per difficulty (AppSessionUtils max_depth_*_mode, random_move_factor_*, random_move_val_*):
 * with factor f and value v a random turn is played v times in f.
 */
abstract class MoveFinder(val graph: BoardGraph) {

    /**
     * Replacing this with a seeded Random makes the random turns and the tie-breaks repeatable.
     */
    @JvmField var random: Random = Random()

    /** Positional weight of a bead of [player] standing on [point] (added to material). */
    protected abstract fun pointValue(point: Int, player: Int): Int

    /**
     * The turn to play for [player] on [position] (Player ordinals per point) at [difficulty]
     * (1 easy, 2 medium, 3 hard), or null when [player] has no move.
     */
    fun findTurn(position: IntArray, player: Player, difficulty: Int): List<IntArray>? {
        // The remote depth is clamped, so a value of 0 still searches one turn and a value of 20
        // searches eight.
        val depth = AppSessionUtils.getMaxDepth(difficulty).coerceIn(1, 8)
        val factor = AppSessionUtils.getRandomMoveFactor(difficulty)
        val value = AppSessionUtils.getRandomMoveValue(difficulty)
        return findTurn(position, player, depth, factor, value)
    }

    fun findTurn(position: IntArray, player: Player, depth: Int, randomFactor: Int, randomValue: Int): List<IntArray>? {
        val me = player.ordinal
        val turns = turns(position, me)
        if (turns.isEmpty()) return null
        // A factor or value of 0 or less turns the random turn off. A value at or above the factor
        // always plays one.
        if (randomFactor > 0 && randomValue > 0 && random.nextInt(randomFactor) < randomValue) {
            return turns[random.nextInt(turns.size)]
        }
        // best starts below any score the search can return, so the first turn always becomes the
        // best.
        var best = Int.MIN_VALUE
        val bestTurns = ArrayList<List<IntArray>>()
        var alpha = -INF
        for (turn in turns) {
            val next = play(position, turn, me)
            // window (alpha - 1, INF): a turn scoring as well as the best so far gets its exact
            // score, so only really equal turns are drawn from (with -alpha a worse turn's bound
            // could tie with the best)
            val score = -negamax(next, opponent(me), depth - 1, -INF, -(alpha - 1))
            if (score > best) {
                best = score
                bestTurns.clear()
                bestTurns.add(turn)
            } else if (score == best) {
                bestTurns.add(turn)
            }
            // Raising alpha narrows the window passed to the searches of later turns.
            if (score > alpha) alpha = score
        }
        // bestTurns is never empty here, because the first turn always enters it.
        return bestTurns[random.nextInt(bestTurns.size)]
    }

    private fun negamax(position: IntArray, side: Int, depth: Int, alphaIn: Int, beta: Int): Int {
        // A side with no beads loses at once. depth is the depth still remaining, so the loss
        // score grows with it. Example: at depth 3 the score is -1,000,003, at depth 1 it is
        // -1,000,001.
        if (count(position, side) == 0) return -WIN - depth
        val turns = turns(position, side)
        // the side on turn without a move loses; sooner wins score higher
        if (turns.isEmpty()) return -WIN - depth
        // The terminal checks come before the depth check, so a lost position is scored as lost
        // even at a leaf.
        if (depth <= 0) return evaluate(position, side)
        var alpha = alphaIn
        var best = -INF
        for (turn in turns) {
            // The child's score, seen from the opponent's side, is negated, and the window is
            // swapped and negated with it.
            val score = -negamax(play(position, turn, side), opponent(side), depth - 1, -beta, -alpha)
            if (score > best) best = score
            if (score > alpha) alpha = score
            // On a cut-off, best can lie above beta; the caller only needs to know it is at least
            // beta.
            if (alpha >= beta) break
        }
        return best
    }

    /** Material (100 a bead) plus the positional weights, from [side]'s point of view. */
    fun evaluate(position: IntArray, side: Int): Int {
        var score = 0
        val other = opponent(side)
        for (p in position.indices) {
            // Example with ClassicMoveFinder: a bead of side on point 0 (worth 4 + 3) against an
            // opponent bead on point 1 (worth 3) scores 107 - 103 = 4.
            if (position[p] == side) score += 100 + pointValue(p, side)
            else if (position[p] == other) score -= 100 + pointValue(p, other)
        }
        return score
    }

    /** Every legal turn of [side]: capture chains first (longest first), then steps. */
    fun turns(position: IntArray, side: Int): List<List<IntArray>> {
        val captures = ArrayList<List<IntArray>>()
        val steps = ArrayList<List<IntArray>>()
        val none = Player.NONE.ordinal
        for (p in position.indices) {
            if (position[p] != side) continue
            for (n in graph.neighbours(p)) {
                // Steps are listed even when a capture exists, so capturing is not forced.
                if (position[n] == none) steps.add(listOf(intArrayOf(p, n)))
            }
            collectChains(position, side, p, ArrayList(), captures)
        }
        // The sort is stable, so chains of equal length keep board order; the longer chains are
        // tried first by the search.
        captures.sortByDescending { it.size }
        return captures + steps
    }

    private fun collectChains(position: IntArray, side: Int, from: Int, chain: ArrayList<IntArray>, out: MutableList<List<IntArray>>) {
        val none = Player.NONE.ordinal
        val other = opponent(side)
        var extended = false
        for (line in graph.jumpLines(from)) {
            // line[0] is the jumped point and line[1] the landing point: an opponent bead must
            // stand on the first, and the second must be empty.
            if (position[line[0]] == other && position[line[1]] == none) {
                extended = true
                val move = intArrayOf(from, line[0], line[1])
                // The chain goes on from the position after the capture. A jumped bead is gone and
                // the starting point is empty for later jumps.
                val next = play(position, listOf(move), side)
                chain.add(move)
                collectChains(next, side, line[1], chain, out)
                // The move is removed after its branch, so the shared chain list can serve the
                // next direction.
                chain.removeAt(chain.size - 1)
            }
        }
        // Only chains that can go no further are recorded, and a bead with no capture adds
        // nothing.
        if (!extended && chain.isNotEmpty()) out.add(ArrayList(chain))
    }

    /** The position after [turn] by [side]. */
    fun play(position: IntArray, turn: List<IntArray>, side: Int): IntArray {
        val next = position.copyOf()
        val none = Player.NONE.ordinal
        for (move in turn) {
            next[move[0]] = none
            // A two-element move is a step (from, to); a three-element move is a capture (from,
            // jumped, to).
            if (move.size == 2) {
                next[move[1]] = side
            } else {
                next[move[1]] = none
                next[move[2]] = side
            }
        }
        return next
    }

    private fun count(position: IntArray, side: Int): Int = position.count { it == side }

    private fun opponent(side: Int): Int =
        if (side == Player.PLAYER_ONE.ordinal) Player.PLAYER_TWO.ordinal else Player.PLAYER_ONE.ordinal

    companion object {
        /**
         * INF is far above WIN plus any depth, so every win or loss score fits inside the search
         * window.
         */
        private const val INF = 1_000_000_000
        private const val WIN = 1_000_000

        /** The finder for a variant's board. */
        @JvmStatic
        fun forVariant(variant: com.selrivio.bead12.model.GameVariant): MoveFinder =
            if (variant == com.selrivio.bead12.model.GameVariant.BEAD_16) Bead16MoveFinder() else ClassicMoveFinder()
    }
}

/**
 * Bead 12 (5x5 board). Beads on the points with diagonals (row + column even) reach more points, and
 * beads on the outer ring cannot be jumped from outside, so both count a little.
 */
class ClassicMoveFinder : MoveFinder(BoardGraph.BEAD_12) {
    override fun pointValue(point: Int, player: Int): Int {
        // Points are numbered row by row, five to a row. Example: point 12 is row 2, column 2, the
        // centre, worth 4.
        val r = point / 5
        val c = point % 5
        var v = if ((r + c) % 2 == 0) 4 else 0
        if (r == 0 || r == 4 || c == 0 || c == 4) v += 3
        return v
    }
}

/**
 * Bead 16 (square with two triangles). The triangle points are dead ends, so beads there count
 * less; a bead on the square's points with diagonals counts a little more.
 */
class Bead16MoveFinder : MoveFinder(BoardGraph.BEAD_16) {
    override fun pointValue(point: Int, player: Int): Int {
        // The square's 25 points are 6 to 30; every point outside that range gets -3.
        if (point < 6 || point > 30) return -3
        val sq = point - 6
        val r = sq / 5
        val c = sq % 5
        var v = if ((r + c) % 2 == 0) 4 else 0
        // Only columns 0 and 4 get the edge bonus here, not the top and bottom rows. Example:
        // point 6 is square 0 (row 0, column 0), worth 4 + 2 = 6.
        if (c == 0 || c == 4) v += 2
        return v
    }
}
