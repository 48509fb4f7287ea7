/*
 * Renders a leaderboard screen with Jetpack Compose: a header that collapses on scroll and shows
 * the player's avatar, score and rank, an optional tab strip, and a lazy list of ranked rows.
 * LeaderBoardScreenContent collects the view model's state and hands only the Ready state to
 * LeaderBoardReadyContent. That composable owns a collapseFraction from 0 (expanded) to 1
 * (collapsed) and a nested scroll connection that changes it. Scroll deltas from the list pass
 * through that connection, so the header shrinks before the list moves up and grows back only
 * after the list reaches its top. ToolbarAndHeader reads the same fraction to interpolate toolbar
 * height, alpha and avatar size, and tab taps are forwarded to model.selectTab.
 */
@file:JvmName("LeaderBoardScreenKt")

package com.selrivio.inappmarket.ui.screen.leaderboard

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ColorResource
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.ImageResource
import com.selrivio.inappmarket.ui.theme.social.rememberSocialTabsContainerModifier
import com.selrivio.inappmarket.ui.theme.social.rememberSocialTabsSliderModifier
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import kotlin.math.abs

/**
 * Entry composable: it maps the view model's state to UI and wires tab selection back to the
 * model; the tab strip highlights ready.selectedTabIndex, not the selectedIndex parameter.
 */
@Composable
fun LeaderBoardScreenContent(
    model: LeaderBoardViewModel,
    onBack: () -> Unit,
    onPlayerTap: (LeaderBoardRow) -> Unit,
    playerName: String? = null,
    selectedIndex: Int = 0,
) {
    // collectAsState recomposes this function every time viewState emits a new value.
    val viewState by model.viewState.collectAsState()

    Box(Modifier.fillMaxSize()) {
        // Loading and UserMissing both leave the full-size Box empty, so nothing is drawn until a
        // Ready state arrives.
        when (val state = viewState) {
            is LeaderBoardViewState.Loading, is LeaderBoardViewState.UserMissing -> Unit
            is LeaderBoardViewState.Ready -> LeaderBoardReadyContent(
                ready = state,
                onBack = onBack,
                onPlayerTap = onPlayerTap,
                onTabSelected = { model.selectTab(it) },
                playerName = playerName,
                selectedIndex = selectedIndex
            )
        }
    }
}

/**
 * Lays out header, tabs and list in a column and links them through collapseFraction, which the
 * list's nested scroll writes and the header reads.
 */
@Composable
fun LeaderBoardReadyContent(
    ready: LeaderBoardViewState.Ready,
    onBack: () -> Unit,
    onPlayerTap: (LeaderBoardRow) -> Unit,
    onTabSelected: (Int) -> Unit,
    playerName: String?,
    selectedIndex: Int,
) {
    val dim = SelriVioTheme.dimension
    val density = LocalDensity.current
    // Remembered state so the value survives recomposition; 0f means the header is fully expanded,
    // and the connection below keeps it clamped to 0..1.
    var collapseFraction by remember { mutableFloatStateOf(0f) }
    // Pixels of drag needed to go from fully expanded to fully collapsed; if icon_90 resolves to
    // 180 px, a 45 px upward drag moves the fraction by 0.25.
    val collapseDistancePx = with(density) { dim.icon_90.toPx() }
    val listState = rememberLazyListState()

    // Remembered without keys, so one connection object lives for the whole composition; it reads
    // and writes collapseFraction through the delegated state, so it always sees the current
    // value.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Runs before the list scrolls, so an upward drag collapses the header first; e.g.
             * fraction 0.9, deltaY -45, distance 180: target 1.15 clamps to 1.0, consumedRatio
             * 0.1, returns Offset(0, -18) and the list gets the remaining -27 px.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val deltaY = available.y
                // finger moving up  : deltaY < 0
                if (deltaY < 0 && collapseFraction < 1f) {
                    val targetFraction = collapseFraction + (-deltaY / collapseDistancePx)
                    val newFraction = targetFraction.coerceIn(0f, 1f)
                    val consumedRatio = newFraction - collapseFraction
                    // consumedRatio is 0 when the fraction is already clamped at 1, and then
                    // nothing is consumed.
                    if (consumedRatio > 0) {
                        collapseFraction = newFraction
                        // return how many pixels we "used"
                        return Offset(0f, -consumedRatio * collapseDistancePx)
                    }
                }
                // Downward drags and drags while fully collapsed pass through to the list
                // untouched.
                return Offset.Zero
            }
            // scrolling down
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                val deltaY = available.y
                //finger moving down  : deltaY > 0
                if (deltaY > 0 && collapseFraction > 0f) {
                    // Example: fraction 0.2, leftover 90 px, distance 180: target -0.3 clamps to
                    // 0, consumedRatio -0.2, and 36 px are reported as consumed.
                    val targetFraction = collapseFraction + (-deltaY / collapseDistancePx)
                    val newFraction = targetFraction.coerceIn(0f, 1f)
                    val consumedRatio = newFraction - collapseFraction
                    if (consumedRatio < 0) {
                        collapseFraction = newFraction
                        // The returned y is positive, the same sign as available, which tells the
                        // parent how much of the downward leftover was used.
                        return Offset(0f, -consumedRatio * collapseDistancePx)
                    }
                }
                return Offset.Zero
            }
        }
    }

    // Vertical stack of header, optional tabs and list; sdkBannerBottomPadding is applied to the
    // whole stack.
    Column(
        Modifier
            .fillMaxSize()
            .sdkBannerBottomPadding()
    ) {
        // Receives collapseFraction directly, so the header recomposes on every change the scroll
        // connection makes.
        ToolbarAndHeader(
            ready = ready,
            onBack = onBack,
            playerName =  playerName,
            selectedIndex =  selectedIndex,
            collapseFraction = collapseFraction
        )

        // choose to show the bar at all or not
        if (ready.tabs.size > 1) {
            TabsStrip(
                list = ready.tabs,
                selectedIndex = ready.selectedTabIndex,
                onTab = onTabSelected
            )
        }

        // Takes the remaining height
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f),
        ) {
            // listState is hoisted here, so the same LazyListState object is reused when the tab
            // state switches between Loading and Loaded.
            LeadersContainerContent(
                state = ready.tabState,
                onPlayerTap = onPlayerTap,
                listState = listState,
                nestedScrollConnection = nestedScrollConnection,
                collapseFraction = collapseFraction
            )
        }
    }
}

/**
 * Shows a centered spinner while the tab loads, otherwise the leader list hooked to the shared
 * nested scroll connection.
 */
@Composable
private fun LeadersContainerContent(
    state: LeaderBoardTabState,
    onPlayerTap: (LeaderBoardRow) -> Unit,
    listState: LazyListState,
    nestedScrollConnection: NestedScrollConnection,
    collapseFraction: Float,
) {
    val dim = SelriVioTheme.dimension
    val loaderColor = ComposeThemeHelper.color(ColorResource.LOADER_COLOR)

    when (state) {
        is LeaderBoardTabState.Loading -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = loaderColor)
            }
        }
        is LeaderBoardTabState.Loaded -> Column(Modifier.fillMaxSize()) {
            // The nestedScroll modifier sends this list's scroll deltas through the connection,
            // which drives the header collapse.
            LazyColumn(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .nestedScroll(nestedScrollConnection),
                state = listState,
                contentPadding = PaddingValues(horizontal = dim.padding_12, vertical = dim.padding_6)
            ) {
                // Rows are keyed by lazyKey, which must be unique within the list because Compose
                // rejects duplicate keys.
                items(
                    items = state.leaders,
                    key = { it.lazyKey },
                ) { row -> LeaderRow(row = row, onPlayerTap = onPlayerTap) }
            }
        }
    }
}

/**
 * One leaderboard entry; rows with isEloRow drop the avatar and name line and show only the value
 * and rank, and a tap reports the underlying LeaderBoardRow.
 */
@Composable
private fun LeaderRow(row: LeaderBoardRowUi, onPlayerTap: (LeaderBoardRow) -> Unit) {
    val dim = SelriVioTheme.dimension
    val primary = ComposeThemeHelper.color(ColorResource.PRIMARY_TEXT_COLOR)
    val secondary = ComposeThemeHelper.color(ColorResource.SECONDARY_TEXT_COLOR)
    val playerBorder = ComposeThemeHelper.color(ColorResource.PLAYER_BG)

    // The labels are joined straight to their values with no separator, so any spacing must come
    // from the string resources.
    val youLabel = stringResource(R.string.sdk_you_text)
    val eloLabel = stringResource(if (row.isEloRow) R.string.sdk_elo else R.string.sdk_score)
    val rankLabel = stringResource(R.string.sdk_rank_text)

    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = dim.padding_4)
            .then(ComposeThemeHelper.modifier(1003))
            .bouncyClickable { onPlayerTap(row.row) }
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(dim.padding_10)
        ) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!row.isEloRow) {
                    ComposeThemeHelper.PlayerImage(
                        player = row.row,
                        color = playerBorder,
                        modifier = Modifier.size(dim.icon_48)
                    )
                }

                Column(
                    Modifier
                        .weight(1f)
                        .padding(start = if (row.isEloRow) 0.dp else dim.padding_8)
                ) {
                    if (!row.isEloRow) {
                        Text(
                            text = when {
                                row.isSelf && row.flagEmoji.isNotEmpty() -> "${row.playerName}$youLabel ${row.flagEmoji}"
                                row.isSelf -> "${row.playerName}$youLabel"
                                row.flagEmoji.isNotEmpty() -> "${row.playerName} ${row.flagEmoji}"
                                else -> row.playerName
                            },
                            style = SelriVioTheme.typography.mSemiBoldText,
                            color = primary,
                            fontSize = dim.text_16.value.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }

                    Text(
                        text = "$eloLabel${row.scoreFormatted}",
                        style = SelriVioTheme.typography.xsRegularText,
                        color = secondary,
                        fontSize = dim.text_12.value.sp,
                        maxLines = 1,
                    )
                }

                // Only ranks 1, 2 and 3 map to a rank image; every other rank, including 0 or
                // negatives, gets none.
                val rankDrawable: Int? = when (row.row.rn) {
                    1L -> R.drawable.rank_1
                    2L -> R.drawable.rank_2
                    3L -> R.drawable.rank_3
                    else -> null
                }

                Column(
                    Modifier.padding(start = dim.padding_5),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "$rankLabel${row.rankFormatted}",
                        style = SelriVioTheme.typography.xsRegularText,
                        color = secondary,
                        fontSize = dim.text_12.value.sp,
                        maxLines = 1,
                    )

                    // Drawn only when a rank image was chosen, so rows below third place show the
                    // rank text alone.
                    rankDrawable?.let {
                        Image(
                            painter = painterResource(it),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = dim.padding_3)
                                .height(dim.icon_24),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }
        }
    }
}

/**
 * Maps the heading enum to a string resource; because the when is an exhaustive expression, any
 * new ScoreHeadingLabel value needs a branch here to compile.
 */
private fun ScoreHeadingLabel.toStringRes(): Int =
    when (this) {
        ScoreHeadingLabel.SCORE -> R.string.sdk_leaderboard_score_heading
        ScoreHeadingLabel.ELO -> R.string.leaderboard_elo
    }

/**
 * Collapsible header: the toolbar row shrinks to zero height and fades out as collapseFraction
 * grows, while the avatar only shrinks and the score, name and rank line stays visible.
 */
@Composable
private fun ToolbarAndHeader(
    ready: LeaderBoardViewState.Ready,
    onBack: () -> Unit,
    playerName: String?,
    selectedIndex: Int,
    collapseFraction: Float,
) {
    val dim = SelriVioTheme.dimension
    val toolbarFgColor = ComposeThemeHelper.color(ColorResource.TOOLBAR_FG_COLOR)
    val toolbarSubColor = ComposeThemeHelper.color(ColorResource.TOOLBAR_SUB_TEXT_COLOR)

    val context = LocalContext.current

    // Toolbar height and avatar size shrink as the header collapses
    val expandFraction = 1f - collapseFraction
    // Equals the toolbar row's own vertical extent (top_safe_area padding, back button height,
    // padding_10 below), so at fraction 0 the row fits exactly.
    val expandedToolbarHeight = dim.padding_10 + (dim.back_button_size + dim.top_safe_area)
    // At fraction 0.5 the toolbar is half its expanded height; at 1 it takes no space at all.
    val toolbarHeight = lerp(expandedToolbarHeight, 0.dp, collapseFraction)
    // The avatar shrinks from icon_75 to icon_48 but never to zero.
    val imageSize = lerp(dim.icon_75, dim.icon_48, collapseFraction)

    Box(Modifier.fillMaxWidth()) {
        // matchParentSize lets the background follow the header's current height as it collapses.
        Image(
            painter = ComposeThemeHelper.painter(ImageResource.TOOLBAR_BG),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillWidth
        )

        Column(Modifier.fillMaxWidth()) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(toolbarHeight)
                    .alpha(expandFraction)
                    .clipToBounds()
            ) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dim.padding_12,
                            top = dim.top_safe_area,
                            end = dim.padding_5,
                            bottom = dim.padding_10
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = ComposeThemeHelper.painter(ImageResource.BACK_BUTTON),
                        contentDescription = null,
                        modifier = Modifier
                            .size(dim.back_button_size)
                            .bouncyClickable { onBack() }
                    )
                    Spacer(Modifier.width(dim.padding_10))

                    // A single tab gives the title its tab name; no tabs or several tabs use the
                    // generic top-leaders string.
                    val title = when {
                        ready.tabs.size <= 1 && ready.tabs.isNotEmpty() ->
                            ready.tabs[0].tabName(context)
                        else ->
                            stringResource(R.string.top_leaders)
                    }
                    // A non-empty playerName is appended after " - "; null or empty leaves the
                    // title as is.
                    val screenTitle = if (!playerName.isNullOrEmpty()) "$title - $playerName" else title

                    Text(
                        text = screenTitle,
                        style = SelriVioTheme.typography.mSemiBoldText,
                        color = toolbarFgColor,
                        fontSize = dim.text_16.value.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }

            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ComposeThemeHelper.PlayerImage(
                    player = ready.header.playerInfo,
                    color = ComposeThemeHelper.color(ColorResource.PLAYER_BG),
                    modifier = Modifier.size(imageSize)
                )

                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dim.padding_12)
                ) {
                    // When the tab has loaded, its score heading, score and rank override the
                    // header's; while loading, the header's values and the default score heading
                    // are shown.
                    val loaded = ready.tabState as? LeaderBoardTabState.Loaded

                    HeaderSummaryColumn(
                        title = stringResource(
                            loaded?.scoreHeadingKey?.toStringRes() ?: R.string.sdk_leaderboard_score_heading
                        ),
                        value = loaded?.scoreText ?: ready.header.scoreText,
                        titleColor = toolbarSubColor,
                        valueColor = toolbarFgColor,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = ready.header.playerName,
                        modifier = Modifier.weight(1f),
                        style = SelriVioTheme.typography.sRegularText,
                        color = toolbarFgColor,
                        fontSize = dim.text_16.value.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    HeaderSummaryColumn(
                        title = stringResource(R.string.sdk_rank_heading),
                        value = loaded?.rankText ?: ready.header.rankText,
                        titleColor = toolbarSubColor,
                        valueColor = toolbarFgColor,
                        modifier = Modifier.weight(1f)
                    )
                }

                Spacer(Modifier.height(dim.padding_8))
            }
        }
    }
}

/**
 * Draws the value at the top center and shifts the title up by padding_14 so it sits above the
 * value; offset does not change measured size, so the title draws outside the Box's own bounds.
 */
@Composable
private fun HeaderSummaryColumn(
    title: String,
    value: String,
    titleColor: Color,
    valueColor: Color,
    modifier: Modifier = Modifier
) {
    val dim = SelriVioTheme.dimension
    Box(modifier = modifier) {
        Text(
            text = value,
            modifier = Modifier.align(Alignment.TopCenter),
            color = valueColor,
            style = SelriVioTheme.typography.sRegularText,
            fontSize = dim.text_16.value.sp,
            maxLines = 1,
        )
        // The title is pulled up so it sits close under the value
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = -dim.padding_14),
            color = titleColor,
            style = SelriVioTheme.typography.xsRegularText,
            fontSize = dim.text_12.value.sp,
            maxLines = 1,
        )
    }
}

/**
 * Equal-width tab buttons over a slider box that animates to the selected cell, with spacing of
 * gap between cells.
 */
@Composable
private fun TabsStrip(
    list: List<LeaderboardType>,
    selectedIndex: Int,
    onTab: (Int) -> Unit,
) {
    val dim = SelriVioTheme.dimension
    val context = LocalContext.current

    // At least 1, so cellWidth below never divides by zero when the list is empty.
    val cols = list.size.coerceAtLeast(1)
    // Holds the previously selected index; it is updated only after composition, so the tween
    // below is built with the old index when selection changes.
    var prevIndex by remember { mutableStateOf(selectedIndex) }

    // The slider moves longer the more tabs it has to travel
    val sliderPosition by animateFloatAsState(
        targetValue = selectedIndex.toFloat(),
        animationSpec = tween(
            durationMillis = abs(selectedIndex - prevIndex).coerceAtLeast(1) * 280,
            easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)
        ),
        label = "leaderboardTabsSliderPosition"
    )

    // Runs after each new selectedIndex is composed and records it as the starting point for the
    // next move.
    LaunchedEffect(selectedIndex) { prevIndex = selectedIndex }

    val containerModifier = rememberSocialTabsContainerModifier()
    val sliderModifier = rememberSocialTabsSliderModifier()

    Box(
        Modifier
            .fillMaxWidth()
            .then(containerModifier)
    ) {
        BoxWithConstraints(
            Modifier
                .fillMaxWidth()
                .padding(dim.padding_5)
        ) {
            val gap = dim.padding_5
            // Splits the width left after gaps evenly; e.g. maxWidth 300 dp, 3 cols, gap 5 dp
            // gives (300 - 10) / 3 ≈ 96.7 dp per cell.
            val cellWidth = (maxWidth - gap * (cols - 1)) / cols
            // Each step is one cell plus one gap, so position 2 gives ≈ 203.3 dp, the start of the
            // third cell; fractional positions during animation move the slider between cells.
            val sliderOffset = (cellWidth + gap) * sliderPosition

            // Drawn before the Row, so the slider sits behind the tab labels.
            Box(Modifier.matchParentSize()) {
                Box(
                    Modifier
                        .fillMaxHeight()
                        .width(cellWidth)
                        .offset(x = sliderOffset)
                        .then(sliderModifier)
                )
            }

            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(gap)
            ) {
                // Each tap logs an analytics event naming the tab type, then passes its index to
                // onTab.
                list.forEachIndexed { index, type ->
                    TabItem(
                        label = type.tabName(context),
                        selected = index == selectedIndex,
                        onClick = {
                            SDKAnalyticsCommon.sendCustomEvent(
                                "LeaderboardTabClick",
                                "Leaderboard",
                                "LeaderboardTabClick",
                                "LeaderboardTab_${type.name}"
                            )
                            onTab(index)
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}

/**
 * A tab button whose label color animates over 250 ms between the selected and unselected theme
 * colors.
 */
@Composable
private fun TabItem(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val dim = SelriVioTheme.dimension
    val fg by animateColorAsState(
        targetValue = ComposeThemeHelper.color(
            if (selected)
                ColorResource.SOCIAL_ROOM_BNB_TEXT_COLOR
            else
                ColorResource.SOCIAL_ROOM_BNB_ICON_TEXT_COLOR
        ),
        animationSpec = tween(250),
        label = "leaderboardTabLabelColor"
    )
    Box(
        modifier = modifier
            .height(dim.btn_height_40)
            .bouncyClickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            style = SelriVioTheme.typography.sRegularText,
            color = fg,
            fontSize = dim.text_14.value.sp,
            maxLines = 1,
        )
    }
}
