/*
 * Renders one portrait-list row by index. The card sits in a full-width box padded on both sides
 * and at the top. Its play button logs an analytics event and then calls onPlayClick with the
 * player and a flag. The flag is true only when the Loaded state's selected tab is RecentPlayers.
 * That state is fixed when this object is built, so the flag reflects that state object, not a
 * later one.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.runtime.Composable
import com.selrivio.inappmarket.ui.theme.SelriVioDimension
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class SocialPortraitItemContent(
    private val items: List<SocialPlayerCard>,
    private val dim: SelriVioDimension,
    private val onCardClick: (SocialPlayerCard) -> Unit,
    private val onPlayClick: (PlayerInfo, Boolean) -> Unit,
    private val state: SocialViewState.Loaded,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val card = items[index]
        // The first row gets more top padding than the rest. For example, index 0 uses
        // dim.padding_16 and index 3 uses dim.padding_10.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth(1f)
                    .padding(
                        start = dim.padding_12,
                        top = if (index == 0) dim.padding_16 else dim.padding_10,
                        end = dim.padding_12,
                    ),
            contentAlignment = Alignment.TopStart,
        ) {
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
                    onPlayClick(card.playerInfo, state.selectedTab == SocialTab.RecentPlayers)
                },
            )
        }
    }
}
