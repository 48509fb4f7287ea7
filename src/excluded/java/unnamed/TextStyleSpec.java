/*
 * A style value with all-final fields: a start string, float tag, end value and offsets, a brush,
 * a duration, an alignment and an enabled flag. Each construction takes a process-wide serial id
 * under a shared lock. equals and hashCode compare the style fields but leave out that id, so two
 * specs built from the same arguments are equal yet carry different ids.
 */
package unnamed;

public final class TextStyleSpec {
    public static int instanceCount;
    public static final TaggedObject instanceLock = new TaggedObject(18);
    public final int alignment;
    public final boolean enabled;
    public final float endValue;
    public final StyleBrush brush;
    public final long durationMillis;
    public final int instanceId;
    public final float offsetX;
    public final float offsetY;
    public final String startValue;
    public final float tag;

    public TextStyleSpec(String startValue, float tag, float endValue, float offsetX, float offsetY, StyleBrush brush, long durationMillis, int alignment, boolean enabled) {
        int id;
        // The lock stops concurrent constructors from drawing the same id; the int counter wraps
        // after Integer.MAX_VALUE instances.
        synchronized (instanceLock) {
            id = instanceCount++;
        }
        this.startValue = startValue;
        this.tag = tag;
        this.endValue = endValue;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.brush = brush;
        this.durationMillis = durationMillis;
        this.alignment = alignment;
        this.enabled = enabled;
        this.instanceId = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TextStyleSpec) {
            TextStyleSpec other = (TextStyleSpec) obj;
            // tag and endValue go through FloatComparisons while the offsets use ==, under which
            // NaN offsets never match and 0.0 equals -0.0.
            if (NullChecks.areEqual(this.startValue, other.startValue) && FloatComparisons.equal(this.tag, other.tag) && FloatComparisons.equal(this.endValue, other.endValue) && this.offsetX == other.offsetX && this.offsetY == other.offsetY && this.brush.equals(other.brush)) {
                int marker = ColorDefaults.unspecifiedMarker;
                if (PackedValues.equal(this.durationMillis, other.durationMillis)) {
                    return this.alignment == other.alignment && this.enabled == other.enabled;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields equals compares into the hash with multiplier 31, starting from
        // startValue, which must not be null here.
        int b = FloatHashing.mix(this.offsetY, FloatHashing.mix(this.offsetX, FloatHashing.mix(this.endValue, FloatHashing.mix(this.tag, this.startValue.hashCode() * 31, 31), 31), 31), 31);
        int withBrush = (this.brush.hashCode() + b) * 31;
        int i = ColorDefaults.unspecifiedMarker;
        return Boolean.hashCode(this.enabled) + EnumConverters.combineHash(this.alignment, StringFormatter.mixLong(withBrush, this.durationMillis, 31), 31);
    }
}
