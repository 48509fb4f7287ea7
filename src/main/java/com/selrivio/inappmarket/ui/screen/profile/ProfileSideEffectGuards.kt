package com.selrivio.inappmarket.ui.screen.profile

/**
 * Dedupe guards that keep one-shot side effects from firing more than once.
 */
internal class ProfileSideEffectGuards {
    /** The last edit failure that has already been acted on. */
    var lastEditFailureToken: SaveError? = null

    /** Set once the matching one-shot side effect has run. */
    var signOutFired = false
    /**
     * Stays true after the edit side effect runs, so a recomposition can't launch it again.
     */
    var editFired = false
    /**
     * Stays true after delete runs, so it is never repeated.
     */
    var deleteFired = false
}
