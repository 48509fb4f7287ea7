package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.data.local.IAMPrefDao;
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The app's ads, shared by every screen: the app-open, rewarded, interstitial and banner units.
 * Nothing is requested before the initializer ran (consent allows ads) and the ads SDK finished
 * initialising; a load asked for earlier is remembered and made then. Once remove-ads is bought no
 * app-open, interstitial or banner ad is requested; rewarded ads stay, the user asks for those.
 */
public final class AdManager {
    /** The shared manager; null until a screen creates it through factory. */
    public static AdManager instance;
    /** True once MobileAds.initialize has completed. */
    public static volatile boolean admobInitialized;
    /** True once the initializer ran with consent to request ads; later runs do nothing. */
    public static volatile boolean initialized;
    /** False until ads are initialised; screen measurements for ads (large banner) need it. */
    public static volatile boolean enabled;
    /** Global switch for load retries; when false no ad type is retried. */
    public static volatile boolean adRetryEnabled = true;
    /** Sessions in a row started without network, as kept in IAMPrefDao. */
    public static int offlineSessionCount;
    /** How many times the ads SDK finished initialising in this process. */
    public static int loadCount;

    public static final Factory factory = new Factory();
    public static final Initializer initializer = new Initializer();

    /** The shared manager, created on first use. */
    public static AdManager getInstance() {
        return factory.create();
    }

    public static final class Factory {
        public AdManager create() {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
                return instance;
            }
        }
    }

    /**
     * Starts the ads SDK once per process, and only when the host app says consent allows ads.
     * source names the caller in the analytics events.
     */
    public static final class Initializer {
        public void initialize(String source) {
            SelriVioSDK sdk = SelriVioSDK.getInstance();
            if (!sdk.getClientCallback().canRequestAds()) {
                sendEvent("Admob", "Init", "NoConsent", source, "AM_AdmobInitNoConsent");
                return;
            }
            synchronized (AdManager.class) {
                if (initialized) return;
                initialized = true;
            }
            enabled = true;
            Context appContext = sdk.getAppContext();
            countOfflineSession(appContext);
            sendEvent("Admob", "Init", "Started", source, "AM_AdmobInitStarted");
            Handler main = new Handler(Looper.getMainLooper());
            MobileAds.initialize(appContext, status -> main.post(() -> {
                admobInitialized = true;
                loadCount++;
                sendEvent("Admob", "Init", "Completed", source, "AM_AdmobInitCompleted");
                getInstance().onAdmobInitialized(appContext);
            }));
        }

        /** A session started offline adds one to the run of offline sessions; an online one ends it. */
        private static void countOfflineSession(Context context) {
            String key = IAMPrefDao.PREF_CONTINUES_SESSION_COUNT_WITHOUT_NETWORK;
            int count = NetworkManager.INSTANCE.isConnected() ? 0 : IAMPrefDao.INSTANCE.getIntValue(context, key) + 1;
            IAMPrefDao.INSTANCE.saveIntVal(context, key, count);
            IAMGoogleAnalytics.INSTANCE.setContinuesSessionWithoutNetworkProperty(count);
            offlineSessionCount = count;
        }
    }

    /** Null until the ads SDK is initialised, and while remove-ads is bought. */
    public AppOpenAdManager appOpen;
    public final RewardedAdManager rewarded = new RewardedAdManager();
    public final InterstitialAds interstitials = new InterstitialAds();
    public BannerAdManager banner;
    private Activity currentActivity;

    private boolean pendingAppOpen;
    private boolean pendingRewarded;
    private boolean pendingInterstitial;
    private Activity pendingBannerActivity;
    private ViewGroup pendingBannerContainer;

    private AdManager() {
    }

    private static boolean removeAds() {
        return SelriVioSDK.getInstance().isRemoveAdsPurchased();
    }

    private static Context appContext() {
        return SelriVioSDK.getInstance().getAppContext();
    }

    private void onAdmobInitialized(Context context) {
        if (pendingAppOpen) {
            pendingAppOpen = false;
            loadAppOpenAds();
        }
        if (pendingRewarded) {
            pendingRewarded = false;
            loadRewardedAds(context);
        }
        if (pendingInterstitial) {
            pendingInterstitial = false;
            loadInterstitialAds(context);
        }
        Activity bannerActivity = pendingBannerActivity;
        ViewGroup bannerContainer = pendingBannerContainer;
        pendingBannerActivity = null;
        pendingBannerContainer = null;
        if (bannerActivity != null && !bannerActivity.isFinishing() && !bannerActivity.isDestroyed()) {
            loadBannerAd(bannerActivity, bannerContainer);
        }
        preloadAds();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The screen now in front; the banner resumes if it sits in that screen. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        BannerAdManager unit = banner;
        if (unit != null && unit.container != null && unit.container.getContext() == activity) {
            unit.resume();
        }
    }

    public void loadAppOpenAds() {
        if (!admobInitialized) {
            pendingAppOpen = true;
            return;
        }
        if (removeAds()) return;
        if (appOpen == null) appOpen = new AppOpenAdManager();
        appOpen.loadAd(appContext());
    }

    public void loadRewardedAds(Context context) {
        if (!admobInitialized) {
            pendingRewarded = true;
            return;
        }
        rewarded.load(context);
    }

    public void loadInterstitialAds(Context context) {
        if (!admobInitialized) {
            pendingInterstitial = true;
            return;
        }
        if (removeAds()) return;
        interstitials.loadInterstitial(context);
    }

    /** With remove-ads bought the container is hidden and any banner dropped. */
    public void loadBannerAd(Activity activity, ViewGroup container) {
        if (removeAds()) {
            container.setVisibility(View.GONE);
            if (banner != null) {
                banner.destroy();
                banner = null;
            }
            return;
        }
        if (!admobInitialized) {
            pendingBannerActivity = activity;
            pendingBannerContainer = container;
            return;
        }
        if (banner == null) banner = new BannerAdManager();
        banner.load(activity, container);
    }

    /**
     * When the remote preloading flow is on, starts a load for every full-screen unit that holds no
     * ad and has none in flight.
     */
    public void preloadAds() {
        if (!admobInitialized || !SDKRemoteConfigHelper.INSTANCE.isAdmobPreloadingEnabled()) return;
        Context context = appContext();
        loadAppOpenAds();
        loadRewardedAds(context);
        loadInterstitialAds(context);
    }

    /**
     * Whether an app-open ad may be shown now, and if not a reason: remove-ads bought, turned off
     * remotely, ads not initialised, one already showing, another full-screen ad on screen, or
     * inside the background cooldown or the interval since the last one.
     */
    public Pair<Boolean, String> canShowAppOpenAd() {
        if (removeAds()) return new Pair<>(false, "RemoveAds");
        if (!SDKRemoteConfigHelper.INSTANCE.canShowAppOpenAd()) return new Pair<>(false, "Disabled");
        AppOpenAdManager unit = appOpen;
        if (unit == null) return new Pair<>(false, "NotInitialized");
        if (unit.isShowingAd) return new Pair<>(false, "Showing");
        if (interstitials.isShowing() || rewarded.isShowing) return new Pair<>(false, "FullScreen");
        if (AppOpenAdManager.isWithinBackgroundCooldown()) return new Pair<>(false, "Cooldown");
        if (AppOpenAdManager.isWithinShowInterval()) return new Pair<>(false, "Interval");
        return new Pair<>(true, "");
    }

    public boolean isRewardedAdReady() {
        return rewarded.isLoaded();
    }

    public void showRewardedAd(Activity activity) {
        rewarded.show(activity);
    }

    public boolean isInterstitialLoaded(AdSpot spot) {
        return spot.isSupported() && !removeAds() && interstitials.isLoaded();
    }

    /** Without an ad for this spot the listener hears false at once and a load is started. */
    public void showInterstitial(Activity activity, AdSpot spot, String source) {
        if (!isInterstitialLoaded(spot)) {
            InterstitialListener listener = interstitials.listener;
            if (listener != null) listener.onInterstitialClosed(false);
            if (spot.isSupported()) loadInterstitialAds(activity);
            return;
        }
        interstitials.show(activity, spot, source);
    }

    /** A screen going away drops the banner it holds and every reference to itself. */
    public void destroy(ViewGroup container) {
        if (container == null) return;
        Context screen = container.getContext();
        BannerAdManager unit = banner;
        if (unit != null && unit.container == container) {
            unit.destroy();
            banner = null;
        }
        if (pendingBannerContainer == container) {
            pendingBannerActivity = null;
            pendingBannerContainer = null;
        }
        if (currentActivity == screen) currentActivity = null;
        if (rewarded.host == screen) rewarded.host = null;
    }

    public void onPause() {
        if (banner != null) banner.pause();
    }

    /** Network errors, and internal errors while offline, are treated as no network. */
    public static boolean isNetworkFailure(LoadAdError error) {
        int code = error.getCode();
        return code == AdRequest.ERROR_CODE_NETWORK_ERROR
                || (code == AdRequest.ERROR_CODE_INTERNAL_ERROR && !NetworkManager.INSTANCE.isConnected());
    }

    /** Passes an ad's paid event to the host app's revenue reporting. */
    public static void reportRevenue(String adFormat, AdValue adValue) {
        IAMGoogleAnalytics.INSTANCE.sendAdRevenue(adFormat, "", adValue.getValueMicros(),
                adValue.getCurrencyCode(), precisionName(adValue.getPrecisionType()));
    }

    private static String precisionName(int precisionType) {
        if (precisionType == AdValue.PrecisionType.ESTIMATED) return "ESTIMATED";
        if (precisionType == AdValue.PrecisionType.PUBLISHER_PROVIDED) return "PUBLISHER_PROVIDED";
        if (precisionType == AdValue.PrecisionType.PRECISE) return "PRECISE";
        return "UNKNOWN";
    }

    private static void sendEvent(String format, String category, String state, String label, String clarity) {
        Map<String, String> params = MapsKt.mapOf(new Pair<>("Category", category), new Pair<>("State", state),
                new Pair<>("Label", label));
        IAMGoogleAnalytics.INSTANCE.sendAdEvent("AM_" + format, params, clarity);
    }
}
