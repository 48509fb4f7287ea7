package com.selrivio.inappmarket.ui.screen.friends

/**
 * Tabs of the social screen; RecentPlayers changes how a challenge is sent.
 */
internal enum class SocialTab {
    Followers,
    Following,
    RecentPlayers,
}
