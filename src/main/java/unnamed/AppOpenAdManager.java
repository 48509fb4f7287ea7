/*
 * Loads, keeps and shows a single app-open ad, with each show gated by the remove-ads purchase,
 * remote config switches, two static time windows and the activity's state. loadAd requests an ad
 * through the Mobile Ads load callback: success stores the ad with its load time, and failure goes
 * to onLoadFailed for bounded retries. An ad counts as usable for four hours after it loads.
 * showAd checks its gates in a fixed order, reports false to the stored callback on every refusal
 * except an ad already on screen, and starts a new load when it finds no usable ad. The instance
 * flags isLoading and isShowingAd keep loads and shows from overlapping, while the static
 * timestamps are shared by all instances.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;

import java.util.Calendar;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class AppOpenAdManager {

    /**
     * Null while a load runs, after the ad is dismissed, after a show failure other than code 3,
     * and after showAd finds app-open ads disabled remotely.
     */
    public AppOpenAd appOpenAd;
    public boolean isLoading;
    public boolean isShowingAd;
    /**
     * Retries made in the current chain of failed loads; it resets to 0 on success, on a network
     * failure and when the cap is reached.
     */
    public int loadAttempts;
    /**
     * Wall-clock time of the last successful load, compared against the four-hour limit.
     */
    public long loadTimeMillis;
    /**
     * Overwritten at the start of every showAd call, including a call rejected because an ad is
     * already showing, so the dismiss or failure of the ad on screen reports to the most recent
     * callback.
     */
    public AdShowCallback showCallback;

    /**
     * Read here but never written in this class; while it is 0 or less, the background cooldown
     * never applies.
     */
    public static long lastBackgroundTimeMillis;
    /**
     * Written when an ad actually appears on screen, not when showAd is called.
     */
    public static long lastShownTimeMillis;

    /**
     * The remote value is in seconds. For example, 30 gives 30000 ms, and a background time 12000
     * ms ago returns true. A remote value of 0 or less, or no recorded background time, returns
     * false.
     */
    public static boolean isWithinBackgroundCooldown() {
        SDKRemoteConfigHelper config = SDKRemoteConfigHelper.INSTANCE;
        long cooldownSeconds = config.appOpenAdMinBackgroundSeconds();
        long cooldownMs = cooldownSeconds * 1000L;
        if (cooldownMs <= 0L) return false;
        long lastBg = lastBackgroundTimeMillis;
        if (lastBg <= 0L) return false;
        long elapsed = System.currentTimeMillis() - lastBg;
        return elapsed < cooldownMs;
    }

    /**
     * Uses the same arithmetic as the background cooldown with the remote interval: 60 seconds
     * with the last show 90000 ms ago returns false, because 90000 is not below 60000.
     */
    public static boolean isWithinShowInterval() {
        SDKRemoteConfigHelper config = SDKRemoteConfigHelper.INSTANCE;
        long intervalSeconds = config.appOpenAdMinIntervalSeconds();
        long intervalMs = intervalSeconds * 1000L;
        if (intervalMs <= 0L) return false;
        long lastShown = lastShownTimeMillis;
        if (lastShown <= 0L) return false;
        long elapsed = System.currentTimeMillis() - lastShown;
        return elapsed < intervalMs;
    }

    /**
     * Only the ad's age is checked: with 14400000 ms the limit, an ad loaded 14399999 ms ago is
     * still available and one loaded 14400000 ms ago is not.
     */
    public final boolean isAdAvailable() {
        if (appOpenAd == null) return false;
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        long elapsed = now - loadTimeMillis;
        return elapsed < 14400000L; // 4 hours
    }

    public final void loadAd(Context context) {
        // With ads removed by purchase, the method returns before any analytics event or request.
        if (SelriVioSDK.getInstance().isRemoveAdsPurchased()) return;
        if (!SDKRemoteConfigHelper.INSTANCE.canShowAppOpenAd()) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapsKt.mapOf(
                            new Pair<>("Category", "Load"),
                            new Pair<>("State", "Disabled")
                    ),
                    "AM_AppOpenAdDisabled"
            );
            return;
        }
        // An in-flight load or a fresh ad stops the request, but an expired ad lets it go ahead
        // and is replaced.
        if (isLoading || isAdAvailable()) return;

        IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                "AM_AppOpen",
                MapsKt.mapOf(
                        new Pair<>("Category", "Load"),
                        new Pair<>("State", "Started")
                ),
                "AM_AppOpenAdLoadStarted"
        );

        // Set before the load starts, so a show during the load sees no ad and a second loadAd
        // returns early. Only the load result clears it.
        isLoading = true;
        // Dropping an expired ad here keeps isAdAvailable false until the new one arrives.
        appOpenAd = null;

        // The ad unit id comes from the client callback; it is also used to build the revenue
        // label below.
        String adUnitId = SelriVioSDK.getInstance().getClientCallback().admobAdUnitId(AdType.APP_OPEN);
        // The application context, not the activity, is what the load uses and what onLoadFailed
        // passes on to each retry.
        final Context appContext = context.getApplicationContext();
        // The result arrives through the callback: a loaded ad is held with its load time, a
        // failure is retried up to the remote cap unless it is a network one.
        AppOpenAd.load(appContext, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                loadTimeMillis = Calendar.getInstance().getTimeInMillis();
                isLoading = false;
                // A success ends the current failure chain, so a later failure starts counting
                // retries from zero again.
                loadAttempts = 0;
                DnsSinkholeProbe.INSTANCE.reportAdsOk();
                // Paid events are reported with the label "app_open_" followed by the ad unit id.
                ad.setOnPaidEventListener(adValue -> AdManager.reportRevenue("app_open_" + adUnitId, adValue));
                IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                        "AM_AppOpen",
                        MapsKt.mapOf(
                                new Pair<>("Category", "Load"),
                                new Pair<>("State", "Loaded")
                        ),
                        "AM_AppOpenAdLoaded"
                );
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                onLoadFailed(appContext, loadAdError);
            }
        });
    }

    /**
     * Network errors, and internal errors while offline, are not retried and reset the retry
     * count. Other failures are retried up to the remote cap (loadAttempts counts the retries),
     * and the count resets when the cap is reached.
     */
    private void onLoadFailed(Context context, LoadAdError loadError) {
        IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                "AM_AppOpen",
                MapsKt.mapOf(
                        new Pair<>("Category", "Load"),
                        new Pair<>("State", "Failed"),
                        new Pair<>("Label", String.valueOf(loadError.getCode()))
                ),
                "AM_AppOpenAdLoadFailed"
        );
        // This must happen before the retry below, because loadAd returns immediately while
        // isLoading is still true.
        isLoading = false;
        if (AdManager.isNetworkFailure(loadError)) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapsKt.mapOf(
                            new Pair<>("Category", "Load"),
                            new Pair<>("State", "FailedNetworkError")
                    ),
                    "AM_AppOpenAdLoadFailed_NetworkError"
            );
            loadAttempts = 0;
            // Passes the current connectivity state to the probe after a network failure.
            DnsSinkholeProbe.INSTANCE.onConnectivityChanged(NetworkManager.INSTANCE.isConnected());
            return;
        }
        // With a cap of 3, failures seen at counts 0, 1 and 2 retry, so the request runs four
        // times in all; the next failure sees 3, stops and resets. A cap of 0 never retries.
        if (loadAttempts < SDKRemoteConfigHelper.INSTANCE.maxAdRetryMaxCount(AdType.APP_OPEN)) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapsKt.mapOf(
                            new Pair<>("Category", "Load"),
                            new Pair<>("State", "FailedRetry")
                    ),
                    "AM_AppOpenAdLoadFailed_Retry"
            );
            loadAttempts++;
            // The retry starts at once, with no delay, and goes through loadAd's purchase and
            // remote-config gates again.
            loadAd(context);
        } else {
            loadAttempts = 0;
        }
    }

    public final void showAd(final Activity activity, AdShowCallback callback) {
        this.showCallback = callback;

        // This check comes first, so a second call while an ad is on screen only logs and never
        // reports false to its callback.
        if (isShowingAd) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapsKt.mapOf(
                            new Pair<>("Category", "Show"),
                            new Pair<>("State", "AlreadyShowing")
                    ),
                    "AM_AppOpenAdShowAlreadyShowing"
            );
            return;
        }

        if (SelriVioSDK.getInstance().isRemoveAdsPurchased()) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapsKt.mapOf(
                            new Pair<>("Category", "Show"),
                            new Pair<>("State", "RemoveAds")
                    ),
                    "AM_AppOpenAdShowRemoveAds"
            );
            AdShowCallback cb = this.showCallback;
            if (cb != null) {
                cb.onResult(false);
            }
            return;
        }

        // Gates are checked in order: purchase, background cooldown, show interval, remote switch,
        // then activity state; the first that refuses logs its own state and reports false.
        if (isWithinBackgroundCooldown()) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapsKt.mapOf(
                            new Pair<>("Category", "Show"),
                            new Pair<>("State", "Cooldown")
                    ),
                    "AM_AppOpenAdShowCooldown"
            );
            AdShowCallback cb = this.showCallback;
            if (cb != null) {
                cb.onResult(false);
            }
            return;
        }

        if (isWithinShowInterval()) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapsKt.mapOf(
                            new Pair<>("Category", "Show"),
                            new Pair<>("State", "Interval")
                    ),
                    "AM_AppOpenAdShowInterval"
            );
            AdShowCallback cb = this.showCallback;
            if (cb != null) {
                cb.onResult(false);
            }
            return;
        }

        SDKRemoteConfigHelper remoteConfig = SDKRemoteConfigHelper.INSTANCE;
        if (!remoteConfig.canShowAppOpenAd()) {
            // Once app-open ads are disabled remotely, the held ad is dropped as well as refused.
            this.appOpenAd = null;
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapsKt.mapOf(
                            new Pair<>("Category", "Show"),
                            new Pair<>("State", "Disabled")
                    ),
                    "AM_AppOpenAdShowDisabled"
            );
            AdShowCallback cb = this.showCallback;
            if (cb != null) {
                cb.onResult(false);
            }
            return;
        }

        // A finishing or destroyed activity cannot host the ad, so the show is refused but the
        // held ad is kept for a later call.
        if (activity.isFinishing() || activity.isDestroyed()) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapsKt.mapOf(
                            new Pair<>("Category", "Show"),
                            new Pair<>("State", "ActivityInvalid")
                    ),
                    "AM_AppOpenAdShowActivityInvalid"
            );
            AdShowCallback cb = this.showCallback;
            if (cb != null) {
                cb.onResult(false);
            }
            return;
        }

        boolean adAvailable = isAdAvailable();
        AppOpenAd ad = this.appOpenAd;
        if (!adAvailable) {
            if (ad != null) {
                long now = Calendar.getInstance().getTimeInMillis();
                long loadTime = this.loadTimeMillis;
                long elapsed = now - loadTime;
                // A non-null ad that is no longer available must be past the four-hour limit; it
                // is logged as expired and reloaded without the network-state event.
                if (elapsed >= 14400000L) {
                    IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                            "AM_AppOpen",
                            MapsKt.mapOf(
                                    new Pair<>("Category", "Show"),
                                    new Pair<>("State", "Expired")
                            ),
                            "AM_AppOpenAdExpired"
                    );
                    AdShowCallback cb = this.showCallback;
                    if (cb != null) {
                        cb.onResult(false);
                    }
                    this.loadAd(activity);
                    return;
                }
            }
            // With no ad held, connectivity only decides which event is logged; both paths report
            // false and start a load.
            NetworkManager networkManager = NetworkManager.INSTANCE;
            boolean connected = networkManager.isConnected();
            if (connected) {
                IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                        "AM_AppOpen",
                        MapsKt.mapOf(
                                new Pair<>("Category", "Show"),
                                new Pair<>("State", "NotAvailable")
                        ),
                        "AM_AppOpenAdShowNotAvailable"
                );
            } else {
                IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                        "AM_AppOpen",
                        MapsKt.mapOf(
                                new Pair<>("Category", "Show"),
                                new Pair<>("State", "NoNetwork")
                        ),
                        "AM_AppOpenAdShowNoNetwork"
                );
            }
            AdShowCallback cb = this.showCallback;
            if (cb != null) {
                cb.onResult(false);
            }
            // The reload uses the activity as the context, and loadAd turns it into the
            // application context.
            this.loadAd(activity);
            return;
        }

        if (ad != null) {
            // The callbacks are attached to the ad object just before it is shown, so they apply
            // only to this display.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Setting the time here starts the show interval that isWithinShowInterval
                    // checks on later calls.
                    lastShownTimeMillis = System.currentTimeMillis();
                    IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                            "AM_AppOpen",
                            MapsKt.mapOf(
                                    new Pair<>("Category", "Show"),
                                    new Pair<>("State", "Shown")
                            ),
                            "AM_AppOpenAdShown"
                    );
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    isShowingAd = false;
                    // A dismissed ad is used up, so the field is cleared before the callback
                    // reports true and a new load starts.
                    appOpenAd = null;
                    AdShowCallback cb = showCallback;
                    if (cb != null) {
                        cb.onResult(true);
                    }
                    loadAd(activity);
                }

                /**
                 * Error code 3 (app not in the foreground) keeps the loaded ad and skips reloading;
                 * any other code drops the ad and starts a new load. Both report false.
                 */
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                            "AM_AppOpen",
                            MapsKt.mapOf(
                                    new Pair<>("Category", "Show"),
                                    new Pair<>("State", "FailedToShow"),
                                    new Pair<>("Label", "Error_" + adError.getCode())
                            ),
                            "AM_AppOpenAdFailedToShow"
                    );
                    isShowingAd = false;
                    AdShowCallback cb = showCallback;
                    if (adError.getCode() == 3) {
                        if (cb != null) {
                            cb.onResult(false);
                        }
                    } else {
                        appOpenAd = null;
                        if (cb != null) {
                            cb.onResult(false);
                        }
                        loadAd(activity);
                    }
                }
            });
        }
        // Set before display so that a second showAd is rejected; the close or a failed show
        // clears it.
        this.isShowingAd = true;
        if (ad != null) {
            // Once shown, the outcome arrives only through the callbacks above, which clear
            // isShowingAd again.
            ad.show(activity);
        }
    }
}
