/*
 * Wraps an optional saved game together with an optional date string.
 */
package com.selrivio.bead12.model

class SavedGameHolder(
    val savedGame: SavedGame? = null,
    val date: String? = null
)
