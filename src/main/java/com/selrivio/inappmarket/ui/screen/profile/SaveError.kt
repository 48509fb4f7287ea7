/*
 * Closed set of failures a save can report; only Other carries a message, which may be null.
 */
package com.selrivio.inappmarket.ui.screen.profile

sealed class SaveError {
    data object NameTooShort : SaveError()

    data object NameTooLong : SaveError()

    data object UsernameAlreadyExists : SaveError()

    data object NetworkError : SaveError()

    data class Other(
        val message: String?,
    ) : SaveError()
}
