package com.selrivio.inappmarket.ui.screen.joinroom

internal object RoomCodeInput {
    const val LENGTH = 8

    // Keeps only ASCII digits and cuts the result to the code length
    fun sanitize(typed: String): String =
        typed.filter { it in '0'..'9' }.take(LENGTH)

    /**
     * True only at exactly eight characters, so a sanitized value is complete just when eight
     * digits were kept.
     */
    fun isComplete(value: String): Boolean = value.length == LENGTH
}
