// Stand-in for Google sign-in: the options a GoogleSignInClient is built with.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    private final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    /** The web client id an id token is requested for, or null when no id token is requested. */
    String serverClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private String serverClientId;
        /** Scopes asked for beyond the default sign-in; the stand-in's accounts carry no scopes. */
        private final java.util.Set<String> scopes = new java.util.LinkedHashSet<>();

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        /** Also asks for the account's email address. */
        public Builder requestEmail() {
            scopes.add("email");
            return this;
        }

        /** Also asks for the account's basic profile (name, picture). */
        public Builder requestProfile() {
            scopes.add("profile");
            return this;
        }

        public GoogleSignInOptions build() {
            // Only the server client id is kept; the email and profile requests are dropped,
            // unlike the library, whose options carry them.
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
