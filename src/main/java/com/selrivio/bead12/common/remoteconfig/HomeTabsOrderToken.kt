/*
 * A Gson type token that keeps the generic type List<Int> for deserialization.
 */
package com.selrivio.bead12.common.remoteconfig

import com.google.gson.reflect.TypeToken

class HomeTabsOrderToken : TypeToken<List<Int>>()
