/*
 * Chooses one set of sizes per screen, builds text styles from it and serves both, along with
 * fixed colors and shapes, to the composables inside the SelriVioTheme composable. When it
 * composes, that function picks a dimension table from the smallest screen width and then the
 * display density. It stores the table in the top-level selriVioDimension and builds
 * selriVioTypography from it. It then wraps the content in a Density whose font scale is 1 and in
 * a default MaterialTheme. The SelriVioTheme object only reads these top-level values, so its
 * dimension and typography getters depend on the composable having run at least once. The eight
 * dimension tables are positional argument lists and must keep the SelriVioDimension constructor
 * order.
 */
package com.selrivio.inappmarket.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrivio.inappmarket.R

/**
 * The object and the composable function share the name SelriVioTheme, and Kotlin tells them apart
 * by use. SelriVioTheme.x reaches this object, while SelriVioTheme { } calls the function. Every
 * getter here reads a top-level value on each access and caches nothing.
 */
object SelriVioTheme {
    val colors: SelriVioColors
        @Composable
        get() = selriVioColors

    val typography: SelriVioTypography
        /**
         * The !! turns a read made before SelriVioTheme has composed into a NullPointerException.
         * Inside the theme's content the value is always set, because it is built before content()
         * runs.
         */
        @Composable
        get() = selriVioTypography!!

    val dimension: SelriVioDimension
        get() = selriVioDimension

    val shapes: SelriVioShapes
        /**
         * The value is a fixed constant, the same on every screen.
         */
        @Composable
        get() = selriVioShapes
}

/**
 * Assigned on every composition of SelriVioTheme; reading it before the theme has composed once
 * throws UninitializedPropertyAccessException.
 */
lateinit var selriVioDimension: SelriVioDimension
/**
 * Null until SelriVioTheme composes; rebuilt on each recomposition, so it follows the current
 * dimension set.
 */
var selriVioTypography: SelriVioTypography? = null

/**
 * Each composition reassigns selriVioDimension and selriVioTypography. They are plain top-level
 * properties rather than Compose state, so reassigning them does not by itself schedule
 * recomposition of code that read them earlier. They are also shared by every SelriVioTheme call
 * in the process, so whichever call composed last decides the values.
 */
@Composable
fun SelriVioTheme(
    content: @Composable () -> Unit
) {
    // This is pixels per dp, not a density bucket name, so it can fall between buckets. A value of
    // 2.625 is handled by the threshold chain below.
    val screenDensity = LocalDensity.current.density
    // smallestScreenWidthDp is the smaller of the screen's width and height in dp. Rotating the
    // device therefore does not move it between the tablet and phone branches.
    val screenWidthDp = LocalConfiguration.current.smallestScreenWidthDp
    // Tablets are picked by smallest width, phones by density bucket
    selriVioDimension = when {
        // Width is tested before density, so a screen with smallest width 800 gets
        // sw720dpDimension whatever its density.
        screenWidthDp >= 720 -> sw720dpDimension
        // This branch covers smallest widths from 600 to 719 dp. A width of 599 falls through to
        // the density checks.
        screenWidthDp >= 600 -> sw600dpDimension
        else -> when {
            // Each threshold is an inclusive upper bound checked in rising order, so the first
            // match wins. A density of exactly 0.75 picks ldpi, and 0.8 moves on to mdpi.
            screenDensity <= 0.75f -> ldpiDimension
            // A density of exactly 1.0 stops here and gets mdpiDimension. A density of 1.3
            // continues to hdpi.
            screenDensity <= 1.0f -> mdpiDimension
            // Values above 1.0 up to and including 1.5 land here, so 1.5 gets hdpiDimension.
            screenDensity <= 1.5f -> hdpiDimension
            // A density of 1.75 or exactly 2.0 gets xhdpiDimension. A density of 2.2 continues to
            // the next check.
            screenDensity <= 2.0f -> xhdpiDimension
            // A density of 2.625 or 3.0 gets xxhdpiDimension. Anything above 3.0, such as 3.5,
            // falls to the else branch and gets xxxhdpiDimension.
            screenDensity <= 3.0f -> xxhdpiDimension
            else -> xxxhdpiDimension
        }
    }

    // Must run after selriVioDimension is assigned, because every style size is read from the
    // dimension chosen above; reversing the two steps would leave the lateinit unset on first
    // composition and throw.
    selriVioTypography = buildSelriVioTypography()

    // Font scale is pinned to 1 so text follows the dimension scale only
    val newDensity = androidx.compose.ui.unit.Density(screenDensity, fontScale = 1f)

    // Only content inside this provider sees the pinned font scale; composables outside
    // SelriVioTheme still use the system font scale.
    CompositionLocalProvider(
        LocalDensity provides newDensity
    ) {
        // MaterialTheme is called with no arguments, so none of the SelriVio colors, typography or
        // shapes are passed into it. Material components inside take their colors and text styles
        // from whatever MaterialTheme values apply, not from this theme.
        MaterialTheme {
            // The content composes after both top-level values have been assigned and inside the
            // pinned-font-scale density. SelriVioTheme.dimension and SelriVioTheme.typography are
            // therefore already set when read here.
            content()
        }
    }
}

/** The SDK's one text face; all text styles below share it. */
val BoldFont = androidx.compose.ui.text.font.FontFamily(
    Font(R.font.selrivio_font_bold)
)

/**
 * The function reads selriVioDimension directly, so it must only be called after that property is
 * assigned. Each size is built by taking the raw number of a Dp field and reusing it as sp. For
 * example, a text_16 holding 18.dp gives 18.sp. Because the theme pins fontScale to 1, that sp
 * size stays tied to the chosen table and ignores the user's font size setting.
 */
@Composable
private fun buildSelriVioTypography(): SelriVioTypography {
    // Every style except emojiGlyphText uses BoldFont and sets no weight or style of its own. The
    // Regular, Plain and Italic variants therefore differ from the SemiBold ones only by size and
    // decoration. For example, mSemiBoldText, mRegularText and mItalicRegularText all resolve to
    // the same text_16 size in the same face. emojiGlyphText takes its size from icon_36 and sets
    // no font family. Every style keeps includeFontPadding true, so the font's extra top and
    // bottom padding stays in the measured line height.
    return SelriVioTypography(
        emojiGlyphText = androidx.compose.ui.text.TextStyle(
            fontSize = selriVioDimension.icon_36.value.sp,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xxxxlSemiBoldText = TextStyle(
            fontSize = selriVioDimension.text_28.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xxxlSemiBoldText = TextStyle(
            fontSize = selriVioDimension.text_24.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xxlSemiBoldText = TextStyle(
            fontSize = selriVioDimension.text_22.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xlSemiBoldText = TextStyle(
            fontSize = selriVioDimension.text_20.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        lSemiBoldText = TextStyle(
            fontSize = selriVioDimension.text_18.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        mSemiBoldText = TextStyle(
            fontSize = selriVioDimension.text_16.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        mSemiBoldTextWithLine = TextStyle(
            fontSize = selriVioDimension.text_16.value.sp,
            fontFamily = BoldFont,
            textDecoration = TextDecoration.LineThrough,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        sSemiBoldText = TextStyle(
            fontSize = selriVioDimension.text_14.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xsSemiBoldText = TextStyle(
            fontSize = selriVioDimension.text_12.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xsSemiBoldTextWithLine = TextStyle(
            fontSize = selriVioDimension.text_12.value.sp,
            fontFamily = BoldFont,
            textDecoration = TextDecoration.LineThrough,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xsRegularText = TextStyle(
            fontSize = selriVioDimension.text_12.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        sRegularText = TextStyle(
            fontSize = selriVioDimension.text_14.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        mRegularText = TextStyle(
            fontSize = selriVioDimension.text_16.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        lRegularText = TextStyle(
            fontSize = selriVioDimension.text_18.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        lUnderlineRegularText = TextStyle(
            fontSize = selriVioDimension.text_18.value.sp,
            fontFamily = BoldFont,
            textDecoration = TextDecoration.Underline,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xlRegularText = TextStyle(
            fontSize = selriVioDimension.text_20.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xlPlainText = TextStyle(
            fontSize = selriVioDimension.text_20.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        mItalicRegularText = TextStyle(
            fontSize = selriVioDimension.text_16.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xlItalicRegularText = TextStyle(
            fontSize = selriVioDimension.text_20.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        ),
        xlItalicSemiBoldText = TextStyle(
            fontSize = selriVioDimension.text_20.value.sp,
            fontFamily = BoldFont,
            platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = true),
        )
    )
}

/**
 * Arguments are positional, so their order must match the SelriVioColors constructor; inserting or
 * removing one shifts every later color. Values are ARGB, so 0xEF000000 is black with alpha 0xEF.
 */
internal val selriVioColors = SelriVioColors(
    Color(0xFF1F748B),
    Color(0xFF1B2D45),
    Color(0xFF2094DD),
    Color(0xFFFFFFFF),
    Color(0xFF959599),
    Color(0xFFFF8C00),
    Color(0xFFF9C70C),
    Color(0xFFFDD64A),
    Color(0xEF000000),
    Color(0xCF000000),
    Color(0x9A000000),
    Color(0x6A000000),
    Color(0xFF403C81),
    Color(0x6A00A348),
    Color(0xFFFFFFFF),
    Color(0xFF454545),
    Color(0xFF757575),
    Color(0xFF2094DD),
    Color(0xFFEA1D24),
    Color(0xFF00A348),
    Color(0xFFFFD00B),
    Color(0xFF000000),
    Color(0xFFFFFFFF),
    Color(0x7A00A348),
    Color(0xFFFFC91F),
    Color(0xFF767575),
    Color(0xFFD7D9DC),
)

/**
 * RoundedCornerShape(100) takes a percent, which on any size gives fully rounded ends (large); medium
 * uses a fixed 20 dp radius and small is square.
 */
internal val selriVioShapes = SelriVioShapes(
    small = RoundedCornerShape(0.dp),
    medium = RoundedCornerShape(20.dp),
    large = RoundedCornerShape(100)
)

// ═══════════ Dimension scales ═══════════
// ldpi
private val ldpiDimension = SelriVioDimension(
    0.35.dp, 0.7.dp, 1.4.dp, 2.1.dp, 2.8.dp, 3.5.dp,
    4.2.dp, 5.6.dp, 7.dp, 8.4.dp, 9.8.dp, 11.2.dp, 14.dp, 15.4.dp, 16.8.dp, 15.4.dp, 19.6.dp, 19.6.dp, 22.4.dp, 25.2.dp, 28.dp, 30.8.dp,
    33.6.dp, 36.4.dp, 39.2.dp, 42.dp, 53.2.dp, 54.6.dp, 57.4.dp, 58.8.dp, 8.4.dp, 11.2.dp, 12.6.dp, 14.dp, 14.7.dp, 15.4.dp, 16.1.dp,
    16.8.dp, 17.5.dp, 18.2.dp, 18.9.dp, 19.6.dp, 22.4.dp, 24.5.dp, 25.2.dp, 28.dp, 30.8.dp, 31.5.dp, 33.6.dp, 36.4.dp, 39.2.dp, 42.dp,
    45.5.dp, 49.dp, 52.5.dp, 63.dp, 66.5.dp, 70.dp, 77.dp, 84.dp, 98.dp, 112.dp, 126.dp, 140.dp, 154.dp, 196.dp,
    210.dp, 5.6.dp, 6.3.dp, 7.dp, 7.7.dp, 8.4.dp, 9.1.dp, 9.8.dp, 10.5.dp, 11.2.dp, 11.9.dp, 12.6.dp, 14.dp, 15.4.dp, 16.8.dp, 19.6.dp,
    35.dp, 42.dp, 56.dp, 70.dp, 84.dp, 87.5.dp, 98.dp, 105.dp, 112.dp, 126.dp, 140.dp, 154.dp, 21.dp, 25.2.dp,
    26.6.dp, 28.dp, 35.dp, 38.5.dp, 42.dp, 70.dp, 1.4.dp, 2.1.dp, 2.8.dp, 4.2.dp, 4.9.dp, 5.6.dp, 7.dp, 8.4.dp, 11.2.dp, 14.dp,
    0.07.dp, 0.14.dp, 0.225.dp, 0.35.dp, 0.7.dp, 1.05.dp, 1.4.dp, 2.1.dp, 35.dp, 56.dp, 73.5.dp, 87.5.dp, 91.dp, 175.dp, 252.dp,
    98.dp, 2.8.dp, 1.4.dp, 2.1.dp, 2.8.dp, 50.dp
)

// mdpi
private val mdpiDimension = SelriVioDimension(
    0.375.dp, 0.75.dp, 1.5.dp, 2.25.dp, 3.dp, 3.75.dp,
    4.5.dp, 6.dp, 7.5.dp, 9.dp, 10.5.dp, 12.dp, 15.dp, 16.5.dp, 18.dp, 16.5.dp, 21.dp, 21.dp, 24.dp, 27.dp, 30.dp, 33.dp,
    36.dp, 39.dp, 42.dp, 45.dp, 57.dp, 58.5.dp, 61.5.dp, 63.dp, 9.dp, 12.dp, 13.5.dp, 15.dp, 15.75.dp, 16.5.dp, 17.25.dp,
    18.dp, 18.75.dp, 19.5.dp, 20.25.dp, 21.dp, 24.dp, 26.25.dp, 27.dp, 30.dp, 33.dp, 33.75.dp, 36.dp, 39.dp, 42.dp, 45.dp,
    48.75.dp, 52.5.dp, 56.25.dp, 67.5.dp, 71.25.dp, 75.dp, 82.5.dp, 90.dp, 105.dp, 120.dp, 135.dp, 150.dp, 165.dp, 210.dp,
    225.dp, 6.dp, 6.75.dp, 7.5.dp, 8.25.dp, 9.dp, 9.75.dp, 10.5.dp, 11.25.dp, 12.dp, 12.75.dp, 13.5.dp, 15.dp, 16.5.dp, 18.dp,
    21.dp, 37.5.dp, 45.dp, 60.dp, 75.dp, 90.dp, 93.75.dp, 105.dp, 112.5.dp, 120.dp, 135.dp, 150.dp, 165.dp, 22.5.dp,
    27.dp, 28.5.dp, 30.dp, 37.5.dp, 41.25.dp, 45.dp, 75.dp, 1.5.dp, 2.25.dp, 3.dp, 4.5.dp, 5.25.dp, 6.dp, 7.5.dp, 9.dp, 12.dp,
    15.dp, 0.075.dp, 0.15.dp, 0.225.dp, 0.375.dp, 0.75.dp, 1.125.dp, 1.5.dp, 2.25.dp, 37.5.dp, 60.dp, 78.75.dp, 93.75.dp, 97.5.dp,
    187.5.dp, 270.dp, 105.dp, 3.dp, 1.5.dp, 2.25.dp, 3.dp, 50.dp
)

// hdpi
private val hdpiDimension = SelriVioDimension(
    0.4.dp, 0.8.dp, 1.6.dp, 2.4.dp, 3.2.dp, 4.dp, 4.8.dp,
    6.4.dp, 8.dp, 9.6.dp, 11.2.dp, 12.8.dp, 16.dp, 17.6.dp, 19.2.dp, 17.6.dp, 22.4.dp, 22.4.dp, 25.6.dp, 28.8.dp, 32.dp, 35.2.dp, 38.4.dp,
    41.6.dp, 44.8.dp, 48.dp, 60.8.dp, 62.4.dp, 65.6.dp, 67.2.dp, 9.6.dp, 12.8.dp, 14.4.dp, 16.dp, 16.8.dp, 17.6.dp, 18.4.dp, 19.2.dp,
    20.dp, 20.8.dp, 21.6.dp, 22.4.dp, 25.6.dp, 28.dp, 28.8.dp, 32.dp, 35.2.dp, 36.dp, 38.4.dp, 41.6.dp, 44.8.dp, 48.dp, 52.dp,
    56.dp, 60.dp, 72.dp, 76.dp, 80.dp, 88.dp, 96.dp, 112.dp, 128.dp, 144.dp, 160.dp, 176.dp, 224.dp, 240.dp,
    6.4.dp, 7.2.dp, 8.dp, 8.8.dp, 9.6.dp, 10.4.dp, 11.2.dp, 12.dp, 12.8.dp, 13.6.dp, 14.4.dp, 16.dp, 17.6.dp, 19.2.dp, 22.4.dp, 40.dp,
    48.dp, 64.dp, 80.dp, 96.dp, 100.dp, 112.dp, 120.dp, 128.dp, 144.dp, 160.dp, 176.dp, 24.dp, 28.8.dp, 30.4.dp,
    32.dp, 40.dp, 44.dp, 48.dp, 80.dp, 1.6.dp, 2.4.dp, 3.2.dp, 4.8.dp, 5.6.dp, 6.4.dp, 8.dp, 9.6.dp, 12.8.dp, 16.dp, 0.08.dp,
    0.16.dp, 0.24.dp, 0.4.dp, 0.8.dp, 1.2.dp, 1.6.dp, 2.4.dp, 40.dp, 64.dp, 84.dp, 100.dp, 104.dp, 200.dp, 288.dp, 112.dp,
    3.2.dp, 1.6.dp, 2.4.dp, 3.2.dp, 50.dp
)

// xhdpi
private val xhdpiDimension = SelriVioDimension(
    0.5.dp, 0.9.dp, 1.8.dp, 2.7.dp, 3.6.dp, 4.5.dp,
    5.4.dp, 7.2.dp, 9.dp, 10.8.dp, 12.6.dp, 14.4.dp, 18.dp, 19.8.dp, 21.6.dp, 19.8.dp, 25.2.dp, 25.2.dp, 28.8.dp, 32.4.dp, 36.dp, 39.6.dp,
    43.2.dp, 46.8.dp, 50.4.dp, 54.dp, 68.4.dp, 70.2.dp, 73.8.dp, 75.6.dp, 10.8.dp, 14.4.dp, 16.2.dp, 18.dp, 18.9.dp, 19.8.dp, 20.7.dp,
    21.6.dp, 22.5.dp, 23.4.dp, 24.3.dp, 25.2.dp, 28.8.dp, 31.5.dp, 32.4.dp, 36.dp, 39.6.dp, 40.5.dp, 43.2.dp, 46.8.dp, 50.4.dp, 54.dp,
    58.5.dp, 63.dp, 67.5.dp, 81.dp, 85.5.dp, 90.dp, 99.dp, 108.dp, 126.dp, 144.dp, 162.dp, 180.dp, 198.dp, 252.dp,
    270.dp, 7.2.dp, 8.1.dp, 9.dp, 9.9.dp, 10.8.dp, 11.7.dp, 12.6.dp, 13.5.dp, 14.4.dp, 15.3.dp, 16.2.dp, 18.dp, 19.8.dp, 21.6.dp, 25.2.dp,
    45.dp, 54.dp, 72.dp, 90.dp, 108.dp, 112.5.dp, 126.dp, 135.dp, 144.dp, 162.dp, 180.dp, 198.dp, 27.dp, 32.4.dp,
    34.2.dp, 36.dp, 45.dp, 49.5.dp, 54.dp, 90.dp, 1.8.dp, 2.7.dp, 3.6.dp, 5.4.dp, 6.3.dp, 7.2.dp, 9.dp, 10.8.dp, 14.4.dp, 18.dp,
    0.1.dp, 0.2.dp, 0.3.dp, 0.5.dp, 0.9.dp, 1.35.dp, 1.8.dp, 2.7.dp, 45.dp, 72.dp, 94.5.dp, 112.5.dp, 117.dp, 225.dp, 324.dp,
    126.dp, 3.6.dp, 1.8.dp, 2.7.dp, 3.6.dp, 50.dp
)

// xxhdpi
private val xxhdpiDimension = SelriVioDimension(
    0.5.dp, 1.dp, 2.dp, 3.dp, 4.dp, 5.dp,
    6.dp, 8.dp, 10.dp, 12.dp, 14.dp, 16.dp, 20.dp, 22.dp, 24.dp, 22.dp, 28.dp, 28.dp, 32.dp, 36.dp, 40.dp,
    44.dp, 48.dp, 52.dp, 56.dp, 60.dp, 76.dp, 78.dp, 82.dp, 84.dp, 12.dp, 16.dp, 18.dp, 20.dp, 21.dp, 22.dp,
    23.dp, 24.dp, 25.dp, 26.dp, 27.dp, 28.dp, 32.dp, 35.dp, 36.dp, 40.dp, 44.dp, 45.dp, 48.dp, 52.dp, 56.dp,
    60.dp, 65.dp, 70.dp, 75.dp, 90.dp, 95.dp, 100.dp, 110.dp, 120.dp, 140.dp, 160.dp, 180.dp, 200.dp, 220.dp,
    280.dp, 300.dp, 8.dp, 9.dp, 10.dp, 11.dp, 12.dp, 13.dp, 14.dp, 15.dp, 16.dp, 17.dp, 18.dp, 20.dp, 22.dp,
    24.dp, 28.dp, 50.dp, 60.dp, 80.dp, 100.dp, 120.dp, 125.dp, 140.dp, 150.dp, 160.dp, 180.dp, 200.dp, 220.dp,
    30.dp, 36.dp, 38.dp, 40.dp, 50.dp, 55.dp, 60.dp, 100.dp, 2.dp, 3.dp, 4.dp, 6.dp, 7.dp, 8.dp, 10.dp, 12.dp,
    16.dp, 20.dp, 0.1.dp, 0.2.dp, 0.3.dp, 0.5.dp, 1.dp, 1.5.dp, 2.dp, 3.dp, 50.dp, 80.dp, 105.dp, 125.dp, 130.dp, 250.dp,
    360.dp, 140.dp, 4.dp, 2.dp, 3.dp, 4.dp, 50.dp
)

// xxxhdpi
private val xxxhdpiDimension = SelriVioDimension(
    0.5.dp, 1.dp, 2.dp, 3.dp, 4.dp, 5.dp,
    6.dp, 8.dp, 10.dp, 12.dp, 14.dp, 16.dp, 20.dp, 22.dp, 24.dp, 22.dp, 28.dp, 28.dp, 32.dp, 36.dp, 40.dp,
    44.dp, 48.dp, 52.dp, 56.dp, 60.dp, 76.dp, 78.dp, 82.dp, 84.dp, 12.dp, 16.dp, 18.dp, 20.dp, 21.dp, 22.dp,
    23.dp, 24.dp, 25.dp, 26.dp, 27.dp, 28.dp, 32.dp, 35.dp, 36.dp, 40.dp, 44.dp, 45.dp, 48.dp, 52.dp, 56.dp,
    60.dp, 65.dp, 70.dp, 75.dp, 90.dp, 95.dp, 100.dp, 110.dp, 120.dp, 140.dp, 160.dp, 180.dp, 200.dp, 220.dp,
    280.dp, 300.dp, 8.dp, 9.dp, 10.dp, 11.dp, 12.dp, 13.dp, 14.dp, 15.dp, 16.dp, 17.dp, 18.dp, 20.dp, 22.dp,
    24.dp, 28.dp, 50.dp, 60.dp, 80.dp, 100.dp, 120.dp, 125.dp, 140.dp, 150.dp, 160.dp, 180.dp, 200.dp, 220.dp,
    30.dp, 36.dp, 38.dp, 40.dp, 50.dp, 55.dp, 60.dp, 100.dp, 2.dp, 3.dp, 4.dp, 6.dp, 7.dp, 8.dp, 10.dp, 12.dp,
    16.dp, 20.dp, 0.1.dp, 0.2.dp, 0.3.dp, 0.5.dp, 1.dp, 1.5.dp, 2.dp, 3.dp, 50.dp, 80.dp, 105.dp, 125.dp, 130.dp, 250.dp,
    360.dp, 140.dp, 4.dp, 2.dp, 3.dp, 4.dp, 50.dp
)

// sw600dp
private val sw600dpDimension = SelriVioDimension(
    0.6.dp, 1.1.dp, 2.3.dp, 3.4.dp, 4.6.dp, 5.8.dp,
    6.9.dp, 9.2.dp, 11.5.dp, 13.8.dp, 16.1.dp, 18.4.dp, 23.dp, 25.3.dp, 27.6.dp, 25.3.dp, 32.2.dp, 32.2.dp, 36.8.dp, 41.4.dp, 46.dp,
    50.6.dp, 55.2.dp, 59.8.dp, 64.4.dp, 69.dp, 87.4.dp, 89.7.dp, 94.3.dp, 96.6.dp, 13.8.dp, 18.4.dp, 20.7.dp, 23.dp, 24.1.dp, 25.3.dp,
    26.4.dp, 27.6.dp, 28.7.dp, 29.9.dp, 31.dp, 32.2.dp, 36.8.dp, 40.2.dp, 41.4.dp, 46.dp, 50.6.dp, 51.7.dp, 55.2.dp, 59.8.dp, 64.4.dp,
    69.dp, 74.8.dp, 80.5.dp, 86.2.dp, 103.5.dp, 109.2.dp, 115.dp, 126.5.dp, 138.dp, 161.dp, 184.dp, 207.dp, 230.dp, 253.dp,
    322.dp, 345.dp, 9.2.dp, 10.3.dp, 11.5.dp, 12.6.dp, 13.8.dp, 14.9.dp, 16.1.dp, 17.2.dp, 18.4.dp, 19.5.dp, 20.7.dp, 23.dp, 25.3.dp,
    27.6.dp, 32.2.dp, 57.5.dp, 69.dp, 92.dp, 115.dp, 138.dp, 143.8.dp, 161.dp, 172.5.dp, 184.dp, 207.dp, 230.dp, 253.dp,
    34.5.dp, 41.4.dp, 43.7.dp, 46.dp, 57.5.dp, 63.2.dp, 69.dp, 115.dp, 2.3.dp, 3.4.dp, 4.6.dp, 6.9.dp, 8.dp, 9.2.dp, 11.5.dp, 13.8.dp,
    18.4.dp, 23.dp, 0.1.dp, 0.2.dp, 0.3.dp, 0.6.dp, 1.1.dp, 1.7.dp, 2.3.dp, 3.4.dp, 57.5.dp, 92.dp, 120.7.dp, 143.8.dp, 149.5.dp, 287.5.dp,
    414.dp, 161.dp, 4.6.dp, 2.3.dp, 3.4.dp, 4.6.dp, 57.5.dp
)

// sw720dp
private val sw720dpDimension = SelriVioDimension(
    0.7.dp, 1.3.dp, 2.6.dp, 3.9.dp, 5.2.dp, 6.5.dp,
    7.8.dp, 10.4.dp, 13.dp, 15.6.dp, 18.2.dp, 20.8.dp, 26.dp, 28.6.dp, 31.2.dp, 28.6.dp, 36.4.dp, 36.4.dp, 41.6.dp, 46.8.dp, 52.dp,
    57.2.dp, 62.4.dp, 67.6.dp, 72.8.dp, 78.dp, 98.8.dp, 101.4.dp, 106.6.dp, 109.2.dp, 15.6.dp, 20.8.dp, 23.4.dp, 26.dp, 27.3.dp, 28.6.dp,
    29.9.dp, 31.2.dp, 32.5.dp, 33.8.dp, 35.1.dp, 36.4.dp, 41.6.dp, 45.5.dp, 46.8.dp, 52.dp, 57.2.dp, 58.5.dp, 62.4.dp, 67.6.dp, 72.8.dp,
    78.dp, 84.5.dp, 91.dp, 97.5.dp, 117.dp, 123.5.dp, 130.dp, 143.dp, 156.dp, 182.dp, 208.dp, 234.dp, 260.dp, 286.dp,
    364.dp, 390.dp, 10.4.dp, 11.7.dp, 13.dp, 14.3.dp, 15.6.dp, 16.9.dp, 18.2.dp, 19.5.dp, 20.8.dp, 22.1.dp, 23.4.dp, 26.dp, 28.6.dp,
    31.2.dp, 36.4.dp, 65.dp, 78.dp, 104.dp, 130.dp, 156.dp, 162.5.dp, 182.dp, 195.dp, 208.dp, 234.dp, 260.dp, 286.dp,
    39.dp, 46.8.dp, 49.4.dp, 52.dp, 65.dp, 71.5.dp, 78.dp, 130.dp, 2.6.dp, 3.9.dp, 5.2.dp, 7.8.dp, 9.1.dp, 10.4.dp, 13.dp, 15.6.dp,
    20.8.dp, 26.dp, 0.1.dp, 0.3.dp, 0.4.dp, 0.7.dp, 1.3.dp, 2.dp, 2.6.dp, 3.9.dp, 65.dp, 104.dp, 136.5.dp, 162.5.dp, 169.dp, 325.dp,
    468.dp, 182.dp, 5.2.dp, 2.6.dp, 3.9.dp, 5.2.dp, 65.dp
)
