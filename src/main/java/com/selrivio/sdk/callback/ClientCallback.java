package com.selrivio.sdk.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.core.app.TaskStackBuilder;

import com.selrivio.GameRootActivity;
import com.selrivio.badges.model.Badge;
import com.selrivio.badges.model.BadgeCategory;
import com.selrivio.badges.model.BadgeComputationData;
import com.selrivio.inappmarket.data.entity.IAMInventoryItem;
import com.selrivio.inappmarket.data.entity.IAMProduct;
import com.selrivio.inappmarket.data.entity.IAMProductType;
import com.selrivio.sdk.entity.AvatarData;
import com.selrivio.sdk.entity.FirebasePushNotificationType;
import com.selrivio.sdk.entity.LoginRewardData;
import com.selrivio.sdk.entity.OfflineStats;
import com.selrivio.sdk.entity.PushNotification;
import com.selrivio.sdk.entity.SDKTheme;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import unnamed.AdType;

/**
 * Callbacks the host app implements so the SDK can read app settings, theming and avatar data, and
 * report sign-in events and exceptions back to it.
 */
public interface ClientCallback {

    int appVersion();
    /**
     * Text shared when the player invites friends; by default the app's share link.
     */
    default String appShareText() {
        return appShareLink();
    }
    SDKTheme sdkTheme();

    /**
     * Returns true when the app consumed the back press inside its purchase view; by default it
     * does not.
     */
    default boolean handleBackPressInPurchaseFlow(View view) {
        return false;
    }
    String gameVariantTitle(int gameVariant);
    int gameVariantImage(int gameVariant);
    int notificationSmallIconId(String name);
    int notificationIconId(String id);
    TaskStackBuilder parseDeeplink(PushNotification pushNotification, Bundle bundle);
    /**
     * Older form without the previous app version; passes 0 for it.
     */
    default void onSignInSuccess(boolean isFirstTimeLogin) {
        onSignInSuccess(isFirstTimeLogin, 0);
    }
    void onSignOut();
    void logException(String className, Exception e);
    boolean debugMode();
    /**
     * The reward given on login; none by default.
     */
    @Nullable
    default LoginRewardData loginRewardData() {
        return null;
    }
    /**
     * The avatars the player can pick from; none by default.
     */
    default List<AvatarData> getAvatarList(boolean isGuest) {
        return Collections.emptyList();
    }
    /**
     * onItemPurchased is a callback handed to the host app; the activity and root view let the app
     * draw its purchase UI over the caller's screen. By default the app sells no avatars, so the
     * purchase flow ends at once.
     */
    default void onAvatarPurchaseClick(String avatarId, Activity activity, ViewGroup rootView, CommonCallback onItemPurchased) {
        onItemPurchased.call();
    }
    /**
     * Looks the avatar up in {@link #getAvatarList(boolean)}; null when it is not there.
     */
    @Nullable
    default AvatarData getAvatarById(String avatarId) {
        for (AvatarData avatar : getAvatarList(false)) {
            if (avatar.getAvatarId().equals(avatarId)) {
                return avatar;
            }
        }
        return null;
    }
    default boolean canShowAds() {
        return canRequestAds();
    }
    default boolean showAdaptiveBannerAd() {
        return true;
    }

    // Badges

    Badge badgeById(int badgeId);
    List<Badge> badges();
    List<BadgeCategory> badgeCategories();
    /**
     * Suspending: Java implementations receive the continuation, Kotlin callers use the
     * {@code badgeComputationData()} extension in ClientCallbackDefaults.kt.
     */
    @Nullable
    Object badgeComputationData(Continuation<? super BadgeComputationData> continuation);

    // Game variants and navigation

    void startOnlineGame(GameRootActivity activity, Intent intent);
    boolean isSelectedGameVariantValid(int requestCode);
    int selectedGameVariant();
    boolean requestGameVariantSelection(GameRootActivity activity, int requestCode);
    void showOfflineStats(Context context);
    OfflineStats offlineStats();
    Intent intentForScreenId(int screenId);
    Intent pushNotificationDefaultIntent(int notificationId);
    @Nullable
    FirebasePushNotificationType clientPushNotification(int id);

    // App info and session data

    String appShareLink();
    String appName();
    void onSignInSuccess(boolean isFirstTimeLogin, int previousAppVersion);
    int sessionCount();
    long lastPlayTime();
    /**
     * Time of the very first app open in epoch millis, 0 when not recorded.
     */
    long firstAppOpenTimeMillis();
    /**
     * Returns whether an in-app review may be asked for now, with a short reason.
     */
    Pair<Boolean, String> canRequestInAppReview(long shownSince, long notShownSince);

    // Analytics

    void onAnalyticsEvent(String eventName, String category, String action, String label, String clarityName);
    /**
     * Event with a flat property map ("Category", "State", "Action", "Label"); by default passed on
     * to {@link #onAnalyticsEvent(String, String, String, String, String)}, the action being the
     * "Action" property or else the "State" one.
     */
    default void onAnalyticsEvent(String eventName, Map<String, String> params, String clarityName) {
        String category = params.get("Category");
        String action = params.get("Action");
        if (action == null) {
            action = params.get("State");
        }
        String label = params.get("Label");
        onAnalyticsEvent(eventName, category == null ? "" : category, action == null ? "" : action,
                label == null ? "" : label, clarityName);
    }
    void onAnalyticsUserProperty(String key, String value);
    void onAdRevenue(String adFormat, String adSource, long valueMicros, String currencyCode, String precisionType);

    // Ads

    void ensureAdsInitialized(Activity activity);
    boolean canRequestAds();
    String admobAppId();
    String admobAdUnitId(AdType adType);
    @Nullable
    View appOpenAdLoaderSplashView(Activity activity);
    /**
     * Called when a full-screen ad has closed; the app may resume its background music. The SDK
     * plays none itself, so by default nothing happens.
     */
    default void onBackgroundMusicResume() {
    }

    // In-app market

    void onInventoryProductPurchased(IAMProduct product, String source);
    List<IAMInventoryItem> supportedInventoryItemList(IAMProductType productType);
    @Nullable
    IAMInventoryItem inventoryItem(String productId, IAMProductType productType);
    @Nullable
    String avatarOldImage(String productId);

    // Theme lookups by id (see ComposeColorId, ComposeDrawableId, ComposeModifierId)

    /**
     * Packed Compose colour for the id; Color.Unspecified for ids the app does not theme.
     */
    default long composeColor_XeAY9LY(int id, Composer composer, int flags) {
        return ClientCallbackDefaults.unspecifiedColor();
    }
    /**
     * Painter for the id; a transparent painter for ids the app does not theme.
     */
    default Painter composePainter(int id, Composer composer, int flags) {
        return ClientCallbackDefaults.transparentPainter();
    }
    /**
     * Modifier for the id; the empty Modifier for ids the app does not theme.
     */
    default Modifier composeModifier(int id, Composer composer, int flags) {
        return Modifier.Companion;
    }
    /**
     * Drawable for the id; a transparent drawable for ids the app does not theme.
     */
    default Drawable composeDrawable(int id) {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
