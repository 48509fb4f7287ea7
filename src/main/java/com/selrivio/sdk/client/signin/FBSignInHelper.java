/*
 * Wraps the Facebook access token and the Graph API calls that the sign-in and multiplayer screens
 * use. onFBLogin reads the current user's id and name onto the SDK user and saves it locally and
 * remotely. fetchFacebookFriendsList parses the friend list, stores the friend ids for the
 * play-with-friends cache and hands the parsed friends back. firebaseAuthWithFB exchanges a given
 * Facebook token for a Firebase sign-in. Both Graph calls use the current access token and report
 * their results asynchronously through callbacks.
 */
package com.selrivio.sdk.client.signin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache;
import com.selrivio.sdk.entity.FBFriend;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.utils.PrefDao;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FBSignInHelper {

    /**
     * Any current token counts as logged in.
     */
    public static boolean isFBLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    public static AccessToken fbAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public static void onFBLogin(Context context, FBLoginCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Any failure inside, such as a null object, a missing id or name field,
                        // or a failed save, is logged and turned into onFailure.
                        try {
                            User user = SelriVioSDK.getInstance().getUser();
                            user.setFid(object.getString("id"));
                            user.setFbName(object.getString("name"));

                            // The user is saved as JSON under pref_user_data before the remote
                            // write, so the local copy is updated first. The remote set is not
                            // awaited, so onSuccess does not mean it has finished.
                            PrefDao.saveStringVal(context, "pref_user_data", new Gson().toJson(user));

                            // update remote
                            SDKRemoteDatabaseHelper.playerRecord(user.getUid()).set(user);

                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            SelriVioSDK.getInstance().getClientCallback().logException(FBSignInHelper.class.getSimpleName(), e);
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Only id and name are requested, the two fields the callback reads.
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void fetchFacebookFriendsList(Context context, FBFriendsCallback callback) {

        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray objects, GraphResponse response) {
                        List<FBFriend> friends = new ArrayList<>();
                        List<String> fbFriendIds = new ArrayList<>();
                        // One bad entry stops parsing, but the friends parsed before it are still
                        // delivered below. In that case the id list is neither saved nor used to
                        // refresh the cache.
                        try {
                            for (int i = 0; i < objects.length(); i++) {
                                JSONObject item = objects.getJSONObject(i);
                                // Each entry must carry id, name and picture.data.url, matching
                                // the fields requested below.
                                friends.add(new FBFriend(item.getString("id"), item.getString("name"),
                                        item.getJSONObject("picture").getJSONObject("data").getString("url")));
                                fbFriendIds.add(item.getString("id"));
                            }
                            // Friend ids are stored as a JSON array under pref_room_cache before
                            // PlayWithFriendsCache is refreshed.
                            PrefDao.saveStringVal(context, "pref_room_cache", new Gson().toJson(fbFriendIds));
                            PlayWithFriendsCache.getInstance().refreshFBFriends();
                        } catch (Exception e) {
                            SelriVioSDK.getInstance().getClientCallback().logException(FBSignInHelper.class.getSimpleName(), e);
                        }
                        // Runs on success and failure alike, possibly with an empty list. Unlike
                        // in onFBLogin, callback is not null-checked here, so it must be non-null.
                        callback.friendsList(friends);
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Signs in to Firebase with the Facebook access token of the older screens' Facebook button;
     * canMerge is kept for the callers (linking to a guest account is done by SignInHelper for
     * Google only).
     */
    public static void firebaseAuthWithFB(AccessToken token, Activity activity,
                                          SignInHelper.SignInCallback callback, boolean canMerge) {
        // A missing token fails at once without contacting Firebase.
        if (token == null) {
            callback.onSignInFailure();
            return;
        }
        SelriVioSDK.getInstance().mAuth()
                .signInWithCredential(FacebookAuthProvider.getCredential(token.getToken()))
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        callback.onSignInSuccess(false);
                    } else {
                        callback.onSignInFailure();
                    }
                });
    }

    public interface FBLoginCallback {
        void onSuccess();

        void onFailure();
    }

    public interface FBFriendsCallback {
        void friendsList(List<FBFriend> friends);
    }
}
