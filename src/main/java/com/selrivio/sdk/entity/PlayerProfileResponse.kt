/*
 * Result of a profile fetch, where profile may be null.
 */
package com.selrivio.sdk.entity

data class PlayerProfileResponse(
        val isSuccess: Boolean,
        val message: String,
        val profile: PlayerProfile? = null
)
