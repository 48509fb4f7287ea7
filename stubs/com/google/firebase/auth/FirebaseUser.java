// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth; not served here, Firebase is
// an outside service): a signed-in user, anonymous until a provider account is linked. Name, e-mail and
// photo come from the first linked account that has them.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract in the library; here a concrete user whose profile is read from its linked accounts,
 * not kept and refreshed by the server.
 */
public class FirebaseUser implements UserInfo {

    /** One linked provider account. */
    static final class Account implements UserInfo {
        private final String providerId, uid, displayName, email, photoUrl;

        Account(String providerId, String uid, String displayName, String email, String photoUrl) {
            this.providerId = providerId;
            this.uid = uid;
            this.displayName = displayName;
            this.email = email;
            this.photoUrl = photoUrl;
        }

        String key() {
            return providerId + ":" + uid;
        }

        @NonNull
        @Override
        public String getUid() {
            return uid;
        }

        @NonNull
        @Override
        public String getProviderId() {
            return providerId;
        }

        @Nullable
        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Nullable
        @Override
        public Uri getPhotoUrl() {
            return photoUrl == null ? null : Uri.parse(photoUrl);
        }

        @Nullable
        @Override
        public String getEmail() {
            return email;
        }

        @Nullable
        @Override
        public String getPhoneNumber() {
            return null;
        }

        @Override
        public boolean isEmailVerified() {
            return email != null;
        }
    }

    private final String uid;
    private final List<Account> accounts = new ArrayList<>();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    void link(Account account) {
        accounts.add(account);
    }

    boolean hasProvider(String providerId) {
        for (Account a : accounts) {
            if (a.getProviderId().equals(providerId)) return true;
        }
        return false;
    }

    @NonNull
    @Override
    public String getUid() {
        return uid;
    }

    @NonNull
    @Override
    public String getProviderId() {
        return "firebase";
    }

    public boolean isAnonymous() {
        return accounts.isEmpty();
    }

    @Nullable
    @Override
    public String getDisplayName() {
        for (Account a : accounts) if (a.getDisplayName() != null) return a.getDisplayName();
        return null;
    }

    @Nullable
    @Override
    public Uri getPhotoUrl() {
        for (Account a : accounts) if (a.getPhotoUrl() != null) return a.getPhotoUrl();
        return null;
    }

    @Nullable
    @Override
    public String getEmail() {
        for (Account a : accounts) if (a.getEmail() != null) return a.getEmail();
        return null;
    }

    @Nullable
    @Override
    public String getPhoneNumber() {
        return null;
    }

    /**
     * Any e-mail counts as verified here, whereas the library reports the server's verification
     * flag.
     */
    @Override
    public boolean isEmailVerified() {
        return getEmail() != null;
    }

    @NonNull
    public List<? extends UserInfo> getProviderData() {
        return new ArrayList<>(accounts);
    }

    @NonNull
    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    /** An unsigned JWT derived from the user: uid, sign-in provider, issued now, valid for an hour. */
    @NonNull
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // The token is built locally with alg none and no signature, so forceRefresh is ignored
        // and a backend that verifies Firebase ID tokens rejects it.
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new HashMap<>();
        claims.put("sub", uid);
        claims.put("user_id", uid);
        claims.put("iat", now);
        claims.put("exp", now + 3600);
        claims.put("sign_in_provider", accounts.isEmpty() ? "anonymous" : accounts.get(0).getProviderId());
        String token = FirebaseAuth.base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                + FirebaseAuth.base64Url(new JSONObject(claims).toString()) + ".";
        return Tasks.forResult(new GetTokenResult(token, claims));
    }

    @NonNull
    public Task<Void> reload() {
        // Does nothing, where the library refetches the user's profile from the server.
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> delete() {
        return FirebaseAuth.getInstance().delete(this);
    }
}
