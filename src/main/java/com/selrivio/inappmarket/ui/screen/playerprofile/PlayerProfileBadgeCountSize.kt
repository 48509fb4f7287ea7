package com.selrivio.inappmarket.ui.screen.playerprofile

/** Text size used for a badge's count. */
enum class PlayerProfileBadgeCountSize { SMALL, MEDIUM, LARGE }
