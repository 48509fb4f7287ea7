/*
 * Builds the badge screen from BadgeListViewModel state: a header with a back button, a spinner
 * while Loading, and for Ready a single LazyColumn holding the unlocked heading and strip,
 * optional category chips and the badge rows. Taps from the list or the strip go through one
 * BadgeTapHandler that logs an analytics event and sets popupBadge, the only local state. A
 * non-null popupBadge draws BadgeDetailPopup over everything. Rows, chips and cards share painters
 * gathered once in BadgeListAssets, and the view model's pending popup and reveal are consumed
 * after each Ready state.
 */
package com.selrivio.inappmarket.ui.screen.badges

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.selrivio.badges.model.BadgeData
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.navigation.sdkBannerBottomPadding
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.inappmarket.ui.theme.badges.rememberBadgeCountCircleBgPainter
import com.selrivio.inappmarket.ui.theme.badges.rememberBadgeProgressTrackPainter
import com.selrivio.inappmarket.ui.theme.badges.rememberChipSelectedBgPainter
import com.selrivio.inappmarket.ui.theme.badges.rememberChipUnselectedBgPainter
import com.selrivio.inappmarket.ui.theme.badges.rememberRoundedLightTransparentPainter
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import kotlinx.coroutines.flow.Flow

/** One handler for taps on a badge, from the list or from the unlocked strip. */
internal fun interface BadgeTapHandler {
    /**
     * source names the part of the screen that was tapped and goes into the analytics label.
     */
    fun onBadgeTap(source: BadgeTapSource, badgeId: Int)
}

/**
 * The badge gallery: the unlocked strip (or the "no badge yet" text), the category chips and the
 * filtered badge list with lock and progress. A tapped badge opens [BadgeDetailPopup], whose
 * unlock button starts the game that unlocks it; a badge waiting to be revealed is handed to
 * [onTapUnlockedBadge] once it is loaded.
 */
@Composable
fun BadgeListScreenContent(
    gallery: BadgeListViewModel,
    onNavBack: () -> Unit,
    onQuickMatch: () -> Unit,
    onTapUnlockedBadge: (UserBadge) -> Unit,
) {
    // Recomposes on every new view state the view model emits.
    val viewState by gallery.viewState.collectAsState()
    val context = LocalContext.current
    val dimension = SelriVioTheme.dimension
    // The badge shown in the detail popup; null keeps the popup closed. It is set by taps and by a
    // pending popup request, and cleared by the popup's buttons.
    var popupBadge by remember { mutableStateOf<BadgeData?>(null) }

    LifecycleResumeEffect(gallery) {
        // Runs on every resume, and again if the gallery instance changes.
        gallery.onForeground()
        // No cleanup is needed on pause, so the pause callback is empty.
        onPauseOrDispose { }
    }
    // After each load: a requested detail popup opens, or a waiting reveal is handed over.
    LaunchedEffect(viewState) {
        // The effect restarts whenever viewState changes, but only a Ready state consumes the
        // pending popup and reveal, so neither is handled while Loading.
        if (viewState is BadgeListViewState.Ready) {
            gallery.consumePendingPopupBadge()?.let { popupBadge = it }
            // A waiting reveal goes to onTapUnlockedBadge instead of opening the detail popup.
            gallery.consumePendingBadgeToReveal()?.let(onTapUnlockedBadge)
        }
    }
    // Remembered per gallery, so rows receive the same handler across recompositions. A tap on
    // badge 7 in the list logs the label BadgeClick_LIST_7; if findBadgeById returns null, the
    // popup stays closed.
    val onBadgeTap = remember(gallery) {
        BadgeTapHandler { source, badgeId ->
            SDKAnalyticsCommon.sendCustomEvent(
                "BadgeClick", "Badges", "BadgeClick_${source.name}_$badgeId", "BadgeClick"
            )
            popupBadge = gallery.findBadgeById(badgeId)
        }
    }
    // Painters are looked up once for the screen and passed down, instead of each row loading its
    // own.
    val assets = rememberBadgeListAssets()
    // Every title and text on this screen is white regardless of theme.
    val primaryTextColor = Color.White

    Box(Modifier.fillMaxSize().testTag("badge_list")) {
        Column(Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = dimension.padding_12, top = dimension.top_safe_area, end = dimension.padding_12),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back arrow runs onNavBack through the same bouncy click as the rest of the
                // screen.
                Image(
                    painter = painterResource(R.drawable.sdk_ic_back),
                    contentDescription = null,
                    modifier = Modifier.size(dimension.back_button_size).bouncyClickable(onClick = onNavBack),
                )
                Text(
                    text = stringResource(R.string.badges),
                    color = primaryTextColor,
                    textAlign = TextAlign.Center,
                    style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_20.value.sp),
                    modifier = Modifier.weight(1f),
                )
                // Has the same width as the back button, so the weighted title sits centered
                // across the screen.
                Spacer(Modifier.width(dimension.back_button_size))
            }
            // Copied into state so the smart cast to Ready holds inside the list lambdas.
            when (val state = viewState) {
                is BadgeListViewState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Loading replaces the whole list area with a centered spinner; the header
                    // stays.
                    CircularProgressIndicator()
                }
                is BadgeListViewState.Ready -> LazyColumn(
                    modifier = Modifier.fillMaxSize().sdkBannerBottomPadding(),
                ) {
                    // These are fixed keys for the header items. No badge or category lazyKey may
                    // equal them, since keys in one lazy list must be unique.
                    item(key = "unlocked_heading", contentType = "heading") {
                        Text(
                            text = stringResource(R.string.unlocked_badges),
                            color = primaryTextColor,
                            style = SelriVioTheme.typography.mSemiBoldText,
                            modifier = Modifier.padding(dimension.padding_12),
                        )
                    }
                    // The strip is a single item of the outer column that holds its own horizontal
                    // LazyRow.
                    item(key = "unlocked_strip", contentType = "unlocked") {
                        // With nothing unlocked, the strip is replaced by a prompt whose link runs
                        // onQuickMatch.
                        if (state.showNoUnlockedText) {
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(dimension.padding_12),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text(
                                    text = stringResource(R.string.no_badges_unlocked),
                                    color = primaryTextColor,
                                    textAlign = TextAlign.Center,
                                    style = SelriVioTheme.typography.sRegularText,
                                )
                                Spacer(Modifier.height(dimension.padding_8))
                                Text(
                                    text = stringResource(R.string.play_online),
                                    color = Color(0xFFFFD54C),
                                    style = SelriVioTheme.typography.mSemiBoldText,
                                    modifier = Modifier.bouncyClickable(onClick = onQuickMatch).padding(dimension.padding_8),
                                )
                            }
                        } else {
                            LazyRow(
                                modifier = Modifier.fillMaxWidth().testTag("unlocked_badges"),
                                horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
                            ) {
                                // Keys from lazyKey keep each card's state with its badge when the
                                // strip changes; duplicate keys make Compose throw.
                                items(state.unlockedBadges.size, key = { state.unlockedBadges[it].lazyKey }) { index ->
                                    UnlockedBadgeListItem(index, state.unlockedBadges, primaryTextColor, assets, onBadgeTap)
                                }
                            }
                        }
                    }
                    // The chip row item is left out entirely when showCategories is false.
                    if (state.showCategories) {
                        item(key = "categories", contentType = "categories") {
                            LazyRow(
                                modifier = Modifier.fillMaxWidth().padding(vertical = dimension.padding_8),
                                horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
                            ) {
                                items(state.categories.size, key = { state.categories[it].lazyKey }) { index ->
                                    BadgeCategoryItem(
                                        index,
                                        state.categories,
                                        gallery.selectedCategoryKey,
                                        assets,
                                        gallery::onCategorySelected,
                                    )
                                }
                            }
                        }
                    }
                    // One item per row of listBadges; all share one content type, so Compose can
                    // reuse their layouts.
                    items(state.listBadges.size, key = { state.listBadges[it].lazyKey }, contentType = { "badge_row" }) { index ->
                        BadgeRowItem(index, state.listBadges, primaryTextColor, assets, onBadgeTap)
                    }
                }
            }
        }

        // Drawn last in the Box, so the popup covers the list. On unlock, the popup closes first.
        // With no lastBadgeComputationData, the && stops before startGameToUnlock and quick match
        // runs, as it also does when that call returns false.
        popupBadge?.let { data ->
            BadgeDetailPopup(
                data = data,
                onUnlock = {
                    popupBadge = null
                    // "Play to unlock": the badge opens the game screen that can unlock it.
                    val computationData = gallery.lastBadgeComputationData
                    val started = computationData != null &&
                        data.badge.startGameToUnlock(context, computationData)
                    // Leaderboard badges have no game of their own: online play ranks the player.
                    if (!started) onQuickMatch()
                },
                onClose = { popupBadge = null },
            )
        }
    }
}

/**
 * Gathers the painters once; the asset object is rebuilt only when one of the six painters changes
 * identity.
 */
@Composable
private fun rememberBadgeListAssets(): BadgeListAssets {
    val containerPainter = rememberRoundedLightTransparentPainter()
    val countCircle = rememberBadgeCountCircleBgPainter()
    val progressTrack = rememberBadgeProgressTrackPainter()
    val chipSelected = rememberChipSelectedBgPainter()
    val chipUnselected = rememberChipUnselectedBgPainter()
    val locked = painterResource(R.drawable.sdk_ic_badge_locked)
    // The rounded transparent painter serves both as the row background modifier and as
    // lockedBgPainter, and chipSelected fills two fields.
    return remember(containerPainter, countCircle, progressTrack, chipSelected, chipUnselected, locked) {
        BadgeListAssets(
            containerListItemBgModifier = Modifier.paint(containerPainter, contentScale = ContentScale.FillBounds),
            selectedChipPainter = chipSelected,
            badgeLockedPainter = locked,
            lockedBgPainter = containerPainter,
            badgeProgressBgPainter = progressTrack,
            countCircleBgPainter = countCircle,
            chipUnselectedBgPainter = chipUnselected,
            chipSelectedBgPainter = chipSelected,
        )
    }
}

/** One badge of the list: icon (greyed with a lock while locked), title, description, progress. */
@Composable
internal fun BadgeListRow(
    row: BadgeRowUi,
    primaryTextColor: Color,
    assets: BadgeListAssets,
    onBadgeTap: BadgeTapHandler,
) {
    val dimension = SelriVioTheme.dimension
    // Order matters: the background is painted and the click area spans the whole row before
    // padding is applied, so the padding stays inside both.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(assets.containerListItemBgModifier)
            .bouncyClickable { onBadgeTap.onBadgeTap(BadgeTapSource.LIST, row.badgeId) }
            .padding(dimension.padding_10)
            .testTag(row.lazyKey),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Box stacks the icon, lock and count in drawing order.
        Box(modifier = Modifier.size(dimension.icon_60), contentAlignment = Alignment.Center) {
            // Locked badges keep their icon under a 60% black tint; SrcAtop darkens only the
            // icon's opaque pixels.
            Image(
                painter = painterResource(row.iconRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                colorFilter = if (row.isUnlocked) null else
                    ColorFilter.tint(Color.Black.copy(alpha = .6f), BlendMode.SrcAtop),
            )
            if (!row.isUnlocked) {
                // The lock is centered over the tinted icon by the Box's contentAlignment.
                Image(
                    painter = assets.badgeLockedPainter,
                    contentDescription = null,
                    modifier = Modifier.size(dimension.icon_28),
                )
            }
            // The count sits in the icon's top-right corner, drawn over the lock.
            if (row.showCount) {
                CountCircle(row.count, assets, Modifier.align(Alignment.TopEnd).size(dimension.icon_18))
            }
        }
        // Takes all the width the icon leaves; a long title ends in an ellipsis after one line, a
        // description after two.
        Column(Modifier.weight(1f).padding(start = dimension.padding_10)) {
            Text(
                text = row.title,
                color = primaryTextColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = SelriVioTheme.typography.mSemiBoldText,
            )
            Text(
                text = row.description,
                color = primaryTextColor.copy(alpha = 0.8f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = SelriVioTheme.typography.xsRegularText,
            )
            // Rows without progress skip the spacer and bar, so they are shorter.
            if (row.showProgress) {
                Spacer(Modifier.height(dimension.padding_4))
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(dimension.padding_6)
                        .paint(assets.badgeProgressBgPainter, contentScale = ContentScale.FillBounds),
                ) {
                    // progressFraction is a share of the track width: 0.25 fills a quarter, and 0
                    // leaves only the track.
                    Box(
                        Modifier
                            .fillMaxWidth(row.progressFraction)
                            .height(dimension.padding_6)
                            .background(Color(0xFFFFD54C), CircleShape)
                            .testTag("progress:${row.badgeId}"),
                    )
                }
            }
        }
    }
}

/** A category chip; the selected one (key from [selectedCategoryKeyFlow]) gets the selected background. */
@Composable
internal fun BadgeCategoryChip(
    category: BadgeCategoryRowUi,
    selectedCategoryKeyFlow: Flow<String?>,
    assets: BadgeListAssets,
    onClick: () -> Unit,
) {
    val dimension = SelriVioTheme.dimension
    // Until the flow emits, selectedKey is null, so only a category whose key is null would look
    // selected.
    val selectedKey by selectedCategoryKeyFlow.collectAsState(initial = null)
    val selected = selectedKey == category.categoryKey
    // The chip's size follows its content, and the background painter stretches to fit it.
    Row(
        modifier = Modifier
            .paint(
                if (selected) assets.chipSelectedBgPainter else assets.chipUnselectedBgPainter,
                contentScale = ContentScale.FillBounds,
            )
            .bouncyClickable(onClick = onClick)
            .padding(horizontal = dimension.padding_10, vertical = dimension.padding_6)
            .testTag(category.lazyKey),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An iconRes of 0 means no icon; the spacer goes with it, so the text starts at the
        // padding.
        if (category.iconRes != 0) {
            Image(
                painter = painterResource(category.iconRes),
                contentDescription = null,
                modifier = Modifier.size(dimension.icon_20),
            )
            Spacer(Modifier.width(dimension.padding_4))
        }
        Text(
            text = category.title,
            color = Color.White,
            style = SelriVioTheme.typography.xsRegularText,
        )
    }
}

/** One unlocked badge of the strip: icon, count for recurring badges, title on two lines. */
@Composable
internal fun UnlockedBadgeCard(
    badge: UnlockedBadgeRowUi,
    primaryTextColor: Color,
    assets: BadgeListAssets,
    onBadgeTap: BadgeTapHandler,
) {
    val dimension = SelriVioTheme.dimension
    // A fixed width keeps all strip cards equal.
    Column(
        modifier = Modifier
            .width(dimension.icon_90)
            .bouncyClickable { onBadgeTap.onBadgeTap(BadgeTapSource.UNLOCKED, badge.badgeId) }
            .testTag(badge.lazyKey),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The count circle sits at the top-right of the fixed-size icon box.
        Box(modifier = Modifier.size(dimension.icon_75)) {
            Image(
                painter = painterResource(badge.iconRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillWidth,
            )
            // Only recurring badges show a count, sized by countTextSize.
            if (badge.isRecurring) {
                CountCircle(
                    badge.count,
                    assets,
                    Modifier.align(Alignment.TopEnd).size(dimension.icon_18),
                    badge.countTextSize,
                )
            }
        }
        Spacer(Modifier.height(dimension.padding_6))
        Text(
            text = badge.splitTitle,
            color = primaryTextColor,
            textAlign = TextAlign.Center,
            maxLines = 2,
            minLines = 2,
            overflow = TextOverflow.Clip,
            style = SelriVioTheme.typography.xsRegularText.copy(fontSize = dimension.text_12.value.sp),
        )
    }
}

@Composable
private fun CountCircle(
    count: Int,
    assets: BadgeListAssets,
    modifier: Modifier,
    size: CountTextSize = CountTextSize.LARGE,
) {
    val dimension = SelriVioTheme.dimension
    // SMALL, MEDIUM and LARGE map to the text_8, text_10 and text_12 dimensions; list rows use the
    // LARGE default.
    val fontSize = when (size) {
        CountTextSize.SMALL -> dimension.text_8
        CountTextSize.MEDIUM -> dimension.text_10
        CountTextSize.LARGE -> dimension.text_12
    }
    // The circle background fills whatever size the caller's modifier gives; both callers pass
    // icon_18 with TopEnd alignment.
    Box(
        modifier = modifier.paint(assets.countCircleBgPainter, contentScale = ContentScale.FillBounds),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = count.toString(),
            color = Color.White,
            style = SelriVioTheme.typography.xsSemiBoldText.copy(fontSize = fontSize.value.sp),
        )
    }
}
