/*
 * Models the quick-match screen as one of four states: loading, connecting, user missing, or
 * failed with a cause.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo

sealed class QuickMatchViewState {

    data object Loading : QuickMatchViewState()

    /**
     * matchedRoom defaults to null, so callers may leave it out when building this state.
     */
    data class Connecting(
        val playerInfo: PlayerInfo,
        val playerName: String,
        val opponentLabel: OpponentLabel,
        val opponentStatus: OpponentStatus,
        val matchedAvatarUrl: String?,
        val matchedRoom: MatchRoom? = null
    ) : QuickMatchViewState()

    data object UserMissing : QuickMatchViewState()

    data class Failed(val cause: FailCause) : QuickMatchViewState()
}
