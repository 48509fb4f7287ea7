/*
 * Iterates a vector split into a trie, which a TrieIterator walks, and a flat tail array that
 * holds the last elements. One shared index tracks the position in both parts, so next and
 * previous switch between the trie iterator and tail lookups at the trie's size.
 */
package unnamed;

public final class PersistentVectorIterator extends IndexedListIterator {
    public final Object[] tailArray;
    public final TrieIterator trieIterator;

    public PersistentVectorIterator(int index, int size, int trieHeight, Object[] root, Object[] tail) {
        super(index, size);
        this.tailArray = tail;
        // number of elements stored in the trie; the rest live in the tail
        int trieSize = (size - 1) & ~0x1f;
        // Clamps the trie iterator's start so it never begins past the trie: size 70 gives
        // trieSize 64, so index 67 starts the trie at 64 while the tail serves indexes 64 to 69.
        int trieIndex = index > trieSize ? trieSize : index;
        this.trieIterator = new TrieIterator(root, trieIndex, trieSize, trieHeight);
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            TrieIterator trie = this.trieIterator;
            if (trie.hasNext()) {
                this.index++;
                return trie.next();
            }
            Object[] tail = this.tailArray;
            int i = this.index;
            this.index = i + 1;
            // Once the trie is exhausted, the index minus the trie size is the offset into the
            // tail.
            return tail[i - trie.size];
        }
        IteratorErrors.noSuchElement();
        return null;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            int i = this.index;
            TrieIterator trie = this.trieIterator;
            int trieSize = trie.size;
            // Above the trie size the previous element is in the tail; at or below it, the trie
            // iterator steps back.
            if (i > trieSize) {
                this.index = i - 1;
                return this.tailArray[(i - 1) - trieSize];
            }
            this.index = i - 1;
            return trie.previous();
        }
        IteratorErrors.noSuchElement();
        return null;
    }
}
