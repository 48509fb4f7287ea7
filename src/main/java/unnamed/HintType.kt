/*
 * Names the kinds of marker a board point can carry, one value for each kind of mark.
 */
package unnamed

/**
 * The marks a board draws on a point, in the order GameBoardBase.createHintView switches on:
 * the last move played, the selected bead, a point the selected bead can reach, and the tutorial's
 * tapping hand.
 */
enum class HintType {
    LAST_PLAYED_MOVE,
    CURRENT_SELECTED_MOVE,
    NEXT_MOVE,
    TAP_HAND
}
