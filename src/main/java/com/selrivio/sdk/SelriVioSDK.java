/*
 * Keeps one process-wide SDK object that stores the configuration passed to initSDK and hands out
 * the SDK's client objects. getClient, getWebClientId, getAppContext and getClientCallback each
 * fall back to the com.selrivio.SelriVioSDK facade when the local field is null, and getUser
 * refreshes its cached user from that facade. Initialization updates the server time and refreshes
 * the messaging token when the stored user's SDK or app version differs or no token is stored. The
 * other members wrap preference storage, the remote database and notification cleanup.
 */
package com.selrivio.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;

import com.selrivio.sdk.callback.ClientCallback;
import com.selrivio.sdk.callback.LeaderboardCallback;
import com.selrivio.sdk.callback.ServerTimeCallback;
import com.selrivio.sdk.client.GGAchievementClient;
import com.selrivio.sdk.client.LeaderboardClient;
import com.selrivio.sdk.client.RealTimeMultiplayerClient;
import com.selrivio.sdk.client.UserClient;
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationReceiver;
import com.selrivio.sdk.client.signin.SignInHelper;
import com.selrivio.sdk.entity.CachedRoom;
import com.selrivio.sdk.entity.Client;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.fcm.FcmHelper;
import com.selrivio.sdk.notification.AlarmScheduler;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.PrefDao;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKUiUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

public class SelriVioSDK {

    /**
     * Created lazily by getInstance: the outer null check skips locking once the object exists,
     * and the inner check under the class lock keeps two threads that both saw null from making
     * two instances.
     */
    private static SelriVioSDK mInstance = null;
    private InvitationReceiver invitationReceiver = null;
    /**
     * Cached user; getUser replaces it from the facade while it is null or of player type 1 or 2.
     */
    private User user;
    private String webClientId;
    private String bannerAdUnitId;
    private ClientCallback clientCallback;
    private Context appContext;
    private Client client;
    private FirebaseAuth mAuth;

    private SelriVioSDK() {

    }

    public static SelriVioSDK getInstance() {
        if (mInstance == null) {
            synchronized (SelriVioSDK.class) {
                if (mInstance == null) {
                    mInstance = new SelriVioSDK();
                    mInstance.invitationReceiver = null;
                }
            }
        }
        return mInstance;
    }

    public static void initSDK(String webClientId, String bannerAdUnitId, ClientCallback clientCallback,
                               Context applicationContext, Client client) {
        getInstance().init(webClientId, bannerAdUnitId, clientCallback, applicationContext, client);
    }

    private void init(String webClientId, String bannerAdUnitId, ClientCallback clientCallback,
                      Context applicationContext, Client client) {
        // init is only reached through getInstance().init, so getInstance() here is the same
        // object as this.
        SelriVioSDK.getInstance().webClientId = webClientId;
        SelriVioSDK.getInstance().bannerAdUnitId = bannerAdUnitId;
        SelriVioSDK.getInstance().clientCallback = clientCallback;
        SelriVioSDK.getInstance().appContext = applicationContext;
        SelriVioSDK.getInstance().client = client;
        userClient(applicationContext).updateServerTime();
        // getUser may pull the user from the facade; when there is still no user, the first branch
        // is skipped and only an empty stored token causes a refresh.
        User user = SelriVioSDK.getInstance().getUser();
        // Refresh user data and FCM token when the SDK or app version changed
        if (user != null && (user.getSdkVersion() != 69 ||
                user.getAppVersion() != SelriVioSDK.getInstance().getClientCallback().appVersion())) {
            // The SDK-update refresh of the user (UserClient.handleSDKUpdate, a suspend function) runs
            // from the app start (SelriVioApplication); only the token refresh is left here.
            FcmHelper.refreshFCMToken(applicationContext);
        } else if (SDKUiUtils.isEmpty(FcmHelper.fcmToken(applicationContext))) {
            // Reached when the versions match or there is no user, but no token is stored. For
            // example, a user on SDK version 69 with the current app version and a stored token
            // gets no refresh; each initialization makes at most one refresh call.
            FcmHelper.refreshFCMToken(applicationContext);
        }
    }

    public void clearNotifications() {
        // Any failure here is reported through the client callback instead of reaching the caller.
        try {
            NotificationManager manager = (NotificationManager) getAppContext().
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        } catch (Exception e) {
            getClientCallback().logException(SelriVioSDK.class.getSimpleName(), e);
        }
    }

    public void deleteExpiredRooms() {
        try {
            String lastGameRoomId = PrefDao.getStringVal(getAppContext(), "pref_last_saved_game_id");
            if (lastGameRoomId != null && !lastGameRoomId.isEmpty()) {
                // The saved game id is cleared locally before the remote record is deleted, so a
                // later call does not try the same id again; setting the record to null removes it
                // from the database.
                PrefDao.saveStringVal(getAppContext(), "pref_last_saved_game_id", null);
                SDKRemoteDatabaseHelper.gameRoomRecord(lastGameRoomId).setValue(null);
            }
            String quickMatchRoomString = PrefDao.getStringVal(getAppContext(), "pref_last_saved_quick_match_room");
            if (!SDKUiUtils.isEmpty(quickMatchRoomString)) {
                // The cached quick-match room is stored as JSON; Gson rebuilds it to get the room
                // id and game variant that address its remote record.
                CachedRoom cachedRoom = new Gson().fromJson(quickMatchRoomString, CachedRoom.class);
                if (cachedRoom != null) {
                    SDKRemoteDatabaseHelper.quickMatchRoomRecord(cachedRoom.getRoomId(), cachedRoom.getGameVariant()).setValue(null);
                }
            }
        } catch (Exception e) {
            // Errors here go to SDKLoggingHelper rather than to the client callback that
            // clearNotifications uses.
            SDKLoggingHelper.logException(SelriVioSDK.class.getSimpleName(), e);
        }
    }

    public GGAchievementClient achievementsClient(Context context) {
        return GGAchievementClient.Companion.getInstance();
    }

    public LeaderboardClient leaderboardClient(Context context) {
        return LeaderboardClient.INSTANCE;
    }

    public LeaderboardClient leaderboardClient(Context context, LeaderboardCallback leaderboardCallback) {
        return LeaderboardClient.INSTANCE;
    }

    public void serverTime(ServerTimeCallback serverTimeCallback) {
        // Asks the remote database for the current time and answers through the callback; the
        // no-argument overload below instead reads the last value stored in preferences.
        SDKRemoteDatabaseHelper.getServerTime(serverTimeCallback);
    }

    public long serverTime() {
        return PrefDao.getLongValue(getAppContext(), "pref_server_time");
    }

    public void setPlayerImage(Activity activity, PlayerInfo playerInfo, ImageView playerImageView, boolean isCircularImage) {
        // Delegates with the last two arguments fixed at false and 0.
        SDKUiUtils.loadPlayerImage(playerImageView, activity, playerInfo, isCircularImage, false, 0);
    }

    public RealTimeMultiplayerClient multiplayerClient(Activity activity) {
        // Builds a new client on each call, tied to the given activity.
        return new RealTimeMultiplayerClient(activity);
    }

    public void rescheduleAlarms() {
        AlarmScheduler.setOneTimeAlarm(getAppContext(), -1);
    }

    public UserClient userClient(Context context) {
        return UserClient.INSTANCE;
    }

    public InvitationReceiver invitationReceiver() {
        // Created on the first request and then reused for the life of this singleton.
        if (invitationReceiver == null) {
            invitationReceiver = new InvitationReceiver();
        }
        return invitationReceiver;
    }

    public User getUser() {
        // The program signs in through the Kotlin facade (com.selrivio.SelriVioSDK), which keeps
        // the current user; the older screens read it from there.
        if (user == null || (user.getPlayerType() == 2 || user.getPlayerType() == 1)) {
            // Users of type 1 or 2 are re-read from the facade on every call, so a change made
            // there shows up here; once a user of any other type is cached, it is kept.
            user = com.selrivio.SelriVioSDK.getInstance().getUser();
        }
        return user;
    }

    public Client getClient() {
        // Prefers the client passed to initSDK and otherwise asks the facade, so it also answers
        // before initSDK runs.
        return client != null ? client : com.selrivio.SelriVioSDK.getInstance().getClient();
    }

    public boolean isGuestUser() {
        User user = getUser();
        // Goes through getUser, so it may refresh the cached user; a null user counts as neither
        // guest nor permanent.
        return user != null && (user.getPlayerType() == 2 || user.getPlayerType() == 1);
    }

    public boolean isPermanentUser() {
        User user = getUser();
        return user != null && (user.getPlayerType() != 2 && user.getPlayerType() != 1);
    }

    public String getWebClientId() {
        return webClientId != null ? webClientId : com.selrivio.SelriVioSDK.getInstance().getWebClientId();
    }

    public String getBannerAdUnitId() {
        return bannerAdUnitId;
    }

    public Context getAppContext() {
        return appContext != null ? appContext : com.selrivio.SelriVioSDK.getInstance().getAppContext();
    }

    public FirebaseAuth mAuth() {
        if (mAuth == null) {
            // Fetched once and cached for later calls.
            mAuth = FirebaseAuth.getInstance();
        }
        return mAuth;
    }

    public ClientCallback getClientCallback() {
        // Falls back to the facade like getAppContext does; init itself calls this for appVersion.
        return clientCallback != null ? clientCallback : com.selrivio.SelriVioSDK.getInstance().getClientCallback();
    }
}
