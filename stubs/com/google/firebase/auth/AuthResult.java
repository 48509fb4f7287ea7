// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth; not served here, Firebase is
// an outside service): the outcome of a sign-in or link.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

/**
 * Lacks the library's getAdditionalUserInfo.
 */
public interface AuthResult {
    @Nullable
    FirebaseUser getUser();

    @Nullable
    AuthCredential getCredential();
}
