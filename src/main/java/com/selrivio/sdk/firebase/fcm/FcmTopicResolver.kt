/*
 * Holds three constant topic and country name strings, with no behaviour.
 */
package com.selrivio.sdk.firebase.fcm

object FcmTopicResolver {

    const val COUNTRY_OTHERS: String = "country_others"
    const val TOPIC_ALL_USERS: String = "topic_all_users"
    const val TOPIC_ONLINE_PLAYERS: String = "topic_online_players"
}
