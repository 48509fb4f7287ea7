/*
 * Mutable pair of room id and game variant; both fields can be reassigned after construction.
 */
package com.selrivio.sdk.entity

class CachedRoom(var roomId: String, var gameVariant: Int)
