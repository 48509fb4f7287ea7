/*
 * Each board is built once in the companion object: build lays out the coordinates and lists
 * undirected edges, and the constructor turns them into one neighbour array and one jump array per
 * point. After that every query is a table lookup. neighbours and jumpLines return the stored
 * arrays themselves, shared by every game, so callers must not modify them. forVariant picks the
 * graph for a game, and initialPosition gives the matching start, indexed by the same point
 * numbers.
 */
package unnamed

import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.Player

/**
 * The geometry of one board: its points (x, y in board units, y grows downwards), the lines
 * joining neighbouring points, and the jumps along those lines. A jump goes from a point over a
 * neighbour to the next point on the same straight line.
 *
 * BEAD_12 is the 5x5 lattice (points 0-24, row by row from the top): every point joins its
 * orthogonal neighbours, and points whose row + column is even also join their diagonal ones.
 * BEAD_16 adds a triangle of six points above and below that square (37 points: 0-5 the top
 * triangle, 6-30 the square, 31-36 the bottom triangle). Both numberings are symmetric under a
 * half turn: point p seen from the other side is size - 1 - p.
 */
class BoardGraph private constructor(val xs: FloatArray, val ys: FloatArray, edges: List<IntArray>) {

    val size: Int get() = xs.size

    private val neighbourTable: Array<IntArray>
    private val jumpTable: Array<Array<IntArray>>

    /**
     * Edges are undirected, so each is added to the lists of both its endpoints, and the contains
     * checks drop a repeated edge.
     */
    init {
        val lists = Array(size) { ArrayList<Int>() }
        for (e in edges) {
            if (!lists[e[0]].contains(e[1])) lists[e[0]].add(e[1])
            if (!lists[e[1]].contains(e[0])) lists[e[1]].add(e[0])
        }
        neighbourTable = Array(size) { lists[it].toIntArray() }
        // A jump needs two lines in one straight direction with equal steps: from A to B, then
        // from B to C, where C minus B equals B minus A. Exact float comparison works because
        // every coordinate is a whole number. Example on BEAD_12: from 0 (0,0) over 6 (1,1) the
        // step is (1,1), so the jump lands on 12 (2,2). Point 1 (1,0) has no diagonal lines, so it
        // has no diagonal jumps.
        jumpTable = Array(size) { from ->
            val jumps = ArrayList<IntArray>()
            for (over in neighbourTable[from]) {
                val dx = xs[over] - xs[from]
                val dy = ys[over] - ys[from]
                for (to in neighbourTable[over]) {
                    if (to != from && xs[to] - xs[over] == dx && ys[to] - ys[over] == dy) {
                        jumps.add(intArrayOf(over, to))
                    }
                }
            }
            jumps.toTypedArray()
        }
    }

    /** The points joined to [point] by a line. */
    fun neighbours(point: Int): IntArray = neighbourTable[point]

    /** Each entry is {jumped point, landing point} for a jump from [point]. */
    fun jumpLines(point: Int): Array<IntArray> = jumpTable[point]

    /** The landing point of a jump from [from] over [over], or -1 when no such line exists. */
    fun jumpTarget(from: Int, over: Int): Int {
        // Linear scan over at most eight entries. From one point, a given jumped point fixes the
        // step, so it has at most one landing point.
        for (line in jumpTable[from]) {
            if (line[0] == over) return line[1]
        }
        return -1
    }

    /** Whether [a] and [b] are joined by a line. */
    fun isNeighbour(a: Int, b: Int): Boolean = neighbourTable[a].contains(b)

    /** Every line segment once, as {a, b} with a < b (for drawing the board). */
    fun segments(): List<IntArray> {
        val out = ArrayList<IntArray>()
        // The neighbour table is symmetric, so keeping only a < b yields each line exactly once; a
        // new list is built on every call.
        for (a in 0 until size) for (b in neighbourTable[a]) if (a < b) out.add(intArrayOf(a, b))
        return out
    }

    /**
     * Bounds for fitting the board into a view: BEAD_12 spans 0 to 4 on both axes, while BEAD_16
     * spans x 0 to 4 and y -2 to 6.
     */
    fun minX(): Float = xs.minOrNull() ?: 0f
    fun maxX(): Float = xs.maxOrNull() ?: 0f
    fun minY(): Float = ys.minOrNull() ?: 0f
    fun maxY(): Float = ys.maxOrNull() ?: 0f

    companion object {

        /** 5x5 lattice with diagonals through the points whose row + column is even. */
        @JvmField
        val BEAD_12: BoardGraph = build(emptyList(), emptyList())

        /** The 5x5 lattice plus a six-point triangle on the top and bottom sides. */
        @JvmField
        val BEAD_16: BoardGraph = build(
            // top triangle: far row (y = -2) then near row (y = -1)
            listOf(floatArrayOf(0f, -2f), floatArrayOf(2f, -2f), floatArrayOf(4f, -2f),
                floatArrayOf(1f, -1f), floatArrayOf(2f, -1f), floatArrayOf(3f, -1f)),
            // bottom triangle: near row (y = 5) then far row (y = 6)
            listOf(floatArrayOf(1f, 5f), floatArrayOf(2f, 5f), floatArrayOf(3f, 5f),
                floatArrayOf(0f, 6f), floatArrayOf(2f, 6f), floatArrayOf(4f, 6f))
        )

        private fun build(top: List<FloatArray>, bottom: List<FloatArray>): BoardGraph {
            // Square points come after the top triangle: point (r, c) is offset + r*5 + c, so on
            // BEAD_16 row 0, column 2 is point 8, and the bottom points start at offset + 25.
            val offset = top.size
            val count = top.size + 25 + bottom.size
            val xs = FloatArray(count)
            val ys = FloatArray(count)
            top.forEachIndexed { i, p -> xs[i] = p[0]; ys[i] = p[1] }
            for (r in 0 until 5) for (c in 0 until 5) {
                xs[offset + r * 5 + c] = c.toFloat()
                ys[offset + r * 5 + c] = r.toFloat()
            }
            bottom.forEachIndexed { i, p -> xs[offset + 25 + i] = p[0]; ys[offset + 25 + i] = p[1] }
            val edges = ArrayList<IntArray>()
            fun sq(r: Int, c: Int) = offset + r * 5 + c
            for (r in 0 until 5) for (c in 0 until 5) {
                if (c < 4) edges.add(intArrayOf(sq(r, c), sq(r, c + 1)))
                if (r < 4) edges.add(intArrayOf(sq(r, c), sq(r + 1, c)))
                // Only points whose row + column is even get diagonals, and each diagonal joins
                // two even points, so odd points keep at most four orthogonal lines. Example:
                // (0,0) joins (1,1), which in turn joins (2,2) and (2,0).
                if ((r + c) % 2 == 0) {
                    if (r < 4 && c < 4) edges.add(intArrayOf(sq(r, c), sq(r + 1, c + 1)))
                    if (r < 4 && c > 0) edges.add(intArrayOf(sq(r, c), sq(r + 1, c - 1)))
                }
            }
            // The literal indices 0 to 5 rely on top holding exactly six points, far row first
            // then near row, as BEAD_16 passes them; the apex is the middle of the square's top
            // row.
            if (top.isNotEmpty()) {
                val apex = sq(0, 2)
                // near row joins the apex and itself; far row joins the near row and itself
                edges.add(intArrayOf(apex, 3)); edges.add(intArrayOf(apex, 4)); edges.add(intArrayOf(apex, 5))
                edges.add(intArrayOf(3, 4)); edges.add(intArrayOf(4, 5))
                edges.add(intArrayOf(3, 0)); edges.add(intArrayOf(4, 1)); edges.add(intArrayOf(5, 2))
                edges.add(intArrayOf(0, 1)); edges.add(intArrayOf(1, 2))
            }
            // This mirrors the top triangle, indexed from offset + 25 with the near row first, so
            // the edges match the half-turn numbering.
            if (bottom.isNotEmpty()) {
                val apex = sq(4, 2)
                val b = offset + 25
                edges.add(intArrayOf(apex, b)); edges.add(intArrayOf(apex, b + 1)); edges.add(intArrayOf(apex, b + 2))
                edges.add(intArrayOf(b, b + 1)); edges.add(intArrayOf(b + 1, b + 2))
                edges.add(intArrayOf(b, b + 3)); edges.add(intArrayOf(b + 1, b + 4)); edges.add(intArrayOf(b + 2, b + 5))
                edges.add(intArrayOf(b + 3, b + 4)); edges.add(intArrayOf(b + 4, b + 5))
            }
            return BoardGraph(xs, ys, edges)
        }

        /**
         * Any variant other than BEAD_16 gets the 5x5 board.
         */
        @JvmStatic
        fun forVariant(variant: GameVariant): BoardGraph =
            if (variant == GameVariant.BEAD_16) BEAD_16 else BEAD_12

        /**
         * The starting position as Player ordinals: player two fills the upper side, player one
         * the lower side, and only the middle row stays (partly) empty. On the 5x5 board each side
         * also holds two points of the middle row (player one the left two, player two the right
         * two), leaving the centre empty; 12 beads each. BEAD_16 gives each side its triangle and
         * two rows of the square, 16 beads each, and an empty middle row.
         */
        @JvmStatic
        fun initialPosition(variant: GameVariant): IntArray {
            // The values are Player ordinals, so reordering Player's constants would change what
            // these arrays mean.
            val one = Player.PLAYER_ONE.ordinal
            val two = Player.PLAYER_TWO.ordinal
            return if (variant == GameVariant.BEAD_16) {
                // Points 0 to 15 (the triangle and square rows 0 and 1) belong to player two, 16
                // to 20 (row 2) are empty, and 21 to 36 belong to player one; reversing the array
                // swaps the two sides.
                IntArray(37) { p ->
                    when {
                        p < 16 -> two
                        p < 21 -> Player.NONE.ordinal
                        else -> one
                    }
                }
            } else {
                // Points 0 to 9 (rows 0 and 1) and 13 and 14 belong to player two; 10 and 11
                // belong to player one; 12 is the empty centre; 15 to 24 (rows 3 and 4) belong to
                // player one.
                IntArray(25) { p ->
                    when {
                        p < 10 -> two
                        p == 10 || p == 11 -> one
                        p == 12 -> Player.NONE.ordinal
                        p < 15 -> two
                        else -> one
                    }
                }
            }
        }
    }
}
