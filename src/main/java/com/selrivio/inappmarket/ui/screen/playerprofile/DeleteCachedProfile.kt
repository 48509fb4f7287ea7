/*
 * Removes the cached player profile stored under the PLAYER_PROFILE key built from this player id
 * and game variant.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.local.CacheDao

internal fun deleteCachedProfile(playerId: String, gameVariant: Int) {
    CacheDao.delete(
        cacheKey = CacheKey.PLAYER_PROFILE.key(playerId, gameVariant),
    )
}
