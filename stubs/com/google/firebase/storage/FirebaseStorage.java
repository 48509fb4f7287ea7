// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage; not served here,
// Firebase is an outside service): only the download URLs that a test registered for a path exist;
// any other object is not found, as on an empty bucket.
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseStorage {
    /**
     * Download URLs live only in this static map, keyed by normalized path with no leading slash;
     * the real library asks the server instead.
     */
    static final Map<String, Uri> DOWNLOAD_URLS = new ConcurrentHashMap<>();
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    @NonNull
    public static FirebaseStorage getInstance() {
        // Always returns one shared object with no FirebaseApp behind it, whereas the real
        // getInstance fails when no default app is initialized.
        return INSTANCE;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference("");
    }

    @NonNull
    public StorageReference getReference(@NonNull String location) {
        return getReference().child(location);
    }

    /** Test hook: the object at this path exists and downloads from this URL. */
    public static void registerDownloadUrl(@NonNull String path, @NonNull Uri downloadUrl) {
        DOWNLOAD_URLS.put(StorageReference.normalize(path), downloadUrl);
    }

    public static void resetForTests() {
        DOWNLOAD_URLS.clear();
    }
}
