/*
 * Keeps an ordered log of in-game chat and notifies listeners of each new entry. Incoming and
 * outgoing payloads share one record path. It trims the text and drops empty or draw-protocol
 * messages. It then sorts the text into emoji, quick phrase or plain text by matching an EmojiChat
 * description, numbers the entry and stores it. Every public method is synchronized on the
 * instance, so listeners run while that lock is held.
 */
package com.selrivio.sdk.client.multiplayer.game

import com.selrivio.sdk.callback.GameChatHistoryListener
import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.GameChatEntry
import java.util.Collections

class GameChatHistory {
    private val entries = mutableListOf<GameChatEntry>()
    private val listeners = linkedSetOf<GameChatHistoryListener>()
    /**
     * Starts at 1 and goes up by one for each stored entry. Dropped payloads do not use up a
     * number.
     */
    private var nextSequence = 1L

    @Synchronized
    fun addListener(listener: GameChatHistoryListener) {
        listeners += listener
    }

    @Synchronized
    fun lastEntry(): GameChatEntry? = entries.lastOrNull()

    @Synchronized
    fun recordIncoming(payload: String?): GameChatEntry? =
        record(GameChatEntry.Sender.OPPONENT, payload)

    @Synchronized
    fun recordOutgoing(payload: String?): GameChatEntry? = record(GameChatEntry.Sender.ME, payload)

    @Synchronized
    fun removeListener(listener: GameChatHistoryListener) {
        listeners -= listener
    }

    /**
     * The list is copied first, so later records never appear in a snapshot already returned.
     */
    @Synchronized
    fun snapshot(): List<GameChatEntry> = Collections.unmodifiableList(entries.toList())

    private fun record(
        sender: GameChatEntry.Sender,
        payload: String?,
    ): GameChatEntry? {
        // A null payload becomes an empty string here, so it is dropped and null is returned.
        val trimmed = payload?.trim().orEmpty()
        if (trimmed.isEmpty() || isProtocolPayload(trimmed)) return null

        // The match ignores case and uses the trimmed text. If several descriptions match, the
        // first value in declaration order wins.
        val emojiChat = EmojiChat.values().firstOrNull { it.description().equals(trimmed, ignoreCase = true) }
        // Chat type 1 denotes an emoji, any other type a quick phrase
        val type = when {
            emojiChat == null -> GameChatEntry.Type.TEXT
            emojiChat.type() == 1 -> GameChatEntry.Type.EMOJI
            else -> GameChatEntry.Type.QUICK_PHRASE
        }
        val rawContent = when (type) {
            // Plain text keeps the untrimmed payload, so leading and trailing spaces survive in
            // displayText.
            GameChatEntry.Type.TEXT -> payload ?: ""
            GameChatEntry.Type.EMOJI,
            GameChatEntry.Type.QUICK_PHRASE,
            -> emojiChat?.chat() ?: trimmed
        }
        val entry = GameChatEntry(
            sequence = nextSequence++,
            sender = sender,
            type = type,
            displayText = rawContent,
            emojiChat = emojiChat,
        )
        entries += entry
        // Listeners are called on a copy, so a listener that removes itself inside onEntryAdded
        // does not change the set while it is being iterated.
        listeners.toList().forEach { it.onEntryAdded(entry) }
        return entry
    }

    /**
     * The comparison is exact and case-sensitive against the trimmed text, including the double
     * spaces inside the strings.
     */
    private fun isProtocolPayload(payload: String): Boolean = payload == "Asking for  Draw!?" ||
            payload == "Asking for without result moves Draw!?" ||
            payload == "Asking for Threefold repetition Draw!?" ||
            payload == "Declined Draw  Request!!"
}
