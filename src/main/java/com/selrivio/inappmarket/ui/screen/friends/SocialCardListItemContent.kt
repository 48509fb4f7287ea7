/*
 * Renders one lazy-list card row by index. A tap on the row passes the card to the card callback.
 * The play button first logs a fixed analytics event and then passes the player to the player
 * callback.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.runtime.Composable
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import androidx.compose.foundation.lazy.LazyItemScope

internal class SocialCardListItemContent(
    private val items: List<SocialPlayerCard>,
    private val onCardClick: (SocialPlayerCard) -> Unit,
    private val onPlayClick: (PlayerInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val card = items[index]
        // Both lambdas capture this index's card, so a click always reports the card shown in that
        // row.
        SocialPlayerRowCard(
            card = card,
            onClick = { onCardClick(card) },
            onPlayClick = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ChallengeClick",
                    "Social",
                    "ChallengeClick",
                    "ChallengeClick_social",
                )
                onPlayClick(card.playerInfo)
            },
        )
    }
}
