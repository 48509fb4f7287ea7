/*
 * Holds a source together with a start and an end position, all stored as final fields.
 */
package unnamed;

public final class ValueRange {

    public final RangeSource source;

    public final long start;

    public final long end;

    public ValueRange(RangeSource source, long start, long end) {
        this.source = source;
        this.start = start;
        this.end = end;
    }
}
