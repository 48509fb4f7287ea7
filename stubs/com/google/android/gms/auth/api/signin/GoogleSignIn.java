// Stand-in for Google sign-in: the sign-in result is the account that the run's own call set
// through GoogleSignIn.Testing.setAccount; with none set the user cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Status code of a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount accountToReturn;
    private static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The outcome of the sign-in started with GoogleSignInClient.getSignInIntent(). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent is ignored; the real call reads the result from the data the sign-in activity
        // returned.
        GoogleSignInAccount account;
        synchronized (GoogleSignIn.class) {
            account = accountToReturn;
            if (account != null) lastSignedIn = account;
        }
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(account);
    }

    /** The account of the last successful sign-in, until signOut. */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Kept only in memory here; the real SDK stores the account and returns it after a
        // restart.
        return lastSignedIn;
    }

    static synchronized void clearLastSignedInAccount() {
        lastSignedIn = null;
    }

    /** Test hooks: the only source of Google accounts. */
    public static final class Testing {
        private Testing() {
        }

        public static GoogleSignInAccount account(String id, String idToken, String displayName) {
            return new GoogleSignInAccount(id, idToken, displayName);
        }

        /** The account the next sign-ins return; null makes them cancelled. */
        public static void setAccount(GoogleSignInAccount account) {
            synchronized (GoogleSignIn.class) {
                accountToReturn = account;
            }
        }

        /** Makes the account already signed in on this device (as after an earlier sign-in). */
        public static void setLastSignedInAccount(GoogleSignInAccount account) {
            synchronized (GoogleSignIn.class) {
                lastSignedIn = account;
            }
        }

        public static void reset() {
            synchronized (GoogleSignIn.class) {
                accountToReturn = null;
                lastSignedIn = null;
            }
        }
    }
}
