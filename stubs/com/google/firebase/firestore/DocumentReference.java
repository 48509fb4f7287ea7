// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore; not served here, Firebase is an
// outside service): one document of the in-memory store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * Points at one document by its slash-separated path, and reads and writes the in-memory store
 * under a shared lock; unlike the real client, every returned task is already complete.
 */
public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        if (path.split("/").length % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has an odd number");
        }
        this.path = path;
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public CollectionReference getParent() {
        return new CollectionReference(path.substring(0, path.lastIndexOf('/')));
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(path + "/" + FirebaseFirestore.trim(collectionPath));
    }

    @NonNull
    public FirebaseFirestore getFirestore() {
        // This always gives the default instance, while the real reference returns the instance it
        // came from.
        return FirebaseFirestore.getInstance();
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        // The task is already complete on return, unlike the real client, whose read finishes
        // later from cache or server.
        return Tasks.forResult(FirebaseFirestore.read(this));
    }

    /** Replaces the document with the object's fields. */
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        Map<String, Object> fields = FirebaseFirestore.toData(data);
        synchronized (FirebaseFirestore.LOCK) {
            FirebaseFirestore.DOCUMENTS.put(path, fields);
        }
        return Tasks.forResult(null);
    }

    /** Changes the given fields of an existing document; fails with NOT_FOUND when it does not exist. */
    @NonNull
    public Task<Void> update(@NonNull Map<String, Object> data) {
        synchronized (FirebaseFirestore.LOCK) {
            try {
                FirebaseFirestore.update(path, data);
                return Tasks.forResult(null);
            } catch (FirebaseFirestoreException e) {
                return Tasks.forException(e);
            }
        }
    }

    @NonNull
    public Task<Void> update(@NonNull String field, Object value, Object... moreFieldsAndValues) {
        return update(FirebaseFirestore.fields(field, value, moreFieldsAndValues));
    }

    @NonNull
    public Task<Void> delete() {
        synchronized (FirebaseFirestore.LOCK) {
            FirebaseFirestore.DOCUMENTS.remove(path);
        }
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && ((DocumentReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
