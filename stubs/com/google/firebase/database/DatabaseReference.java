// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): a location in the in-memory tree. Writes change the tree at
// once, fire the listeners on the changed paths, and complete (tasks, completion listeners) on the main
// thread.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path);
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        List<String> more = MemoryTree.parse(pathString);
        for (int i = 0; i < more.size(); i++) MemoryTree.checkKey(more.get(i), path.isEmpty() && i == 0);
        return new DatabaseReference(MemoryTree.concat(path, more));
    }

    /** A child with a fresh, time-ordered key. */
    @NonNull
    public DatabaseReference push() {
        return child(MemoryTree.pushKey());
    }

    @Nullable
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @Nullable
    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.subList(0, path.size() - 1));
    }

    @NonNull
    public DatabaseReference getRoot() {
        return new DatabaseReference(Collections.emptyList());
    }

    @NonNull
    public FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }

    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        MemoryTree.write(Collections.singletonMap(path, value));
        // The task is already complete here; Firebase's completes only once the server
        // acknowledges the write.
        return Tasks.forResult(null);
    }

    public void setValue(@Nullable Object value, @Nullable CompletionListener listener) {
        setValue(value);
        complete(listener);
    }

    /** Writes each value at its (relative) path, as one change. */
    @NonNull
    public Task<Void> updateChildren(@NonNull Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        // Overlapping paths here are simply applied in order; Firebase rejects an update where one
        // path is an ancestor of another.
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()).path, e.getValue());
        MemoryTree.write(writes);
        return Tasks.forResult(null);
    }

    public void updateChildren(@NonNull Map<String, Object> update, @Nullable CompletionListener listener) {
        updateChildren(update);
        complete(listener);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(@Nullable CompletionListener listener) {
        setValue(null, listener);
    }

    public void runTransaction(@NonNull Transaction.Handler handler) {
        MemoryTree.transaction(this, handler);
    }

    public void runTransaction(@NonNull Transaction.Handler handler, boolean fireLocalEvents) {
        // fireLocalEvents is ignored here.
        MemoryTree.transaction(this, handler);
    }

    @NonNull
    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    void complete(@Nullable CompletionListener listener) {
        if (listener != null) MemoryTree.post(() -> listener.onComplete(null, this));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        // The host is fixed here; Firebase uses the database's own URL.
        return "https://default.firebaseio.com/" + String.join("/", path);
    }
}
