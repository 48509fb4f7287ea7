/*
 * The popup only draws state held by ProfileViewModel. The avatar list, the selected product id
 * and whether submit is allowed all come from AvatarSelectionUiState.Visible. Every action goes
 * back to the model: dismissAvatarSelection for cancel and outside dismissal, onAvatarCellTapped
 * for a cell, and confirmAvatarSelection for submit. Nothing here keeps its own state, so each
 * model update redraws the grid with the current selection and locks.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.SelectionCheckBadge
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.screen.profile.AvatarSelectionUiState
import com.selrivio.inappmarket.ui.screen.profile.ProfileViewModel
import com.selrivio.inappmarket.ui.theme.ComposeDrawableId
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme

/**
 * Gallery of the avatars the store offers: an owned one is selected by a tap, an unowned one asks
 * the view model for the purchase flow (the host shows the store popup). Submit, enabled only for
 * an owned selection, stages it in the edit dialog.
 */
@Composable
fun showAvatarSelectionPopup(
    state: AvatarSelectionUiState.Visible,
    model: ProfileViewModel,
    animateIn: Boolean,
) {
    // Dismissing the popup itself and tapping the cancel button go to the same model call.
    SelriVioPopup(
        onDismiss = { model.dismissAvatarSelection() },
        showIcon = true,
        hideContent = animateIn,
    ) {
        val dimension = SelriVioTheme.dimension
        val textColor = ComposeThemeHelper.color(35, Color.White)
        // Loaded once outside the grid and shared by every locked cell.
        val lockPainter = ComposeThemeHelper.painter(ComposeDrawableId.BADGE_LOCK)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_12, vertical = dimension.padding_16),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.select_avatar),
                color = textColor,
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_20.value.sp),
            )
            Spacer(Modifier.height(dimension.padding_12))
            // Three fixed columns of square cells. The height is capped at icon_300 and the grid
            // scrolls past that, so 12 avatars make four rows that may not all fit at once.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth().heightIn(max = dimension.icon_300),
                horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
                verticalArrangement = Arrangement.spacedBy(dimension.padding_8),
            ) {
                // Each cell is keyed by lazyKey, and the whole cell is the tap target. The tap
                // passes only the product id, leaving the choice between selecting and buying to
                // the model. The test tag carries the product id so tests can find a given avatar.
                items(state.avatars, key = { it.lazyKey }) { avatar ->
                    Box(
                        modifier = Modifier
                            .aspectRatio(1f)
                            .testTag("avatar_cell_${avatar.productId}")
                            .bouncyClickable { model.onAvatarCellTapped(avatar.productId) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // A productImage of 0 means there is no drawable, so the cell has no
                        // picture. An unowned avatar is drawn at half alpha under a lock icon.
                        if (avatar.productImage != 0) {
                            Image(
                                painter = painterResource(avatar.productImage),
                                contentDescription = null,
                                modifier = Modifier
                                    .matchParentSize()
                                    .alpha(if (avatar.isPurchased) 1f else 0.5f),
                            )
                        }
                        if (!avatar.isPurchased) {
                            Image(
                                painter = lockPainter,
                                contentDescription = null,
                                modifier = Modifier.size(dimension.icon_24),
                            )
                        }
                        // Selection is drawn independently of ownership, so the selected cell
                        // shows the badge whether it is locked or not.
                        SelectionCheckBadge(selected = state.selectedProductId == avatar.productId)
                    }
                }
            }
            Spacer(Modifier.height(dimension.padding_16))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
            ) {
                WarningPopupCancelButton(stringResource(R.string.cancel), { model.dismissAvatarSelection() }, Modifier.weight(1f))
                // The button stays tappable, but while submitEnabled is false a tap does nothing.
                WarningPopupProceedButton(
                    stringResource(R.string.submit),
                    { if (state.submitEnabled) model.confirmAvatarSelection() },
                    Modifier.weight(1f),
                )
            }
        }
    }
}
