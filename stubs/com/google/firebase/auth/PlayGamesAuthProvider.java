// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth; not served here, Firebase is
// an outside service): credential from a Play Games server auth code.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class PlayGamesAuthProvider {
    public static final String PROVIDER_ID = "playgames.google.com";
    public static final String PLAY_GAMES_SIGN_IN_METHOD = "playgames.google.com";

    private PlayGamesAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@NonNull String serverAuthCode) {
        return new AuthCredential(PROVIDER_ID, serverAuthCode);
    }
}
