package com.selrivio.inappmarket.ui.theme

import androidx.compose.ui.text.TextStyle

/**
 * Holds one TextStyle per named text style, so a screen picks a style by property name and never builds
 * its own; all twenty-one fields are required, with no defaults.
 */
data class SelriVioTypography(
    val emojiGlyphText: TextStyle,
    val xxxxlSemiBoldText: TextStyle,
    val xxxlSemiBoldText: TextStyle,
    val xxlSemiBoldText: TextStyle,
    val xlSemiBoldText: TextStyle,
    val lSemiBoldText: TextStyle,
    val mSemiBoldText: TextStyle,
    val mSemiBoldTextWithLine: TextStyle,
    val sSemiBoldText: TextStyle,
    val xsSemiBoldText: TextStyle,
    val xsSemiBoldTextWithLine: TextStyle,
    val xsRegularText: TextStyle,
    val sRegularText: TextStyle,
    val mRegularText: TextStyle,
    val lRegularText: TextStyle,
    val lUnderlineRegularText: TextStyle,
    val xlRegularText: TextStyle,
    val xlPlainText: TextStyle,
    val mItalicRegularText: TextStyle,
    val xlItalicRegularText: TextStyle,
    val xlItalicSemiBoldText: TextStyle
)
