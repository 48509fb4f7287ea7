// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth; not served here, Firebase is
// an outside service): users kept in memory for this process. Anonymous sign-in makes a user with a
// fresh uid; credential sign-in signs in the user linked to the account the credential names (the
// token's "sub" claim when it is a JWT, else the token itself), making one on first use; sign-out
// clears the current user. Auth state listeners run on the main thread, once when added and on every
// change of the current user.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike Firebase Authentication, nothing goes to a server or to disk: users and linked accounts
 * live in static maps for this process, so the signed-in user is gone after a restart, and tokens
 * are never checked with their provider, so any non-empty token signs in.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** provider account ("google.com:" + subject) -> uid */
    private static final Map<String, String> ACCOUNT_UIDS = new HashMap<>();
    /** provider + ":" + token -> {displayName, email, photoUrl}, set by setProviderProfile */
    private static final Map<String, String[]> PROFILES = new HashMap<>();
    private static final Map<String, FirebaseUser> USERS = new HashMap<>();
    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /**
     * Test hook: the profile (display name, e-mail, photo url) of the account that a provider's
     * token names, for tokens that do not carry it themselves.
     */
    public static synchronized void setProviderProfile(@NonNull String providerId, @NonNull String token,
                                                       @Nullable String displayName, @Nullable String email,
                                                       @Nullable String photoUrl) {
        PROFILES.put(providerId + ":" + token, new String[]{displayName, email, photoUrl});
    }

    /** Test hook: forgets every user and account, signs out and drops the listeners. */
    public static synchronized void resetForTests() {
        ACCOUNT_UIDS.clear();
        PROFILES.clear();
        USERS.clear();
        if (instance != null) {
            instance.listeners.clear();
            instance.currentUser = null;
        }
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            return currentUser;
        }
    }

    @NonNull
    public Task<AuthResult> signInAnonymously() {
        synchronized (FirebaseAuth.class) {
            if (currentUser != null && currentUser.isAnonymous()) return result(currentUser, null);
            FirebaseUser user = new FirebaseUser(newUid());
            USERS.put(user.getUid(), user);
            setCurrentUser(user);
            return result(user, null);
        }
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        synchronized (FirebaseAuth.class) {
            // Only a null or empty token fails here, while the library also rejects tokens that
            // the provider does not accept.
            if (credential.token == null || credential.token.isEmpty()) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                        "The supplied auth credential is malformed or has expired."));
            }
            FirebaseUser.Account account = account(credential);
            FirebaseUser user = USERS.get(ACCOUNT_UIDS.get(account.key()));
            if (user == null) {
                user = new FirebaseUser(newUid());
                user.link(account);
                USERS.put(user.getUid(), user);
                ACCOUNT_UIDS.put(account.key(), user.getUid());
            }
            setCurrentUser(user);
            return result(user, credential);
        }
    }

    public void signOut() {
        synchronized (FirebaseAuth.class) {
            setCurrentUser(null);
        }
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    // ---- used by FirebaseUser ----------------------------------------------------------------

    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        synchronized (FirebaseAuth.class) {
            if (credential.token == null || credential.token.isEmpty()) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                        "The supplied auth credential is malformed or has expired."));
            }
            FirebaseUser.Account account = account(credential);
            String owner = ACCOUNT_UIDS.get(account.key());
            if (owner != null && !owner.equals(user.getUid())) {
                return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account."));
            }
            if (user.hasProvider(credential.provider)) {
                return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                        "User has already been linked to the given provider."));
            }
            user.link(account);
            ACCOUNT_UIDS.put(account.key(), user.getUid());
            return result(user, credential);
        }
    }

    /**
     * Only the in-memory records are dropped, while the library also deletes the account on the
     * server and can fail with ERROR_REQUIRES_RECENT_LOGIN, which never happens here.
     */
    Task<Void> delete(FirebaseUser user) {
        synchronized (FirebaseAuth.class) {
            USERS.remove(user.getUid());
            ACCOUNT_UIDS.values().removeIf(uid -> uid.equals(user.getUid()));
            if (currentUser == user) setCurrentUser(null);
            return Tasks.forResult(null);
        }
    }

    static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    // ---- internals ---------------------------------------------------------------------------

    private void setCurrentUser(FirebaseUser user) {
        if (currentUser == user) return;
        currentUser = user;
        for (AuthStateListener l : listeners) notify(l);
    }

    private void notify(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    private static String newUid() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 28; i++) sb.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        return sb.toString();
    }

    private static Task<AuthResult> result(FirebaseUser user, AuthCredential credential) {
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }

            @Override
            public AuthCredential getCredential() {
                return credential;
            }
        });
    }

    /** The provider account a credential names, with its profile from setProviderProfile or the token's claims. */
    private static FirebaseUser.Account account(AuthCredential credential) {
        JSONObject claims = null;
        // The payload is decoded without checking any signature, so a JWT's sub, name, email and
        // picture claims are taken as written.
        String[] parts = credential.token.split("\\.");
        if (parts.length >= 2) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            } catch (Exception notAJwt) {
                claims = null;
            }
        }
        String[] profile = PROFILES.get(credential.provider + ":" + credential.token);
        String subject = claims != null ? claims.optString("sub", credential.token) : credential.token;
        if (profile == null) {
            profile = claims == null ? new String[3] : new String[]{claims.optString("name", null),
                    claims.optString("email", null), claims.optString("picture", null)};
        }
        return new FirebaseUser.Account(credential.provider, subject, profile[0], profile[1], profile[2]);
    }
}
