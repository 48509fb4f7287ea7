/*
 * Receives FCM data messages and routes them by payload key. A "message" entry is parsed as JSON
 * into a PushNotification, and only when that key is absent does a "content" entry go to
 * SDKFirebasePushMessaging. Parsed notifications with any id other than -999 become inbox
 * notifications after an analytics event. Id -999 takes the invitation path, which either hands
 * the notification to a registered invitation callback or posts it, logging funnel events either
 * way. New tokens go to FcmHelper.
 */
package com.selrivio.sdk.firebase.fcm;

import android.util.Log;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.sdk.entity.PushNotification;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.notification.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

public class SDKFirebaseMessagingService extends FirebaseMessagingService {


    private void logInvitationFunnel(String state, String author) {
        // Insertion order keeps State before Label; a null or blank author leaves Label out.
        Map<String, String> args = new LinkedHashMap<>(2);
        args.put("State", state);
        if (author != null && !author.trim().isEmpty()) {
            args.put("Label", author);
        }
        IAMGoogleAnalytics.INSTANCE.sendAdEvent("PlayOnlineInvitation", args, "");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();

        Log.e("SDKFirebaseMessagingService", "From: " + from);
        Map<String, String> remoteMap = new HashMap<>(remoteMessage.getData());
        if (remoteMap.containsKey("message")) {
            String notification = remoteMap.get("message");
            Gson gameDataSerializer = new Gson();
            // Gson returns null for a null or empty string, which the null check below then skips.
            PushNotification pushNotification =
                    (PushNotification) gameDataSerializer.fromJson(notification, PushNotification.class);
            if (pushNotification != null) {
                if (pushNotification.getNotificationId() != -999) {
                    SDKAnalyticsCommon.sendCustomEvent("NotificationReceived",
                            "FirebaseNotification",
                            "FirebaseNotification",
                            "FirebaseNotification");
                    NotificationUtils.createInboxNotification(SDKFirebaseMessagingService.this, pushNotification);
                } else {
                    User currentUser = SelriVioSDK.getInstance().getUser();
                    // For example, a current user without an email logs the Label "noEmail".
                    final String label = currentUser == null ? "nullUser" :
                            (currentUser.getEmailId() == null ? "noEmail" : currentUser.getEmailId());
                    // The invitation is dropped only when extras exist, a current user exists, and
                    // the extras' "my_uid" equals that user's uid; Objects.equals also treats two
                    // nulls as equal.
                    if (pushNotification.getExtras() == null
                            || currentUser == null
                            || !Objects.equals(pushNotification.getExtras().get("my_uid"), currentUser.getUid())) {
                        logInvitationFunnel("Received", label);
                        // With no callback registered, the invitation is shown as a notification
                        // and a second funnel state records that fallback.
                        if (SelriVioSDK.getInstance().invitationReceiver().getInvitationCallback() != null) {
                            SelriVioSDK.getInstance().invitationReceiver().getInvitationCallback()
                                    .onInvitationReceived(pushNotification);
                        } else {
                            NotificationUtils.createInboxNotification(SDKFirebaseMessagingService.this, pushNotification);
                            logInvitationFunnel("NotificationPosted", "AppBackgrounded");
                        }
                    }
                }
            }
        } else if (remoteMap.containsKey("content")) {
            String content = remoteMap.get("content");
            SDKFirebasePushMessaging.INSTANCE.handlePushNotification(from, content);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.e("SDKFirebaseMessagingService", "Refreshed token: " + token);
        FcmHelper.handleFCMToken(this, token);
    }
}
