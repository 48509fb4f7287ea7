/*
 * Names an opponent either by player name or as an automatic pick.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

sealed class OpponentLabel {
    data class PlayerName(val name: String) : OpponentLabel()
    data object AutoPick : OpponentLabel()
}
