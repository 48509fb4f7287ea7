/*
 * Callbacks the game screen receives during a match: chat, emoji, move, timer, draw offer,
 * opponent and connection events. onChatDismissed has an empty default, so implementers may skip
 * it.
 */
package com.selrivio.sdk.callback

import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.SDKGameResultMethod

interface GamePlayCallback {
     fun onChatMessageReceived(chatMessage: String)
     fun onChatDismissed() {}
     fun onEmojiSent(emojiChat: EmojiChat)
     fun onEmojiReceived(emojiChat: EmojiChat)
     fun quitGame()
     fun onMoveSent()
     fun onMoveReceived(message: String)
     fun onTimeout()
     fun onError()
     fun onTick(millisUntilFinished: Long)
     fun opponentLeft()
     fun onNetworkLost()
     fun onDrawRequestReceived(drawMethod: SDKGameResultMethod)
     fun onDrawRequestDeclined()
     fun opponentReady()
}
