/*
 * A Gson type token that keeps the generic type Map<Int, Int> for deserialization.
 */
package com.selrivio.bead12.common.remoteconfig

import com.google.gson.reflect.TypeToken

class MinSupportedAppVersionMapToken : TypeToken<Map<Int, Int>>()
