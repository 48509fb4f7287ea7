/*
 * Mutable holder for a notification's display text, priority, navigation path, scheduling values
 * and free-form extras.
 */
package com.selrivio.sdk.entity

class PushNotification {
    var channelId: Int = 0
    var notificationId: Int = 0
    var title: String? = null
    var body: String? = null
    var summary: String? = null
    var primaryCTA: String? = null
    var priority: Int = 0
    var path: String? = null
    var notificationTime: Long = 0
    var repeatDays: Int = 0
    var extras: Map<String, Any>? = null
    /**
     * Keys for entries expected in the extras map.
     */
    companion object {
        const val EXTRA_OPPONENT_PLAYER_NAME = "opponent_player_name"
        const val EXTRA_OPPONENT_UID = "opponent_uid"
        const val EXTRA_MY_UID = "my_uid"
        const val EXTRA_GAME_VARIANT = "game_variant"
    }
}
