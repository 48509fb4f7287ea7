/*
 * Draws the online match results tab from its view model's state flow. Whenever the variant or the
 * all-variants flag changes, it calls init and then onGameVariantChanged on the view model. A
 * Ready state shows a row of totals, with a draw cell only when the state asks for it, and then
 * either an empty message or one row per stored result. Each row maps the result enum to a label,
 * formats the match time, and adds a signed points delta.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.R
import com.selrivio.sdk.entity.OnlineMatchResult
import com.selrivio.sdk.entity.SDKGameResult
import java.text.DateFormat
import java.util.Date

/**
 * The online match results tab: the won / lost (/ drawn) totals and the stored online games, newest
 * first (opponent, score, points won).
 */
@Composable
fun OnlineMatchResultTab(
    viewModel: OnlineMatchResultViewModel,
    gameVariant: Int,
    showAllVariants: Boolean,
    modifier: Modifier = Modifier,
) {
    // The effect reruns only when one of these two keys changes, not on every recomposition. Both
    // calls then run in this order with the same values.
    LaunchedEffect(gameVariant, showAllVariants) {
        viewModel.init(gameVariant, showAllVariants)
        viewModel.onGameVariantChanged(gameVariant, showAllVariants)
    }
    val state by viewModel.viewState.collectAsState()
    Box(modifier = modifier.fillMaxSize()) {
        // A state other than Loading or Ready draws nothing inside the Box.
        when (val s = state) {
            is OnlineMatchResultViewState.Loading ->
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))

            is OnlineMatchResultViewState.Ready -> Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    StatCell(stringResource(R.string.sdk_won), s.stats.won)
                    StatCell(stringResource(R.string.sdk_lost), s.stats.lost)
                    // Without the flag, only the won and lost cells are spread across the row.
                    if (s.showDrawStats) StatCell(stringResource(R.string.sdk_draw), s.stats.drawn)
                }
                if (s.results.isEmpty()) {
                    Text(
                        stringResource(R.string.sdk_no_online_matches),
                        modifier = Modifier.padding(24.dp),
                    )
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // With no key given, rows are identified by their position in the list.
                        items(s.results) { ResultRow(it) }
                    }
                }
            }
        }
    }
}

@Composable
private fun StatCell(label: String, value: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value.toString(), style = MaterialTheme.typography.titleLarge)
        Text(label, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun ResultRow(result: OnlineMatchResult) {
    // Any result other than WIN or LOSE shows the draw label.
    val outcome = when (result.gameResult) {
        SDKGameResult.WIN -> stringResource(R.string.sdk_won)
        SDKGameResult.LOSE -> stringResource(R.string.sdk_lost)
        else -> stringResource(R.string.sdk_draw)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(result.opponentPlayerName.orEmpty())
            // Date(long) takes epoch milliseconds, and the short date and time style follows the
            // device's default locale.
            Text(
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(result.matchTime)),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("$outcome  ${result.playerScore} - ${result.opponentScore}")
            // A zero delta is hidden. A positive delta gets a leading "+", as in "+12", while a
            // negative one already carries its "-", as in "-5".
            if (result.pointsWon != 0) {
                Text("${if (result.pointsWon > 0) "+" else ""}${result.pointsWon}", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
