/*
 * Builds the league leaderboard screen. LeagueScreen resolves the league type from its route
 * arguments, gets a LeagueViewModel, restarts its loading whenever the selected game variant or
 * league id changes, and connects navigation callbacks to LeagueScreenContent. LeagueScreenContent
 * shows a progress spinner or LeagueReadyContent, depending on the view model's viewState. The
 * ready layout is a LazyColumn: a header with the title, countdown pill, reward strip and
 * own-player row, then one tile per ranked row. Styling resources are gathered once per league
 * type by rememberLeagueLiveAssets and passed down to every child, and onResume and onPause reach
 * the view model through a reference that Content saves.
 */
package com.selrivio.inappmarket.ui.screen.league

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.pastleague.PastLeagueScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.screen.pastleague.LeaderRowUi
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.league.LeagueRewardTier
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueRankCardModifier
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueRewardCardBgModifier
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueRewardLineBrush
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueSeparatorBrush
import com.selrivio.inappmarket.ui.theme.league.rememberLeagueTimerBgModifier
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.SDKUiUtils
import kotlinx.coroutines.flow.StateFlow

/**
 * [BaseScreen] for the league leaderboard, weekly or monthly depending on [leagueTypeId]
 * (falling back to [LeagueType.WEEKLY]), shown as [LeagueScreenContent].
 */
data class LeagueScreen(
    val gameVariant: Int,
    val leagueTypeId: Int,
) : BaseScreen() {

    /**
     * Fills the two placeholders of ROUTE_PATTERN in the order fromRoute reads them back. For
     * example, gameVariant 2 and leagueTypeId 1 give "league/2/1". The literal "league" prefix
     * must stay equal to ANALYTICS_SOURCE, or fromRoute will reject this screen's own routes.
     */
    override val route: String get() = "league/$gameVariant/$leagueTypeId"
    override val routePattern: String get() = ROUTE_PATTERN
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    override val authRequirement: AuthRequirement get() = AuthRequirement.Required()

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // Captured here so the onPlayNow lambda below can report the chosen league type to the
        // platform.
        val platform = navigator.platform

        // An unknown id falls back to WEEKLY. screenBackgroundDrawableId and screenId use the same
        // fallback, so the content, background and screen id agree on one type.
        val leagueType = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY

        // viewModel() scopes the instance to the current owner. Storing it on the screen object
        // lets onResume and onPause, which run outside composition, call into it. The field is
        // reassigned on every recomposition of Content and stays null until the first one.
        val viewModel: LeagueViewModel = viewModel()
        this.viewModel = viewModel

        // Reading the delegated state here makes Content recompose when onResume writes a new
        // variant. The LaunchedEffect below then sees a changed key.
        val selectedVariant by selectedVariantState
        // Keyed on the selected variant and the raw league id. init runs on first composition and
        // again whenever onResume switches the variant, while a recomposition with the same keys
        // does not reload.
        LaunchedEffect(selectedVariant, leagueTypeId) {
            viewModel.init(selectedVariant, leagueType)
        }

        // Holds the row whose profile popup is open, with null meaning no popup. remember keeps it
        // across recompositions of this Content call only.
        var tappedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }

        // onPlayNow first asks the view model to refresh on the next resume and only then leaves.
        // It opens quick match and past results with selectedVariant, not the constructor
        // gameVariant, because onResume may have switched variants since the screen was created.
        // onPastResults sends its analytics event before navigating.
        LeagueScreenContent(
            model = viewModel,
            type = leagueType,
            onBack = { navigator.popBackStackOrExit(ANALYTICS_SOURCE) },
            onPlayNow = {
                viewModel.markRefreshOnNextResume()
                platform.onPlayNow(leagueType)
                navigator.navigate(QuickMatchScreen(gameVariant = selectedVariant))
            },
            onRowClick = { row -> tappedRow = row },
            onPastResults = {
                SDKAnalyticsCommon.sendCustomEvent(
                    ANALYTICS_PAST_RESULTS_EVENT,
                    "League",
                    ANALYTICS_PAST_RESULTS_EVENT,
                    ANALYTICS_PAST_RESULTS_EVENT,
                )
                navigator.navigate(PastLeagueScreen(
                    gameVariant = selectedVariant,
                    leagueTypeId = leagueTypeId,
                ))
            },
        )

        // The popup is composed only while a row is tapped. The full profile comes from
        // row.populateProfile(), and the mini profile copies uid, pn, pi, ai and cc from the same
        // row unchanged.
        tappedRow?.let { row ->
            PlayerProfilePopup(
                uid = row.uid,
                gameVariant = selectedVariant,
                analyticsSource = ANALYTICS_SOURCE,
                profile = row.populateProfile(),
                miniPlayerProfile = MiniPlayerProfile(row.uid, row.pn, row.pi, row.ai, row.cc),
                callback = object : PlayerProfilePopupCallback {
                    // Clearing the state removes the popup on the next recomposition.
                    override fun onDismiss() { tappedRow = null }
                    override fun onPlayRequest(player: PlayerInfo) {
                        // The chosen player is added to PlayWithFriendsCache before navigate is
                        // called. CreateRoomScreen is then opened for that player's uid with
                        // firstTurn -1 and isRematch false.
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(CreateRoomScreen(
                            gameVariant = selectedVariant,
                            opponentUid = player.uid,
                            firstTurn = -1,
                            isRematch = false,
                        ))
                        // Closes the popup after the room navigation has been requested, so it is
                        // no longer composed.
                        tappedRow = null
                    }
                },
                leagueType = leagueType,
            )
        }
    }

    // Stored so onPause/onResume can call back into the VM without re-resolving it.
    private var viewModel: LeagueViewModel? = null

    /**
     * Starts from the constructor argument and is overwritten by onResume. It is a plain property
     * outside the constructor, so it takes no part in data class equality or in route, both of
     * which still use the original gameVariant.
     */
    private val selectedVariantState = mutableStateOf(gameVariant)

    override fun onResume() {
        // Switch to the variant selected elsewhere while this screen was away, else just refresh.
        val fresh = SelriVioSDK.getInstance().getClientCallback().selectedGameVariant()
        // Example: opened with variant 1, the user picks 2 elsewhere. On resume fresh is 2, so the
        // state becomes 2, which recomposes Content and reruns its LaunchedEffect with 2, and
        // onGameVariantChanged(2) is also called. The state is written even if the view model has
        // not been stored yet.
        if (fresh != selectedVariantState.value) {
            selectedVariantState.value = fresh
            viewModel?.onGameVariantChanged(fresh)
        } else {
            // The variant is unchanged, so the view model only gets a foreground notification.
            viewModel?.onForeground()
        }
    }

    /**
     * Mirrors onResume. It forwards to onBackground and is skipped while Content has not yet
     * stored the view model.
     */
    override fun onPause() {
        viewModel?.onBackground()
    }

    override val screenBackgroundDrawableId: Int
        get() {
            // Uses the same WEEKLY fallback as Content, so an unknown id gets the weekly value
            // from backgroundDrawableId.
            val lt = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY
            return backgroundDrawableId(lt)
        }

    override fun screenId(): ScreenId {
        // Only MONTHLY maps to MONTHLY_LEAGUE. WEEKLY and any unknown id report WEEKLY_LEAGUE.
        val lt = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY
        return if (lt == LeagueType.MONTHLY) ScreenId.MONTHLY_LEAGUE else ScreenId.WEEKLY_LEAGUE
    }

    companion object {
        /**
         * The placeholder names equal ARG_GAME_VARIANT and ARG_LEAGUE_TYPE_ID, which from() uses
         * to read the values back from the back stack entry.
         */
        const val ROUTE_PATTERN = "league/{gameVariant}/{leagueTypeId}"
        /**
         * Also serves as the first route segment that fromRoute checks.
         */
        const val ANALYTICS_SOURCE = "league"
        private const val ANALYTICS_PAST_RESULTS_EVENT = "LeaguePastResultsClick"
        const val ARG_GAME_VARIANT: String = "gameVariant"
        const val ARG_LEAGUE_TYPE_ID: String = "leagueTypeId"

        fun fromRoute(route: String): LeagueScreen? {
            // Requires exactly three slash-separated segments. "league/3/2" gives LeagueScreen(3,
            // 2), while "league/3", "league/x/2" and "other/3/2" all give null. "league/-1/0"
            // parses, because toIntOrNull accepts a sign.
            val segments = route.split("/")
            if (segments.size != 3 || segments[0] != ANALYTICS_SOURCE) return null
            val gameVariant = segments[1].toIntOrNull() ?: return null
            val leagueTypeId = segments[2].toIntOrNull() ?: return null
            return LeagueScreen(gameVariant = gameVariant, leagueTypeId = leagueTypeId)
        }

        fun from(backStackEntry: NavBackStackEntry): LeagueScreen {
            val args = backStackEntry.arguments ?: error("Missing arg: $ARG_GAME_VARIANT")
            // Unlike fromRoute, this throws IllegalStateException through error() when the
            // arguments are absent or not integers. Both values are read with getString, so they
            // must be stored as strings in the bundle.
            val gameVariant = args.getString(ARG_GAME_VARIANT)?.toIntOrNull()
                ?: error("Missing arg: $ARG_GAME_VARIANT")
            val leagueTypeId = args.getString(ARG_LEAGUE_TYPE_ID)?.toIntOrNull()
                ?: error("Missing arg: $ARG_LEAGUE_TYPE_ID")
            return LeagueScreen(gameVariant = gameVariant, leagueTypeId = leagueTypeId)
        }
    }
}

/** Player name, with the "you" suffix for the signed-in user and a country flag when known. */
@Composable
private fun listRowName(ui: LeaderRowUi): String {
    // Compares the entry's uid with the SDK's current user id. On a match the localized suffix is
    // appended directly, and no separator is added here.
    val name = if (ui.uid == SelriVioSDK.getInstance().userId()) {
        ui.playerName + stringResource(R.string.sdk_you_text)
    } else {
        ui.playerName
    }
    val countryCode = ui.countryCode
    // A null, empty or "GL" code gives no flag.
    val flag = if (!countryCode.isNullOrEmpty() && countryCode != "GL") {
        CountryCodeUtils.getFlagEmoji(countryCode)
    } else {
        ""
    }
    // Joins with a single space only when a flag exists. If getFlagEmoji returns an empty string,
    // the plain name comes back without a trailing space.
    return if (flag.isNotEmpty()) "$name $flag" else name
}

/**
 * Player tile styled by [LeagueLiveAssets.rankCardModifier]; clickable only when a leaderboard row exists.
 */
@Composable
private fun LeagueListRow(
    ui: LeaderRowUi,
    assets: LeagueLiveAssets,
    onClick: (LeaderBoardRow) -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    // OwnPlayerRow and RewardsStrip define the same secondary text color locally, so a change must
    // be made in all three places.
    val secondaryTextColor = Color(0xFFE8EDF1)
    val row = ui.row
    // Entries without a LeaderBoardRow get no click modifier at all and ignore taps. With a row,
    // the tap passes that row to onClick, and the null indication means no press effect is drawn.
    val clickModifier = if (row == null) {
        null
    } else {
        Modifier.clickable(interactionSource = null, indication = null) { onClick(row) }
    }
    // The click modifier follows the horizontal padding, so the outer margin is not tappable. It
    // precedes the card modifier, so the whole card is tappable.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimension.padding_8)
            .then(clickModifier ?: Modifier)
            .then(assets.rankCardModifier),
    ) {
        // Two paddings stack here: first the horizontal and vertical pair, then padding_10 on
        // every side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_4, vertical = dimension.padding_3)
                .padding(dimension.padding_10),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar is drawn only when a leaderboard row backs this entry. Otherwise the name
            // column starts at the left edge.
            ui.row?.let {
                ComposeThemeHelper.PlayerImage(it, assets.avatarStrokeColor, Modifier.size(dimension.icon_48))
            }
            Column(modifier = Modifier.weight(1f).padding(start = dimension.padding_8)) {
                Text(
                    text = listRowName(ui),
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = SelriVioTheme.typography.mSemiBoldText,
                )
                // Concatenates the localized prefix with the formatted amount. Any separator must
                // come from the string resource.
                Text(
                    text = stringResource(R.string.sdk_score) + SDKUiUtils.formatAmount(ui.scoreAmount),
                    color = secondaryTextColor,
                    maxLines = 1,
                    style = SelriVioTheme.typography.xsRegularText,
                )
            }
            // Ranks 1, 2 and 3 each get their own drawable. Any other rank, or a null rank, gets
            // no image.
            val rankIcon = when (ui.rank) {
                1L -> R.drawable.rank_1
                2L -> R.drawable.rank_2
                3L -> R.drawable.rank_3
                else -> null
            }
            Column(
                modifier = Modifier.padding(start = dimension.padding_5),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null rank shows "-". Unlike OwnPlayerRow, a rank of 0 or below is still
                // formatted here.
                Text(
                    text = stringResource(R.string.sdk_rank_text) +
                        (ui.rank?.let { SDKUiUtils.formatAmount(it) } ?: "-"),
                    color = secondaryTextColor,
                    textAlign = TextAlign.End,
                    maxLines = 1,
                    style = SelriVioTheme.typography.xsRegularText,
                )
                if (rankIcon != null) {
                    // Only the height is fixed, so Crop scales the drawable to that height and the
                    // width follows from wrapping.
                    Image(
                        painter = painterResource(rankIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = dimension.padding_3)
                            .height(dimension.icon_24),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }
}

@Composable
fun LeagueScreenContent(
    model: LeagueViewModel,
    type: LeagueType,
    onBack: () -> Unit,
    onPlayNow: () -> Unit,
    onRowClick: (LeaderBoardRow) -> Unit,
    onPastResults: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewState by model.viewState.collectAsState()
    Box(modifier.fillMaxSize()) {
        // remainingMillis is passed down as a StateFlow rather than a value. It is collected only
        // inside CountdownText, so each countdown tick recomposes that text and not this tree.
        when (val state = viewState) {
            is LeagueViewState.Ready -> LeagueReadyContent(
                ready = state,
                remainingMillis = model.remainingMillis,
                type = type,
                onBack = onBack,
                onPlayNow = onPlayNow,
                onRowClick = onRowClick,
                onPastResults = onPastResults,
            )
            is LeagueViewState.Loading -> {
                // The spinner uses the same accent color as the avatar strokes in the ready
                // layout.
                val accentColor = accentColor(type)
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = accentColor,
                )
            }
        }
    }
}

/** Header + rewards + ranked rows; caller supplies background fill. */
@Composable
fun LeagueReadyContent(
    ready: LeagueViewState.Ready,
    remainingMillis: StateFlow<Long>,
    type: LeagueType,
    onBack: () -> Unit,
    onPlayNow: () -> Unit,
    onRowClick: (LeaderBoardRow) -> Unit,
    onPastResults: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val dimension = SelriVioTheme.dimension
    // Resolve all league resources once here and pass them down to header and rows.
    val assets = rememberLeagueLiveAssets(type)
    // ownPlayer may be null. Header then omits the rewards, separators and own-player row.
    val ownPlayer = ready.ownPlayer
    // The wrapper is always non-null here, so only ownPlayer decides whether Header shows its
    // reward block.
    val strip = ImmutableRewardStrip(ready.rewardStrip)
    val hasPastLeagues = ready.hasPastLeagues
    // The list fills the screen, and sdkBannerBottomPadding is applied on top of the caller's
    // modifier.
    LazyColumn(modifier = modifier.fillMaxSize().sdkBannerBottomPadding()) {
        // The LazyColumn rejects duplicate keys, so each row's lazyKey must be unique and must not
        // equal "header" or "trailing-spacer".
        item(key = "header", contentType = "header") {
            Box(modifier = Modifier.graphicsLayer()) {
                Header(
                    type = type,
                    assets = assets,
                    ui = ownPlayer,
                    strip = strip,
                    showPastLeagues = hasPastLeagues,
                    remainingMillis = remainingMillis,
                    onBack = onBack,
                    onPlayNow = onPlayNow,
                    onPastResults = onPastResults,
                )
            }
        }
        val rows = ready.rows
        // An empty list adds no row items, and the header and trailing spacer are still shown.
        if (rows.isNotEmpty()) {
            items(rows, key = { it.lazyKey }, contentType = { "league_row" }) { row ->
                LeagueListRow(ui = row, assets = assets, onClick = onRowClick)
            }
        }
        // Leaves a small gap after the last row so it does not touch the bottom edge.
        item(key = "trailing-spacer", contentType = "spacer") {
            Spacer(Modifier.height(dimension.padding_8))
        }
    }
}

@Composable
private fun Header(
    type: LeagueType,
    assets: LeagueLiveAssets,
    ui: LeagueOwnPlayerUi?,
    strip: ImmutableRewardStrip?,
    showPastLeagues: Boolean,
    remainingMillis: StateFlow<Long>,
    onBack: () -> Unit,
    onPlayNow: () -> Unit,
    onPastResults: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The back button, the title column and the past-results link share one Box and
            // overlap. Alignment alone keeps them apart, and each is offset by top_safe_area.
            BackButton(
                painter = assets.backButtonPainter,
                onClick = onBack,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        start = dimension.padding_12,
                        top = dimension.top_safe_area,
                    ),
            )
            // Spans the full width with centered children, so the title stays centered whatever
            // the width of the back button and link.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimension.top_safe_area),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = assets.trophyPainter,
                    contentDescription = null,
                    modifier = Modifier
                        .height(dimension.back_button_size)
                        .wrapContentWidth(),
                )
                // WEEKLY picks the weekly title, and every other type picks the monthly one. Only
                // the raw number of the dimension is passed, and GoldTitleText treats it as sp.
                GoldTitleText(
                    text = stringResource(
                        if (type == LeagueType.WEEKLY) R.string.league_weekly else R.string.league_monthly,
                    ),
                    fontSize = dimension.text_20.value,
                    modifier = Modifier.fillMaxWidth(),
                )
                GoldTitleText(
                    text = stringResource(R.string.championship),
                    fontSize = dimension.text_24.value,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // The link is shown only when the ready state reports past leagues.
            if (showPastLeagues) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = dimension.top_safe_area, end = dimension.padding_8)
                        .height(dimension.back_button_size),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    ViewPastResultsLink(onClick = onPastResults)
                }
            }
        }
        // Tapping the countdown pill triggers the same play-now action as the Content callback.
        TimerPill(
            remainingMillis = remainingMillis,
            assets = assets,
            onClick = onPlayNow,
        )
        // The reward strip, both separators and the own-player row appear together or not at all,
        // depending on both values being non-null.
        if (strip != null && ui != null) {
            RewardsStrip(list = strip.slots, assets = assets)
            Spacer(Modifier.height(dimension.padding_8))
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(dimension.padding_2)
                    .background(assets.separatorBrush),
            )
            OwnPlayerRow(ui = ui, assets = assets)
            Spacer(Modifier.height(dimension.padding_10))
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(dimension.padding_2)
                    .background(assets.separatorBrush),
            )
            Spacer(Modifier.height(dimension.padding_6))
        }
    }
}

/** Title text filled with a vertical gold gradient spanning one line of [fontSize] sp. */
@Composable
private fun GoldTitleText(
    text: String,
    fontSize: Float,
    modifier: Modifier = Modifier,
) {
    // Converts the font size to pixels using both density and font scale, so the gradient covers
    // exactly one line height. At density 2 and font scale 1, 24 sp gives 48 px, placing the color
    // stops at 9.6, 19.2, 33.6 and 48 px.
    val fontPx = with(LocalDensity.current) { fontSize.sp.toPx() }
    // The default clamp tile mode extends the last color below one line and the first color above
    // the 0.2 stop. Keying remember on fontPx rebuilds the brush when density or font scale
    // changes.
    val brush = remember(fontPx) {
        Brush.linearGradient(
            0.2f to Color(0xFFDFDF12),
            0.4f to Color(0xFFFDD500),
            0.7f to Color(0xFFFFB900),
            1.0f to Color(0xFFFD7600),
            start = Offset(0f, 0f),
            end = Offset(0f, fontPx),
        )
    }
    // Font padding is excluded, so the gradient's pixel span lines up with the glyph box rather
    // than extra padding.
    Text(
        text = text,
        modifier = modifier,
        style = TextStyle(
            brush = brush,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Italic,
            fontFamily = FontFamily(Font(R.font.selrivio_font_bold, FontWeight.Medium)),
            shadow = Shadow(color = Color(0x33FFD54C), offset = Offset(0f, 0f), blurRadius = 8f),
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        ),
    )
}

@Composable
private fun BackButton(
    painter: Painter,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .size(SelriVioTheme.dimension.back_button_size)
            .bouncyClickable(onClick = onClick),
    )
}

@Composable
private fun ViewPastResultsLink(onClick: () -> Unit) {
    val dimension = SelriVioTheme.dimension
    // The padding follows bouncyClickable, so the tap target includes it. The text size is taken
    // from text_14's raw number as sp.
    Text(
        text = stringResource(R.string.league_past_results),
        color = colorResource(R.color.sdk_yellow),
        style = SelriVioTheme.typography.xsRegularText.copy(
            fontSize = dimension.text_14.value.sp,
            textDecoration = TextDecoration.Underline,
        ),
        modifier = Modifier
            .bouncyClickable(onClick = onClick)
            .padding(dimension.padding_4),
    )
}

@Composable
private fun rememberLeagueLiveAssets(type: LeagueType): LeagueLiveAssets {
    // Each resource comes from its own remember helper or painterResource on every call. The
    // holder below is rebuilt only when one of these thirteen values differs by equals from the
    // previous call.
    val separatorBrush = rememberLeagueSeparatorBrush(type)
    val timerBgModifier = rememberLeagueTimerBgModifier(type)
    val rankCardModifier = rememberLeagueRankCardModifier(type)
    // Shares accentColor with the loading spinner, so weekly and monthly avatars take their
    // league's color.
    val avatarStrokeColor = accentColor(type)
    val backButtonPainter = painterResource(
        if (type == LeagueType.WEEKLY) R.drawable.sdk_ic_back_league_weekly
        else R.drawable.sdk_ic_back_league_monthly,
    )
    val trophyPainter = painterResource(R.drawable.trophy)
    val rewardCardGoldModifier = rememberLeagueRewardCardBgModifier(type, LeagueRewardTier.GOLD)
    val rewardCardSilverModifier = rememberLeagueRewardCardBgModifier(type, LeagueRewardTier.SILVER)
    val rewardCardBronzeModifier = rememberLeagueRewardCardBgModifier(type, LeagueRewardTier.BRONZE)
    // The reward line brushes depend only on tier, so they are the same for weekly and monthly
    // leagues.
    val rewardLineGoldBrush = rememberLeagueRewardLineBrush(LeagueRewardTier.GOLD)
    val rewardLineSilverBrush = rememberLeagueRewardLineBrush(LeagueRewardTier.SILVER)
    val rewardLineBronzeBrush = rememberLeagueRewardLineBrush(LeagueRewardTier.BRONZE)
    val gemPainter = painterResource(R.drawable.ic_gem)
    // All thirteen inputs must stay listed as keys. A value left out would keep a stale resource
    // in the holder after the league type changes.
    return remember(
        separatorBrush,
        timerBgModifier,
        rankCardModifier,
        avatarStrokeColor,
        backButtonPainter,
        trophyPainter,
        rewardCardGoldModifier,
        rewardCardSilverModifier,
        rewardCardBronzeModifier,
        rewardLineGoldBrush,
        rewardLineSilverBrush,
        rewardLineBronzeBrush,
        gemPainter,
    ) {
        LeagueLiveAssets(
            separatorBrush = separatorBrush,
            timerBgModifier = timerBgModifier,
            rankCardModifier = rankCardModifier,
            avatarStrokeColor = avatarStrokeColor,
            backButtonPainter = backButtonPainter,
            trophyPainter = trophyPainter,
            rewardCardGoldModifier = rewardCardGoldModifier,
            rewardCardSilverModifier = rewardCardSilverModifier,
            rewardCardBronzeModifier = rewardCardBronzeModifier,
            rewardLineGoldBrush = rewardLineGoldBrush,
            rewardLineSilverBrush = rewardLineSilverBrush,
            rewardLineBronzeBrush = rewardLineBronzeBrush,
            gemPainter = gemPainter,
        )
    }
}

/**
 * WEEKLY gives 8, and MONTHLY or any other type gives 9. The value is returned as is through
 * screenBackgroundDrawableId.
 */
internal fun backgroundDrawableId(leagueType: LeagueType): Int =
    if (leagueType == LeagueType.WEEKLY) 8 else 9

/**
 * WEEKLY uses the maroon resource and every other type uses the blue one.
 */
@Composable
private fun accentColor(type: LeagueType): Color =
    if (type == LeagueType.WEEKLY) colorResource(R.color.sdk_bright_maroon)
    else colorResource(R.color.sdk_bright_blue)

@Composable
private fun TimerPill(
    remainingMillis: StateFlow<Long>,
    assets: LeagueLiveAssets,
    onClick: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    val endedLabel = stringResource(R.string.league_ended_label)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimension.padding_6),
        contentAlignment = Alignment.Center,
    ) {
        // Only the pill is tappable, not the full-width row around it. The click modifier wraps
        // the background modifier, so the press effect covers the background too.
        Box(
            modifier = Modifier
                .bouncyClickable(onClick = onClick)
                .then(assets.timerBgModifier),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = dimension.padding_24, vertical = dimension.padding_8),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.league_play_now),
                    color = colorResource(R.color.sdk_yellow),
                    style = SelriVioTheme.typography.mSemiBoldText.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    ),
                )
                // The "ended" text is resolved once here and passed in. CountdownText shows it in
                // place of a time once the countdown reaches zero.
                CountdownText(
                    remainingMillis = remainingMillis,
                    fallback = endedLabel,
                )
            }
        }
    }
}

@Composable
private fun CountdownText(
    remainingMillis: StateFlow<Long>,
    fallback: String,
) {
    val dimension = SelriVioTheme.dimension
    // Collected here so each tick recomposes only this Text.
    val remaining by remainingMillis.collectAsState()
    // A value of 0 or below, including negatives, shows the fallback. For example, 0 shows the
    // ended label and 90000 is formatted by LeaderboardClient.formatRemainingTime.
    Text(
        text = if (remaining <= 0L) fallback
        else LeaderboardClient.formatRemainingTime(remaining),
        color = colorResource(R.color.sdk_yellow),
        style = SelriVioTheme.typography.mSemiBoldText.copy(
            fontSize = dimension.text_12.value.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        ),
    )
}

/** Row for the signed-in player, with current and next reward when available. */
@Composable
private fun OwnPlayerRow(
    ui: LeagueOwnPlayerUi,
    assets: LeagueLiveAssets,
) {
    val dimension = SelriVioTheme.dimension
    val secondaryTextColor = Color(0xFFE8EDF1)
    val base = ui.base
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimension.padding_12,
                top = dimension.padding_10,
                end = dimension.padding_12,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val avatarModifier = Modifier.size(dimension.icon_48)
        val playerInfo = base.playerInfo
        // playerInfo takes priority over the leaderboard row. If both are null, no avatar is drawn
        // and the text column starts at the left edge.
        if (playerInfo != null) {
            ComposeThemeHelper.PlayerImage(playerInfo, assets.avatarStrokeColor, avatarModifier)
        } else {
            base.row?.let { ComposeThemeHelper.PlayerImage(it, assets.avatarStrokeColor, avatarModifier) }
        }
        Column(modifier = Modifier.weight(1f).padding(start = dimension.padding_8)) {
            // The suffix is always appended here, with no uid check as in listRowName. A space and
            // the flag are added only when flagEmoji is non-empty.
            val label = buildString {
                append(base.playerName)
                append(stringResource(R.string.sdk_you_text))
                if (ui.flagEmoji.isNotEmpty()) {
                    append(' ')
                    append(ui.flagEmoji)
                }
            }
            Text(
                text = label,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = SelriVioTheme.typography.mSemiBoldText,
            )
            Text(
                text = stringResource(R.string.sdk_score) + SDKUiUtils.formatAmount(base.scoreAmount),
                color = secondaryTextColor,
                maxLines = 1,
                style = SelriVioTheme.typography.xsRegularText,
            )
        }
        Column(
            modifier = Modifier.padding(start = dimension.padding_5),
            horizontalAlignment = Alignment.End,
        ) {
            // Only a positive rank is formatted, so null, 0 or a negative rank show "-". For
            // example, rank 0 shows the localized prefix followed by "-".
            Text(
                text = stringResource(R.string.sdk_rank_text) +
                    (base.rank?.takeIf { it > 0L }?.let { SDKUiUtils.formatAmount(it) } ?: "-"),
                color = secondaryTextColor,
                textAlign = TextAlign.End,
                style = SelriVioTheme.typography.xsRegularText,
            )
            // The current-reward line appears only when rewards are configured. Within it, the gem
            // icon is added only when hasReward is true.
            if (base.hasRewardsConfigured) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val currentReward = stringResource(R.string.league_current_reward)
                    // A null quantity shows "-" but still keeps the line.
                    val quantity = base.rewardQuantity?.let { SDKUiUtils.formatAmount(it) } ?: "-"
                    Text(
                        text = "$currentReward $quantity",
                        color = secondaryTextColor,
                        textAlign = TextAlign.End,
                        style = SelriVioTheme.typography.xsRegularText,
                    )
                    if (base.hasReward) {
                        Spacer(Modifier.size(dimension.padding_2))
                        Image(
                            painter = assets.gemPainter,
                            contentDescription = null,
                            modifier = Modifier.size(dimension.padding_12),
                            contentScale = ContentScale.Fit,
                        )
                    }
                }
            }
            // The next-reward line needs both the flag and a non-null quantity. With the flag set
            // but no quantity, it is omitted entirely.
            if (ui.hasNextReward && ui.nextRewardQuantity != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val nextReward = stringResource(R.string.league_next_reward)
                    val quantity = SDKUiUtils.formatAmount(ui.nextRewardQuantity)
                    Text(
                        text = "$nextReward $quantity",
                        color = secondaryTextColor,
                        textAlign = TextAlign.End,
                        style = SelriVioTheme.typography.xsRegularText,
                    )
                    Spacer(Modifier.size(dimension.padding_2))
                    Image(
                        painter = assets.gemPainter,
                        contentDescription = null,
                        modifier = Modifier.size(dimension.padding_12),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        }
    }
}

/** Top three reward cards plus three lower-tier reward tiles. */
@Composable
private fun RewardsStrip(
    list: List<LeagueRewardSlotUi>,
    assets: LeagueLiveAssets,
) {
    val secondaryTextColor = Color(0xFFE8EDF1)
    val dimension = SelriVioTheme.dimension

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Slots are matched to cards by list position only. Indexes 0 to 2 feed the first, second
        // and third cards, and indexes 3 to 5 feed the top 10, top 100 and top 500 tiles. Elements
        // past index 5 are never shown.
        Text(
            text = stringResource(R.string.league_rewards),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimension.padding_16,
                    top = dimension.padding_6,
                    end = dimension.padding_16,
                ),
            color = secondaryTextColor,
            style = SelriVioTheme.typography.sRegularText.copy(textAlign = TextAlign.Center),
        )
        Spacer(Modifier.height(dimension.padding_12))
        // Row 1 — first, second and third rank
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_12),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // getOrNull turns a missing index into null, and the card then draws an equal-width
            // spacer. For example, a list of four slots shows three cards, the top 10 tile and two
            // empty spaces.
            TopRewardCard(
                ui = list.getOrNull(0),
                text = stringResource(R.string.league_first_rank),
                color = colorResource(R.color.sdk_color_gold),
                modifier = assets.rewardCardGoldModifier,
                brush = assets.rewardLineGoldBrush,
                gem = assets.gemPainter,
            )
            TopRewardCard(
                ui = list.getOrNull(1),
                text = stringResource(R.string.league_second_rank),
                color = colorResource(R.color.sdk_color_silver),
                modifier = assets.rewardCardSilverModifier,
                brush = assets.rewardLineSilverBrush,
                gem = assets.gemPainter,
            )
            TopRewardCard(
                ui = list.getOrNull(2),
                text = stringResource(R.string.league_third_rank),
                color = colorResource(R.color.sdk_color_bronze),
                modifier = assets.rewardCardBronzeModifier,
                brush = assets.rewardLineBronzeBrush,
                gem = assets.gemPainter,
            )
        }
        Spacer(Modifier.height(dimension.padding_4))
        // Row 2 — lower-tier tiles
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_12),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tile titles are fixed strings matched to list positions 3 to 5, so the slot
            // order in the list must follow the same tiers.
            BottomRewardCard(
                ui = list.getOrNull(3),
                title = stringResource(R.string.league_reward_top_10),
                gem = assets.gemPainter,
                titleColor = secondaryTextColor,
            )
            BottomRewardCard(
                ui = list.getOrNull(4),
                title = stringResource(R.string.league_reward_top_100),
                gem = assets.gemPainter,
                titleColor = secondaryTextColor,
            )
            BottomRewardCard(
                ui = list.getOrNull(5),
                title = stringResource(R.string.league_reward_top_500),
                gem = assets.gemPainter,
                titleColor = secondaryTextColor,
            )
        }
    }
}

@Composable
private fun TopRewardCard(
    ui: LeagueRewardSlotUi?,
    text: String,
    color: Color,
    modifier: Modifier,
    brush: Brush,
    gem: Painter,
) {
    val dimension = SelriVioTheme.dimension
    // A spacer of the card's width keeps SpaceEvenly spacing the same when a slot is missing. The
    // early return skips the card body.
    if (ui == null) {
        Spacer(Modifier.width(dimension.icon_90))
        return
    }
    // The fixed width comes before the tier background modifier, so the background covers exactly
    // icon_90.
    Box(
        modifier = Modifier.width(dimension.icon_90).then(modifier),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimension.padding_4),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = text,
                color = color,
                style = SelriVioTheme.typography.xsRegularText,
            )
            Spacer(Modifier.height(dimension.padding_4))
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(dimension.padding_2)
                    .background(brush),
            )
            Spacer(Modifier.height(dimension.padding_4))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = gem,
                    contentDescription = null,
                    modifier = Modifier.size(dimension.padding_12),
                    contentScale = ContentScale.Fit,
                )
                Spacer(Modifier.width(dimension.padding_1))
                Text(
                    text = SDKUiUtils.formatAmount(ui.quantity),
                    color = Color.White,
                    style = SelriVioTheme.typography.sRegularText,
                )
            }
        }
    }
}

@Composable
private fun BottomRewardCard(
    ui: LeagueRewardSlotUi?,
    title: String,
    gem: Painter,
    titleColor: Color,
) {
    val dimension = SelriVioTheme.dimension
    // An empty slot takes icon_90 of width, while a filled tile below has no fixed width. Their
    // widths can therefore differ.
    if (ui == null) {
        Spacer(Modifier.width(dimension.icon_90))
        return
    }
    // The tile is sized by its content: title, gem icon and formatted quantity, separated by fixed
    // spacers.
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = titleColor,
            style = SelriVioTheme.typography.xsRegularText,
        )
        Spacer(Modifier.width(dimension.padding_4))
        Image(
            painter = gem,
            contentDescription = null,
            modifier = Modifier.size(dimension.padding_10),
            contentScale = ContentScale.Fit,
        )
        Spacer(Modifier.width(dimension.padding_2))
        Text(
            text = SDKUiUtils.formatAmount(ui.quantity),
            color = Color.White,
            style = SelriVioTheme.typography.xsRegularText,
        )
    }
}
