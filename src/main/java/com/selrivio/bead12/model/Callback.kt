/*
 * Receives a call with any number of arguments of any type, each possibly null.
 */
package com.selrivio.bead12.model

interface Callback {
    fun call(vararg params: Any?)
}
