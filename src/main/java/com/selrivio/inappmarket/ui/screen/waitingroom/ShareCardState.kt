package com.selrivio.inappmarket.ui.screen.waitingroom

/** Share card state: [Hidden], or [Visible] with a heading and its share actions. */
sealed class ShareCardState {
    data object Hidden : ShareCardState()
    /**
     * Carries its own click actions, so the card does the same thing as the place that built it.
     */
    data class Visible(
        val heading: String,
        val onWhatsAppClick: () -> Unit,
        val onShareClick: () -> Unit
    ) : ShareCardState()
}
