package unnamed;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.gson.Gson;
import com.selrivio.bead12.model.InAppReviewConditions;

/**
 * Typed reads of the game's Remote Config values. A value that is missing (static source), not
 * a number or not positive falls back to {@link ConfigDefaults}.
 */
public final class RemoteConfigHolder {

    /** The Remote Config instance, cached after the first lookup. */
    public static FirebaseRemoteConfig instance;

    private RemoteConfigHolder() {
    }

    public static FirebaseRemoteConfig config() {
        FirebaseRemoteConfig config = instance;
        if (config == null) {
            config = FirebaseRemoteConfig.getInstance();
            instance = config;
        }
        return config;
    }

    public static int getInt(String key) {
        return (int) getLong(key);
    }

    public static long getLong(String key) {
        try {
            FirebaseRemoteConfigValue value = config().getValue(key);
            if (value.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                long remote = value.asLong();
                if (remote > 0) {
                    return remote;
                }
            }
        } catch (Exception e) {
            report(e);
        }
        return ConfigDefaults.getLong(key);
    }

    public static boolean getBoolean(String key) {
        try {
            FirebaseRemoteConfigValue value = config().getValue(key);
            if (value.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                return value.asBoolean();
            }
        } catch (Exception e) {
            report(e);
        }
        return ConfigDefaults.getBoolean(key);
    }

    /**
     * The in-app review thresholds (a JSON object in Remote Config); null when the value is empty
     * or cannot be read.
     */
    public static InAppReviewConditions inAppReviewConditions() {
        try {
            String json = config().getValue(ConfigDefaults.IN_APP_REVIEW_CONDITIONS_KEY).asString();
            if (StringUtils.isBlank(json)) {
                json = ConfigDefaults.getString(ConfigDefaults.IN_APP_REVIEW_CONDITIONS_KEY);
            }
            return new Gson().fromJson(json, InAppReviewConditions.class);
        } catch (Exception e) {
            report(e);
            return null;
        }
    }

    private static void report(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        Log.e(RemoteConfigHolder.class.getSimpleName(), "", e);
    }
}
