package com.selrivio.sdk.callback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.TaskStackBuilder;

import com.selrivio.sdk.entity.AvatarData;
import com.selrivio.sdk.entity.LoginRewardData;
import com.selrivio.sdk.entity.PushNotification;
import com.selrivio.sdk.entity.SDKTheme;

import java.util.List;

/**
 * Callbacks the host app implements so the SDK can read app settings, theming and avatar data, and
 * report sign-in events and exceptions back to it.
 */
public interface ClientCallback {

    int appVersion();
    String appShareText();
    SDKTheme sdkTheme();

    boolean handleBackPressInPurchaseFlow(View view);
    String gameVariantTitle(int gameVariant);
    int gameVariantImage(int gameVariant);
    int notificationSmallIconId(String name);
    int notificationIconId(String id);
    TaskStackBuilder parseDeeplink(PushNotification pushNotification, Bundle bundle);
    void onSignInSuccess(boolean isFirstTimeLogin);
    void onSignOut();
    void logException(String className, Exception e);
    boolean debugMode();
    LoginRewardData loginRewardData();
    List<AvatarData> getAvatarList(boolean isGuest);
    /**
     * onItemPurchased is a callback handed to the host app; the activity and root view let the app
     * draw its purchase UI over the caller's screen.
     */
    void onAvatarPurchaseClick(String avatarId, Activity activity, ViewGroup rootView, CommonCallback onItemPurchased);
    AvatarData getAvatarById(String avatarId);
    boolean canShowAds();
    boolean showAdaptiveBannerAd();
}
