// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth; not served here, Firebase is
// an outside service): the credential already belongs to another user.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

/**
 * Lacks the library's getEmail and getUpdatedCredential.
 */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(errorCode, detailMessage);
    }
}
