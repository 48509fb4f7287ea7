package com.selrivio.sdk.callback

import com.selrivio.sdk.entity.GameChatEntry

/**
 * Listener for real-time game chat history updates.
 */
interface GameChatHistoryListener {
    /**
     * Called when a new entry is added to the chat history.
     *
     * @param entry The added chat entry.
     */
    fun onEntryAdded(entry: GameChatEntry)
}
