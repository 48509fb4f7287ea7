package com.selrivio.inappmarket.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The SDK's fixed palette, read through SelriVioTheme.colors. selriVioColors in SelriVioTheme.kt
 * passes the values by position in this order; the semiTransparent_* names give the rough alpha of
 * the black scrims (0d9 = about 0.9).
 */
data class SelriVioColors(
    val primary: Color,
    val primaryDark: Color,
    val accent: Color,
    val white: Color,
    val grey: Color,
    val orange: Color,
    val yellow: Color,
    val yellowLight: Color,
    val semiTransparent_0d9: Color,
    val semiTransparent_0d7: Color,
    val semiTransparent_0d6: Color,
    val semiTransparent_0d4: Color,
    val indigo: Color,
    val greenTransparent: Color,
    val textPrimary: Color,
    val textDark: Color,
    val textSecondary: Color,
    val link: Color,
    val red: Color,
    val green: Color,
    val gold: Color,
    val black: Color,
    val background: Color,
    val greenHighlight: Color,
    val amber: Color,
    val disabled: Color,
    val divider: Color,
)
