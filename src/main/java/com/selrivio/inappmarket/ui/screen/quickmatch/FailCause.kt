/*
 * Lists four quick match failure causes as singleton objects for exhaustive matching.
 */
package com.selrivio.inappmarket.ui.screen.quickmatch

sealed class FailCause {
    data object ServerTimeFailed: FailCause()
    data object NoPlayers: FailCause()
    data object CreatorError: FailCause()
    data object JoinerError: FailCause()
}
