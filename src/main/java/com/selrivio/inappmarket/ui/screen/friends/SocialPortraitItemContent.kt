package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.runtime.Composable
import com.selrivio.inappmarket.ui.theme.SelriVioDimension
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import unnamed.AnalyticsHelper
import unnamed.Box
import unnamed.ItemScope
import unnamed.Modifier
import unnamed.fillMaxWidth
import unnamed.padding

/**
 * One portrait row; the play callback also gets whether the Recent Players tab is open.
 */
internal class SocialPortraitItemContent(
    private val items: List<SocialPlayerCard>,
    private val dim: SelriVioDimension,
    private val onCardClick: (SocialPlayerCard) -> Unit,
    private val onPlayClick: (PlayerInfo, Boolean) -> Unit,
    private val state: SocialViewState.Loaded,
) {
    @Composable
    operator fun invoke(scope: ItemScope, index: Int) {
        // Index must be within items, or the lookup throws.
        val card = items[index]
        Box(
            modifier =
                Modifier
                    .fillMaxWidth(1f)
                    .padding(
                        start = dim.padding_12,
                        top = if (index == 0) dim.padding_16 else dim.padding_10,
                        end = dim.padding_12,
                    ),
            contentAlignment = AnalyticsHelper.boxAlignment,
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
