/*
 * Draws the results of a finished league period from the PastLeagueViewModel state flow. The
 * colours, back icon and arrows follow the league type. While loading, the screen shows a spinner.
 * Once Ready, it shows the period selector, the player's own row pinned above the table, and then
 * either the table or an empty state. When navLocked is set, both arrows are disabled, and the
 * table is dimmed, or replaced by a spinner if it is empty. Arrow taps call the view model's
 * navigation methods, and taps on other players' rows go to onPlayerTap.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueRankCardModifier
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueSeparatorBrush
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.SDKUiUtils

/**
 * Results of a finished league period: a header with the period ("Week 12, 2026" or
 * "March 2026") and arrows to the previous and next finished periods, the player's own result,
 * and the final table with the gems each rank won.
 */
@Composable
fun PastLeagueScreenContent(
    viewModel: PastLeagueViewModel,
    leagueType: LeagueType,
    onPlayerTap: (LeaderBoardRow) -> Unit,
    onNavigateBack: () -> Unit,
) {
    val viewState by viewModel.viewState.collectAsState()
    val dimension = SelriVioTheme.dimension
    // Weekly leagues use the maroon accent and monthly leagues the blue one, for the spinners and
    // the avatar rings.
    val accent = colorResource(if (leagueType == LeagueType.WEEKLY) R.color.sdk_bright_maroon else R.color.sdk_bright_blue)
    // The same rank card modifier frames the own row and every table row.
    val rankCard = rememberLeagueRankCardModifier(leagueType)
    val separator = rememberLeagueSeparatorBrush(leagueType)

    // The bottom padding keeps the content clear of the SDK banner. The test tag marks the screen
    // root for UI tests.
    Column(Modifier.fillMaxSize().sdkBannerBottomPadding().testTag("past_league")) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = dimension.padding_12, top = dimension.top_safe_area, end = dimension.padding_12),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(
                    if (leagueType == LeagueType.WEEKLY) R.drawable.sdk_ic_back_league_weekly
                    else R.drawable.sdk_ic_back_league_monthly
                ),
                contentDescription = null,
                modifier = Modifier.size(dimension.back_button_size).bouncyClickable(onClick = onNavigateBack),
            )
            Text(
                text = stringResource(R.string.league_past_results),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_20.value.sp),
                modifier = Modifier.weight(1f),
            )
            // A spacer as wide as the back button balances the row, so the weighted title stays
            // centred on screen.
            Spacer(Modifier.width(dimension.back_button_size))
        }
        when (val state = viewState) {
            is PastLeagueViewState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = accent)
            }
            is PastLeagueViewState.Ready -> {
                // While navLocked is set, both arrows are disabled whatever canGoPrevious and
                // canGoNext say.
                PeriodSelector(
                    label = periodText(state.periodLabel),
                    canGoPrevious = state.canGoPrevious && !state.navLocked,
                    canGoNext = state.canGoNext && !state.navLocked,
                    leagueType = leagueType,
                    onPrevious = viewModel::navigateToPreviousPeriod,
                    onNext = viewModel::navigateToNextPeriod,
                )
                // The own row is drawn outside the LazyColumn, so it stays in place while the
                // table scrolls.
                PastLeagueRow(state.ownPlayer, accent, Modifier.padding(horizontal = dimension.padding_8).then(rankCard), onPlayerTap)
                Box(Modifier.fillMaxWidth().height(dimension.padding_2).padding(vertical = dimension.padding_4))
                // With no rows, navLocked shows a spinner, because a period is still being
                // fetched. Otherwise it shows the no-results text.
                if (state.rows.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        if (state.navLocked) {
                            CircularProgressIndicator(color = accent)
                        } else {
                            Text(
                                text = stringResource(R.string.no_league_results),
                                color = Color.White,
                                style = SelriVioTheme.typography.sRegularText,
                            )
                        }
                    }
                } else {
                    // While navLocked, the current rows stay visible at half opacity instead of
                    // being cleared.
                    LazyColumn(Modifier.fillMaxSize().alpha(if (state.navLocked) 0.5f else 1f)) {
                        // lazyKey must be unique within a period's rows, since LazyColumn rejects
                        // duplicate keys.
                        items(state.rows, key = { it.lazyKey }) { row ->
                            PastLeagueRow(
                                row,
                                accent,
                                Modifier
                                    .padding(horizontal = dimension.padding_8, vertical = dimension.padding_3)
                                    .then(rankCard),
                                onPlayerTap,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Weekly labels join the week string, the week number and the year. Monthly labels join the month
 * name and the year.
 */
@Composable
private fun periodText(label: PeriodLabel): String = when (label) {
    is PeriodLabel.Weekly -> stringResource(R.string.league_week) + " " + label.weekNum + ", " + label.year
    is PeriodLabel.Monthly -> label.monthName + " " + label.year
}

@Composable
private fun PeriodSelector(
    label: String,
    canGoPrevious: Boolean,
    canGoNext: Boolean,
    leagueType: LeagueType,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    Row(
        modifier = Modifier.fillMaxWidth().padding(dimension.padding_10),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A disabled arrow is drawn at 0.3 alpha and ignores taps, because clickable is turned
        // off.
        Image(
            painter = painterResource(leagueType.arrowLeft()),
            contentDescription = null,
            modifier = Modifier
                .size(dimension.icon_28)
                .alpha(if (canGoPrevious) 1f else 0.3f)
                .clickable(enabled = canGoPrevious, onClick = onPrevious)
                .testTag("past_league_previous"),
        )
        Text(
            text = label,
            color = Color(0xFFFFD54C),
            style = SelriVioTheme.typography.mSemiBoldText,
            modifier = Modifier.testTag("past_league_period"),
        )
        Image(
            painter = painterResource(leagueType.arrowRight()),
            contentDescription = null,
            modifier = Modifier
                .size(dimension.icon_28)
                .alpha(if (canGoNext) 1f else 0.3f)
                .clickable(enabled = canGoNext, onClick = onNext)
                .testTag("past_league_next"),
        )
    }
}

/** One result row: avatar, name (with "you" and flag), score, rank and the gems won. */
@Composable
private fun PastLeagueRow(
    ui: LeaderRowUi,
    accent: Color,
    modifier: Modifier,
    onPlayerTap: (LeaderBoardRow) -> Unit,
) {
    // A light grey used for the score and rank lines.
    val dimension = SelriVioTheme.dimension
    val secondary = Color(0xFFE8EDF1)
    val row = ui.row
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (row != null && !ui.isOwnRow) Modifier.clickable { onPlayerTap(row) } else Modifier)
            .padding(dimension.padding_10)
            .testTag("past_row:${ui.uid}"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // PlayerInfo, which only the own row carries, comes before the row data. With neither one,
        // no avatar is drawn and the name column starts at the left.
        val playerInfo = ui.playerInfo
        if (playerInfo != null) {
            ComposeThemeHelper.PlayerImage(playerInfo, accent, Modifier.size(dimension.icon_48))
        } else if (row != null) {
            ComposeThemeHelper.PlayerImage(row, accent, Modifier.size(dimension.icon_48))
        }
        Column(Modifier.weight(1f).padding(start = dimension.padding_8)) {
            // An empty code or "GL" gives no flag.
            val flag = ui.countryCode?.takeIf { it.isNotEmpty() && it != "GL" }?.let { CountryCodeUtils.getFlagEmoji(it) } ?: ""
            // The "you" string is appended directly after the name, with no separator added here.
            val name = ui.playerName + (if (ui.isOwnRow) stringResource(R.string.sdk_you_text) else "")
            Text(
                text = if (flag.isNotEmpty()) "$name $flag" else name,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = SelriVioTheme.typography.mSemiBoldText,
            )
            Text(
                text = stringResource(R.string.sdk_score) + SDKUiUtils.formatAmount(ui.scoreAmount),
                color = secondary,
                style = SelriVioTheme.typography.xsRegularText,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            // A null rank or a rank of 0 or less shows "-".
            Text(
                text = stringResource(R.string.sdk_rank_text) + (ui.rank?.takeIf { it > 0 }?.let { SDKUiUtils.formatAmount(it) } ?: "-"),
                color = secondary,
                style = SelriVioTheme.typography.xsRegularText,
            )
            val reward = ui.rewardQuantity
            // The gem amount shows only when the row has a reward and a non-null quantity.
            if (ui.hasReward && reward != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = SDKUiUtils.formatAmount(reward),
                        color = Color.White,
                        style = SelriVioTheme.typography.xsRegularText,
                    )
                    Spacer(Modifier.width(dimension.padding_2))
                    Image(
                        painter = painterResource(R.drawable.ic_gem),
                        contentDescription = null,
                        modifier = Modifier.size(dimension.padding_12),
                    )
                }
            }
        }
    }
}
