/*
 * Lets the player choose one of the bundled player images from a grid inside a shared popup. A tap
 * on a cell only records its position in the view model, and the check badge follows
 * state.selectedPosition on the next state. Nothing reaches the edit dialog until
 * confirmImageSelection runs. Dismissing the popup calls dismissImageSelection instead.
 */
package com.selrivio.inappmarket.ui.screen.profile.popup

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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.component.SelectionCheckBadge
import com.selrivio.inappmarket.ui.component.animation.bouncyClickable
import com.selrivio.inappmarket.ui.component.popup.SelriVioPopup
import com.selrivio.inappmarket.ui.screen.profile.ImageSelectionUiState
import com.selrivio.inappmarket.ui.screen.profile.ProfileViewModel
import com.selrivio.inappmarket.ui.theme.ComposeColorId
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.utils.GameServiceUtils

/** Number of bundled player images (player_icons/icon1.png … icon24.png). */
private const val PLAYER_IMAGE_COUNT = 24

/**
 * Grid of the bundled player images: a tap selects one, Submit stages it in the edit dialog,
 * Cancel or closing the popup keeps the earlier choice.
 */
@Composable
fun showImageSelectionPopup(state: ImageSelectionUiState.Visible, model: ProfileViewModel) {
    // hideContent is fixed to false, so unlike the edit dialog this popup never asks for its
    // content to be held back.
    SelriVioPopup(
        onDismiss = { model.dismissImageSelection() },
        showIcon = true,
        hideContent = false,
    ) {
        val dimension = SelriVioTheme.dimension
        val textColor = ComposeThemeHelper.color(35, Color.White)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimension.padding_12, vertical = dimension.padding_16),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.select_image),
                color = textColor,
                textAlign = TextAlign.Center,
                style = SelriVioTheme.typography.mSemiBoldText.copy(fontSize = dimension.text_20.value.sp),
            )
            Spacer(Modifier.height(dimension.padding_12))
            // Four fixed columns lay the 24 images out as 6 rows. The height cap on the grid means
            // rows that do not fit are scrolled.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.fillMaxWidth().heightIn(max = dimension.icon_300),
                horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
                verticalArrangement = Arrangement.spacedBy(dimension.padding_8),
            ) {
                // The positions run from 0 to PLAYER_IMAGE_COUNT - 1. Each position is used for
                // the cell's test tag, the view model callback and the image lookup, so all three
                // refer to the same index.
                items(PLAYER_IMAGE_COUNT) { position ->
                    Box(
                        modifier = Modifier
                            .aspectRatio(1f)
                            .testTag("image_cell_$position")
                            .bouncyClickable { model.onImagePositionSelected(position) },
                    ) {
                        // Passing a null avatar id makes AvatarImage skip the purchased-avatar
                        // lookup and decode the bundled asset path returned by getPlayerImage.
                        ComposeThemeHelper.AvatarImage(
                            null,
                            GameServiceUtils.getPlayerImage(position),
                            ComposeThemeHelper.color(ComposeColorId.ICON_BG_COLOR),
                            Modifier.matchParentSize(),
                        )
                        // The badge is shown on the cell whose position equals selectedPosition,
                        // so at most one cell carries it at a time.
                        SelectionCheckBadge(selected = state.selectedPosition == position)
                    }
                }
            }
            Spacer(Modifier.height(dimension.padding_16))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimension.padding_8),
            ) {
                WarningPopupCancelButton(stringResource(R.string.cancel), { model.dismissImageSelection() }, Modifier.weight(1f))
                WarningPopupProceedButton(
                    stringResource(R.string.submit),
                    { model.confirmImageSelection() },
                    Modifier.weight(1f),
                )
            }
        }
    }
}
