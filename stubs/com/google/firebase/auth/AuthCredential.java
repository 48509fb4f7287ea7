// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth; not served here, Firebase is
// an outside service): names a provider account by the token its sign-in returned.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

/**
 * Concrete here and holding the raw token, while the library's AuthCredential is abstract.
 */
public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    @NonNull
    public String getProvider() {
        return provider;
    }

    @NonNull
    public String getSignInMethod() {
        return provider;
    }
}
