/*
 * Implements the SDK's ClientCallback for the game app, answering the SDK's requests about badges,
 * game variants, ads, analytics, store items, in-app review eligibility, navigation intents and
 * Compose styling. Most methods are stateless lookups. They delegate to app-side enums and
 * companions such as GameVariant, BadgeImpl, Avatar and BoardTheme, or they read counters from the
 * "pref_table" shared preferences. When a preference read throws, the method logs to Crashlytics
 * and falls back to zero or false. The only instance state is the application passed to the
 * constructor, which serves as the Context for resources, intents and preferences; some methods
 * use ApplicationContextProvider or the SDK's app context instead. The three Composer-taking
 * overrides open a replace group on entry, close it before returning, and hand unlisted ids to the
 * interface defaults.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.core.app.TaskStackBuilder;

import com.selrivio.GameRootActivity;
import com.selrivio.badges.data.BadgesService;
import com.selrivio.badges.model.Badge;
import com.selrivio.bead12.SelriVioApplication;
import com.selrivio.bead12.R;
import com.selrivio.bead12.model.Deeplink;
import com.selrivio.bead12.model.GameVariant;
import com.selrivio.bead12.model.InAppReviewConditions;
import com.selrivio.bead12.model.badges.BadgeCategoryImpl;
import com.selrivio.bead12.model.badges.BadgeComputationDataImpl;
import com.selrivio.bead12.model.badges.BadgeImpl;
import com.selrivio.bead12.model.product.Avatar;
import com.selrivio.bead12.model.product.BoardTheme;
import com.selrivio.bead12.view.activity.DifficultySelectionActivity;
import com.selrivio.bead12.view.activity.HomeActivity;
import com.selrivio.bead12.view.activity.LauncherActivity;
import com.selrivio.bead12.view.activity.SavedGamesActivity;
import com.selrivio.inappmarket.data.entity.IAMInventoryItem;
import com.selrivio.inappmarket.data.entity.IAMProduct;
import com.selrivio.inappmarket.data.entity.IAMProductType;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.callback.ClientCallback;
import com.selrivio.sdk.client.LeaderboardClient;
import com.selrivio.sdk.client.UserClient;
import com.selrivio.sdk.entity.FirebasePushNotificationType;
import com.selrivio.sdk.entity.LifetimeLeaderboard;
import com.selrivio.sdk.entity.OfflineStats;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.PushNotification;
import com.selrivio.sdk.entity.SDKTheme;
import com.selrivio.sdk.entity.ScreenId;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.utils.CustomThreadPoolExecutor;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import com.selrivio.SelriVioSDK;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import androidx.core.content.res.ResourcesCompat;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;
import androidx.core.content.ContextCompat;

/**
 * Instances hold only the application reference; every other value is read on demand from
 * preferences, enums or singletons on each call.
 */
public final class GameClientCallback implements ClientCallback{
    /**
     * Context used for resource strings, intents and preference reads; it is final, so it stays
     * fixed for the life of the callback.
     */
    public final SelriVioApplication application;

    public GameClientCallback(SelriVioApplication application) {
        this.application = application;
    }

    @NotNull
    @Override
    public final Badge badgeById(int i) {
        // Delegates to the badge enum's companion lookup, which decides what an unknown id
        // produces.
        return BadgeImpl.Companion.valueOf(i);
    }

    @NotNull
    @Override
    public final List badges() {
        // Hands the SDK the complete badge entry list as a raw List.
        return BadgeImpl.getEntries();
    }

    @Override
    public final int appVersion() {
        // Hard-coded instead of read from the installed package, so it does not follow the build's
        // version number on its own.
        return 28;
    }

    @Override
    public final void ensureAdsInitialized(@NotNull Activity activity) {
        // Returns at once for the launcher screen and once the ad manager reports it is
        // initialized, so repeated calls from other screens do no work.
        if (activity instanceof LauncherActivity) return;
        if (AdManager.initialized) return;

        // If consent already permits ad requests, the initializer runs immediately with the "GR"
        // tag and no consent form is shown.
        ConsentManager consentManager = ConsentManager.getInstance(activity);
        if (consentManager.canRequest()) {
            AdManager.initializer.initialize("GR");
            return;
        }

        // Records that consent had to be gathered from a non-launcher screen, with the activity's
        // class name and the current connectivity in the action label, for example "Network_true".
        Analytics.INSTANCE.logEvent("AM_Consent",
                MapsKt.mapOf(new Pair[]{new Pair<>("State", "NonLauncherEntry"),
                        new Pair<>("Category", activity.getClass().getSimpleName()),
                        new Pair<>("Action", "Network_" + NetworkManager.INSTANCE.isConnected())}));
        // Ads start once the answer allows them.
        consentManager.gatherConsent(activity, error -> {
            // Consent is checked again inside the callback, so a consent flow that ends without
            // permission leaves ads uninitialized until a later call.
            if (consentManager.canRequest()) AdManager.initializer.initialize("GR");
        });
    }

    @Override
    public final void startOnlineGame(@NotNull GameRootActivity activity, @NotNull Intent intent) {
        // Online game start is passed to GameLauncher with the activity and intent unchanged.
        GameLauncher.startOnlineGame(activity, intent);
    }

    @Override
    public final int gameVariantImage(int i) {
        // An id with no matching variant falls back to the 12-bead variant's icon instead of
        // failing; on the success path the lookup runs twice.
        if (GameVariant.Companion.valueOf(i) != null) {
            return GameVariant.Companion.valueOf(i).icon();
        } else {
            return GameVariant.BEAD_12.icon();
        }
    }

    @NotNull
    @Override
    public final String gameVariantTitle(int i) {
        // Same fallback as gameVariantImage: an unknown id yields the 12-bead variant's display
        // name.
        if (GameVariant.Companion.valueOf(i) != null) {
            return GameVariant.Companion.valueOf(i).displayName();
        } else {
            return GameVariant.BEAD_12.displayName();
        }
    }

    @Override
    public final boolean isSelectedGameVariantValid(int i) {
        // Checks whether the currently selected variant is in the variant set for the given id; id
        // 9017 picks the set built with argument 5, and every other id uses 4.
        return GameVariant.Companion.gameVariants(i == 9017 ? 5 : 4).contains(GameVariant.Companion.selectedGameVariant());
    }

    @Override
    public final int selectedGameVariant() {
        // Exposes the selected variant as its integer id.
        return GameVariant.Companion.selectedGameVariant().id();
    }

    @NotNull
    @Override
    public final String appShareLink() {
        // Share link and app name come from string resources, so Android's normal
        // configuration-based resource selection applies to them.
        String string = application.getResources().getString(R.string.app_share_link);
        return string;
    }

    @NotNull
    @Override
    public final String appName() {
        String string = application.getResources().getString(R.string.app_name_share);
        return string;
    }

    @Override
    public final boolean debugMode() {
        // Always reports non-debug mode to the SDK.
        return false;
    }

    @Override
    public final void onSignInSuccess(boolean flag, int i) {
        String emailId;
        // Only permanent users with a non-null, non-blank email get the email_id analytics user
        // property; nothing happens otherwise.
        if (SelriVioSDK.getInstance().isPermanentUser()) {
            User user = SelriVioSDK.getInstance().getUser();
            if (user != null) {
                emailId = user.getEmailId();
            } else {
                emailId = null;
            }
            if (emailId != null && !StringUtils.isBlank(emailId)) {
                String userEmailId = SelriVioSDK.getInstance().getUser().getEmailId();
                try {
                    // Creates the shared FirebaseAnalytics instance on first use and stores it in
                    // Analytics.firebaseAnalytics, so later analytics calls reuse it.
                    FirebaseAnalytics firebaseAnalytics = Analytics.firebaseAnalytics;
                    if (firebaseAnalytics == null) {
                        firebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationContextProvider.application().getApplicationContext());
                        Analytics.firebaseAnalytics = firebaseAnalytics;
                    }
                    firebaseAnalytics.setUserProperty("email_id", userEmailId);
                } catch (Exception e) {
                    String simpleName = Analytics.class.getSimpleName();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(simpleName, "", e);
                }
            }
        }
    }

    @Override
    public final void onSignOut() {
        Context applicationContext = application.getApplicationContext();
        // Sign-out work runs on the SDK's shared thread pool as a ContextTask with the application
        // context and code 4, keeping it off the calling thread.
        CustomThreadPoolExecutor.threadPoolExecutor.execute(new ContextTask(applicationContext, 4));
    }

    @Override
    public final void showOfflineStats(@NotNull Context context) {
        // Opens the difficulty selection screen with a plain startActivity from the given context.
        context.startActivity(new Intent(context, DifficultySelectionActivity.class));
    }

    @Override
    public final void logException(String tag, Exception exception) {
        // A null tag or a null exception is dropped silently; otherwise the exception goes to both
        // Crashlytics and logcat.
        if (tag != null && exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            Log.e(tag, "", exception);
        }
    }

    @Override
    public final int sessionCount() {
        Context context = application;
        try {
            // Reads the session counter from "pref_table" in mode 0. A missing key yields 0, and
            // an exception is logged and also yields 0.
            return context.getSharedPreferences("pref_table", 0).getInt("PREF_USER_SESSION_COUNT", 0);
        } catch (Exception e) {
            String simpleName = ComposeHelper.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            return 0;
        }
    }

    @Override
    public final void onAnalyticsEvent(@NotNull String category,
                                 @NotNull String event,
                                 @NotNull String label,
                                 @NotNull String level,
                                 @NotNull String gameId) {
        // Events with a blank category are dropped before reaching Analytics; the other three
        // fields are forwarded as given.
        if (!StringUtils.isBlank(category)) {
            Analytics.INSTANCE.trackEvent(category, event, label, level);
        }
    }

    @Override
    public final long lastPlayTime() {
        // Reads through ApplicationContextProvider rather than the field, from the same
        // preferences file. A result of 0 means either no stored date or a failed read.
        Context context = ApplicationContextProvider.application();
        try {
            return context.getSharedPreferences("pref_table", 0).getLong("PREF_USER_LAST_PLAY_DATE", 0L);
        } catch (Exception e) {
            String simpleName = ComposeHelper.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            return 0L;
        }
    }

    @Override
    public final long firstAppOpenTimeMillis() {
        // Written once by AppSessionUtils.recordAppLaunch on the first launch; 0 before that.
        return PreferenceStore.getLong(application, "PREF_FIRST_APP_OPEN_TIME");
    }

    @NotNull
    @Override
    public final OfflineStats offlineStats() {
        GameVariant.Companion companion = GameVariant.Companion;
        int totalComputerGamesWinCount = companion.getTotalComputerGamesWinCount(application);
        int totalComputerGameDrawCount = companion.getTotalComputerGameDrawCount(application);
        int totalComputerGameLoseCount = companion.getTotalComputerGameLoseCount(application);
        // The total is the sum of all three results. Example: 3 wins, 1 draw and 4 losses give a
        // total of 8 and a percentage of 3 * 100 / 8 = 37.5; with no games the percentage is 0,
        // which avoids dividing by zero.
        int i = totalComputerGameLoseCount + totalComputerGamesWinCount + totalComputerGameDrawCount;
        // The constructor receives total, wins, losses and win percentage in that order; draws
        // appear only inside the total.
        return new OfflineStats(i, totalComputerGamesWinCount, totalComputerGameLoseCount, i > 0 ? totalComputerGamesWinCount * 100.0F / i : 0.0f);
    }

    /**
     * Decides whether the in-app review prompt may be requested and returns the decision with a
     * short reason code. Checks run in a fixed order and the first decisive one wins: forced
     * override, remote config presence, the two minimum day gaps, badges, computer win ratio, then
     * online win ratio. For either timestamp argument, 0 or less means it is not set and its gap
     * check is skipped.
     */
    @NotNull
    @Override
    public final Pair<Boolean, String> canRequestInAppReview(long shownSince, long notShownSince) {
        SelriVioApplication context = application;
        // Override reason held in ReviewOverride; when it applies, it bypasses config, day gaps
        // and every win check.
        String str = ReviewOverride.forcedReason;

        // A forced reason only applies while the review has never been shown
        if (StringUtils.isBlank(str) || shownSince > 0L) {
            str = null;
        }
        if (str != null) {
            return new Pair<>(true, str);
        }

        // Any exception from here on becomes a false result whose reason names the exception
        // class, for example "EX_NullPointerException", so the caller never sees a throw.
        try {
            // Remote config missing
            InAppReviewConditions conditions = RemoteConfigHolder.inAppReviewConditions();
            if (conditions == null) {
                return new Pair<>(false, "RC_NULL");
            }

            Calendar now = Calendar.getInstance();
            CalendarDays.clearTime(now);

            Calendar today = CalendarDays.toCalendar(now.getTimeInMillis());

            // Shown days
            if (shownSince > 0L) {
                long days = CalendarDays.daysBetween(CalendarDays.toCalendar(shownSince), today);
                int shownDays = conditions.getShownDays();
                // Config values below 1 are raised to 1. Example: with shownDays 0 the threshold
                // is 1, so a days value of 0 returns false with an empty reason.
                if (days < (shownDays < 1 ? 1 : shownDays)) return new Pair<>(false, "");
            }

            // Not shown days
            if (notShownSince > 0L) {
                long days = CalendarDays.daysBetween(CalendarDays.toCalendar(notShownSince), today);
                int notShownDays = conditions.getNotShownDays();
                // The same one-day floor applies to the not-shown gap; both gaps must pass before
                // any positive condition is tried.
                if (days < (notShownDays < 1 ? 1 : notShownDays)) return new Pair<>(false, "");
            }

            // Badges
            if (BadgesService.INSTANCE.prevLeagueOrCurrentLifetimeBadgeExist()) {
                return new Pair<>(true, "Con1");
            }

            // Computer game win ratio
            int totalComputerGamesWinCount = GameVariant.Companion.getTotalComputerGamesWinCount(context);
            int iTotalComputerGamesCount = GameVariant.Companion.totalComputerGamesCount(context);

            // Zero games or zero wins skip the whole computer block, which also avoids a division
            // by zero. The percentage truncates: 7 wins of 10 games gives 70, and 2 of 3 gives 66.
            if (iTotalComputerGamesCount > 0 && totalComputerGamesWinCount > 0) {
                int winP = (totalComputerGamesWinCount * 100) / iTotalComputerGamesCount;
                // Strong record: enough finished games, enough wins and a high enough percentage
                // together return "Co2".
                if (iTotalComputerGamesCount >= conditions.getTCGameWinPCutoffFinishedGames()
                        && totalComputerGamesWinCount >= conditions.getTCGameWinPCutoffWinGames()
                        && winP >= conditions.getTCGameWinP()
                ) return new Pair<>(true, "Co2");

                // A lower sanity percentage still qualifies when paired with engagement: session
                // count is checked first for "Co3", then play-day count for "Co4".
                if (winP >= conditions.getTCGameWinPSanity()) {
                    if (AppSessionUtils.getSessionCount(context) >= conditions.getSessionCount()) {
                        return new Pair<>(true, "Co3");
                    }
                    if (AppSessionUtils.getPlayDaysCount(context) >= conditions.getConDaysWhilePlayingGame()) {
                        return new Pair<>(true, "Co4");
                    }
                }
            }

            // Online game win ratio
            LifetimeLeaderboard lifetimeLeaderboard = LeaderboardClient.INSTANCE.lifetimeLeaderboard(true);
            // The online part needs the lifetime leaderboard; when it is missing, the method stops
            // with "LB_NULL".
            if (lifetimeLeaderboard == null) return new Pair<>(false, "LB_NULL");

            int wCnt = lifetimeLeaderboard.getWCnt() ;
            // Online games are counted as wins plus draws plus losses from the leaderboard.
            int iLifeCntAll = lifetimeLeaderboard.getWCnt() + lifetimeLeaderboard.getDCnt() + lifetimeLeaderboard.getLCnt();

            if (iLifeCntAll > 0 && wCnt > 0) {
                // Uses the same truncating percentage and the same two-tier rule as the computer
                // block, with online thresholds and reason codes "Co5" to "Co7".
                int winP = (wCnt * 100) / iLifeCntAll;

                if (iLifeCntAll >= conditions.getTOGameWinPCutoffFinishedGames() && wCnt >= conditions.getTOGameWinPCutoffWinGames() && winP >= conditions.getTOGameWinP()) {
                    return new Pair<>(true, "Co5");
                }
                if (winP >= conditions.getTOGameWinPSanity()) {
                    if (AppSessionUtils.getSessionCount(context) >= conditions.getSessionCount()) {
                        return new Pair<>(true, "Co6");
                    }
                    if (AppSessionUtils.getPlayDaysCount(context) >= conditions.getConDaysWhilePlayingGame()) {
                        return new Pair<>(true, "Co7");
                    }
                }
            }

            // Reached when no condition matched, giving the same false with an empty reason as a
            // failed day-gap check.
            return new Pair<>(false, "");
        } catch (Exception e) {
            return new Pair<>(false, "EX_" + e.getClass().getSimpleName());
        }
    }

    @Override
    public final FirebasePushNotificationType clientPushNotification(int i) {
        // Returns null for every id, so no client-specific push notification type is supplied.
        return null;
    }

    @Override
    public final int notificationIconId(@NotNull String notificationType) {
        // The same launcher foreground drawable serves every notification type, for both the large
        // and the small icon.
        return R.drawable.ic_launcher_foreground;
    }

    @Override
    public final int notificationSmallIconId(@NotNull String notificationType) {
        return R.drawable.ic_launcher_foreground;
    }

    @Override
    public final Intent intentForScreenId(int i) {
        Intent intent;
        ScreenId screenId = ScreenId.Companion.fromId(i);
        // The switch map turns the ScreenId ordinal into a case number. An id with no ScreenId
        // gives -1 and lands in the default branch.
        switch (screenId == null ? -1 : SwitchMaps.$SwitchMap$com$selrivio$sdk$entity$ScreenId[screenId.ordinal()]) {
            case 1:
                // Cases 1, 4 and the default build identical HomeActivity intents with the same
                // two flags.
                intent = new Intent(application, HomeActivity.class);
                intent.addFlags(67108864);
                intent.addFlags(268435456);
                return intent;
            case 2:
                // Cases 2 and 3 open the same difficulty screen and differ only in
                // extra_game_mode, 1 versus 2.
                intent = new Intent(application, DifficultySelectionActivity.class);
                intent.addFlags(268435456);
                intent.putExtra("extra_game_mode", 1);
                return intent;
            case 3:
                intent = new Intent(application, DifficultySelectionActivity.class);
                intent.addFlags(268435456);
                intent.putExtra("extra_game_mode", 2);
                return intent;
            case 4:
                intent = new Intent(application, HomeActivity.class);
                intent.addFlags(67108864);
                intent.addFlags(268435456);
                return intent;

            case 5:
                // Cases 5 and 6 both open saved games; case 6 also sets open_online_results to
                // true.
                intent = new Intent(application, SavedGamesActivity.class);
                intent.addFlags(268435456);
                return intent;
            case 6:
                intent = new Intent(application, SavedGamesActivity.class);
                intent.addFlags(268435456);
                intent.putExtra("open_online_results", true);
                return intent;
            default:
                intent = new Intent(application, HomeActivity.class);
                intent.addFlags(67108864);
                intent.addFlags(268435456);
                return intent;
        }
    }

    @NotNull
    @Override
    public final String admobAppId() {
        // Reads the app id through the SDK's app context rather than the application field.
        return SelriVioSDK.getInstance().getAppContext().getString(R.string.admob_app_id);
    }

    @Override
    public final String admobAdUnitId(AdType adUnitId) {
        Context context = application;
        // Maps by ordinal: 0 banner, 1 interstitial, 2 gs interstitial, 3 reward, 4 app open, 5
        // native. Reordering AdType's constants would silently change which unit id each type
        // receives.
        switch (adUnitId.ordinal()) {
            case 0:
                String string = context.getResources().getString(R.string.admob_banner_ad_unit_id);
                return string;
            case 1:
                String string2 = context.getResources().getString(R.string.admob_interstitial_ad_unit_id);
                return string2;
            case 2:
                String string3 = context.getResources().getString(R.string.admob_gs_interstitial_ad_unit_id);
                return string3;
            case 3:
                String string4 = context.getResources().getString(R.string.admob_reward_ad_unit_id);
                return string4;
            case 4:
                String string5 = context.getResources().getString(R.string.admob_app_open_ad_unit_id);
                return string5;
            case 5:
                String string1 = context.getResources().getString(R.string.admob_native_ad_unit_id);
                return string1;
            default:
                // Any ordinal outside 0 to 5 is unreachable and throws.
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public final boolean canRequestAds() {
        // Asks the consent manager on every call, so the answer reflects the current consent
        // state.
        return ConsentManager.getInstance(application).canRequest();
    }

    /**
     * Resolves a color for a style id inside the caller's composition. Each listed id reads its
     * color resource under its own group key, ids 12 and 52 share one, and unlisted ids go to the
     * interface default inside an extra group, with flags masked by 0x7e.
     */
    @Override
    public final long composeColor_XeAY9LY(int id, Composer composer, int flags) {
        // Every startReplaceGroup must have a matching endReplaceGroup on every path, including the default
        // branch, or the composer's group stack gets out of balance.
        composer.startReplaceGroup(-344411221);
        long color;
        switch (id) {
            case 1: color = ComposeHelper.groupedColorResource(composer, -266693543, R.color.white); break;
            case 2: color = ComposeHelper.groupedColorResource(composer, -266688837, R.color.text_secondary_light); break;
            case 5: color = ComposeHelper.groupedColorResource(composer, -266683785, R.color.white); break;
            case 6: color = ComposeHelper.groupedColorResource(composer, -266678793, R.color.white); break;
            case 9: color = ComposeHelper.groupedColorResource(composer, -266674247, R.color.t1_theme); break;
            case 11: color = ComposeHelper.groupedColorResource(composer, -266668089, R.color.white); break;
            case 12: case 52: color = ComposeHelper.groupedColorResource(composer, -266643914, R.color.text_secondary_muted); break;
            case 13: color = ComposeHelper.groupedColorResource(composer, -266639466, R.color.white); break;
            case 14: color = ComposeHelper.groupedColorResource(composer, -266635050, R.color.light_black); break;
            case 21: color = ComposeHelper.groupedColorResource(composer, -266630322, R.color.primary_dark); break;
            case 22: color = ComposeHelper.groupedColorResource(composer, -266625797, R.color.white); break;
            case 23: color = ComposeHelper.groupedColorResource(composer, -266620769, R.color.light_black); break;
            case 24: color = ComposeHelper.groupedColorResource(composer, -266615329, R.color.light_black); break;
            case 25: color = ComposeHelper.groupedColorResource(composer, -266610547, R.color.primary_dark); break;
            case 26: color = ComposeHelper.groupedColorResource(composer, -266606482, R.color.white); break;
            case 27: color = ComposeHelper.groupedColorResource(composer, -266601929, R.color.white); break;
            case 30: color = ComposeHelper.groupedColorResource(composer, -266597394, R.color.primary_dark); break;
            case 33: color = ComposeHelper.groupedColorResource(composer, -266593293, R.color.primary_dark); break;
            case 34: color = ComposeHelper.groupedColorResource(composer, -266588420, R.color.white); break;
            case 35: color = ComposeHelper.groupedColorResource(composer, -266583982, R.color.white); break;
            case 37: color = ComposeHelper.groupedColorResource(composer, -266560037, R.color.white); break;
            case 40: color = ComposeHelper.groupedColorResource(composer, -266568745, R.color.white); break;
            case 41: color = ComposeHelper.groupedColorResource(composer, -266564430, R.color.t1_bg_dark_alpha); break;
            case 42: color = ComposeHelper.groupedColorResource(composer, -266573070, R.color.white); break;
            case 43: color = ComposeHelper.groupedColorResource(composer, -266487062, R.color.t1_theme); break;
            case 44: color = ComposeHelper.groupedColorResource(composer, -266482802, R.color.primary_dark); break;
            case 45: color = ComposeHelper.groupedColorResource(composer, -266478642, R.color.primary_dark); break;
            case 46: color = ComposeHelper.groupedColorResource(composer, -266538900, R.color.result_win); break;
            case 47: color = ComposeHelper.groupedColorResource(composer, -266534643, R.color.result_lose); break;
            case 48: color = ComposeHelper.groupedColorResource(composer, -266530355, R.color.result_draw); break;
            case 50: color = ComposeHelper.groupedColorResource(composer, -266521556, R.color.error_text); break;
            case 51: color = ComposeHelper.groupedColorResource(composer, -266512340, R.color.result_win); break;
            default:
                composer.startReplaceGroup(-266476249);
                color = ClientCallback.super.composeColor_XeAY9LY(id, composer, flags & 0x7e);
                composer.endReplaceGroup();
                break;
        }
        // Closes the outer group opened on entry; every case reaches it because each branch only
        // breaks.
        composer.endReplaceGroup();
        return color;
    }

    /**
     * Returns a painter for a style id within the caller's composition. Resource-backed ids load a
     * drawable by id. Gradient, border and transparent painters are stored in the composer's slot
     * through rememberedValue, so recomposition reuses them. Each branch wraps its work in its own
     * replace group, closed before the outer group.
     */
    @Override
    public final Painter composePainter(int id, Composer composer, int flags) {
        composer.startReplaceGroup(963268027);
        Painter painter;
        switch (id) {
            case 3:
                composer.startReplaceGroup(-2012351562);
                painter = ComposeHelper.painterResource(2131165484, composer);
                composer.endReplaceGroup();
                break;
            case 4:
                composer.startReplaceGroup(-2012335235);
                painter = ComposeHelper.painterResource(R.drawable.t1_toolbar_bg, composer);
                composer.endReplaceGroup();
                break;
            case 6:
                composer.startReplaceGroup(-2012332324);
                painter = ComposeHelper.painterResource(R.drawable.ic_close_btn, composer);
                composer.endReplaceGroup();
                break;
            case 7:
                composer.startReplaceGroup(-2012322053);
                painter = ComposeHelper.painterResource(R.drawable.btn_back_layered, composer);
                composer.endReplaceGroup();
                break;
            case 39: case 50: case 56: {
                composer.startReplaceGroup(-2012263781);
                long startColor = ComposeFactory.fromArgb(0xFFFFFFFFL);
                long endColor = ComposeFactory.fromArgb(4291940817L);
                // Once stored, the changed check on the constant 0 reports no change, so the
                // gradient painter is built on the first composition, or whenever the slot holds
                // the Empty marker, and reused afterwards.
                boolean changed = composer.changed(0.0F);
                Object remembered = composer.rememberedValue();
                if (changed || remembered == Composer.Companion.getEmpty()) {
                    remembered = ComposeFactory.gradientPainter(startColor, endColor);
                    composer.updateRememberedValue(remembered);
                }
                painter = (Painter) remembered;
                composer.endReplaceGroup();
                break;
            }
            case 40: case 51: case 59: {
                composer.startReplaceGroup(-2012249764);
                long fillColor = ComposeFactory.TRANSPARENT;
                long borderColor = ComposeHelper.colorResource(composer, R.color.white);
                float borderWidth = ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.padding_2, composer);
                float cornerRadius = ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.radius_20, composer);
                // Dimensions are converted to pixels for the painter, so a density change produces
                // new pixel values and therefore a rebuilt painter.
                float borderWidthPx = ComposeHelper.toPx(composer, borderWidth);
                float cornerRadiusPx = ComposeHelper.toPx(composer, cornerRadius);
                // A change in border color, width or radius rebuilds the cached painter. The
                // non-short-circuit | makes every changed call run, which keeps the composer's
                // slot sequence identical on each pass.
                boolean changed = composer.changed(borderColor) | composer.changed(borderWidthPx) | composer.changed(cornerRadiusPx);
                Object remembered = composer.rememberedValue();
                if (changed || remembered == Composer.Companion.getEmpty()) {
                    Painter borderPainter = ComposeFactory.borderPainter(fillColor, borderColor, borderWidthPx, cornerRadiusPx);
                    composer.updateRememberedValue(borderPainter);
                    remembered = borderPainter;
                }
                painter = (Painter) remembered;
                composer.endReplaceGroup();
                break;
            }
            case 44:
                composer.startReplaceGroup(-2012238593);
                painter = ComposeHelper.painterResource(2131165818, composer);
                composer.endReplaceGroup();
                break;
            case 45:
                composer.startReplaceGroup(-2012234276);
                painter = ComposeHelper.painterResource(2131166194, composer);
                composer.endReplaceGroup();
                break;
            case 61: {
                composer.startReplaceGroup(-2012217032);
                Object remembered = composer.rememberedValue();
                // The transparent painter has no inputs, so it is created only when the slot is
                // still empty.
                if (remembered == Composer.Companion.getEmpty()) {
                    remembered = ComposeFactory.solidColorPainter(ComposeFactory.TRANSPARENT);
                    composer.updateRememberedValue(remembered);
                }
                painter = (Painter) remembered;
                composer.endReplaceGroup();
                break;
            }
            case 68:
                composer.startReplaceGroup(-2012196024);
                painter = ComposeHelper.painterResource(2131165476, composer);
                composer.endReplaceGroup();
                break;
            case 69:
                composer.startReplaceGroup(-2012191871);
                painter = ComposeHelper.painterResource(2131165467, composer);
                composer.endReplaceGroup();
                break;
            case 70:
                composer.startReplaceGroup(-2012243134);
                painter = ComposeHelper.painterResource(2131165766, composer);
                composer.endReplaceGroup();
                break;
            default:
                composer.startReplaceGroup(-2012189380);
                // Unlisted ids go to the interface default, with the flags masked by 0x7e.
                painter = ClientCallback.super.composePainter(id, composer, flags & 0x7e);
                composer.endReplaceGroup();
                break;
        }
        composer.endReplaceGroup();
        return painter;
    }


    /**
     * Builds a card or background modifier for a style id. Card ids pass fill color, border color,
     * border width and corner radius to ComposeFactory.card; ids 1010, 1011 and 1014 pass a
     * transparent border of width 0. Only id 1005 is held in a remember slot keyed on its inputs;
     * the card branches call ComposeFactory.card on every composition.
     */
    @Override
    public final Modifier composeModifier(int id, Composer composer, int flags) {
        Modifier modifier;
        composer.startReplaceGroup(652511561);
        switch(id) {
            case 1001: case 1003: case 1009: {
                composer.startReplaceGroup(-1605083);
                modifier = ComposeFactory.card(
                        ComposeHelper.colorResource(composer, R.color.primary_dark), ComposeHelper.colorResource(composer, R.color.white),
                        ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.padding_2, composer), ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.radius_12, composer)
                );
                composer.endReplaceGroup();
                break;
            }
            case 1004: case 1006: {
                composer.startReplaceGroup(-1590063);
                modifier = ComposeFactory.card(
                        ComposeHelper.colorResource(composer, R.color.primary_dark), ComposeHelper.colorResource(composer, R.color.card_border_soft),
                        ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.padding_2, composer), ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.radius_6, composer)
                );
                composer.endReplaceGroup();
                break;
            }
            case 1005: {
                composer.startReplaceGroup(-1585782);
                long backgroundColor = ComposeHelper.colorResource(composer, R.color.grey_d7d7d7);
                long borderColor = ComposeHelper.colorResource(composer, R.color.white);
                float borderWidth = ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.border_1, composer);
                // As in composePainter, the non-short-circuit | runs all three changed calls on
                // each pass, and any change rebuilds the background-with-border modifier.
                boolean changed = composer.changed(backgroundColor) | composer.changed(borderColor) | composer.changed(borderWidth);
                Object remembered = composer.rememberedValue();
                if (changed || remembered == Composer.Companion.getEmpty()) {
                    remembered = ComposeFactory.backgroundWithBorder(backgroundColor, borderColor, borderWidth);
                    composer.updateRememberedValue(remembered);
                }
                modifier = (Modifier) remembered;
                composer.endReplaceGroup();
                break;
            }
            case 1010: {
                composer.startReplaceGroup(-1580414);
                modifier = ComposeFactory.card(
                        ComposeHelper.colorResource(composer, R.color.primary_dark), ComposeFactory.TRANSPARENT, 0.0F,
                        ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.radius_9, composer)
                );
                composer.endReplaceGroup();
                break;
            }
            case 1011: {
                composer.startReplaceGroup(-1582974);
                modifier = ComposeFactory.card(
                        ComposeHelper.colorResource(composer, R.color.light_white), ComposeFactory.TRANSPARENT, 0.0F,
                        ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.radius_12, composer)
                );
                composer.endReplaceGroup();
                break;
            }
            case 1012: {
                composer.startReplaceGroup(-1576663);
                modifier = ComposeFactory.card(
                        ComposeHelper.colorResource(composer, R.color.primary_dark), ComposeHelper.colorResource(composer, R.color.white),
                        ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.padding_2, composer), ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.radius_12, composer)
                );
                composer.endReplaceGroup();
                break;
            }
            case 1014: {
                composer.startReplaceGroup(-1566641);
                modifier = ComposeFactory.card(
                        ComposeHelper.colorResource(composer, R.color.t1_profile_section_card_bg), ComposeFactory.TRANSPARENT, 0.0F,
                        ComposeHelper.dimension(com.selrivio.inappmarket.R.dimen.radius_6, composer)
                );
                composer.endReplaceGroup();
                break;
            }
            default: {
                composer.startReplaceGroup(-1564149);
                modifier = ClientCallback.super.composeModifier(id, composer, flags & 0x7e);
                composer.endReplaceGroup();
                break;
            }
        }
        composer.endReplaceGroup();
        return modifier;
    }

    @Override
    public final void onInventoryProductPurchased(@NotNull IAMProduct iAMProduct, @NotNull String str) {
        // Only board purchases act here: a product id that matches a board makes that board the
        // selected one, and other product types do nothing.
        if (iAMProduct.productType() == IAMProductType.BOARD) {
            BoardTheme boardTheme = BoardTheme.Companion.boardByProductId(iAMProduct.getProductId());
            if (boardTheme != null) {
                BoardTheme.Companion.selectBoard(boardTheme);
            }
        }
    }

    @NotNull
    @Override
    public final List supportedInventoryItemList(@NotNull IAMProductType iAMProductType) {
        // Switch-map value 1 returns avatar items and 2 returns board items; any other value
        // returns an immutable empty list.
        int i = SwitchMaps.$SwitchMap$com$selrivio$inappmarket$data$entity$IAMProductType[iAMProductType.ordinal()];
        if (i == 1) {
            return Avatar.Companion.supportedInventoryItemList();
        }
        if (i == 2) {
            return BoardTheme.Companion.supportedInventoryItemList();
        }
        return Collections.emptyList();
    }

    @Override
    public final IAMInventoryItem inventoryItem(@NotNull String productId, @NotNull IAMProductType productType) {
        // Uses the same mapping as supportedInventoryItemList and returns null for any other
        // product type.
        int i = SwitchMaps.$SwitchMap$com$selrivio$inappmarket$data$entity$IAMProductType[productType.ordinal()];
        if (i == 1) {
            return Avatar.Companion.avatarByProductId(productId);
        }
        if (i != 2) {
            return null;
        }
        return BoardTheme.Companion.boardByProductId(productId);
    }

    @Override
    public final String avatarOldImage(@NotNull String productId) {
        // Returns null when no avatar matches the product id.
        Avatar avatar = Avatar.Companion.avatarByProductId(productId);
        if (avatar != null) {
            return avatar.oldIconImg();
        }
        return null;
    }

    @NotNull
    @Override
    public final List badgeCategories() {
        // Returns the category enum's entry list as a raw List.
        return BadgeCategoryImpl.getEntries();
    }

    @Nullable
    @Override
    public final Object badgeComputationData(@NotNull Continuation continuation) {
        GameVariant bead16 = GameVariant.BEAD_16;
        Context context = application;
        int bead16WinCountLevel1 = bead16.getPlayerWinCount(context, 1);
        int bead16WinCountLevel2 = bead16.getPlayerWinCount(context, 2);
        int bead16WinCountLevel3 = bead16.getPlayerWinCount(context, 3);
        // 16-bead wins are the sum of levels 1, 2 and 3, while 12-bead wins come from
        // totalWinCount.
        int bead16WinCount = bead16WinCountLevel1 + bead16WinCountLevel2 + bead16WinCountLevel3;
        GameVariant bead12 = GameVariant.BEAD_12;
        int bead12WinCount = bead12.totalWinCount(context);
        int bead12WinDrawCount = bead12.totalDrawCount(context) + bead12WinCount;
        // Game count is wins plus draws plus losses. Example: 5 wins, 2 draws and 3 losses give a
        // win-draw count of 7 and a game count of 10.
        int bead12GameCount = bead12.totalLoseCount(context) + bead12WinDrawCount;
        int bead16WinDrawCount = bead16.totalDrawCount(context) + bead16WinCount;
        int bead16GameCount = bead16.totalLoseCount(context) + bead16WinDrawCount;

        PlayerInfo playerInfo = UserClient.INSTANCE.getPlayerInfo(SelriVioSDK.getInstance().getClient().defaultGameVariant());

        int playerInfoPlayedCount;
        // Without player info, both the online played count and online wins are 0.
        if (playerInfo == null) {
            playerInfoPlayedCount = 0;
        } else {
            int winCount = playerInfo.getWinCount();
            int lost = playerInfo.getLostCount() + winCount;
            playerInfoPlayedCount = playerInfo.getDrawCount() + lost;
        }

        int onlineConsecutiveWinCount;
        try {
            onlineConsecutiveWinCount = context.getSharedPreferences("pref_table", 0).getInt("PREF_ONLINE_CON_WIN_COUNT", 0);
        } catch (Exception e) {
            String simpleName = ComposeHelper.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            onlineConsecutiveWinCount = 0;
        }
        int bead12ConsecutiveWinCount = bead12.consecutiveWinCount(context);
        int bead16ConsecutiveWinCount = bead16.consecutiveWinCount(context);
        long bestWinInSeconds = bead16.getBestWinInSeconds(context);
        int onlineWinCount = playerInfo != null ? playerInfo.getWinCount() : 0;
        int maxBeadsCapturedInMove;
        try {
            maxBeadsCapturedInMove = context.getSharedPreferences("pref_table", 0).getInt("max_beads_captured_in_move", 0);
        } catch (Exception e) {
            String simpleName = ComposeHelper.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            maxBeadsCapturedInMove = 0;
        }
        // Totals combine both offline variants with online results. Example: wins of 4, 6 and 2
        // over 10, 12 and 5 games give 12 wins of 27.
        int totalWinCount = bead12WinCount + bead16WinCount + (playerInfo != null ? playerInfo.getWinCount() : 0);
        int totalGameCount = bead16GameCount + bead12GameCount + playerInfoPlayedCount;
        boolean wonAfterDownToFiveBeads;
        try {
            wonAfterDownToFiveBeads = context.getSharedPreferences("pref_table", 0).getBoolean("WON_AFTER_DOWN_TO_FIVE_BEADS", false);
        } catch (Exception e) {
            String simpleName = ComposeHelper.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            wonAfterDownToFiveBeads = false;
        }
        int consecutiveDaysPlayingAny;
        try {
            consecutiveDaysPlayingAny = context.getSharedPreferences("pref_table", 0).getInt("PREF_CONS_DAYS_PLAYING_ANY", 0);
        } catch (Exception e) {
            String simpleName = ComposeHelper.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            consecutiveDaysPlayingAny = 0;
        }
        // Streaks are added across the 12-bead, 16-bead and online counters rather than taking the
        // longest one.
        int totalConsecutiveWinCount = bead12ConsecutiveWinCount + bead16ConsecutiveWinCount + onlineConsecutiveWinCount;
        int onlineConsecutiveDaysPlaying;
        try {
            onlineConsecutiveDaysPlaying = context.getSharedPreferences("pref_table", 0).getInt("PREF_ONLINE_CONS_DAYS_PLAYING", 0);
        } catch (Exception e) {
            String simpleName = ComposeHelper.class.getSimpleName();
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(simpleName, "", e);
            onlineConsecutiveDaysPlaying = 0;
        }

        // Argument order must match the BadgeComputationDataImpl constructor. Many neighbouring
        // values are ints, so a swapped pair would still compile.
        return new BadgeComputationDataImpl(
                bead16WinCount,
                bead16WinCountLevel1,
                bead16WinCountLevel2,
                bead16WinCountLevel3,
                bestWinInSeconds,
                bead12GameCount,
                bead12WinCount,
                onlineWinCount,
                playerInfoPlayedCount,
                maxBeadsCapturedInMove,
                totalWinCount,
                totalGameCount,
                wonAfterDownToFiveBeads,
                consecutiveDaysPlayingAny,
                totalConsecutiveWinCount,
                onlineConsecutiveWinCount,
                bead16ConsecutiveWinCount,
                onlineConsecutiveDaysPlaying
        );
    }

    @Override
    public final boolean requestGameVariantSelection(@NotNull GameRootActivity gameRootActivity, int i) {
        return GameLauncher.requestVariantSelection(gameRootActivity, i);
    }

    @NotNull
    @Override
    public final SDKTheme sdkTheme() {
        // Theme values are resource ids; the chain is split so the font can be resolved, and
        // replaced if missing, before it continues.
        SDKTheme.Builder builderPopupBtnTextColor = new SDKTheme.Builder()
                .iconBGColor(R.color.white)
                .containerListItemBG(R.drawable.rounded_bg_green_yellow_2)
                .popupBG(R.drawable.popup_bg)
                .popupFG(R.drawable.rounded_popup_fg)
                .popupBtnBG(R.drawable.primary_button_bg)
                .popupBtnTextColor(R.color.primary_dark);
        Typeface typefaceA = ResourcesCompat.getFont(ApplicationContextProvider.application(), com.selrivio.inappmarket.R.font.selrivio_font_bold);
        // ResourcesCompat.getFont can return null; the platform bold typeface is then used so the
        // theme always has a font.
        if (typefaceA == null) {
            typefaceA = Typeface.DEFAULT_BOLD;
        }
        return builderPopupBtnTextColor.fontTypeface(typefaceA)
                .primaryTextColor(R.color.white)
                .secondaryTextColor(R.color.white)
                .btnClose(R.drawable.ic_close_btn)
                .btnStoreClose(R.drawable.ic_close_btn)
                .loaderIcon(R.drawable.t1_bead_1)
                .noNetworkIcon(com.selrivio.inappmarket.R.drawable.no_internet_new)
                .badgeRevealBG(R.drawable.badge_gredient_bg)
                .build();
    }

    @Override
    public final View appOpenAdLoaderSplashView(@NotNull Activity activity) {
        // Inflated with a null parent, so the view is not attached and root layout params from the
        // XML are not applied; the caller places it.
        View viewInflate = LayoutInflater.from(activity).inflate(R.layout.app_open_splash_view, null);
        return viewInflate;
    }

    @Override
    public final void onAnalyticsUserProperty(@NotNull String key, @NotNull String value) {
        // Holds the Analytics.INSTANCE lock while the shared FirebaseAnalytics is created and
        // used, the same lock onAdRevenue takes.
        synchronized (Analytics.INSTANCE) {
            try {
                FirebaseAnalytics firebaseAnalytics = Analytics.firebaseAnalytics;
                if (firebaseAnalytics == null) {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationContextProvider.application().getApplicationContext());
                    Analytics.firebaseAnalytics = firebaseAnalytics;
                }
                firebaseAnalytics.setUserProperty(key, value);
            } catch (Exception e) {
                String simpleName = Analytics.class.getSimpleName();
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(simpleName, "", e);
            }
        }
    }

    @Override
    public final void onAdRevenue(@NotNull String adFormat,
                            @NotNull String adSource,
                            long valueMicros,
                            @NotNull String currencyCode,
                            @NotNull String precisionType) {
        synchronized (Analytics.INSTANCE) {
            try {
                // Same lazy creation of the shared instance, under the same lock as
                // onAnalyticsUserProperty.
                if (Analytics.firebaseAnalytics == null) {
                    Analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationContextProvider.application().getApplicationContext());
                }
                Bundle bundle = new Bundle();
                bundle.putString("ad_platform", "admob");
                bundle.putString("ad_format", adFormat);
                bundle.putString("ad_source", adSource);
                // Revenue arrives in micros and is logged in currency units: 1,500,000 micros
                // becomes 1.5.
                bundle.putDouble("value", valueMicros / 1E06);
                bundle.putString("currency", currencyCode);
                bundle.putString("precision", precisionType);
                FirebaseAnalytics firebaseAnalytics = Analytics.firebaseAnalytics;
                // Sent as an ad_impression event with "admob" as the platform plus format, source,
                // currency and precision.
                firebaseAnalytics.logEvent("ad_impression", bundle);
            } catch (Exception e) {
                String simpleName = Analytics.class.getSimpleName();
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e(simpleName, "", e);
            }
        }
    }

    @Override
    public final TaskStackBuilder parseDeeplink(@NotNull PushNotification notification, @NotNull Bundle bundle) {
        Deeplink.Companion companion = Deeplink.Companion;
        String path = notification.getPath();
        // A missing path becomes an empty string, so the deeplink parser always receives a
        // non-null path.
        String deeplinkPath = path == null ? "" : path;
        int notificationId = notification.getNotificationId();
        SelriVioApplication context = application;
        TaskStackBuilder builder = companion.parseDeeplink(context, deeplinkPath, bundle, notificationId);
        // When parsing yields no stack, falls back to a one-entry stack opening HomeActivity with
        // the same two flags as the other home intents.
        if (builder == null) {
            builder = TaskStackBuilder.create(context);
            Intent intent = new Intent(context, HomeActivity.class);
            intent.addFlags(67108864);
            intent.addFlags(268435456);
            builder.addNextIntent(intent);
        }
        return builder;
    }

    @Override
    public final Intent pushNotificationDefaultIntent(int i) {
        SelriVioApplication app = ApplicationContextProvider.application();
        Intent intent = new Intent(app, HomeActivity.class);
        intent.addFlags(67108864);
        intent.addFlags(268435456);
        // The notification id travels as the notification_id extra; apart from that, the intent
        // matches the other home intents.
        intent.putExtra("notification_id", i);
        return intent;
    }

    @NotNull
    @Override
    public final Drawable composeDrawable(int i) {
        // Only drawable id 3 is overridden here; every other id uses the interface default.
        if (i == 3) {
            return ContextCompat.getDrawable(application, R.drawable.bg_bead_12_pro_vector);
        } else {
            return ClientCallback.super.composeDrawable(i);
        }
    }

}
