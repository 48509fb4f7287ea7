/*
 * Holds an optional title and body, either of which may be null.
 */
package com.selrivio.sdk.entity

data class SmartChaseBackCopy(
    val title: String?,
    val body: String?
)
