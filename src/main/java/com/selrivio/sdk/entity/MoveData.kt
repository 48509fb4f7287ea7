/*
 * Mutable move record, and @JvmOverloads gives Java constructors that default fields to null,
 * false and 0.
 */
package com.selrivio.sdk.entity

class MoveData @JvmOverloads constructor(var move: String? = null, var senderId: String? = null, var isAcknowledged: Boolean = false, var moveNum: Int = 0)
