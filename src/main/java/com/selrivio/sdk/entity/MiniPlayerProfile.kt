/*
 * Mutable profile holder where the five String fields are required but nullable and the rest
 * default to 0 or false.
 */
package com.selrivio.sdk.entity

class MiniPlayerProfile(
    var uid: String?,
    var pn: String?,
    var pi: String?,
    var ai: String?,
    var cc: String?,
    var fc: Int = 0,
    var fgc: Int = 0,
    var followAvailable: Boolean = false
)
