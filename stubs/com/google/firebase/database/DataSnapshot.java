// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): an unchanging view of one location of the in-memory tree.
// getValue(Class) maps by bean properties (see com.google.firebase.BeanMapper).
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.BeanMapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    @Nullable
    public String getKey() {
        return ref.getKey();
    }

    @NonNull
    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    /** String, Long, Double, Boolean, Map&lt;String, Object&gt;, List&lt;Object&gt; or null. */
    @Nullable
    public Object getValue() {
        return toJava(value);
    }

    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    @Nullable
    public <T> T getValue(@NonNull GenericTypeIndicator<T> t) {
        return (T) convert(value, t.type());
    }

    @NonNull
    public DataSnapshot child(@NonNull String path) {
        return new DataSnapshot(ref.child(path), MemoryTree.get(value, MemoryTree.parse(path)));
    }

    public boolean hasChild(@NonNull String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @Nullable
    public Object getPriority() {
        // Always null here; Firebase returns the priority stored with the node, if any.
        return null;
    }

    static Object convert(Object value, Type type) {
        try {
            return BeanMapper.fromPlain(toJava(value), type);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }

    /** Copies a stored value; maps keyed 0..n (mostly filled) come back as lists, as the client does. */
    static Object toJava(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = (Map<String, Object>) v;
        int max = -1;
        boolean array = true;
        for (String k : m.keySet()) {
            if (!k.matches("0|[1-9][0-9]{0,8}")) {
                array = false;
                break;
            }
            max = Math.max(max, Integer.parseInt(k));
        }
        if (array && max < 2 * m.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toJava(m.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), toJava(e.getValue()));
        return out;
    }

    @NonNull
    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
