// Stand-in for Google sign-in: the client that starts sign-in and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Action of the sign-in intent; nothing on the device answers it, its result is the test's. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    /** Started for a result; GoogleSignIn.getSignedInAccountFromIntent reads the outcome. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        // Aimed at the app's own package, so only a test answers it; the library's sign-in intent
        // opens a Google Play services screen.
        intent.setPackage(context.getPackageName());
        if (options.serverClientId() != null) intent.putExtra("serverClientId", options.serverClientId());
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.clearLastSignedInAccount();
        return Tasks.forResult(null);
    }
}
