/*
 * A Gson type token that keeps the generic type Map<Int, MoreGameHolder> for deserialization.
 */
package com.selrivio.bead12.common.remoteconfig

import com.selrivio.bead12.model.MoreGameHolder
import com.google.gson.reflect.TypeToken

class MoreGamesMapToken : TypeToken<Map<Int, MoreGameHolder>>()
