/*
 * Topic kinds the sync manager tracks, each with an integer id; fromId returns the matching kind
 * or null.
 */
package com.selrivio.sdk.firebase.fcm

enum class FcmTopicType(val id: Int) {

    ALL_USERS(1),

    TIMEZONE(2),

    COUNTRY(3),

    WEEKLY_LEAGUE(4),

    MONTHLY_LEAGUE(5),

    ONLINE_PLAYERS(6);

    companion object {
        fun fromId(id: Int): FcmTopicType? {
            return entries.firstOrNull { it.id == id }
        }
    }

}
