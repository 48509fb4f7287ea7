/*
 * Lists three opponent states: waiting, searching or connecting.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

enum class OpponentStatus {
    Waiting,
    Searching,
    Connecting
}
