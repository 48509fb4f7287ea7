/*
 * Shows the player's Facebook friends in a themed list, or a Facebook login button when no
 * Facebook session exists, and reports choices to the hosting activity through callbackHandler.
 * populateFacebookFriendsView acts as a small state machine driven by login state, player type and
 * whether a friends list has been fetched. Called with null, it either sets up the login flow,
 * starts a Firebase sign-in, or fetches friends and calls itself again with the result. Async
 * results are applied only while mActivity is non-null, and onDetach clears it. Each pass sets the
 * visibility of the login button, spinner, list, no-friends note and invite button.
 */
package com.selrivio.sdk.client.multiplayer.friends.listing.facebook;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.client.multiplayer.friends.listing.FriendsActivity;
import com.selrivio.sdk.client.multiplayer.friends.listing.FriendsFragment;
import com.selrivio.sdk.client.signin.FBSignInHelper;
import com.selrivio.sdk.client.signin.SignInHelper;
import com.selrivio.sdk.entity.FBFriend;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.List;

public class FacebookFriendsFragment extends FriendsFragment {
    /**
     * Set on attach, or failing that in onCreateView, and cleared on detach; async callbacks use
     * it as the flag that the fragment is still attached.
     */
    private FragmentActivity mActivity;
    private View rootView;
    private SDKScreenTheme theme;
    /**
     * Kept across view recreation, so a later load reuses it rather than building a new adapter.
     */
    private FBFriendsListAdapter fbFriendsListAdapter;
    /**
     * Read once per onCreateView; its player type picks the sign-in path in
     * populateFacebookFriendsView.
     */
    private User user;

    public static FacebookFriendsFragment newInstance() {
        return new FacebookFriendsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.facebook_friends_view, container, false);
        // The theme is read from the client callback each time the view is created, and it styles
        // both this view and the adapter's rows.
        theme = new SDKScreenTheme(SelriVioSDK.getInstance().getClientCallback().sdkTheme());
        RecyclerView fbFriendsList = rootView.findViewById(R.id.rv_fb_friends);

        // Falls back to getActivity when onAttach did not receive a FragmentActivity.
        if (this.mActivity == null) {
            this.mActivity = this.getActivity();
        }
        user = SelriVioSDK.getInstance().getUser();
        ((TextView) rootView.findViewById(R.id.tv_no_facebook_friends)).setTypeface(theme.getFontTypeface());
        ((TextView) rootView.findViewById(R.id.tv_no_facebook_friends)).setTextColor(getResources().getColor(theme.getListContainerNoteTextColor()));
        ((TextView) rootView.findViewById(R.id.tv_invite_friends)).setTypeface(theme.getFontTypeface());
        ((TextView) rootView.findViewById(R.id.tv_invite_friends)).setTextColor(getResources().getColor(theme.getPrimaryButtonTextColor()));
        rootView.findViewById(R.id.tv_invite_friends).setBackground(getResources().getDrawable(theme.getPrimaryButtonBG()));
        // Landscape gets one horizontally scrolling row and every other orientation a two-column
        // grid, so 5 friends fill 3 grid rows with the last one half empty.
        if (SelriVioSDK.getInstance().getClient().screenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(this.mActivity, RecyclerView.HORIZONTAL, false);
            fbFriendsList.setLayoutManager(horizontalLayoutManager);
        } else {
            fbFriendsList.setLayoutManager(new GridLayoutManager(this.mActivity, 2));
        }
        // Tells RecyclerView that item changes do not resize the list itself, so it can skip
        // relayout of the container.
        fbFriendsList.setHasFixedSize(true);
        // Null means no list has been fetched yet, which starts the flow at the login check.
        populateFacebookFriendsView(null);
        return rootView;
    }

    private void populateFacebookFriendsView(final List<FBFriend> fbFriendsList) {
        // With no activity attached nothing is built, so calls after onDetach return here.
        if (this.mActivity == null) {
            return;
        }
        ProgressBar pbFBFriendsLoading = rootView.findViewById(R.id.pb_fb_friends_loading);
        // Tints the spinner with the same color as the no-friends note.
        pbFBFriendsLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getListContainerNoteTextColor()), PorterDuff.Mode.SRC_IN);
        // The listener is set again on every pass, including the recursive pass with the fetched
        // list, and each replaces the previous one.
        rootView.findViewById(R.id.tv_invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbackHandler.shareRoomOnOtherChannels(SelriVioSDK.getInstance().getClientCallback().appShareText());
                SDKAnalyticsCommon.sendCustomEvent("FBAppShareClicked",
                        "FBAppShareClicked", "FBAppShareClicked", "FBAppShareClicked");
            }
        });

        // Logged out: show the login button. Logged in: either authenticate or show friends.
        if (!FBSignInHelper.isFBLoggedIn()) {
            // INVISIBLE keeps the list's space in the layout while the login button is shown.
            rootView.findViewById(R.id.rv_fb_friends).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.fb_login).setVisibility(View.VISIBLE);
            ((LoginButton) rootView.findViewById(R.id.fb_login)).
                    setReadPermissions(Arrays.asList(new String[]{"email", "public_profile", "user_friends"}));
            // Runs before registerCallback below reads mFBCallbackManager() from the same host.
            callbackHandler.initFBCallbackHandler();
            // This listener only logs the click and swaps the button for the spinner; the login
            // result arrives in the callback registered below.
            rootView.findViewById(R.id.fb_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKAnalyticsCommon.sendCustomEvent("LoginWithFBClickedFriends",
                            "Login", "LoginWithFBClickedFriends", "LoginWithFBClickedFriends");
                    rootView.findViewById(R.id.fb_login).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.VISIBLE);
                }
            });
            ((LoginButton) rootView.findViewById(R.id.fb_login)).registerCallback(callbackHandler.mFBCallbackManager(),
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Player types 2 and 1 sign in to Firebase with the Facebook token
                            if (user != null && (user.getPlayerType() == 2 ||
                                    user.getPlayerType() == 1)) {
                                // Skipped when detached, which leaves the spinner from the click
                                // in place.
                                if (mActivity != null) {
                                    // On success the host is told through onFBSignInSuccess; this
                                    // path does not fetch the friends list itself.
                                    FBSignInHelper.firebaseAuthWithFB(loginResult.getAccessToken(), mActivity,
                                            new SignInHelper.SignInCallback() {
                                                @Override
                                                public void onSignInSuccess(boolean isFirebaseSignIn) {
                                                    if (mActivity != null) {
                                                        SDKAnalyticsCommon.sendCustomEvent("FBFriendsAdded",
                                                                "Login", "FBFriendsAdded", "FBFriendsAdded");
                                                        callbackHandler.onFBSignInSuccess();
                                                    }
                                                }

                                                @Override
                                                public void onSignInFailure() {
                                                    if (mActivity != null) {
                                                        SDKAnalyticsCommon.sendCustomEvent("FBFriendsAddFailed",
                                                                "Login", "FBFriendsAddFailed", "onSignInFailure");
                                                        // Restores the login button and hides the spinner so
                                                        // the player can try again; the cancel, error and
                                                        // other failure paths do the same.
                                                        rootView.findViewById(R.id.fb_login).setVisibility(View.VISIBLE);
                                                        rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            }, true);
                                }
                            } else {
                                if (mActivity != null) {
                                    // Other player types only complete the Facebook login, then
                                    // rerun this method with null, which now takes the logged-in
                                    // branch and fetches friends.
                                    FBSignInHelper.onFBLogin(getContext(), new FBSignInHelper.FBLoginCallback() {
                                        @Override
                                        public void onSuccess() {
                                            SDKAnalyticsCommon.sendCustomEvent("FBFriendsAdded",
                                                    "Login", "FBFriendsAdded", "FBFriendsAdded");
                                            populateFacebookFriendsView(null);
                                        }

                                        @Override
                                        public void onFailure() {
                                            SDKAnalyticsCommon.sendCustomEvent("FBFriendsAddFailed",
                                                    "Login", "FBFriendsAddFailed", "onFailure");
                                            rootView.findViewById(R.id.fb_login).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.INVISIBLE);
                                        }
                                    });
                                }
                            }
                        }


                        @Override
                        public void onCancel() {
                            if (mActivity != null) {
                                SDKAnalyticsCommon.sendCustomEvent("FBFriendsAddFailed",
                                        "Login", "FBFriendsAddFailed", "onCancel");
                                // A cancelled login is also reported as an exception, tagged with
                                // FriendsActivity's simple name.
                                SelriVioSDK.getInstance().getClientCallback().logException(FriendsActivity.class.getSimpleName(),
                                        new Exception("Facebook Login cancelled"));
                                rootView.findViewById(R.id.fb_login).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            if (mActivity != null) {
                                SDKAnalyticsCommon.sendCustomEvent("FBFriendsAddFailed",
                                        "Login", "FBFriendsAddFailed", "onError");
                                SelriVioSDK.getInstance().getClientCallback().logException(FriendsActivity.class.getSimpleName(),
                                        exception);
                                rootView.findViewById(R.id.fb_login).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.INVISIBLE);
                                // Only the error path shows a toast; a cancel just resets the
                                // views.
                                Toast.makeText(getContext(), getResources().getString(R.string.sdk_login_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } else {
            // Already logged in with player type 2 or 1: run the Firebase sign-in with the current
            // access token and return, so this path never fetches the friends list.
            if (user != null && (user.getPlayerType() == 2 || user.getPlayerType() == 1)) {
                // Swaps the button for the spinner while the sign-in runs; a failure swaps them
                // back.
                rootView.findViewById(R.id.fb_login).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.VISIBLE);
                if (mActivity != null) {
                    FBSignInHelper.firebaseAuthWithFB(FBSignInHelper.fbAccessToken(), mActivity, new SignInHelper.SignInCallback() {
                        @Override
                        public void onSignInSuccess(boolean isFirebaseSignIn) {
                            if (mActivity != null) {
                                SDKAnalyticsCommon.sendCustomEvent("FBFriendsAdded",
                                        "Login", "FBFriendsAdded", "FBFriendsAdded");
                                callbackHandler.onFBSignInSuccess();
                            }
                        }

                        @Override
                        public void onSignInFailure() {
                            if (mActivity != null) {
                                SDKAnalyticsCommon.sendCustomEvent("FBFriendsAddFailed",
                                        "Login", "FBFriendsAddFailed", "onSignInFailure");
                                rootView.findViewById(R.id.fb_login).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.INVISIBLE);
                            }
                        }
                    }, true);
                }
                return;
            }

            // Fetch step: hide everything but the spinner, then call this method again with the
            // result. Example: loadData passes null, the fetch returns 3 friends, and the second
            // pass takes the non-empty branch below and shows 3 rows.
            if (fbFriendsList == null) {
                rootView.findViewById(R.id.rv_fb_friends).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.tv_no_facebook_friends).setVisibility(View.GONE);
                rootView.findViewById(R.id.fb_login).setVisibility(View.GONE);
                rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.VISIBLE);
                FBSignInHelper.fetchFacebookFriendsList(getContext(), new FBSignInHelper.FBFriendsCallback() {
                    @Override
                    public void friendsList(List<FBFriend> fbFriendsList) {
                        // Ignored if the fragment detached while the request was running.
                        if (mActivity != null) {
                            populateFacebookFriendsView(fbFriendsList);
                            // Runs after the recursive pass, so an empty result also ends with the
                            // list visible, holding zero rows, beside the no-friends note.
                            rootView.findViewById(R.id.rv_fb_friends).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Non-empty list: show the list and the invite button, and hide the login button,
                // spinner and note.
                if (fbFriendsList.size() > 0) {
                    rootView.findViewById(R.id.fb_login).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tv_invite_friends).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rv_fb_friends).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.tv_no_facebook_friends).setVisibility(View.GONE);
                    // The adapter is created once and attached to the RecyclerView; later loads
                    // swap the data and reattach it when the view has been recreated.
                    if (fbFriendsListAdapter == null) {
                        // Built with the first non-empty list, and each row's play click comes
                        // back through the inline callback below.
                        fbFriendsListAdapter = new FBFriendsListAdapter(mActivity, fbFriendsList, theme,
                                new FacebookFriendsFragment.FBFriendsListActionCallback() {
                                    @Override
                                    public void play(FBFriend player) {
                                        // Ignores clicks after detach; otherwise logs the invite
                                        // and hands the chosen friend to the host.
                                        if (mActivity != null) {
                                            SDKAnalyticsCommon.sendCustomEvent("InviteExistingFBFriend",
                                                    "InviteFriends", "Send", "Send");
                                            callbackHandler.onFbFriendSelect(player);
                                        }
                                    }
                                });
                        RecyclerView rvFBFriendsList = rootView.findViewById(R.id.rv_fb_friends);
                        rvFBFriendsList.setAdapter(fbFriendsListAdapter);
                    } else {
                        fbFriendsListAdapter.setFriendsList(fbFriendsList);
                        fbFriendsListAdapter.notifyDataSetChanged();
                        RecyclerView rvFBFriendsList = rootView.findViewById(R.id.rv_fb_friends);
                        if (rvFBFriendsList.getAdapter() != fbFriendsListAdapter) {
                            rvFBFriendsList.setAdapter(fbFriendsListAdapter);
                        }
                    }
                } else {
                    // Empty list: show the no-friends note with the invite button, while the list
                    // stays INVISIBLE.
                    rootView.findViewById(R.id.fb_login).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tv_invite_friends).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.rv_fb_friends).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.pb_fb_friends_loading).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tv_no_facebook_friends).setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public void loadData() {
        // Passes null to restart from the login check, so a refresh refetches friends whenever the
        // flow reaches the fetch step.
        populateFacebookFriendsView(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Marks the fragment as detached for pending async callbacks, which check mActivity before
        // touching views.
        mActivity = null;
    }

    /**
     * Implemented inline when the adapter is first created; the adapter calls play with the friend
     * in the clicked row.
     */
    public interface FBFriendsListActionCallback {
        void play(FBFriend player);
    }
}
