/*
 * Turns incoming push data payloads (JSON strings) into system notifications for the SDK's
 * screens, logging an analytics event at each outcome. The public handlePushNotification parses
 * the payload and drops it if it is empty, unparsable, needs a newer SDK than 110, or has an
 * unknown type. It then either queues a background badge sync or calls the internal
 * handlePushNotification. That handler validates the type's extra data and checks notification
 * permission before sendNotification builds the tap target, ensures the channel exists and posts
 * either a badge picture or the default inbox-style notification. A failed validation can switch
 * the payload to a new type, which is routed again from the start. App context, client settings
 * and host callbacks all come from the SelriVioSDK singleton.
 */
package com.selrivio.sdk.firebase.fcm

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesDao
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreen
import com.selrivio.inappmarket.ui.screen.profile.ProfileScreen
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.entity.BadgeUnlockPushNotificationData
import com.selrivio.sdk.entity.FirebasePushNotification
import com.selrivio.sdk.entity.FirebasePushNotificationType
import com.selrivio.sdk.entity.PushNotificationData
import com.selrivio.sdk.entity.SDKFirebasePushNotificationType
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.notification.SDKNotificationChannel
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKUiUtils
import com.selrivio.sdk.worker.BadgeSyncWorker
import com.google.gson.Gson

object SDKFirebasePushMessaging {
    const val PREF_LAST_NOTIFICATION_TIME = "last_notification_time_"
    private const val TAG = "FirebasePushMessaging"
    private const val TOPIC_TIMEZONE = "topic_tz"

    /**
     * Builds the timezone topic name by appending the hour difference to "topic_tz_asia". For
     * example, a difference of 3 yields "topic_tz_asia3".
     */
    internal fun getAsiaTimeZoneTopicInternal() = "${TOPIC_TIMEZONE}_asia${DateUtils.getHourDifferenceWithAsiaTimeZone()}"

    /**
     * Entry point for a raw push: from is used only in the analytics action name, and content is
     * the JSON body of the notification.
     */
    fun handlePushNotification(from: String?, content: String?) {
        // Null or empty content returns before any analytics, so these messages are never counted
        // as received.
        if (content.isNullOrEmpty()) return
        // Sent before parsing, so the received count includes payloads that are later rejected or
        // fail to parse.
        IAMGoogleAnalytics.sendCustomEvent(
            eventCategory = "PushNotification",
            eventAction = "OnPushNotificationReceived_$from",
            event = "OnPushNotificationReceived",
            eventLabel = "OnPushNotificationReceived",
        )
        // Any exception raised while parsing or handling synchronously is logged here and
        // swallowed, so nothing propagates to the caller.
        try {
            val pushNotification =
                Gson().fromJson(content, FirebasePushNotification::class.java)
            // Gson can return null, for example for the JSON literal null; such a payload is
            // dropped without an event.
            if (null != pushNotification) {
                // 110 is the version code of this SDK build
                SDKLoggingHelper.log(TAG, "CurrentSdkVersion 110")
                // A minSdkVersion of zero or below means no minimum. For example, a value of 120
                // is above 110, so the payload is dropped, while 100 passes. The 110 here and in
                // the log line above must be changed together.
                if (pushNotification.minSdkVersion > 0 && 110 < pushNotification.minSdkVersion) {
                    IAMGoogleAnalytics.sendCustomEvent(
                        eventCategory = "PushNotification",
                        eventAction = "PushNotification_SdkVersionNotSupported",
                        event = "PushNotification_SdkVersionNotSupported",
                        eventLabel = "PushNotification_SdkVersionNotSupported",
                    )
                    return
                }
                // A null result for an unrecognised type drops the message with no analytics
                // event.
                val pushNotificationType = FirebasePushNotificationType.valueOf(pushNotification.type)
                if (null != pushNotificationType) {
                    if (pushNotificationType.isDataSyncRequired()) {
                        startDataSyncAndPostNotification(pushNotification, pushNotificationType)
                    } else {
                        handlePushNotification(pushNotification, pushNotificationType)
                    }
                }
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * Only BADGE_UNLOCK defers the display to a worker. Every other type that asks for a data sync
     * is handled at once with the payload as it arrived.
     */
    private fun startDataSyncAndPostNotification(pushNotification: FirebasePushNotification, pushNotificationType: FirebasePushNotificationType) {
        IAMGoogleAnalytics.sendCustomEvent(
            eventCategory = "PushNotification",
            eventAction = "PushNotification_DataSyncStarted_${pushNotificationType.description}",
            event = "PushNotification_DataSyncStarted_${pushNotificationType.description}",
            eventLabel = "PushNotification_DataSyncStarted_${pushNotificationType.description}",
        )

        if (SDKFirebasePushNotificationType.BADGE_UNLOCK == pushNotificationType) {
            //Hit badges sync worker to fetch latest data in background
            val inputData = workDataOf(
                "pushNotification" to Gson().toJson(pushNotification),
                "notificationType" to pushNotificationType.id
            )
            // The work input carries the whole notification as JSON plus the type id, and nothing
            // is posted on this path. The request waits for a connected network, and each push
            // enqueues its own request.
            val workRequest = OneTimeWorkRequestBuilder<BadgeSyncWorker>()
                .setInputData(inputData)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()

            WorkManager.getInstance(SelriVioSDK.getInstance().getAppContext()).enqueue(workRequest)
        } else {
            //For other data sync type use same push notification coming from fcm
            handlePushNotification(pushNotification, pushNotificationType)
        }
    }

    /**
     * Validates and posts a notification that has already been parsed. It is internal, not
     * private, so it can be called from elsewhere in the module with a rebuilt notification.
     */
    internal fun handlePushNotification(
        pushNotification: FirebasePushNotification,
        pushNotificationType: FirebasePushNotificationType,
    ) {
        IAMGoogleAnalytics.sendCustomEvent(
            eventCategory = "PushNotification",
            eventAction = "PushNotification_${pushNotificationType.description}",
            event = "PushNotification_${pushNotificationType.description}",
            eventLabel = "PushNotification_${pushNotificationType.description}",
        )

        val extraData = pushNotificationType.buildExtraData(pushNotification.extra)
        // The notification is dropped if the type cannot build its extra data from
        // pushNotification.extra, or if that data lacks the fields the type needs for validation.
        if ((extraData == null) || !pushNotificationType.isValidationDataAvailable(extraData)) {
            IAMGoogleAnalytics.sendCustomEvent(
                eventCategory = "PushNotification",
                eventAction = "PushNotification_ValidationMissing",
                event = "PushNotification_${pushNotificationType.description}ValidationMissing",
                eventLabel = "PushNotification_${pushNotificationType.description}ValidationMissing",
            )
            return
        }

        // Captured before isValidNotification runs, because comparing it afterwards is the only
        // way this method detects that validation changed pushNotification.type to redirect the
        // payload.
        val oldNotificationType = pushNotification.type
        if (pushNotificationType.isValidNotification(pushNotification, extraData)) {
            // Without the runtime permission the notification is counted as NoPermission and
            // nothing is posted or saved.
            if (isNotificationPermissionGranted()) {
                IAMGoogleAnalytics.sendCustomEvent(
                    eventCategory = "PushNotification",
                    eventAction = "PushNotification_Shown",
                    event = "PushNotification_${pushNotificationType.description}Shown",
                    eventLabel = "PushNotification_${pushNotificationType.description}Shown",
                )
                SDKFirebasePushMessaging.sendNotification(pushNotification, pushNotificationType, extraData)
            } else {
                IAMGoogleAnalytics.sendCustomEvent(
                    eventCategory = "PushNotification",
                    eventAction = "PushNotification_NoPermission",
                    event = "PushNotification_${pushNotificationType.description}NoPermission",
                    eventLabel = "PushNotification_${pushNotificationType.description}NoPermission",
                )
            }
        } else {
            IAMGoogleAnalytics.sendCustomEvent(
                eventCategory = "PushNotification",
                eventAction = "PushNotification_NotApplicable",
                event = "PushNotification_${pushNotificationType.description}NotApplicable",
                eventLabel = "PushNotification_${pushNotificationType.description}NotApplicable",
            )

            //If notification type changed
            if (pushNotification.type != oldNotificationType) {
                // The new type goes back through the same routing: a sync if needed, otherwise
                // this method again with its own validation and events. If the new type is not
                // recognised, the payload is dropped.
                FirebasePushNotificationType.valueOf(pushNotification.type)?.let { newNotificationType ->
                    IAMGoogleAnalytics.sendCustomEvent(
                        eventCategory = "PushNotification",
                        eventAction = "PushNotification_Redirected",
                        event = "PushNotification_${pushNotificationType.description}To${newNotificationType.description}",
                        eventLabel = "PushNotification_${pushNotificationType.description}To${newNotificationType.description}",
                    )
                    if (newNotificationType.isDataSyncRequired()) {
                        startDataSyncAndPostNotification(pushNotification, newNotificationType)
                    } else {
                        handlePushNotification(pushNotification, newNotificationType)
                    }
                }
            }
        }
    }

    /**
     * The value serves both as the PendingIntent request code and as the notification id. For
     * example, notificationId 0 with type 5 gives 5, so notifications of the same type with no id
     * replace one another.
     */
    private fun notifyId(pushNotification: FirebasePushNotification) = pushNotification.notificationId.takeIf { it != 0 } ?: pushNotification.type

    private fun sendNotification(pushNotification: FirebasePushNotification, pushNotificationType: FirebasePushNotificationType, extraData: PushNotificationData) {
        // A screenId in the payload that maps to a ScreenId takes precedence. Otherwise the tap
        // target comes from the notification type's own intent built from extraData.
        val stackBuilder = ScreenId.fromId(pushNotification.screenId)?.let { screenIntent(it) } ?: pushNotificationType.intent(extraData)
        val notifyId = notifyId(pushNotification)
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent that has the same
        // request code. FLAG_IMMUTABLE sets the mutability that Android 12 and later require. If
        // no PendingIntent is returned, nothing is posted.
        val pendingIntent = stackBuilder.getPendingIntent(notifyId, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) ?: return
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationManager = SelriVioSDK.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = SDKNotificationChannel.DEFAULT
        // Channels exist only from Android 8.0 onward. The group is registered before the channel
        // that names it, and calling this again for an existing channel is allowed: Android then
        // updates only its name and description, not its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(
                SelriVioSDK.getInstance().getClient().notificationChannelId(channel),
                SelriVioSDK.getInstance().getClient().notificationChannelName(channel), importance
            )
            notificationChannel.description = SelriVioSDK.getInstance().getClient().notificationChannelDescription(channel)
            notificationChannel.group = SelriVioSDK.getInstance().getClient().notificationGroupId(channel.notificationGroup())
            val notificationChannelGroup = NotificationChannelGroup(
                SelriVioSDK.getInstance().getClient().notificationGroupId(channel.notificationGroup()),
                SelriVioSDK.getInstance().getClient().notificationGroupName(channel.notificationGroup())
            )
            notificationManager.createNotificationChannelGroup(notificationChannelGroup)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // Badge unlocks try a picture notification first, and sendBadgeUnlockNotification falls
        // back to the default style itself.
        if (SDKFirebasePushNotificationType.BADGE_UNLOCK == pushNotificationType) {
            sendBadgeUnlockNotification(pushNotification, extraData, pendingIntent, notificationManager, channel, defaultSoundUri)
        } else {
            sendDefaultNotification(pushNotification, pendingIntent, notificationManager, channel, defaultSoundUri)
        }
        // Runs once either posting path returns normally, even if notify was skipped by the
        // permission check inside it.
        pushNotificationType.saveLastNotificationTime()
    }

    private fun screenIntent(screenId: ScreenId) : TaskStackBuilder {
        val context = SelriVioSDK.getInstance().getAppContext()
        val gameVariant = SelriVioSDK.getInstance().getClient().defaultGameVariant()
        // Profile, invitation inbox and social always open SdkNavHostActivity at the given
        // start_route, and the leaderboard always opens. League screens need
        // LeaderboardClient.canShowLeague(), and badges need badgesSyncEnabled(). Otherwise, and
        // for every unlisted ScreenId, the host app's callback supplies the intent by screen id.
        val intent = when (screenId) {
            ScreenId.PROFILE -> Intent(context, SdkNavHostActivity::class.java).putExtra("start_route", ProfileScreen().route)
            ScreenId.MONTHLY_LEAGUE -> if (LeaderboardClient.canShowLeague()) {
                LeaderboardClient.getLeagueIntent(context, gameVariant, LeagueType.MONTHLY)
            } else SelriVioSDK.getInstance().getClientCallback().intentForScreenId(screenId.id)
            ScreenId.WEEKLY_LEAGUE -> if (LeaderboardClient.canShowLeague()) {
                LeaderboardClient.getLeagueIntent(context, gameVariant, LeagueType.WEEKLY)
            } else SelriVioSDK.getInstance().getClientCallback().intentForScreenId(screenId.id)
            ScreenId.MONTHLY_PAST_LEAGUE -> if (LeaderboardClient.canShowLeague()) {
                LeaderboardClient.getPastLeagueIntent(context, gameVariant, LeagueType.MONTHLY)
            } else SelriVioSDK.getInstance().getClientCallback().intentForScreenId(screenId.id)
            ScreenId.WEEKLY_PAST_LEAGUE -> if (LeaderboardClient.canShowLeague()) {
                LeaderboardClient.getPastLeagueIntent(context, gameVariant, LeagueType.WEEKLY)
            } else SelriVioSDK.getInstance().getClientCallback().intentForScreenId(screenId.id)
            ScreenId.LEADERBOARD -> LeaderboardClient.getLeaderBoardIntent(context, gameVariant)
            ScreenId.BADGES -> if (SelriVioSDK.getInstance().getClient().badgesSyncEnabled()) {
                Intent(context, SdkNavHostActivity::class.java).putExtra("start_route", BadgeListScreen.routeFor())
            } else SelriVioSDK.getInstance().getClientCallback().intentForScreenId(screenId.id)
            ScreenId.INVITATION_INBOX ->
                Intent(context, SdkNavHostActivity::class.java).putExtra("start_route", InvitationInboxScreen.routeFor(gameVariant, null))
            ScreenId.SOCIAL_SCREEN ->
                Intent(context, SdkNavHostActivity::class.java).putExtra("start_route", SocialScreen.routeFor())
            else -> SelriVioSDK.getInstance().getClientCallback().intentForScreenId(screenId.id)
        }
        // Only this single intent is added, without its parent stack.
        return TaskStackBuilder.create(context).addNextIntent(intent)
    }

    /**
     * Centres a bitmap on a transparent 1024 by 512 canvas, which is used as the big picture for
     * badge notifications.
     */
    fun makeWideBitmap(square : Bitmap) : Bitmap{
        val extraWidth = 1024
        val extraHeight = 512
        val newBitmap = Bitmap.createBitmap(extraWidth, extraHeight, Bitmap.Config.ARGB_8888)

        // Calculate the position to center the square image
        val canvas = Canvas(newBitmap)
        // For example, a 256 by 256 icon gets left 384 and top 128. A 600 by 600 icon gets left
        // 212 and top -44, so 44 pixels are cut from its top and bottom.
        val left = (extraWidth - square.width) / 2f
        val top = (extraHeight - square.height) / 2f

        // Draw the transparent background
        canvas.drawColor(Color.TRANSPARENT)

        // Draw the square bitmap onto the wide canvas at the calculated position
        canvas.drawBitmap(square, left, top, null)
        return newBitmap
    }

    /**
     * Looks up the unlocked badge named in extraData and shows its icon as a big picture. If the
     * badge is not found or any step throws, it posts the default notification instead.
     */
    private fun sendBadgeUnlockNotification(
        pushNotification: FirebasePushNotification,
        extraData: PushNotificationData,
        pendingIntent: PendingIntent,
        notificationManager: NotificationManager,
        channel: SDKNotificationChannel,
        defaultSoundUri: Uri
    ) {
        try {
            // The cast throws if extraData is of another class, and that is caught below. A null
            // badgeKey is looked up as "". The return inside let leaves the whole method, so the
            // fallback after it runs only when no unlocked badge is found.
            BadgesDao.getUnlockedBadgeByKey((extraData as BadgeUnlockPushNotificationData).badgeKey ?: "")?.let { unlockedBadge ->
                val badge = unlockedBadge.badge()
                val builder =
                    NotificationCompat.Builder(
                        SelriVioSDK.getInstance().getAppContext(),
                        SelriVioSDK.getInstance().getClient().notificationChannelId(channel)
                    )
                        .setSmallIcon(SelriVioSDK.getInstance().getClientCallback().notificationIconId(""))
                        .setContentTitle(pushNotification.title)
                        .setContentText(pushNotification.body)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)

                val style: NotificationCompat.BigPictureStyle = NotificationCompat.BigPictureStyle()

                // If decodeResource returns null, passing it to makeWideBitmap throws on the
                // non-null parameter check. The catch below then posts the default notification.
                val bp = BitmapFactory.decodeResource(SelriVioSDK.getInstance().getAppContext().resources, badge.icon())
                builder.setStyle(
                    style.bigPicture(makeWideBitmap(bp))
                        .setBigContentTitle(pushNotification.title)
                        .setSummaryText(pushNotification.body)
                ).setContentIntent(pendingIntent)
                    .setAutoCancel(true)

                // The posting path checks permission again before notify. The badge style uses a
                // fixed high priority and no sound, unlike the default path.
                if (isNotificationPermissionGranted()) {
                    notificationManager.notify(notifyId(pushNotification), builder.build())
                }
                return
            }
            sendDefaultNotification(pushNotification, pendingIntent, notificationManager, channel, defaultSoundUri)
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
            sendDefaultNotification(pushNotification, pendingIntent, notificationManager, channel, defaultSoundUri)
        }
    }

    /**
     * Posts the generic notification: title and body, the summary as subtext and inbox summary,
     * and the priority taken from the payload.
     */
    private fun sendDefaultNotification(
        pushNotification: FirebasePushNotification,
        pendingIntent: PendingIntent,
        notificationManager: NotificationManager,
        channel: SDKNotificationChannel,
        defaultSoundUri: Uri
    ) {
        val style: NotificationCompat.InboxStyle = NotificationCompat.InboxStyle()
            .setBigContentTitle(pushNotification.title)
            .addLine(pushNotification.body)
            .setSummaryText(pushNotification.summary)

        // The large icon is decoded from the same resource id the host app gives for the small
        // icon.
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(
                SelriVioSDK.getInstance().getAppContext(),
                SelriVioSDK.getInstance().getClient().notificationChannelId(channel)
            )
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        SelriVioSDK.getInstance().getAppContext().resources,
                        SelriVioSDK.getInstance().getClientCallback().notificationIconId("")
                    )
                )
                .setColor(SelriVioSDK.getInstance().getAppContext().resources.getColor(R.color.sdk_light_grey))
                .setContentTitle(pushNotification.title)
                .setContentText(pushNotification.body)
                .setSubText(pushNotification.summary)
                .setAutoCancel(true)
                .setPriority(pushNotification.priority)
                .setSound(defaultSoundUri)
                .setStyle(style)
                .setContentIntent(pendingIntent)
                .setSmallIcon(SelriVioSDK.getInstance().getClientCallback().notificationIconId(""))

        // The CTA button reuses the content PendingIntent, so tapping the button or the body opens
        // the same screen.
        if (!SDKUiUtils.isEmpty(pushNotification.primaryCTA)) {
            notificationBuilder.addAction(R.drawable.icn_play_notification, pushNotification.primaryCTA, pendingIntent)
        }

        if (isNotificationPermissionGranted()) {
            notificationManager.notify(notifyId(pushNotification), notificationBuilder.build())
        }
    }

    /**
     * Below Android 13 there is no runtime POST_NOTIFICATIONS permission, so this returns true.
     * From Android 13 it is true only when the app holds that permission.
     */
    fun isNotificationPermissionGranted() =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(
                SelriVioSDK.getInstance().getAppContext(),
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
        ) true else false
}
