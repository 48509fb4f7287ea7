/*
 * Token listener bound to one FirebaseAuth: it rejects a null token or user, stores the token on
 * the user, which must be an AuthUserImpl, then passes auth, user and token to FirebaseAuth.i with
 * the flags true and false.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzahd;
import com.google.firebase.auth.FirebaseAuth;

public final class FirebaseAuthResponseHandler implements AuthTokenListener {
    public final FirebaseAuth auth;

    public FirebaseAuthResponseHandler(FirebaseAuth auth) {
        this.auth = auth;
    }

    @Override 
    public final void onTokenUpdated(zzahd token, AuthUser user) {
        Preconditions.checkNotNull(token);
        Preconditions.checkNotNull(user);
        ((AuthUserImpl) user).cachedToken = token;
        FirebaseAuth.i(auth, user, token, true, false);
    }
}
