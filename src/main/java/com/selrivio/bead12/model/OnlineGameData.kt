/*
 * Holds a move list and a draw flag and converts them to the short-named V2 form.
 */
package com.selrivio.bead12.model

class OnlineGameData {
    var moves: ArrayList<IntArray> = ArrayList()
    var isDraw: Boolean = false

    fun buildMoveDataV2(): OnlineGameDataV2 {
        val gameData = OnlineGameDataV2()
        // This assigns the same list object, so the V2 copy and this object share one move list.
        gameData.m = moves
        gameData.d = isDraw
        return gameData
    }
}
