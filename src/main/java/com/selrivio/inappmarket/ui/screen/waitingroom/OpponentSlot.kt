package com.selrivio.inappmarket.ui.screen.waitingroom

import com.selrivio.sdk.entity.PlayerInfo

/**
 * What to show in the opponent half of the waiting room.
 *
 *  • [RealAvatar]   — a real player has joined; show their avatar.
 *  • [SlotMachine]  — slot machine still spinning, with the matched avatar URL once known.
 */
sealed class OpponentSlot {
    /**
     * Used once a real player has joined, in place of the slot machine.
     */
    data class RealAvatar(val playerInfo: PlayerInfo) : OpponentSlot()
    /**
     * Null until the matched avatar URL is known, so the slot machine keeps spinning without a
     * final image.
     */
    data class SlotMachine(val matchedAvatarUrl: String?) : OpponentSlot()
}
