/*
 * Shows another player's profile as a modal card. Cached or fetched PlayerProfile data is mapped
 * by toUi into display strings and badge cells, then drawn by Header, StatsCard and
 * PlayerBadgeCell inside the theme's chrome. The UI state moves one way, from Loading (with an
 * optional MiniPlayerProfile header) to Loaded or Failed. A fetched profile is written to
 * CacheDao, so the next opening reads it through readCachedProfile and skips the request. Follow
 * state is kept beside the profile state and is read from and written to SocialRepository, and
 * every outcome the host must act on leaves through PlayerProfilePopupCallback.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.social.SocialRepository
import com.selrivio.sdk.utils.CountryCodeUtils
import com.selrivio.sdk.utils.SDKUiUtils

/**
 * What the player profile popup reports to its host: closing, a follow change and the "play" CTA.
 */
interface PlayerProfilePopupCallback {
    /**
     * The only method a host must implement; system back, a tap on the dim layer and the close
     * button all call it.
     */
    fun onDismiss()
    /**
     * Empty defaults let a host ignore follow changes and play requests.
     */
    fun onFollowChanged() {}
    fun onPlayRequest(player: PlayerInfo) {}
}

/** Reads the profile cached for this player and variant, or null when absent or expired. */
internal fun readCachedProfile(playerId: String, gameVariant: Int): PlayerProfile? =
    CacheDao.get(CacheKey.PLAYER_PROFILE.key(playerId, gameVariant))?.let {
        // A cached string that fails to parse gives null instead of throwing, so the popup falls
        // back to fetching from the server.
        runCatching { Gson().fromJson(it, PlayerProfile::class.java) }.getOrNull()
    }

/**
 * Stores the profile as JSON under the same key that readCachedProfile reads, with an expiry
 * derived from the SDK's server time rather than the device clock.
 */
private fun writeCachedProfile(playerId: String, gameVariant: Int, profile: PlayerProfile) {
    CacheDao.insert(
        CacheKey.PLAYER_PROFILE.key(playerId, gameVariant),
        Gson().toJson(profile),
        CacheKey.PLAYER_PROFILE.expiryTime(SelriVioSDK.getInstance().serverTime()),
    )
}

/**
 * Maps the server profile to display-ready values; every number is formatted here, so the
 * composables only place strings.
 */
internal fun PlayerProfile.toUi(): PlayerProfileUi {
    // The games total feeds the win percentage below: 7 in wc, 2 in lc and 1 in dc make 10 games
    // and "70%". With no games the percentage is "0%", so nothing is divided by zero.
    val total = wc + lc + dc
    val badgeIds = bg.orEmpty()
    val callback = SelriVioSDK.getInstance().getClientCallback()
    // Badge ids may repeat, and each distinct id becomes one cell carrying its count: ids [a, a,
    // b] give a with count 2 (recurring) and b with count 1. An id whose lookup throws or returns
    // null is dropped.
    val badges = badgeIds.distinct().mapNotNull { id ->
        val badge = runCatching { callback.badgeById(id) }.getOrNull() ?: return@mapNotNull null
        val count = badgeIds.count { it == id }
        PlayerProfileBadgeUi(
            badgeId = id,
            iconRes = badge.icon(),
            isRecurring = count > 1,
            count = count,
            countTextSize = when {
                // Fewer digits get larger text: a count of 7 is LARGE, 42 is MEDIUM and 150 is
                // SMALL.
                count < 10 -> PlayerProfileBadgeCountSize.LARGE
                count < 100 -> PlayerProfileBadgeCountSize.MEDIUM
                else -> PlayerProfileBadgeCountSize.SMALL
            },
            lazyKey = "badge_$id",
        )
    }
    // A rank of 0 or below shows "-", while 1234 shows "#" followed by its formatted amount.
    fun rank(r: Long) = if (r > 0) "#${SDKUiUtils.formatAmount(r)}" else "-"
    return PlayerProfileUi(
        playerName = pn.orEmpty(),
        avatarId = ai,
        imageUrl = pi,
        countryCode = cc,
        countryFlagEmoji = CountryCodeUtils.getFlagEmoji(cc),
        totalGamesFormatted = SDKUiUtils.formatAmount(total),
        winsFormatted = SDKUiUtils.formatAmount(wc),
        lossesFormatted = SDKUiUtils.formatAmount(lc),
        winPercentageDisplay = if (total > 0) "${wc * 100 / total}%" else "0%",
        lifetimeScoreFormatted = SDKUiUtils.formatAmount(sc),
        lifetimeRankDisplay = rank(rn),
        bestMonthlyRankDisplay = rank(bMRn),
        bestWeeklyRankDisplay = rank(bWRn),
        badges = badges,
        followerCountFormatted = SDKUiUtils.formatSocialCount(fc),
        followingCountFormatted = SDKUiUtils.formatSocialCount(fgc),
    )
}

/**
 * Carries only identity and social counts, with no game stats, so it can only seed the header
 * while the full profile loads.
 */
internal fun MiniPlayerProfile.toUi() = MiniPlayerProfileUi(
    playerName = pn.orEmpty(),
    avatarId = ai,
    imageUrl = pi,
    countryCode = cc,
    countryFlagEmoji = CountryCodeUtils.getFlagEmoji(cc),
    followerCountFormatted = SDKUiUtils.formatSocialCount(fc),
    followingCountFormatted = SDKUiUtils.formatSocialCount(fgc),
)

/**
 * Another player's profile over the current screen: shown at once from [profile] (a leaderboard
 * row's data) or [miniPlayerProfile], then from the cache or the server's getPlayerProfile. The
 * popup offers follow/unfollow and, for a loaded profile, "play" (a friend game). The look follows
 * [leagueType] when the popup is opened from a league, else the theme in
 * [LocalPlayerProfilePopupTheme].
 */
@Composable
internal fun PlayerProfilePopup(
    uid: String,
    gameVariant: Int,
    analyticsSource: String,
    profile: PlayerProfile? = null,
    miniPlayerProfile: MiniPlayerProfile? = null,
    callback: PlayerProfilePopupCallback,
    leagueType: LeagueType? = null,
) {
    // A league opening replaces the ambient theme entirely.
    val theme = if (leagueType != null) LeaguePlayerProfilePopupTheme(leagueType) else LocalPlayerProfilePopupTheme.current
    // Keyed by player and variant, so opening another player starts over. A cache hit here means
    // the fetch below is skipped and the state starts as Loaded.
    var loaded by remember(uid, gameVariant) { mutableStateOf(readCachedProfile(uid, gameVariant)) }
    // Without a cached profile the popup starts in Loading and shows the mini profile's header if
    // one was passed. The row's profile argument is displayed only if the fetch fails.
    var state by remember(uid, gameVariant) {
        mutableStateOf<PlayerProfilePopupUiState>(
            loaded?.let { PlayerProfilePopupUiState.Loaded(it.toUi()) }
                ?: PlayerProfilePopupUiState.Loading(miniPlayerProfile?.toUi())
        )
    }
    // Read once per player from SocialRepository; after that it changes only through the follow
    // CTA below, which also updates the repository.
    var following by remember(uid) { mutableStateOf(SocialRepository.isFollowing(uid)) }

    // Runs again whenever the player or variant changes. onDispose clears active, so a response
    // that arrives after the popup closed or moved to another player changes neither the cache nor
    // the state.
    DisposableEffect(uid, gameVariant) {
        var active = true
        // loaded is read when the effect starts, so a request is sent only on a cache miss.
        if (loaded == null) {
            UserClient.getPlayerProfile(uid, gameVariant, object : UserClient.PlayerProfileCallback {
                override fun onSuccess(profile: PlayerProfile) {
                    if (!active) return
                    // The cache is written before the state changes, so a reopening within the
                    // expiry is served from the cache.
                    writeCachedProfile(uid, gameVariant, profile)
                    loaded = profile
                    state = PlayerProfilePopupUiState.Loaded(profile.toUi())
                }

                override fun onFailure(message: String) {
                    if (!active) return
                    // A row's own data still shows the player when the server cannot be reached.
                    state = profile?.let { PlayerProfilePopupUiState.Loaded(it.toUi()) }
                        ?: PlayerProfilePopupUiState.Failed
                }
            })
        }
        // Sent on every entry to the effect, whether the profile came from the cache or from the
        // server.
        SDKAnalyticsCommon.sendCustomEvent("PlayerProfilePopup", analyticsSource, "Shown", "PlayerProfilePopup_$analyticsSource")
        onDispose { active = false }
    }

    // System back closes the popup through the host instead of being passed on.
    BackHandler { callback.onDismiss() }
    val dimension = SelriVioTheme.dimension
    // A full-screen dim layer; a tap anywhere outside the card dismisses the popup.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SelriVioTheme.colors.semiTransparent_0d7)
            .bouncyClickable(scaleDown = 1f) { callback.onDismiss() }
            .testTag("player_profile_popup"),
        contentAlignment = Alignment.Center,
    ) {
        // Gives the card its own empty click handler, so a tap on the card is taken here and does
        // not reach the dim layer's dismiss.
        Box(
            modifier = Modifier
                .padding(horizontal = dimension.padding_24)
                .fillMaxWidth()
                .bouncyClickable(scaleDown = 1f) { },
        ) {
            // Drawn first inside the box, so the column and the close button sit on top of it;
            // matchParentSize makes it follow the column's measured size.
            theme.SurfaceBackground(Modifier.matchParentSize())
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimension.padding_16),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                when (val s = state) {
                    is PlayerProfilePopupUiState.Loading -> {
                        s.seedMini?.let { Header(it.playerName, it.avatarId, it.imageUrl, it.countryFlagEmoji, theme) }
                        Spacer(Modifier.height(dimension.padding_12))
                        // Falls back to white when the theme leaves the primary text colour
                        // unspecified.
                        CircularProgressIndicator(color = theme.primaryTextColor().takeIf { it != Color.Unspecified } ?: Color.White)
                    }
                    is PlayerProfilePopupUiState.Loaded -> {
                        val ui = s.profile
                        Header(ui.playerName, ui.avatarId, ui.imageUrl, ui.countryFlagEmoji, theme)
                        Spacer(Modifier.height(dimension.padding_12))
                        StatsCard(ui, theme)
                        if (ui.badges.isNotEmpty()) {
                            Spacer(Modifier.height(dimension.padding_8))
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(dimension.padding_6)) {
                                // lazyKey values are unique because toUi builds one cell per
                                // distinct badge id.
                                items(ui.badges, key = { it.lazyKey }) { PlayerBadgeCell(it) }
                            }
                        }
                        Spacer(Modifier.height(dimension.padding_12))
                        // The follow and play CTAs are hidden on the viewer's own profile. When
                        // getUser() returns null the comparison is false, and the CTAs show.
                        val own = SelriVioSDK.getInstance().getUser()?.uid == uid
                        if (!own) {
                            Row(horizontalArrangement = Arrangement.spacedBy(dimension.padding_8)) {
                                theme.Cta(
                                    if (following) ProfileCtaKind.FOLLOWING else ProfileCtaKind.FOLLOW,
                                    stringResource(if (following) R.string.following else R.string.follow),
                                    true,
                                ) {
                                    // Uses the fetched profile, else the row's profile, and treats
                                    // a failure in buildPlayerInfo as having no info.
                                    val info = (loaded ?: profile)?.let { runCatching { it.buildPlayerInfo() }.getOrNull() }
                                    // Unfollow needs only the uid, but follow needs the full
                                    // player info. Without that info the tap changes nothing and
                                    // the host is not told.
                                    if (following) {
                                        SocialRepository.unfollow(uid)
                                        following = false
                                    } else if (info != null) {
                                        SocialRepository.follow(info)
                                        following = true
                                    } else return@Cta
                                    callback.onFollowChanged()
                                }
                                // The play CTA is passed loaded != null, which is false when the
                                // card shows the row's data after a failed fetch. Its tap reports
                                // a request only when a player info can be built.
                                theme.Cta(ProfileCtaKind.PLAY, stringResource(R.string.play), loaded != null) {
                                    loaded?.let { p -> runCatching { p.buildPlayerInfo() }.getOrNull() }
                                        ?.let { callback.onPlayRequest(it) }
                                }
                            }
                        }
                    }
                    // Reached only when the fetch failed and no row profile was given; the close
                    // button and the dim layer remain the ways out.
                    PlayerProfilePopupUiState.Failed -> {
                        Text(
                            text = stringResource(R.string.error_while_processing),
                            color = theme.primaryTextColor(),
                            textAlign = TextAlign.Center,
                            style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
                        )
                    }
                }
            }
            // Placed after the column, so it draws over the content at the card's top-end corner.
            theme.CloseButton(Modifier.align(Alignment.TopEnd)) { callback.onDismiss() }
        }
    }
}

/**
 * Shared by the Loading and Loaded states, so the header stays in place when the stats arrive.
 */
@Composable
private fun Header(name: String, avatarId: String?, imageUrl: String?, flag: String, theme: PlayerProfilePopupTheme) {
    val dimension = SelriVioTheme.dimension
    ComposeThemeHelper.AvatarImage(avatarId, imageUrl, theme.secondaryTextColor(), Modifier.size(dimension.icon_75))
    Spacer(Modifier.height(dimension.padding_8))
    // An empty flag leaves the name without a trailing space, and maxLines keeps a long name to a
    // single line.
    Text(
        text = if (flag.isEmpty()) name else "$name $flag",
        color = theme.primaryTextColor(),
        maxLines = 1,
        style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_18.value.sp),
    )
}

@Composable
private fun StatsCard(ui: PlayerProfileUi, theme: PlayerProfilePopupTheme) {
    val dimension = SelriVioTheme.dimension
    // The card modifier comes before the padding, so the card's background covers the padded area
    // too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(theme.sectionCardModifier())
            .padding(dimension.padding_10),
    ) {
        StatLine(stringResource(R.string.total_games), ui.totalGamesFormatted, theme)
        // The wins row joins the count and the percentage, for example "7 (70%)".
        StatLine(stringResource(R.string.wins), "${ui.winsFormatted} (${ui.winPercentageDisplay})", theme)
        StatLine(stringResource(R.string.losses), ui.lossesFormatted, theme)
        StatLine(stringResource(R.string.score), ui.lifetimeScoreFormatted, theme)
        StatLine(stringResource(R.string.rank), ui.lifetimeRankDisplay, theme)
        StatLine(stringResource(R.string.best_monthly_rank), ui.bestMonthlyRankDisplay, theme)
        StatLine(stringResource(R.string.best_weekly_rank), ui.bestWeeklyRankDisplay, theme)
        StatLine(stringResource(R.string.followers), ui.followerCountFormatted, theme)
        StatLine(stringResource(R.string.following), ui.followingCountFormatted, theme)
    }
}

@Composable
private fun StatLine(label: String, value: String, theme: PlayerProfilePopupTheme) {
    val dimension = SelriVioTheme.dimension
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = dimension.padding_2)) {
        // The label takes all spare width through weight(1f), which pushes the value to the end of
        // the row.
        Text(
            text = label,
            color = theme.secondaryTextColor(),
            modifier = Modifier.weight(1f),
            style = SelriVioTheme.typography.sRegularText.copy(fontSize = dimension.text_14.value.sp),
        )
        Text(
            text = value,
            color = theme.primaryTextColor(),
            style = SelriVioTheme.typography.sSemiBoldText.copy(fontSize = dimension.text_14.value.sp),
        )
    }
}

/** One badge of the strip, with its count when the player holds it more than once. */
@Composable
internal fun PlayerBadgeCell(badge: PlayerProfileBadgeUi) {
    val dimension = SelriVioTheme.dimension
    Box(modifier = Modifier.size(dimension.icon_48)) {
        // An iconRes of 0 means there is no drawable, so the image is skipped and only the count
        // shows, if there is one.
        if (badge.iconRes != 0) {
            Image(
                painter = painterResource(badge.iconRes),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
            )
        }
        if (badge.isRecurring) {
            // Smaller text for wider numbers keeps the count inside the icon_48 box: 7 uses
            // text_12, 42 uses text_10 and 150 uses text_8.
            val size = when (badge.countTextSize) {
                PlayerProfileBadgeCountSize.SMALL -> dimension.text_8
                PlayerProfileBadgeCountSize.MEDIUM -> dimension.text_10
                PlayerProfileBadgeCountSize.LARGE -> dimension.text_12
            }
            Text(
                text = badge.count.toString(),
                color = Color.White,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .background(Color.Black.copy(alpha = 0.6f), SelriVioTheme.shapes.large)
                    .padding(horizontal = dimension.padding_3),
                style = SelriVioTheme.typography.xsSemiBoldText.copy(fontSize = size.value.sp),
            )
        }
    }
}

/** The tick drawn on the "following" CTA; dimmed when the CTA is not active. */
@Composable
internal fun FollowingCheckMark(color: Color, size: Dp, enabled: Boolean) {
    // Half alpha marks an inactive CTA.
    val tint = if (enabled) color else color.copy(alpha = 0.5f)
    Canvas(modifier = Modifier.size(size)) {
        // Everything scales with the canvas. The stroke is 16% of its height (3.2 at a size of
        // 20), and the tick runs from (15%, 55%) down to (40%, 80%) and then up to (85%, 25%).
        val stroke = this.size.height * 0.16f
        drawLine(tint, Offset(this.size.width * 0.15f, this.size.height * 0.55f), Offset(this.size.width * 0.4f, this.size.height * 0.8f), stroke, StrokeCap.Round)
        drawLine(tint, Offset(this.size.width * 0.4f, this.size.height * 0.8f), Offset(this.size.width * 0.85f, this.size.height * 0.25f), stroke, StrokeCap.Round)
    }
}
