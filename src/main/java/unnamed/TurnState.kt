package unnamed

/**
 * Where the local player's turn stands: nothing selected, a bead selected, or a step or a capture
 * being animated (touches are ignored while animating). The TIMEOUT_ forms mark that the turn's
 * time ran out meanwhile (online), so the screen makes the move for the player once the animation
 * is over.
 */
enum class TurnState {
    IDEAL,
    BEAD_SELECTED,
    ANIMATING_MOVE,
    ANIMATING_BEAT,
    TIMEOUT_BEAD_SELECTED,
    TIMEOUT_ANIMATING_MOVE,
    TIMEOUT_ANIMATING_BEAT;

    fun isAnimating(): Boolean =
        this == ANIMATING_MOVE || this == ANIMATING_BEAT || this == TIMEOUT_ANIMATING_MOVE || this == TIMEOUT_ANIMATING_BEAT

    fun isTimedOut(): Boolean =
        this == TIMEOUT_BEAD_SELECTED || this == TIMEOUT_ANIMATING_MOVE || this == TIMEOUT_ANIMATING_BEAT

    /** The same state with the turn's time run out (nothing selected counts as selecting). */
    fun toTimedOut(): TurnState = when (this) {
        IDEAL, BEAD_SELECTED -> TIMEOUT_BEAD_SELECTED
        ANIMATING_MOVE -> TIMEOUT_ANIMATING_MOVE
        ANIMATING_BEAT -> TIMEOUT_ANIMATING_BEAT
        else -> this
    }

    /** After a timeout was handled: the plain form of a timed-out state; other states stay. */
    fun nextState(): TurnState = when (this) {
        TIMEOUT_BEAD_SELECTED -> BEAD_SELECTED
        TIMEOUT_ANIMATING_MOVE -> ANIMATING_MOVE
        TIMEOUT_ANIMATING_BEAT -> ANIMATING_BEAT
        else -> this
    }
}
