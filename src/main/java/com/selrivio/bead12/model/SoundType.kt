/*
 * Lists the sound kinds: move, beat, win, loss, tick, chat and clock.
 */
package com.selrivio.bead12.model

enum class SoundType {
    MOVE,
    BEAT,
    WIN_GAME,
    LOSE_GAME,
    TICK,
    CHAT,
    CLOCK;
}
