// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): the one in-memory tree of this process. Nodes are TreeMaps in
// key order, replaced (never changed) on write, so a snapshot keeps the tree it was taken from. Each
// write compares every registered listener's view with its last one and posts the events to the main
// thread. ".info/connected" is true until goOffline(), which also applies the onDisconnect writes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.BeanMapper;

import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

final class MemoryTree {
    static final Object LOCK = new Object();

    /** Firebase key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long ia = intKey(a);
        Long ib = intKey(b);
        if (ia != null && ib != null) return ia.equals(ib) ? a.compareTo(b) : ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static final int[] lastPushRandom = new int[12];
    private static long lastPushTime;

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static final List<Map.Entry<List<String>, Object>> onDisconnect = new ArrayList<>();

    static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        boolean initialPending;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    static {
        reset();
    }

    private MemoryTree() {
    }

    static void reset() {
        synchronized (LOCK) {
            for (Registration r : registrations) r.active = false;
            registrations.clear();
            onDisconnect.clear();
            root = set(null, Arrays.asList(".info", "connected"), 0, Boolean.TRUE);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- paths -------------------------------------------------------------------------------

    static List<String> parse(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    static List<String> concat(List<String> base, List<String> more) {
        List<String> out = new ArrayList<>(base);
        out.addAll(more);
        return Collections.unmodifiableList(out);
    }

    static void checkKey(String key, boolean allowInfo) {
        if (allowInfo && key.equals(".info")) return;
        // Key length is not checked here; Firebase also rejects keys longer than 768 bytes.
        if (key.isEmpty()) throw new DatabaseException("Invalid key: keys must not be empty");
        for (char ch : key.toCharArray()) {
            if (ch == '.' || ch == '#' || ch == '$' || ch == '[' || ch == ']' || ch == '/' || ch < 32 || ch == 127) {
                throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
            }
        }
    }

    private static Long intKey(String k) {
        if (k.isEmpty() || k.length() > 11 || !k.matches("-?(0|[1-9][0-9]*)") || k.equals("-0")) return null;
        long v = Long.parseLong(k);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
    }

    // ---- tree --------------------------------------------------------------------------------

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Copy-on-write set; returns the new node (null when it ends up empty). */
    static Object set(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) m.putAll((Map<String, Object>) node);
        Object child = set(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i));
        else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    /** Turns a model object into a stored value: beans mapped, lists keyed by index, server values resolved. */
    static Object toStored(Object value, Object existing) {
        try {
            return normalize(BeanMapper.toPlain(value), existing);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }

    private static Object normalize(Object v, Object existing) {
        if (v instanceof Map && ((Map<?, ?>) v).size() == 1 && ((Map<?, ?>) v).containsKey(".sv")) {
            return serverValue(((Map<?, ?>) v).get(".sv"), existing);
        }
        if (v instanceof Map || v instanceof List) {
            Map<String, Object> in = new LinkedHashMap<>();
            if (v instanceof List) {
                List<?> list = (List<?>) v;
                for (int i = 0; i < list.size(); i++) in.put(String.valueOf(i), list.get(i));
            } else {
                in.putAll((Map<String, Object>) v);
            }
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, Object> e : in.entrySet()) {
                checkKey(e.getKey(), false);
                Object old = existing instanceof Map ? ((Map<?, ?>) existing).get(e.getKey()) : null;
                Object child = normalize(e.getValue(), old);
                if (child != null) out.put(e.getKey(), child);
            }
            return out.isEmpty() ? null : out;
        }
        if (v instanceof Double) {
            double d = (Double) v;
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15) return (long) d; // whole numbers come back as Long
        }
        return v;
    }

    private static Object serverValue(Object sv, Object existing) {
        // Uses this device's clock; Firebase resolves the timestamp on the server.
        if ("timestamp".equals(sv)) return System.currentTimeMillis();
        if (sv instanceof Map && ((Map<?, ?>) sv).get("increment") instanceof Number) {
            Number delta = (Number) ((Map<?, ?>) sv).get("increment");
            if (!(existing instanceof Number)) return delta;
            if (existing instanceof Long && delta instanceof Long) return (Long) existing + (Long) delta;
            return normalize(((Number) existing).doubleValue() + delta.doubleValue(), null);
        }
        throw new DatabaseException("Invalid server value: " + sv);
    }

    static String pushKey() {
        synchronized (lastPushRandom) {
            long now = System.currentTimeMillis();
            boolean sameMillisecond = now == lastPushTime;
            lastPushTime = now;
            char[] key = new char[20];
            for (int i = 7; i >= 0; i--) {
                key[i] = PUSH_CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            if (!sameMillisecond) {
                for (int i = 0; i < 12; i++) lastPushRandom[i] = RANDOM.nextInt(64);
            } else {
                // same millisecond: count up so keys stay in creation order
                int i = 11;
                while (i >= 0 && lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
                if (i >= 0) lastPushRandom[i]++;
            }
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
            return new String(key);
        }
    }

    // ---- reads, writes and events ------------------------------------------------------------

    static Object read(Query query) {
        synchronized (LOCK) {
            return query.view(root);
        }
    }

    /** Applies the updates (path -> model value) as one write and notifies the listeners. */
    static void write(Map<List<String>, Object> updates) {
        synchronized (LOCK) {
            Object r = root;
            for (Map.Entry<List<String>, Object> e : updates.entrySet()) {
                if (!e.getKey().isEmpty() && e.getKey().get(0).equals(".info")) {
                    throw new DatabaseException("Invalid write location: /" + String.join("/", e.getKey()));
                }
                r = set(r, e.getKey(), 0, toStored(e.getValue(), get(r, e.getKey())));
            }
            commit(r);
        }
    }

    static void transaction(DatabaseReference ref, Transaction.Handler handler) {
        synchronized (LOCK) {
            Object[] holder = {get(root, ref.path)};
            Transaction.Result result;
            DatabaseError error = null;
            try {
                // The handler runs exactly once, on the current value and under the lock; Firebase
                // may call doTransaction several times, starting from a cached value that can be
                // null.
                result = handler.doTransaction(new MutableData(holder, ref.getKey(), Collections.emptyList()));
                if (result == null) throw new NullPointerException("Transaction returned null as result");
            } catch (Throwable t) {
                error = DatabaseError.fromException(t);
                result = Transaction.abort();
            }
            if (result.isSuccess()) commit(set(root, ref.path, 0, result.data));
            DatabaseError finalError = error;
            boolean committed = result.isSuccess();
            DataSnapshot current = new DataSnapshot(ref, get(root, ref.path));
            post(() -> handler.onComplete(finalError, committed, current));
        }
    }

    private static void commit(Object newRoot) {
        root = newRoot;
        for (Registration reg : new ArrayList<>(registrations)) {
            if (reg.initialPending) continue; // its first event will carry the data as it is then
            Object now = reg.query.view(root);
            if (Objects.equals(now, reg.last)) continue;
            Object before = reg.last;
            reg.last = now;
            deliver(reg, before, now);
        }
    }

    /** Posts the events that turn the listener's view from before into now (before == null: initial). */
    private static void deliver(Registration reg, Object before, Object now) {
        DatabaseReference ref = reg.query.getRef();
        if (reg.valueListener != null) {
            DataSnapshot snapshot = new DataSnapshot(ref, now);
            post(() -> {
                if (reg.active) reg.valueListener.onDataChange(snapshot);
            });
            return;
        }
        Map<String, Object> b = before instanceof Map ? (Map<String, Object>) before : Collections.emptyMap();
        Map<String, Object> n = now instanceof Map ? (Map<String, Object>) now : Collections.emptyMap();
        for (Map.Entry<String, Object> e : b.entrySet()) {
            if (n.containsKey(e.getKey())) continue;
            DataSnapshot removed = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            post(() -> {
                if (reg.active) reg.childListener.onChildRemoved(removed);
            });
        }
        // onChildMoved is never raised here; Firebase raises it when a child's position in the
        // query order changes.
        String previous = null;
        for (Map.Entry<String, Object> e : n.entrySet()) {
            DataSnapshot child = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            String prev = previous;
            if (!b.containsKey(e.getKey())) {
                post(() -> {
                    if (reg.active) reg.childListener.onChildAdded(child, prev);
                });
            } else if (!Objects.equals(b.get(e.getKey()), e.getValue())) {
                post(() -> {
                    if (reg.active) reg.childListener.onChildChanged(child, prev);
                });
            }
            previous = e.getKey();
        }
    }

    static void addListener(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
        synchronized (LOCK) {
            Registration reg = new Registration(query, valueListener, childListener);
            reg.initialPending = true;
            registrations.add(reg);
            // The first event reports the data as it is when the event is raised, as the real client
            // does: a write made right after registering shows in it (never a stale empty value).
            post(() -> {
                synchronized (LOCK) {
                    if (!reg.active) return;
                    reg.initialPending = false;
                    reg.last = query.view(root);
                    deliver(reg, null, reg.last);
                }
            });
        }
    }

    static void removeListener(Query query, Object listener) {
        synchronized (LOCK) {
            for (Registration reg : new ArrayList<>(registrations)) {
                if ((reg.valueListener == listener || reg.childListener == listener)
                        && reg.query.path.equals(query.path)) {
                    reg.active = false;
                    registrations.remove(reg);
                }
            }
        }
    }

    // ---- connection --------------------------------------------------------------------------

    static void addOnDisconnect(List<String> path, Object value) {
        synchronized (LOCK) {
            onDisconnect.add(new AbstractMap.SimpleImmutableEntry<>(path, value));
        }
    }

    static void cancelOnDisconnect(List<String> path) {
        synchronized (LOCK) {
            onDisconnect.removeIf(e -> e.getKey().size() >= path.size() && e.getKey().subList(0, path.size()).equals(path));
        }
    }

    static void setConnected(boolean connected) {
        synchronized (LOCK) {
            if (!connected) {
                Map<List<String>, Object> writes = new LinkedHashMap<>();
                for (Map.Entry<List<String>, Object> e : onDisconnect) {
                    writes.remove(e.getKey());
                    writes.put(e.getKey(), e.getValue());
                }
                onDisconnect.clear();
                if (!writes.isEmpty()) write(writes);
            }
            commit(set(root, Arrays.asList(".info", "connected"), 0, connected));
        }
    }
}
