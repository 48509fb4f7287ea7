/*
 * Holds default text-style constants and merges optional style arguments into an existing
 * TextStyle. Throughout, null objects, a color of 16, and sizes or spacings whose bits under the
 * mask 0xff00000000L are zero all mean "not given" and fall back to the base style. mergeTextStyle
 * first checks every argument against the base style and returns the base unchanged when none
 * differs; otherwise it builds a brush, reconciles it with the base brush, and assembles a new
 * TextStyle field by field.
 */
package unnamed;

public abstract class TextStyleDefaults {
    public static final long DefaultFontSize = Checks.textUnit(14);
    public static final long ZeroFontSize = Checks.textUnit(0);
    public static final long UnspecifiedColor = Colors.Unspecified;
    public static final Brush DefaultBrush;

    static {
        long defaultColor = Colors.Default;
        Brush brush;
        // A default color of 16 counts as no color, so the default brush becomes the Empty brush
        // instead of a solid color.
        if (defaultColor != 16) {
            brush = new SolidColor(defaultColor);
        } else {
            brush = ApplicationContextProvider.Empty;
        }
        DefaultBrush = brush;
    }

    // Returns textStyle itself when no argument differs from it, otherwise a merged copy.
    public static final TextStyle mergeTextStyle(
            TextStyle textStyle, long color, ForegroundBrush foregroundBrush, float alpha,
            long fontSize, FontWeight fontWeight, FontStyle fontStyle, FontSynthesis fontSynthesis, FontFamily
            fontFamily, String fontFeatureSettings,
            long letterSpacing, TextDecoration textDecoration, LocaleList localeList, TextIndent textIndent,
            long backgroundColor, Shadow shadow, DrawStyle drawStyle,
            BitMixer bitMixer) {
        FontStyle fontStyle2 = fontStyle;
        FontSynthesis fontSynthesis2 = fontSynthesis;
        FontFamily fontFamily2 = fontFamily;
        String fontFeatureSettings2 = fontFeatureSettings;
        ApplicationContextProvider applicationContextProvider = ApplicationContextProvider.Empty;
        TextUnitType[] unitTypes = TextUnitHelper.unitTypes;
        // Zero masked bits mean no font size was given; the same masked test gates letterSpacing
        // below.
        long fontSizeType = fontSize & 0xff00000000L;
        TextDecoration textDecoration2;
        DrawStyle drawStyle2;
        BitMixer bitMixer2;
        resolved: {
            differs: {
                // Any mismatch in this block breaks out of differs to build a new style; reaching
                // the return below means every given argument equals the base style's value.
                if (fontSizeType == 0L || TextUnitHelper.sameUnit(fontSize, textStyle.fontSize)) {
                    // Color is compared only when no foreground brush is given, and then against
                    // the color value of the base brush.
                    if (foregroundBrush == null && color != 16L) {
                        long currentColor = textStyle.brush.colorValue();
                        int colorSpace = Colors.ColorSpace;
                        if (!ColorComparator.areEqual(color, currentColor)) {
                            textDecoration2 = textDecoration;
                            drawStyle2 = drawStyle;
                            break differs;
                        }
                    }
                    // Each term passes when the argument is absent or matches the base. fontFamily
                    // is compared by identity, not equals. Unlike the other terms, the foreground
                    // check runs even when the argument is null. Alpha matters only when a
                    // foreground brush is given.
                    if ((fontStyle == null || fontStyle.equals(textStyle.fontStyle))
                            && (fontWeight == null || fontWeight.equals(textStyle.fontWeight))
                            && (fontFamily == null || fontFamily == textStyle.fontFamily)
                            && ((letterSpacing & 0xff00000000L) == 0L
                                    || TextUnitHelper.sameUnit(letterSpacing, textStyle.letterSpacing))
                            && (shadow == null || shadow.equals(textStyle.shadow))
                            && NullChecks.areEqual(foregroundBrush, textStyle.brush.foreground())
                            && (foregroundBrush == null || alpha == textStyle.brush.alpha())
                            && (fontSynthesis == null || fontSynthesis.equals(textStyle.fontSynthesis))
                            && (fontFeatureSettings == null
                                    || fontFeatureSettings.equals(textStyle.fontFeatureSettings))) {
                        if (textDecoration != null) {
                            TextDecoration currentDecoration = textStyle.textDecoration;
                            textDecoration2 = textDecoration;
                            if (!textDecoration.equals(currentDecoration)) {
                                drawStyle2 = drawStyle;
                                break differs;
                            }
                        } else {
                            textDecoration2 = textDecoration;
                        }
                        if (localeList != null && !localeList.equals(textStyle.localeList)
                                || textIndent != null && !textIndent.equals(textStyle.textIndent)) {
                            drawStyle2 = drawStyle;
                        } else {
                            if (backgroundColor != 16L) {
                                long currentBackground = textStyle.backgroundColor;
                                int colorSpace = Colors.ColorSpace;
                                if (!ColorComparator.areEqual(backgroundColor, currentBackground)) {
                                    drawStyle2 = drawStyle;
                                    break differs;
                                }
                            }
                            drawStyle2 = drawStyle;
                            if (drawStyle == null || drawStyle.equals(textStyle.drawStyle)) {
                                bitMixer2 = bitMixer;
                                // bitMixer is matched against the base's lineHeightStyle; a
                                // difference skips straight to the merge with bitMixer2 already
                                // set.
                                if (bitMixer != null && !bitMixer.equals(textStyle.lineHeightStyle)) {
                                    break resolved;
                                }
                                return textStyle;
                            }
                        }
                    } else {
                        textDecoration2 = textDecoration;
                        drawStyle2 = drawStyle;
                    }
                } else {
                    textDecoration2 = textDecoration;
                    drawStyle2 = drawStyle;
                }
            }
            // Every path that reaches the merge leaves textDecoration2, drawStyle2 and bitMixer2
            // equal to their arguments.
            bitMixer2 = bitMixer;
        }
        Brush brush;
        // A foreground brush wins over color. A color foreground is tinted by alpha, and a shader
        // keeps alpha as given. Any other foreground type goes to ErrorThrower.fail(), and null is
        // returned after it.
        if (foregroundBrush != null) {
            if (!(foregroundBrush instanceof ColorForeground)) {
                if (!(foregroundBrush instanceof Shader)) {
                    ErrorThrower.fail();
                    return null;
                }
                brush = new ShaderBrush((Shader) foregroundBrush, alpha);
            } else {
                long tinted = ColorMath.applyAlpha(((ColorForeground) foregroundBrush).color, alpha);
                // A tinted result of 16 counts as no color and yields the Empty brush.
                if (tinted != 16L) {
                    brush = new SolidColor(tinted);
                } else {
                    brush = applicationContextProvider;
                }
            }
        } else if (color != 16L) {
            brush = new SolidColor(color);
        } else {
            brush = applicationContextProvider;
        }
        Brush brush3 = textStyle.brush;
        boolean isShaderBrush = brush instanceof ShaderBrush;
        // Two shader brushes merge into the new shader, taking the new alpha unless it is NaN; a
        // NaN new alpha over an old 0.5 gives 0.5.
        if (isShaderBrush && brush3 instanceof ShaderBrush) {
            ShaderBrush shaderBrush;
            float brushAlpha;
            brush = new ShaderBrush((shaderBrush = (ShaderBrush) brush).shader,
                    Float.isNaN(brushAlpha = shaderBrush.alpha) ? ((ShaderBrush) brush3).alpha : brushAlpha);
        } else if ((!isShaderBrush || brush3 instanceof ShaderBrush)
                && (!isShaderBrush && brush3 instanceof ShaderBrush || brush.equals(applicationContextProvider))) {
            brush = brush3;
        }
        // Each merged field takes the argument when it is given and the base style's value
        // otherwise, using the same absent markers as the comparison above.
        FontFamily mergedFontFamily = fontFamily == null ? textStyle.fontFamily : fontFamily2;
        long mergedFontSize = fontSizeType == 0L ? textStyle.fontSize : fontSize;
        FontWeight mergedFontWeight = fontWeight == null ? textStyle.fontWeight : fontWeight;
        FontStyle mergedFontStyle = fontStyle == null ? textStyle.fontStyle : fontStyle2;
        FontSynthesis mergedFontSynthesis = fontSynthesis == null ? textStyle.fontSynthesis : fontSynthesis2;
        String mergedFontFeatureSettings = fontFeatureSettings == null
                ? textStyle.fontFeatureSettings : fontFeatureSettings2;
        long mergedLetterSpacing = (letterSpacing & 0xff00000000L) == 0L ? textStyle.letterSpacing : letterSpacing;
        TextDecoration mergedTextDecoration = textDecoration == null ? textStyle.textDecoration : textDecoration2;
        LocaleList mergedLocaleList = localeList == null ? textStyle.localeList : localeList;
        TextIndent mergedTextIndent = textIndent == null ? textStyle.textIndent : textIndent;
        long mergedBackgroundColor = backgroundColor == 16L ? textStyle.backgroundColor : backgroundColor;
        Shadow mergedShadow = shadow == null ? textStyle.shadow : shadow;
        DrawStyle mergedDrawStyle = drawStyle == null ? textStyle.drawStyle : drawStyle2;
        BitMixer mergedBitMixer = bitMixer == null ? textStyle.lineHeightStyle : bitMixer2;
        return new TextStyle(brush, mergedFontSize, mergedFontWeight, mergedFontStyle,
                mergedFontSynthesis, mergedFontFamily, mergedFontFeatureSettings, mergedLetterSpacing,
                mergedTextDecoration, mergedLocaleList, mergedTextIndent, mergedBackgroundColor, mergedShadow,
                mergedDrawStyle, mergedBitMixer);
    }
}
