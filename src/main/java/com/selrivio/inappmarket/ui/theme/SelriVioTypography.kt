package com.selrivio.inappmarket.ui.theme

import unnamed.tn6

/**
 * Holds one tn6 per named text style, so a screen picks a style by property name and never builds
 * its own; all twenty-one fields are required, with no defaults.
 */
data class SelriVioTypography(
    val emojiGlyphText: tn6,
    val xxxxlSemiBoldText: tn6,
    val xxxlSemiBoldText: tn6,
    val xxlSemiBoldText: tn6,
    val xlSemiBoldText: tn6,
    val lSemiBoldText: tn6,
    val mSemiBoldText: tn6,
    val mSemiBoldTextWithLine: tn6,
    val sSemiBoldText: tn6,
    val xsSemiBoldText: tn6,
    val xsSemiBoldTextWithLine: tn6,
    val xsRegularText: tn6,
    val sRegularText: tn6,
    val mRegularText: tn6,
    val lRegularText: tn6,
    val lUnderlineRegularText: tn6,
    val xlRegularText: tn6,
    val xlPlainText: tn6,
    val mItalicRegularText: tn6,
    val xlItalicRegularText: tn6,
    val xlItalicSemiBoldText: tn6
)
