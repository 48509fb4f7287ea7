/*
 * An opponent label is either a known player name or a second-player placeholder.
 */
package com.selrivio.inappmarket.ui.screen.createroom

sealed class OpponentLabelKind {
    data class PlayerName(val name: String) : OpponentLabelKind()
    data object PlaceholderPlayerTwo : OpponentLabelKind()
}
