// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth; not served here, Firebase is
// an outside service): an ID token derived from the user (an unsigned JWT
// carrying the uid and the sign-in provider).
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Lacks the library's getAuthTimestamp and getSignInSecondFactor, and its claims come from the
 * locally built token.
 */
public class GetTokenResult {
    private final String token;
    private final Map<String, Object> claims;

    GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = claims;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    @NonNull
    public Map<String, Object> getClaims() {
        return claims;
    }

    public long getExpirationTimestamp() {
        return (Long) claims.get("exp");
    }

    public long getIssuedAtTimestamp() {
        return (Long) claims.get("iat");
    }

    @Nullable
    public String getSignInProvider() {
        return (String) claims.get("sign_in_provider");
    }
}
