/*
 * Callers must check for -1 before using the result as a point index of the board's graph.
 */
package unnamed

/**
 * What a game screen asks of its board when the player touches it: the point under a touch (or
 * -1 when the touch is too far from every point).
 */
interface BoardInteractionListener {
    fun positionAt(x: Int, y: Int): Int
}
