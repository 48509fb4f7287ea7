// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database; not served
// here, Firebase is an outside service): one in-memory tree per process, shared by every reference, so
// two clients in one process (a player and an opponent) see the same data. goOffline() applies the
// onDisconnect writes and turns ".info/connected" false; goOnline() turns it true again.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.Collections;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    @NonNull
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    @NonNull
    public static FirebaseDatabase getInstance(@NonNull String url) {
        // The URL is ignored here; Firebase keeps a separate instance per database URL.
        return getInstance();
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return getReference().child(path);
    }

    public void goOffline() {
        MemoryTree.setConnected(false);
    }

    public void goOnline() {
        MemoryTree.setConnected(true);
    }

    /** Nothing outlives the process here, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    /** Test hook: empties the tree and drops all listeners and onDisconnect writes. */
    public static void resetForTests() {
        MemoryTree.reset();
    }
}
