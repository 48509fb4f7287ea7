// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore; not served here, Firebase is an
// outside service): one in-memory document store per process, shared by every reference. Reads and
// writes complete at once; their task listeners run on the main thread.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.BeanMapper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseFirestore {
    static final Object LOCK = new Object();
    /** document path ("players/uid") -> fields; a stored map is replaced on write, never changed */
    static final TreeMap<String, Map<String, Object>> DOCUMENTS = new TreeMap<>();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new SecureRandom();
    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(trim(collectionPath));
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(trim(documentPath));
    }

    /** Runs the function once on the current documents and commits its writes together. */
    @NonNull
    public <TResult> Task<TResult> runTransaction(@NonNull Transaction.Function<TResult> updateFunction) {
        synchronized (LOCK) {
            Map<String, Map<String, Object>> before = new TreeMap<>(DOCUMENTS);
            try {
                Transaction transaction = new Transaction();
                // The function runs once on the calling thread while LOCK is held, and a thrown
                // exception restores the copy in before; the Firebase client runs it on a
                // background thread and may retry it several times.
                TResult result = updateFunction.apply(transaction);
                transaction.commit();
                return Tasks.forResult(result);
            } catch (Exception e) {
                DOCUMENTS.clear();
                DOCUMENTS.putAll(before);
                return Tasks.forException(e);
            }
        }
    }

    /** Test hook: deletes every document. */
    public static void resetForTests() {
        synchronized (LOCK) {
            DOCUMENTS.clear();
        }
    }

    // ---- store helpers -----------------------------------------------------------------------

    static String trim(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        if (p.isEmpty() || p.contains("//")) throw new IllegalArgumentException("Invalid path: " + path);
        return p;
    }

    static String autoId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return sb.toString();
    }

    static DocumentSnapshot read(DocumentReference ref) {
        synchronized (LOCK) {
            return new DocumentSnapshot(ref, DOCUMENTS.get(ref.getPath()));
        }
    }

    static Map<String, Object> toData(Object data) {
        Object plain;
        try {
            plain = BeanMapper.toPlain(data);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Invalid data. " + e.getMessage(), e);
        }
        if (!(plain instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object");
        }
        return (Map<String, Object>) plain;
    }

    /** Applies field updates ("a.b" paths allowed) to an existing document. */
    static void update(String path, Map<String, Object> fields) throws FirebaseFirestoreException {
        Map<String, Object> doc = DOCUMENTS.get(path);
        if (doc == null) {
            throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND);
        }
        Map<String, Object> copy = (Map<String, Object>) BeanMapper.copy(doc);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String[] parts = e.getKey().split("\\.");
            Map<String, Object> node = copy;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = node.get(parts[i]);
                if (!(next instanceof Map)) node.put(parts[i], next = new HashMap<String, Object>());
                node = (Map<String, Object>) next;
            }
            node.put(parts[parts.length - 1], BeanMapper.toPlain(e.getValue()));
        }
        DOCUMENTS.put(path, copy);
    }

    static Map<String, Object> fields(String field, Object value, Object... more) {
        Map<String, Object> out = new HashMap<>();
        out.put(field, value);
        if (more.length % 2 != 0) throw new IllegalArgumentException("Missing value in field-value pairs");
        for (int i = 0; i < more.length; i += 2) out.put((String) more[i], more[i + 1]);
        return out;
    }

    static boolean containsField(Map<String, Object> data, String field) {
        Object node = data;
        for (String part : field.split("\\.")) {
            if (!(node instanceof Map) || !((Map<?, ?>) node).containsKey(part)) return false;
            node = ((Map<?, ?>) node).get(part);
        }
        return true;
    }

    static Object field(Map<String, Object> data, String field) {
        Object node = data;
        for (String part : field.split("\\.")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }
}
