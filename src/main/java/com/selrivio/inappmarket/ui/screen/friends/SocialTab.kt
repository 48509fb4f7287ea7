/*
 * Tabs of the social screen; selecting RecentPlayers sets the play-click flag.
 */
package com.selrivio.inappmarket.ui.screen.friends

enum class SocialTab {
    Followers,
    Following,
    RecentPlayers,
}
