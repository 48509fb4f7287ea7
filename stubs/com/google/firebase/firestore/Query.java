// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore; not served here, Firebase is an
// outside service): filters, ordering, cursors and limit evaluated on the in-memory documents of one
// collection. Values order as null < booleans < numbers < strings < lists < maps; a document lacking
// an orderBy field, or a filtered field, is left out, as the real service does.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.BeanMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String collectionPath;
    private final List<Object[]> filters = new ArrayList<>();   // {field, operator, plain value}
    private final List<Object[]> orders = new ArrayList<>();    // {field, Direction}
    private Object[] startCursor, endCursor;
    private boolean startInclusive, endInclusive;
    private long limit = -1;

    Query(String collectionPath) {
        this.collectionPath = collectionPath;
    }

    private Query copy() {
        Query q = new Query(collectionPath);
        q.filters.addAll(filters);
        q.orders.addAll(orders);
        q.startCursor = startCursor;
        q.endCursor = endCursor;
        q.startInclusive = startInclusive;
        q.endInclusive = endInclusive;
        q.limit = limit;
        return q;
    }

    @NonNull
    public FirebaseFirestore getFirestore() {
        // Always the default instance here, whereas Firestore returns the instance this query was
        // built from.
        return FirebaseFirestore.getInstance();
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, Object value) {
        return where(field, "==", value);
    }

    @NonNull
    public Query whereNotEqualTo(@NonNull String field, Object value) {
        return where(field, "!=", value);
    }

    @NonNull
    public Query whereLessThan(@NonNull String field, @NonNull Object value) {
        return where(field, "<", value);
    }

    @NonNull
    public Query whereLessThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        return where(field, "<=", value);
    }

    @NonNull
    public Query whereGreaterThan(@NonNull String field, @NonNull Object value) {
        return where(field, ">", value);
    }

    @NonNull
    public Query whereGreaterThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        return where(field, ">=", value);
    }

    @NonNull
    public Query whereArrayContains(@NonNull String field, @NonNull Object value) {
        return where(field, "array-contains", value);
    }

    @NonNull
    public Query whereIn(@NonNull String field, @NonNull List<?> values) {
        if (values.isEmpty()) throw new IllegalArgumentException("Invalid Query. A non-empty array is required for 'in' filters.");
        return where(field, "in", values);
    }

    private Query where(String field, String operator, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, operator, BeanMapper.toPlain(value)});
        return q;
    }

    @NonNull
    public Query orderBy(@NonNull String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        Query q = copy();
        q.orders.add(new Object[]{field, direction});
        return q;
    }

    @NonNull
    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        Query q = copy();
        q.limit = limit;
        return q;
    }

    @NonNull
    public Query startAt(Object... fieldValues) {
        return cursor(fieldValues, true, true);
    }

    @NonNull
    public Query startAfter(Object... fieldValues) {
        return cursor(fieldValues, true, false);
    }

    @NonNull
    public Query endAt(Object... fieldValues) {
        return cursor(fieldValues, false, true);
    }

    @NonNull
    public Query endBefore(Object... fieldValues) {
        return cursor(fieldValues, false, false);
    }

    private Query cursor(Object[] values, boolean start, boolean inclusive) {
        if (values.length > orders.size()) {
            throw new IllegalArgumentException("Too many arguments provided to a cursor. The number of arguments must be less than or equal to the number of orderBy() clauses.");
        }
        Query q = copy();
        Object[] plain = new Object[values.length];
        for (int i = 0; i < values.length; i++) plain[i] = BeanMapper.toPlain(values[i]);
        if (start) {
            q.startCursor = plain;
            q.startInclusive = inclusive;
        } else {
            q.endCursor = plain;
            q.endInclusive = inclusive;
        }
        return q;
    }

    @NonNull
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        synchronized (FirebaseFirestore.LOCK) {
            for (Map.Entry<String, Map<String, Object>> e : FirebaseFirestore.DOCUMENTS.entrySet()) {
                String path = e.getKey();
                if (path.lastIndexOf('/') == collectionPath.length() && path.startsWith(collectionPath + "/")
                        && matches(e.getValue())) {
                    result.add(new QueryDocumentSnapshot(new DocumentReference(path), e.getValue()));
                }
            }
        }
        result.sort((a, b) -> {
            for (Object[] order : orders) {
                int c = compare(FirebaseFirestore.field(a.data, (String) order[0]), FirebaseFirestore.field(b.data, (String) order[0]));
                if (c != 0) return order[1] == Direction.DESCENDING ? -c : c;
            }
            int c = a.getId().compareTo(b.getId());
            return !orders.isEmpty() && orders.get(orders.size() - 1)[1] == Direction.DESCENDING ? -c : c;
        });
        result.removeIf(d -> (startCursor != null && cursorCompare(d, startCursor) < (startInclusive ? 0 : 1))
                || (endCursor != null && cursorCompare(d, endCursor) > (endInclusive ? 0 : -1)));
        if (limit >= 0 && result.size() > limit) result = new ArrayList<>(result.subList(0, (int) limit));
        return Tasks.forResult(new QuerySnapshot(this, Collections.unmodifiableList(result)));
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] order : orders) {
            if (!FirebaseFirestore.containsField(data, (String) order[0])) return false;
        }
        for (Object[] f : filters) {
            String field = (String) f[0];
            if (!FirebaseFirestore.containsField(data, field)) return false;
            Object v = FirebaseFirestore.field(data, field);
            Object target = f[2];
            boolean ok;
            switch ((String) f[1]) {
                case "==": ok = compare(v, target) == 0; break;
                case "!=": ok = v != null && compare(v, target) != 0; break;
                case "<": ok = rank(v) == rank(target) && compare(v, target) < 0; break;
                case "<=": ok = rank(v) == rank(target) && compare(v, target) <= 0; break;
                case ">": ok = rank(v) == rank(target) && compare(v, target) > 0; break;
                case ">=": ok = rank(v) == rank(target) && compare(v, target) >= 0; break;
                case "array-contains": ok = v instanceof List && contains((List<?>) v, target); break;
                default: ok = contains((List<?>) target, v); break; // "in"
            }
            if (!ok) return false;
        }
        return true;
    }

    private int cursorCompare(DocumentSnapshot d, Object[] cursor) {
        for (int i = 0; i < cursor.length; i++) {
            Object[] order = orders.get(i);
            int c = compare(FirebaseFirestore.field(d.data, (String) order[0]), cursor[i]);
            if (c != 0) return order[1] == Direction.DESCENDING ? -c : c;
        }
        return 0;
    }

    private static boolean contains(List<?> list, Object value) {
        for (Object o : list) {
            if (compare(o, value) == 0) return true;
        }
        return false;
    }

    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof List) {
            List<?> la = (List<?>) a, lb = (List<?>) b;
            for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                int c = compare(la.get(i), lb.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(la.size(), lb.size());
        }
        // Two different maps are ordered here by their string form. Firestore instead compares
        // maps key by key and then value by value.
        if (a instanceof Map) return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        if (v instanceof List) return 4;
        return 5;
    }
}
