package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Holds at most one app-open ad. Every rejected show, except the already-showing case, reports
 * false to the stored callback after logging its own analytics state.
 */
public final class AppOpenAdManager {

    public AppOpenAdInstance appOpenAd;
    public boolean isLoading;
    public boolean isShowingAd;
    public int loadAttempts;
    public long loadTimeMillis;
    public AdShowCallback showCallback;

    /**
     * Shared by all instances. A value of zero or less counts as never set and disables the
     * matching check.
     */
    public static long lastBackgroundTimeMillis;
    public static long lastShownTimeMillis;

    /**
     * True only while fewer than the configured seconds have passed since the last background. For
     * example, with 30 s configured and a background 10 s ago, it returns true. A non-positive
     * setting or no recorded time gives false.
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
     * Same rule as the background cooldown, measured from the last time an ad was shown.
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
     * A held ad older than four hours counts as unavailable even though the field still references
     * it.
     */
    public final boolean isAdAvailable() {
        if (appOpenAd == null) return false;
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        long elapsed = now - loadTimeMillis;
        return elapsed < 14400000L; // 4 hours
    }

    /**
     * Does nothing when a load is in flight or a fresh ad is held, so repeated calls do not queue
     * duplicate loads. Remove-ads skips silently, while disabled config is logged.
     */
    public final void loadAd(Context context) {
        if (SdkCore.getInstance().isRemoveAdsPurchased()) return;
        if (!SDKRemoteConfigHelper.INSTANCE.canShowAppOpenAd()) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapFactory.mapOf(
                            new KeyValue("Category", "Load"),
                            new KeyValue("State", "Disabled")
                    ),
                    "AM_AppOpenAdDisabled"
            );
            return;
        }
        if (isLoading || isAdAvailable()) return;

        IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                "AM_AppOpen",
                MapFactory.mapOf(
                        new KeyValue("Category", "Load"),
                        new KeyValue("State", "Started")
                ),
                "AM_AppOpenAdLoadStarted"
        );

        // Set before the load is queued, so a show during the load sees no ad and a second loadAd
        // returns early. This method never clears it.
        isLoading = true;
        appOpenAd = null;

        String adUnitId = SdkCore.getInstance().getClientCallback().admobAdUnitId(AdType.APP_OPEN);

        // Only the ad unit id is set; every other collection is empty and the optional fields are
        // null.
        AdLoadRequest adRequest = new AdLoadRequest(
                adUnitId,
                new LinkedHashSet<>(),
                null,
                new LinkedHashMap<>(),
                new Bundle(),
                new HashSet<>(),
                new HashSet<>(),
                new LinkedHashMap<>(),
                null
        );

        BannerEventCallback adLoadCallback = new BannerEventCallback(2, this, context);

        // Builds the app-open ad loader from the ads SDK component graph and queues the load.
        ads_mobile_sdk.rf1 loadQueue =
                (ads_mobile_sdk.rf1) ((ads_mobile_sdk.sb0) ads_mobile_sdk.ru0.a()).T2.get();

        ads_mobile_sdk.sb0 component = ((ads_mobile_sdk.sb0) ads_mobile_sdk.ru0.a()).c;
        ads_mobile_sdk.av2 format = ads_mobile_sdk.av2.APP_OPEN;
        Boolean bool = Boolean.FALSE;
        ads_mobile_sdk.ob1 emptyFactory = EmptyFactories.EMPTY;
        ads_mobile_sdk.nj0 muteControllerSupplier = new ads_mobile_sdk.nj0(
                new ads_mobile_sdk.a3(emptyFactory, emptyFactory, emptyFactory));
        ads_mobile_sdk.nj0 vastEventMonitorFactorySupplier = new ads_mobile_sdk.nj0(
                new ads_mobile_sdk.b(component.v0, 28));
        ads_mobile_sdk.ob1 adFormatSource = ads_mobile_sdk.ob1.a(format);
        ads_mobile_sdk.ob1 suppressExceptionsSource = ads_mobile_sdk.ob1.a(bool);

        ads_mobile_sdk.ob1 requestSource = ads_mobile_sdk.ob1.a(adRequest);
        ads_mobile_sdk.n90 adRequestSupplier = new ads_mobile_sdk.n90(requestSource);

        ads_mobile_sdk.ob1 videoPlayerPoolSource = ads_mobile_sdk.ob1.a(bool);
        DependencyProvider adEventListenerSupplier = component.h;

        ads_mobile_sdk.np responseStageFactory = new ads_mobile_sdk.np(
                component.g1,
                adFormatSource,
                adRequestSupplier,
                vastEventMonitorFactorySupplier,
                videoPlayerPoolSource,
                adEventListenerSupplier
        );

        ads_mobile_sdk.nj0 wrappedResponseStageFactory = new ads_mobile_sdk.nj0(responseStageFactory);

        ads_mobile_sdk.ob1 requestSourceCopy = ads_mobile_sdk.ob1.a(adRequest);
        ads_mobile_sdk.nj0 httpProcessingSupplier = new ads_mobile_sdk.nj0(StaticProviders.DEFAULT);

        ads_mobile_sdk.dw httpProcessingFactory = new ads_mobile_sdk.dw(
                component.u,
                httpProcessingSupplier,
                1
        );
        ads_mobile_sdk.nj0 prepareBudgetSupplier = new ads_mobile_sdk.nj0(httpProcessingFactory);

        DependencyProvider taskPoolFactorySupplier = component.a3;
        DependencyProvider taskDeliveryStrategySupplier = component.t;

        ads_mobile_sdk.gq2 adLoaderFactory = new ads_mobile_sdk.gq2(
                taskPoolFactorySupplier,
                component.u,
                muteControllerSupplier,
                taskDeliveryStrategySupplier,
                component.G,
                vastEventMonitorFactorySupplier,
                adFormatSource,
                component.d,
                suppressExceptionsSource,
                wrappedResponseStageFactory,
                requestSourceCopy,
                component.b3,
                prepareBudgetSupplier,
                4
        );

        ads_mobile_sdk.xn2 adLoader = (ads_mobile_sdk.xn2) new ads_mobile_sdk.nj0(adLoaderFactory).get();

        TaskContinuation queueAccess = new TaskContinuation(adLoader, adLoadCallback, null, 4);
        // The load is queued rather than run here, and its result arrives through adLoadCallback.
        loadQueue.a((BlockFunction) queueAccess);
    }

    /**
     * The callback is stored before any check, so even a rejected call replaces the previous one.
     * The checks run in a fixed order, and the first one that fails decides the logged state.
     */
    public final void showAd(Activity activity, AdShowCallback callback) {
        this.showCallback = callback;

        // This path returns without calling the callback.
        if (isShowingAd) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapFactory.mapOf(
                            new KeyValue("Category", "Show"),
                            new KeyValue("State", "AlreadyShowing")
                    ),
                    "AM_AppOpenAdShowAlreadyShowing"
            );
            return;
        }

        if (SdkCore.getInstance().isRemoveAdsPurchased()) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapFactory.mapOf(
                            new KeyValue("Category", "Show"),
                            new KeyValue("State", "RemoveAds")
                    ),
                    "AM_AppOpenAdShowRemoveAds"
            );
            AdShowCallback cb = this.showCallback;
            if (cb != null) {
                cb.onResult(false);
            }
            return;
        }

        if (isWithinBackgroundCooldown()) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapFactory.mapOf(
                            new KeyValue("Category", "Show"),
                            new KeyValue("State", "Cooldown")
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
                    MapFactory.mapOf(
                            new KeyValue("Category", "Show"),
                            new KeyValue("State", "Interval")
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
        // Disabled config also drops the held ad, so it cannot be shown later.
        if (!remoteConfig.canShowAppOpenAd()) {
            this.appOpenAd = null;
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapFactory.mapOf(
                            new KeyValue("Category", "Show"),
                            new KeyValue("State", "Disabled")
                    ),
                    "AM_AppOpenAdShowDisabled"
            );
            AdShowCallback cb = this.showCallback;
            if (cb != null) {
                cb.onResult(false);
            }
            return;
        }

        // A finishing or destroyed activity cannot host the full-screen ad.
        if (activity.isFinishing() || activity.isDestroyed()) {
            IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                    "AM_AppOpen",
                    MapFactory.mapOf(
                            new KeyValue("Category", "Show"),
                            new KeyValue("State", "ActivityInvalid")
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
        AppOpenAdInstance ad = this.appOpenAd;
        // A held ad at least four hours old logs Expired. Otherwise the state logged depends on
        // connectivity. Both paths report false and start a fresh load.
        if (!adAvailable) {
            if (ad != null) {
                long now = Calendar.getInstance().getTimeInMillis();
                long loadTime = this.loadTimeMillis;
                long elapsed = now - loadTime;
                if (elapsed >= 14400000L) {
                    IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                            "AM_AppOpen",
                            MapFactory.mapOf(
                                    new KeyValue("Category", "Show"),
                                    new KeyValue("State", "Expired")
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
            NetworkManager networkManager = NetworkManager.INSTANCE;
            boolean connected = networkManager.isConnected();
            if (connected) {
                IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                        "AM_AppOpen",
                        MapFactory.mapOf(
                                new KeyValue("Category", "Show"),
                                new KeyValue("State", "NotAvailable")
                        ),
                        "AM_AppOpenAdShowNotAvailable"
                );
            } else {
                IAMGoogleAnalytics.INSTANCE.sendAdEvent(
                        "AM_AppOpen",
                        MapFactory.mapOf(
                                new KeyValue("Category", "Show"),
                                new KeyValue("State", "NoNetwork")
                        ),
                        "AM_AppOpenAdShowNoNetwork"
                );
            }
            AdShowCallback cb = this.showCallback;
            if (cb != null) {
                cb.onResult(false);
            }
            this.loadAd(activity);
            return;
        }

        // The full-screen callback is attached before the ad is shown, so events from this show
        // reach this manager.
        if (ad != null) {
            AdFullScreenCallback fullscreenCallback = new AdFullScreenCallback(this, activity);
            ads_mobile_sdk.bh openAd = (ads_mobile_sdk.bh) ad;
            openAd.c.setValue(openAd, ads_mobile_sdk.bh.e[0], fullscreenCallback);
        }
        // Set before display so that a second showAd is rejected. Nothing in this class clears it.
        this.isShowingAd = true;
        AppOpenAdInstance ad2 = this.appOpenAd;
        if (ad2 != null) {
            ((ads_mobile_sdk.bh) ad2).b.a(activity);
        }
    }
}
