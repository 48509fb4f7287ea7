/*
 * Draws one tappable row for a player in the social lists, built only from the given
 * SocialPlayerCard and its playerInfo. There is no state or side effect here. A tap on the row and
 * a tap on the play button are reported through two separate callbacks.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.R

/**
 * One player row of the social lists: initial avatar, name, relation and head-to-head record, and a
 * play (challenge) button. A tap on the row calls [onClick].
 */
@Composable
fun SocialPlayerRowCard(
    card: SocialPlayerCard,
    onClick: () -> Unit,
    onPlayClick: () -> Unit,
) {
    // Both the avatar letter and the name line read from the same player info.
    val player = card.playerInfo
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A 44 dp circle in the theme's primary container colour, with the first letter of the
        // name centred inside it.
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(MaterialTheme.colorScheme.primaryContainer, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // `take(1)` on an empty name gives an empty string, so the circle is then drawn with
            // no letter rather than throwing.
            Text(player.playerName.take(1).uppercase())
        }
        // Weight 1 lets the text column take the width left over after the avatar and the button,
        // so a long name is ellipsized and does not push the button away.
        Column(modifier = Modifier.weight(1f)) {
            Text(player.playerName, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The None relation maps to an empty string, which the filter below drops.
            val relation = when (card.relation) {
                SocialRelationKind.Buddy -> stringResource(R.string.sdk_buddy)
                SocialRelationKind.FollowsYou -> stringResource(R.string.sdk_follows_you)
                SocialRelationKind.FollowedByYou -> stringResource(R.string.sdk_following)
                SocialRelationKind.None -> ""
            }
            // The record part is never empty, because it always holds " - ". With None and 3 wins
            // / 1 loss the line is "3 - 1"; with Buddy it is the buddy label, then "  ·  ", then
            // "3 - 1".
            Text(
                text = listOf(relation, "${card.headToHeadWins} - ${card.headToHeadLosses}")
                    .filter { it.isNotEmpty() }
                    .joinToString("  ·  "),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
            )
        }
        // The button handles its own tap, so pressing it calls only onPlayClick and not the row's
        // onClick.
        Button(onClick = onPlayClick) { Text(stringResource(R.string.sdk_play)) }
    }
}
