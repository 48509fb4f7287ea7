/*
 * Reads a cached player profile by passing both arguments unchanged to readCachedProfile.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

internal fun loadCachedProfile(playerId: String, gameVariant: Int) =
    readCachedProfile(playerId, gameVariant)
