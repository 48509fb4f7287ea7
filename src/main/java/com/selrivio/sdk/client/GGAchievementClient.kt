/*
 * Connects local badge records with Google Play Games achievements through one shared instance.
 * authenticate first checks for an existing Play Games session and only shows the sign-in dialog
 * when called interactively. A successful sign-in saves a persisted signed-in-once flag and starts
 * a sync. syncGGAchievements asks ggSyncAction whether to skip, authenticate or sync, then works
 * on the external coroutine scope. The first time, oneTimeDownSyncAchievements pulls unlocked
 * achievements down, marks that pull done and re-enters the sync; later runs push pending badge
 * progress up to Play Games.
 */
package com.selrivio.sdk.client

import android.app.Activity
import com.selrivio.badges.data.BadgesDao
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.data.remote.IAMFirebaseRemoteDB
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.gms.games.achievement.Achievement
import com.google.android.gms.games.achievement.AchievementBuffer
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.util.Collections
import com.selrivio.SelriVioSDK

/**
 * The constructor is private; get the shared instance only through getInstance.
 */
class GGAchievementClient private constructor() : Client {

    /**
     * Set by onAuthenticated and cleared by onNotAuthenticated. It is held only in memory, so each
     * process starts unauthenticated and ggSyncAction returns AUTHENTICATE rather than SYNC until
     * an auth check succeeds.
     */
    private var isAuthenticated = false

    /**
     * Volatile so that the value written after PlayGamesSdk.initialize is seen by later ensureInit
     * calls on other threads; once true it is never reset.
     */
    @Volatile
    private var sdkInitialized = false

    // Tracks whether authentication has been initiated to prevent
    // multiple redundant Play Games auth calls.
    private var isAuthenticationInitiated = false

    companion object {
        private var mInstance: GGAchievementClient? = null

        @Synchronized
        fun getInstance(): GGAchievementClient {
            if (mInstance == null) {
                mInstance = GGAchievementClient()
            }
            return mInstance!!
        }
    }

    /**
     * Conditionally initializes the SDK only if the user previously signed into GG at least once.
     */
    fun autoInitOnAppStart() {
        // Example: the feature is enabled but the persisted flag is false, as on a fresh install;
        // the result is false, so Play Games is not initialised until signIn is called.
        val shouldInit = shouldAutoInitOnAppStart(
            enabled = SelriVioSDK.getInstance().getClient().ggAchievementsEnabled(),
            signedInOnce = hasSignedInOnce()
        )
        if (shouldInit) {
            ensureInit()
        }
    }

    /**
     * Entry point for explicit SDK usage—attempts GG initialization and interactive authentication.
     */
    fun signIn(activity: Activity) {
        // Always interactive, so the Play Games sign-in screen may appear when there is no
        // existing session.
        authenticate(activity, true)
    }

    /**
     * Returns true once PlayGamesSdk is initialised, and returns early on repeated calls. Returns
     * false without initialising when the feature is disabled or initialize throws, and every
     * caller then stops.
     */
    private fun ensureInit(): Boolean {
        if (sdkInitialized) return true

        if (!SelriVioSDK.getInstance().getClient().ggAchievementsEnabled()) {
            return false
        }

        return try {
            // Must run before any PlayGames client is requested below.
            PlayGamesSdk.initialize(SelriVioSDK.getInstance().getAppContext())
            sdkInitialized = true
            true
        } catch (ex: Exception) {
            SDKLoggingHelper.logException("GGAchievementClient", ex)
            false
        }
    }

    /**
     * Reads the flag written in onAuthenticated; unlike isAuthenticated, it survives app restarts.
     */
    private fun hasSignedInOnce(): Boolean {
        return SelriVioSDK.getInstance().getAppContext().let {
            IAMPrefDao.getBooleanValue(it, "is_gg_signed_in_once")
        }
    }

    /**
     * Reports each auth outcome string as an analytics event under the State key.
     */
    private fun logPlayGamesState(state: String) {
        IAMGoogleAnalytics.sendAdEvent("PlayGames", Collections.singletonMap("State", state))
    }

    /**
     * With interactive true (from signIn) this may show the sign-in UI. With false (from
     * syncGGAchievements) it only checks for an existing session and reports not_authenticated
     * otherwise.
     */
    private fun authenticate(activity: Activity, interactive: Boolean) {
        if (!SelriVioSDK.getInstance().getClient().ggAchievementsEnabled()) return
        if (!ensureInit()) {
            return
        }
        // Set before the asynchronous check, so syncGGAchievements does not start a second check
        // while this one is pending; onNotAuthenticated clears it again.
        isAuthenticationInitiated = true
        try {
            val gamesClient = PlayGames.getGamesSignInClient(activity)
            // The listener runs after authenticate has returned. Exceptions inside it are logged
            // by the inner try; exceptions thrown while getting the client are logged by the outer
            // one.
            gamesClient.isAuthenticated().addOnCompleteListener { task ->
                try {
                    // A null or failed task, or a result not reporting authenticated, falls
                    // through to the interactive or not-authenticated path.
                    if (task != null && task.isSuccessful && task.result?.isAuthenticated == true) {
                        onAuthenticated(activity, "authenticated")
                        return@addOnCompleteListener
                    }
                    if (interactive) {
                        // Not authenticated silently; fall back to the interactive sign-in flow.
                        gamesClient.signIn().addOnCompleteListener { signInTask ->
                            if (signInTask.isSuccessful && signInTask.result?.isAuthenticated == true) {
                                // onAuthenticated starts a sync at once with this same activity.
                                onAuthenticated(activity, "signin_success")
                            } else {
                                onNotAuthenticated("signin_failed")
                            }
                        }
                        return@addOnCompleteListener
                    }
                    onNotAuthenticated("not_authenticated")
                } catch (ex: Exception) {
                    SDKLoggingHelper.logException("GGAchievementClient", ex)
                }
            }
        } catch (ex: Exception) {
            SDKLoggingHelper.logException("GGAchievementClient", ex)
        }
    }

    private fun onAuthenticated(activity: Activity, state: String) {
        isAuthenticated = true

        // Mark that the user has signed into GG at least once.
        // This allows autoInitOnAppStart() to initialize Play Games on future launches.
        SelriVioSDK.getInstance().getAppContext().let {
            IAMPrefDao.saveBooleanValue(it, "is_gg_signed_in_once", true)
        }

        logPlayGamesState(state)
        // isAuthenticated is now true, so this call takes the SYNC branch.
        syncGGAchievements(activity)
    }

    private fun onNotAuthenticated(state: String) {
        isAuthenticated = false
        // Reset so a later sync can trigger authentication again.
        isAuthenticationInitiated = false
        logPlayGamesState(state)
    }

    /**
     * Only oneTimeDownSyncAchievements passes internalCall true; that call skips the lock check
     * because its own run stamped the lock already.
     */
    fun syncGGAchievements(activity: Activity, internalCall: Boolean = false) {
        when(ggSyncAction(
            enabled = SelriVioSDK.getInstance().getClient().ggAchievementsEnabled(),
            authenticated = isAuthenticated,
            signedInOnce = hasSignedInOnce())) {

            GGSyncAction.SKIP -> return

            GGSyncAction.AUTHENTICATE -> {
                // Only call authenticate once per session.
                if (!isAuthenticationInitiated) {
                    // Not authenticated. We trigger a silent auth first to check existing session.
                    authenticate(activity, false)
                }
                return
            }

            GGSyncAction.SYNC -> {
                // Proceed with sync
            }
        }

        // Everything below runs on the SDK's external scope, off the caller's thread. Any
        // exception is logged, not rethrown, so the caller gets no result.
        SelriVioSDK.getInstance().getExternalScope().launch {
            try {

                // isLastSyncLockingTimeExpired decides from the stored start time whether an
                // earlier sync still counts as running. Both branches below rewrite that start
                // time.
                val isNotInProgress = if (internalCall) true else {
                    IAMFirebaseRemoteDB.isLastSyncLockingTimeExpired(
                        IAMPrefDao.getLongValue(SelriVioSDK.getInstance().getAppContext(), "achievement_badge_sync_start_time")
                    )
                }

                // Eğer sync daha önceden başlamışsa.
                if (!isNotInProgress) {
                    SDKLoggingHelper.log("GGAchievementClient", "oneTimeDownSyncAchievements already in process")
                    return@launch
                }

                // Once the one-time download is marked done, every call takes this upload branch;
                // until then the download runs instead.
                if (IAMPrefDao.getBooleanValue(activity, "is_achievement_badge_sync_done")) {
                    // Stamping the start time acts as the lock that later non-internal calls check
                    // above.
                    IAMPrefDao.saveLongVal(SelriVioSDK.getInstance().getAppContext(),"achievement_badge_sync_start_time",DateUtils.currentDateTimeMillis())
                    // Upload Badges
                    val syncPendingBadges = BadgesDao.achievementSyncPendingBadges()

                    if (syncPendingBadges.isNotEmpty()) {

                        // Checked before building a Play Games client from the activity, because
                        // the coroutine may run after the activity has gone away.
                        if (activity.isFinishing || activity.isDestroyed) {
                            SDKLoggingHelper.log("GGAchievementClient", "Activity is finishing or destroyed, skipping achievement sync")
                            return@launch
                        }

                        val gamesAchievements = PlayGames.getAchievementsClient(activity)

                        for (badge in syncPendingBadges) {

                            // Badges without an achievement id send nothing to Play Games but
                            // still have their pending flag cleared below.
                            if (!badge.badge().achievementId().isNullOrBlank()) {

                                // Unlocked takes priority over in-progress. A badge in neither
                                // state is reset to zero steps only when its badge allows showing
                                // progress; otherwise nothing is sent.
                                if (badge.isUnlocked()) {
                                    SDKLoggingHelper.log("GGAchievementClient", "Achievement UNLOCKED → ${badge.badgeId}")
                                    // The returned tasks are not awaited, so the pending flag is
                                    // cleared without waiting for Play Games to confirm.
                                    gamesAchievements.unlock(badge.badge().achievementId()!!)
                                }
                                else if (badge.isInProgress()) {
                                    gamesAchievements.setSteps(badge.badge().achievementId()!!, badge.steps)

                                    SDKLoggingHelper.log("GGAchievementClient", "Achievement Steps set → ${badge.badgeId} = ${badge.steps}")
                                }
                                else if (badge.badge().canShowBadgeProgress()) {
                                    gamesAchievements.setSteps(badge.badge().achievementId()!!, 0)
                                    SDKLoggingHelper.log("GGAchievementClient", "Achievement Steps reset → ${badge.badgeId} = ${badge.steps}")
                                }
                            }

                            badge.achSyncPending = false
                        }
                        // Persists the cleared achSyncPending flags for the whole batch in one
                        // call.
                        BadgesDao.insertUserBadges(syncPendingBadges)
                    }

                } else {
                    // First run for this install: download state from Play Games. That method then
                    // re-enters syncGGAchievements to upload.
                    IAMPrefDao.saveLongVal(SelriVioSDK.getInstance().getAppContext(),"achievement_badge_sync_start_time",DateUtils.currentDateTimeMillis())
                    oneTimeDownSyncAchievements(activity)
                }

            } catch (ex: Exception) {
                SDKLoggingHelper.logException("GGAchievementClient", ex)
            }
        }
    }

    /**
     * Pulls the player's achievements once and records locally each locked badge whose achievement
     * is unlocked there. It then sets the done flag and calls syncGGAchievements with internalCall
     * true, so pending local progress is uploaded without the lock check.
     */
    internal suspend fun oneTimeDownSyncAchievements(activity: Activity) {
        try {

            if (activity.isFinishing || activity.isDestroyed) {
                SDKLoggingHelper.log("GGAchievementClient", "Activity is finishing or destroyed, skipping one-time achievement sync")
                return
            }
            val gamesAchievements = PlayGames.getAchievementsClient(activity)

            // load(false) requests achievements without forcing a reload. A null result is logged
            // and returns before the done flag is set, so the next sync tries the download again.
            val castedResult = gamesAchievements.load(false).await() ?: let {

                SDKLoggingHelper.logException("GGAchievementClient", Exception("Achievement sync failure"))
                return
            }

            val buffer: AchievementBuffer = castedResult.get()!!

            if (buffer.count > 0) {

                val badgesToUpsert = mutableListOf<UserBadge>()

                // Keys locked badges by achievement id, giving a lookup from a Play Games
                // achievement to its local badge; if two badges share an id, associateBy keeps the
                // last one.
                val achievementMap = BadgesService
                    .lockedBadges(true)
                    .associateBy { it.achievementId() }

                if (achievementMap.isNotEmpty()) {
                    // Only achievements in the unlocked state, with a non-blank id, that match a
                    // locked badge become new UserBadge rows.
                    buffer.forEach { tmpAch ->
                        if (tmpAch.state == Achievement.STATE_UNLOCKED
                            && !tmpAch.achievementId.isNullOrBlank()
                        ) {
                            val badge = achievementMap[tmpAch.achievementId]
                            if (badge != null) {
                                // The row is built from the badge's id and type id and stamped
                                // with the current time.
                                badgesToUpsert.add(
                                    UserBadge(
                                        badge.id(),
                                        badge.badgeType().id(),
                                        badge.id().toString(),
                                        3,
                                        0,
                                        false,
                                        false,
                                        DateUtils.currentDateTimeMillis(),
                                        0L
                                    )
                                )
                            }
                        }
                    }

                    if (badgesToUpsert.isNotEmpty()) {
                        BadgesDao.insertUserBadges(badgesToUpsert)
                    }
                }
            }

            // Also reached when Play Games returns no achievements or no locked badge matches, so
            // such an account still counts as downloaded.
            IAMPrefDao.saveBooleanValue(activity, "is_achievement_badge_sync_done", true)
            syncGGAchievements(activity, true)

        } catch (ex: Exception) {
            SDKLoggingHelper.logException("GGAchievementClient", ex)
        }
    }
}

private const val STATE_NOT_AUTHENTICATED = "not_authenticated"
private const val STATE_AUTHENTICATED = "authenticated"
private const val STATE_SIGNIN_SUCCESS = "signin_success"
private const val STATE_SIGNIN_FAILED = "signin_failed"

/**
 * Order matters. A disabled feature always skips, and an authenticated session syncs even if the
 * persisted flag is missing. Otherwise authentication is tried only for users who signed in
 * before. Example: enabled=true, authenticated=false, signedInOnce=true gives AUTHENTICATE; the
 * same with signedInOnce=false gives SKIP.
 */
internal fun ggSyncAction(enabled: Boolean, authenticated: Boolean, signedInOnce: Boolean): GGSyncAction =
    when {
        !enabled -> GGSyncAction.SKIP
        authenticated -> GGSyncAction.SYNC
        !signedInOnce -> GGSyncAction.SKIP
        else -> GGSyncAction.AUTHENTICATE
    }

/**
 * Gate deciding whether [GoogleGamesClient] is initialised at app start: only when the feature
 * is enabled and the user has signed in at least once.
 */
internal fun shouldAutoInitOnAppStart(enabled: Boolean, signedInOnce: Boolean): Boolean =
    enabled && signedInOnce
