package com.selrivio.sdk.entity

/**
 * A single entry in the in-game chat history, identified by its [sequence].
 */
data class GameChatEntry(
    val sequence: Long,
    val sender: Sender,
    val type: Type,
    val displayText: String,
    val emojiChat: EmojiChat?,
) {
    /**
     * Sender is relative to the local player, not a player id.
     */
    enum class Sender { ME, OPPONENT }
    /**
     * EMOJI entries are the ones expected to carry emojiChat; the others may leave it null.
     */
    enum class Type { TEXT, QUICK_PHRASE, EMOJI }
}
