/*
 * An immutable record of one FCM topic, holding desired versus current state, millisecond event
 * timestamps and the last error, if any.
 */
package com.selrivio.sdk.firebase.fcm

data class FcmTopic(
    val topic: String,
    val type: FcmTopicType,
    val state: FcmTopicState,
    val desired: Boolean,
    val createdAtMs: Long,
    val lastSubscribedAtMs: Long,
    val lastUnsubscribedAtMs: Long,
    val lastAttemptAtMs: Long,
    val lastError: String?,
)
