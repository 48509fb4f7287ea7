/*
 * Topic states keyed by integer ids stored in the database; fromId returns null for unknown ids.
 */
package com.selrivio.sdk.firebase.fcm

enum class FcmTopicState(val id: Int) {
    NEW(1),
    SUBSCRIBED(2),
    UNSUBSCRIBE_PENDING(3),
    INACTIVE(4);

    companion object {
        fun fromId(id: Int): FcmTopicState? = entries.firstOrNull { it.id == id }
    }
}
