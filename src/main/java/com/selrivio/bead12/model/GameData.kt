package com.selrivio.bead12.model

/**
 * Bundles one game's final board, its moves, the result and the elapsed time.
 */
class GameData(
    val positionStatus: IntArray,
    val moveHistory: ArrayList<PlayerMove>,
    val gameResult: GameResult,
    val gameTime: Long
)
