/*
 * Keeps the last FCM registration token in preferences under one key and reacts to new tokens. A
 * token that differs from the cached one resets topic syncing, and one that differs from the
 * current user's stored token is saved through the SDK. refreshFCMToken stores an empty string
 * first, asks Firebase Instance ID for the token asynchronously, and feeds a successful result
 * back into handleFCMToken.
 */
package com.selrivio.sdk.firebase.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.utils.PrefDao;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import com.google.firebase.iid.InstanceIdResult;

public class FcmHelper {

    public static String fcmToken(Context context) {
        return PrefDao.getStringVal(context, "fcm_registration_token");
    }

    public static void handleFCMToken(Context context, String newToken) {
        try {
            String oldToken = fcmToken(context);
            // Computed before the save below overwrites the old value. A null or empty new token
            // never counts as a change, though it is still saved.
            boolean isTokenChanged = !TextUtils.isEmpty(newToken) && !newToken.equals(oldToken);
            PrefDao.saveStringVal(context, "fcm_registration_token", newToken);
            User user = SelriVioSDK.getInstance().getUser();
            if (user != null && newToken != null && !newToken.equals(user.getFcmToken())) {
                SelriVioSDK.getInstance().saveFcmToken(newToken);
            }
            if (isTokenChanged) {
                FcmTopicSyncManager.INSTANCE.resetForNewToken();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException("FcmHelper", e);
        }
    }

    public static void refreshFCMToken(final Context context) {
        try {
            PrefDao.saveStringVal(context, "fcm_registration_token", "");
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
                    task -> onRefreshTokenComplete(context, task));
        } catch (Exception e) {
            SDKLoggingHelper.logException("FcmHelper", e);
        }
    }

    /**
     * On failure the stored token stays the empty string written by refreshFCMToken.
     */
    private static void onRefreshTokenComplete(Context context, Task task) {
        if (!task.isSuccessful()) {
            SDKLoggingHelper.logException("FcmHelper", task.getException());
            return;
        }
        handleFCMToken(context, ((InstanceIdResult) task.getResult()).getToken());
    }
}
