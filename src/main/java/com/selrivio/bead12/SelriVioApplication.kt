/*
 * Runs once per process to bring up the SDKs before any screen. onCreate records the instance,
 * initialises Firebase, then the SelriVio SDK, whose user id and public key the in-app market SDK
 * receives next. Remote-config defaults, notification channels and the foreground tracker follow.
 * The SDK session work is started last and runs in the SDK's external scope, so onCreate does not
 * wait for it.
 */
package com.selrivio.bead12

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.SelriVioIAMSDK
import com.selrivio.inappmarket.data.entity.IAMClient
import com.selrivio.inappmarket.service.remoteconfig.IAMRemoteConfigHelper
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.firebase.fcm.FcmHelper
import com.selrivio.sdk.firebase.fcm.FcmTopicSyncManager
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.notification.SDKNotificationChannel
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKUiUtils
import kotlinx.coroutines.launch
import unnamed.ConfigDefaults
import unnamed.GameClientCallback

/**
 * Process start: creates the SDK singletons (SelriVio SDK with the game's client callback, in-app
 * market SDK), sets the remote-config defaults, creates the notification channels, starts the SDK
 * session work and watches the app going to and coming back from the background.
 */
class SelriVioApplication : Application() {

    companion object {
        private const val TAG = "SelriVioApplication"

        /**
         * Reading it before onCreate has run throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: SelriVioApplication

        /** The running application; set at the start of onCreate. */
        @JvmStatic
        fun getInstance(): SelriVioApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the SDKs start, so code they run during init can already reach getInstance.
        instance = this
        // Firebase has to be initialised before the SDK, remote config or functions are used
        // below.
        FirebaseApp.initializeApp(this)

        // The web client id and the store's public key come from string resources; no key is
        // built into the code.
        val publicKey = getString(R.string.iap_public_key)
        // Has to come before the in-app market SDK, which takes this SDK's user id at init.
        val sdk = SelriVioSDK.init(
            this,
            Client.BEAD_12,
            getString(R.string.default_web_client_id),
            publicKey,
            GameClientCallback(this)
        )
        // The same public key string is passed to both SDKs.
        SelriVioIAMSDK.initSDK(this, IAMClient.BEAD_12, GameIAMClientCallback(), sdk.userId(), publicKey)

        setRemoteConfigDefaults()
        createNotificationChannels(sdk.getClient())
        registerActivityLifecycleCallbacks(AppForegroundTracker())
        startSdkSession(sdk)
    }

    /**
     * The game's, the in-app market's and the SDK's defaults; on a shared key the later one wins. Then fetches the current
     * values, which take effect once activated.
     */
    private fun setRemoteConfigDefaults() {
        try {
            // The game's defaults go to the in-app market helper, and its result goes to the SDK
            // helper.
            val defaults = SDKRemoteConfigHelper.appendRemoteConfigValues(
                IAMRemoteConfigHelper.appendRemoteConfigValues(ConfigDefaults.values)
            )
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // Both calls return tasks that are not awaited, so a failure inside them does not
            // reach the catch below.
            remoteConfig.setDefaultsAsync(defaults)
            remoteConfig.fetchAndActivate()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * One channel per SDKNotificationChannel, with the ids, names and groups the client defines;
     * creating an existing channel again changes nothing but its name and description.
     */
    private fun createNotificationChannels(client: Client) {
        // Channels and channel groups exist only from API 26; older devices skip this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        try {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            for (channel in SDKNotificationChannel.values()) {
                val group = channel.notificationGroup()
                // Several channels can share a group; the group is then created again once for
                // each channel.
                val groupId = client.notificationGroupId(group)
                // The group is created first so that the group id set on the channel exists.
                manager.createNotificationChannelGroup(
                    NotificationChannelGroup(groupId, client.notificationGroupName(group))
                )
                val notificationChannel = NotificationChannel(
                    client.notificationChannelId(channel),
                    client.notificationChannelName(channel),
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel.description = client.notificationChannelDescription(channel)
                notificationChannel.group = groupId
                // The catch is outside the loop, so one failing channel stops the remaining ones.
                manager.createNotificationChannel(notificationChannel)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * SDK start-up work, off the main thread: refreshes the server time; after an SDK or app
     * update (stored user's versions differ) updates the user and fetches a new push token,
     * otherwise fetches one only when none is stored; uploads a pending user and syncs the push
     * topics when a token exists.
     */
    private fun startSdkSession(sdk: SelriVioSDK) {
        // Launched on the SDK's external scope, so onCreate returns before this work finishes.
        sdk.getExternalScope().launch {
            try {
                val context = sdk.getAppContext()
                // Server time is refreshed before the version check.
                UserClient.updateServerTime()
                val user = sdk.getUser()
                // The short branch runs when no user is stored, or when the stored sdkVersion
                // equals 110 and the stored appVersion equals the client's. Example: if the stored
                // appVersion differs, the update branch runs and a new token is always fetched.
                if (user == null || user.sdkVersion == 110 && user.appVersion == sdk.getClientCallback().appVersion()) {
                    if (SDKUiUtils.isEmpty(FcmHelper.fcmToken(context))) {
                        FcmHelper.refreshFCMToken(context)
                    }
                } else {
                    UserClient.handleSDKUpdate(context)
                    FcmHelper.refreshFCMToken(context)
                }
                sdk.upSyncUser()
                // Read again, because the refresh above may have just stored a token.
                if (!SDKUiUtils.isEmpty(FcmHelper.fcmToken(context))) {
                    FcmTopicSyncManager.sync()
                }
            } catch (e: Exception) {
                // Any failure is logged, and the remaining steps are skipped.
                SDKLoggingHelper.logException(TAG, e)
            }
        }
    }
}
