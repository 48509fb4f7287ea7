/*
 * Base activity for the SDK's screens: it sets up orientation, an ad manager, the screen theme and
 * immersive mode, and it runs the sign-in flow that gates SDK features. Subclasses call
 * canProceed() before work that needs a network and a permanent login; when the player is not
 * logged in, a sign-in popup is drawn into the fl_root container with Google, Facebook and, when
 * allowed, guest buttons. A chosen route swaps the popup for a loader and ends in the abstract
 * onSignInSuccess() or in finishing with result code 102. Google results come back through
 * onActivityResult with request code 9006, and Facebook results are forwarded from there to
 * mFBCallbackManager. rootView() clears the container on every call, so each new overlay replaces
 * the previous one.
 */
package com.selrivio.sdk.client;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selrivio.sdk.SelriVioSDK;
import com.selrivio.sdk.R;
import com.selrivio.sdk.ads.SDKAdManager;
import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.client.multiplayer.friends.listing.FriendsActivity;
import com.selrivio.sdk.client.signin.FBSignInHelper;
import com.selrivio.sdk.client.signin.SignInHelper;
import com.selrivio.sdk.entity.LoginRewardData;
import com.selrivio.sdk.client.SDKScreenTheme;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKNetworkHelper;
import com.selrivio.sdk.utils.PopupViewUtils;
import com.selrivio.sdk.utils.SDKUiUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

/**
 * Subclasses must set a content view holding a FrameLayout with id fl_root before any popup or
 * sign-in method runs, since rootView() looks it up and uses it without a null check.
 */
public abstract class SDKActivity extends AppCompatActivity {
    /**
     * Lets the very first focus gain hide the system bars even if a delayed hide is already
     * queued.
     */
    private boolean isFirstTime = true;
    /**
     * True while a delayed hideSystemUI() is queued; it stops the visibility listener from queuing
     * more and is cleared by hideSystemUI().
     */
    private boolean isHiding;
    public SDKAdManager adManager;
    /**
     * Built in onCreate from the client's SDKTheme; the popup and loaders read their colours,
     * drawables and font from it, so it is null before onCreate.
     */
    protected SDKScreenTheme theme;

    /**
     * Created only when the popup is shown while Facebook is not logged in; while it is null,
     * onActivityResult skips forwarding.
     */
    public CallbackManager mFBCallbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An orientation of 0 forces landscape; any other value leaves the orientation set
        // elsewhere untouched.
        int screenOrientation = SelriVioSDK.getInstance().getClient().screenOrientation();
        if (screenOrientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Passing 0 for both animations makes the screen appear without a transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        // Created after super.onCreate so the activity is initialised before it is handed to the
        // ad manager.
        adManager = new SDKAdManager(this);
        theme = new SDKScreenTheme(SelriVioSDK.getInstance().getClientCallback().sdkTheme());

        final View decorView = getWindow().getDecorView();
        // When the system bars come back (FULLSCREEN bit clear) and no hide is queued, they are
        // hidden again 3000 ms later; e.g. a swipe at t=0 shows the bars until t=3000, and further
        // visibility changes in that window queue nothing because isHiding is already true.
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 &&
                                !isHiding) {
                            isHiding = true;
                            decorView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideSystemUI();
                                }
                            }, 3_000);
                        }
                    }
                });
    }

    /**
     * Returns true only with a network connection and a permanent login. Without a network
     * validate() has already finished the activity; without a permanent login the popup opens
     * (guest option off) and false is returned, so the caller must stop and wait for
     * onSignInSuccess().
     */
    protected boolean canProceed() {
        boolean valid = validate();
        if (valid) {
            if (!GameServiceUtils.isPermanentLoggedIn(this)) {
                showSignInOptionPopup(false);
                valid = false;
            }
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first so fragments and other result handlers still get the result.
        super.onActivityResult(requestCode, resultCode, data);

        //Google SignUp
        if (requestCode == 9006) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // On success the Google account is exchanged for a Firebase sign-in, whose callback
            // leads to this activity's success or failure path.
            if (task.isSuccessful()) {
                GoogleSignInAccount result = task.getResult();
                if (result != null) {
                    SignInHelper.INSTANCE.firebaseAuthWithGoogle(result, this, new SignInHelper.SignInCallback() {
                        @Override
                        public void onSignInSuccess(boolean isFirstTimeLogin) {
                            SDKActivity.this.onSignInSuccess();
                        }

                        @Override
                        public void onSignInFailure() {
                            SDKActivity.this.onSignInFailure();
                        }
                    });
                }
            } else {
                // A failed Google task is logged and reported as a SigninFailed event, then the
                // activity finishes with result 102.
                SDKLoggingHelper.logException(SDKActivity.class.getSimpleName(), task.getException());
                SDKAnalyticsCommon.sendCustomEvent("SigninFailed", "Login", "getSignedInAccountFromIntent", "getSignedInAccountFromIntentGO_Failed");
                onSignInFailure();
            }
        }
        // Every result is forwarded, not only Facebook ones, so the Facebook login started by the
        // LoginButton can reach the callback registered in showSignInOptionPopup.
        if(mFBCallbackManager!=null) {
            mFBCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hides the navigation bar with sticky immersive mode, so a swipe shows the bars only for a
     * moment, and clears isHiding so the visibility listener may queue the next hide.
     */
    private void hideSystemUI() {
        getWindow().
                getDecorView().
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        isHiding = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On gaining focus the bars are hidden on the first call or when no delayed hide is
        // queued; with one queued, the queued runnable does it instead.
        if (hasFocus && (isFirstTime || !isHiding)) {
            isFirstTime = false;
            hideSystemUI();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called after every successful sign-in route, including guest login when a login already
     * exists; the first-time-login flag from the helpers is not passed on.
     */
    public abstract void onSignInSuccess();

    /**
     * Uses the same result code 102 as closing the popup, so the calling screen sees both as the
     * player not signing in.
     */
    private void onSignInFailure() {
        setResult(102);
        finish();
    }

    /**
     * Clearing the children first is what makes each popup or loader replace the previous overlay
     * instead of stacking on it.
     */
    protected ViewGroup rootView() {
        FrameLayout rootView = findViewById(R.id.fl_root);
        rootView.removeAllViews();
        return rootView;
    }

    /**
     * The Boolean is unboxed in the guest check, so passing null throws.
     */
    protected void showSignInOptionPopup(Boolean showGuestLogin) {
        final ViewGroup rootView = rootView();
        // Inflated with rootView as parent only for layout params; it is attached further down,
        // just before the show animation.
        final View measureView = getLayoutInflater().inflate(R.layout.guest_login_option_popup, rootView, false);
        // The guest button and its VS separator appear only when the caller asks for them and
        // remote config enables guest login.
        if (showGuestLogin && SDKRemoteConfigHelper.INSTANCE.guestLoginEnabled()) {
            measureView.findViewById(R.id.btnGuestLogin).setVisibility(View.VISIBLE);
            measureView.findViewById(R.id.vs_bg).setVisibility(View.VISIBLE);
            measureView.findViewById(R.id.tv_vs).setVisibility(View.VISIBLE);
        } else {
            measureView.findViewById(R.id.btnGuestLogin).setVisibility(View.GONE);
            measureView.findViewById(R.id.vs_bg).setVisibility(View.GONE);
            measureView.findViewById(R.id.tv_vs).setVisibility(View.GONE);
        }

        if (!false /* no Facebook login in the current Client */) {
            measureView.findViewById(R.id.btnFBLogin).setVisibility(View.GONE);
            measureView.findViewById(R.id.ivUndoPointsFB).setVisibility(View.GONE);
            measureView.findViewById(R.id.diamondHintFB).setVisibility(View.GONE);
            measureView.findViewById(R.id.ivChangeDeviceFB).setVisibility(View.GONE);
            measureView.findViewById(R.id.changeDeviceHintFB).setVisibility(View.GONE);
            measureView.findViewById(R.id.fbBottomSpace).setVisibility(View.GONE);
            ((TextView) measureView.findViewById(R.id.loginHint)).setText(getString(R.string.login_with_google_to_continue));
        } else {
            measureView.findViewById(R.id.btnFBLogin).setVisibility(View.VISIBLE);
            measureView.findViewById(R.id.ivUndoPointsFB).setVisibility(View.VISIBLE);
            measureView.findViewById(R.id.diamondHintFB).setVisibility(View.VISIBLE);
            measureView.findViewById(R.id.ivChangeDeviceFB).setVisibility(View.VISIBLE);
            measureView.findViewById(R.id.changeDeviceHintFB).setVisibility(View.VISIBLE);
            measureView.findViewById(R.id.fbBottomSpace).setVisibility(View.VISIBLE);
            ((TextView) measureView.findViewById(R.id.loginHint)).setText(getString(R.string.login_with_google_fb_to_continue));
        }
        // The empty listener consumes taps on the popup's backdrop so they do not reach the views
        // beneath it.
        measureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The Google button logs a click event and starts signIn(), which replaces the popup with
        // a loader.
        measureView.findViewById(R.id.btnGoogleLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKAnalyticsCommon.sendCustomEvent("LoginWithGoogleClickedPopup", "Login", "LoginWithGoogleClickedPopup", "LoginWithGoogleClickedPopup");
                signIn();
            }
        });

        // With an existing Facebook session the button reuses its access token for the Firebase
        // sign-in, showing a loader meanwhile; otherwise the LoginButton's own login flow is used
        // and its result arrives through the callback registered below.
        if (FBSignInHelper.isFBLoggedIn() )
        {
            measureView.findViewById(R.id.btnFBLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKAnalyticsCommon.sendCustomEvent("LoginWithFBClickedPopup", "Login", "LoginWithFBClickedPopup", "LoginWithFBClickedPopup");
                    ViewGroup rootView = rootView();
                    View measureView = getLayoutInflater().inflate(R.layout.signin_loader_view, rootView, false);
                    ProgressBar progressBar = measureView.findViewById(R.id.pb_loading);
                    progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getPrimaryLoaderColor()), PorterDuff.Mode.SRC_IN);
                    measureView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    rootView.addView(measureView);
                    FBSignInHelper.firebaseAuthWithFB(FBSignInHelper.fbAccessToken(),
                            SDKActivity.this, new SignInHelper.SignInCallback() {
                                @Override
                                public void onSignInSuccess(boolean isFirstTimeLogin) {
                                    SDKActivity.this.onSignInSuccess();
                                }

                                @Override
                                public void onSignInFailure() {
                                    SDKActivity.this.onSignInFailure();
                                }
                            }, true);
                }
            });
        } else {


            // This listener only logs the click and swaps the popup for a loader; the Facebook
            // result is handled by the callback registered on the same button.
            measureView.findViewById(R.id.btnFBLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKAnalyticsCommon.sendCustomEvent("LoginWithFBClickedPopup", "Login", "LoginWithFBClickedPopup", "LoginWithFBClickedPopup");
                    ViewGroup rootView = rootView();
                    View measureView = getLayoutInflater().inflate(R.layout.signin_loader_view, rootView, false);
                    ProgressBar progressBar = measureView.findViewById(R.id.pb_loading);
                    progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getPrimaryLoaderColor()), PorterDuff.Mode.SRC_IN);
                    measureView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    rootView.addView(measureView);

                }
            });

            ((LoginButton)measureView.findViewById(R.id.btnFBLogin)).setReadPermissions(Arrays.asList("email", "public_profile", "user_friends"));
            // A fresh callback manager replaces any earlier one each time the popup is shown this
            // way, so only the latest button's callback gets forwarded results.
            mFBCallbackManager = CallbackManager.Factory.create();
            ((LoginButton)measureView.findViewById(R.id.btnFBLogin)).registerCallback(mFBCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // The Facebook access token is exchanged for a Firebase sign-in, ending in
                    // this activity's success or failure path.
                    FBSignInHelper.firebaseAuthWithFB(loginResult.getAccessToken(), SDKActivity.this,
                            new SignInHelper.SignInCallback() {
                                @Override
                                public void onSignInSuccess(boolean isFirstTimeLogin) {
                                    SDKActivity.this.onSignInSuccess();
                                }

                                @Override
                                public void onSignInFailure() {
                                    SDKActivity.this.onSignInFailure();
                                }
                            }, true);
                }

                @Override
                public void onCancel() {
                    // A cancelled Facebook login is logged as an exception and reported, then the
                    // activity finishes with result 102.
                    SelriVioSDK.getInstance().getClientCallback().logException(FriendsActivity.class.getSimpleName(),
                            new Exception("Facebook Login cancelled"));

                    SDKAnalyticsCommon.sendCustomEvent("SigninFailed", "Login", "FacebookCallbackCancel", "FacebookCallbackCancel");

                    onSignInFailure();
                }

                @Override
                public void onError(FacebookException exception) {
                    // Unlike cancel, an error also shows a login-failed toast before finishing
                    // with result 102.
                    SDKAnalyticsCommon.sendCustomEvent("SigninFailed", "Login", "FacebookCallbackError", "FacebookCallbackError");

                    SelriVioSDK.getInstance().getClientCallback().logException(FriendsActivity.class.getSimpleName(), exception);
                    Toast.makeText(SDKActivity.this, getResources().getString(R.string.sdk_login_failed), Toast.LENGTH_SHORT).show();
                    onSignInFailure();
                }
            });

        }


        // The listener is set even when the guest button is hidden; it logs the click and runs
        // guestLogin().
        measureView.findViewById(R.id.btnGuestLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKAnalyticsCommon.sendCustomEvent("PlayAsGuestClickedPopup", "GuestLogin", "LoginWithGoogleClickedPopup", "LoginWithGoogleClickedPopup");
                guestLogin();
            }
        });
        measureView.findViewById(R.id.ivGuestLoginClose).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The result and finish() wait for the hide animation's callback, so the
                        // popup animates out before the activity closes with 102.
                        PopupViewUtils.hidePopupViewWithAnimation
                                ((ViewGroup) measureView,
                                        measureView.findViewById(R.id.clGuestLoginPopupRoot),
                                        new CommonCallback() {
                                            @Override
                                            public void call() {
                                                setResult(102);
                                                SDKAnalyticsCommon.sendCustomEvent("GuestLoginPopupClosed", "GuestLogin", "GuestLoginPopupClosed", "GuestLoginPopupClosed");
                                                finish();
                                            }
                                        });

                    }
                });


        //Set Theme here.
        measureView.findViewById(R.id.clGuestLogin).setBackground(getResources().getDrawable(theme.getPopupBG()));
        // Theme values are resource ids, resolved here through getResources() into drawables and
        // colours.
        measureView.findViewById(R.id.bgGuestLoginView).setBackground(getResources().getDrawable(theme.getPopupFG()));
        measureView.findViewById(R.id.btnGuestLogin).setBackground(getResources().getDrawable(theme.getPopupBtnBG()));


        ((TextView) measureView.findViewById(R.id.btnGuestLogin)).setTextColor(getResources().getColor(theme.getPopupBtnTextColor()));
        ((TextView) measureView.findViewById(R.id.diamondHint)).setTextColor(getResources().getColor(theme.getPopupPrimaryTextColor()));
        ((TextView) measureView.findViewById(R.id.changeDeviceHint)).setTextColor(getResources().getColor(theme.getPopupPrimaryTextColor()));
        ((TextView) measureView.findViewById(R.id.loginHint)).setTextColor(getResources().getColor(theme.getPopupHighlightTextColor()));

        ((TextView) measureView.findViewById(R.id.diamondHint)).setTypeface(theme.getFontTypeface());
        ((TextView) measureView.findViewById(R.id.changeDeviceHint)).setTypeface(theme.getFontTypeface());

        ((TextView) measureView.findViewById(R.id.diamondHintFB)).setTextColor(getResources().getColor(theme.getPopupPrimaryTextColor()));
        ((TextView) measureView.findViewById(R.id.changeDeviceHintFB)).setTextColor(getResources().getColor(theme.getPopupPrimaryTextColor()));

        ((TextView) measureView.findViewById(R.id.diamondHintFB)).setTypeface(theme.getFontTypeface());
        ((TextView) measureView.findViewById(R.id.tv_vs)).setTypeface(theme.getFontTypeface());
        ((TextView) measureView.findViewById(R.id.changeDeviceHintFB)).setTypeface(theme.getFontTypeface());

        ((ImageView) measureView.findViewById(R.id.ivGuestLoginClose)).setImageDrawable(getResources().getDrawable(theme.getBtnClose()));

        // The reward comes from the client; e.g. a reward count of 50 shows "+50" beside the
        // reward image under the Google button.
        LoginRewardData loginRewardData = SelriVioSDK.getInstance().getClient().loginRewardData();
        if (loginRewardData != null) {
            ((TextView) measureView.findViewById(R.id.diamondHint)).setText("+" + loginRewardData.getRewardCount());
            ((ImageView) measureView.findViewById(R.id.ivUndoPoints)).setImageDrawable(getResources().getDrawable(loginRewardData.getImg()));
            measureView.findViewById(R.id.ivUndoPoints).setVisibility(View.VISIBLE);
            measureView.findViewById(R.id.diamondHint).setVisibility(View.VISIBLE);

            if ( false /* no Facebook login in the current Client */) {
                ((TextView) measureView.findViewById(R.id.diamondHintFB)).setText("+" + loginRewardData.getRewardCount());
                ((ImageView) measureView.findViewById(R.id.ivUndoPointsFB)).setImageDrawable(getResources().getDrawable(loginRewardData.getImg()));
                measureView.findViewById(R.id.ivUndoPointsFB).setVisibility(View.VISIBLE);
                measureView.findViewById(R.id.diamondHintFB).setVisibility(View.VISIBLE);
            }

        } else {
            // INVISIBLE rather than GONE keeps the hint's space, so the popup layout does not
            // shift when there is no reward.
            measureView.findViewById(R.id.ivUndoPoints).setVisibility(View.INVISIBLE);
            measureView.findViewById(R.id.diamondHint).setVisibility(View.INVISIBLE);

            measureView.findViewById(R.id.ivUndoPointsFB).setVisibility(View.INVISIBLE);
            measureView.findViewById(R.id.diamondHintFB).setVisibility(View.INVISIBLE);

        }
        measureView.findViewById(R.id.vs_bg).setBackground(getResources().getDrawable(theme.getWaitingRoomCircleVSBG()));
        ((TextView) measureView.findViewById(R.id.tv_vs)).setTextColor(getResources().getColor(theme.getWaitingRoomCircleVSTextColor()));


        // The view must be attached before the show animation runs on it.
        rootView.addView(measureView);

        PopupViewUtils.showPopupViewWithAnimation(rootView, measureView, measureView.findViewById(R.id.clGuestLoginPopupRoot));

    }

    /**
     * Replaces the popup with a tinted loader, then launches the Google sign-in intent with
     * request code 9006; the loader stays until onActivityResult leads to success or failure.
     */
    protected void signIn() {
        ViewGroup rootView = rootView();
        View measureView = getLayoutInflater().inflate(R.layout.signin_loader_view, rootView, false);
        ProgressBar progressBar = measureView.findViewById(R.id.pb_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getPrimaryLoaderColor()), PorterDuff.Mode.SRC_IN);
        // The empty listener swallows taps so nothing under the loader can be pressed during
        // sign-in.
        measureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rootView.addView(measureView);
        Intent signInIntent = GameServiceUtils.googleApiClient(this).getSignInIntent();
        startActivityForResult(signInIntent, 9006);
    }

    /**
     * Logs Play services availability, then checks the network; when offline it shows a toast and
     * finishes the activity before returning false, so callers must not touch the UI further.
     */
    protected boolean validate() {
        GameServiceUtils.logGooglePlayServicesAvailable(this);
        boolean connected = SDKNetworkHelper.isConnected(this);
        if (!connected) {
            Toast.makeText(this, getResources().getString(R.string.no_internet_message),
                    Toast.LENGTH_LONG).show();
            finish();
        }
        return connected;
    }

    /**
     * Any existing login, not only a permanent one, counts as success here and skips the loader
     * entirely.
     */
    private void guestLogin() {
        if (GameServiceUtils.isLoggedIn(this)) {
            onSignInSuccess();
            return;
        }
        ViewGroup rootView = rootView();
        View measureView = getLayoutInflater().inflate(R.layout.signin_loader_view, rootView, false);
        ProgressBar progressBar = measureView.findViewById(R.id.pb_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(theme.getPrimaryTextColor()), PorterDuff.Mode.SRC_IN);
        measureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rootView.addView(measureView);
        // The guest sign-in reports through the same success and failure paths as the other
        // routes.
        SignInHelper.INSTANCE.guestLogin(this, new SignInHelper.SignInCallback() {
            @Override
            public void onSignInSuccess(boolean isFirstTimeLogin) {
                SDKActivity.this.onSignInSuccess();
            }

            @Override
            public void onSignInFailure() {
                SDKActivity.this.onSignInFailure();
            }
        });

    }
}
