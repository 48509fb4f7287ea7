/*
 * Stores a saved game: its id, title, variant, mode, state data and save time. Opponent info is
 * optional and can be set later.
 */
package com.selrivio.bead12.model

import com.selrivio.sdk.entity.PlayerInfo

class SavedGame(
    val gameId: Int,
    val gameTitle: String,
    val gameVariant: GameVariant,
    val gameMode: Int,
    val gameData: GameData,
    val savedTime: Long,
    var opponentInfo: PlayerInfo? = null
)
