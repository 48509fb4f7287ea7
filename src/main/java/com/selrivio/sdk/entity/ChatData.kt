/*
 * Mutable chat message and sender id; Java callers get overloads taking none, the message, or
 * both.
 */
package com.selrivio.sdk.entity

data class ChatData @JvmOverloads constructor(var chatMessage: String? = null, var chatSenderId: String? = null)
