// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage; not served here,
// Firebase is an outside service): a failed storage request.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_NOT_AUTHENTICATED = -13020;

    /**
     * Keeps only an error code; the real exception also reports an HTTP result code.
     */
    private final int errorCode;

    StorageException(int errorCode, @NonNull String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
