/*
 * Maps each screen to a fixed integer id and back.
 */
package com.selrivio.sdk.entity

enum class ScreenId(val id: Int) {
    DASHBOARD(1),
    PROFILE(2),
    MONTHLY_LEAGUE(3),
    WEEKLY_LEAGUE(4),
    MONTHLY_PAST_LEAGUE(5),
    WEEKLY_PAST_LEAGUE(6),
    LEADERBOARD(7),
    INVITATION_INBOX(8),
    BADGES(9),
    SOCIAL_SCREEN(10),
    PLAY_WITH_COMPUTER(11),
    LOCAL_MULTIPLAYER(12),
    ONLINE_QUICK_GAME(13),
    ONLINE_MATCH_RESULTS(14),
    SAVED_GAMES(15),
    SIGN_IN(16),
    JOIN_ROOM(17),
    CREATE_ROOM(18);

    companion object {
        /**
         * Scans entries in order for a matching id and returns null when none matches, e.g.
         * fromId(7) gives LEADERBOARD and fromId(19) gives null.
         */
        fun fromId(id: Int) = entries.find { it.id == id }
    }
}
