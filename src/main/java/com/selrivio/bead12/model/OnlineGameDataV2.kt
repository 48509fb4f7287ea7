package com.selrivio.bead12.model

class OnlineGameDataV2 {
    // Short names keep the stored form compact: m = moves, d = draw
    var m: ArrayList<IntArray> = ArrayList()
    /**
     * Reads as false until it is set.
     */
    var d: Boolean = false

    /**
     * Passes the same list reference, not a copy, so the two objects share one moves list.
     */
    fun buildMoveData(): OnlineGameData {
        val gameData = OnlineGameData()
        gameData.moves = m
        gameData.isDraw = d
        return gameData
    }
}
