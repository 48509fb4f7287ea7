/*
 * Names the two sides plus NONE, and maps between sides and ordinals.
 */
package com.selrivio.bead12.model

enum class Player {
    NONE,
    PLAYER_ONE,
    PLAYER_TWO;

    /**
     * NONE, like PLAYER_TWO, yields PLAYER_ONE.
     */
    fun opponentPlayer(): Player {
        return if (this == PLAYER_ONE) PLAYER_TWO else PLAYER_ONE
    }

    /**
     * Ordinals other than 1 or 2 give NONE.
     */
    fun player(ordinal: Int): Player {
        return when (ordinal) {
            PLAYER_ONE.ordinal -> PLAYER_ONE
            PLAYER_TWO.ordinal -> PLAYER_TWO
            else -> NONE
        }
    }
}
