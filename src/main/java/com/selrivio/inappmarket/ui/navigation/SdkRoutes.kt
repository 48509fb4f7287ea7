package com.selrivio.inappmarket.ui.navigation

/**
 * Stable route strings that identify each content screen surfaced by the SDK.
 */
object SdkRoutes {
    /**
     * Values are compared as route identifiers, so changing one breaks any saved or external
     * reference to that screen.
     */
    const val SIGN_IN = "signin"
    const val PROFILE = "profile"
    const val LEADERBOARD = "leaderboard"
    const val LEAGUE = "league"
    const val PAST_LEAGUE = "pastleague"
    const val BADGES = "badges"
    const val QUICK_MATCH = "quickmatch"
    const val FRIENDS = "friends"

    /**
     * Routes below are match and room flows rather than profile content screens.
     */
    const val MATCH_RESULT = "matchresult"
    const val INVITATION_INBOX = "invitationinbox"
    const val CREATE_ROOM = "createroom"
    const val JOIN_ROOM = "joinroom"
}
