/*
 * Runs one of many single-argument conversions, chosen by a fixed code: a few codes pass the
 * argument to profile and quick-match screen helpers, set up a keyframe animation or a semantics
 * flag, and most rebuild text-styling values from the integer, float, map or positional-list form
 * they were saved in. In several list cases an entry equal to Boolean.FALSE or null means an
 * absent nested value, and present ones are rebuilt through restore functions taken from
 * SaverRegistry. The code is final and set only in a constructor, so an instance runs the same
 * branch on every call.
 */
package unnamed;

import com.selrivio.inappmarket.ui.screen.profile.ProfileScreenKt;
import com.selrivio.inappmarket.ui.screen.profile.ProfileSkeletonsKt;
import com.selrivio.inappmarket.ui.screen.profile.PurchasedProductRowUi;
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Groups several single-argument functions; {@link #arity} selects the one that {@link #invoke} runs.
 */
public final class DecodingFunction implements BlockFunction {
    /**
     * Codes 0 to 28 have their own branches; any other value, negative ones included, reaches the
     * default branch and builds a locale list.
     */
    public final int arity;

    public DecodingFunction(int arity) {
        this.arity = arity;
    }

    /**
     * The owner argument is not read, and code 7 makes every invoke on this instance throw
     * NotImplementedFailure.
     */
    public DecodingFunction(OwnerScope owner) {
        this.arity = 7;
    }

    @Override
    public final Object invoke(Object input) {
        // Only case 10 assigns this, so it holds the span-style restore function for all four
        // entries of that list.
        BlockFunction decoder;
        switch (this.arity) {
            case 0:
                // Cases 0, 1, 2 and 5 only cast the argument to the type each helper expects and
                // return the helper's result, so a wrongly typed argument throws
                // ClassCastException.
                return ProfileScreenKt.purchasedProductKey((PurchasedProductRowUi) input);
            case 1:
                return ProfileSkeletonsKt.purchasedProductsItems((LazyListContentScope) input);
            case 2:
                return ProfileSkeletonsKt.badgesSectionItems((LazyListContentScope) input);
            case 3: {
                // Builds a 6000 ms track that spends 300 ms moving to each quarter turn and 1200
                // ms holding it: 90 from 300 to 1500, 180 from 1800 to 3000, 270 from 3300 to
                // 4500, 360 from 4800 to 6000. Only the 300 ms keyframe gets an explicit easing.
                KeyframesConfig config = (KeyframesConfig) input;
                config.durationMillis = 6000;
                Float quarter = 90.0F;
                config.at(quarter, 300).easing = EasingCurves.DEFAULT;
                config.at(quarter, 1500);
                Float half = 180.0F;
                config.at(half, 1800);
                config.at(half, 3000);
                Float threeQuarters = 270.0F;
                config.at(threeQuarters, 3300);
                config.at(threeQuarters, 4500);
                Float full = 360.0F;
                config.at(full, 4800);
                config.at(full, 6000);
                return UnitValue.INSTANCE;
            }
            case 4: {
                // Sets the DEFAULT flag under SemanticsKeys.FLAG on the receiver; the
                // property-reference locals are read but not used.
                SemanticsReceiver receiver = (SemanticsReceiver) input;
                SemanticsFlag flag = SemanticsFlag.DEFAULT;
                PropertyReference[] properties = SemanticsPropertyRefs.PROPERTIES;
                SemanticsKey key = SemanticsKeys.FLAG;
                PropertyReference property = SemanticsPropertyRefs.PROPERTIES[1];
                receiver.set(key, flag);
                return UnitValue.INSTANCE;
            }
            case 5:
                return QuickMatchScreen.disposeEffect((DisposableEffectScope) input);
            case 6:
                // Unwraps a holder and returns whatever it currently holds.
                return ((ValueHolder) input).getValue();
            case 7:
                // Reached only when the code is 7, which the OwnerScope constructor always sets.
                throw new NotImplementedFailure(0);
            case 8:
                // Wraps the restored map as a saved-state value; the map is passed straight to the
                // constructor.
                return new SavedStateValue((Map) input);
            case 9:
                // Identity: the argument comes back unchanged.
                return input;
            case 10: {
                // Expects at least four entries, read in position order as the four styles of the
                // link-styles value. Each one that is FALSE or null stays null, and any other is
                // rebuilt by the span-style restore function. A shorter list throws
                // IndexOutOfBoundsException.
                List items = (List) input;
                Object first = items.get(0);
                decoder = (BlockFunction) SaverRegistry.spanStyleSaver.restore;
                Boolean none = Boolean.FALSE;
                SpanStyleValue v = NullChecks.areEqual(first, none) || first == null ? null : (SpanStyleValue) decoder.invoke(first);
                Object second = items.get(1);
                SpanStyleValue w = NullChecks.areEqual(second, none) || second == null ? null : (SpanStyleValue) decoder.invoke(second);
                Object third = items.get(2);
                SpanStyleValue x = NullChecks.areEqual(third, none) || third == null ? null : (SpanStyleValue) decoder.invoke(third);
                Object fourth = items.get(3);
                SpanStyleValue y = !NullChecks.areEqual(fourth, none) && fourth != null ? (SpanStyleValue) decoder.invoke(fourth) : null;
                return new LinkStylesValue(v, w, x, y);
            }
            case 11: {
                List items = (List) input;
                // The annotations are stored at index 1 and the text at index 0; a FALSE or null
                // annotations entry gives a null list instead of a failure.
                Object annotations = items.get(1);
                StateSaver saver = SaverRegistry.annotationsSaver;
                List nullable = NullChecks.areEqual(annotations, Boolean.FALSE) || annotations == null
                        ? null
                        : (List) ((BlockFunction) saver.restore).invoke(annotations);
                Object destination = items.get(0);
                String text = destination != null ? (String) destination : null;
                // Unlike the annotations, the text is required: a null entry at index 0 throws
                // NullPointerException here.
                Objects.requireNonNull(text);
                return new AnnotatedStringValue(nullable, text);
            }
            case 12: {
                // Cases 12, 15, 19, 21, 22, 24 and 25 unbox the argument as an Integer and wrap it
                // unchanged, so a null argument throws NullPointerException and any other type
                // throws ClassCastException.
                int mask = (Integer) input;
                return new TextDecorationValue(mask);
            }
            case 13: {
                List t = (List) input;
                // Both entries are read through Number, so a saved Integer or Double converts too;
                // for example [1, 0.5] gives 1.0f and 0.5f.
                float first = ((Number) t.get(0)).floatValue();
                float second = ((Number) t.get(1)).floatValue();
                return new GeometricTransformValue(first, second);
            }
            case 14: {
                // Both entries are decoded with the text-unit restore function; the areEqual
                // results are discarded, so FALSE entries are passed to that function like any
                // other value.
                List t = (List) input;
                Object companion = TextIndentValue.COMPANION;
                Object first = t.get(0);
                TextUnitTypeValue[] unitTypes = TextUnitValue.UNIT_TYPES;
                BlockFunction restore = SaverRegistry.textUnitSaver.restore;
                Boolean none = Boolean.FALSE;
                NullChecks.areEqual(first, none);
                TextUnitValue firstLine;
                if (first != null) {
                    firstLine = (TextUnitValue) restore.invoke(first);
                } else {
                    firstLine = null;
                }
                // A null first entry leaves firstLine null, so this read throws
                // NullPointerException; both entries must be present.
                long firstLineValue = firstLine.packedValue;
                Object second = t.get(1);
                NullChecks.areEqual(second, none);
                TextUnitValue restLine = null;
                if (second != null) {
                    restLine = (TextUnitValue) restore.invoke(second);
                }
                long restLineValue = restLine.packedValue;
                return new TextIndentValue(firstLineValue, restLineValue);
            }
            case 15: {
                Object companion = FontWeightValue.COMPANION;
                int weight = (Integer) input;
                return new FontWeightValue(weight);
            }
            case 16: {
                // The argument must be a boxed Float; an Integer such as 0 throws
                // ClassCastException rather than widening.
                float shift = (Float) input;
                return new BaselineShiftValue(shift);
            }
            case 17: {
                List t = (List) input;
                // Rebuilds a range from the start at index 0 and the end at index 1, both Integer.
                Object first = t.get(0);
                Integer start;
                if (first != null) {
                    start = (Integer) first;
                } else {
                    start = null;
                }
                int startIndex = start.intValue();
                Object second = t.get(1);
                Integer end = null;
                if (second != null) {
                    end = (Integer) second;
                }
                // A null end entry reaches intValue as null and throws, just as a null start does
                // above.
                long range = TextRanges.pack(startIndex, end.intValue());
                return new TextRangeValue(range);
            }
            case 18: {
                List items = (List) input;
                Object companion = ShadowValue.COMPANION;
                // The list holds color, offset and blur radius at indices 0, 1 and 2.
                Object first = items.get(0);
                int defaultId = ColorValue.DEFAULT_ID;
                Boolean none = Boolean.FALSE;
                NullChecks.areEqual(first, none);
                ColorValue color;
                if (first != null) {
                    // FALSE stands for an unspecified color; any other non-null entry must be an
                    // Integer ARGB value, converted with fromArgb.
                    if (NullChecks.areEqual(first, Boolean.FALSE)) {
                        color = new ColorValue(ColorValue.UNSPECIFIED);
                    } else {
                        color = new ColorValue(ColorConversions.fromArgb((Integer) first));
                    }
                } else {
                    color = null;
                }
                // A null color entry throws here, so only FALSE marks an absent color.
                long colorValue = color.value;
                Object second = items.get(1);
                NonNullStateSaver codec = SaverRegistry.offsetSaver;
                NullChecks.areEqual(second, none);
                OffsetValue offset;
                if (second != null) {
                    offset = (OffsetValue) codec.restore.invoke(second);
                } else {
                    offset = null;
                }
                // The offset entry is rebuilt with the offset restore function and must not be
                // null, since its packed value is read right away.
                long offsetValue = offset.packedValue;
                Object third = items.get(2);
                Float b = null;
                if (third != null) {
                    b = (Float) third;
                }
                // The blur radius must be a non-null boxed Float.
                float blurRadius = b.floatValue();
                return new ShadowValue(colorValue, offsetValue, blurRadius);
            }
            case 19: {
                int align = (Integer) input;
                return new TextAlignValue(align);
            }
            case 20: {
                List t = (List) input;
                // Rebuilds a URL annotation: index 0 holds the URL string, which is required, and
                // index 1 holds optional link styles.
                Object first = t.get(0);
                String url;
                if (first != null) {
                    url = (String) first;
                } else {
                    url = null;
                }
                Objects.requireNonNull(url);
                Object second = t.get(1);
                StateSaver saver = SaverRegistry.linkStylesSaver;
                // FALSE or null styles give a null styles value; anything else is rebuilt with the
                // link-styles restore function.
                LinkStylesValue styles = !NullChecks.areEqual(second, Boolean.FALSE) && second != null
                        ? (LinkStylesValue) ((BlockFunction) saver.restore).invoke(second)
                        : null;
                return new UrlAnnotationValue(url, styles);
            }
            case 21: {
                int direction = (Integer) input;
                return new TextDirectionValue(direction);
            }
            case 22: {
                int lineBreak = (Integer) input;
                return new LineBreakValue(lineBreak);
            }
            case 23: {
                // Every element is rebuilt with the annotation-range restore function, and the
                // result keeps the input order and length.
                List items = (List) input;
                int size = items.size();
                ArrayList ranges = new ArrayList<>(size);
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    Object item = items.get(i);
                    StateSaver saver = SaverRegistry.annotationRangeSaver;
                    AnnotationRangeValue range;
                    if (NullChecks.areEqual(item, Boolean.FALSE) || item == null) {
                        range = null;
                    } else {
                        range = (AnnotationRangeValue) ((BlockFunction) saver.restore).invoke(item);
                    }
                    // A FALSE or null element is not skipped: it makes the range null and this
                    // check throws NullPointerException, so every element must be present.
                    Objects.requireNonNull(range);
                    ranges.add(range);
                }
                return ranges;
            }
            case 24: {
                int style = (Integer) input;
                return new FontStyleValue(style);
            }
            case 25: {
                int synthesis = (Integer) input;
                return new FontSynthesisValue(synthesis);
            }
            case 26: {
                // FALSE as the whole argument means an unspecified text unit; otherwise the
                // argument is a list of the numeric value and its saved unit type.
                Boolean none = Boolean.FALSE;
                TextUnitValue t;
                if (NullChecks.areEqual(input, none)) {
                    t = new TextUnitValue(TextUnitValue.UNSPECIFIED);
                } else {
                    List items = (List) input;
                    Object first = items.get(0);
                    Number number;
                    if (first != null) {
                        // The value is cast to Float, so a saved Integer or Double throws
                        // ClassCastException here even though it is then read through Number.
                        number = (Float) first;
                    } else {
                        number = null;
                    }
                    float f = number.floatValue();
                    Object second = items.get(1);
                    NonNullStateSaver codec = SaverRegistry.textUnitTypeSaver;
                    NullChecks.areEqual(second, none);
                    TextUnitTypeValue unitType = null;
                    if (second != null) {
                        unitType = (TextUnitTypeValue) codec.restore.invoke(second);
                    }
                    // The restored unit type and the float are combined by TextUnits.pack into the
                    // single long that the TextUnitValue wraps.
                    long packed = TextUnits.pack(unitType.type, f);
                    t = new TextUnitValue(packed);
                }
                return t;
            }
            case 27:
                // Only an Integer equal to 0 or 1 matches the first two constants; anything else,
                // including a Long 0 or null, gets the 0L type.
                return NullChecks.areEqual(input, Integer.valueOf(0)) ? new TextUnitTypeValue(8589934592L)
                        : (NullChecks.areEqual(input, Integer.valueOf(1)) ? new TextUnitTypeValue(4294967296L) : new TextUnitTypeValue(0L));
            case 28: {
                OffsetValue offset;
                // FALSE as the whole argument selects a fixed packed offset; otherwise the
                // argument is a list of two Floats.
                if (NullChecks.areEqual(input, Boolean.FALSE)) {
                    offset = new OffsetValue(9205357640488583168L);
                } else {
                    List items = (List) input;
                    Object x = items.get(0);
                    Number number;
                    if (x != null) {
                        number = (Float) x;
                    } else {
                        number = null;
                    }
                    float first = number.floatValue();
                    Object y = items.get(1);
                    Float second = null;
                    if (y != null) {
                        second = (Float) y;
                    }
                    float secondValue = second.floatValue();
                    // First value in the high 32 bits, second in the low 32 bits.
                    long high = Float.floatToRawIntBits(first);
                    // The mask keeps the sign bits of the second value from filling the high half:
                    // with first 1.0f (bits 0x3F800000) and second -1.0f (bits 0xBF800000) the
                    // result is 0x3F800000BF800000, whereas an unmasked int would sign-extend the
                    // second value over the first value's bits.
                    long packed = Float.floatToRawIntBits(secondValue) & 0xffffffffL | high << 32;
                    offset = new OffsetValue(packed);
                }
                return offset;
            }
            default: {
                // Runs for every code not matched above; each element is rebuilt with the locale
                // restore function, and a FALSE or null element throws NullPointerException
                // instead of being dropped.
                List items = (List) input;
                int size = items.size();
                ArrayList locales = new ArrayList<>(size);
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    Object item = items.get(i);
                    StateSaver saver = SaverRegistry.localeSaver;
                    LocaleValue locale;
                    if (NullChecks.areEqual(item, Boolean.FALSE) || item == null) {
                        locale = null;
                    } else {
                        locale = (LocaleValue) ((BlockFunction) saver.restore).invoke(item);
                    }
                    Objects.requireNonNull(locale);
                    locales.add(locale);
                }
                return new LocaleListValue(locales);
            }
        }
    }
}
