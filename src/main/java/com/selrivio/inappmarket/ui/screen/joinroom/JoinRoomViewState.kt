/*
 * Sealed states of the join-room screen, so a `when` over them needs no else branch.
 */
package com.selrivio.inappmarket.ui.screen.joinroom

import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo

sealed class JoinRoomViewState {
    data object Loading : JoinRoomViewState()
    data object Failed : JoinRoomViewState()
    data class StartGame(val room: MatchRoom) : JoinRoomViewState()
    /**
     * Pairs each side's PlayerInfo with a separate display-name string, plus the game variant as a
     * plain integer.
     */
    data class Joining(
        val selfPlayerInfo: PlayerInfo,
        val selfPlayerName: String,
        val opponentPlayerInfo: PlayerInfo,
        val opponentPlayerName: String,
        val gameVariant: Int
    ) : JoinRoomViewState()
}
