/*
 * Snapshot of a saved game, with a companion that builds its lookup key from mode, variant and
 * difficulty.
 */
package com.selrivio.bead12.model

import unnamed.StringUtils

class PausedGame(
    val gameId: String,
    val gameVariant: GameVariant,
    val gameMode: Int,
    val gameData: GameData,
    val savedTime: Long
) {

    companion object {
        fun gameId(
            gameMode: Int,
            gameVariant: GameVariant,
            difficultyLevel: Int
        ): String {
            // Only mode 1 uses difficultyLevel. Mode 2 keys on the variant alone, and any other
            // mode gets an empty id.
            return when (gameMode) {
                1 ->
                    "single_player_" + gameVariant.id() + "_" + difficultyLevel
                2 ->
                    StringUtils.concat(gameVariant.id(), "multi_player")
                else -> ""
            }
        }
    }
}
