/*
 * Walks the parallel key and value arrays of a yu from a starting index, upward or downward, and
 * yields each pair as an immutable entry; removal is refused.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;

public final class ImmutableSortedMapIterator implements Iterator {
    public final boolean descending;
    public final yu map;
    public int index;

    public ImmutableSortedMapIterator(yu map, int index, boolean descending) {
        this.map = map;
        this.descending = descending;
        this.index = index;
    }

    @Override
    public final boolean hasNext() {
        // Descending stops once the index drops below 0, and ascending stops at the length of the
        // key array.
        if (this.descending) {
            if (this.index >= 0) {
                return true;
            }
        } else if (this.index < this.map.a.length) {
            return true;
        }
        return false;
    }

    @Override
    public final Object next() {
        yu sortedMap = this.map;
        // There is no bounds check here, so calling next after hasNext returns false throws
        // ArrayIndexOutOfBoundsException.
        Object key = sortedMap.a[this.index];
        Object value = sortedMap.b[this.index];
        this.index = this.descending ? this.index - 1 : this.index + 1;
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Can't remove elements from ImmutableSortedMap");
    }
}
