package com.selrivio.inappmarket.ui.screen.playerprofile

/** Text size used for a badge's count. */
internal enum class PlayerProfileBadgeCountSize { SMALL, MEDIUM, LARGE }
