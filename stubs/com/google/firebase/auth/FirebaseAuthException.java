// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth; not served here, Firebase is
// an outside service): a failed sign-in or link, with an error code such as ERROR_INVALID_CREDENTIAL.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    @NonNull
    public String getErrorCode() {
        return errorCode;
    }
}
