// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): a location plus optional ordering, range and limit, evaluated
// on the in-memory tree. Values order as null < false < true < numbers < strings < objects, ties by
// key. Without an orderBy call, children order (and startAt/endAt/equalTo compare) by key.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    private static final int BY_KEY = 0, BY_CHILD = 1, BY_VALUE = 2;

    final List<String> path;
    private int orderBy = BY_KEY;
    private List<String> orderChild;
    private boolean hasStart, hasEnd, limitFromStart;
    private Object start, end;
    private int limit = -1;
    private boolean params;

    Query(List<String> path) {
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderBy = orderBy;
        q.orderChild = orderChild;
        q.hasStart = hasStart;
        q.hasEnd = hasEnd;
        q.start = start;
        q.end = end;
        q.limit = limit;
        q.limitFromStart = limitFromStart;
        q.params = true;
        return q;
    }

    @NonNull
    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    // ---- listeners ---------------------------------------------------------------------------

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        MemoryTree.addListener(this, listener, null);
        return listener;
    }

    @NonNull
    public ChildEventListener addChildEventListener(@NonNull ChildEventListener listener) {
        MemoryTree.addListener(this, null, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(getRef(), MemoryTree.read(this));
        MemoryTree.post(() -> listener.onDataChange(snapshot));
    }

    @NonNull
    public Task<DataSnapshot> get() {
        // Completes at once from the in-memory tree, whereas the Firebase client's get() asks the
        // server first and falls back to cached data.
        return Tasks.forResult(new DataSnapshot(getRef(), MemoryTree.read(this)));
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        MemoryTree.removeListener(this, listener);
    }

    public void removeEventListener(@NonNull ChildEventListener listener) {
        MemoryTree.removeListener(this, listener);
    }

    /** Nothing to keep: all data is local. */
    public void keepSynced(boolean keepSynced) {
    }

    // ---- ordering, ranges, limits ------------------------------------------------------------

    @NonNull
    public Query orderByChild(@NonNull String childPath) {
        // A second orderBy call just replaces the first in this stub; the Firebase client throws
        // when orderBy calls are combined.
        Query q = copy();
        q.orderBy = BY_CHILD;
        q.orderChild = MemoryTree.parse(childPath);
        return q;
    }

    @NonNull
    public Query orderByKey() {
        Query q = copy();
        q.orderBy = BY_KEY;
        return q;
    }

    @NonNull
    public Query orderByValue() {
        Query q = copy();
        q.orderBy = BY_VALUE;
        return q;
    }

    @NonNull
    public Query startAt(String value) {
        return range(value, true, false);
    }

    @NonNull
    public Query startAt(double value) {
        return range(value, true, false);
    }

    @NonNull
    public Query startAt(boolean value) {
        return range(value, true, false);
    }

    @NonNull
    public Query endAt(String value) {
        return range(value, false, true);
    }

    @NonNull
    public Query endAt(double value) {
        return range(value, false, true);
    }

    @NonNull
    public Query endAt(boolean value) {
        return range(value, false, true);
    }

    @NonNull
    public Query equalTo(String value) {
        return range(value, true, true);
    }

    @NonNull
    public Query equalTo(double value) {
        return range(value, true, true);
    }

    @NonNull
    public Query equalTo(boolean value) {
        return range(value, true, true);
    }

    private Query range(Object bound, boolean setStart, boolean setEnd) {
        // A repeated start or end bound overwrites the earlier one here, whereas the Firebase
        // client throws on a second startAt, endAt or equalTo.
        Query q = copy();
        if (setStart) {
            q.hasStart = true;
            q.start = bound;
        }
        if (setEnd) {
            q.hasEnd = true;
            q.end = bound;
        }
        return q;
    }

    @NonNull
    public Query limitToFirst(int limit) {
        return limit(limit, true);
    }

    @NonNull
    public Query limitToLast(int limit) {
        return limit(limit, false);
    }

    private Query limit(int limit, boolean fromStart) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        // An earlier limit is silently replaced here; the Firebase client throws when the query
        // already has a limit.
        Query q = copy();
        q.limit = limit;
        q.limitFromStart = fromStart;
        return q;
    }

    // ---- evaluation --------------------------------------------------------------------------

    /** What this query sees in the given tree: the value at the location, or its filtered children. */
    Object view(Object root) {
        Object v = MemoryTree.get(root, path);
        if (path.isEmpty() && v instanceof Map && ((Map<?, ?>) v).containsKey(".info")) {
            TreeMap<String, Object> withoutInfo = new TreeMap<>(MemoryTree.KEY_ORDER);
            withoutInfo.putAll((Map<String, Object>) v);
            withoutInfo.remove(".info");
            v = withoutInfo.isEmpty() ? null : withoutInfo;
        }
        if (!params) return v;
        if (!(v instanceof Map)) return null;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) v).entrySet());
        children.sort((a, b) -> {
            int c = compare(orderValue(a), orderValue(b));
            return c != 0 ? c : MemoryTree.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        children.removeIf(e -> (hasStart && compare(orderValue(e), start) < 0) || (hasEnd && compare(orderValue(e), end) > 0));
        if (limit >= 0 && children.size() > limit) {
            children = limitFromStart ? children.subList(0, limit) : children.subList(children.size() - limit, children.size());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) out.put(e.getKey(), e.getValue());
        return out.isEmpty() ? null : out;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (orderBy == BY_CHILD) return MemoryTree.get(child.getValue(), orderChild);
        if (orderBy == BY_VALUE) return child.getValue();
        return child.getKey();
    }

    private int compare(Object a, Object b) {
        // Under key ordering a non-string bound is compared by its String.valueOf text, while the
        // Firebase client rejects non-string bounds with orderByKey.
        if (orderBy == BY_KEY) return MemoryTree.KEY_ORDER.compare(String.valueOf(a), String.valueOf(b));
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
