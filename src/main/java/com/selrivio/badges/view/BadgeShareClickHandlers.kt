package com.selrivio.badges.view

/**
 * Explicit click handlers for badge share actions.
 */
internal data class BadgeShareClickHandlers(
    val onWhatsApp: () -> Unit,
    val onFacebook: () -> Unit,
    val onMore: () -> Unit
)
