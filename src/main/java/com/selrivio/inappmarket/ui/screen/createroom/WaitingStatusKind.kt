/*
 * Two status values: still waiting for the opponent, or connecting.
 */
package com.selrivio.inappmarket.ui.screen.createroom

enum class WaitingStatusKind {
    Waiting,
    Connecting
}
