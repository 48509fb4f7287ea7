// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics; not served here, Firebase
// is an outside service): recorded exceptions, log lines, the user id and custom keys go to Logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> customKeys = new TreeMap<>();
    private String userId = "";
    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(@NonNull Throwable throwable) {
        if (!collectionEnabled) return;
        String context;
        synchronized (customKeys) {
            context = "user=" + userId + " keys=" + customKeys;
        }
        Log.w(TAG, "recordException (" + context + ")", throwable);
    }

    public void log(@NonNull String message) {
        if (collectionEnabled) Log.d(TAG, message);
    }

    public void setUserId(@NonNull String identifier) {
        userId = identifier;
        Log.d(TAG, "setUserId " + identifier);
    }

    public void setCustomKey(@NonNull String key, @Nullable String value) {
        synchronized (customKeys) {
            // Keys and values have no limit here, while Crashlytics keeps at most 64 keys and cuts
            // long values short.
            customKeys.put(key, value);
        }
        Log.d(TAG, "setCustomKey " + key + "=" + value);
    }

    public void setCustomKey(@NonNull String key, boolean value) {
        setCustomKey(key, Boolean.toString(value));
    }

    public void setCustomKey(@NonNull String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }

    public void setCustomKey(@NonNull String key, long value) {
        setCustomKey(key, Long.toString(value));
    }

    public void setCustomKey(@NonNull String key, float value) {
        setCustomKey(key, Float.toString(value));
    }

    public void setCustomKey(@NonNull String key, double value) {
        setCustomKey(key, Double.toString(value));
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCrashlyticsCollectionEnabled(@Nullable Boolean enabled) {
        // Null turns collection on here; Firebase instead falls back to the app's default data
        // collection setting.
        collectionEnabled = enabled == null || enabled;
    }
}
