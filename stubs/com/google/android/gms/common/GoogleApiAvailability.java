// Stand-in for Google Play services availability: the sign-in and games stand-ins run in the app
// itself, so the services they replace are always available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // Always SUCCESS, whatever the arguments, unlike the library, which reports missing or
        // outdated services.
        return ConnectionResult.SUCCESS;
    }

    /** Missing, outdated or disabled services are what a user can fix. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }
}
