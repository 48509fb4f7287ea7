package com.selrivio.inappmarket.ui.screen.createroom

/**
 * The two status texts shown while the room waits for the opponent.
 */
internal enum class WaitingStatusKind {
    Waiting,
    Connecting
}
