/*
 * Declares a callback whose call() does nothing unless an implementer overrides it.
 */
package com.selrivio.inappmarket.data.entity

interface IAMCallback {
    fun call() {}
}
