/*
 * Iterates a flat elements array that holds keys and values in alternating slots. Starting at
 * index 2, it reads elements[2] as the key and elements[3] as the value, then moves index to 4.
 */
package unnamed;

public final class PairIterator extends BaseArrayIterator {
    public final EntryFactory entryFactory;

    public PairIterator(EntryFactory entryFactory) {
        this.entryFactory = entryFactory;
    }

    @Override
    public final Object next() {
        int index = this.index;
        this.index = index + 2;
        Object key = elements[index];
        Object value = elements[index + 1];
        return new MapEntry(entryFactory, key, value);
    }
}
