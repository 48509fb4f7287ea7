package com.selrivio.inappmarket.ui.theme

import androidx.compose.runtime.Composable

object SelriVioTheme {
    val colors: SelriVioColors
        @Composable
        get() = selriVioColors

    val typography: SelriVioTypography
        @Composable
        get() = selriVioTypography

    val dimension: SelriVioDimension
        get() = selriVioDimension

    val shapes: SelriVioShapes
        @Composable
        get() = selriVioShapes
}
