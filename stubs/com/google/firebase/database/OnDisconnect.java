// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): writes kept until the client goes offline
// (FirebaseDatabase.goOffline()), then applied to the in-memory tree.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.BeanMapper;

import java.util.Map;

public class OnDisconnect {
    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        MemoryTree.addOnDisconnect(ref.path, plain(value));
        // The returned task is already complete here, while the Firebase client completes it only
        // once the server has registered the kept write.
        return Tasks.forResult(null);
    }

    public void setValue(@Nullable Object value, @Nullable DatabaseReference.CompletionListener listener) {
        setValue(value);
        ref.complete(listener);
    }

    @NonNull
    public Task<Void> updateChildren(@NonNull Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            MemoryTree.addOnDisconnect(ref.child(e.getKey()).path, plain(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    public void updateChildren(@NonNull Map<String, Object> update, @Nullable DatabaseReference.CompletionListener listener) {
        updateChildren(update);
        ref.complete(listener);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(@Nullable DatabaseReference.CompletionListener listener) {
        setValue(null, listener);
    }

    /** Drops the kept writes at this location and below. */
    @NonNull
    public Task<Void> cancel() {
        MemoryTree.cancelOnDisconnect(ref.path);
        return Tasks.forResult(null);
    }

    public void cancel(@Nullable DatabaseReference.CompletionListener listener) {
        cancel();
        ref.complete(listener);
    }

    private static Object plain(Object value) {
        try {
            return BeanMapper.toPlain(value);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }
}
