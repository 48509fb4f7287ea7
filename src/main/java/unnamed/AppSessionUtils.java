/*
 * Static helpers for session bookkeeping and game tuning values. Streak, dates, counters and
 * settings live in the "pref_table" SharedPreferences, read directly or through PreferenceStore.
 * Each direct access here catches any exception, reports it to Crashlytics and logs it, then falls
 * back to a default such as 0 or ON. Difficulty and online-scoring numbers come from Firebase
 * Remote Config, with ConfigDefaults supplying the value when the instance is null or the remote
 * value is not above 0. recordAppLaunch updates the play-day streak, last play date, session count
 * and stored version code on each launch.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import com.selrivio.bead12.model.GameResult;
import com.selrivio.bead12.model.setting.SettingStatus;
import com.selrivio.bead12.model.setting.SettingType;
import com.selrivio.sdk.utils.SDKUiUtils;

import java.io.File;
import java.util.Calendar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

public abstract class AppSessionUtils {
    /**
     * Returns the consecutive-day streak kept by recordAppLaunch; 0 means no launch has been
     * recorded yet or the read failed.
     */
    public static int getPlayDaysCount(Context context) {
        try {
            return context.getSharedPreferences("pref_table", 0).getInt("PREF_USER_PLAY_DAYS_COUNT", 0);
        } catch (Exception e) {
            // Report the failure and fall back to 0
            String simpleName = PreferenceStore.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            return 0;
        }
    }

    /**
     * Children are deleted before their directory, since File.delete only removes an empty
     * directory.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] names = file.list();
            for (String name : names) {
                deleteRecursively(new File(file, name));
            }
        }
        file.delete();
    }

    /**
     * Mode 1 is easy and 2 is medium; any other value, including 0 or a negative, falls to the
     * hard key.
     */
    public static int getMaxDepth(int mode) {
        String key;
        switch (mode) {
            case 1:
                key = "max_depth_easy_mode";
                break;
            case 2:
                key = "max_depth_medium_mode";
                break;
            default:
                key = "max_depth_hard_mode";
                break;
        }
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (firebaseRemoteConfig == null) {
            return ConfigDefaults.getInt(key);
        }
        // asLong gives 0 when the key has neither a remote nor a default value, so that case also
        // uses ConfigDefaults. Any remote value of 0 or below does the same.
        int value = (int) firebaseRemoteConfig.getValue(key).asLong();
        return value > 0 ? value : ConfigDefaults.getInt(key);
    }

    /**
     * Only modes 1 and 2 have a factor. Each uses its own key with the same
     * remote-then-ConfigDefaults rule as getMaxDepth, and every other mode returns -1.
     */
    public static int getRandomMoveFactor(int mode)
    {
        if (mode == 1)
        {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            if (firebaseRemoteConfig == null) {
                return ConfigDefaults.getInt("random_move_factor_easy");
            }
            int value = (int) firebaseRemoteConfig.getValue("random_move_factor_easy").asLong();
            return value > 0 ? value : ConfigDefaults.getInt("random_move_factor_easy");
        }
        else if(mode == 2)
        {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            if (firebaseRemoteConfig == null) {
                return ConfigDefaults.getInt("random_move_factor_medium");
            }
            int value = (int) firebaseRemoteConfig.getValue("random_move_factor_medium").asLong();
            return value > 0 ? value : ConfigDefaults.getInt("random_move_factor_medium");
        }


        return -1;
    }

    /**
     * Same pattern as getRandomMoveFactor but with the random_move_val keys, again returning -1
     * for any mode other than 1 or 2.
     */
    public static int getRandomMoveValue(int mode)
    {
        if (mode == 1)
        {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            if (firebaseRemoteConfig == null) {
                return ConfigDefaults.getInt("random_move_val_easy");
            }
            int value = (int) firebaseRemoteConfig.getValue("random_move_val_easy").asLong();
            return value > 0 ? value : ConfigDefaults.getInt("random_move_val_easy");
        }
        else if(mode == 2)
        {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            if (firebaseRemoteConfig == null) {
                return ConfigDefaults.getInt("random_move_val_medium");
            }
            int value = (int) firebaseRemoteConfig.getValue("random_move_val_medium").asLong();
            return value > 0 ? value : ConfigDefaults.getInt("random_move_val_medium");
        }


        return -1;
    }

    public static void recordAppLaunch(ContextWrapper contextWrapper) {
        long lastPlayDate;
        try {
            lastPlayDate = contextWrapper.getSharedPreferences("pref_table", 0).getLong("PREF_USER_LAST_PLAY_DATE", 0L);
        } catch (Exception e) {
            String simpleName = PreferenceStore.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            lastPlayDate = 0L;
        }
        Calendar instance = Calendar.getInstance();
        // A stored date of 0, either never written or from a failed read, is treated as the first
        // launch: the launch is flagged, the open time is stored and the streak starts at 1.
        if (lastPlayDate == 0) {
            PreferenceStore.putFlag(contextWrapper, "PREF_IS_FIRST_APP_LAUNCH");
            PreferenceStore.putLong(contextWrapper, "PREF_FIRST_APP_OPEN_TIME", instance.getTimeInMillis());
            PreferenceStore.putInt(contextWrapper, 1, "PREF_USER_PLAY_DAYS_COUNT");
        } else {

            // A day count below 1, such as a second launch on the same day, leaves the streak
            // unchanged. A count of 1 adds one to it, and 2 or more resets it to 1.
            long elapsedDays = CalendarDays.daysBetween(CalendarDays.toCalendar(lastPlayDate), instance);
            if (elapsedDays >= 1) {
                // Consecutive days extend the count, a longer gap restarts it
                int newCount = 1;
                if (elapsedDays == 1) {
                    newCount = getPlayDaysCount(contextWrapper) + 1;
                }
                try {
                    // A failed write is only reported here, so the old streak stays stored while
                    // the last play date below still moves forward.
                    SharedPreferences.Editor editor = contextWrapper.getSharedPreferences("pref_table", 0).edit();
                    editor.putInt("PREF_USER_PLAY_DAYS_COUNT", newCount);
                    editor.apply();
                } catch (Exception e) {
                    String simpleName = PreferenceStore.class.getSimpleName();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(simpleName, "", e);
                }
            }
        }
        // Record last play date (app launch) and increase session count by 1
        PreferenceStore.putLong(contextWrapper, "PREF_USER_LAST_PLAY_DATE", instance.getTimeInMillis());
        // getSessionCount returns 0 when its read fails, so a failure resets the stored count to
        // 1.
        PreferenceStore.putInt(contextWrapper, getSessionCount(contextWrapper) + 1, "PREF_USER_SESSION_COUNT");

        // Record for any latest update
        if (PreferenceStore.getInt(contextWrapper, "PREF_CURRENT_APP_VERSION_CODE") < 28) {
            PreferenceStore.putInt(contextWrapper, 28, "PREF_CURRENT_APP_VERSION_CODE");
        }
    }

    /**
     * A draw earns half the minimum, using integer division, so a minimum of 51 gives 25. An
     * opponent with 0 or fewer points earns the minimum. Otherwise the opponent's points times the
     * percentage is rounded up to a hundred and capped at the maximum, and anything below the
     * minimum becomes the minimum.
     */
    public static int getOnlinePoints(GameResult result, long opponentPoints) {
        int onlinePoints = RemoteConfigHolder.getInt("online_mode_min_points");
        if (result == GameResult.DRAW) {
            return onlinePoints / 2;
        }
        if (opponentPoints <= 0) {
            return onlinePoints;
        }
        int maxPoints = RemoteConfigHolder.getInt("online_mode_max_points");
        double opponentPercentage;
        if (FirebaseRemoteConfig.getInstance() == null) {
            opponentPercentage = ConfigDefaults.getInt("online_mode_percentage_opponent");
        } else {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigValue configValue = config.getValue("online_mode_percentage_opponent");
            // A static source means the key has neither a remote nor a default value, so it is
            // treated as 0, which leads to the ConfigDefaults fallback below.
            if (configValue.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                opponentPercentage = 0.0;
            } else {
                String text = configValue.asString().trim();
                // Unlike the int getters, a remote string that can't be parsed throws
                // IllegalArgumentException instead of falling back.
                try {
                    opponentPercentage = Double.valueOf(text);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("[Value: " + text + "] cannot be converted to a double.",
                            e);
                }
            }
            // Written as !(x > 0) so that NaN, which Double.valueOf accepts, also falls back to
            // ConfigDefaults.
            if (!(opponentPercentage > 0)) {
                opponentPercentage = ConfigDefaults.getInt("online_mode_percentage_opponent");
            }
        }
        if (opponentPercentage > 0) {
            // Share of the opponent's points, rounded up to a multiple of 100
            int possibleWin = (((int) ((((double) opponentPoints) * opponentPercentage) / 100)) + 99) / 100;
            if ((possibleWin *= 100) > maxPoints) {
                return maxPoints;
            }
            if (possibleWin >= onlinePoints) {
                return possibleWin;
            }
        }
        return onlinePoints;
    }


    /**
     * Returns the number of launches counted by recordAppLaunch; 0 means no launch has been
     * recorded or the read failed.
     */
    public static int getSessionCount(Context context) {
        try {
            return context.getSharedPreferences("pref_table", 0).getInt("PREF_USER_SESSION_COUNT", 0);
        } catch (Exception e) {
            String simpleName = PreferenceStore.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            return 0;
        }
    }

    public static void saveSetting(Context context, SettingType settingType, SettingStatus settingStatus) {
        // The setting is stored under its enum constant name as a string, which loadSetting turns
        // back with valueOf. Renaming a SettingType or SettingStatus constant therefore orphans
        // values already stored.
        String key = settingType.name();
        String value = settingStatus.name();
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("pref_table", 0).edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            String simpleName = PreferenceStore.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
        }
    }

    public static SettingStatus loadSetting(Context context, SettingType settingType) {
        String key = settingType.name();
        // Stays empty when the key is missing or the read throws, which leads to the ON default
        // below.
        String stored = "";
        try {
            stored = context.getSharedPreferences("pref_table", 0).getString(key, "");
        } catch (Exception e) {
            String simpleName = PreferenceStore.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
        }
        if (SDKUiUtils.isEmpty(stored)) {
            return SettingStatus.ON;
        }
        try {
            return SettingStatus.valueOf(stored);
        } catch (IllegalArgumentException e) {
            // A stored string that matches no SettingStatus name is unreadable too.
            return SettingStatus.ON;
        }
    }
}
