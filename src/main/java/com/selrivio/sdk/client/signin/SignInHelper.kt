/*
 * Signs a player in, either anonymously as a numbered guest or with a Google account, and stores
 * the resulting player profile both as a remote player document and as JSON in local preferences.
 * On the Google path, an anonymous session is linked to the Google credential when possible, with
 * a fallback to plain sign-in. The existing player document is then reused or a new one is created
 * under a unique search key, and the result passes through pushUserToServer and onPushUserSuccess
 * into onSignInSuccess. That last step carries game data over, retires the old guest record,
 * zeroes the sync timestamps and starts sendSignInRequest. The pending-request flag and the guest
 * id to migrate live in PrefDao and are cleared only once the remote sign-in step succeeds or is
 * not needed.
 */
package com.selrivio.sdk.client.signin

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.SignInRequest
import com.selrivio.sdk.entity.SignInResponse
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.SDKRequest
import com.selrivio.sdk.firebase.fcm.FcmHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.social.SocialFollowersCacheDao
import com.selrivio.sdk.social.SocialRelationDao
import com.selrivio.sdk.social.SocialSyncManager
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.sdk.utils.GameServiceUtils
import com.selrivio.sdk.utils.GameToast
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKNetworkHelper
import com.selrivio.sdk.utils.SDKUiUtils
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Transaction
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import com.google.gson.Gson
import java.util.Locale
import java.util.Random
import java.util.UUID
import kotlinx.coroutines.launch
import com.selrivio.SelriVioSDK

object SignInHelper {

    /**
     * Holds the appVersion read from an existing player document before onPlayerDocRead overwrites
     * it; onSignInSuccess later passes this value to the client callback.
     */
    private val PREF_RE_LOGIN_OLD_APP_VERSION = "pref_re_login_old_app_version"
    /**
     * Preference key under which getDeviceId keeps its generated UUID once it has been created.
     */
    private val PREF_DEVICE_ID = "pref_device_id"

    /**
     * Set to true by onSignInSuccess. It is cleared by sendSignInRequest when no migration is
     * needed, or by onSignInRequestComplete after a successful response. While it stays true, each
     * sendSignInRequest call tries again.
     */
    private val PREF_IS_REMOTE_SIGNIN_REQUEST_PENDING = "pref_is_remote_signin_request_pending"
    /**
     * Holds the uid of a playerType 2 guest whose remote record was deleted at sign-in;
     * sendSignInRequest sends it as the migration target.
     */
    private val PREF_GUEST_USER_ID_TO_MIGRATE = "pref_guest_user_id_to_migrate"

    private val CLASS_NAME = "SignInHelper"
    /**
     * The three user keys are chosen by playerType in saveUser and getUser: 1 maps to
     * OLD_GUEST_ID, 2 to NEW_GUEST_ID, and anything else to NEW_USER. getCurrentUser reads them in
     * the order NEW_USER, NEW_GUEST_ID, OLD_GUEST_ID.
     */
    private val NEW_GUEST_ID = "pref_guest_user_data_v2"
    private val NEW_USER = "pref_user_data"
    private val OLD_GUEST_ID = "pref_guest_user_data"

    /**
     * These sync timestamps are all written as 0 by onSignInSuccess, so no sync run from before
     * sign-in carries over to the new account.
     */
    private val PREF_LEADERBOARD_LAST_SYNC_TIME = "leaderboard_last_sync_time_v2"
    private val PREF_LEADERBOARD_SYNC_START_TIME = "leaderboard_sync_start_time"
    private val PREF_BADGE_LAST_SYNC_TIME = "badge_last_down_sync_time"
    private val PREF_BADGE_SYNC_START_TIME = "badges_down_sync_start_time"
    private val PREF_PRODUCT_LAST_SYNC_TIME = "iam_product_last_down_sync_time"
    private val PREF_PRODUCT_SYNC_START_TIME = "iam_product_down_sync_start_time"
    private val PREF_PURCHASE_SYNC_START_TIME = "purchase_down_sync_start_time"
    private val PREF_SOCIAL_GRAPH_SYNC_START_TIME = "social_sync_start_time"
    private val PREF_SOCIAL_GRAPH_SYNC_LAST_SYNC_TIME = "social_last_sync_time"

    // Signed-out gameplay progress carried up on sign-in.
    private val PREF_SIGNED_OUT_GAME_DATA = "pref_signed_out_game_data"


    /**
     * Signs in anonymously, builds a playerType 2 user, reserves a guest number in a transaction
     * and then writes the player document. A failed auth, a failed transaction or a failed write
     * each end in callback.onSignInFailure.
     */
    fun guestLogin(activity: Activity, callback: SignInCallback) {
        val auth = SelriVioSDK.getInstance().mAuth()
        auth.signInAnonymously().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                SelriVioSDK.getInstance().getClientCallback().logException(CLASS_NAME, task.getException())
                SDKAnalyticsCommon.sendCustomEvent(
                    "SigninFailed", "GuestLogin",
                    "signInAnonymously",
                    "signInAnonymously"
                )
                callback.onSignInFailure()
                return@addOnCompleteListener
            }
            // After a successful anonymous sign-in a current user is expected to exist, which is
            // what the !! relies on.
            val firebaseUser = SelriVioSDK.getInstance().mAuth().getCurrentUser()
            val builder = User.Builder()
                .uid(firebaseUser!!.getUid())
                .playerName("guest")
                .sdkVersion(110)
                .appVersion(SelriVioSDK.getInstance().getClientCallback().appVersion())
                .searchKey("guest".lowercase(Locale.getDefault()))
                .fcmToken(FcmHelper.fcmToken(activity))
                .countryCode("GL")
                .gameData(SelriVioSDK.getInstance().gameData())
                .playerType(2)
            val user = builder.build()
            // The avatar and image are filled in before the transaction; the transaction itself
            // only sets the name fields.
            prePopulatePlayerImg(user)
            val db = SDKRemoteDatabaseHelper.firestoreDbInstance()
            // Reserve the next guest number and name the guest after it
            db.runTransaction(
                Transaction.Function<Void?> { transaction: Transaction ->
                    val docRef: DocumentReference = SDKRemoteDatabaseHelper.lastGuestId()
                    // Reads the shared guest counter. If the counter document is missing, it is
                    // created with gid 1 and this guest becomes 1. Otherwise the stored gid is
                    // incremented: a stored 41 gives guestIdNo 42, so the player is named
                    // "guest42" with search key "guest42". Firestore may run this function again
                    // on contention, so the user fields are rewritten on each run and the last run
                    // wins.
                    val snapshot: DocumentSnapshot = transaction.get(docRef)
                    val guestIdNo: Long
                    if (!snapshot.exists()) {
                        val initialData: MutableMap<String?, Any?> = HashMap<String?, Any?>()
                        initialData["gid"] = 1L
                        transaction.set(docRef, initialData)
                        guestIdNo = 1
                    } else {
                        guestIdNo = snapshot.getLong("gid")!! + 1
                        transaction.update(docRef, "gid", guestIdNo)
                    }
                    val playerName = "guest$guestIdNo"
                    user.setPlayerName(playerName)
                    user.setUserName(playerName)
                    user.setSearchKey(playerName.lowercase(Locale.getDefault()))
                    // Returns null because the function is typed Void?.
                    null
                })
                .addOnSuccessListener { pushUserToServer(firebaseUser, user, activity, callback) }
                .addOnFailureListener { e: Exception ->
                    SelriVioSDK.getInstance().getClientCallback().logException(CLASS_NAME, e)
                    SDKAnalyticsCommon.sendCustomEvent("SigninFailed", "GuestLogin", "FS_GGI_Fail", "FS_GGI_Fail")
                    callback.onSignInFailure()
                }
        }
    }

    /**
     * Public entry point; merging into an anonymous session is allowed on the first attempt.
     */
    fun firebaseAuthWithGoogle(signInAccount: GoogleSignInAccount, activity: Activity, callback: SignInCallback) {
        firebaseAuthWithGoogle(signInAccount, activity, callback, true)
    }

    /**
     * When the current user is anonymous and canMerge is true, the Google credential is linked to
     * that user, so the uid stays the same. Otherwise the app signs in with the credential
     * directly. The retry after a collision passes canMerge as false, so it cannot loop back into
     * linking.
     */
    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount, activity: Activity, callback: SignInCallback, canMerge: Boolean) {
        // Builds the credential from the ID token alone; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(account.getIdToken(), null)
        val oldUser = GameServiceUtils.firebaseUser()
        if (oldUser != null && oldUser.isAnonymous() && canMerge) {
            val linkObject = SelriVioSDK.getInstance().mAuth().getCurrentUser()
            linkObject!!.linkWithCredential(credential)
                .addOnCompleteListener(activity) { task -> onLinkCredentialResult(activity, callback, account, task) }
        } else {
            SelriVioSDK.getInstance().mAuth().signInWithCredential(credential)
                .addOnCompleteListener(activity) { task -> onSignInResult(activity, callback, account, task) }
        }
    }


    /**
     * A successful link keeps the anonymous uid, so createNewUser writes a playerType 0 document
     * at that same uid. onSignInSuccess then sees matching uids and only clears the stored guest.
     */
    private fun onLinkCredentialResult(
        activity: Activity,
        callback: SignInCallback,
        account: GoogleSignInAccount,
        task: Task<*>
    ) {
        if (task.isSuccessful()) {
            val firebaseUser = SelriVioSDK.getInstance().mAuth().getCurrentUser()
            val name: String = GameServiceUtils.generatePlayerName(account.getDisplayName(), ArrayList())
            createNewUser(name, ArrayList(), account, firebaseUser!!, activity, callback)
            return
        }

        SDKLoggingHelper.logException(CLASS_NAME, task.getException())
        // A collision means the Google account already belongs to another user. The retry signs in
        // to that account, and onSignInSuccess later retires the anonymous guest, whose uid now
        // differs.
        if (task.getException() is FirebaseAuthUserCollisionException) {
            SDKAnalyticsCommon.sendCustomEvent(
                "LinkWithCredential",
                "Login", "LinkWithCredential_Failed",
                "LinkWithCredentialGo_Failed"
            )
            firebaseAuthWithGoogle(account, activity, callback, false)
            return
        }
        SDKAnalyticsCommon.sendCustomEvent(
            "SigninFailed", "Login",
            "MAuth_Failed",
            "MAuthGO_Failed"
        )
        callback.onSignInFailure()
    }

    /**
     * Builds a playerType 0 user and queries for an existing player with the same searchKey. On a
     * clash, the name is recorded and a new one is generated from the display name and all
     * previous names. If the remote maximum is 3, clashes 1 to 3 retry and clash 4 fails, so at
     * most four queries are made.
     */
    private fun createNewUser(
        playerName: String,
        prevPlayerNames: MutableList<String>,
        account: GoogleSignInAccount,
        firebaseUser: FirebaseUser,
        activity: Activity,
        callback: SignInCallback
    ) {
        val builder = User.Builder()
            .uid(firebaseUser.getUid())
            .gid(account.id)
            .playerName(playerName)
            .sdkVersion(110)
            .appVersion(SelriVioSDK.getInstance().getClientCallback().appVersion())
            .searchKey(playerName.lowercase(Locale.getDefault()))
            .fcmToken(FcmHelper.fcmToken(activity))
            .userName(firebaseUser.getDisplayName())
            .emailId(firebaseUser.getEmail())
            .countryCode("GL")
            .playerType(0)
            .gameData(SelriVioSDK.getInstance().gameData())
            .userImageUrl(if (firebaseUser.getPhotoUrl() != null) firebaseUser.getPhotoUrl().toString() else "")
        val user = builder.build()
        prePopulatePlayerImg(user)
        SDKRemoteDatabaseHelper.playersTable()
            .whereEqualTo("searchKey", playerName.lowercase(Locale.getDefault()))
            .get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful()) {
                    val res = task.getResult() as QuerySnapshot?
                    if (res != null && !res.isEmpty) {
                        // Both branches add the name before counting, so the attempt number in the
                        // event includes the current try.
                        prevPlayerNames.add(playerName)
                        val attempt = prevPlayerNames.size
                        SDKAnalyticsCommon.sendCustomEvent(
                            "UniquePlayerIdGenerateReAttempt",
                            "Login", "CreateNewUser",
                            "UniquePlayerIdGenerateReAttemptGO_" + user.emailId + "_attempt_" + attempt
                        )
                        // The comparison uses the list size after the add, so the check follows
                        // the total number of names tried.
                        if (prevPlayerNames.size <= SDKRemoteConfigHelper.playerNameGenerateMaxAttempts()) {
                            val nextPlayerName: String =
                                GameServiceUtils.generatePlayerName(account.getDisplayName(), prevPlayerNames)
                            createNewUser(nextPlayerName, prevPlayerNames, account, firebaseUser, activity, callback)
                        } else {
                            SDKAnalyticsCommon.sendCustomEvent(
                                "UniquePlayerIdGenerateMaxAttempt",
                                "Login", "CreateNewUser",
                                "UniquePlayerIdGenerateMaxAttemptGO_" + user.emailId
                            )
                            callback.onSignInFailure()
                        }
                    } else {
                        // No player holds this search key, so the name is accepted and the user is
                        // written as a new account.
                        prevPlayerNames.add(playerName)
                        val attempt = prevPlayerNames.size
                        SDKAnalyticsCommon.sendCustomEvent(
                            "UniquePlayerIdGenerated",
                            "Login", "CreateNewUser",
                            "UniquePlayerIdGeneratedGO_" + user.emailId + "_attempt_" + attempt
                        )
                        // isNewUser is true so that onSignInSuccess and the callback report a
                        // newly created account.
                        pushUserToServer(user, true, activity, callback)
                    }
                } else {
                    SDKLoggingHelper.logException(CLASS_NAME, task.getException())
                    SDKAnalyticsCommon.sendCustomEvent(
                        "SigninFailed", "Login",
                        "CreateNewUser", "CreateNewUserGO_" + user.emailId
                    )
                    callback.onSignInFailure()
                }
            }
    }

    /**
     * After a successful credential sign-in, reads the player document for the uid;
     * onPlayerDocRead decides whether to reuse it or create a new user.
     */
    private fun onSignInResult(
        activity: Activity, callback: SignInCallback, account: GoogleSignInAccount, task: Task<*>
    ) {
        if (task.isSuccessful()) {
            val firebaseUser = SelriVioSDK.getInstance().mAuth().getCurrentUser()

            SDKRemoteDatabaseHelper.playerRecord(firebaseUser!!.getUid()).get()
                .addOnCompleteListener { docTask -> onPlayerDocRead(firebaseUser, account, docTask, activity, callback) }
        } else {
            SDKLoggingHelper.logException(CLASS_NAME, task.getException())
            // Only this failure path shows a toast to the player; the other failure paths report
            // to analytics and the callback only.
            GameToast.show(
                activity, null,
                GameToast.Type.ERROR,
                activity.getResources().getString(R.string.mauth_login_error), null, false, null
            )
            SDKAnalyticsCommon.sendCustomEvent(
                "SigninFailed", "Login",
                "MAuth_Failed",
                "MAuthGO_Failed"
            )
            callback.onSignInFailure()
        }
    }


    /**
     * Guest-only overload: writes the whole user document at the Firebase uid, and on success
     * takes the guest-specific path.
     */
    private fun pushUserToServer(firebaseUser: FirebaseUser, user: User, activity: Activity, callback: SignInCallback) {
        val docRef: DocumentReference = SDKRemoteDatabaseHelper.playerRecord(firebaseUser.getUid())
        docRef.set(user)
            .addOnSuccessListener { pushUserToServerSuccess(activity, user, callback) }
            .addOnFailureListener { e: Exception ->
                SDKLoggingHelper.logException(CLASS_NAME, e)
                SDKAnalyticsCommon.sendCustomEvent("SigninFailed", "GuestLogin", "FS_SU_Fail", "FS_SU_Fails_2")
                callback.onSignInFailure()
            }
    }

    /**
     * The guest is saved locally under NEW_GUEST_ID because it has playerType 2. onSignInSuccess
     * is not called, so no game data is carried and no migration happens. The client callback gets
     * isNewUser true with an old version of 0.
     */
    private fun pushUserToServerSuccess(activity: Activity, user: User, callback: SignInCallback) {
        saveUser(activity, user, UserOrigin.DEVICE)
        // The signed-out progress is cleared because the new guest was built with gameData from
        // SelriVioSDK directly.
        PrefDao.saveStringVal(SelriVioSDK.getInstance().getAppContext(), PREF_SIGNED_OUT_GAME_DATA, null)
        SelriVioSDK.getInstance().getClientCallback().onSignInSuccess(true, 0)
        SDKAnalyticsCommon.sendCustomEvent(
            "SigninSuccess", "GuestLogin",
            "FireStore_SetUser", "FireStore_SetUser_Success_2"
        )
        callback.onSignInSuccess(true)
        SelriVioSDK.getInstance().onUserLoggedIn(true)
    }

    /**
     * Account overload: set replaces the whole document at user.uid with the local copy.
     */
    private fun pushUserToServer(user: User, isNewUser: Boolean, activity: Activity, callback: SignInCallback) {
        val docRef: DocumentReference = SDKRemoteDatabaseHelper.playerRecord(user.getUid())
        docRef.set(user)
            .addOnSuccessListener { onPushUserSuccess(activity, user, isNewUser, callback) }
            .addOnFailureListener { e: Exception -> onPushUserFailure(user, callback, e) }
    }

    private fun onPushUserSuccess(activity: Activity, user: User, isNewUser: Boolean, callback: SignInCallback) {
        // saveUser runs first so that the reloadUser it triggers happens before onSignInSuccess
        // reads SelriVioSDK.getUser().
        saveUser(activity, user, UserOrigin.DEVICE)
        onSignInSuccess(isNewUser)
        SDKAnalyticsCommon.sendCustomEvent(
            "SigninSuccess", "Login",
            "FireStore_SetUser", "FireStore_SetUser_Success_" + user.playerType
        )
        callback.onSignInSuccess(isNewUser)
    }

    /**
     * The failure event label joins the playerType and the email with no separator.
     */
    private fun onPushUserFailure(user: User, callback: SignInCallback, e: Exception) {
        SDKLoggingHelper.logException(CLASS_NAME, e)
        SDKAnalyticsCommon.sendCustomEvent(
            "SigninFailed", "Login",
            "FS_SU_Fail", "FS_SU_Fail_" + user.playerType + user.emailId
        )
        callback.onSignInFailure()
    }

    /**
     * The first provider profile that has a photo wins, then the user's own photo; an empty string
     * means no photo anywhere.
     */
    fun getPhotoUrl(firebaseUser: FirebaseUser): String {
        for (profile in firebaseUser.getProviderData()) {
            if (profile.getPhotoUrl() != null) {
                return profile.getPhotoUrl().toString()
            }
        }

        if (firebaseUser.getPhotoUrl() != null) {
            return firebaseUser.getPhotoUrl().toString()
        }

        return ""
    }

    /**
     * Uses the same lookup order as getPhotoUrl, but returns null when no email is found.
     */
    fun getEmail(firebaseUser: FirebaseUser): String? {
        for (profile in firebaseUser.getProviderData()) {
            if (profile.getEmail() != null) {
                return profile.getEmail()
            }
        }

        if (firebaseUser.getEmail() != null) {
            return firebaseUser.getEmail()
        }
        return null
    }

    /**
     * Uses the same lookup order as getPhotoUrl, and falls back to the literal "FB User" when no
     * name is found.
     */
    fun getDisplayName(firebaseUser: FirebaseUser): String {
        for (profile in firebaseUser.getProviderData()) {
            if (profile.getDisplayName() != null) {
                return profile.getDisplayName()!!
            }
        }

        if (firebaseUser.getDisplayName() != null) {
            return firebaseUser.getDisplayName()!!
        }

        return "FB User"
    }



    /**
     * Copies each of six profile fields from serverUser only when the local field is null or empty
     * and the server field is not. For example, a local playerName of "" with a server value of
     * "guest7" becomes "guest7", while a local countryCode of "IN" is kept even if the server
     * holds "GL".
     */
    internal fun healMissingProfileFields(user: User, serverUser: User) {
        if (user.playerName.isNullOrEmpty() && !serverUser.playerName.isNullOrEmpty()
        ) {
            user.playerName = serverUser.playerName
        }
        if (user.searchKey.isNullOrEmpty() && !serverUser.searchKey.isNullOrEmpty()
        ) {
            user.searchKey = serverUser.searchKey
        }
        if (user.avatarId.isNullOrEmpty() && !serverUser.avatarId.isNullOrEmpty()
        ) {
            user.avatarId = serverUser.avatarId
        }
        if (user.playerImg.isNullOrEmpty() && !serverUser.playerImg.isNullOrEmpty()
        ) {
            user.playerImg = serverUser.playerImg
        }
        if (user.countryCode.isNullOrEmpty() && !serverUser.countryCode.isNullOrEmpty()
        ) {
            user.countryCode = serverUser.countryCode
        }
        if (user.fid.isNullOrEmpty() && !serverUser.fid.isNullOrEmpty()
        ) {
            user.fid = serverUser.fid
        }
    }

    private fun onPlayerDocRead(
        firebaseUser: FirebaseUser, account: GoogleSignInAccount, task: Task<*>,
        activity: Activity, callback: SignInCallback
    ) {
        if (task.isSuccessful()) {
            // A missing document makes user null, which sends control to the new-account branch.
            val res = task.getResult() as DocumentSnapshot?
            val user: User? = if (res != null && res.exists()) res
                    .toObject(User::class.java) else null
            if (user != null) {
                // A document without a uid is repaired from the signed-in Firebase user and
                // logged, so that the later write goes to the right document.
                if (user.uid.isNullOrEmpty()) {
                    SDKLoggingHelper.logException(
                        CLASS_NAME,
                        IllegalStateException("players doc missing uid field; restored from FirebaseUser. uid=" + firebaseUser.uid)
                    )
                    user.uid = firebaseUser.uid
                }
                // The email is filled only when it is absent, while userName and userImageUrl are
                // overwritten whenever Firebase supplies them.
                if (user.emailId == null) {
                    user.emailId = firebaseUser.email
                }
                if (!SDKUiUtils.isEmpty(firebaseUser.displayName)) {
                    user.userName = firebaseUser.displayName
                }
                if (firebaseUser.photoUrl != null) {
                    user.userImageUrl = firebaseUser.photoUrl.toString()
                }
                // Saved before the appVersion is replaced two lines later, so the previous version
                // survives for the onSignInSuccess report.
                PrefDao.saveIntVal(activity, PREF_RE_LOGIN_OLD_APP_VERSION, user.appVersion)
                user.fcmToken = FcmHelper.fcmToken(activity)
                user.sdkVersion = 110
                user.appVersion = SelriVioSDK.getInstance().getClientCallback().appVersion()

                // When playerName is missing, the heal counter is bumped first. The server copy is
                // then fetched on the external scope, and the push runs back on the main scope.
                // The counter is reset only when the name was actually restored. The user is
                // pushed even if healing failed. The return keeps the synchronous push below from
                // running a second time.
                if (user.playerName.isNullOrEmpty()) {
                    SDKLoggingHelper.logException(
                        CLASS_NAME,
                        java.lang.IllegalStateException(
                            "players doc missing playerName; healing from server user. docUserJson="
                                    + Gson().toJson(user)
                        )
                    )
                    // Try to restore the missing fields from the server copy before pushing the user
                    val attemptsSoFar: Int = UserClient.bumpPlayerNameHealAttempts(activity)
                    SelriVioSDK.getInstance().getExternalScope().launch {
                        val uid: String? = user.uid
                        // A null result skips healing, which leaves healed false and reports
                        // Failed in the event.
                        val server: User? = SocialSyncManager.fetchServerUser(uid)
                        if (server != null) {
                            healMissingProfileFields(user, server)
                        }
                        val healed: Boolean = !user.playerName.isNullOrEmpty()
                        if (healed) {
                            UserClient.resetPlayerNameHealAttempts(activity)
                        }
                        IAMGoogleAnalytics.sendAdEvent(
                            "PlayerNameRepair",
                            mapOf(
                                "State" to "Missing",
                                "Category" to "SignIn",
                                "Label" to (if (healed) "Healed" else "Failed"),
                                "extra_data" to "a=" + attemptsSoFar + ";uid=" + user.uid
                            ),
                            "PlayerNameRepair_Missing"
                        )
                        // Control returns to the main-thread scope before the image fill and the
                        // write, as on the synchronous path.
                        SelriVioSDK.getInstance().getMainThreadScope().launch {
                            prePopulatePlayerImg(user)
                            pushUserToServer(user, false, activity, callback)
                        }
                    }
                    return
                }
                prePopulatePlayerImg(user)
                pushUserToServer(user, false, activity, callback)
            } else {
                // No player document exists for this uid, so a new account is created with a
                // freshly generated name.
                val name: String = GameServiceUtils.generatePlayerName(account.getDisplayName(), ArrayList())
                createNewUser(name, ArrayList(), account, firebaseUser, activity, callback)
            }
            return
        }
        // On a read failure, a background task checks whether Google is reachable and sends a
        // diagnostic event for either case. The generic SigninFailed event and the failure
        // callback below are sent as well.
        CustomThreadPoolExecutor.threadPoolExecutor.execute(object : Runnable {
            public override fun run() {
                if (SDKNetworkHelper.isGoogleAvailable()) {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "SigninFailedGoogleAvailable",
                        "Login", "FS_UID_Fail",
                        "FS_UID_FailGO_" + firebaseUser.email
                    )
                } else {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "SigninFailedGoogleNotAvailable",
                        "Login", "FS_UID_Fail",
                        "FS_UID_FailGO_" + firebaseUser.email
                    )
                }
            }
        })
        SDKLoggingHelper.logException(CLASS_NAME, task.getException())
        SDKAnalyticsCommon.sendCustomEvent(
            "SigninFailed", "Login",
            "FS_UID_Fail", "FS_UID_FailGO_" + firebaseUser.email
        )
        callback.onSignInFailure()
    }

    /**
     * JvmOverloads lets Java callers omit origin, which then defaults to SERVER_READ.
     */
    @JvmOverloads
    fun saveUser(context: Context, user: User, origin: UserOrigin = UserOrigin.SERVER_READ) {
        // DEVICE stores the user as given. SERVER_READ passes the stored current user to
        // UserClient.preserveDeviceOwnedState before saving. SERVER_WRITE hands the stored user's
        // gameData to UserClient.applyServerGameData.
        when (origin) {
            UserOrigin.DEVICE -> {}
            UserOrigin.SERVER_READ -> UserClient.preserveDeviceOwnedState(user, getCurrentUser(context))
            UserOrigin.SERVER_WRITE -> {
                val currentUser = getCurrentUser(context)
                UserClient.applyServerGameData(user, currentUser?.gameData)
            }
        }
        val json: String = Gson().toJson(user)
        val prefName: String = when (user.playerType) {
            1 -> OLD_GUEST_ID
            2 -> NEW_GUEST_ID
            else -> NEW_USER
        }
        PrefDao.saveStringVal(context, prefName, json)
        // Reloads the user after the preference write so that SelriVioSDK sees the new copy.
        SelriVioSDK.getInstance().reloadUser()
    }

    /**
     * Reads the key for userType and returns null when nothing is stored or the stored playerType
     * differs. For example, asking for type 1 while OLD_GUEST_ID holds a playerType 2 record gives
     * null.
     */
    private fun getUser(context: Context, userType: Int): User? {
        var prefName: String = NEW_USER
        when (userType) {
            1 -> prefName = OLD_GUEST_ID
            2 -> prefName = NEW_GUEST_ID
        }

        val userData: String? = PrefDao.getStringVal(context, prefName)
        if (userData == null || userData.isEmpty()) {
            return null
        }

        val gson: Gson = Gson()
        val user = gson.fromJson(userData, User::class.java)
        return if (user.playerType == userType) user else null
    }

    /**
     * Returns the first non-empty stored record in priority order without checking its playerType,
     * so a signed-in account shadows any guest record still stored.
     */
    fun getCurrentUser(context: Context): User? {
        var userData: String? = PrefDao.getStringVal(context, NEW_USER)
        if (userData.isNullOrEmpty()) {
            userData = PrefDao.getStringVal(context, NEW_GUEST_ID)
        }
        if (userData.isNullOrEmpty()) {
            userData = PrefDao.getStringVal(context, OLD_GUEST_ID)
        }
        if (!userData.isNullOrEmpty()) {
            return Gson().fromJson(userData, User::class.java)
        }
        return null
    }

    /**
     * A non-empty signed-out value wins over the guest's gameData. For example, ("", "g") returns
     * "g", and two empty inputs return null.
     */
    internal fun gameDataToCarry(signedOutGameData: String?, guestGameData: String?): String? {
        if (!signedOutGameData.isNullOrEmpty()) {
            return signedOutGameData
        }
        if (guestGameData != null && guestGameData.length > 0) {
            return guestGameData
        }
        return null
    }

    /**
     * The UUID is created on first use and returned unchanged afterwards.
     */
    fun getDeviceId(context: Context): String {
        val id = PrefDao.getStringVal(context, PREF_DEVICE_ID)
        if (id != null && !id.isEmpty()) {
            return id
        }
        val deviceId = UUID.randomUUID().toString()
        PrefDao.saveStringVal(context, PREF_DEVICE_ID, deviceId)
        return deviceId
    }

    /**
     * Returns false only when avatars are supported, avatarId is empty and no free avatar products
     * exist. In every other case it returns true, including when nothing was changed.
     */
    fun prePopulatePlayerImg(user: User): Boolean {
        if (SelriVioSDK.getInstance().getClient().isAvatarSupported) {
            if (SDKUiUtils.isEmpty(user.avatarId)) {
                val freeAvatars: List<IAMUserProduct> =
                    IAMHelperService.getClientSupportedFreeInventoryProducts(IAMProductType.AVATARS)
                if (freeAvatars.isEmpty()) {
                    return false
                }
                if (SDKUiUtils.isEmpty(user.playerImg)) {
                    // Picks a random free avatar. Its stored image is used when the client
                    // supplies one; otherwise an icon number from 1 to 24 is used, because
                    // nextInt(24) yields 0 to 23 and one is added.
                    val product = freeAvatars[Random().nextInt(freeAvatars.size)]
                    val oldImage = SelriVioSDK.getInstance().getClientCallback().avatarOldImage(product.productId)
                    user.playerImg = if (SDKUiUtils.isEmpty(oldImage))
                        "player_icons/icon" + (Random().nextInt(24) + 1) + ".png" else oldImage
                    user.avatarId = product.productId
                    return true
                }
                // Match the player's current image with one of the free avatars
                for (product in freeAvatars) {
                    // If no free avatar's image matches, avatarId stays empty and the method falls
                    // through to return true.
                    val oldImage = SelriVioSDK.getInstance().getClientCallback().avatarOldImage(product.productId)
                    if (SDKUiUtils.isNotEmpty(oldImage) && oldImage == user.playerImg) {
                        user.avatarId = product.productId
                        return true
                    }
                }
            }
        } else if (SDKUiUtils.isEmpty(user.playerImg)) {
            // Without avatar support, only an empty image is filled, using an icon numbered 1 to
            // 24.
            user.playerImg = "player_icons/icon" + (Random().nextInt(24) + 1) + ".png"
        }
        return true
    }

    private fun onSignInSuccess(isNewUser: Boolean) {
        // The pending flag is stored before sendSignInRequest runs, because that method returns at
        // once when the flag is false.
        PrefDao.saveBooleanValue(
            SelriVioSDK.getInstance().getAppContext(),
            PREF_IS_REMOTE_SIGNIN_REQUEST_PENDING, true
        )
        val user: User? = SelriVioSDK.getInstance().getUser()
        // A playerType 2 guest is preferred; a playerType 1 guest is used only when no type 2
        // guest is stored.
        var guestUser = getUser(SelriVioSDK.getInstance().getAppContext(), 2)
        if (guestUser == null) {
            guestUser = getUser(SelriVioSDK.getInstance().getAppContext(), 1)
        }

        val carried: String? = gameDataToCarry(
            PrefDao.getStringVal(SelriVioSDK.getInstance().getAppContext(), PREF_SIGNED_OUT_GAME_DATA),
            guestUser?.gameData
        )
        // A non-empty account gameData is kept, and any conflict with the carried data is only
        // logged. An empty account gameData takes the carried value, is marked as pending upload,
        // and is saved as DEVICE.
        if (user != null && carried != null && carried.isNotEmpty()) {
            if (user.gameData != null && user.gameData!!.isNotEmpty()) {
                if (user.gameData != carried) {
                    SDKLoggingHelper.logException(
                        CLASS_NAME,
                        IllegalStateException("gameData conflict at sign-in; kept the account copy")
                    )
                }
            } else {
                user.gameData = carried
                user.setUpSyncPending(true)
                saveUser(SelriVioSDK.getInstance().getAppContext(), user, UserOrigin.DEVICE)
            }
        }
        // The signed-out data is cleared whether or not it was used.
        PrefDao.saveStringVal(SelriVioSDK.getInstance().getAppContext(), PREF_SIGNED_OUT_GAME_DATA, null)

        if (guestUser != null) {
            // Matching uids mean the guest was linked into this account, whose document
            // createNewUser already overwrote, so only the guest preference is cleared.
            if (guestUser.uid == user!!.uid) {
                PrefDao.saveStringVal(SelriVioSDK.getInstance().getAppContext(), NEW_GUEST_ID, null)
            } else {
                // For a playerType 0 account replacing a different guest, all IAM transaction
                // modification times are reset to zero.
                if (user.getPlayerType() == 0) {
                    IAMTransactionDao.resetAllLastModificationTimeToZero()
                }

                // A type 2 guest has its remote record deleted and its uid kept for server-side
                // migration. A type 1 guest only has its deprecated record and preference removed,
                // and no migration target is set.
                if (guestUser.getPlayerType() == 2) {
                    SDKRemoteDatabaseHelper.playerRecord(guestUser.getUid()).delete()
                    PrefDao.saveStringVal(SelriVioSDK.getInstance().getAppContext(), NEW_GUEST_ID, null)
                    PlayWithFriendsCache.getInstance().clearCache()
                    PrefDao.saveStringVal(
                        SelriVioSDK.getInstance().getAppContext(), PREF_GUEST_USER_ID_TO_MIGRATE,
                        guestUser.getUid()
                    )
                } else {
                    SDKRemoteDatabaseHelper.deprecatedGuestPlayerRecord(guestUser.getUid()).delete()
                    PrefDao.saveStringVal(SelriVioSDK.getInstance().getAppContext(), OLD_GUEST_ID, null)
                }

                SocialFollowersCacheDao.clear()
                CacheDao.deleteAll()
            }
        }

        val context = SelriVioSDK.getInstance().getAppContext()
        // All nine sync timestamps are set to 0 for the new account.
        PrefDao.saveLongVal(context, PREF_LEADERBOARD_LAST_SYNC_TIME, 0)
        PrefDao.saveLongVal(context, PREF_LEADERBOARD_SYNC_START_TIME, 0)
        PrefDao.saveLongVal(context, PREF_BADGE_LAST_SYNC_TIME, 0)
        PrefDao.saveLongVal(context, PREF_BADGE_SYNC_START_TIME, 0)
        PrefDao.saveLongVal(context, PREF_PRODUCT_LAST_SYNC_TIME, 0)
        PrefDao.saveLongVal(context, PREF_PRODUCT_SYNC_START_TIME, 0)
        PrefDao.saveLongVal(context, PREF_PURCHASE_SYNC_START_TIME, 0)
        PrefDao.saveLongVal(context, PREF_SOCIAL_GRAPH_SYNC_START_TIME, 0)
        PrefDao.saveLongVal(context, PREF_SOCIAL_GRAPH_SYNC_LAST_SYNC_TIME, 0)

        // Runs after PREF_GUEST_USER_ID_TO_MIGRATE is written above, so the request can read it.
        sendSignInRequest()

        // Reports whatever PrefDao holds under the old-version key. On the new-account path this
        // key is not written during this sign-in.
        SelriVioSDK.getInstance().getClientCallback().onSignInSuccess(
            isNewUser,
            PrefDao.getIntValue(SelriVioSDK.getInstance().getAppContext(), PREF_RE_LOGIN_OLD_APP_VERSION)
        )
        SelriVioSDK.getInstance().onUserLoggedIn(isNewUser)
    }

    val isSignInRequestPending: Boolean
        get() {
            return PrefDao.getBooleanValue(SelriVioSDK.getInstance().getAppContext(), PREF_IS_REMOTE_SIGNIN_REQUEST_PENDING)
        }

    /**
     * Runs on the external scope and returns when no request is pending. With no migration target,
     * or with a target equal to the current user id, the flag is cleared and a backend sync starts
     * without any server call. Otherwise the guest's local rows are removed and the callable
     * function is invoked. The flag stays set until onSignInRequestComplete succeeds, so a later
     * call retries.
     */
    fun sendSignInRequest() {
        SelriVioSDK.getInstance().getExternalScope().launch {
            if (!isSignInRequestPending) {
                return@launch
            }

            val savedMigrationTarget = PrefDao.getStringVal(
                SelriVioSDK.getInstance().getAppContext(), PREF_GUEST_USER_ID_TO_MIGRATE
            )
            val accountUserId = SelriVioSDK.getInstance().userId()
            if (SDKUiUtils.isEmpty(savedMigrationTarget) || savedMigrationTarget == accountUserId) {
                PrefDao.saveBooleanValue(
                    SelriVioSDK.getInstance().getAppContext(), PREF_IS_REMOTE_SIGNIN_REQUEST_PENDING, false
                )
                SelriVioSDK.getInstance().syncDataWithBackend(true)
                return@launch
            }

            // Drop the guest's local leaderboard rows and mark its social data for upload
            try {
                // A null database skips local cleanup but the request is still sent. Any exception
                // here is logged and the request goes ahead as well.
                val database: SQLiteDatabase? = SDKDatabaseHelper.getInstance()?.writableDatabase
                if (database != null) {
                    // If any delete throws, setTransactionSuccessful is skipped and endTransaction
                    // in the finally block rolls back the whole batch.
                    database.beginTransaction()
                    try {
                        ScoreManagerDao.deleteLifetimeLeaderboard(database, savedMigrationTarget)
                        ScoreManagerDao.deleteWeeklyLeaderboard(database, savedMigrationTarget)
                        ScoreManagerDao.deleteMonthlyLeaderBoard(database, savedMigrationTarget)
                        ScoreManagerDao.deleteEloLeaderBoard(database, savedMigrationTarget)
                        ScoreManagerDao.deleteGlobalEloLeaderBoard(database, savedMigrationTarget)
                        SocialRelationDao.markLocalSocialUpsyncPendingForSignInMigration(database)
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
            } catch (e: Exception) {
                SDKLoggingHelper.logException("UserClient", e)
            }

            // The target is read again from preferences before it is placed into the request.
            val migrationTargetId = PrefDao.getStringVal(
                SelriVioSDK.getInstance().getAppContext(), PREF_GUEST_USER_ID_TO_MIGRATE
            )
            val signInReq = SignInRequest(migrationTargetId!!, SelriVioSDK.getInstance().getUser()!!)
            // The request is serialised to a JSON string and sent to the callable function at the
            // sign-in endpoint URL.
            FirebaseFunctions.getInstance().getHttpsCallableFromUrl(SDKRequest.SIGN_IN.url)
                .call(Gson().toJson(signInReq))
                .addOnCompleteListener { task -> onSignInRequestComplete(task) }
        }
    }

    @JvmStatic
    fun onSignInRequestComplete(task: Task<*>) {
        if (task.isSuccessful()) {
            val gson: Gson = Gson()
            val taskResponse: HttpsCallableResult = task.getResult() as HttpsCallableResult
            // The callable result is expected to be a JSON string. Only isSuccess clears the
            // migration target and the pending flag and starts a sync; an unsuccessful response
            // leaves both in place, so a later sendSignInRequest retries.
            val response = gson.fromJson(taskResponse.data as String, SignInResponse::class.java)
            if (response.isSuccess) {
                PrefDao.saveStringVal(SelriVioSDK.getInstance().getAppContext(), PREF_GUEST_USER_ID_TO_MIGRATE, null)
                PrefDao.saveBooleanValue(SelriVioSDK.getInstance().getAppContext(), PREF_IS_REMOTE_SIGNIN_REQUEST_PENDING, false)
                SelriVioSDK.getInstance().syncDataWithBackend(true)
            }
        } else {
            // A failed call is only logged; the pending state is kept for a later retry.
            SDKLoggingHelper.logException(CLASS_NAME, task.getException())
        }
    }

    /**
     * Receives the outcome of guestLogin and firebaseAuthWithGoogle; isNewUser is true for a new
     * guest or a newly created account.
     */
    interface SignInCallback {
        fun onSignInSuccess(isNewUser: Boolean)

        fun onSignInFailure()
    }

    /**
     * Tells saveUser how to merge the incoming user with the stored one before writing it.
     */
    enum class UserOrigin {
        DEVICE,
        SERVER_READ,
        SERVER_WRITE
    }
}
