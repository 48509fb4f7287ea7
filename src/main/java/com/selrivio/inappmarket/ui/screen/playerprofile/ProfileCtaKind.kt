/*
 * Lists the three call-to-action kinds a player profile can show.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

enum class ProfileCtaKind { FOLLOW, FOLLOWING, PLAY }
