/*
 * Exposes an IndexedMap as a java.util.Map, adding lazily created entry, key and value views and
 * bulk key operations built on the base class's lookup, remove and index methods.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class ObjectMap extends IndexedMap implements Map {
    public EntrySetView entrySetView;
    public KeySetView keySetView;
    public ValuesView valuesView;

    public ObjectMap() {
    }

    public ObjectMap(int capacity) {
        super(capacity);
    }

    public ObjectMap(IndexedMap basis) {
        super(basis);
    }

    @Override
    public Set entrySet() {
        // Each view is made on first request and cached, so later calls return the same view
        // object.
        EntrySetView entrySetView = this.entrySetView;
        if (entrySetView == null) {
            entrySetView = new EntrySetView(this, 0);
            this.entrySetView = entrySetView;
        }
        return entrySetView;
    }

    /**
     * Returns true for an empty collection and stops at the first key that is absent.
     */
    public boolean containsAllKeys(Collection<?> keys) {
        for (Object key : keys) {
            if (!super.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Set keySet() {
        KeySetView keySetView = this.keySetView;
        if (keySetView == null) {
            keySetView = new KeySetView(this);
            this.keySetView = keySetView;
        }
        return keySetView;
    }

    @Override
    public Collection values() {
        ValuesView valuesView = this.valuesView;
        if (valuesView == null) {
            valuesView = new ValuesView(this);
            this.valuesView = valuesView;
        }
        return valuesView;
    }

    @Override
    public void putAll(Map from) {
        int oldSize = this.size;
        // Reserves room for the old size plus every incoming entry, the count needed if no key is
        // already present; 3 entries plus a 5-entry map reserve 8.
        ensureCapacity(from.size() + oldSize);
        for (Map.Entry entry : (Set<Map.Entry>) from.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public boolean removeAllKeys(Collection<?> keys) {
        int oldSize = this.size;
        for (Object key : keys) {
            super.remove(key);
        }
        // A change is detected by comparing sizes, so if every key was absent the result is false.
        return oldSize != this.size;
    }

    public boolean retainKeys(Collection<?> keys) {
        int oldSize = this.size;
        // Walks from the highest index down, so a removal only shifts entries that were already
        // checked.
        for (int index = oldSize - 1; index >= 0; index--) {
            if (!keys.contains(keyAt(index))) {
                removeAt(index);
            }
        }
        return oldSize != this.size;
    }
}
