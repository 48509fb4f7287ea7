/*
 * Groups two Painter values and one Modifier into one internal data class with value-based
 * equality.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

internal data class ProfileAssets(
    val toolbarBgPainter: Painter,
    val containerListItemBgModifier: Modifier,
    val editPencilPainter: Painter
)
