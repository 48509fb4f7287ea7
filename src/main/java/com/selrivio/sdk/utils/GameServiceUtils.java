/*
 * Helpers for sign-in state and player identity, built on the SDK singleton, Firebase Auth and
 * Google Sign-In. The login checks combine three sources: the cached Google account, the current
 * Firebase user and the stored SDK user's player type. Types 0 and 3 pass as permanent, and types
 * 1 and 2 as guest. Other helpers build a player name, set the Google sign-in options, map an icon
 * index to an asset path and report Play Services availability to analytics.
 */
package com.selrivio.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.client.signin.SignInHelper;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

import unnamed.StringUtils;

public class GameServiceUtils {


    /**
     * Returns the current user from the SDK's Firebase auth instance, or null when nobody is
     * signed in.
     */
    public static FirebaseUser firebaseUser() {

        SelriVioSDK.getInstance().mAuth();
        return SelriVioSDK.getInstance().mAuth().getCurrentUser();
    }

    /**
     * Fits a display name into the length bounds from remote config, then adds a random numeric
     * suffix. The list holds names already taken; when it is non-empty, the suffix is drawn again
     * until the name plus number is not in it.
     */
    public static String generatePlayerName(String displayName, List<String> strings) {
        Random r = new Random();
        int nameMinLength = SDKRemoteConfigHelper.INSTANCE.playerNameMinLength();
        int nameMaxLength = SDKRemoteConfigHelper.INSTANCE.playerNameMaxLength();
        if (null == displayName) {
            // A null name is replaced by a placeholder that the next step cuts to "P" before
            // padding.
            displayName = "P@g";
        }
        // For a value containing @, only the text before the first @ is kept; every
        // non-alphanumeric character is then removed, so "john.doe@mail" becomes "johndoe".
        if (displayName.contains("@")) {
            displayName = displayName.substring(0, displayName.indexOf("@")).replaceAll("[^a-zA-Z0-9]", "");
        } else {
            displayName = displayName.replaceAll("[^a-zA-Z0-9]", "");
        }

        // A name that is too long is cut to the maximum, and one that is too short gets random
        // digits 0–9 until it reaches the minimum.
        if (displayName.length() > nameMaxLength) {

            displayName = displayName.substring(0, nameMaxLength);

        } else if (displayName.length() < nameMinLength) {
            while (displayName.length() < nameMinLength) {

                displayName = displayName + r.nextInt(10);
            }
        }

        if (strings.isEmpty()) {

            // With a minimum of 4, "johndoe" (7 chars, at least 6) loses 3 to become "john", then
            // gains a number from 100 to 999. Shorter names are cut to exactly the minimum.
            if (displayName.length() >= nameMinLength + 2) {
                displayName = displayName.substring(0, displayName.length() - 3);
            } else {
                displayName = displayName.substring(0, nameMinLength);
            }
            displayName = displayName + (r.nextInt(900) + 100);

        } else {
            // Here 4 chars are dropped when the name is at least the minimum plus 3, so with a
            // minimum of 4 "johndoe" becomes "joh"; otherwise it is cut to the minimum. The suffix
            // runs from 1000 to 9999.
            if (displayName.length() >= nameMinLength + 3) {

                displayName = displayName.substring(0, displayName.length() - 4);
            } else {
                displayName = displayName.substring(0, nameMinLength);
            }

            int start = 9000;
            int rand = r.nextInt(start);
            rand += 1000;
            while (strings.contains(displayName + rand)) {

                rand = r.nextInt(start);
                rand += 1000;
            }
            displayName = StringUtils.concatIntAndString(rand, displayName);


        }
        return displayName;
    }

    /**
     * Maps a 0-based index to a 1-based asset path: 0 gives player_icons/icon1.png.
     */
    public static String getPlayerImage(int i) {
        return "player_icons/icon" + (i + 1) + ".png";
    }

    public static GoogleSignInClient googleApiClient(Context context) {
        // An ID token is requested only when a non-null, non-empty web client id is set; email and
        // profile are requested in every branch.
        if (SelriVioSDK.getInstance().getWebClientId() != null) {
            if (!SelriVioSDK.getInstance().getWebClientId().isEmpty()) {
                GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                String webClientId = SelriVioSDK.getInstance().getWebClientId();
                gsoBuilder.requestIdToken(webClientId);
                gsoBuilder.requestEmail();
                gsoBuilder.requestProfile();
                return GoogleSignIn.getClient(context, gsoBuilder.build());
            }
            GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

            gsoBuilder.requestEmail();
            gsoBuilder.requestProfile();
            return GoogleSignIn.getClient(context, gsoBuilder.build());
        }
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoBuilder.requestEmail();
        gsoBuilder.requestProfile();
        return GoogleSignIn.getClient(context, gsoBuilder.build());
    }

    public static boolean isDeprecatedGuestLoggedIn() {
        // True only when a stored user exists with player type 1, whatever the Firebase session.
        return (SelriVioSDK.getInstance().getUser() != null && SelriVioSDK.getInstance().getUser().getPlayerType() == 1);
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Any status other than SUCCESS sends an analytics event tagged with the status code,
        // split by whether the user can resolve it, and returns false; nothing is shown to the
        // user.
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                SDKAnalyticsCommon.sendEvent("isUserResolvableError", "isUserResolvableError", "isUserResolvableError_" + status);
            } else {
                SDKAnalyticsCommon.sendEvent("UserUnResolvableError", "UserUnResolvableError", "UserUnResolvableError_" + status);
            }
            return false;
        }
        return true;
    }

    public static boolean isGuestLoggedIn() {
        // Without a Firebase user, a stored type-1 user counts as a guest; with one, the Firebase
        // account must be anonymous and the stored user type 2.
        FirebaseUser firebaseUser = firebaseUser();
        if (firebaseUser == null) {
            return SelriVioSDK.getInstance().getUser() != null && SelriVioSDK.getInstance().getUser().getPlayerType() == 1;
        } else {
            return SelriVioSDK.getInstance().getUser() != null && firebaseUser.isAnonymous() && SelriVioSDK.getInstance().getUser().getPlayerType() == 2;
        }
    }

    public static boolean isLoggedIn(Context context) {
        // The permanent check runs first, and the guest check runs only if it fails.
        return (isPermanentLoggedIn(context) || isGuestLoggedIn());
    }

    public static boolean isPermanentLoggedIn(Context context) {
        // All three must hold: a cached Google account, a Firebase user, and a current user from
        // SignInHelper with player type 0 or 3.
        GoogleSignInAccount googleSignInAccount = signInAccount(context);
        if (googleSignInAccount != null && firebaseUser() != null) {
            User user = SignInHelper.INSTANCE.getCurrentUser(context);
            return user != null && (user.getPlayerType() == 0 || user.getPlayerType() == 3);

        }
        return false;
    }

    /**
     * Runs the same check and sends the same events as isGooglePlayServicesAvailable, but returns
     * nothing.
     */
    public static void logGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                SDKAnalyticsCommon.sendEvent("isUserResolvableError", "isUserResolvableError", "isUserResolvableError_" + status);
            } else {
                SDKAnalyticsCommon.sendEvent("UserUnResolvableError", "UserUnResolvableError", "UserUnResolvableError_" + status);
            }
        }
    }

    public static GoogleSignInAccount signInAccount(Context context) {
        // The account cached by the last sign-in on this device, or null.
        return GoogleSignIn.getLastSignedInAccount(context);
    }
}
