/*
 * Builds and posts one inbox-style notification from a PushNotification. The SDK client supplies
 * the channel and group names, and the client callback supplies the tap target and the icons. The
 * push's extras are copied into a Bundle and passed with it to the callback, which returns the
 * task stack for the tap. On API 26+ the channel and its group are registered before the builder
 * is made. Every notification goes out under one fixed id, so each call replaces the last one, and
 * any exception on the way is logged and nothing is posted.
 */
package com.selrivio.sdk.notification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.R;
import com.selrivio.sdk.entity.Client;
import com.selrivio.sdk.entity.PushNotification;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKUiUtils;

public class NotificationUtils {
    /**
     * Serves as both the PendingIntent request code and the notification id, so changing it
     * changes both at once.
     */
    public static int NOTIFICATION_REQUEST_CODE = 999;

    public static void createInboxNotification(Context context, PushNotification pushNotification) {
        try {
            Client client = SelriVioSDK.getInstance().getClient();

            Bundle bundle = new Bundle();
            // Only String, Integer, Long, Double and Float extras are copied; values of any other
            // type, and null values, never reach the Bundle.
            if (pushNotification.getExtras() != null) {
                for (String key : pushNotification.getExtras().keySet()) {
                    Object value = pushNotification.getExtras().get(key);

                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (int) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (long) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (double) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (float) value);
                    }
                }
            }
            // The client callback decides where a tap leads; if it returns null, the next line
            // throws into the catch and no notification is shown.
            TaskStackBuilder taskStackBuilder = SelriVioSDK.getInstance().getClientCallback().parseDeeplink(pushNotification, bundle);
            // FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code take
            // the new extras instead of keeping the old ones; FLAG_IMMUTABLE is required for apps
            // targeting API 31 and later.
            PendingIntent actionPendingIntent = taskStackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The SDK channel chosen here feeds the client-provided id, name, description and
            // group into both the channel registration and the builder below.
            SDKNotificationChannel sdkChannel = SDKNotificationChannel.valueOf(pushNotification.getChannelId());
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                String channelId = client.notificationChannelId(sdkChannel);
                String name = client.notificationChannelName(sdkChannel);
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                String description = client.notificationChannelDescription(sdkChannel);
                mChannel.setDescription(description);
                mChannel.setGroup(client.notificationGroupId(sdkChannel.notificationGroup()));
                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                String groupId = client.notificationGroupId(sdkChannel.notificationGroup());
                CharSequence groupTitle = client.notificationGroupName(sdkChannel.notificationGroup());
                NotificationChannelGroup notificationGroup = new NotificationChannelGroup(groupId, groupTitle);
                // The group is created before the channel that names it; creating a group or
                // channel that already exists under the same id does not add a second one, so this
                // can run on every call.
                notificationManager.createNotificationChannelGroup(notificationGroup);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                    .setBigContentTitle(pushNotification.getTitle())
                    .addLine(pushNotification.getBody())
                    .setSummaryText(pushNotification.getSummary());

            // The channel id passed here must match the one registered above, or on API 26+ the
            // system will not show the notification.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, client.notificationChannelId(sdkChannel))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), SelriVioSDK.getInstance().getClientCallback().notificationIconId(pushNotification.getPath())))
                    .setColor(context.getResources().getColor(R.color.sdk_light_grey))
                    .setContentTitle(pushNotification.getTitle())
                    .setContentText(pushNotification.getBody())
                    .setSubText(pushNotification.getSummary())
                    .setAutoCancel(true)
                    .setPriority(pushNotification.getPriority())
                    .setSound(defaultSoundUri)
                    .setStyle(inboxStyle)
                    .setContentIntent(actionPendingIntent);
            notificationBuilder.setSmallIcon(SelriVioSDK.getInstance().getClientCallback().notificationSmallIconId(pushNotification.getPath()));
            // The call-to-action button reuses the tap intent, so it opens the same destination as
            // tapping the notification body.
            if (!SDKUiUtils.isEmpty(pushNotification.getPrimaryCTA())) {
                notificationBuilder.addAction(R.drawable.icn_play_notification, pushNotification.getPrimaryCTA(), actionPendingIntent);
            }

            // From API 33 posting needs the POST_NOTIFICATIONS runtime permission; without it the
            // method returns here with the channel already registered and nothing posted.
            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Because the id is fixed, a new push replaces any earlier one still showing rather
            // than stacking beside it.
            notificationManager.notify(NOTIFICATION_REQUEST_CODE, notificationBuilder.build());
        } catch (Exception e) {
            SDKLoggingHelper.logException("NotificationUtils", e);
        }
    }
}
