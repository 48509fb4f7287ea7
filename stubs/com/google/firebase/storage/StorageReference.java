// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage; not served here,
// Firebase is an outside service): a path in the bucket.
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    static String normalize(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        // An empty name gives back the same path here, while the real child() rejects it.
        return new StorageReference(normalize(path + "/" + pathString));
    }

    @Nullable
    public StorageReference getParent() {
        if (path.isEmpty()) return null;
        int slash = path.lastIndexOf('/');
        return new StorageReference(slash < 0 ? "" : path.substring(0, slash));
    }

    @NonNull
    public StorageReference getRoot() {
        return new StorageReference("");
    }

    @NonNull
    public String getPath() {
        return "/" + path;
    }

    @NonNull
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public FirebaseStorage getStorage() {
        return FirebaseStorage.getInstance();
    }

    @NonNull
    public Task<Uri> getDownloadUrl() {
        // Answers from registered URLs with an already finished Task; the real call asks the
        // server asynchronously.
        Uri url = FirebaseStorage.DOWNLOAD_URLS.get(path);
        return url != null ? Tasks.forResult(url)
                : Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                "Object does not exist at location: /" + path));
    }
}
