/*
 * Each constant is one kind of SDK push notification and supplies four steps. buildExtraData
 * parses raw extras, isValidationDataAvailable checks the parsed data, isValidNotification decides
 * whether to show the notification, and intent builds the back stack opened on tap. The casts in
 * isValidNotification and intent are correct only for extras that isValidationDataAvailable
 * accepted. All types read the SelriVioSDK singleton for the app context and the client callback.
 * ONLINE may switch a notification's type to SMART_CHASE_BACK.
 */
package com.selrivio.sdk.entity

import android.content.Intent
import androidx.core.app.TaskStackBuilder
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesDao
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.gson.Gson

/**
 * id is the key used by valueOf(Int) in the companion.
 */
enum class SDKFirebasePushNotificationType(override val id: Int, override val description: String) :
        FirebasePushNotificationType {
    /**
     * Shown only to players whose last play is older than the payload's cutOffTime.
     */
    CHASE_BACK(1, "CB") {
        override fun buildExtraData(extras: String?) : PushNotificationData? {
            // Null or empty extras give null, which isValidationDataAvailable then rejects.
            return if(extras.isNullOrEmpty()) {
                null
            } else {
                try {
                    Gson().fromJson(extras, ChaseBackPushNotificationData::class.java)
                } catch (e: Exception) {
                    SDKLoggingHelper.logException("FirebasePushNotification", e)
                    return null
                }
            }
        }

        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val stackBuilder = TaskStackBuilder.create(SelriVioSDK.getInstance().getAppContext())
            // The stack holds only the host app's default intent for this type id.
            stackBuilder.addNextIntent(SelriVioSDK.getInstance().getClientCallback().pushNotificationDefaultIntent(id))
            return stackBuilder
        }

        override fun isDataSyncRequired(): Boolean {
            return false
        }

        override fun isValidNotification(pushNotification: FirebasePushNotification, extras: PushNotificationData) : Boolean {
            val lastPlayTime = SelriVioSDK.getInstance().getClientCallback().lastPlayTime()
            // A lastPlayTime of 0 counts as never played and passes. Otherwise cutOffTime is
            // scaled by 1000 from seconds to milliseconds; for example, cutOffTime 86400 passes
            // only if the last play is more than one day before now.
            return lastPlayTime == 0L ||
                    lastPlayTime < (DateUtils.currentDateTimeMillis()
                            - ((extras as ChaseBackPushNotificationData).cutOffTime)*1000)
        }

        override fun isValidationDataAvailable(extras: PushNotificationData?) :Boolean {
            // A zero cutOffTime is treated as missing, so the cast in isValidNotification only
            // sees payloads that carry one.
            return extras != null && extras is ChaseBackPushNotificationData &&
                    extras.cutOffTime != 0L
        }


    },

    BADGE_UNLOCK(2, "BU") {
        // Parsed the same way as CHASE_BACK, but into BadgeUnlockPushNotificationData.
        override fun buildExtraData(extras: String?) : PushNotificationData? {
            return if(extras.isNullOrEmpty()) {
                null
            } else {
                try {
                    Gson().fromJson(extras, BadgeUnlockPushNotificationData::class.java)
                } catch (e: Exception) {
                    SDKLoggingHelper.logException("FirebasePushNotification", e)
                    return null
                }
            }
        }

        // The default intent goes on the stack before the badge screen, so the badge screen ends up
        // on top and back from it returns to the default screen.
        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val stackBuilder = TaskStackBuilder.create(SelriVioSDK.getInstance().getAppContext())
            // A null badgeKey is passed to routeFor unchanged.
            val key = (extras as BadgeUnlockPushNotificationData).badgeKey
            val badgeListIntent = Intent(SelriVioSDK.getInstance().getAppContext(), SdkNavHostActivity::class.java)
                    .putExtra("start_route", BadgeListScreen.routeFor(key))
            stackBuilder.addNextIntent(SelriVioSDK.getInstance().getClientCallback().pushNotificationDefaultIntent(id))
            stackBuilder.addNextIntent(badgeListIntent)
            return stackBuilder
        }

        override fun isDataSyncRequired(): Boolean {
            // The only type here that reports a data sync as required.
            return true
        }

        // Only valid for a badge that is unlocked but not yet revealed
        override fun isValidNotification(pushNotification: FirebasePushNotification, extras: PushNotificationData) : Boolean =
                BadgesDao.getUnlockedBadgeByKey((extras as BadgeUnlockPushNotificationData).badgeKey ?: "")
                        ?.isRevealed() == false

        override fun isValidationDataAvailable(extras: PushNotificationData?) :Boolean {
            // Both a non-zero cutOffTime and a non-empty badgeKey are required.
            return extras != null && extras is BadgeUnlockPushNotificationData &&
                    extras.cutOffTime != 0L && !extras.badgeKey.isNullOrEmpty()
        }


    },

    /**
     * Shows remote-config copy chosen by how long ago the player last played.
     */
    SMART_CHASE_BACK(3, "SCB") {
        // Ignores the raw extras and always returns the shared object, so
        // isValidationDataAvailable always accepts it.
        override fun buildExtraData(extras: String?) : PushNotificationData? =
            SmartChaseBackPushNotificationData

        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val stackBuilder = TaskStackBuilder.create(SelriVioSDK.getInstance().getAppContext())
            stackBuilder.addNextIntent(SelriVioSDK.getInstance().getClientCallback().pushNotificationDefaultIntent(id))
            return stackBuilder
        }

        override fun isDataSyncRequired(): Boolean {
            return false
        }

        override fun isValidNotification(pushNotification: FirebasePushNotification, extras: PushNotificationData) : Boolean {
            // A null bucket means the player played under 8 hours ago, and the notification is
            // suppressed.
            val bucket = resolveBucket(SelriVioSDK.getInstance().getClientCallback().lastPlayTime())
                    ?: return false
            // Title and body are overwritten in place with that bucket's copy. A missing entry or
            // null fields leave the incoming text as it is, and the notification is still shown.
            SDKRemoteConfigHelper.smartChaseBackCopies()[bucket]?.let { copy ->
                copy.title?.let { pushNotification.title = it }
                copy.body?.let { pushNotification.body = it }
            }
            return true
        }

        override fun isValidationDataAvailable(extras: PushNotificationData?) :Boolean {
            return extras is SmartChaseBackPushNotificationData
        }

        // Returns null when the player played within the last 8 hours
        private fun resolveBucket(lastPlayedTimeMs: Long): String? = when {
            // 0 means no recorded play and maps straight to the new-player bucket.
            lastPlayedTimeMs == 0L -> BUCKET_NEW
            else -> {
                val elapsedMs = DateUtils.currentDateTimeMillis() - lastPlayedTimeMs
                // Thresholds are checked from longest to shortest, so the first match is the
                // largest gap passed. For example, 2 days elapsed fails 7d and 3d but meets 1d,
                // giving BUCKET_1D. A timestamp in the future gives a negative elapsed time and
                // falls through to null.
                when {
                    elapsedMs >= GAP_7D_MS -> BUCKET_7D
                    elapsedMs >= GAP_3D_MS -> BUCKET_3D
                    elapsedMs >= GAP_1D_MS -> BUCKET_1D
                    elapsedMs >= GAP_8H_MS -> BUCKET_8H
                    else -> null
                }
            }
        }
    },

    /**
     * Always valid, with a fixed payload object and the default intent.
     */
    LEAGUE(4, "L") {
        override fun buildExtraData(extras: String?) : PushNotificationData? =
            LeagueNotificationData

        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val stackBuilder = TaskStackBuilder.create(SelriVioSDK.getInstance().getAppContext())
            stackBuilder.addNextIntent(SelriVioSDK.getInstance().getClientCallback().pushNotificationDefaultIntent(id))
            return stackBuilder
        }

        override fun isDataSyncRequired(): Boolean {
            return false
        }

        override fun isValidNotification(pushNotification: FirebasePushNotification, extras: PushNotificationData) : Boolean =
            true

        override fun isValidationDataAvailable(extras: PushNotificationData?) :Boolean {
            return true
        }
    },

    /**
     * Shown to returning players who have never played online.
     */
    ONLINE(5, "ON") {
        override fun buildExtraData(extras: String?) : PushNotificationData? =
            OnlinePushNotificationData

        override fun intent(extras: PushNotificationData): TaskStackBuilder {
            val stackBuilder = TaskStackBuilder.create(SelriVioSDK.getInstance().getAppContext())
            stackBuilder.addNextIntent(SelriVioSDK.getInstance().getClientCallback().pushNotificationDefaultIntent(id))
            return stackBuilder
        }

        override fun isDataSyncRequired(): Boolean {
            return false
        }

        // Falls back to a smart chase-back notification when the online prompt does not apply
        override fun isValidNotification(pushNotification: FirebasePushNotification, extras: PushNotificationData) : Boolean =
            if (!(SelriVioSDK.getInstance().getClientCallback().sessionCount() > 3 && !hasPlayedOnline())) {
                // Fails unless sessionCount is above 3 and no online game is found. For example, 3
                // sessions fails, and the notification's type is rewritten to SMART_CHASE_BACK's
                // id before false is returned.
                pushNotification.type = SMART_CHASE_BACK.id
                false
            } else {
                // Reached only with 4 or more sessions and no online games.
                true
            }

        override fun isValidationDataAvailable(extras: PushNotificationData?) :Boolean {
            return extras is OnlinePushNotificationData
        }

        private fun hasPlayedOnline(): Boolean {
            // A null merged leaderboard counts as not having played online.
            val mergedLifetime = LeaderboardClient.mergedLifetimeLeaderboard(true)
                ?: return false
            // The three counts are summed, and any positive total counts as having played online.
            val lifetimeGameCount = mergedLifetime.wCnt + mergedLifetime.lCnt + mergedLifetime.dCnt
            return lifetimeGameCount > 0
        }

    };

    companion object {
        /**
         * Bucket keys used to look up copy in the smart chase-back map from remote config.
         */
        const val BUCKET_NEW = "new"
        const val BUCKET_7D = "7d"
        const val BUCKET_3D = "3d"
        const val BUCKET_1D = "1d"
        const val BUCKET_8H = "8h"

        /**
         * Gaps in milliseconds, kept as Long by the L suffix; for example, GAP_8H_MS = 8 ×
         * 3,600,000 = 28,800,000.
         */
        const val GAP_7D_MS = 7L * 24 * 60 * 60 * 1000
        const val GAP_3D_MS = 3L * 24 * 60 * 60 * 1000
        const val GAP_1D_MS = 24L * 60 * 60 * 1000
        const val GAP_8H_MS = 8L * 60 * 60 * 1000

        /**
         * Id-to-type lookup, filled once when the companion is initialized.
         */
        private val types: HashMap<Int, FirebasePushNotificationType> = HashMap()

        init {
            // A repeated id would overwrite an earlier entry; the ids here are 1 to 5 and
            // distinct.
            entries.forEach { types[it.id] = it }
        }

        /**
         * An unknown id returns null rather than throwing, unlike the enum's built-in
         * valueOf(String).
         */
        fun valueOf(id: Int): FirebasePushNotificationType? {
            return types[id]
        }
    }
}
