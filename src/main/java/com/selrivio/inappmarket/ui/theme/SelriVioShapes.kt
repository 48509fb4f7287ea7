package com.selrivio.inappmarket.ui.theme

import androidx.compose.ui.graphics.Shape

/**
 * Three size steps, exposed through SelriVioTheme.shapes.
 */
data class SelriVioShapes(
    val small: Shape,
    val medium: Shape,
    val large: Shape
)
