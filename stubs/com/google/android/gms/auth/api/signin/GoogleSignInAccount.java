// Stand-in for Google sign-in: a signed-in Google account. Only a test's own call
// (GoogleSignIn.Testing.account) makes one; no account is built in.
package com.google.android.gms.auth.api.signin;

/**
 * Only id, id token and name; the real one also has email.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;

    GoogleSignInAccount(String id, String idToken, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount(" + id + ")";
    }
}
