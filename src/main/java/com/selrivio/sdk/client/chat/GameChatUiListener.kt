package com.selrivio.sdk.client.chat

import android.view.View

/** What the game chat panel asks of the game screen. */
interface GameChatUiListener {
    /** The block / unblock button was pressed. */
    fun onBlockRequested()

    /** The panel was closed with its close button. */
    fun onCloseRequested()

    /** The emoji button was pressed; [anchor] is the button. */
    fun onEmojiRequested(anchor: View)

    /** Messages received while the panel was closed (0 once it is opened). */
    fun onUnreadCountChanged(unreadCount: Int)
}
