// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): the value a transaction handler reads and changes; the
// handler's Transaction.success(..) commits it to the in-memory tree.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds transaction data for one path over a single holder array that it shares with its children;
 * the real class also carries node priorities, which this stub omits.
 */
public class MutableData {
    final Object[] holder;
    private final String rootKey;
    private final List<String> path;

    MutableData(Object[] holder, String rootKey, List<String> path) {
        this.holder = holder;
        this.rootKey = rootKey;
        this.path = path;
    }

    @Nullable
    public String getKey() {
        return path.isEmpty() ? rootKey : path.get(path.size() - 1);
    }

    @Nullable
    public Object getValue() {
        return DataSnapshot.toJava(current());
    }

    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return (T) DataSnapshot.convert(current(), valueType);
    }

    @Nullable
    public <T> T getValue(@NonNull GenericTypeIndicator<T> t) {
        return (T) DataSnapshot.convert(current(), t.type());
    }

    public void setValue(@Nullable Object value) {
        holder[0] = MemoryTree.set(holder[0], path, 0, MemoryTree.toStored(value, current()));
    }

    @NonNull
    public MutableData child(@NonNull String childPath) {
        List<String> more = MemoryTree.parse(childPath);
        for (String key : more) MemoryTree.checkKey(key, false);
        return new MutableData(holder, rootKey, MemoryTree.concat(path, more));
    }

    public boolean hasChild(@NonNull String childPath) {
        return MemoryTree.get(current(), MemoryTree.parse(childPath)) != null;
    }

    public boolean hasChildren() {
        return current() instanceof Map && !((Map<?, ?>) current()).isEmpty();
    }

    public long getChildrenCount() {
        return current() instanceof Map ? ((Map<?, ?>) current()).size() : 0;
    }

    @NonNull
    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        if (current() instanceof Map) {
            for (Object key : ((Map<?, ?>) current()).keySet()) children.add(child((String) key));
        }
        return children;
    }

    private Object current() {
        return MemoryTree.get(holder[0], path);
    }
}
