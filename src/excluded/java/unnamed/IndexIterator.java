/*
 * One iterator class serves four kinds of source, selected by kind. Kind 0 walks an
 * ImmutablePath's segments from start up to end. Kind 1 counts down from count minus one and
 * yields CodedValue powers of two. Kind 2 walks an ArraySlice's backing items. Any other kind
 * decodes the entries of a CodeTable held in a ValueBox. index is the single cursor shared by all
 * kinds, and kind and source never change after construction.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

public final class IndexIterator implements Iterator {
    /**
     * The path constructor sets this to 0 and the counted-set constructor sets it to 1. The
     * abstract-set constructor takes the caller's value, which must match the source's real type
     * or the casts fail.
     */
    public final int kind;
    public int index;
    public final Iterable source;

    public IndexIterator(CountedSet set) {
        this.kind = 1;
        this.source = set;
        // Starting at the highest index makes the first value the largest power of two.
        this.index = set.count - 1;
    }

    private final void reset() {
    }

    @Override
    public final boolean hasNext() {
        boolean z = false;
        switch (this.kind) {
            case 0:
                if (this.index < ((ImmutablePath) this.source).end) {
                    z = true;
                }
                return z;
            case 1:
                if (this.index >= 0) {
                    z = true;
                }
                return z;
            case 2:
                if (this.index < ((ArraySlice) this.source).endIndex() - ((ArraySlice) this.source).startIndex()) {
                    z = true;
                }
                return z;
            default:
                if (this.index < ((CodeTable) ((ValueBox) this.source).value).length) {
                    z = true;
                }
                return z;
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                if (!hasNext()) {
                    Failures.noSuchElement("No more elements.");
                    return null;
                }
                PathSegment[] segments = ((ImmutablePath) this.source).segments;
                int i = this.index;
                PathSegment segment = segments[i];
                this.index = i + 1;
                return segment;
            case 1:
                int i2 = this.index;
                // Yields 2 raised to the current index while moving the index down. With count 3,
                // the values come out as 4, 2 and 1, after which hasNext turns false.
                CodedValue value = new CodedValue((int) Math.pow(2.0d, (double) i2));
                this.index--;
                return value;
            case 2:
                if (this.index >= ((ArraySlice) this.source).endIndex() - ((ArraySlice) this.source).startIndex()) {
                    IteratorErrors.exhausted();
                    return null;
                }
                Object[] items = ((ArraySlice) this.source).backing.items;
                ArraySlice slice = (ArraySlice) this.source;
                int i3 = this.index;
                this.index = i3 + 1;
                // The index counts from the start of the slice, so startIndex is added. For
                // example, start 5 and index 2 read items[7].
                return items[i3 + slice.startIndex()];
            default:
                int i4 = this.index;
                this.index = i4 + 1;
                CodeTable table = (CodeTable) ((ValueBox) this.source).value;
                // Only the low five bits of each code are passed to decode.
                return table.decode(table.codes[i4] & 31);
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Can't remove component from immutable Path!");
            case 1:
                // Kind 1 quietly ignores remove, while every other kind throws.
                return;
            case 2:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    public IndexIterator(ImmutablePath path) {
        this.kind = 0;
        this.source = path;
        this.index = path.start;
    }

    public IndexIterator(AbstractSet abstractSet, int i) {
        this.kind = i;
        this.source = abstractSet;
        this.index = 0;
    }
}
