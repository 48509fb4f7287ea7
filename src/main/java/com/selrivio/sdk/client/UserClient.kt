/*
 * Handles player account operations for the SDK: fetching a player profile, building a PlayerInfo
 * snapshot from the cached user and leaderboard data, signing out, editing the profile, deleting
 * the account, and repairing a missing or invalid player name after an SDK update. Each server
 * call serializes a request object to JSON with Gson and sends it to the Firebase callable
 * function whose URL comes from SDKRequest. A completion handler casts the result data to a
 * String, parses it back with Gson and reports through a callback. All shared state comes from the
 * SDK's cached user, the app's preferences and databases, and one preference counter that tracks
 * name-repair attempts.
 */
package com.selrivio.sdk.client

import android.content.Context
import android.content.Intent
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesService
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.screen.profile.ProfileScreen
import com.selrivio.inappmarket.ui.screen.signin.SignInScreen
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.DeleteAccountRequest
import com.selrivio.sdk.entity.DeleteAccountResponse
import com.selrivio.sdk.entity.EditProfileRequest
import com.selrivio.sdk.entity.EditProfileResponse
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.PlayerProfileRequest
import com.selrivio.sdk.entity.PlayerProfileResponse
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.SDKRequest
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.social.SocialSyncManager
import com.selrivio.sdk.utils.GameServiceUtils
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.gms.tasks.Task
import java.io.File
import java.util.Locale
import java.util.regex.Pattern
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import com.google.firebase.functions.HttpsCallableResult

/**
 * Has no mutable fields of its own; every method reads or changes state through SelriVioSDK,
 * PrefDao or the Context it receives.
 */
object UserClient : Client {

    private const val TAG = "UserClient"

    /**
     * Receives the asynchronous outcome of getPlayerProfile; onFailure gets either the server's
     * own message or a fixed text when the call or the parsing fails.
     */
    interface PlayerProfileCallback {
        fun onSuccess(profile: PlayerProfile)
        fun onFailure(message: String)
    }

    /**
     * The request carries the caller's sdkVersion, or 0 when no user is cached, so a profile can
     * be fetched while signed out. The result arrives later through the Task completion listener,
     * not as a return value.
     */
    fun getPlayerProfile(playerId: String, gameVariant: Int, callback: PlayerProfileCallback, incSc: Boolean = true) {
        val user = SelriVioSDK.getInstance().getUser()
        val request = PlayerProfileRequest(playerId, gameVariant, incSc, user?.sdkVersion ?:0)
        FirebaseFunctions.getInstance()
            .getHttpsCallable(SDKRequest.GET_PLAYER_PROFILE.url)
            .call(Gson().toJson(request))
            .addOnCompleteListener { onPlayerProfileTaskComplete(callback, it) }
    }

    /**
     * Success needs both isSuccess and a non-null profile; a success flag with a null profile is
     * reported as a failure carrying response.message. A result that is not a String fails the
     * cast and is handled by the catch, like a Gson parse error.
     */
    private fun onPlayerProfileTaskComplete(playerProfileCallback: PlayerProfileCallback, task: Task<HttpsCallableResult>) {
        if(task.isSuccessful) {
            try {
                // Any exception in this try block, including one thrown from inside onSuccess,
                // leads to onFailure with the parse text.
                val response = Gson().fromJson(task.result.data as String, PlayerProfileResponse::class.java)
                if(response.isSuccess && response.profile != null) {
                    playerProfileCallback.onSuccess(response.profile)
                } else {
                    playerProfileCallback.onFailure(response.message)
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
                playerProfileCallback.onFailure("Failed to parse response")
            }
        } else {
            SDKLoggingHelper.logException(TAG, task.exception)
            playerProfileCallback.onFailure("Failed to load player profile")
        }
    }

    /**
     * Starts SdkNavHostActivity on the sign-in route built with routeFor(false, false);
     * getSignInHomeScreenBlockingIntent builds the same intent with routeFor(true, true).
     */
    fun getSignInIntent(context: Context): Intent {
        return Intent(context, SdkNavHostActivity::class.java)
            .putExtra("start_route", SignInScreen.routeFor(false, false))
    }

    /**
     * Returns null when no user is cached, or when neither the cached user nor FirebaseAuth
     * provides a non-empty uid.
     */
    fun getPlayerInfo(gameVariant: Int): PlayerInfo? {
        val user = SelriVioSDK.getInstance().getUser() ?: return null
        // The trailing also binds to the run block, so user.uid is overwritten only when the
        // FirebaseAuth fallback is used. Example: cached uid "" and auth uid "abc" gives
        // resolvedUid "abc" and sets user.uid to "abc".
        val resolvedUid = user.uid.takeIf { !it.isNullOrEmpty() } ?: run {
            val firebaseUid = SelriVioSDK.getInstance().mAuth().currentUser?.uid
            SDKLoggingHelper.logException(
                TAG,
                IllegalStateException(
                    "User missing uid. userJson=${Gson().toJson(user)} firebaseAuthUid=$firebaseUid"
                )
            )
            // This return exits getPlayerInfo itself, not only the run block, after the missing
            // uid has already been logged.
            firebaseUid?.takeIf { it.isNotEmpty() } ?: return null
        }.also { user.uid = it }
        val playerName = user.playerName
        // A missing name is only logged; the PlayerInfo is still built, with an empty name.
        if (playerName.isNullOrEmpty()) {
            SDKLoggingHelper.logException(
                TAG,
                IllegalStateException(
                    "User missing playerName in getPlayerInfo. userJson=${Gson().toJson(user)}"
                )
            )
        }
        // Any of these leaderboard lookups may return null. Score, counts and ranks then fall back
        // to 0, and both Elo values fall back to the client's initialElo.
        val lifetimeBoard = LeaderboardClient.lifetimeLeaderboard(true, gameVariant)
        val eloLeaderBoard = LeaderboardClient.eloLeaderBoard(true, gameVariant)
        val globalEloLeaderBoard = LeaderboardClient.globalEloLeaderBoard(true, gameVariant)
        // sdkVersion is fixed at 110 here, matching the requests built in editProfile and
        // upSyncUser. The monthly and weekly lookups use user.uid, which equals resolvedUid by
        // this point.
        return PlayerInfo.Builder()
                    .uid(resolvedUid).playerName(playerName ?: "").imgUri(user.playerImg)
                    .avatarId(user.avatarId).cCode(user.countryCode)
                    .score(lifetimeBoard?.score ?: 0L)
                    .wCnt(lifetimeBoard?.wCnt ?: 0).dCnt(lifetimeBoard?.dCnt ?: 0).lCnt(lifetimeBoard?.lCnt ?: 0)
                    .elo(eloLeaderBoard?.score ?: SelriVioSDK.getInstance().getClient().initialElo())
                    .gElo(globalEloLeaderBoard?.score ?: SelriVioSDK.getInstance().getClient().initialElo())
                    .playerType(user.playerType).fcmToken(user.fcmToken).sdkVersion(110)
                    .lRank(lifetimeBoard?.rank ?: 0L)
                    .bMRank(ScoreManagerDao.bestMonthlyLeaderboard(user.uid, SelriVioSDK.getInstance().getClient().monthlyLeaderboardId(gameVariant))?.rank ?: 0L)
                    .bWRank(ScoreManagerDao.bestWeeklyLeaderboard(user.uid, SelriVioSDK.getInstance().getClient().weeklyLeaderboardId(gameVariant))?.rank ?: 0L)
                    .badges(BadgesService.unlockedLeaderboardBadgeIds())
                    .fc(user.followersCount)
                    .fgc(user.followingCount)
                    .build()
    }

    fun updateServerTime() {
        SDKRemoteDatabaseHelper.getServerTime(object : ServerTimeCallback{
            override fun onSuccess(serverTime: Long) {
            }

            override fun onFailed() {
            }
        })
    }

    /**
     * Steps run in order: Google sign-out, Firebase sign-out, wiping preferences and databases,
     * reloading the cached user, then notifying the client. An exception at any step skips the
     * remaining steps, including onSignOut, and is only logged.
     */
    fun signOut(context: Context) {
        try {
            GameServiceUtils.googleApiClient(context).signOut()
            SelriVioSDK.getInstance().mAuth().signOut()
            clearAllSharedPreferences(context)
            deleteDatabases(context)
            // The cached user goes with the wiped preferences, so the SDK reads as signed out.
            SelriVioSDK.getInstance().reloadUser()
            SelriVioSDK.getInstance().getClientCallback().onSignOut()
        } catch (e: Exception) {
            SDKLoggingHelper.logException("SelriVioSDK", e)
        }
    }

    /**
     * Clears every preferences file in the app's shared_prefs directory, not only the SDK's own,
     * so the name-repair counter is reset as well. For example, "user_prefs.xml" is cleared by the
     * name "user_prefs"; a file without the suffix is passed on unchanged.
     * Context.deleteSharedPreferences requires API level 24.
     */
    private fun clearAllSharedPreferences(context: Context) {
        val sharedPrefsDir = File(context.applicationInfo.dataDir, "shared_prefs")
        if (sharedPrefsDir.exists() && sharedPrefsDir.isDirectory) {
            sharedPrefsDir.list()?.forEach { fileName ->
                // Remove .xml extension and clear preferences
                val prefsName = fileName.removeSuffix(".xml")
                context.deleteSharedPreferences(prefsName)
            }
        }
    }

    /**
     * Errors are caught here, so a failing delete stops the remaining deletions but not the rest
     * of signOut.
     */
    private fun deleteDatabases(context: Context) {
        try {
            val databaseList = context.databaseList()
            databaseList?.forEach { databaseName ->
                context.deleteDatabase(databaseName)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * Validate and update player profile.
     * @param generatePlayerName When true, [playerName] is not validated on the client.
     * When false, [playerName] must be valid.
     * @param playerName Proposed player name (only a-z, A-Z, 0-9).
     *          Must be non-empty when [generatePlayerName] is false.
     * @param avatarId Avatar id for the profile.
     * @param playerImg Profile image URL.
     * @param countryCode Country code for the profile.
     * @param callback Called with [EditProfileError] enum and optional server message on failure.
     */
    fun editProfile(
        context: Context,
        generatePlayerName: Boolean = false,
        playerName: String,
        avatarId: String?,
        playerImg: String?,
        countryCode: String?,
        callback: EditProfileCallback
    ) {
        // With no cached user the request is never sent, and the callback fires synchronously
        // before this method returns.
        val currentUser = SelriVioSDK.getInstance().getUser() ?: run {
            callback.onFailure(EditProfileError.USER_NOT_FOUND)
            return
        }

        if (!generatePlayerName) {
            // Client-side validation for name format
            if (playerName.isBlank() || !playerName.all(::isAllowedNameChar)) {
                callback.onFailure(EditProfileError.INVALID_NAME)
                return
            }
        }

        if (!generatePlayerName) {
            // Both bounds come from remote config and are inclusive: a name whose length equals
            // the minimum or the maximum passes. With min 3 and max 12, "Ab" gives NAME_TOO_SHORT.
            val minLength = SDKRemoteConfigHelper.playerNameMinLength()
            val maxLength = SDKRemoteConfigHelper.playerNameMaxLength()
            when {
                playerName.length < minLength -> {
                    callback.onFailure(EditProfileError.NAME_TOO_SHORT)
                    return
                }
                playerName.length > maxLength -> {
                    callback.onFailure(EditProfileError.NAME_TOO_LONG)
                    return
                }
            }
        }

        // When generatePlayerName is true, playerName skips every client check above but is still
        // sent as gameName and proposalKey. Lowercasing uses the default locale, so an unchecked
        // name follows that locale's case rules; a validated name such as "Ab12" simply becomes
        // "ab12".
        val request = EditProfileRequest(
            generatePlayerName = generatePlayerName,
            uid = currentUser.uid,
            gameName = playerName,
            proposalKey = playerName.lowercase(Locale.getDefault()),
            sdkVersion = 110,
            appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion(),
            avatarId = avatarId,
            playerImg = playerImg,
            countryCode = countryCode,
            fcmToken = currentUser.fcmToken,
            gameData = currentUser.gameData
        )
        submitEditProfile(context, request, callback)
    }

    /**
     * Repairs the profile name after an update. A missing name goes through the
     * refresh-and-recovery step first; a present but malformed name is replaced with a generated
     * one. The result is written back through editProfile with the country defaulted.
     */
    suspend fun handleSDKUpdate(context: Context) {
        val currentUser = SelriVioSDK.getInstance().getUser() ?: return
        var finalPlayerName = currentUser.playerName ?: ""
        var generatePlayerName = false
        if (finalPlayerName.isEmpty()) {
            SDKLoggingHelper.logException(
                TAG,
                IllegalStateException(
                    "User missing playerName on SDK update. userJson=${Gson().toJson(currentUser)}"
                )
            )
            // The counter is raised before the refresh, so the analytics event reports the current
            // attempt ("a=1" on the first run). It keeps growing across runs until a KEEP outcome
            // or a successful edit resets it.
            val healAttempts = bumpPlayerNameHealAttempts(context)
            val refreshApplied = SocialSyncManager.refreshUser()
            // The user is read again from the SDK because the refresh may have replaced the cached
            // user.
            finalPlayerName = SelriVioSDK.getInstance().getUser()?.playerName.orEmpty()
            val action = playerNameRecoveryAction(finalPlayerName, refreshApplied)
            if (action == PlayerNameRecovery.KEEP) {
                resetPlayerNameHealAttempts(context)
            }
            when (action) {
                PlayerNameRecovery.KEEP -> {}
                // The also block runs first and generates a name from the user's email with an
                // empty list, then generatePlayerName is set to true.
                PlayerNameRecovery.MINT -> generatePlayerName = true.also {
                    val user = SelriVioSDK.getInstance().getUser()
                    finalPlayerName = GameServiceUtils.generatePlayerName(user?.emailId, arrayListOf())
                }
                // ABORT sends no edit request; the raised counter is left in place for the next
                // run.
                PlayerNameRecovery.ABORT -> {}
            }
            IAMGoogleAnalytics.sendAdEvent(
                event = "PlayerNameRepair",
                clarity = "PlayerNameRepair_Missing",
                params = mapOf(
                    "State" to "Missing",
                    "Category" to "AppUpdate",
                    "Label" to action.name,
                    "extra_data" to "a=$healAttempts;uid=${currentUser.uid}"
                )
            )
            if (action == PlayerNameRecovery.ABORT) {
                return
            }
        }
        // Read again because the cached user may have changed or disappeared during the refresh.
        val user = SelriVioSDK.getInstance().getUser() ?: return
        // A name minted by the recovery step skips this check; it is sent with generatePlayerName
        // set to true, which also skips editProfile's own validation.
        if (!generatePlayerName) {
            // Example with bounds 3 and 12: "john_doe" contains '_', so it is replaced with a
            // generated name and sent with generatePlayerName set to true.
            val hasInvalidName = needsGeneratedPlayerName(finalPlayerName, SDKRemoteConfigHelper.playerNameMinLength(), SDKRemoteConfigHelper.playerNameMaxLength())
            if (hasInvalidName) {
                IAMGoogleAnalytics.sendAdEvent(
                    event = "PlayerNameRepair",
                    clarity = "PlayerNameRepair_Invalid",
                    params = mapOf(
                        "State" to "Invalid",
                        "Category" to "AppUpdate",
                        "Label" to "Regenerated",
                        "extra_data" to "uid=${user.uid}"
                    )
                )
                generatePlayerName = true
                finalPlayerName = GameServiceUtils.generatePlayerName(user.emailId, arrayListOf())
            }
        }
        // A null or empty country code is sent as "GL".
        val countryCode = if (!user.countryCode.isNullOrEmpty()) user.countryCode else "GL"

        editProfile(context, generatePlayerName, finalPlayerName, user.avatarId, user.playerImg, countryCode, object : EditProfileCallback {
            // Only a successful edit clears the repair counter; a failure is logged with the
            // server message, or an empty text when none is given.
            override fun onSuccess(user: User) {
                resetPlayerNameHealAttempts(context)
            }

            override fun onFailure(error: EditProfileError, message: String?) {
                SDKLoggingHelper.logException(TAG, Exception(message ?: ""))
            }
        })
        
    }
    
    /**
     * On success the returned user is saved with origin SERVER_WRITE before the analytics event
     * and before callback.onSuccess, so the callback runs only after saveUser has returned.
     */
    private fun onEditProfileTaskComplete(
        context: Context,
        callback: EditProfileCallback,
        task: Task<HttpsCallableResult?>
    ) {
        if (task.isSuccessful) {
            try {
                val response = Gson().fromJson(
                    task.result?.data as String, EditProfileResponse::class.java
                )
                // When the response reports success but carries no user, it falls into the error
                // mapping below and usually yields UNKNOWN_ERROR.
                if (response.isSuccess && response.user != null) {
                    SignInHelper.saveUser(context, response.user!!, SignInHelper.UserOrigin.SERVER_WRITE)
                    SDKAnalyticsCommon.sendCustomEvent("ProfileEditSaved", "ProfileEditSaved", "ProfileEditSaved", "ProfileEditSaved")
                    callback.onSuccess(response.user!!)
                } else {
                    // Only codes 1, 2 and 3 are mapped to specific errors; any other value, such
                    // as 0, becomes UNKNOWN_ERROR, and the server's message is still passed along.
                    val errorEnum = when (response.errorCode) {
                        1 ->
                            EditProfileError.USERNAME_ALREADY_EXISTS
                        2 ->
                            EditProfileError.USER_NOT_FOUND
                        3 ->
                            EditProfileError.INVALID_NAME
                        else ->
                            EditProfileError.UNKNOWN_ERROR
                    }
                    callback.onFailure(errorEnum, response.message)
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
                callback.onFailure(EditProfileError.UNKNOWN_ERROR)
            }
        } else {
            SDKLoggingHelper.logException(TAG, task.exception)
            // Every failed task maps to NETWORK_ERROR, whatever its exception actually was.
            callback.onFailure(EditProfileError.NETWORK_ERROR)
        }
    }

    /**
     * @return true if [char] is allowed in a player name (a-z, A-Z, 0-9).
     */
    private fun isAllowedNameChar(char: Char): Boolean {
        // Only ASCII letters and digits pass, so letters such as 'é' are rejected.
        return char in 'a'..'z' || char in 'A'..'Z' || char in '0'..'9'
    }

    /**
     * True when GameServiceUtils already has a signed-in account for this context.
     */
    fun canSilentSignIn(context: Context) = GameServiceUtils.signInAccount(context) != null

    fun getSignInHomeScreenBlockingIntent(context: Context): Intent {
        return Intent(context, SdkNavHostActivity::class.java)
            .putExtra("start_route", SignInScreen.routeFor(true, true))
    }

    fun getProfileIntent(context: Context): Intent {
        return Intent(context, SdkNavHostActivity::class.java)
            .putExtra("start_route", ProfileScreen().route)
    }

    /**
     * Needs a cached user with a non-null uid; an empty uid is still sent. The request carries the
     * uid, email, player name and sdkVersion of the cached user.
     */
    fun deleteAccount(context: Context, callback: IAMRequestCallback) {
        val currentUser = SelriVioSDK.getInstance().getUser()
        val uid = currentUser?.uid
        if(currentUser == null || uid == null) {
            callback.onFailure()
            return
        }
        val request = DeleteAccountRequest(
            uid,
            currentUser.emailId,
            currentUser.playerName,
            currentUser.sdkVersion
        )
        FirebaseFunctions.getInstance()
            .getHttpsCallable(SDKRequest.DELETE_ACCOUNT.url)
            .call(Gson().toJson(request))
            .addOnCompleteListener {
                onDeleteAccountTaskComplete(context, callback, it)
            }
    }

    /**
     * signOut catches its own exceptions, so callback.onSuccess still runs even if the local
     * cleanup stopped partway.
     */
    private fun onDeleteAccountTaskComplete(context:Context, callback: IAMRequestCallback, task: Task<HttpsCallableResult>) {
        if(task.isSuccessful) {
            try {
                val response = Gson().fromJson(task.result.data as String, DeleteAccountResponse::class.java)
                if(response.isSuccess) {
                    // On success this signs out, which clears prefs and databases and notifies
                    // clientCallback.onSignOut, then reports the success.
                    signOut(context)
                    callback.onSuccess()
                } else {
                    callback.onFailure()
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException(TAG, e)
                callback.onFailure()
            }
        } else {
            SDKLoggingHelper.logException(TAG, task.exception)
            callback.onFailure()
        }
    }

    /**
     * Shared by editProfile and upSyncUser, so both go through the same response handling and user
     * save.
     */
    private fun submitEditProfile(context: Context, request: EditProfileRequest, callback: EditProfileCallback) {
        FirebaseFunctions.getInstance()
            .getHttpsCallable(SDKRequest.EDIT_PROFILE.url)
            .call(Gson().toJson(request))
            .addOnCompleteListener { onEditProfileTaskComplete(context, callback, it) }
    }

    /**
     * The outcome of a missing-name recovery: KEEP when a name is now present, MINT when the
     * refresh applied but the name is still empty, ABORT otherwise.
     */
    internal enum class PlayerNameRecovery { KEEP, MINT, ABORT }

    // Decides how to recover a missing player name; called by handleSDKUpdate
    // before minting a fallback name.
    internal fun playerNameRecoveryAction(playerName: String, refreshApplied: Boolean) = when {
        // A non-empty name wins whatever the refresh result: ("Ann", false) gives KEEP, ("", true)
        // gives MINT and ("", false) gives ABORT.
        playerName.isNotEmpty() -> PlayerNameRecovery.KEEP
        refreshApplied -> PlayerNameRecovery.MINT
        else -> PlayerNameRecovery.ABORT
    }

    /**
     * True when the name contains any character outside ASCII letters and digits, or when its
     * length falls outside the inclusive range from minLength to maxLength. With bounds 3 and 12,
     * "Abc" is kept, while "Ab" and "Ab c" both need a generated name.
     */
    internal fun needsGeneratedPlayerName(playerName: String, minLength: Int, maxLength: Int): Boolean {
        val name = playerName
        val sanitized = Pattern.compile("[^a-zA-Z0-9]").matcher(name).replaceAll("")
        return sanitized != name
            || name.length > maxLength
            || name.length < minLength
    }

    /**
     * Reads, increments and stores the counter under the same key that resetPlayerNameHealAttempts
     * clears; returns the new value.
     */
    internal fun bumpPlayerNameHealAttempts(context: Context): Int {
        val key = "player_name_heal_attempts"
        val next = PrefDao.getIntValue(context, key) + 1
        PrefDao.saveIntVal(context, key, next)
        return next
    }

    internal fun resetPlayerNameHealAttempts(context: Context) {
        PrefDao.saveIntVal(context, "player_name_heal_attempts", 0)
    }

    /**
     * Pushes only the uid, version fields, FCM token and gameData. No name is validated or
     * proposed, and generatePlayerName is false.
     */
    internal fun upSyncUser(context: Context, callback: EditProfileCallback) {
        val currentUser = SelriVioSDK.getInstance().getUser() ?: run {
            callback.onFailure(EditProfileError.USER_NOT_FOUND)
            return
        }
        val request = EditProfileRequest(
            generatePlayerName = false,
            uid = currentUser.uid,
            sdkVersion = 110,
            appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion(),
            fcmToken = currentUser.fcmToken,
            gameData = currentUser.gameData
        )
        submitEditProfile(context, request, callback)
    }

    /**
     * The server copy wins whenever it has gameData. Only when it is null or empty and the local
     * copy is not does the local data replace it and get marked for up-sync. Example: server ""
     * with local "{...}" takes "{...}" and sets pending to true.
     */
    internal fun applyServerGameData(serverUser: User, localGameData: String?) {
        if (serverUser.gameData.isNullOrEmpty() && !localGameData.isNullOrEmpty()) {
            serverUser.gameData = localGameData
            serverUser.setUpSyncPending(true)
        }
    }

    /**
     * Unlike applyServerGameData, this always replaces the server gameData with the local one,
     * even with null when there is no local user. The pending flag is copied from the local user,
     * or set to false when there is none.
     */
    internal fun preserveDeviceOwnedState(serverUser: User, localUser: User?) {
        serverUser.gameData = localUser?.gameData
        serverUser.setUpSyncPending(localUser != null && localUser.isUpSyncPending)
    }
}
